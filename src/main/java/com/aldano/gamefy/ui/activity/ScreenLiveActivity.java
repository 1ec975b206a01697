/*
 * Runs the anchor side of a screen-capture live room. Before the layout is inflated it picks
 * portrait or landscape from GameLiveManager's direction. It then wires the controls, attaches a
 * LiveChatFragment bound to the input box and gift marquee, and registers one EventListener for
 * ten event codes. initData prepares the stream and joins the room over HTTP, and the reply seeds
 * the viewer and noble counts before a socket enter message is sent. Events start or retry pushing
 * and keep the counts current; finishLive ends the live on the server, stops the stream and shows
 * a LiveFinishFragment. onDestroy cancels the heartbeat and tagged requests, ends the live if it
 * is still running, leaves the room and unregisters the listener.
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
import android.view.Gravity;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.SystemSingleMessage;
import com.aldano.gamefy.logic.GameLiveManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.LiveFinish;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.dialog.LiveExitDialog;
import com.aldano.gamefy.ui.fragment.LiveChatFragment;
import com.aldano.gamefy.ui.fragment.LiveFinishFragment;
import com.aldano.gamefy.ui.fragment.LiveScreenNobleFragment;
import com.aldano.gamefy.ui.fragment.LiveScreenRankFragment;
import com.aldano.gamefy.ui.popup.LiveSharePop;
import com.aldano.gamefy.ui.popup.NotifySettingPopup;
import com.aldano.gamefy.ui.view.GiftMarqueeView;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.shape.RoundLinearLayout;
import com.aldano.socketlibrary.SocketUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements NotifySettingPopup.OnMessageShieldListener so the popup built in showNotifyPopup can
 * call messageShield back with filter toggles; clicks from every view registered with this arrive
 * in onClick.
 */
public class ScreenLiveActivity extends BaseActivity implements NotifySettingPopup.OnMessageShieldListener {
    /**
     * 屏幕直播间  主播端
     */

    private TextView tv_game, tv_hot_count, tv_noble_num;
    /**
     * ib_microphone and ib_start swap their icons to show the current mute and pause state after
     * each toggle.
     */
    private ImageButton ib_finish, ib_share, ib_notify, ib_microphone, ib_start, ib_send;
    private FrameLayout fl_chat, fl_container;
    private LinearLayout ll_bottom, ll_noble;
    private RoundLinearLayout ll_rank;
    private GiftMarqueeView marquee_view;
    /**
     * The same EditText is handed to chatFragment through bindInput, and dispatchTouchEvent hides
     * its keyboard on touches outside ll_bottom.
     */
    private EditText et_input;

    /**
     * Created in initView and added to fl_chat; the keyboard send action and ib_send both send
     * through its sendChat.
     */
    private LiveChatFragment chatFragment;

    /**
     * Built on first show and then reused, so reopening keeps the same instance; it shares
     * fl_container with the noble and finish panels.
     */
    private LiveScreenRankFragment rankFragment;//排行榜
    private LiveScreenNobleFragment nobleFragment;//贵族榜
    private LiveFinishFragment finishFragment;

    /**
     * Tag for the live API requests, so HttpUtils.cancelTag(TAG) in onDestroy targets the requests
     * started with it.
     */
    private String TAG = "ScreenLiveActivity";
    /**
     * Set by initOrientation in onBeforeSetContentLayout and read by getLayoutId, so it must be
     * resolved before the layout is chosen.
     */
    private boolean isPort;
    private String roomId;
    /**
     * Taken from the logged-in user in initView and used by endLive when the activity is
     * destroyed.
     */
    private String anchorUid = "";
    private String gameName = "";

    /**
     * Heartbeat timer, created at most once by pingHeart and cancelled both in finishLive and in
     * onDestroy.
     */
    private Timer timer;

    /**
     * Flipped only while streaming, by the microphone button, and passed straight to
     * GameLiveManager.mute.
     */
    private boolean isMute = false;
    /**
     * Becomes true only after the server accepts endLive in finishLive; after that, back press
     * leaves directly, reconnect and network events are ignored, and onDestroy skips a second
     * endLive.
     */
    private boolean isFinishLive = false;
    /**
     * Filled from roomAdminStatus in the innerRoom reply and passed to chatFragment.setAppointing
     * and to the socket welcome body.
     */
    private boolean isAdmin = false;
    /**
     * Guards sendInnerRommMessage so the welcome socket message goes out at most once per activity
     * instance.
     */
    private boolean hasInnerRoom = false;
    private int maxInputCount = 20;//限制弹幕最多输入个数

    private int onlineNum = 0;//观看人数
    /**
     * Seeded by innerRoom, raised or lowered by join and leave events, and overwritten outright by
     * the Integer payload of event 28706.
     */
    private int nobleNum = 0;//贵族在线人数

    /**
     * Checked by showTrafficWarnDialog before a new dialog is built.
     */
    NormalDialog warnDialog;

    /**
     * The extra keys "roomid" and "gameName" must match the ones initView reads back.
     */
    public static void start(Context context, String pid, String gameName) {
        Intent starter = new Intent(context, ScreenLiveActivity.class);
        starter.putExtra("roomid", pid);
        starter.putExtra("gameName", gameName);
        context.startActivity(starter);
    }

    /**
     * Keeps the screen on for the whole broadcast and fixes orientation here, because getLayoutId
     * reads isPort to choose the layout.
     */
    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initOrientation();
    }

    @Override
    protected int getLayoutId() {
        return isPort ? R.layout.activity_screen_live_port : R.layout.activity_screen_live_land;
    }

    @Override
    protected void setStatusBar() {
        SystemBarHelper.immersiveStatusBar(this);
    }

    @Override
    public void initView() {
        tv_game = (TextView) findViewById(R.id.tv_game);
        tv_hot_count = (TextView) findViewById(R.id.tv_hot_count);
        tv_noble_num = (TextView) findViewById(R.id.tv_noble_num);
        ll_noble = (LinearLayout) findViewById(R.id.ll_noble);
        ll_rank = (RoundLinearLayout) findViewById(R.id.ll_rank);

        ib_finish = (ImageButton) findViewById(R.id.ib_finish);
        ib_share = (ImageButton) findViewById(R.id.ib_share);
        ib_notify = (ImageButton) findViewById(R.id.ib_notify);
        ib_microphone = (ImageButton) findViewById(R.id.ib_microphone);
        ib_start = (ImageButton) findViewById(R.id.ib_start);
        ib_send = (ImageButton) findViewById(R.id.ib_send);

        et_input = (EditText) findViewById(R.id.et_input);

        fl_chat = (FrameLayout) findViewById(R.id.fl_chat);
        fl_container = (FrameLayout) findViewById(R.id.fl_container);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        marquee_view = (GiftMarqueeView) findViewById(R.id.marquee_view);
        // The marquee starts running as soon as it is found; stopMarquee pauses it again in
        // onDestroy.
        marquee_view.resume();

        // Swipe-to-go-back is turned off, so leaving goes through onBackPressed or the finish
        // button, both of which route through the exit logic.
        setSwipeBackEnable(false);

        ll_noble.setOnClickListener(this);
        ll_rank.setOnClickListener(this);
        ib_finish.setOnClickListener(this);
        ib_share.setOnClickListener(this);
        ib_notify.setOnClickListener(this);
        ib_microphone.setOnClickListener(this);
        ib_start.setOnClickListener(this);
        ib_send.setOnClickListener(this);

        // Enforces maxInputCount on the danmu box: temp keeps the sequence seen before the edit,
        // and afterTextChanged trims when its length is over the limit.
        et_input.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = et_input.getSelectionStart();
                editEnd = et_input.getSelectionEnd();
                // limit is how many characters remain under the cap, which is negative once temp
                // is over it.
                int limit = maxInputCount - temp.length();
                // Trimming is skipped when the cursor or selection end is at position 0, since the
                // deletion below starts one character before editStart.
                if (temp.length() > maxInputCount  && editStart != 0 && editEnd != 0) {
                    if (editEnd - editStart > 0) {
                        // A selected range longer than limit+1 has its end pulled back to
                        // editStart+limit before the delete.
                        if(editEnd - editStart > limit+1){
                            editEnd = limit + editStart;
                        }
                    }
                    // Removes from one character before the cursor through editEnd, then places
                    // the cursor and shows the max-length toast with maxInputCount filled in.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    et_input.setSelection(tempSelection);
                    ToastUtils.showToast(GamefyApp.getFormattedString(R.string.input_danmu_max_toast,new Object[]{maxInputCount}));
                }
            }
        });

        // The keyboard's send action sends the same text as ib_send; returning true consumes every
        // editor action, not only IME_ACTION_SEND.
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        if (chatFragment != null) {
                            chatFragment.sendChat(et_input.getText().toString());
                        }
                        break;
                }
                return true;
            }
        });

        // The anchor is the current logged-in user, whose uid is later sent by endLive.
        anchorUid = UserManager.ins().getUid();

        roomId = getIntent().getStringExtra("roomid");
        gameName = getIntent().getStringExtra("gameName");

        // bindInput and setMarqueeView are called before the fragment is added, so it has its
        // input and marquee when it attaches.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        chatFragment = LiveChatFragment.newInstance(roomId, false);
        chatFragment.bindInput(et_input);
        chatFragment.setMarqueeView(marquee_view);
        transaction.add(R.id.fl_chat, chatFragment);
        transaction.commitAllowingStateLoss();

        // Each code registered here is removed again in onDestroy; 393304 is also removed earlier
        // by exitRoom and by onBackPressed once the live has finished.
        EventManager.ins().registListener(65537, eventListener);
        EventManager.ins().registListener(65539, eventListener);
        EventManager.ins().registListener(65540, eventListener);
        EventManager.ins().registListener(65538, eventListener);
        EventManager.ins().registListener(393314, eventListener);
        EventManager.ins().registListener(393315, eventListener);
        EventManager.ins().registListener(4101, eventListener);
        EventManager.ins().registListener(65543, eventListener);
        EventManager.ins().registListener(28706, eventListener);
        EventManager.ins().registListener(393304, eventListener);
    }

    @Override
    public void initData() {
        // Only prepares the stream; pushing itself starts when event 65537 arrives. innerRoom then
        // joins the room over HTTP.
        GameLiveManager.ins().initStream(this);
        innerRoom();
        tv_game.setText(gameName);
        // Shows a fixed figure until the innerRoom reply overwrites it with onlineNum.
        tv_hot_count.setText(StringUtil.formatNumber(this,123456L));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Order matters: the timer and marquee stop first, tagged requests are cancelled, and only
     * then is endLive issued (skipped when already finished) so that new request is not hit by the
     * cancel; the room is left before the stream manager is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        stopMarquee();
        HttpUtils.ins().cancelTag(TAG);
        endLive();
        exitRoom();
        GameLiveManager.ins().destory();

        EventManager.ins().removeListener(65537, eventListener);
        EventManager.ins().removeListener(65539, eventListener);
        EventManager.ins().removeListener(65540, eventListener);
        EventManager.ins().removeListener(65538, eventListener);
        EventManager.ins().removeListener(393314, eventListener);
        EventManager.ins().removeListener(393315, eventListener);
        EventManager.ins().removeListener(4101, eventListener);
        EventManager.ins().removeListener(65543, eventListener);
        EventManager.ins().removeListener(28706, eventListener);
        EventManager.ins().removeListener(393304, eventListener);
    }

    /**
     * The back key first closes an open overlay, checking rank before noble, and only then either
     * leaves after a finished live or asks whether to end it.
     */
    @Override
    public void onBackPressed() {
        if (rankFragment != null && rankFragment.isVisible(this)) {
            closeRankFragment();
        } else if (nobleFragment != null && nobleFragment.isVisible(this)) {
            closeNobleFragment();
        } else {
            if (isFinishLive) {
                EventManager.ins().removeListener(393304, eventListener);
                super.onBackPressed();
            } else {
                showExitDialog();
            }
        }
    }

    /**
     * Any touch-down outside the bottom input bar hides the keyboard; the event is still
     * dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!ViewUtil.isInsideView(ev, ll_bottom)) {
                SoftInputUtils.hideSoftInput(et_input);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_finish:
                showExitDialog();
                break;
            case R.id.ib_notify:
                showNotifyPopup();
                break;
            case R.id.ib_share:
                // The share popup gets the live title, a description built from the user's name
                // and roomId, the avatar for both images, and a share URL built from roomId.
                LiveSharePop sharePop = new LiveSharePop(this, LiveSharePop.ShareFrom.SCREEN_LIVE,"分享给朋友");
                sharePop.setShareContent(getString(R.string.share_live_title),
                        getString(R.string.share_live_desc, UserManager.ins().getName(),roomId),
                        "",
                        UserManager.ins().getAvatar(),
                        UserManager.ins().getAvatar(),
                        ServerAddressManager.getLiveShareUrl(roomId, 1));
                sharePop.showWithMask(false);
                // After a successful share the server is told through liveShare; its response is
                // ignored.
                sharePop.setShareListener(new LiveSharePop.OnShareSuccessListener() {
                    @Override
                    public void onShareSuccess() {
                        API_Live.ins().liveShare(TAG, UserManager.ins().getUid(), roomId, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int ret, boolean fromCache) {
                                return false;
                            }
                        });
                    }
                });
                break;
            // Rank and noble buttons toggle their panel: close it if visible, otherwise show it.
            case R.id.ll_rank:
                if (rankFragment != null && rankFragment.isVisible(this)) {
                    closeRankFragment();
                } else {
                    showRankFragment();
                }
                break;
            case R.id.ll_noble:
                if (nobleFragment != null && nobleFragment.isVisible(this)) {
                    closeNobleFragment();
                } else {
                    showNobleFragment();
                }
                break;
            case R.id.ib_send:
                String content = et_input.getText().toString();
                if (chatFragment != null) {
                    chatFragment.sendChat(content);
                }
                break;
            case R.id.ib_microphone:
                // Mute toggling only works while streaming; outside that, taps are ignored and
                // isMute is left unchanged.
                if (GameLiveManager.ins().isStartStreaming()) {
                    isMute = !isMute;
                    GameLiveManager.ins().mute(isMute);
                    if (isMute) {
                        ib_microphone.setImageResource(R.drawable.ic_live_microphone_close);
                        ToastUtils.showMessage("已关闭声音");
                    } else {
                        ib_microphone.setImageResource(R.drawable.ic_live_microphone_open);
                        ToastUtils.showMessage("已开启声音");
                    }
                }
                break;
            case R.id.ib_start:
                // togglePictureStreaming runs first, and isPauseStreaming is read afterwards, so
                // the icon reflects the new state: paused shows the start icon, running shows the
                // pause icon.
                if (GameLiveManager.ins().isStartStreaming()) {
                    GameLiveManager.ins().togglePictureStreaming();
                    if (GameLiveManager.ins().isPauseStreaming()) {
                        ib_start.setImageResource(R.drawable.ic_live_start);
                        ToastUtils.showMessage("已暂停直播，观众看不到你的手机画面啦");
                    } else {
                        ib_start.setImageResource(R.drawable.ic_live_pause);
                        ToastUtils.showMessage("继续直播~观众可以看到你的手机画面啦");
                    }
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so share flows returning from another app can finish
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * messageType 0 is danmu, 1 gifts and 2 system notices; isShield goes straight into the
     * matching setShow call, so true makes the toast report the type as turned on.
     */
    @Override
    public void messageShield(int messageType, boolean isShield) {
        if (messageType == 0) {
            GameLiveManager.ins().setShowDanmu(isShield);
            if (GameLiveManager.ins().isShowDanmu()) {
                ToastUtils.showMessage("弹幕已开启");
            } else {
                ToastUtils.showMessage("弹幕已屏蔽");
            }
        } else if (messageType == 1) {
            GameLiveManager.ins().setShowGift(isShield);
            if (GameLiveManager.ins().isShowGift()) {
                ToastUtils.showMessage("礼物已开启");
            } else {
                ToastUtils.showMessage("礼物已屏蔽");
            }
        } else if (messageType == 2) {
            GameLiveManager.ins().setShowSystem(isShield);
            if (GameLiveManager.ins().isShowSystem()) {
                ToastUtils.showMessage("系统通知已开启");
            } else {
                ToastUtils.showMessage("系统通知已屏蔽");
            }
        }
    }

    /**
     * A single listener instance is registered for every code so removeListener can match it
     * later.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            switch (what) {
                case 65537:
                    // Starts pushing the stream and the server heartbeat together.
                    GameLiveManager.ins().startStreaming();
                    pingHeart();
                    break;
                // Ignored once finished; otherwise shows a loading dialog and retries
                // startStreaming after 2000 ms, and the loading dialog is hidden when 65540
                // arrives.
                case 65539:
                    if (isFinishLive) {
                        return;
                    }
                    showLoadingDialog("推流中断重连中...");
                    WeakHandler weakHandler = new WeakHandler();
                    weakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GameLiveManager.ins().startStreaming();
                        }
                    }, 2000);
                    break;
                case 65540:
                    hideLoadingDialog();
                    break;
                case 4101:
                    if (isFinishLive) {
                        return;
                    }
                    // A network type of 0 reports that pushing stopped; on a mobile connection the
                    // traffic warning text is shown instead.
                    if (NetUtils.getNetWorkType(ScreenLiveActivity.this) == 0) {
                        ToastUtils.showMessage("网络异常，推流中断");
                    } else {
                        if (NetUtils.isMobile(ScreenLiveActivity.this)) {
                            ToastUtils.showToast(getString(R.string.dialog_net_traffic_live_desc));
                        }
                    }
                    break;
                case 65543://直播间退出
                    // Runs the same server end-of-live path as confirming the exit dialog.
                    finishLive();
                    break;
                case 393314:
                    SystemSingleMessage message = (SystemSingleMessage) obj;
                    if (message != null && message.getBody() != null) {
                        // Join events from the anchor's own uid are not counted; others add one
                        // viewer, and one noble as well when the noble field is non-empty.
                        if (!TextUtils.equals(message.getBody().getUid(), UserManager.ins().getUid())) {
                            onlineNum += 1;
                            tv_hot_count.setText(StringUtil.formatNumber(ScreenLiveActivity.this,onlineNum));
                            if (!TextUtils.isEmpty(message.getBody().getNoble())) {
                                nobleNum += 1;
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
                        SystemSingleMessage exitMessage = (SystemSingleMessage) obj;
                        if (exitMessage.getBody() != null) {
                            // Both counts are clamped at zero; for example nobleNum 1 becomes 0
                            // and the label is cleared rather than showing "(0)".
                            onlineNum = (onlineNum == 0 ? 0 : onlineNum - 1);
                            tv_hot_count.setText(StringUtil.formatNumber(ScreenLiveActivity.this,onlineNum));
                            if (!TextUtils.isEmpty(exitMessage.getBody().getNoble())) {
                                nobleNum = (nobleNum == 0 ? 0 : nobleNum - 1);
                                if (nobleNum == 0) {
                                    tv_noble_num.setText("");
                                } else {
                                    if (nobleNum > 0) {
                                        tv_noble_num.setText("(" + nobleNum + ")");
                                    }
                                }
                                if (nobleFragment != null) {
                                    nobleFragment.setNobleNum(nobleNum);
                                }
                            }
                        }
                    }
                    break;
                case 65538:
                    // Closes whichever overlay panels are open; either, both or none may be.
                    if (rankFragment != null && rankFragment.isVisible(ScreenLiveActivity.this)) {
                        closeRankFragment();
                    }
                    if (nobleFragment != null && nobleFragment.isVisible(ScreenLiveActivity.this)) {
                        closeNobleFragment();
                    }
                    break;
                case 28706:
                    if (obj != null) {
                        // The payload replaces the local noble count instead of adjusting it; a
                        // negative value leaves the label as it was but still reaches
                        // nobleFragment.
                        nobleNum = (Integer) obj;
                        if (nobleNum == 0) {
                            tv_noble_num.setText("");
                        } else {
                            if (nobleNum > 0) {
                                tv_noble_num.setText("(" + nobleNum + ")");
                            }
                        }
                        if (nobleFragment != null) {
                            nobleFragment.setNobleNum(nobleNum);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Both marquee methods do nothing while marquee_view has not been found yet.
     */
    public void startMarquee() {
        if (marquee_view != null) {
            marquee_view.resume();
        }
    }

    public void stopMarquee() {
        if (marquee_view != null) {
            marquee_view.pause();
        }
    }

    private void initOrientation() {
        // Direction 1 means portrait; any other value falls back to landscape.
        isPort = GameLiveManager.ins().getDirection() == 1;
        if (isPort) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * replace swaps out whatever sits in fl_container, so opening ranks removes the noble panel;
     * the custom animations slide it in from the bottom.
     */
    private void showRankFragment() {
        if (rankFragment == null) {
            rankFragment = LiveScreenRankFragment.newInstance(roomId);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
        transaction.replace(R.id.fl_container, rankFragment).commitAllowingStateLoss();
    }

    /**
     * The removal has no transaction animation, so the slide-out is played on the fragment's view
     * and the fragment is removed only when the animation ends.
     */
    private void closeRankFragment() {
        if (rankFragment != null && rankFragment.isVisible(this)) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.current_to_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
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
            });
            rankFragment.getView().startAnimation(animation);
        }
    }

    /**
     * A new noble panel receives the current nobleNum at creation, and a reused one gets it
     * through setNobleNum before being shown again.
     */
    private void showNobleFragment() {
        if (nobleFragment == null) {
            nobleFragment = LiveScreenNobleFragment.newInstance(roomId, nobleNum);
        } else {
            nobleFragment.setNobleNum(nobleNum);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
        transaction.replace(R.id.fl_container, nobleFragment).commitAllowingStateLoss();
    }

    /**
     * Same pattern as closeRankFragment: play the slide-out, then remove the fragment when it
     * ends.
     */
    private void closeNobleFragment() {
        if (nobleFragment != null && nobleFragment.isVisible(this)) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.current_to_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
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
            });
            nobleFragment.getView().startAnimation(animation);
        }
    }

    /**
     * Anchors the popup at bottom-left: x is the button's left edge minus 30dp, and y is the
     * distance from the screen bottom to the button's top, e.g. screen height 1920 and button top
     * 1800 give y = 120, so the popup's bottom sits at the button's top.
     */
    private void showNotifyPopup() {
        NotifySettingPopup notifySettingPopup = new NotifySettingPopup(this);
        notifySettingPopup.setListener(this);
        int[] location = new int[2];
        ib_notify.getLocationInWindow(location);
        int x = location[0] - PhoneUtil.dip2px(this, 30.0F);
        int y = GamefyApp.getScreenHeight() - location[1];
        notifySettingPopup.showAtLocation(ib_notify, Gravity.BOTTOM | Gravity.LEFT, x, y);
    }

    /**
     * Confirm runs finishLive and closes the dialog; cancel only closes it, leaving the live
     * running.
     */
    private void showExitDialog() {
        LiveExitDialog dialog = new LiveExitDialog(this);
        dialog.setTextDes("结束直播？");
        dialog.setButton1(getString(R.string.action_ok), new LiveExitDialog.ExitButtonListener() {
            @Override
            public void onClick(View v, LiveExitDialog dialog) {
                finishLive();
                dialog.dismiss();
            }
        });
        dialog.setButton2(getString(R.string.action_cancel), new LiveExitDialog.ExitButtonListener() {
            @Override
            public void onClick(View v, LiveExitDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks the server to end the live behind a loading dialog; only errno 200 with a body marks it
     * finished, stops the stream, leaves the room, clears chat notifications and shows the stats
     * page, otherwise errmsg is toasted and the live continues.
     */
    private void finishLive() {
        showLoadingDialog("数据统计中...");
        API_Live.ins().endLive(TAG, UserManager.ins().getUid(), roomId, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int ret, boolean fromCache) {
                hideLoadingDialog();
                if (errno == 200 && jsonObject != null) {
                    isFinishLive = true;
                    GameLiveManager.ins().stopStreaming();
                    exitRoom();
                    if (chatFragment != null) {
                        chatFragment.clearNotification();
                    }
                    // The whole reply is parsed by Gson into LiveFinish and handed to the finish
                    // fragment.
                    LiveFinish liveFinish = new Gson().fromJson(jsonObject.toString(), LiveFinish.class);
                    // The stats page is shown in portrait, so a landscape broadcast is rotated
                    // first.
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fl_container, LiveFinishFragment.newInstance(liveFinish));
                    transaction.commitAllowingStateLoss();
                    // The heartbeat stops once the server has accepted the end.
                    if (timer != null) {
                        timer.cancel();
                    }
                } else {
                    ToastUtils.showMessage(errmsg);
                }
                return false;
            }
        });
    }

    /**
     * Used from onDestroy when finishLive never succeeded, so the server still hears that the live
     * ended; the response is ignored.
     */
    private void endLive(){
        if(!isFinishLive){
            API_Live.ins().endLive(TAG, anchorUid, roomId, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int ret, boolean fromCache) {
                    return false;
                }
            });
        }
    }

    private void sendInnerRommMessage() {
        // hasInnerRoom is set before sending, so a repeated call after a send is a no-op; a
        // logged-out user sends nothing.
        if (UserManager.ins().isLogin() && !hasInnerRoom) {
            hasInnerRoom = true;
            User user = UserManager.ins().loginUser;
            SocketUtil.getSocketUtil().innerRoomMessage(GamefyApp.getChannel(),
                    roomId, UserManager.ins().getUid(), getSocketExtra(user.toSocketJson(isAdmin,true)));
        }
    }

    /**
     * Wraps the user body in a room_notice envelope with biz_type 2 and cat_type 2, adding a
     * welcome template whose %s is left for the receiver to fill.
     */
    private String getSocketExtra(JSONObject body) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", "room_notice");
            jsonObject.put("biz_type", 2);
            jsonObject.put("cat_type", 2);
            body.put("msg", "欢迎 %s 来到本直播间");
            jsonObject.put("body", body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally yields whatever was built, so a failed put gives a partial
            // envelope rather than an exception.
            return jsonObject.toString();
        }
    }

    /**
     * Joins the room over HTTP with type 2; a successful reply seeds onlineNum, nobleNum and the
     * admin flag before any socket message goes out.
     */
    private void innerRoom() {
        API_Live.ins().innerRoom(TAG, roomId, GamefyApp.getToken(), 2, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int ret, boolean fromCache) {
                if (errno == 200 && jsonObject != null) {
                    onlineNum = jsonObject.optInt("onlineNum", 0);
                    nobleNum = jsonObject.optInt("nobleNum", 0);
                    isAdmin = jsonObject.optBoolean("roomAdminStatus");
                    String anchorUid = jsonObject.optString("anchorid");
                    String title = jsonObject.optString("title");
                    String rtmpPlayUrl = jsonObject.optString("rtmpPlayUrl");
                    tv_hot_count.setText(StringUtil.formatNumber(ScreenLiveActivity.this,onlineNum));
                    // The noble label stays empty unless the count is positive.
                    if (nobleNum > 0) {
                        tv_noble_num.setText("(" + nobleNum + ")");
                    }
                    if (chatFragment != null) {
                        chatFragment.setAppointing(isAdmin);
                    }
                    // The socket enter message is sent only while the app is in the foreground
                    // with a non-empty token and an open channel.
                    if(GamefyApp.foreground) {
                        if (!TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null) {
                            SocketUtil.getSocketUtil().enterRoomMessage(GamefyApp.getChannel(), roomId, GamefyApp.getToken(), GamefyApp.getToken());
                        }
                    }
                } else {
                    ToastUtils.showToast(errmsg);
                }
                return false;
            }
        });
    }

    /**
     * Drops the 393304 listener, sends the HTTP exit with its response ignored, and sends the
     * socket exit under the same guards as the enter message.
     */
    private void exitRoom() {
        EventManager.ins().removeListener(393304, eventListener);
        API_Live.ins().exitRoom("http", roomId, GamefyApp.getToken(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String s, int i, String s1, int i1, boolean b) {
                return false;
            }
        });
        if (!TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null && GamefyApp.foreground) {
            SocketUtil.getSocketUtil().exitRoomMessage(GamefyApp.getChannel(), roomId, GamefyApp.getToken());
        }
    }

    /**
     * Runs only once per activity: the first ping fires after 1 s, then every 20 s (1 s, 21 s, 41
     * s...) on the Timer's own thread, with responses ignored.
     */
    private void pingHeart() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    API_Live.ins().pingHeart(TAG, UserManager.ins().getUid(), roomId, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int ret, boolean fromCache) {
                            return false;
                        }
                    });
                }
            }, 1000, 20000);
        }
    }

    /**
     * A new dialog is built only when warnDialog is null or not showing; both of its buttons just
     * dismiss it.
     */
    private void showTrafficWarnDialog() {
        if (warnDialog == null || !warnDialog.isShowing()) {
            NormalDialog dialog = new NormalDialog(this);
            dialog.setPromptTitle(getString(R.string.dialog_net_traffic_title));
            dialog.setTextDes(getString(R.string.dialog_net_traffic_live_desc));
            dialog.setButton1(getString(R.string.dialog_net_traffic_live_stop), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v, NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.setButton2(getString(R.string.dialog_net_traffic_live_play), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v, NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
