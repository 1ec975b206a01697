/*
 * Runs the broadcaster's camera live screen. It picks portrait or landscape from the stream
 * manager before the layout is inflated, then initialises the camera stream, adds a chat fragment
 * and joins the room over HTTP and, on success, over the socket. One EventListener is registered
 * in initView and removed in onDestroy; it handles stream, room-presence, network and panel
 * events, starts streaming with a 20-second heartbeat, retries after a stream break, and keeps
 * onlineNum, nobleNum and the noble label in step. Ending the live waits for the server's reply,
 * and onDestroy sends the end request only if isFinishLive is still false.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.SystemSingleMessage;
import com.aldano.gamefy.logic.CameraLiveManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.LiveFinish;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.fragment.LiveChatFragment;
import com.aldano.gamefy.ui.fragment.LiveFinishFragment;
import com.aldano.gamefy.ui.fragment.LivePreviewFragment;
import com.aldano.gamefy.ui.fragment.LiveScreenNobleFragment;
import com.aldano.gamefy.ui.fragment.LiveScreenRankFragment;
import com.aldano.gamefy.ui.dialog.LiveExitDialog;
import com.aldano.gamefy.ui.popup.DanmuInputPopup;
import com.aldano.gamefy.ui.popup.LiveSharePop;
import com.aldano.gamefy.ui.view.GiftAnimListView;
import com.aldano.gamefy.ui.view.GiftMarqueeView;
import com.aldano.gamefy.ui.widget.CameraPreviewFrameView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.SystemBarHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.library.widget.shape.RoundLinearLayout;
import com.aldano.socketlibrary.SocketUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the danmu popup's send listener through sendMessage. It is also the keyboard-toggle
 * listener passed to AndroidBug5497Workaround, though both keyboard callbacks are left empty.
 */
public class CameraLiveActivity extends BaseActivity implements DanmuInputPopup.OnMessageSendListener, AndroidBug5497Workaround.OnKeyboardToggleListener
{
    private static final String TAG = "CameraLiveActivity";
    private CameraPreviewFrameView camera_view;
    private FrameLayout fl_container;
    private RelativeLayout rl_live;
    private FrameLayout fl_chat;

    private RoundLinearLayout ll_user;
    private RoundedImageView iv_avatar;
    private TextView tv_nick;
    private TextView tv_noble_num;
    private ImageButton ib_finish, ib_message, ib_share, ib_live_switch, ib_mute;
    private LinearLayout ll_noble;
    private RoundLinearLayout ll_rank;

    private RelativeLayout rl_bottom, rl_input;
    private LinearLayout ll_bottom_action;
    private EditText et_input;
    private ImageButton ib_send;

    private GiftMarqueeView marquee_view;
    private GiftAnimListView gift_anim_view;

    private boolean isPort;
    private LiveChatFragment chatFragment;
    private LivePreviewFragment previewFragment;
    private LiveScreenRankFragment rankFragment;
    private LiveScreenNobleFragment nobleFragment;
    /**
     * Heartbeat timer. pingHeart creates it at most once, and it is cancelled in finishLive on
     * success and again in onDestroy.
     */
    private Timer timer;
    /**
     * Starts empty and is overwritten in initView with the logged-in user's uid. endLive sends
     * this value as the anchor, so the broadcaster is the current user.
     */
    private String anchorUid = "";
    /**
     * Read in initView from the "roomid" extra that start() writes. Every room API and socket call
     * here uses it.
     */
    private String roomId;
    /**
     * Holds the current mute state. It only flips when a tap on ib_mute happens while streaming
     * has started, and the icon and toast follow it.
     */
    private boolean isMute = false;
    /**
     * Becomes true only after the server confirms the end in finishLive. Once set, it stops
     * reconnect retries and network toasts, lets the back key finish without the exit dialog, and
     * makes onDestroy skip the end request.
     */
    private boolean isFinishLive = false;
    private boolean isAdmin = false;        //是否是管理员、超管
    private DanmuInputPopup inputPop;
    private boolean hasInnerRoom = false;   //是否已经发送了进入直播间消息
    /**
     * Seeded from the innerRoom response, then moved up or down by presence events. Decrements
     * stop at zero.
     */
    private int onlineNum = 0;
    /**
     * Seeded the same way as onlineNum. It is shown in tv_noble_num as "(n)" and pushed to
     * nobleFragment whenever it changes; zero clears the label instead of showing "(0)".
     */
    private int nobleNum = 0;

    private int maxInputCount = 20;    //限定的输入字数


    /**
     * The "roomid" key must match the one read in initView. If the extra is missing, roomId ends
     * up null.
     */
    public static void start(Context context, String roomId) {
        Intent intent = new Intent(context, CameraLiveActivity.class);
        intent.putExtra("roomid", roomId);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        SystemBarHelper.immersiveStatusBar(this);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // The screen stays on for the whole broadcast. initOrientation must run here because
        // getLayoutId reads isPort; before it runs, isPort is false and the landscape layout would
        // be chosen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initOrientation();
    }

    @Override
    protected int getLayoutId() {
        return isPort ? R.layout.activity_camera_live_port : R.layout.activity_camera_live_land;
    }

    @Override
    public void initView() {
        camera_view = (CameraPreviewFrameView) findViewById(R.id.camera_view);
        fl_container = (FrameLayout) findViewById(R.id.fl_container);
        rl_live = (RelativeLayout) findViewById(R.id.rl_live);
        fl_chat = (FrameLayout) findViewById(R.id.fl_chat);
        ll_user = (RoundLinearLayout) findViewById(R.id.ll_user);
        iv_avatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_noble_num = (TextView) findViewById(R.id.tv_noble_num);
        ib_finish = (ImageButton) findViewById(R.id.ib_finish);
        ib_message = (ImageButton) findViewById(R.id.ib_message);
        ib_share = (ImageButton) findViewById(R.id.ib_share);
        ib_live_switch = (ImageButton) findViewById(R.id.ib_live_switch);
        ib_mute = (ImageButton) findViewById(R.id.ib_mute);
        ll_noble = (LinearLayout) findViewById(R.id.ll_noble);
        ll_rank = (RoundLinearLayout) findViewById(R.id.ll_rank);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rl_input = (RelativeLayout) findViewById(R.id.rl_input);
        ll_bottom_action = (LinearLayout) findViewById(R.id.ll_bottom_action);
        et_input = (EditText) findViewById(R.id.et_input);
        ib_send = (ImageButton) findViewById(R.id.ib_send);
        marquee_view = (GiftMarqueeView) findViewById(R.id.marquee_view);
        gift_anim_view = (GiftAnimListView) findViewById(R.id.gift_anim_view);

        ll_user.setOnClickListener(this);
        ib_finish.setOnClickListener(this);
        ib_message.setOnClickListener(this);
        ib_share.setOnClickListener(this);
        ib_live_switch.setOnClickListener(this);
        ib_mute.setOnClickListener(this);
        ll_noble.setOnClickListener(this);
        ll_rank.setOnClickListener(this);
        ib_send.setOnClickListener(this);

        setSwipeBackEnable(false);
        AndroidBug5497Workaround.assistActivity(this, this);
        // Trims the input when it grows past maxInputCount and the cursor is not at position 0. It
        // deletes from one character before the selection start through the selection end, puts
        // the cursor back and shows a toast naming the limit.
        et_input.addTextChangedListener(new TextWatcher() {

            private CharSequence previousText;
            private int selectionStart, selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = et_input.getSelectionStart();
                selectionEnd = et_input.getSelectionEnd();
                int max = maxInputCount - previousText.length();
                // The non-zero checks on both selection ends keep selectionStart - 1 from going
                // negative in delete. For example, with a limit of 20, 21 characters and the
                // cursor at the end (start = end = 21), the span delete(20, 21) removes the 21st
                // character.
                if (previousText.length() > maxInputCount && selectionStart != 0 && selectionEnd != 0) {
                    if (selectionEnd - selectionStart > 0 && (selectionEnd - selectionStart) > (max + 1)) {
                        selectionEnd = selectionStart + max;
                    }
                    s.delete(selectionStart - 1, selectionEnd);

                    int tempSelection = selectionStart;
                    et_input.setSelection(tempSelection);

                    ToastUtils.showToast(GamefyApp.getFormattedString(R.string.input_danmu_max_toast, maxInputCount));
                }
            }
        });

        // The IME send key does the same as ib_send: it passes the current text to the chat
        // fragment and hides the keyboard. Returning true for every action id marks each editor
        // action as handled.
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        if (chatFragment != null) {
                            chatFragment.sendChat(et_input.getText().toString());
                            SoftInputUtils.hideSoftInput(et_input);
                        }
                        break;
                }
                return true;
            }
        });
        // The broadcaster is always the logged-in user, so the anchor uid is taken from
        // UserManager, not from the intent.
        anchorUid = UserManager.ins().getUid();
        roomId = getIntent().getStringExtra("roomid");
        // One listener is registered for all of these event ids. onDestroy removes exactly the
        // same eleven ids, so this list and that one must stay paired.
        EventManager.ins().registListener(65537, eventListener);
        EventManager.ins().registListener(65539, eventListener);
        EventManager.ins().registListener(65540, eventListener);
        EventManager.ins().registListener(65538, eventListener);
        EventManager.ins().registListener(393314, eventListener);
        EventManager.ins().registListener(393315, eventListener);
        EventManager.ins().registListener(4101, eventListener);
        EventManager.ins().registListener(65542, eventListener);
        EventManager.ins().registListener(65541, eventListener);
        EventManager.ins().registListener(28706, eventListener);
        EventManager.ins().registListener(393304, eventListener);
    }

    /**
     * Dispatches on the event type; ids that have no case fall through the switch and do nothing.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int type, int arg1, int arg2, Object obj) {
            switch (type) {
                case 65537://推流成功
                    // Streaming starts only when this event arrives. pingHeart creates its timer
                    // at most once, so repeated events do not stack heartbeats.
                    CameraLiveManager.ins().startStreaming();
                    pingHeart();
                    break;
                case 65539://断流 重连
                    if (!isFinishLive) {
                        showLoadingDialog("推流中断重连中...");
                        // Each event schedules one retry 2000 ms later through a WeakHandler. The
                        // loading dialog stays up until the 65540 event hides it.
                        new WeakHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CameraLiveManager.ins().startStreaming();
                            }
                        }, 2000);
                    }
                    break;
                case 65540://重连成功
                    hideLoadingDialog();
                    break;
                case 65538://关闭排行、贵族面板
                    // Closes whichever of the two panels is visible; both share fl_container.
                    if (rankFragment != null && rankFragment.isVisible(CameraLiveActivity.this)) {
                        closeRankFragment();
                    }
                    if (nobleFragment != null && nobleFragment.isVisible(CameraLiveActivity.this)) {
                        closeNobleFragment();
                    }
                    break;
                case 393314:    //进入直播间
                    if (obj != null) {
                        SystemSingleMessage message = (SystemSingleMessage) obj;
                        // Entries whose uid equals the current user's are skipped, so the
                        // broadcaster never counts itself as a viewer or a noble.
                        if (message.getBody() != null && !TextUtils.equals(message.getBody().getUid(), UserManager.ins().getUid())) {
                            onlineNum++;
                            if (!TextUtils.isEmpty(message.getBody().getNoble())) {
                                nobleNum++;
                                tv_noble_num.setText("(" + nobleNum + ")");
                                if (nobleFragment != null) {
                                    nobleFragment.setNobleNum(nobleNum);
                                }
                            }
                        }
                    }
                    break;
                case 393315:
                    if (obj != null) {
                        SystemSingleMessage message = (SystemSingleMessage) obj;
                        if (message.getBody() != null) {
                            // Both counters stop at zero. For example, nobleNum 1 becomes 0 and
                            // the label is cleared, while nobleNum 0 stays 0.
                            onlineNum = onlineNum == 0 ? 0 : onlineNum - 1;
                            if (!TextUtils.isEmpty(message.getBody().getNoble())) {
                                nobleNum = nobleNum == 0 ? 0 : nobleNum - 1;
                                if (nobleNum == 0) {
                                    tv_noble_num.setText("");
                                } else if (nobleNum > 0) {
                                    tv_noble_num.setText("(" + nobleNum + ")");
                                }
                                if (nobleFragment != null) {
                                    nobleFragment.setNobleNum(nobleNum);
                                }
                            }
                        }
                    }
                    break;
                case 4101://用户网络变化
                    if (!isFinishLive) {
                        // A network type of 0 gets a centred toast. A mobile connection gets the
                        // traffic toast, and any other network shows nothing.
                        if (NetUtils.getNetWorkType(CameraLiveActivity.this) == 0) {
                            ToastUtils.showCenterToast("网络异常，推流中断");
                        } else if (NetUtils.isMobile(CameraLiveActivity.this)) {
                            ToastUtils.showToast(getString(R.string.dialog_net_traffic_live_desc));
                        }
                    }
                    break;
                case 65542://切换摄像头
                    // Does the same as tapping ib_live_switch.
                    CameraLiveManager.ins().switchCamera();
                    break;
                case 28706:    //贵族数量
                    if (obj != null) {
                        // The cast needs an Integer payload. A negative value updates the field
                        // and fragment but leaves the label text unchanged.
                        nobleNum = (int) obj;
                        if (nobleNum == 0) {
                            tv_noble_num.setText("");
                        } else if (nobleNum > 0) {
                            tv_noble_num.setText("(" + nobleNum + ")");
                        }
                        if (nobleFragment != null) {
                            nobleFragment.setNobleNum(nobleNum);
                        }
                    }
                    break;

            }
        }
    };

    @Override
    public void initData() {
        // The stream is initialised on camera_view before startLiveClick joins the room. The
        // avatar falls back to ic_def_avatar.
        CameraLiveManager.ins().initStream(this, camera_view);
        ImageLoader.getInstance().displayImage(this, UserManager.ins().getAvatar(), R.drawable.ic_def_avatar, iv_avatar);
        tv_nick.setText(UserManager.ins().getName());
        startLiveClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards lifecycle changes to the stream manager so the camera follows the activity's
        // visibility.
        CameraLiveManager.ins().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraLiveManager.ins().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with TAG, whose value is the same string. endLive and
        // exitRoom then send fresh requests.
        HttpUtils.ins().cancelTag("CameraLiveActivity");
        endLive();
        exitRoom();
        if (timer != null) {
            timer.cancel();
        }
        // Runs after the heartbeat timer is cancelled, so no ping fires for a stream that has been
        // torn down.
        CameraLiveManager.ins().destory();
        EventManager.ins().removeListener(65537, eventListener);
        EventManager.ins().removeListener(65539, eventListener);
        EventManager.ins().removeListener(65540, eventListener);
        EventManager.ins().removeListener(65538, eventListener);
        EventManager.ins().removeListener(393314, eventListener);
        EventManager.ins().removeListener(393315, eventListener);
        EventManager.ins().removeListener(4101, eventListener);
        EventManager.ins().removeListener(65542, eventListener);
        EventManager.ins().removeListener(65541, eventListener);
        EventManager.ins().removeListener(28706, eventListener);
        EventManager.ins().removeListener(393304, eventListener);
    }

    @Override
    public void onBackPressed() {

        // Back presses undo one layer at a time. In portrait, the first press closes the input bar
        // and restores the action bar. The next presses close an open rank or noble panel, then
        // ask to end the live. Only after the live is finished, or when rl_live is hidden, does
        // the activity close.
        if (isPort && rl_input.isShown()) {
            rl_input.setVisibility(View.GONE);
            ll_bottom_action.setVisibility(View.VISIBLE);

        } else if (!isPort && rl_bottom.isShown()) {
            rl_bottom.setVisibility(View.GONE);
        } else if (rankFragment != null && rankFragment.isVisible(this)) {
            closeRankFragment();
        } else if (nobleFragment != null && nobleFragment.isVisible(this)) {
            closeNobleFragment();
        } else if (!isFinishLive && rl_live.isShown()) {
            showExitDialog();
        } else {
            EventManager.ins().removeListener(393304, eventListener);
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result on to the UMeng share API so share flows started from LiveSharePop get
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_message:
                // Builds a new popup on each tap; sendMessage receives its text.
                inputPop = new DanmuInputPopup(this);
                inputPop.setListener(this);
                inputPop.showAtBottom(getWindow().getDecorView());
                inputPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (isPort) {
                            ll_bottom_action.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // In portrait, the action bar is hidden while the popup is open and brought back
                // by the dismiss listener. Landscape leaves it untouched.
                if (isPort) {
                    ll_bottom_action.setVisibility(View.GONE);
                }
                break;
            case R.id.ib_share:    //分享
                LiveSharePop sharePop = new LiveSharePop(this, LiveSharePop.ShareFrom.SCREEN_LIVE, "分享给朋友");
                // The share text uses the user's name and roomId, the avatar serves as both
                // images, and the link comes from ServerAddressManager with roomId.
                sharePop.setShareContent(getString(R.string.share_live_title)
                        , getString(R.string.share_live_desc, UserManager.ins().getName(), roomId)
                        , ""
                        , UserManager.ins().getAvatar(), UserManager.ins().getAvatar()
                        , ServerAddressManager.getLiveShareUrl(roomId, 0));
                sharePop.showWithMask(false);
                sharePop.setShareListener(new LiveSharePop.OnShareSuccessListener() {
                    @Override
                    public void onShareSuccess() {
                        // After a successful share, the server is told about it and the reply is
                        // ignored.
                        API_Live.ins().liveShare(TAG, UserManager.ins().getUid(), roomId, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int flag, boolean netState) {
                                return false;
                            }
                        });
                    }
                });
                break;
            case R.id.ib_live_switch:
                CameraLiveManager.ins().switchCamera();
                break;
            case R.id.ib_mute:
                // Taps before streaming has started do nothing, so isMute and the icon can't drift
                // from the stream's real state.
                if (CameraLiveManager.ins().isStartStreaming()) {
                    isMute = !isMute;
                    CameraLiveManager.ins().mute(isMute);
                    if (isMute) {
                        ib_mute.setImageResource(R.drawable.ic_camera_live_mute_yes);
                        ToastUtils.showCenterToast("已关闭声音");
                    } else {
                        ib_mute.setImageResource(R.drawable.ic_camera_live_mute_no);
                        ToastUtils.showCenterToast("已开启声音");
                    }
                }
                break;
            case R.id.ib_finish:
                // Opens the same confirmation the back key shows while live.
                showExitDialog();
                break;
            case R.id.ll_noble:
                // Toggles the panel; an existing fragment instance is reused.
                if (nobleFragment != null && nobleFragment.isVisible(this)) {
                    closeNobleFragment();
                } else {
                    showNobleFragment();
                }
                break;
            case R.id.ll_rank:
                if (rankFragment != null && rankFragment.isVisible(this)) {
                    closeRankFragment();
                } else {
                    showRankFragment();
                }
                break;
            case R.id.ib_send:
                // Sends whatever is in et_input through the chat fragment; nothing is sent if the
                // fragment was never created.
                if (chatFragment != null) {
                    String msg = et_input.getText().toString();
                    if (chatFragment != null) {
                        chatFragment.sendChat(msg);
                        SoftInputUtils.hideSoftInput(et_input);
                    }
                }
                break;
        }
    }

    @Override
    public void sendMessage(String msg) {
        if (chatFragment != null) {
            if (chatFragment != null) {
                chatFragment.sendChat(msg);
                if (inputPop != null) {
                    inputPop.clearInput();
                }
            }
        }
    }

    @Override
    public void onKeyboardShown(int keyboradHeight) {
        //屏蔽此页面对键盘输入的监测
    }

    @Override
    public void onKeyboardClosed() {
        //屏蔽此页面对键盘输入的监测
    }


    private void startLiveClick() {
        // Making rl_live visible is what lets the back key show the exit dialog. The chat fragment
        // gets roomId and the shared views before it is added to fl_chat, and innerRoom then joins
        // the room.
        rl_live.setVisibility(View.VISIBLE);
        FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
        chatFragment = LiveChatFragment.newInstance(roomId, true);
        chatFragment.bindInput(et_input);
        chatFragment.setMarqueeView(marquee_view);
        chatFragment.setGiftAnimView(gift_anim_view);
        bt.add(R.id.fl_chat, chatFragment);
        bt.commitAllowingStateLoss();
        innerRoom();
    }

    /**
     * Pauses gift marquee scrolling; it does nothing if initView has not yet found the view.
     */
    public void stopMarquee() {
        if (marquee_view != null) {
            marquee_view.pause();
        }
    }

    private void initOrientation() {
        // A direction value of 1 means portrait; any other value locks landscape.
        isPort = CameraLiveManager.ins().getDirection() == 1;
        if (isPort) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void showRankFragment() {
        // Created once per activity and reused on later opens.
        if (rankFragment == null) {
            rankFragment = LiveScreenRankFragment.newInstance(roomId);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
        // replace drops whatever fl_container holds, so the rank and noble panels never show
        // together. The commit is allowed after state loss.
        fragmentTransaction.replace(R.id.fl_container, rankFragment).commitAllowingStateLoss();
    }

    private void closeRankFragment() {
        if (rankFragment != null && rankFragment.isVisible(this)) {
            // The slide-out runs by hand and the fragment is removed in onAnimationEnd, so the
            // view animates away before it is detached. The isVisible check guards getView against
            // a missing view.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.current_to_bottom);
            animation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            getSupportFragmentManager().beginTransaction().remove(rankFragment).commitAllowingStateLoss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    }
            );
            rankFragment.getView().startAnimation(animation);
        }
    }

    private void showNobleFragment() {
        if (nobleFragment == null) {
            // A new panel gets the current count, and a reused one is updated first, so the count
            // it shows matches nobleNum.
            nobleFragment = LiveScreenNobleFragment.newInstance(roomId, nobleNum);
        } else {
            nobleFragment.setNobleNum(nobleNum);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
        fragmentTransaction.replace(R.id.fl_container, nobleFragment).commitAllowingStateLoss();
    }

    private void closeNobleFragment() {
        if (nobleFragment != null && nobleFragment.isVisible(this)) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.current_to_bottom);
            animation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            getSupportFragmentManager().beginTransaction().remove(nobleFragment).commitAllowingStateLoss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    }
            );
            nobleFragment.getView().startAnimation(animation);
        }
    }


    /**
     * OK calls finishLive, which keeps the stream running until the server confirms. Cancel only
     * dismisses the dialog.
     */
    private void showExitDialog() {
        LiveExitDialog normalDialog = new LiveExitDialog(this);
        normalDialog.setTextDes("结束直播？");
        normalDialog.setButton1(getString(R.string.action_ok), new LiveExitDialog.ExitButtonListener() {
            @Override
            public void onClick(View view, LiveExitDialog dialog) {
                finishLive();
                dialog.dismiss();
            }
        });
        normalDialog.setButton2(getString(R.string.action_cancel), new LiveExitDialog.ExitButtonListener() {
            @Override
            public void onClick(View view, LiveExitDialog dialog) {
                dialog.dismiss();
            }
        });
        normalDialog.show();
    }


    /**
     * 结束整个直播
     */
    private void finishLive() {
        // The loading dialog is hidden on both the success and the error path.
        showLoadingDialog("数据统计中...");
        API_Live.ins().endLive(TAG, UserManager.ins().getUid(), roomId, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int flag, boolean netState) {
                hideLoadingDialog();
                if (errno == 200 && response != null) {
                    // Set first, so a stream break after this point triggers no reconnect, and
                    // onDestroy's endLive becomes a no-op.
                    isFinishLive = true;
                    CameraLiveManager.ins().stopStreaming();
                    exitRoom();
                    if (chatFragment != null) {
                        chatFragment.clearNotification();
                    }
                    // The whole response is parsed into LiveFinish for the summary screen.
                    LiveFinish finishEntry = new Gson().fromJson(response.toString(), LiveFinish.class);

                    // The summary is shown in portrait, so a landscape broadcast is rotated back
                    // first.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                    // Replacing fl_container also removes any open rank or noble panel.
                    FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
                    LiveFinishFragment finishFragment = LiveFinishFragment.newInstance(finishEntry);
                    bt.replace(R.id.fl_container, finishFragment);
                    bt.commitAllowingStateLoss();

                    // The heartbeat timer is cancelled on this success path, and also in onDestroy.
                    if (timer != null) {
                        timer.cancel();
                    }
                } else {
                    // On failure the live keeps running and isFinishLive stays false, so the user
                    // can try ending it again.
                    ToastUtils.showCenterToast(errmsg);
                }
                return false;
            }
        });
    }

    /**
     * Sends the end request only if finishLive has not already succeeded. It uses anchorUid and
     * ignores the reply.
     */
    private void endLive() {
        if (!isFinishLive) {
            API_Live.ins().endLive(TAG, anchorUid, roomId, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int flag, boolean netState) {
                    return false;
                }
            });
        }
    }

    private void sendInnerRommMessage() {
        if (UserManager.ins().isLogin() && !hasInnerRoom) {
            hasInnerRoom = true;
            User user = UserManager.ins().loginUser;
            SocketUtil.getSocketUtil().innerRoomMessage(GamefyApp.getChannel(), roomId, UserManager.ins().getUid(), getSocketExtra(user.toSocketJson(isAdmin, true)));
        }
    }

    /**
     * Builds the socket envelope with "room_notice", biz_type 2 and cat_type 2, adding a "msg"
     * template with a %s placeholder into the caller's beanObj. Because the return sits in
     * finally, a string is returned even if a put throws, possibly missing later keys.
     */
    private String getSocketExtra(JSONObject beanObj) {
        JSONObject socketObj = new JSONObject();
        try {
            socketObj.put("msg_type", "room_notice");
            socketObj.put("biz_type", 2);
            socketObj.put("cat_type", 2);
            beanObj.put("msg", "欢迎 %s 来到本直播间");
            socketObj.put("body", beanObj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return socketObj.toString();
        }
    }

    private void innerRoom() {
        // The reply seeds onlineNum, nobleNum and isAdmin. The label is written only when nobleNum
        // is positive, so a count of 0 leaves it empty.
        API_Live.ins().innerRoom(TAG, roomId, GamefyApp.getToken(), 2, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int flag, boolean netState) {
                if (errno == 200 && response != null) {
                    onlineNum = response.optInt("onlineNum", 0);
                    nobleNum = response.optInt("nobleNum", 0);
                    isAdmin = response.optBoolean("roomAdminStatus");
                    String anchorId = response.optString("anchorid");
                    String title = response.optString("title");
                    String playUrl = response.optString("rtmpPlayUrl");

                    if (nobleNum > 0) {
                        tv_noble_num.setText("(" + nobleNum + ")");
                    }

                    if (chatFragment != null) {
                        // Tells the chat fragment whether this user holds room admin rights.
                        chatFragment.setAppointing(isAdmin);
                    }
                    // The socket enter message is sent only when the app is in the foreground, a
                    // token exists and a channel is open.
                    if (GamefyApp.foreground && !TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null) {
                        SocketUtil.getSocketUtil().enterRoomMessage(GamefyApp.getChannel(), roomId, GamefyApp.getToken(), GamefyApp.getToken());
                    }
                } else {
                    ToastUtils.showToast(errmsg);
                }

                return false;
            }
        });

    }

    /**
     * Removes the 393304 listener, then sends the HTTP exit with its reply ignored. The socket
     * exit is sent under the same foreground, token and channel conditions as the socket enter.
     */
    private void exitRoom() {
        EventManager.ins().removeListener(393304, eventListener);
        API_Live.ins().exitRoom("http", roomId, GamefyApp.getToken(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errno, String errmsg, int flag, boolean netState) {
                return false;
            }
        });
        if (!TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null && GamefyApp.foreground) {
            SocketUtil.getSocketUtil().exitRoomMessage(GamefyApp.getChannel(), roomId, GamefyApp.getToken());
        }
    }

    /**
     * The first ping goes out 1 s after the call and repeats every 20 s on the Timer's background
     * thread, for example at 1 s, 21 s and 41 s. Each ping sends the current uid and roomId and
     * ignores the reply.
     */
    private void pingHeart() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    API_Live.ins().pingHeart(TAG, UserManager.ins().getUid(), roomId, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int flag, boolean netState) {
                            return false;
                        }
                    });
                }
            }, 1000, 20000);
        }
    }

    NormalDialog warnDialog;

    private void showTrafficWarnDialog() {
        if (warnDialog == null || !warnDialog.isShowing()) {
            NormalDialog normalDialog = new NormalDialog(this);
            normalDialog.setPromptTitle(getString(R.string.dialog_net_traffic_title));
            normalDialog.setTextDes(getString(R.string.dialog_net_traffic_desc));
            normalDialog.setButton1(getString(R.string.dialog_net_traffic_stop), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View view, NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            normalDialog.setButton2(getString(R.string.dialog_net_traffic_play), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View view, NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            normalDialog.show();
        }
    }
}
