/*
 * Shows the chat list of one live room and keeps it in step with a shared event bus. onAttach
 * reads the room id and camera flag from the arguments and registers eventListener for most event
 * ids until onDestroy; two ids are only registered while the fragment is resumed. Each incoming
 * message is filtered by room, given a display type through setMsgType and passed to ChatAdapter;
 * while the fragment is paused, a system notification may also be posted. Outgoing text goes from
 * sendChat, which checks login, send rate and the foreground flag, to sendChatMessage, which wraps
 * the user's JSON and sends it over the socket.
 */
package com.aldano.gamefy.ui.fragment;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.ChatMessage;
import com.aldano.gamefy.chat.DanmuMessage;
import com.aldano.gamefy.chat.GiftMessage;
import com.aldano.gamefy.chat.NobleMessage;
import com.aldano.gamefy.chat.OrdinaryMessage;
import com.aldano.gamefy.chat.SystemMessage;
import com.aldano.gamefy.chat.SystemSingleMessage;
import com.aldano.gamefy.chat.listener.OnChatNickNameClickListener;
import com.aldano.gamefy.chat.listener.OnDanmuNickNameClickListener;
import com.aldano.gamefy.chat.listener.OnGiftNickNameClickListener;
import com.aldano.gamefy.chat.listener.OnNewsMessageJoinListener;
import com.aldano.gamefy.chat.listener.OnSingleNickNameClickListener;
import com.aldano.gamefy.logic.GameLiveManager;
import com.aldano.gamefy.logic.GiftManager;
import com.aldano.gamefy.logic.LiveManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.CameraLiveActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.ScreenLiveActivity;
import com.aldano.gamefy.ui.adapter.ChatAdapter;
import com.aldano.gamefy.ui.dialog.UserCardDialog;
import com.aldano.gamefy.ui.view.GiftAnimListView;
import com.aldano.gamefy.ui.view.GiftMarqueeView;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.socketlibrary.SocketUtil;

import org.json.JSONObject;

/**
 * 直播聊天列表
 */
public class LiveChatFragment extends Fragment implements View.OnClickListener {
    /**
     * Passed to HttpUtils.cancelTag in onDestroy to drop pending requests under this tag.
     */
    private static final String TAG = "LiveChatFragment";

    /**
     * Cached across view recreation: onCreateView builds it once and reuses it, and onDestroyView
     * detaches it so it can be attached again.
     */
    private View rootView;
    private ListView chatList;
    private GiftMarqueeView marqueeView;//跑马灯连送
    private GiftAnimListView giftAnimView;//高级礼物  动画效果
    /**
     * Created together with the first view; every displayed message, notices included, is added
     * through this adapter.
     */
    private ChatAdapter chatAdapter;
    private EditText inputEdit;

    private String roomId;
    /**
     * Passed into the user JSON of each chat sent; events 393300 and 393301 switch it on and off
     * for this room.
     */
    private boolean appointing = false;
    private RelativeLayout newsLayout;
    private TextView msgCountView;
    /**
     * Makes sure the room notice is queued only once per fragment instance, although initSocket
     * also runs on events 393280 and 393281.
     */
    private boolean noticeSent = false;//是否已发送房间公告
    /**
     * Kept from the most recent showNotification so clearNotification can cancel id 1; it stays
     * null until a first notification is shown.
     */
    private NotificationManager notificationManager;
    private boolean muted = false;
    /**
     * True between onPause and onResume; the handlers post system notifications only while it is
     * set.
     */
    private boolean inBackground = false;
    /**
     * Chooses the ChatAdapter mode and which activity a notification tap opens.
     */
    private boolean cameraLive = false;//是否是摄像头开播（用来跳转直播界面）

    /**
     * Stores the arguments under "roomid" and "isCameraLive", the keys onAttach reads back.
     */
    public static LiveChatFragment newInstance(String roomId, boolean cameraLive) {
        LiveChatFragment fragment = new LiveChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomid", roomId);
        bundle.putBoolean("isCameraLive", cameraLive);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the arguments set by newInstance; a fragment built without them has no Bundle
        // to read here.
        Bundle bundle = getArguments();
        roomId = bundle.getString("roomid");
        cameraLive = bundle.getBoolean("isCameraLive", false);

        // These thirteen ids stay registered for the fragment's whole lifetime and are removed one
        // for one in onDestroy, so an id added here also needs its removal there.
        EventManager.ins().registListener(393236, eventListener);
        EventManager.ins().registListener(393264, eventListener);
        EventManager.ins().registListener(393248, eventListener);
        EventManager.ins().registListener(393265, eventListener);
        EventManager.ins().registListener(393298, eventListener);
        EventManager.ins().registListener(393299, eventListener);
        EventManager.ins().registListener(393300, eventListener);
        EventManager.ins().registListener(393301, eventListener);
        EventManager.ins().registListener(393303, eventListener);
        EventManager.ins().registListener(393280, eventListener);
        EventManager.ins().registListener(393305, eventListener);
        EventManager.ins().registListener(393312, eventListener);
        EventManager.ins().registListener(393313, eventListener);
    }

    public LiveChatFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag stops background notifications as soon as the fragment is visible
        // again.
        inBackground = false;
        // Events 393281 (rejoin the room) and 393304 (mute) are handled only while resumed;
        // onPause removes them again, so they are not handled while paused.
        EventManager.ins().registListener(393281, eventListener);
        EventManager.ins().registListener(393304, eventListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the views; later calls return the cached tree
        // with its adapter and scroll state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_chat, container, false);
            chatList = (ListView) rootView.findViewById(R.id.lv_chat);
            newsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_news);
            msgCountView = (TextView) rootView.findViewById(R.id.fragment_live_msg_count);
            // The unread badge stays hidden until the adapter reports a positive count through the
            // join listener.
            newsLayout.setVisibility(View.GONE);
            newsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //新消息重置新消息提醒
                    chatAdapter.resetNewMessageCount();
                }
            });
            chatAdapter = new ChatAdapter(getActivity(), cameraLive);
            chatAdapter.setNewsMessageJoinListener(new OnNewsMessageJoinListener() {
                @Override
                public void OnNewsMessageJoinListener(int messageCount) {
                    // For example, a count of 3 shows "3" in the badge, and a count of 0 hides the
                    // badge again.
                    if (messageCount > 0) {
                        msgCountView.setText("" + messageCount);
                        newsLayout.setVisibility(View.VISIBLE);
                    } else {
                        newsLayout.setVisibility(View.GONE);
                    }
                }
            });
            chatAdapter.setListView(chatList);
            chatList.setAdapter(chatAdapter);
            chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        // When scrolling stops, the adapter re-checks which messages are still
                        // unseen; the touch-scroll and fling states are ignored.
                        case SCROLL_STATE_IDLE:
                            chatAdapter.updateUnseenState();
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            break;
                        case SCROLL_STATE_FLING:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            // Runs once with the first view, so the room notice is queued as soon as the list
            // exists.
            initSocket();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view that still has a parent cannot be added to a new container, so detaching it here
        // is what lets onCreateView return the cached rootView later.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, incoming messages may also raise system notifications.
        inBackground = true;
        // Removes the two ids registered in onResume, so they are not handled while the fragment
        // is paused.
        EventManager.ins().removeListener(393281, eventListener);
        EventManager.ins().removeListener(393304, eventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending HTTP work for this fragment and clears the shared ban flag in
        // LiveManager so it does not carry over after the fragment is gone.
        HttpUtils.ins().cancelTag(TAG);
        LiveManager.ins().setBanSpoke(false);
        EventManager.ins().removeListener(393236, eventListener);
        EventManager.ins().removeListener(393264, eventListener);
        EventManager.ins().removeListener(393248, eventListener);
        EventManager.ins().removeListener(393265, eventListener);
        EventManager.ins().removeListener(393298, eventListener);
        EventManager.ins().removeListener(393299, eventListener);
        EventManager.ins().removeListener(393300, eventListener);
        EventManager.ins().removeListener(393301, eventListener);
        EventManager.ins().removeListener(393303, eventListener);
        EventManager.ins().removeListener(393280, eventListener);
        EventManager.ins().removeListener(393305, eventListener);
        EventManager.ins().removeListener(393312, eventListener);
        EventManager.ins().removeListener(393313, eventListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * 发送房间公告，未连接时提示正在连接
     */
    private void initSocket() {
        DLOG.e("socket", "initSocket");

        // The notice travels the same event bus and comes back to this fragment's 393264 case,
        // where isNotice lets it pass without a room id match.
        if (!noticeSent) {
            noticeSent = true;
            SystemMessage systemMessage = new SystemMessage();
            SystemMessage.Item item = new SystemMessage.Item();
            item.setMsg(UserManager.ins().getRoomNotice());
            systemMessage.setNotice(true);
            systemMessage.setBody(item);
            EventManager.ins().sendEvent(393264, 0, 0, systemMessage);
        }

        // When the application's foreground flag is false, a notice with the connectToSocket text
        // is queued the same way, once per call, so each 393280 or 393281 event can add another.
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
     * 进入房间
     */
    private void enterRoomSocket() {
        //每次进入房间---------------向服务器发送channel_id和room_id
        if (!TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null) {
            // Does nothing unless there is a non-empty token and a channel; the token is passed
            // for both of the last two parameters.
            SocketUtil.getSocketUtil().enterRoomMessage(GamefyApp.getChannel(), roomId, GamefyApp.getToken(), GamefyApp.getToken());
        }
    }

    /**
     * Read by sendChatMessage, which passes it into the JSON of every chat sent afterwards.
     */
    public void setAppointing(boolean appointing) {
        // Events 393300 and 393301 also overwrite this value.
        this.appointing = appointing;
    }



    /**
     * 聊天输入框与列表交互事件
     */
    public void bindInput(EditText editText) {
        // The field is stored so sendChat and the ban events can clear its text later.
        this.inputEdit = editText;
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so a logged-out user cannot focus the field
                // and is sent to the login screen instead.
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getActivity());
                    return true;
                } else {
                    if (chatAdapter != null && chatList != null) {
                        // Records the last visible row at the moment typing starts, so the adapter
                        // has the position from before the keyboard opens.
                        chatAdapter.setScrollPosition(chatList.getLastVisiblePosition());
                    }
                }
                return false;
            }
        });

    }

    public void setMarqueeView(GiftMarqueeView marqueeView) {
        this.marqueeView = marqueeView;
        // The orientation setting is applied only when a view is supplied; passing null leaves the
        // field null, and the gift and noble handlers then skip the marquee.
        if (marqueeView != null)
            this.marqueeView.setOrientation(true);
    }

    /**
     * May be null; the gift handlers then skip the animation step.
     */
    public void setGiftAnimView(GiftAnimListView giftAnimView) {
        this.giftAnimView = giftAnimView;
    }

    /**
     * The checks run in this order: login, send rate, the application's foreground flag, then
     * empty text; for example "   " trims to "" and shows the emptyPrompt toast. msg must not be
     * null.
     */
    public void sendChat(String msg) {
        //登录检测
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(getActivity());
        } else if (ClickUtil.isFastChatSend()) {
            ToastUtils.showToast(getString(R.string.chat_danmu_fast));
        } else if (GamefyApp.foreground) {
            if (!msg.trim().equals("")) {
                // After sending, the input is cleared and the keyboard hidden only if bindInput
                // has supplied an EditText.
                sendChatMessage(msg);
                if (inputEdit != null) {
                    inputEdit.setText("");
                    SoftInputUtils.hideSoftInput(inputEdit);
                }
            } else {
                ToastUtils.showToast(GamefyApp.getResString(R.string.emptyPrompt));
            }
        } else {
            ToastUtils.showToast(GamefyApp.getResString(R.string.connectToSocket));
        }
    }

    /**
     * 发送聊天消息
     */
    public void sendChatMessage(String msg) {
        // loginUser is used without a null check, so callers must ensure the user is logged in;
        // sendChat checks this first.
        User user = UserManager.ins().loginUser;
        if (!TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null) {
            // The socket receives the wrapped user JSON and the raw text as separate arguments,
            // with the room id and uid of this fragment.
            SocketUtil.getSocketUtil().sendChatMessage(GamefyApp.getChannel()
                    , roomId, UserManager.ins().getUid()
                    , buildRoomTextJson(user.toSocketJson(appointing,true)), msg);
        }
    }
    /**
     * 构建房间文字消息JSON
     */
    private String buildRoomTextJson(JSONObject body) {
        // The result looks like {"msg_type":"room_txt","biz_type":10,"cat_type":1,"body":{...}};
        // if a put throws, the exception is printed and whatever was added so far is still
        // returned from the finally block.
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", "room_txt");
            json.put("biz_type", 10);
            json.put("cat_type", 1);
            json.put("body", body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return json.toString();
        }
    }

    /**
     * 退出房间
     */
    private void exitRoom() {
        //退出房间-----------通知服务器退出房间
        API_Live.ins().exitRoom("http", roomId, GamefyApp.getToken(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String data, int code, String error, int id, boolean fromCache) {
                return false;
            }
        });
        // The socket exit message is sent only with a token, a channel and the application's
        // foreground flag set.
        if (!TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null && GamefyApp.foreground) {
            SocketUtil.getSocketUtil().exitRoomMessage(GamefyApp.getChannel(), roomId, GamefyApp.getToken());
        }
    }

    /**
     * arg is the event id, arg1 is read only as the danmu type in case 393305, and arg3 is the
     * payload, whose class is checked before most casts.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int arg, int arg1, int arg2, Object arg3) {
            switch (arg) {
                case 393236://聊天消息
                    // Messages for another room or without a body are dropped before anything is
                    // shown or notified.
                    if (arg3 != null && arg3 instanceof ChatMessage) {
                        ChatMessage chatMessage = (ChatMessage) arg3;
                        if (!chatMessage.getRoomId().equals(roomId) || chatMessage.getBody() == null)
                            return;
                        // Chat notifications follow the danmu display setting, the same one case
                        // 393305 uses.
                        if (inBackground && GameLiveManager.ins().isShowDanmu()) {
                            String user = chatMessage.getBody().getUname();
                            String body = chatMessage.getBody().getChatContent();
                            showNotification(user, body);//在通知中心显示消息
                        }
                        // A type of 1 is kept only on the current user's own messages; for
                        // example, another user's type-1 chat is shown with type 0.
                        if (chatMessage.getBody().getType() == 1 && !TextUtils.equals(chatMessage.getBody().getUid(), UserManager.ins().getUid())) {
                            //其他用户的 不显示贵族标
                            chatMessage.getBody().setType(0);//0表示普通类型，1表示贵族类型
                        }
                        chatMessage.getBody().setMsgType(1);
                        chatAdapter.addMessage(chatMessage);
                        // The click listener is replaced on every chat message, each time with the
                        // same action of opening the sender's user card.
                        chatAdapter.setChatNickNameClickListener(new OnChatNickNameClickListener() {
                            @Override
                            public void OnChatMessageClickResult(ChatMessage message) {
                                //名字点击监听
                                new UserCardDialog(getActivity(), message.getBody().getUid(), message.getRoomId()).show();
                            }
                        });
                    }
                    break;
                case 393298:
                    //全服禁言
                    if (inputEdit != null)
                        inputEdit.setText("");
                    // The shared ban flag is set for every 393298 event, while the toast is shown
                    // only when the message names this room.
                    LiveManager.ins().setBanSpoke(true);
                    if (arg3 != null && arg3 instanceof SystemSingleMessage) {
                        SystemSingleMessage body = (SystemSingleMessage) arg3;
                        if (body.getRoomId().equals(roomId)) {
                            ToastUtils.showSystemToast(body.getBody().getAga_msg());
                        }
                    }
                    break;
                case 393264://房间公告
                    if (arg3 != null && arg3 instanceof SystemMessage) {
                        SystemMessage baseMessage = (SystemMessage) arg3;
                        // Accepts notices regardless of room, or other system messages whose
                        // non-empty room id equals this room's; a message without a room id is
                        // dropped unless it is a notice.
                        if (baseMessage.isNotice() || (!TextUtils.isEmpty(baseMessage.getRoomId()) && !TextUtils.isEmpty(roomId) && baseMessage.getRoomId().equals(roomId))) {
                            baseMessage.getBody().setMsgType(4);
                            chatAdapter.addMessage(baseMessage);
                        }
                    }
                    break;
                case 393265://单条系统消息
                    // Besides null and wrong type, payloads whose toString is empty are dropped.
                    if (arg3 == null || TextUtils.isEmpty(arg3.toString()) || !(arg3 instanceof SystemSingleMessage))
                        return;
                    SystemSingleMessage singleMessage = (SystemSingleMessage) arg3;
                    if (singleMessage.getBody() != null && TextUtils.equals(singleMessage.getRoomId(), roomId)) {
                        //等级更新
                        if (5 == singleMessage.getBiz_type() && UserManager.ins().isLogin() &&
                                TextUtils.equals(UserManager.ins().getUid(), singleMessage.getBody().getUid())) {
                            if (UserManager.ins().getUserType() == 1) {
                                UserManager.ins().loginUser.setAnchor_grade(singleMessage.getBody().getGrade());
                            } else {
                                UserManager.ins().loginUser.setUserGrade(singleMessage.getBody().getGrade());
                            }
                        }
                        if (inBackground && GameLiveManager.ins().isShowSystem()) {
                            String user = "";
                            String message = "";
                            if (singleMessage.getBiz_type() == 4 || singleMessage.getBiz_type() == 5) {
                                message = singleMessage.getBody().getMsg();
                                // The uname replaces the first %s; for example "%s joined" with
                                // uname "Tom" splits into "" and " joined", giving "Tom joined".
                                // Without %s the text is kept whole, and for biz types other than
                                // 4 and 5 the message stays empty, so no notification is posted.
                                String[] msg = message.split("%s", -1);
                                user = msg.length > 1 ? msg[0] + singleMessage.getBody().getUname() + msg[1] : message;
                                message = user;
                            }
                            if (!TextUtils.isEmpty(message)) {
                                showNotification("系统消息", message);
                            }
                        }
                        if (singleMessage.getBody().getType() == 1 && !TextUtils.equals(singleMessage.getBody().getUid(), UserManager.ins().getUid())) {
                            //其他用户的 不显示贵族标
                            singleMessage.getBody().setType(0);//0表示普通类型，1表示贵族类型
                        }
                        chatAdapter.setSingleNickNameClickListener(new OnSingleNickNameClickListener() {
                            @Override
                            public void OnSingleNickNameClicked(final SystemSingleMessage message) {
                                //昵称点击监听
                                new UserCardDialog(getActivity(), message.getBody().getUid(), message.getRoomId()).show();
                            }
                        });
                        // The adapter receives display type 5 for these single system messages.
                        singleMessage.getBody().setMsgType(5);
                        chatAdapter.addMessage(singleMessage);
                    }
                    break;
                case 393305://弹幕消息
                    if (arg3 != null && arg3 instanceof DanmuMessage) {
                        DanmuMessage chatMessage = (DanmuMessage) arg3;
                        // A danmu without a body is dropped before any notification or list entry.
                        if (chatMessage.getBody() == null) return;
                        if (inBackground && GameLiveManager.ins().isShowDanmu()) {
                            String user = chatMessage.getBody().getUname();
                            String body = chatMessage.getBody().getMsg();
                            showNotification(user, body);//在通知中心显示消息
                        }
                        if (chatMessage.getBody().getType() == 1 && !TextUtils.equals(chatMessage.getBody().getUid(), UserManager.ins().getUid())) {
                            //其他用户的 不显示贵族标
                            chatMessage.getBody().setType(0);//0表示普通类型，1表示贵族类型
                        }
                        // The danmu type comes from the event's first int argument, not from the
                        // payload.
                        chatMessage.getBody().setDanmuType(arg1);//弹幕类型
                        chatMessage.getBody().setMsgType(3);//标记显示类型
                        chatAdapter.addMessage(chatMessage);
                        chatAdapter.setDanmuNickNameClickListener(new OnDanmuNickNameClickListener() {
                            @Override
                            public void OnDanmuMessageClickResult(DanmuMessage message) {
                                //名字点击监听
                                new UserCardDialog(getActivity(), message.getBody().getUid(), message.getRoomId()).show();
                            }
                        });
                    }
                    break;
                case 393312://贵族消息(跑马灯)
                    if (arg3 != null && arg3 instanceof NobleMessage) {
                        NobleMessage noblesMessage = (NobleMessage) arg3;
                        final NobleMessage.Item noblesBody = noblesMessage.getBody();
                        if (noblesBody != null) {
                            // The notification needs a room match, but the marquee below shows
                            // nobles from any room.
                            if (inBackground && GameLiveManager.ins().isShowSystem()
                                    && noblesBody.getRoomid().equals(roomId)) {
                                String username = noblesBody.getUsername();
                                String noblename = noblesBody.getNoblename();
                                showNotification("系统消息", username + "在直播间开通了" + noblename);
                            }
                            if (marqueeView != null)
                                marqueeView.showNoble(noblesBody);
                        }
                    }
                    break;
                case 393248://礼物消息
                    // The payload is cast without a type check; only null and empty toString
                    // payloads are dropped.
                    if (arg3 == null || TextUtils.isEmpty(arg3.toString())) return;
                    GiftMessage chatMessage = (GiftMessage) arg3;
                    //房间ID验证
                    if (chatMessage.getRoomId().equals(roomId)) {
                        final GiftMessage.Item body = chatMessage.getBody();
                        if (body != null) {
                            if (inBackground && GameLiveManager.ins().isShowGift()) {
                                String user = body.getUname();
                                String message = "赠送给主播" + body.getGiftnum() + "个" + body.getGiftname();
                                showNotification(user, message);//在通知中心显示消息
                            }
                            // The animation type is looked up in GiftManager by gift id before the
                            // body reaches the marquee or the animation view.
                            body.setGifttype(GiftManager.ins().getGiftFromId(body.getGiftid()).gift_anim_type);
                            // Only gifts with an id above 6 go to the marquee, while every gift
                            // for this room goes to the animation view.
                            if (marqueeView != null && body.getGiftid() > 6)
                                marqueeView.showGift(body);//加入跑马灯
                            if (giftAnimView != null)
                                giftAnimView.setGiftBody(body);
                            // The type downgrade happens after the marquee and animation view have
                            // received the body, so they see the original type.
                            if (body.getType() == 1 && !TextUtils.equals(body.getUid(), UserManager.ins().getUid())) {
                                //其他用户的 不显示贵族标
                                body.setType(0);//0表示普通，1表示贵族类型
                            }
                            chatMessage.getBody().setMsgType(2);
                            chatAdapter.addMessage(chatMessage);
                            chatAdapter.setGiftNickNameClickListener(new OnGiftNickNameClickListener() {
                                @Override
                                public void OnGiftMessageClickResult(GiftMessage message) {
                                    new UserCardDialog(getActivity(), message.getBody().getUid(), message.getRoomId()).show();
                                }
                            });
                        }
                    }
                    break;
                case 393313://p2p礼物消息
                    if (arg3 == null || TextUtils.isEmpty(arg3.toString())) return;
                    GiftMessage p2pGiftMessage = (GiftMessage) arg3;
                    final GiftMessage.Item p2pGiftBody = p2pGiftMessage.getBody();
                    if (p2pGiftBody != null) {
                        //房间ID验证
                        if (TextUtils.equals(p2pGiftBody.getRoomid(), roomId)) {
                            //当前直播间  需要加入列表
                            if (inBackground && GameLiveManager.ins().isShowGift()) {
                                String user = p2pGiftBody.getUname();
                                String message = "赠送给主播" + p2pGiftBody.getGiftnum() + "个" + p2pGiftBody.getGiftname();
                                showNotification(user, message);//在通知中心显示消息
                            }
                            if (p2pGiftBody.getType() == 1 && !TextUtils.equals(p2pGiftBody.getUid(), UserManager.ins().getUid())) {
                                //其他用户的 不显示贵族标
                                p2pGiftBody.setType(0);//0表示普通，1表示贵族类型
                            }
                            // As in case 393248, the animation type is set from GiftManager before
                            // the body reaches the marquee and animation view.
                            p2pGiftBody.setGifttype(GiftManager.ins().getGiftFromId(p2pGiftBody.getGiftid()).gift_anim_type);
                            //跑马灯内的高级礼物
                            if (marqueeView != null && p2pGiftBody.getGiftid() > 6)
                                marqueeView.showGift(p2pGiftBody);//加入跑马灯
                            if (giftAnimView != null)
                                giftAnimView.setGiftBody(p2pGiftBody);
                            //聊天列表
                            p2pGiftMessage.getBody().setMsgType(2);
                            chatAdapter.addMessage(p2pGiftMessage);
                            chatAdapter.setGiftNickNameClickListener(new OnGiftNickNameClickListener() {
                                @Override
                                public void OnGiftMessageClickResult(GiftMessage message) {
                                    new UserCardDialog(getActivity(), message.getBody().getUid(), message.getRoomId()).show();
                                }
                            });
                        } else {
                            //   不是当前房间  只加入跑马灯
                            if (marqueeView != null)
                                marqueeView.showGift(p2pGiftBody);//加入跑马灯
                        }
                    }
                    break;
                case 393280:
                    //已连接时进入房间
                    if (GamefyApp.foreground) {
                        enterRoomSocket();
                    }
                    initSocket();
                    break;

                case 393299://直播间关闭   退出房间
                    if (arg3 != null && arg3 instanceof SystemMessage) {
                        SystemMessage endMessage = (SystemMessage) arg3;
                        // When the close message names this room, its text is shown and the
                        // hosting activity is finished.
                        if (endMessage.getRoomId().equals(roomId)) {
                            ToastUtils.showSystemToast(endMessage.getBody().getMsg());
                            getActivity().finish();
                        }
                    }
                    break;

                case 393304://禁言
                    // Set here but not read anywhere in this fragment.
                    muted = true;
                    break;
                case 393281:
                    //先退出再重新进入房间
                    exitRoom();
                    if (GamefyApp.foreground) {
                        enterRoomSocket();
                    }
                    initSocket();
                    break;
                case 393300://点指定
                    if (arg3 != null && arg3 instanceof SystemSingleMessage) {
                        SystemSingleMessage appointMessage = (SystemSingleMessage) arg3;
                        if (appointMessage.getRoomId().equals(roomId)) {
                            String message = appointMessage.getBody().getAppoint_msg();
                            // Sets appointing so every later chat from this fragment carries it,
                            // until 393301 or setAppointing clears it.
                            appointing = true;
                            ToastUtils.showSystemToast(message);
                        }
                    }
                    break;
                case 393303://全服 点指定
                    // Clears any typed text and sets the shared ban flag for all rooms; appointing
                    // is left unchanged.
                    if (inputEdit != null)
                        inputEdit.setText("");
                    LiveManager.ins().setBanSpoke(true);
                    break;
                case 393301://解除全服点指定
                    if (arg3 != null && arg3 instanceof OrdinaryMessage) {
                        OrdinaryMessage unappointMessage = (OrdinaryMessage) arg3;
                        if (unappointMessage.getRoomId().equals(roomId)) {
                            String message = unappointMessage.getBody().getMsg();
                            // Only a message for this room turns appointing off and shows its
                            // text.
                            appointing = false;
                            ToastUtils.showSystemToast(message);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 直播间聊天消息通知弹出
     */
    private void showNotification(String username, String messageBody) {
        // Posted on the "live" channel with the fixed id 1, so each new notification replaces the
        // previous one.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getActivity(), "live");
        mBuilder
                .setContentTitle(username)
                .setContentText(messageBody)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setTicker(messageBody)
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        Intent intent = null;
        // A tap opens the camera or screen live activity according to the flag read in onAttach.
        if (cameraLive) {
            intent = new Intent(getActivity(), CameraLiveActivity.class);
        } else {
            intent = new Intent(getActivity(), ScreenLiveActivity.class);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent and updates it with
        // the newest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(GamefyApp.application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendingIntent);//点击后 进入房间界面
        // Kept in the field so clearNotification can later cancel the same id 1.
        notificationManager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, mBuilder.build());
    }

    public void clearNotification() {
        // Nothing happens if no notification has been shown yet, because the manager is only
        // fetched in showNotification.
        if (null != notificationManager) {
            notificationManager.cancel(1);
        }
    }


}
