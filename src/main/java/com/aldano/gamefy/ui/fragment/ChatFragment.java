/*
 * Drives the chat pane of a live room: socket events arriving through EventManager become rows in
 * a ChatAdapter2, on-screen danmaku, gift animations or marquee banners, and the viewer's own text
 * goes out either as a plain chat message over the socket or as a paid danmaku over HTTP. Most
 * event ids are registered in onAttach and removed in onDestroy, but the notice, socket-disconnect
 * and mute-all ids are registered only between onResume and onPause, so those events are not
 * handled while paused. Incoming messages are filtered by comparing their room id with roomId,
 * which comes from the Live argument. The host supplies inputView, danmakuManager and both
 * landscape views through setters, and the anchor arrives later as an event. The anchor, appointed
 * and danmuColor fields carry state from incoming events and input callbacks into outgoing
 * messages.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.ChatMessage;
import com.aldano.gamefy.chat.DanmuMessage;
import com.aldano.gamefy.chat.FirstSendFreeGiftMessage;
import com.aldano.gamefy.chat.GiftMessage;
import com.aldano.gamefy.chat.NobleMessage;
import com.aldano.gamefy.chat.OrdinaryMessage;
import com.aldano.gamefy.chat.SystemGroupMessage;
import com.aldano.gamefy.chat.SystemMessage;
import com.aldano.gamefy.chat.SystemSingleMessage;
import com.aldano.gamefy.chat.listener.OnChatNickNameClickListener;
import com.aldano.gamefy.chat.listener.OnDanmuNickNameClickListener;
import com.aldano.gamefy.chat.listener.OnFirstSendClickListener;
import com.aldano.gamefy.chat.listener.OnGiftNickNameClickListener;
import com.aldano.gamefy.chat.listener.OnGroupNickNameClickListener;
import com.aldano.gamefy.chat.listener.OnNewsMessageJoinListener;
import com.aldano.gamefy.chat.listener.OnSingleNickNameClickListener;
import com.aldano.gamefy.logic.DanmakuManager;
import com.aldano.gamefy.logic.GiftManager;
import com.aldano.gamefy.logic.LiveManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Anchor;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.DanmuGift;
import com.aldano.gamefy.server.entry.Gift;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.adapter.ChatAdapter2;
import com.aldano.gamefy.ui.dialog.UserCardDialog;
import com.aldano.gamefy.ui.view.GiftAnimListView;
import com.aldano.gamefy.ui.view.GiftMarqueeView;
import com.aldano.gamefy.ui.view.LiveAnchorView;
import com.aldano.gamefy.ui.view.LiveInputView;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.ViewUtil;
import com.aldano.socketlibrary.SocketUtil;

import org.json.JSONObject;

/**
 * 直播间聊天界面，含弹幕、礼物动画及跑马灯展示
 */
public class ChatFragment extends Fragment implements View.OnClickListener, LiveInputView.LiveInputListener {

    /**
     * Also used as the HTTP request tag for barrage sends, so that onDestroy can cancel every
     * pending request of this fragment with cancelTag(TAG).
     */
    private static final String TAG = "ChatFragment";

    /**
     * Cached across view recreation: onCreateView inflates it only once, and onDestroyView
     * detaches it from its parent so a later onCreateView can return the same instance.
     */
    private View rootView;

    private ListView listView;

    /**
     * 弹幕管理对象
     */
    private DanmakuManager danmakuManager;

    private ImageView arrowDownView;

    /**
     * The portrait marquee comes from the inflated layout, while the landscape marquee and
     * landscape animation view below are injected by the host and stay null until then; every
     * handler null-checks them before use.
     */
    private GiftMarqueeView marqueeView;

    private GiftAnimListView landscapeGiftAnimView;

    private GiftMarqueeView landscapeMarqueeView;

    private ChatAdapter2 messageAdapter;

    /**
     * Set only by setInputView, so it is null until the host calls that; each use here is guarded.
     */
    private LiveInputView inputView;

    private GiftAnimListView giftAnimView;

    private LiveAnchorView anchorView;

    /**
     * Holds the new-message hint, which starts hidden and is shown or hidden by the adapter's
     * unread callback.
     */
    private RelativeLayout scrollControlLayout;
    private TextView messageCountView;

    /**
     * Read from the arguments in onAttach; if it is null, roomId stays null, and room entry, room
     * exit and chat sending all skip their work.
     */
    private Live live;

    /**
     * Null until the 28691 event delivers it. While it is null, the type-1 downgrade checks are
     * skipped and sendChatMessage reports isAnchor as false.
     */
    private Anchor anchor;

    /**
     * Toggled by the appoint and cancel-appoint events or by setAppointed, and passed into
     * toSocketJson for every outgoing chat message.
     */
    private boolean appointed = false;

    /**
     * String form of the live room id; every room-scoped handler compares incoming room ids
     * against it.
     */
    private String roomId;

    /**
     * Ensures the room notice is posted only once per fragment instance, even though initSocket
     * runs again on every socket connect and disconnect event.
     */
    private boolean noticeShown = false;

    /**
     * Set to true by the mute-all event; nothing in this class resets it.
     */
    private boolean sendDisabled = false;

    private int messageLimit = 30;
    int unreadCount = 0;

    /**
     * The colour level of the danmaku being sent. onSend stores it before sendMessage uses it to
     * pick the barrage gift id, and a successful barrage response resets it to 0.
     */
    private int danmuColor = 0;

    /**
     * 实例化fragment
     */
    public static ChatFragment newInstance(Live live) {
        // The Live object travels in the argument Bundle under "live_object", the same key
        // onAttach reads, so it survives when the system recreates the fragment.
        ChatFragment fragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_object", live);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the fragment was built through newInstance; any other construction leaves
        // getArguments() without this entry.
        live = (Live) getArguments().getSerializable("live_object");
        if (live != null) {
            // For example, a room id of 1234 becomes "1234", which is the form the incoming
            // messages' getRoomId() values are compared against with equals.
            roomId = String.valueOf(live.getRoomid());
        }
        // These registrations must match the removals in onDestroy one for one; an id registered
        // here but not removed there keeps this fragment reachable from the EventManager singleton
        // after it is destroyed.
        EventManager.ins().registListener(393236, eventListener);
        EventManager.ins().registListener(393248, eventListener);
        EventManager.ins().registListener(393250, eventListener);
        EventManager.ins().registListener(393249, eventListener);
        EventManager.ins().registListener(393265, eventListener);
        EventManager.ins().registListener(393266, eventListener);
        EventManager.ins().registListener(393298, eventListener);
        EventManager.ins().registListener(393316, eventListener);
        EventManager.ins().registListener(393299, eventListener);
        EventManager.ins().registListener(393300, eventListener);
        EventManager.ins().registListener(393301, eventListener);
        EventManager.ins().registListener(393303, eventListener);
        EventManager.ins().registListener(393280, eventListener);
        EventManager.ins().registListener(28691, eventListener);
        EventManager.ins().registListener(393305, eventListener);
        EventManager.ins().registListener(393312, eventListener);
        EventManager.ins().registListener(393313, eventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // These three ids are handled only while the fragment is resumed; onPause removes exactly
        // these, so they are not duplicated when the fragment resumes again.
        EventManager.ins().registListener(393264, eventListener);
        EventManager.ins().registListener(393281, eventListener);
        EventManager.ins().registListener(393304, eventListener);
    }

    /**
     * 初始化fragment界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflation, adapter setup and the initSocket call happen only on the first call. Later
        // calls return the same view with its list and adapter state intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat, container, false);
            listView = (ListView) rootView.findViewById(R.id.lv_chat);
            arrowDownView = (ImageView) rootView.findViewById(R.id.iv_arrow_down);
            anchorView = (LiveAnchorView) rootView.findViewById(R.id.anchor_view);
            marqueeView = (GiftMarqueeView) rootView.findViewById(R.id.marquee_view);
            giftAnimView = (GiftAnimListView) rootView.findViewById(R.id.gift_anim_view);
            // Only the portrait marquee is configured here; the landscape marquee gets its room id
            // in setLandscapeMarqueeView.
            marqueeView.setOrientation(true);
            marqueeView.setRoomId(roomId);

            anchorView.setToggleView(arrowDownView);
            //新消息提示
            scrollControlLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_live_msg_scroll_control_layout);
            messageCountView = (TextView) rootView.findViewById(R.id.fragment_live_msg_count);
            scrollControlLayout.setVisibility(View.GONE);
            scrollControlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the hint only asks the adapter to clear its unread state; the
                    // layout is hidden by the listener below when the adapter reports a count of
                    // zero.
                    messageAdapter.clearUnread();
                }
            });
            messageAdapter = new ChatAdapter2(getActivity());
            messageAdapter.setNewsMessageJoinListener(new OnNewsMessageJoinListener() {
                @Override
                public void OnNewsMessageJoinListener(int unread) {
                    // For example, an unread count of 3 shows "3" and makes the hint visible,
                    // while a count of 0 or less hides it.
                    if (unread > 0) {
                        messageCountView.setText(unread+"");
                        scrollControlLayout.setVisibility(View.VISIBLE);
                    } else {
                        scrollControlLayout.setVisibility(View.GONE);
                    }
                }
            });

            messageAdapter.setListView(listView);
            listView.setAdapter(messageAdapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        // Only the idle state is acted on, so the adapter's unseen count is
                        // updated once scrolling stops rather than on every scroll frame.
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            messageAdapter.updateUnseen();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

            if (live != null) {
            }
            // On the first view creation this posts the room notice, and posts a connecting notice
            // if GamefyApp.foreground is false.
            initSocket();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            // Detaching the cached view is needed because onCreateView returns the same instance
            // next time, and Android throws IllegalStateException when a view that still has a
            // parent is added to a new container.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventManager.ins().removeListener(393264, eventListener);
        EventManager.ins().removeListener(393281, eventListener);
        EventManager.ins().removeListener(393304, eventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by TAG drops pending barrage requests. The ban flag lives in the shared
        // LiveManager singleton, so clearing it here keeps a mute from outlasting this fragment.
        HttpUtils.ins().cancelTag(TAG);
        LiveManager.ins().setBanSpoke(false);
        EventManager.ins().removeListener(393236, eventListener);
        EventManager.ins().removeListener(393248, eventListener);
        EventManager.ins().removeListener(393250, eventListener);
        EventManager.ins().removeListener(393249, eventListener);
        EventManager.ins().removeListener(393265, eventListener);
        EventManager.ins().removeListener(393266, eventListener);
        EventManager.ins().removeListener(393298, eventListener);
        EventManager.ins().removeListener(393316, eventListener);
        EventManager.ins().removeListener(393299, eventListener);
        EventManager.ins().removeListener(393300, eventListener);
        EventManager.ins().removeListener(393301, eventListener);
        EventManager.ins().removeListener(393303, eventListener);
        EventManager.ins().removeListener(393280, eventListener);
        EventManager.ins().removeListener(28691, eventListener);
        EventManager.ins().removeListener(393305, eventListener);
        EventManager.ins().removeListener(393312, eventListener);
        EventManager.ins().removeListener(393313, eventListener);
    }

    /**
     * 消息监听，通过获取到的消息做出相对应的操作
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            // `what` is the event id and `obj` the parsed message. For the coloured danmaku event,
            // arg1 carries the colour type. Most cases check the object's type and its room id
            // before touching the adapter.
            switch (what) {
                case 393236: // 聊天消息
                    // The list entry is added whenever the room matches, but the danmaku overlay
                    // gets a copy only when the body has non-empty chat text and a DanmakuManager
                    // has been injected.
                    if (null != obj && obj instanceof ChatMessage) {
                        ChatMessage message = (ChatMessage) obj;
                        if (message.getRoomId().equals(roomId)) {
                            if (message.getBody() != null && !TextUtils.isEmpty(message.getBody().getChatContent())) {
                                if (danmakuManager != null) {
                                    Danmu danmu = new Danmu();
                                    // A non-empty noble value selects the noble danmaku style;
                                    // otherwise the plain text style is used.
                                    if (!TextUtils.isEmpty(message.getBody().getNoble())){
                                        danmu.setType(Danmu.DANMU_TYPE_NOBLE);
                                    }else {
                                        danmu.setType(Danmu.DANMU_TYPE_TEXT);
                                    }
                                    danmu.setContent(message.getBody().getChatContent());
                                    danmu.setUid(message.getBody().getUid());
                                    danmu.setNickname(message.getBody().getUname());
                                    danmu.setNoble(message.getBody().getNoble());
                                    danmu.setLive(true);
                                    danmakuManager.addDanmaku(danmu);
                                }
                            }
                            // Type 1 marks the sender as an anchor. It is downgraded to 0 unless
                            // the sender's uid equals this room's anchor uid; for example, an
                            // anchor from another room chatting here is shown as an ordinary user.
                            // The check only runs once the anchor is known.
                            if (message.getBody().getType() == 1) {
                                //非本房间主播，设置为普通用户
                                if (anchor != null) {
                                    if (!TextUtils.equals(message.getBody().getUid(), anchor.getUid())) {
                                        message.getBody().setType(0);
                                    }
                                }
                            }
                            // Each body is stamped with the id of the event it came from before it
                            // reaches the adapter; the all-site gift case below reuses 393248 for
                            // gifts in this room.
                            message.getBody().setMsgType(393236);
                            messageAdapter.addMessage(message);
                            // The nickname listener is replaced on every chat message, and every
                            // replacement does the same thing: it opens a UserCardDialog for the
                            // clicked message's sender and room.
                            messageAdapter.setChatNickNameClickListener(new OnChatNickNameClickListener() {
                                @Override
                                public void OnChatMessageClickResult(ChatMessage message) {
                                    new UserCardDialog(getActivity(), message.getBody().getUid(), message.getRoomId()).show();
                                }
                            });
                        }
                    }
                    break;
                case 393248: // 本房间送礼
                    if (null != obj && !TextUtils.isEmpty(obj.toString())) {
                        GiftMessage message = (GiftMessage) obj;
                        if (message.getRoomId().equals(roomId)) {
                            GiftMessage.Item giftBody = message.getBody();
                            if (giftBody != null) {
                                if (giftBody.getType() == 1) {
                                    //非本房间主播，设置为普通用户
                                    if (anchor != null) {
                                        if (!TextUtils.equals(giftBody.getUid(), anchor.getUid())) {
                                            giftBody.setType(0);
                                        }
                                    }
                                }
                                // The animation type is copied from the locally known gift
                                // catalogue; an id missing from the catalogue leaves the received
                                // gift type unchanged.
                                Gift gift = GiftManager.ins().getGiftFromId(giftBody.getGiftid());
                                if (gift != null) {
                                    giftBody.setGifttype(gift.gift_anim_type);
                                }
                                // The current orientation picks which marquee and animation view
                                // get the gift; the landscape ones may still be null if the host
                                // has not injected them.
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    if (landscapeMarqueeView != null) {
                                        // Only gift ids above 6 reach the marquee; for example, id
                                        // 7 is shown there, while id 6 is only animated and
                                        // listed.
                                        if (giftBody.getGiftid() > 6) {
                                            landscapeMarqueeView.showGift(giftBody);
                                        }
                                    }
                                    // The animation depends on the global gift-effect setting, but
                                    // the list entry below is added either way.
                                    if (LiveManager.ins().isShowGiftEffect()) {
                                        if (landscapeGiftAnimView != null) {
                                            landscapeGiftAnimView.setGiftBody(giftBody);
                                        }
                                    }
                                } else {
                                    if (marqueeView != null) {
                                        if (giftBody.getGiftid() > 6) {
                                            marqueeView.showGift(giftBody);
                                        }
                                    }
                                    if (LiveManager.ins().isShowGiftEffect()) {
                                        if (giftAnimView != null) {
                                            giftAnimView.setGiftBody(giftBody);
                                        }
                                    }
                                }
                                message.getBody().setMsgType(393248);
                                messageAdapter.addMessage(message);
                                messageAdapter.setGiftNickNameClickListener(new OnGiftNickNameClickListener() {
                                    @Override
                                    public void OnGiftMessageClickResult(GiftMessage message) {
                                        new UserCardDialog(getActivity(), message.getBody().getUid(), message.getRoomId()).show();
                                    }
                                });
                            }
                        }
                    }

                    break;
                case 393249: // 普通消息
                    if (null != obj && obj instanceof OrdinaryMessage){
                        OrdinaryMessage ordinaryMessage = (OrdinaryMessage) obj;
                        if (ordinaryMessage.getRoomId().equals(roomId)){
                            // Ordinary messages are not listed. They only emit event 28678 with
                            // arg2 set to 1 when the sender is the logged-in user, and 0
                            // otherwise.
                            if (!TextUtils.isEmpty(ordinaryMessage.getBody().getUid())){
                                String uid = ordinaryMessage.getBody().getUid();
                                if (!TextUtils.isEmpty(uid)){
                                    if (uid.equals(UserManager.ins().getUid())) {
                                        EventManager.ins().sendEvent(28678, 0, 1, null);
                                    }else{
                                        EventManager.ins().sendEvent(28678, 0, 0, null);
                                    }
                                }
                            }
                        }
                    }

                    break;
                case 393250: // 首次赠送免费礼物
                    if (null != obj && !TextUtils.isEmpty(obj.toString())) {
                        FirstSendFreeGiftMessage firstSendMessage = (FirstSendFreeGiftMessage) obj;
                        if (firstSendMessage!= null){
                            if (firstSendMessage.getRoomId().equals(roomId)){
                                firstSendMessage.getBody().setMsgType(393250);
                                // Unlike the other cases, the click listener is installed before
                                // the message is added.
                                messageAdapter.setFirstSendClickListener(new OnFirstSendClickListener() {
                                    @Override
                                    public void OnFirstSendClicked(FirstSendFreeGiftMessage message) {
                                        new UserCardDialog(getActivity(), message.getBody().getUid(), message.getRoomId()).show();
                                    }
                                });
                                messageAdapter.addMessage(firstSendMessage);
                                // Emits the same 28678 signal as ordinary messages, with arg2 set
                                // to 1 only for the logged-in user's own free gift.
                                if (firstSendMessage.getBody().getUid().equals(UserManager.ins().getUid())){
                                    EventManager.ins().sendEvent(28678, 0, 1, null);
                                }else{
                                    EventManager.ins().sendEvent(28678, 0, 0, null);
                                }
                            }
                        }
                    }

                    break;
                case 393264: // 房间公告
                    if (null != obj && obj instanceof SystemMessage) {
                        SystemMessage systemMessage = (SystemMessage) obj;
                        // Accepted when the message is flagged as a notice, like the ones
                        // initSocket builds without a room id, or when both room ids are non-empty
                        // and equal.
                        if (systemMessage.isNotice() || (!TextUtils.isEmpty(systemMessage.getRoomId()) && !TextUtils.isEmpty(roomId) && systemMessage.getRoomId().equals(roomId))) {
                            systemMessage.getBody().setMsgType(393264);
                            messageAdapter.addMessage(systemMessage);
                        }
                    }
                    break;
                case 393265: // 单人系统消息
                    if (null != obj && !TextUtils.isEmpty(obj.toString()) && obj instanceof SystemSingleMessage) {
                        SystemSingleMessage systemSingleMessage = (SystemSingleMessage) obj;
                        if (systemSingleMessage.getBody() != null && TextUtils.equals(systemSingleMessage.getRoomId(), roomId)) {
                            // A biz_type of 5 carries a grade. If it belongs to the logged-in
                            // user, that user's grade is updated; if it belongs to this room's
                            // anchor, the anchor object and anchorView are updated and the grade
                            // is rebroadcast as event 393219.
                            if (5 == systemSingleMessage.getBiz_type() && UserManager.ins().isLogin()
                                    && TextUtils.equals(UserManager.ins().getUid(), systemSingleMessage.getBody().getUid())) {
                                UserManager.ins().loginUser.setUserGrade(systemSingleMessage.getBody().getGrade());
                            }
                            if (5 == systemSingleMessage.getBiz_type() && anchor != null
                                    && TextUtils.equals(anchor.getUid(), systemSingleMessage.getBody().getUid())) {
                                anchor.setAnchorGrade(systemSingleMessage.getBody().getGrade());
                                if (anchorView != null) {
                                    anchorView.updateGrade(systemSingleMessage.getBody().getGrade());
                                }
                                EventManager.ins().sendEvent(393219, 0, 0, systemSingleMessage.getBody().getGrade());
                            }
                            // Same anchor downgrade as for chat messages: type 1 stays only when
                            // the uid matches the known anchor.
                            if (systemSingleMessage.getBody().getType() == 1) {
                                //非本房间主播，设置为普通用户
                                if (anchor != null) {
                                    if (!TextUtils.equals(systemSingleMessage.getBody().getUid(), anchor.getUid())) {
                                        systemSingleMessage.getBody().setType(0);
                                    }
                                }
                            }
                            messageAdapter.setSingleNickNameClickListener(new OnSingleNickNameClickListener() {
                                @Override
                                public void OnSingleNickNameClicked(SystemSingleMessage message) {
                                    new UserCardDialog(getActivity(), message.getBody().getUid(), message.getRoomId()).show();
                                }
                            });
                            systemSingleMessage.getBody().setMsgType(393265);
                            messageAdapter.addMessage(systemSingleMessage);
                        }

                    }
                    break;
                case 393266: // 群体系统消息
                    if (null != obj && !TextUtils.isEmpty(obj.toString())) {
                        if (obj instanceof SystemGroupMessage) {
                            SystemGroupMessage systemGroupMessage = (SystemGroupMessage) obj;
                            if (systemGroupMessage.getRoomId().equals(roomId)) {
                                messageAdapter.setGroupNickNameClickListener(new OnGroupNickNameClickListener() {
                                    @Override
                                    public void OnGroupNickNameClicked(SystemGroupMessage message) {
                                        new UserCardDialog(getActivity(), message.getBody().getUid(), message.getRoomId()).show();
                                    }
                                });
                                systemGroupMessage.getBody().setMsgType(393266);
                                messageAdapter.addMessage(systemGroupMessage);
                            }
                        }
                    }
                    break;
                case 393298: // 禁言
                    // Clearing the input and setting the global ban flag happen before the room
                    // check, so a mute event for any room does both; only the toast is limited to
                    // this room.
                    if (inputView != null) {
                        inputView.clearInput();
                    }
                    LiveManager.ins().setBanSpoke(true);
                    if (null != obj && obj instanceof SystemSingleMessage) {
                        SystemSingleMessage systemSingleMessage = (SystemSingleMessage) obj;
                        if (systemSingleMessage.getRoomId().equals(roomId)) {
                            ToastUtils.showTip(systemSingleMessage.getBody().getAga_msg());
                        }
                    }
                    break;
                case 393316: // 解除禁言
                    // The ban flag is cleared for an unmute event from any room; the toast is
                    // shown only for this room.
                    LiveManager.ins().setBanSpoke(false);
                    if (null != obj && obj instanceof SystemSingleMessage) {
                        SystemSingleMessage systemSingleMessage = (SystemSingleMessage) obj;
                        if (systemSingleMessage.getRoomId().equals(roomId)) {
                            ToastUtils.showTip(systemSingleMessage.getBody().getAga_msg());
                        }
                    }
                    break;
                case 393299: // 关闭房间
                    if (null != obj && obj instanceof SystemMessage) {
                        SystemMessage systemMessage = (SystemMessage) obj;
                        if (systemMessage.getRoomId().equals(roomId)) {
                            ToastUtils.showTip(systemMessage.getBody().getMsg());
                            // Closing this room finishes the whole host activity, right after the
                            // server's message is shown.
                            getActivity().finish();
                        }
                    }
                    break;
                case 393300: // 任命
                    if (null != obj && obj instanceof SystemSingleMessage) {
                        SystemSingleMessage systemSingleMessage = (SystemSingleMessage) obj;
                        if (systemSingleMessage.getRoomId().equals(roomId)) {
                            String name = systemSingleMessage.getBody().getAppoint_msg();
                            // The appointment is reflected in the next outgoing chat, because
                            // sendChatMessage passes appointed into toSocketJson.
                            appointed = true;
                            ToastUtils.showTip(name);
                        }
                    }
                    break;
                case 393301: // 取消任命
                    if (null != obj && obj instanceof OrdinaryMessage) {
                        OrdinaryMessage message = (OrdinaryMessage) obj;
                        if (message.getRoomId().equals(roomId)) {
                            String name = message.getBody().getMsg();
                            appointed = false;
                            ToastUtils.showTip(name);
                        }
                    }
                    break;
                case 393303: // 实名禁言
                    // Unlike the ordinary mute, this case has no room check and shows no toast.
                    if (inputView != null) {
                        inputView.clearInput();
                    }
                    LiveManager.ins().setBanSpoke(true);
                    break;
                case 393280: // socket连接成功
                    // After a connection, the room is entered only when GamefyApp.foreground is
                    // true. initSocket then adds just the connecting notice when foreground is
                    // false, because the room notice was already posted.
                    if (GamefyApp.foreground) {
                        enterSocketRoom();
                    }
                    initSocket();
                    break;
                case 393281: // socket断开
                    // The old room is left first, over HTTP always and over the socket only when
                    // foreground, and then entered again if foreground; this gives the server one
                    // exit per entry.
                    exitRoom();
                    if (GamefyApp.foreground) {
                        enterSocketRoom();
                    }
                    initSocket();
                    break;
                case 28691: // 主播信息
                    if (null != obj && obj instanceof Anchor) {
                        // This anchor is the reference used for all later type-1 checks and for
                        // the isAnchor flag in sendChatMessage.
                        anchor = (Anchor) obj;
                        // anchorView is dereferenced directly, so this event is expected only
                        // after onCreateView has run.
                        anchorView.setData((Anchor) obj);
                    }
                    break;
                case 393305: // 彩色弹幕
                    if (null != obj && obj instanceof DanmuMessage) {
                        DanmuMessage message = (DanmuMessage) obj;
                        if (message.getBody() != null && TextUtils.equals(message.getRoomId(), roomId)) {
                            Danmu danmu = new Danmu();
                            danmu.setType(Danmu.DANMU_TYPE_COLOR);
                            danmu.setContent(message.getBody().getMsg());
                            danmu.setUid(message.getBody().getUid());
                            danmu.setNickname(message.getBody().getUname());
                            danmu.setNoble(message.getBody().getNoble());
                            // The colour type from arg1 is stored on both the overlay danmaku and
                            // the list body, so the two render the same colour.
                            danmu.setColorType(arg1);
                            danmu.setLive(true);
                            // Coloured danmaku always go to the overlay once the room matches,
                            // whether or not the body text is empty, unlike chat messages.
                            danmakuManager.addDanmaku(danmu);
                            if (message.getBody().getType() == 1) {
                                //非本房间主播，设置为普通用户
                                if (anchor != null) {
                                    if (!TextUtils.equals(message.getBody().getUid(), anchor.getUid())) {
                                        message.getBody().setType(0);
                                    }
                                }
                            }
                            message.getBody().setDanmuType(arg1);
                            message.getBody().setMsgType(393305);
                            messageAdapter.addMessage(message);
                            messageAdapter.setDanmuNickNameClickListener(new OnDanmuNickNameClickListener() {
                                @Override
                                public void OnDanmuMessageClickResult(DanmuMessage message) {
                                    new UserCardDialog(getActivity(), message.getBody().getUid(), message.getRoomId()).show();
                                }
                            });
                        }
                    }
                    break;
                case 393312: // 贵族消息
                    // Noble messages are not filtered by room and are never added to the list;
                    // they only drive the marquee for the current orientation.
                    if (null != obj && obj instanceof NobleMessage) {
                        NobleMessage nobelMessage = (NobleMessage) obj;
                        if (nobelMessage.getBody() != null) {
                            NobleMessage.Item body = nobelMessage.getBody();
                            if (body != null) {
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    if (landscapeMarqueeView != null) {
                                        landscapeMarqueeView.showNoble(nobelMessage.getBody());
                                    }
                                } else {
                                    if (marqueeView != null) {
                                        marqueeView.showNoble(nobelMessage.getBody());
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 393313: // 全站礼物
                    if (null != obj && !TextUtils.isEmpty(obj.toString())) {

                        GiftMessage allGiftMessage = (GiftMessage) obj;
                        GiftMessage.Item allgiftBody = allGiftMessage.getBody();
                        if (allgiftBody != null) {
                            // Gifts from other rooms only appear in the marquee, with no id
                            // threshold and no list entry. Gifts whose room equals roomId follow
                            // the same path as the local gift event above.
                            if (!TextUtils.equals(allgiftBody.getRoomid(), roomId)) {
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    if (landscapeMarqueeView != null) {
                                        landscapeMarqueeView.showGift(allgiftBody);
                                    }
                                } else {
                                    if (marqueeView != null) {
                                        marqueeView.showGift(allgiftBody);
                                    }
                                }
                            } else {
                                if (allgiftBody.getType() == 1) {
                                    //非本房间主播，设置为普通用户
                                    if (anchor != null) {
                                        if (!TextUtils.equals(allgiftBody.getUid(), anchor.getUid())) {
                                            allgiftBody.setType(0);
                                        }
                                    }
                                }
                                Gift gift = GiftManager.ins().getGiftFromId(allgiftBody.getGiftid());
                                if (gift != null) {
                                    allgiftBody.setGifttype(gift.gift_anim_type);
                                }
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    if (landscapeMarqueeView != null) {
                                        if (allgiftBody.getGiftid() > 6) {
                                            landscapeMarqueeView.showGift(allgiftBody);
                                        }
                                    }
                                    if (LiveManager.ins().isShowGiftEffect()) {
                                        if (landscapeGiftAnimView != null) {
                                            landscapeGiftAnimView.setGiftBody(allgiftBody);
                                        }
                                    }
                                } else {
                                    if (marqueeView != null) {
                                        if (allgiftBody.getGiftid() > 6) {
                                            marqueeView.showGift(allgiftBody);
                                        }
                                    }
                                    if (LiveManager.ins().isShowGiftEffect()) {
                                        if (giftAnimView != null) {
                                            giftAnimView.setGiftBody(allgiftBody);
                                        }
                                    }
                                }
                                // Stamped as 393248 so that an all-site gift in this room reaches
                                // the adapter exactly like a local gift.
                                allGiftMessage.getBody().setMsgType(393248);
                                messageAdapter.addMessage(allGiftMessage);
                                messageAdapter.setGiftNickNameClickListener(new OnGiftNickNameClickListener() {
                                    @Override
                                    public void OnGiftMessageClickResult(GiftMessage message) {
                                        new UserCardDialog(getActivity(), message.getBody().getUid(), message.getRoomId()).show();
                                    }
                                });
                            }
                        }
                    }

                    break;
                case 393304: // 全员禁言
                    sendDisabled = true;
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 发送弹幕的回调
     */
    JsonResponseCallback sendBarrageCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject data, int code, String msg, int tag, boolean cache) {
            // On code 200, the balance is read from "enableCoins" (optLong gives 0 if the key is
            // missing), saved with the user, and announced as event 36888. Then the colour and the
            // input are reset. Any other code only shows the server message.
            if (code == 200) {
                if (null != data) {
                    long balance = data.optLong("enableCoins", 0);
                    UserManager.ins().loginUser.setEnableCoins(balance);
                    UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                    EventManager.ins().sendEvent(36888,0, 0, null);
                }
                if (inputView != null) {
                    // Resetting danmuColor to 0 here means the next send starts from no colour
                    // until onSend stores a new level.
                    danmuColor = 0;
                    inputView.resetDanmuType();
                    inputView.clearInput();
                    inputView.hideKeyboardAndBadgePanel();
                }
            } else {
                ToastUtils.show(msg);
            }
            return false;
        }
    };

    /**
     * 显示房间公告，socket未连接时提示连接中
     */
    private void initSocket() {
        DLOG.e("socket","initSocket");
        // The room notice text comes from UserManager. It is delivered through EventManager to the
        // 393264 handler, which is registered only between onResume and onPause.
        if (!noticeShown) {
            noticeShown = true;
            SystemMessage systemMessage = new SystemMessage();
            SystemMessage.Item item = new SystemMessage.Item();
            item.setMsg(UserManager.ins().getRoomNotice());
            systemMessage.setNotice(true);
            systemMessage.setBody(item);
            EventManager.ins().sendEvent(393264, 0, 0, systemMessage);
        }

        // This check is not guarded by a flag, so every call made while GamefyApp.foreground is
        // false posts another connecting notice.
        if (!GamefyApp.foreground) {
            SystemMessage systemMessage = new SystemMessage();
            SystemMessage.Item item = new SystemMessage.Item();
            item.setMsg(GamefyApp.getResString(R.string.connectToSocket));
            systemMessage.setNotice(true);
            systemMessage.setBody(item);
            EventManager.ins().sendEvent(393264, 0, 0, systemMessage);
        }
    }

    /**
     * 进入Socket房间
     */
    private void enterSocketRoom() {
        // Entry needs a live object, a non-empty token and a channel; if any is missing, the call
        // does nothing. The token is passed for both of the last two arguments.
        if (live != null && !TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null) {
            SocketUtil.getSocketUtil().enterRoomMessage(GamefyApp.getChannel(), String.valueOf(live.getRoomid()), GamefyApp.getToken(), GamefyApp.getToken());
        }
    }

    public void setAppointed(boolean appointed) {
        this.appointed = appointed;
    }

    public void setInputView(LiveInputView inputBoxView) {
        inputView = inputBoxView;
        // Makes this fragment the input listener, so onSend and onInputTouch below are driven by
        // the input view.
        inputView.setOnLiveInputListener(this);
    }

    public GiftAnimListView getGiftAnimListView() {
        return this.giftAnimView;
    }

    public void setLandscapeGiftAnimView(GiftAnimListView animView) {
        this.landscapeGiftAnimView = animView;
    }

    public void setLandscapeMarqueeView(GiftMarqueeView marqueeView) {
        this.landscapeMarqueeView = marqueeView;
        // Gives the landscape marquee the same room id the portrait one got in onCreateView;
        // roomId is null if no live object was supplied.
        if (this.landscapeMarqueeView != null) {
            this.landscapeMarqueeView.setRoomId(roomId);
        }
    }

    public void setDanmakuManager(DanmakuManager danmakuManager) {
        this.danmakuManager = danmakuManager;
    }

    public void hideMarquees() {
        if (marqueeView != null) {
            marqueeView.setVisibility(View.GONE);
        }

        if (landscapeMarqueeView != null) {
            landscapeMarqueeView.setVisibility(View.GONE);
        }
    }

    public void stopPortraitMarquee() {
        if (marqueeView != null) {
            marqueeView.pause();
        }
    }

    public void startPortraitMarquee() {
        if (marqueeView != null) {
            marqueeView.resume();
        }
    }

    public void stopLandscapeMarquee() {
        if (landscapeMarqueeView != null) {
            landscapeMarqueeView.pause();
        }
    }

    public void startLandscapeMarquee() {
        if (landscapeMarqueeView != null) {
            landscapeMarqueeView.resume();
        }
    }

    /**
     * Keeps the input view's switch and the portrait animation view in step with LiveManager's
     * setting. giftAnimView is used unguarded, so this must run after onCreateView.
     */
    public void updateGiftEffectVisibility() {
        if (LiveManager.ins().isShowGiftEffect()) {
            if (inputView != null) {
                inputView.setShowGiftEffect(true);
            }
            giftAnimView.setVisibility(View.VISIBLE);
        } else {
            if (inputView != null) {
                inputView.setShowGiftEffect(false);
            }
            giftAnimView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onSend(int level, String content) {
        // The level is stored first because sendMessage maps danmuColor, not its level argument,
        // to the barrage gift id.
        danmuColor = level;
        sendMessage(level, content);
    }

    @Override
    public void onInputTouch() {
        // Passes the list's current last visible position to the adapter when the user touches the
        // input.
        if (messageAdapter != null && listView != null) {
            messageAdapter.setLastVisiblePosition(listView.getLastVisiblePosition());
        }
    }

    public boolean hideInputOnTouch(MotionEvent ev) {
        // Only in portrait, a touch outside the input view hides the keyboard and badge panel. It
        // always returns false, so the touch is never consumed.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (inputView != null) {
                boolean isInside = ViewUtil.isInsideView(ev, inputView);
                if (!isInside) {
                    inputView.hideKeyboardAndBadgePanel();
                }
            }
        }
        return false;
    }

    /**
     * 发送消息
     * @param level
     * 弹幕等级，根据等级判断发送功能
     * @param text
     * 发送的文字
     */
    public void sendMessage(int level, String text) {
        // The checks run in order: login first, then the send-rate limit, and only then the
        // danmaku or chat branch.
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(getActivity());
            return;
        }
        if (ClickUtil.isFastChatSend()) {
            ToastUtils.show(getString(R.string.chat_danmu_fast));
            return;
        }
        // A level above 0 sends a paid danmaku over HTTP; 0 or less sends plain chat over the
        // socket.
        if (level > 0) {
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show(getString(R.string.chat_danmu_empty));
            } else {
                int barrageType = 0;
                // The gift list is used only with at least three entries, with indices 0, 1 and 2
                // mapping to blue, yellow and red. For example, red uses entry 2's gift id when
                // the list qualifies and 1004 otherwise; any other colour leaves 0.
                if (GiftManager.ins().getDanmuGiftList() != null && GiftManager.ins().getDanmuGiftList().size() > 2) {
                    if (danmuColor == Danmu.DANMU_COLOR_BLUE) {
                        barrageType = GiftManager.ins().getDanmuGiftList().get(0).getGiftId();
                    } else if (danmuColor == Danmu.DANMU_COLOR_YELLOW) {
                        barrageType = GiftManager.ins().getDanmuGiftList().get(1).getGiftId();
                    } else if (danmuColor == Danmu.DANMU_COLOR_RED) {
                        barrageType = GiftManager.ins().getDanmuGiftList().get(2).getGiftId();
                    }
                } else {
                    if (danmuColor == Danmu.DANMU_COLOR_BLUE) {
                        barrageType = 1002;
                    } else if (danmuColor == Danmu.DANMU_COLOR_YELLOW) {
                        barrageType = 1003;
                    } else if (danmuColor == Danmu.DANMU_COLOR_RED) {
                        barrageType = 1004;
                    }
                }
                // Tagged with TAG so onDestroy can cancel it; the response is handled by
                // sendBarrageCallback.
                API_Live.ins().sendBarrage(TAG, String.valueOf(live.getRoomid()), UserManager.ins().getUid(), text, danmuColor, barrageType, sendBarrageCallback);
            }
        } else {
            // Plain chat needs GamefyApp.foreground, and text that is only whitespace is rejected
            // with a prompt.
            if (GamefyApp.foreground) {
                if (!text.trim().equals("")) {
                    // The input is cleared right after handing the text to the socket, without
                    // waiting for a reply, unlike the barrage path, which clears only on code 200.
                    sendChatMessage(text);
                    if (inputView != null) {
                        inputView.clearInput();
                        inputView.hideKeyboardAndBadgePanel();
                    }
                } else {
                    ToastUtils.show(GamefyApp.getResString(R.string.emptyPrompt));
                }
            } else {
                ToastUtils.show(GamefyApp.getResString(R.string.connectToSocket));
            }
        }
    }

    public void sendChatMessage(String content) {
        User myUser = UserManager.ins().loginUser;
        if (!TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null && live != null) {
            // isAnchor needs the user type to be 1 and the uid to equal the anchor received
            // through event 28691, so it is false until that event arrives.
            boolean isAnchor = UserManager.ins().getUserType() == 1 && anchor != null && TextUtils.equals(anchor.getUid(), UserManager.ins().getUid());
            JSONObject json = myUser.toSocketJson(appointed, isAnchor);
            String message = buildChatPayload(json);
            SocketUtil.getSocketUtil().sendChatMessage(GamefyApp.getChannel(), String.valueOf(live.getRoomid()), UserManager.ins().getUid(), message, content);
        }
    }

    /**
     * Wraps the user JSON in a fixed envelope, for example
     * {"msg_type":"room_txt","biz_type":10,"cat_type":1,"body":{...}}. The finally block returns
     * whatever fields were set, even if a put throws.
     */
    private String buildChatPayload(JSONObject body) {
        JSONObject res = new JSONObject();
        try {
            res.put("msg_type", "room_txt");
            res.put("biz_type", 10);
            res.put("cat_type", 1);
            res.put("body", body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return res.toString();
        }
    }

    /**
     * 退出房间
     */
    private void exitRoom() {
        if (live != null) {
            String roomId = String.valueOf(live.getRoomid());
            // The HTTP exit is sent whenever there is a live object, and its response is ignored.
            // The local roomId is derived from live the same way as the field.
            API_Live.ins().exitRoom("http", roomId, GamefyApp.getToken(), new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String data, int code, String msg, int tag, boolean cache) {
                    return false;
                }
            });
            // The socket exit needs a token, a channel and GamefyApp.foreground, the same
            // conditions enterSocketRoom checks apart from foreground.
            if (!TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null && GamefyApp.foreground) {
                SocketUtil.getSocketUtil().exitRoomMessage(GamefyApp.getChannel(), roomId, GamefyApp.getToken());
            }
        }
    }

    /**
     * Forwards to anchorView and does nothing before the view has been inflated.
     */
    public void setAnchorExpanded(boolean expand) {
        if (anchorView != null) {
            anchorView.setExpanded(expand);
        }
    }

    /**
     * Forwards the mode to the input view; without an injected input view, the call has no effect.
     */
    public void setInputMode(int mode) {
        if (inputView != null) {
            inputView.showDanmuInput(mode);
        }
    }

    public void clearInput() {
        if (inputView != null) {
            inputView.clearInput();
        }
    }

}
