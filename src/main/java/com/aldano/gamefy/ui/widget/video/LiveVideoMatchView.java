package com.aldano.gamefy.ui.widget.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.DanmakuManager;
import com.aldano.gamefy.logic.GiftManager;
import com.aldano.gamefy.logic.LiveManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Collect;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.fragment.GiftVideoLandFragment;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.dialog.DanmuRechargeDialog;
import com.aldano.gamefy.ui.popup.DanmuColorPopup;
import com.aldano.gamefy.ui.view.GiftAnimListView;
import com.aldano.gamefy.ui.view.GiftAnimView;
import com.aldano.gamefy.ui.view.GiftMarqueeView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.SimpleAnimationListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.util.ArrayList;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives danmakuPrepared from its DanmakuManager and onColorSelected from DanmuColorPopup. The
 * host context must be a LiveActivity (and therefore an Activity), because touch dispatch, the
 * land gift list, sharing and the system-bar helpers all cast context to it.
 */
public class LiveVideoMatchView extends StandardGSYVideoPlayer implements DanmakuManager.DanmakuCallback, DanmuColorPopup.ColorSelectListener {
    String tag = "LiveVideoMatchView";

    private View statusView;//状态栏
    private LinearLayout navigationLayout;//底部导航栏
    private FrameLayout landGiftFrame;//全屏状态，礼物列表容器
    private ImageView coverImage;//直播间封面
    private DanmakuView danmakuView;
    /**
     * Created in init around danmakuView; it supplies the parser and DanmakuContext that
     * prepareDanmaku hands to a danmaku view, and its pause and resume follow the video's pause
     * and resume.
     */
    private DanmakuManager danmakuManager;
    private RelativeLayout maskLayout;
    private RelativeLayout landDanmuInputLayout;
    private ImageButton landGiftButton;//全屏状态，赠送礼物按钮
    private ImageButton landDanmuButton;//全屏状态，弹幕颜色选择按钮
    private ImageButton danmuButton;//显示、隐藏弹幕按钮
    private ImageButton followButton;//关注按钮
    private ImageButton shareButton;//分享按钮
    private ImageButton giftShieldButton;//显示、隐藏礼物特效按钮
    private ImageButton refreshButton;//刷新按钮
    private ImageButton muteButton;
    private ImageButton collectButton;
    private ImageButton commentButton;
    private RelativeLayout roomLayout;
    private LinearLayout rightLayout;
    private LinearLayout bottomLayout;
    private LinearLayout seekLayout;
    private TextView roomText;
    private TextView onlineText;
    private LinearLayout loadingLayout;
    private FrameLayout landGiftLayout;
    private LinearLayout danmakuInputLayout;
    private ImageView loadingImage;
    private ImageView stateImage;
    private TextView stateText;
    private EditText danmakuEdit;
    /**
     * Position, in the player's time units, that the danmaku view should jump to once it finishes
     * preparing; -1 means no seek is pending, and danmakuPrepared resets it to -1 after using it.
     */
    private long danmakuSeekPosition = -1;
    //横屏输入弹幕控件
    private ImageButton landDanmuNormalButton;//发送普通弹幕
    private ImageButton landDanmuYellowButton;//发送黄色弹幕
    private ImageButton landDanmuBlueButton;//发送蓝色弹幕
    private ImageButton landDanmuRedButton;//发送红色弹幕
    private TextView landDanmuTypeText;//当前选择的弹幕类型

    /**
     * Both flags are per player instance, so startWindowFullscreen and resolveNormalVideoShow copy
     * them between the portrait player and the full-screen player to keep the two in step.
     */
    private boolean danmuShow = true;//是否显示弹幕
    private boolean giftShown = true;//是否显示礼物特效
    /**
     * Set by enterInputMode and cleared by exitInputMode; while true, hideAllWidget and the
     * changeUiTo*Clear hooks return early so the controls stay visible during typing.
     */
    private boolean inputShown = false;//是否弹出键盘
    /**
     * Only the full-screen player gets true, through startWindowFullscreen; hideAllWidget then
     * also hides the system bars in landscape.
     */
    private boolean canHideSystem = false;//是否可隐藏系统虚拟键，全屏情况下可用
    /**
     * Holds 0 for a plain comment or one of the Danmu.DANMU_COLOR_* values set by the select
     * methods; onColorSelected instead stores the popup's raw position 0 to 3, and sendBarrage
     * compares this value against the Danmu constants to choose a gift id.
     */
    private int danmuColor = 0;//弹幕颜色
    private GiftAnimListView landGiftAnimListView;//礼物动画列表
    private GiftAnimView landGiftAnimView;
    private GiftMarqueeView landMarqueeView;//全屏跑马灯
    private GiftVideoLandFragment landGiftFragment;//全屏礼物列表

    private Live live;
    private DanmuColorPopup danmuPopup;//弹幕弹出层
    private int statusBarHeight;//状态栏高度
    private int navigationHeight = 0;//底部导航栏高度
    /**
     * Length limit enforced by the text watcher on danmakuEdit and shown in its toast.
     */
    private int maxDanmuLength = 30;//弹幕输入的最大长度

    private Context context;
    private ActionClickListener actionListener;
    /**
     * Created lazily by the first successful setGiftNum and appended to after each later success.
     */
    private ArrayList<DanMuEntry> giftDanmus;
    private Video myVideo;
    private boolean unusedFlag = false;
    /**
     * Read by startWindowFullscreen so the full-screen player starts with the same sound state as
     * this one.
     */
    public boolean isVoiceOn() {
        return voiceOn;
    }

    public void setVoice(boolean voiceOn) {
        this.voiceOn = voiceOn;
    }

    /**
     * Defaults to sound on; the mute button flips it and passes the inverse to GSYVideoManager's
     * mute flag.
     */
    private boolean voiceOn = true;
    private int unusedIndex = -1;//预留

    //视频详情请求回调，刷新收藏、关注状态
    JsonResponseCallback videoDetailCallback = new JsonResponseCallback() {
        // Parses the "WatchVideoDetail" object of a successful response into myVideo and then sets
        // the collect and follow icons from its collect and focus status, where 1 selects the
        // active icon and any other value the inactive one. Non-200 codes change nothing.
        @Override
        public boolean onJsonResponse(JSONObject object, int errCode, String errMsg, int tag, boolean get) {
            DLOG.e("errCode=" + errCode);
            if (errCode == 200) {
                DLOG.e(object.toString());
                if (errCode == 200 && object != null) {
                    try {
                        myVideo = new Gson().fromJson(object.getJSONObject("WatchVideoDetail").toString(), Video.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setMyVideo(myVideo);
                    if (myVideo.getCollectStatus() == 1) {
                        collectButton.setImageResource(R.drawable.img_shoucang_4);
                    } else {
                        collectButton.setImageResource(R.drawable.img_shoucang_guanbi);
                    }
                    if (myVideo.getFocusStatus() == 1) {
                        followButton.setImageResource(R.drawable.ic_collect_yes2);
                    } else {
                        followButton.setImageResource(R.drawable.ic_collect_no2);
                    }
                }
            }
            return false;
        }
    };

    /**
     * Like the other two constructors, this only delegates; the base class inflates the layout and
     * calls init.
     */
    public LiveVideoMatchView(Context context) {
        super(context);
    }

    public LiveVideoMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVideoMatchView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /**
     * The full-screen player inflates the landscape layout, the normal one the portrait layout;
     * init looks up the same ids in both, so each layout must contain every view it casts.
     */
    @Override
    public int getLayoutId() {
        return mIfCurrentIsFullscreen ? R.layout.view_video_live_land_match : R.layout.view_video_live_match;
    }

    /**
     * Stores context before super.init runs, then binds every view, resets the landscape colour
     * picker to plain comments, sizes the status-bar spacer and gift panel, creates the
     * DanmakuManager and starts in portrait arrangement. All click listeners point at this view,
     * so every button is routed through onClick.
     */
    @Override
    protected void init(Context context) {
        this.context = context;
        super.init(context);

        seekLayout = (LinearLayout) findViewById(R.id.ll_seek);
        commentButton = (ImageButton) findViewById(R.id.ib_video_comment);
        collectButton = (ImageButton) findViewById(R.id.ib_video_collect);
        landGiftLayout = (FrameLayout) findViewById(R.id.id_gift_video_land_layout);
        landGiftAnimView = (GiftAnimView) findViewById(R.id.gift_land_anim_view1);

        muteButton = (ImageButton) findViewById(R.id.ib_mute);
        statusView = findViewById(R.id.status_view);
        navigationLayout = (LinearLayout) findViewById(R.id.navigation_view);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        danmakuView = (DanmakuView) findViewById(R.id.danmaku_view);
        maskLayout = (RelativeLayout) findViewById(R.id.rl_mask);
        danmuButton = (ImageButton) findViewById(R.id.ib_danmu);
        followButton = (ImageButton) findViewById(R.id.ib_video_follow);
        shareButton = (ImageButton) findViewById(R.id.ib_share);
        giftShieldButton = (ImageButton) findViewById(R.id.ib_gift_shield);
        refreshButton = (ImageButton) findViewById(R.id.ib_refresh);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        rightLayout = (LinearLayout) findViewById(R.id.layout_right);
        roomLayout = (RelativeLayout) findViewById(R.id.rl_room);
        roomText = (TextView) findViewById(R.id.tv_room);
        onlineText = (TextView) findViewById(R.id.tv_online);
        danmakuInputLayout = (LinearLayout) findViewById(R.id.ll_danmaku_input);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        stateImage = (ImageView) findViewById(R.id.iv_state);
        stateText = (TextView) findViewById(R.id.tv_state);
        danmakuEdit = (EditText) findViewById(R.id.et_danmaku);
        landGiftAnimListView = (GiftAnimListView) findViewById(R.id.gift_land_anim_view);
        landGiftFrame = (FrameLayout) findViewById(R.id.fl_land_gift);
        landGiftButton = (ImageButton) findViewById(R.id.ib_land_gift);
        landDanmuButton = (ImageButton) findViewById(R.id.ib_land_danmu);
        landMarqueeView = (GiftMarqueeView) findViewById(R.id.marquee_land_view);
        landDanmuInputLayout = (RelativeLayout) findViewById(R.id.rl_input_danmu_land);
        landDanmuNormalButton = (ImageButton) findViewById(R.id.ib_danmu_normal_land);
        landDanmuYellowButton = (ImageButton) findViewById(R.id.ib_danmu_yellow_land);
        landDanmuBlueButton = (ImageButton) findViewById(R.id.ib_danmu_blue_land);
        landDanmuRedButton = (ImageButton) findViewById(R.id.ib_danmu_red_land);
        landDanmuTypeText = (TextView) findViewById(R.id.tv_danmu_type_land);

        // Landscape colour picker starts hidden with the plain comment type selected, matching
        // danmuColor 0.
        landDanmuInputLayout.setVisibility(GONE);
        danmuColor = 0;
        landDanmuTypeText.setText(context.getString(R.string.chat_danmu_0));
        landDanmuNormalButton.setSelected(true);
        landDanmuYellowButton.setSelected(false);
        landDanmuBlueButton.setSelected(false);
        landDanmuRedButton.setSelected(false);

        landMarqueeView.setOrientation(false);

        // The spacer view takes the exact status-bar height so content below it starts under the
        // bar.
        statusBarHeight = ViewUtil.getStatusBarHeight(context);
        statusView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight));

        // The full-screen gift panel spans four fifths of the screen width and the full height;
        // for a 1080-pixel-wide screen that is 1080 * 4 / 5 = 864 pixels.
        RelativeLayout.LayoutParams landGiftFrameParams = (RelativeLayout.LayoutParams) landGiftFrame.getLayoutParams();
        landGiftFrameParams.width = GamefyApp.getScreenWidth() * 4 / 5;
        landGiftFrameParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        // Registering this view as callback is what makes danmakuPrepared run after a danmaku view
        // prepares.
        danmakuManager = new DanmakuManager(context, danmakuView);
        danmakuManager.setDanmakuCallback(this);

        // Every instance starts in portrait arrangement; startWindowFullscreen switches the
        // full-screen copy with setLandMode(true).
        setLandMode(false);

        commentButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        danmuButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        giftShieldButton.setOnClickListener(this);
        landGiftButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        landDanmuButton.setOnClickListener(this);
        landDanmuNormalButton.setOnClickListener(this);
        landDanmuYellowButton.setOnClickListener(this);
        landDanmuBlueButton.setOnClickListener(this);
        landDanmuRedButton.setOnClickListener(this);
        followButton.setOnClickListener(this);

        //音量、进度、亮度拖动条颜色
        setDialogVolumeProgressBar(ContextCompat.getDrawable(context, R.drawable.video_volume_progress));
        setDialogProgressBar(ContextCompat.getDrawable(context, R.drawable.video_dialog_progress));
        mDialogProgressHighLightColor = ContextCompat.getColor(context, R.color.def_purple_color);
        mDialogProgressNormalColor = ContextCompat.getColor(context, R.color.white);
        setDialogProgressColor(ContextCompat.getColor(context, R.color.def_purple_color), ContextCompat.getColor(context, R.color.white));

        // Returns true for every editor action, so the keyboard's action key is always consumed;
        // only IME_ACTION_SEND sends the comment.
        danmakuEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        sendDanmaku();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // For a logged-out user the touch opens login and returns true, which consumes it so the
        // field neither takes focus nor raises the keyboard; logged-in touches return false and
        // behave normally.
        danmakuEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(LiveVideoMatchView.this.context);
                    flag = true;
                }

                return flag;
            }
        });

        // Caps comment length at maxDanmuLength. beforeTextChanged keeps a reference to the text,
        // and afterTextChanged compares its length with the limit and, when over, deletes back
        // from the caret and shows a toast with the limit.
        danmakuEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            private int selStart;
            private int selEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selStart = danmakuEdit.getSelectionStart();
                selEnd = danmakuEdit.getSelectionEnd();
                // Worked case with the limit of 30: a length of 31 gives max = 30 - 31 = -1; a
                // collapsed caret makes selEnd - selStart 0, so no trimming happens, and the
                // delete removes the single character just before the caret. The caret-at-zero
                // check skips the delete, since selStart - 1 would be negative.
                int max = maxDanmuLength - lastText.length();
                if (lastText.length() > maxDanmuLength) {
                    if (selStart != 0 && selEnd != 0) {
                        if (selEnd - selStart > 0 && selEnd - selStart > max + 1) {
                            selEnd = selStart + max;
                        }
                        s.delete(selStart - 1, selEnd);
                        danmakuEdit.setSelection(selStart);
                        ToastUtils.showToast(GamefyApp.getFormattedString(R.string.input_danmu_max_toast, maxDanmuLength));
                    }
                }
            }
        });
    }

    public Video getMyVideo() {
        return myVideo;
    }

    public void setMyVideo(Video myVideo) {
        this.myVideo = myVideo;
    }

    /**
     * Intercepts ACTION_DOWN before children see it, for two cases checked in order; each returns
     * true to consume the tap, and anything else falls through to the base player.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        /**
         * 全屏礼物列表显示时，点击其外部区域关闭礼物列表
         */
        if (event.getAction() == MotionEvent.ACTION_DOWN && ((LiveActivity) context).getLandView() != null
                && ((LiveActivity) context).getLandView().isVisible(context) && !ViewUtil.isInsideView(event, landGiftLayout)) {
            setLandGiftGone(((LiveActivity) context).getLandView());
            return true;
        }

        /**
         * 弹出键盘时，点击底部栏以外区域隐藏键盘
         */
        if (event.getAction() == MotionEvent.ACTION_DOWN && inputShown && !ViewUtil.isInsideView(event, mBottomContainer)) {
            SoftInputUtils.hideSoftInput(danmakuEdit);
            new WeakHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (danmakuInputLayout.isShown()) {
                        danmakuInputLayout.setVisibility(GONE);
                        seekLayout.setVisibility(VISIBLE);
                    }
                }
            }, 50);

            return true;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * 触屏等动作监听
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The colour buttons, send button, land gift button, gift shield and refresh button return
        // false without reaching the base gesture handling, so touching them never starts a seek,
        // volume or brightness swipe. Any other view re-enables the key hiding and defers to the
        // base handler.
        boolean ret=false;
        switch (v.getId()) {
            case R.id.ib_danmu_normal_land:
            case R.id.ib_danmu_yellow_land:
            case R.id.ib_danmu_blue_land:
            case R.id.ib_danmu_red_land:
            case R.id.btn_danmaku_send:
            case R.id.ib_land_gift:
            case R.id.ib_gift_shield:
            case R.id.ib_refresh:
                break;

            default:
                setHideKey(false);
                ret = super.onTouch(v, event);
                break;
        }
        return ret;
    }

    /**
     * Double tap is deliberately left without an action.
     */
    @Override
    protected void touchDoubleUp() {
        /**
         * 双击时，不需要播放暂停，故置空
         */
    }

    /**
     * Toggles the screen lock and its icon; locking also hides every control at once, while
     * unlocking only changes the icon and the flag.
     */
    @Override
    protected void lockTouchLogic() {
        if (mLockCurScreen) {
            mLockScreen.setImageResource(R.drawable.ic_lock_off);
            mLockCurScreen = false;
        } else {
            mLockScreen.setImageResource(R.drawable.ic_lock_on);
            mLockCurScreen = true;
            //after lock always hide
            hideAllWidget();
        }
    }

    /**
     * 点击屏幕，显示、隐藏界面，横竖屏状态不同，需要判断
     */
    @Override
    protected void onClickUiToggle() {
        // In landscape the top container's visibility says whether controls are showing: when
        // showing, the system bars are hidden before the base toggle hides the controls, otherwise
        // the bars are shown first and the base toggle brings the controls back. Portrait uses the
        // base toggle alone.
        DLOG.d("onClickUiToggle");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mTopContainer.getVisibility() == View.VISIBLE) {
                hideSystemUI();
                super.onClickUiToggle();
            } else {
                showSystemUI();
                super.onClickUiToggle();
            }
        } else {
            super.onClickUiToggle();
        }
    }

    /**
     * 控制关闭所有控件时，因横竖屏不同，需要判断
     */
    @Override
    protected void hideAllWidget() {
        // Landscape: does nothing while the keyboard or colour popup is open, otherwise hides the
        // bars (system bars too on the full-screen player). Portrait: hides the controls, but
        // while preparing keeps the top container and back button visible so the user can still
        // leave.
        DLOG.d("hideAllWidget");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (inputShown || (danmuPopup != null && danmuPopup.isShowing())) {
                return;
            } else {
                if (canHideSystem) {
                    hideSystemUI();
                }
                super.hideAllWidget();
                roomLayout.setVisibility(GONE);
                bottomLayout.setVisibility(GONE);
                rightLayout.setVisibility(GONE);
            }


        } else {
            super.hideAllWidget();

            if (mCurrentState == GSYVideoView.CURRENT_STATE_PREPAREING) {
                setViewShowState(mTopContainer, VISIBLE);
                setViewShowState(mBackButton, VISIBLE);
            }
            roomLayout.setVisibility(GONE);
            bottomLayout.setVisibility(GONE);
            rightLayout.setVisibility(GONE);
            // A portrait-oriented player that is still flagged full screen also hides the land
            // gift button here.
            if (isIfCurrentIsFullscreen()) {
                landGiftButton.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        loadingLayout.setVisibility(GONE);
        if (isIfCurrentIsFullscreen()) {
            landGiftButton.setVisibility(VISIBLE);
        } else {
            roomLayout.setVisibility(VISIBLE);
            bottomLayout.setVisibility(VISIBLE);
        }
        rightLayout.setVisibility(VISIBLE);

    }

    @Override
    protected void changeUiToClear() {
        if (inputShown || (danmuPopup != null && danmuPopup.isShowing())) {
            return;
        } else {
            super.changeUiToClear();
            roomLayout.setVisibility(GONE);
            rightLayout.setVisibility(GONE);
            if (isIfCurrentIsFullscreen()) {
                landGiftButton.setVisibility(GONE);
            } else {
                bottomLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        DLOG.e("changeUiToPreparingShow1=" + System.currentTimeMillis());
        setViewShowState(mLoadingProgressBar, GONE);
        loadingLayout.setVisibility(VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);

        roomLayout.setVisibility(GONE);
        rightLayout.setVisibility(GONE);
        if (isIfCurrentIsFullscreen()) {
            landGiftButton.setVisibility(GONE);
        } else {
            bottomLayout.setVisibility(GONE);
        }
        DLOG.e("changeUiToPreparingShow2=" + System.currentTimeMillis());
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        loadingLayout.setVisibility(GONE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        DLOG.e("changeUiToPlayingShow=" + System.currentTimeMillis());
        loadingLayout.setVisibility(GONE);
        rightLayout.setVisibility(VISIBLE);
        if (isIfCurrentIsFullscreen()) {
            landGiftButton.setVisibility(VISIBLE);
        } else {
            bottomLayout.setVisibility(VISIBLE);
            roomLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingClear() {
        if (inputShown || (danmuPopup != null && danmuPopup.isShowing())) {
            return;
        } else {
            super.changeUiToPlayingClear();
            roomLayout.setVisibility(GONE);
            rightLayout.setVisibility(GONE);
            if (isIfCurrentIsFullscreen()) {
                landGiftButton.setVisibility(GONE);
            } else {
                bottomLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        rightLayout.setVisibility(VISIBLE);
        if (isIfCurrentIsFullscreen()) {
            landGiftButton.setVisibility(VISIBLE);
        } else {
            bottomLayout.setVisibility(VISIBLE);
            roomLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void changeUiToPauseClear() {
        if (inputShown || (danmuPopup != null && danmuPopup.isShowing())) {
            return;
        } else {
            super.changeUiToPauseClear();
            roomLayout.setVisibility(GONE);
            rightLayout.setVisibility(GONE);
            if (isIfCurrentIsFullscreen()) {
                landGiftButton.setVisibility(GONE);
            } else {
                bottomLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        loadingLayout.setVisibility(GONE);
        mStartButton.setVisibility(VISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        DLOG.d("changeUiToCompleteShow");
        loadingLayout.setVisibility(GONE);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mVolumeDialog != null && mVolumeDialog.isShowing()) {
            mVolumeDialog.dismiss();
        }
        if (mBrightnessDialog != null && mBrightnessDialog.isShowing()) {
            mBrightnessDialog.dismiss();
        }
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        DLOG.d("changeUiToCompleteClear");
    }

    @Override
    protected void changeUiToError() {
        DLOG.d("changeUiToError");
        super.changeUiToError();
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.VISIBLE);
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, View.GONE);
        setViewShowState(mThumbImageViewLayout, View.GONE);
        setViewShowState(bottomLayout, View.GONE);
        setViewShowState(mBackButton, View.VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        stateText.setText(GamefyApp.getResString(R.string.video_player_error));

    }

    /**
     * 显示网络错误
     */
    public void showNetError() {
        // Same layout as changeUiToError, except that the portrait bottom bar is left alone and
        // the panel shows the network error text; it is meant to be called from outside the
        // player.
        DLOG.d("changeUiToError");
        super.changeUiToError();
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.VISIBLE);
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, View.GONE);
        setViewShowState(mThumbImageViewLayout, View.GONE);
        setViewShowState(mBackButton, View.VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        stateText.setText(GamefyApp.getResString(R.string.live_player_net_error));
    }

    //隐藏等待动画
    public void hideLoading() {
        loadingLayout.setVisibility(GONE);
    }


    /**
     * After the base update, sets the start button's pause image while playing and the play image
     * in every other state, choosing the landscape variants for the full-screen player; the start
     * button in both layouts must be an ImageButton for the cast to work.
     */
    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        if (mCurrentState == GSYVideoView.CURRENT_STATE_PLAYING) {
            if (isIfCurrentIsFullscreen()) {
                ((ImageButton) mStartButton).setImageResource(R.drawable.video_pause_land_selector);
            } else {
                ((ImageButton) mStartButton).setImageResource(R.drawable.video_pause_selector);
            }
        } else {
            if (isIfCurrentIsFullscreen()) {
                ((ImageButton) mStartButton).setImageResource(R.drawable.video_play_land_selector);
            } else {
                ((ImageButton) mStartButton).setImageResource(R.drawable.video_play_selector);
            }
        }

    }


    ////---------------------------------------弹幕管理及接口实现----------------------------------------------
    @Override
    public void onPrepared() {
        // Danmaku preparation starts only after the video itself is prepared; when it finishes,
        // the manager calls danmakuPrepared.
        super.onPrepared();
        loadingLayout.setVisibility(GONE);
        prepareDanmaku(this);
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        if (danmakuManager != null) {
            danmakuManager.pause();
        }
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        if (danmakuManager != null) {
            danmakuManager.resume();
        }
    }

    @Override
    public void onCompletion() {
        releaseDanmaku(this);
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        if (mProgressBar != null) {
            // For example, progress 40 with a duration of 120000 gives 40 * 120000 / 100 = 48000.
            int time = mProgressBar.getProgress() * getDuration() / 100;
            if (mHadPlay && getDanmakuView() != null && getDanmakuView().isPrepared()) {
                seekDanmaku(this, time);
            } else if (mHadPlay && getDanmakuView() != null && !getDanmakuView().isPrepared()) {
                setDanmakuStartSeekPosition(time);
            }

        }

    }

    @Override
    public void danmakuPrepared() {
        if (getDanmakuStartSeekPosition() != -1) {
            seekDanmaku(this, getDanmakuStartSeekPosition());
            setDanmakuStartSeekPosition(-1);
        }
        updateDanmakuVisibility();
    }


    @Override
    public void onColorSelected(int pos) {
        danmuColor = pos;
        if (pos == 0) {
            landDanmuButton.setImageResource(R.drawable.ic_live_danmu);
        } else if (pos == 1) {
            landDanmuButton.setImageResource(R.drawable.ic_danmu_blue);
        } else if (pos == 2) {
            landDanmuButton.setImageResource(R.drawable.ic_danmu_yellow);
        } else if (pos == 3) {
            landDanmuButton.setImageResource(R.drawable.ic_danmu_red);
        }
    }

    /**
     * 按钮点击监听
     */
    @Override
    public void onClick(View v) {
        // Runs the action for the tapped button, then re-enables key hiding and passes the click
        // to the base player. Cases that return early, for login redirects or when there is no
        // video data, skip both of those final calls.
        switch (v.getId()) {
            case R.id.ib_share://分享
                DLOG.e("ib_share");
                // Sharing needs video data: the title falls back to a default description when
                // empty, the Weibo text appends a mention suffix, the image falls back to an empty
                // path, and the link is built from the video id.
                if(myVideo!=null) {
                    CustomShareBoard customShareBoard = new CustomShareBoard((Activity) context, CustomShareBoard.ShareFrom.DETAIL, myVideo.getVid());
                    String title = context.getString(R.string.app_name);
                    String content = TextUtils.isEmpty(myVideo.getTitle()) ? GamefyApp.getResString(R.string.share_desc) : myVideo.getTitle();
                    String weiboContent = content + "@" + GamefyApp.getResString(R.string.share_prefix_sina);
                    String photo = "";
                    if (myVideo.getHarPic() != null) {
                        photo = myVideo.getHarPic();
                    }
                    customShareBoard.setContentWithImages(title, content, weiboContent, photo, photo, ServerAddressManager.getVideoShareUrl(myVideo.getVid(), 4));
                    customShareBoard.setTargetId(1,String.valueOf(myVideo.getVid()));
                    customShareBoard.showPopup();
                } else {
                    return;
                }
                break;
            case R.id.ib_mute://屏蔽、与非屏蔽视频声音
                // GSYVideoManager is shared by all players, so the mute applies to whichever
                // player is currently rendering.
                voiceOn = !voiceOn;
                muteButton.setImageResource(voiceOn ? R.drawable.img_voice_dakai : R.drawable.img_voice_guanbi);
                GSYVideoManager.instance().setNeedMute(!voiceOn);
                break;
            case R.id.ib_danmu://显示、隐藏弹幕
                danmuShow = !danmuShow;
                updateDanmakuVisibility();
                break;
            case R.id.ib_danmu_normal_land:
                selectDanmuNormal();
                break;

            case R.id.ib_danmu_yellow_land:
                selectDanmuYellow();
                break;

            case R.id.ib_danmu_blue_land:
                selectDanmuBlue();
                break;

            case R.id.ib_danmu_red_land:
                selectDanmuRed();
                break;

            case R.id.btn_danmaku_send:
                sendDanmaku();
                break;

            case R.id.ib_land_danmu://全屏弹幕选择
                // The popup is created once and reused. It is anchored to the window's
                // bottom-right corner with a horizontal offset of the stored navigation bar height
                // plus 90 dp and a vertical offset of 50 dp; with no navigation bar on a density-3
                // screen that is 270 and 150 pixels.
                if (danmuPopup == null) {
                    danmuPopup = new DanmuColorPopup(context);
                    danmuPopup.setListener(this);
                }
                navigationHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
                danmuPopup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.RIGHT | Gravity.BOTTOM, navigationHeight + PhoneUtil.dip2px(context, 90), PhoneUtil.dip2px(context, 50));
                break;

            case R.id.ib_land_gift://全屏礼物列表
                // Logged-in users get the controls toggled away and an event raised through
                // EventManager; opening the gift list itself is left to whoever handles that
                // event.
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(context);
                    return;
                }
                onClickUiToggle();
                EventManager.ins().sendEvent(32776, 0, 0, null);
                break;

            case R.id.ib_gift_shield://显示、隐藏礼物特效
                giftShown = !giftShown;
                updateGiftShieldState();
                break;

            case R.id.ib_video_collect:
                DLOG.e("ib_video_collect");
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(context);
                    return;
                }
                if(myVideo!=null) {
                    if (myVideo.getCollectStatus() == 1) {
                        cancelCollect();
                    } else {
                        addCollect();
                    }
                } else {
                    return;
                }

                break;
            case R.id.ib_video_follow:
                DLOG.e("ib_video_follow");
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(context);
                    return;
                }
                if(myVideo!=null) {
                    if (myVideo.getFocusStatus() == 1) {
                        cancelFollow();
                    } else {
                        followUser();
                    }
                } else {
                    return;
                }

                break;
            case R.id.ib_video_comment:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(context);
                    return;
                }
                // Toggles between the seek row and the comment input row; focus is requested
                // before the keyboard is shown so the keyboard attaches to the comment field.
                if (seekLayout.getVisibility() == View.VISIBLE) {
                    danmakuInputLayout.setVisibility(VISIBLE);
                    seekLayout.setVisibility(GONE);
                    danmakuEdit.requestFocus();
                    SoftInputUtils.showSoftInput2(danmakuEdit);
                } else {
                    danmakuInputLayout.setVisibility(GONE);
                    seekLayout.setVisibility(VISIBLE);
                }
                break;
            case R.id.ib_refresh://刷新
                // Restarts playback from scratch through the base player's start logic.
                startPlayLogic();
                break;
            default:
                break;
        }
        setHideKey(false);
        super.onClick(v);
    }

    /**
     * Lets a freshly created full-screen or restored portrait player show the mute icon that
     * matches its copied voiceOn value.
     */
    private void updateMuteIcon() {
        muteButton.setImageResource(voiceOn ? R.drawable.img_voice_dakai : R.drawable.img_voice_guanbi);
    }

    //选择普通弹幕
    public void selectDanmuNormal() {
        // Plain comments are free, so only login is checked before selecting this type and
        // clearing the other three buttons.
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(context);
        } else {
            danmuColor = 0;
            landDanmuTypeText.setText(context.getString(R.string.chat_danmu_0));
            landDanmuNormalButton.setSelected(true);
            landDanmuYellowButton.setSelected(false);
            landDanmuBlueButton.setSelected(false);
            landDanmuRedButton.setSelected(false);
        }
    }

    //选择黄色弹幕
    public void selectDanmuYellow() {
        // Yellow requires at least 300 coins; below that a recharge dialog for yellow opens and
        // the current selection is left unchanged.
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(context);
        } else if (UserManager.ins().getCoins() < 300) {
            new DanmuRechargeDialog(context, Danmu.DANMU_COLOR_YELLOW).show();
        } else {
            landDanmuTypeText.setText(context.getString(R.string.chat_danmu_1));
            danmuColor = Danmu.DANMU_COLOR_YELLOW;
            landDanmuNormalButton.setSelected(false);
            landDanmuYellowButton.setSelected(true);
            landDanmuBlueButton.setSelected(false);
            landDanmuRedButton.setSelected(false);
        }
    }

    //选择蓝色弹幕
    public void selectDanmuBlue() {
        // Blue requires at least 100 coins, otherwise the blue recharge dialog opens and nothing
        // is selected.
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(context);
        } else if (UserManager.ins().getCoins() < 100) {
            new DanmuRechargeDialog(context, Danmu.DANMU_COLOR_BLUE).show();
        } else {
            landDanmuTypeText.setText(context.getString(R.string.chat_danmu_2));
            danmuColor = Danmu.DANMU_COLOR_BLUE;
            landDanmuNormalButton.setSelected(false);
            landDanmuYellowButton.setSelected(false);
            landDanmuBlueButton.setSelected(true);
            landDanmuRedButton.setSelected(false);
        }
    }

    //选择红色弹幕
    public void selectDanmuRed() {
        // Red requires at least 500 coins, otherwise the red recharge dialog opens and nothing is
        // selected.
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(context);
        } else if (UserManager.ins().getCoins() < 500) {
            new DanmuRechargeDialog(context, Danmu.DANMU_COLOR_RED).show();
        } else {
            landDanmuTypeText.setText(context.getString(R.string.chat_danmu_3));
            danmuColor = Danmu.DANMU_COLOR_RED;
            landDanmuNormalButton.setSelected(false);
            landDanmuYellowButton.setSelected(false);
            landDanmuBlueButton.setSelected(false);
            landDanmuRedButton.setSelected(true);
        }
    }

    /**
     * 进入全屏，并把当前状态同步到全屏播放器
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Portrait side gives up system-bar hiding before the base class builds the full-screen
        // player. Once that player exists, it gets landscape mode, a fresh gift container, and
        // copies of the gift, room, video, follow, collect, mute and danmaku state, and its
        // danmaku is prepared with a parked seek to the current play position.
        DLOG.d("startWindowFullscreen");
        canHideSystem = false;
        super.setHideKey(false);
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (gsyBaseVideoPlayer != null) {
            // The window switches to pan mode so the keyboard slides the full-screen view instead
            // of resizing it; resolveNormalVideoShow switches it back to resize.
            LiveVideoMatchView sampleVideo = (LiveVideoMatchView) gsyBaseVideoPlayer;
            ((Activity) this.context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            sampleVideo.setLandMode(true);
            sampleVideo.setCanHideSystem(true);

            navigationHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
            if (navigationHeight > 0) {
            }

            // The gift container is emptied and given a new FrameLayout with a fixed id, so any
            // gift fragment placed later has a single host and nothing left from an earlier
            // full-screen session remains.
            sampleVideo.getLandGiftLayout().removeAllViews();
            final FrameLayout landGiftFrameLayout = new FrameLayout(this.context);
            landGiftFrameLayout.setId(R.id.id_gift_land_layout);
            sampleVideo.getLandGiftLayout().addView(landGiftFrameLayout);

            sampleVideo.setGiftShow(LiveManager.ins().isShowGiftEffect());
            sampleVideo.updateGiftShieldState();
            sampleVideo.setLive(getLive());
            sampleVideo.setMyVideo(getMyVideo());
            sampleVideo.refreshFollowIcon();
            sampleVideo.refreshCollectIcon();
            sampleVideo.setVoice(isVoiceOn());
            sampleVideo.updateMuteIcon();


            // The danmaku view isn't prepared yet at this point, so the position is parked and
            // applied by danmakuPrepared once prepare completes.
            sampleVideo.setDanmakuStartSeekPosition(
                    getCurrentPositionWhenPlaying());
            sampleVideo.setDanmaKuShow(getDanmaKuShow());
            prepareDanmaku(sampleVideo);
        }
        return gsyBaseVideoPlayer;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        DLOG.d("resolveNormalVideoShow");
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            DLOG.d("resolveNormalVideoShow");
            LiveVideoMatchView sampleVideo = (LiveVideoMatchView) gsyVideoPlayer;
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            navigationHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
            if (navigationHeight > 0) {
            }
            sampleVideo.getLandGiftLayout().removeAllViews();
            setLive(sampleVideo.getLive());
            setDanmaKuShow(sampleVideo.getDanmaKuShow());
            setGiftShow(sampleVideo.isGiftShown());
            sampleVideo.getGiftAnimListView().onTick(0);
            sampleVideo.getGiftAnimListView().pause();
            updateGiftShieldState();
            updateMuteIcon();

            // Only when the full-screen danmaku view was prepared: this player's danmaku is moved
            // to the full-screen player's position and made visible or hidden, and only then is
            // the full-screen danmaku view released.
            if (sampleVideo.getDanmakuView() != null && sampleVideo.getDanmakuView().isPrepared()) {
                seekDanmaku(this, sampleVideo.getCurrentPositionWhenPlaying());
                updateDanmakuVisibility();
                releaseDanmaku(sampleVideo);

            }
        }
    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        //禁用进度提示
    }

    //释放监听
    public void releaseListener() {
        // Drops the context and listener references. Nearly every handler here uses context, so
        // this should be called only once the view will receive no further touches or callbacks.
        context = null;
        if (actionListener != null) {
            actionListener = null;
        }
    }

    /**
     * 全屏、非全屏模式切换
     */
    public void setLandMode(boolean isLand) {
        // Landscape shows the status spacer, lock button and gift button and shows the gift
        // animation list only when gift effects are on. Portrait hides the spacer, every gift view
        // and the gift panel; both modes start with the comment input row hidden.
        if (isLand) {
            danmakuInputLayout.setVisibility(GONE);

            if (isGiftShown()) {
                landGiftAnimListView.setVisibility(VISIBLE);
            } else {
                landGiftAnimListView.setVisibility(GONE);
            }
            landGiftButton.setVisibility(GONE);
            landGiftButton.setVisibility(VISIBLE);
            statusView.setVisibility(VISIBLE);
            mLockScreen.setVisibility(VISIBLE);
            landMarqueeView.setOrientation(false);
        } else {

            statusView.setVisibility(GONE);
            danmakuInputLayout.setVisibility(GONE);
            /**
             * 切换回竖直模式，全部隐藏
             */
            landGiftAnimListView.setVisibility(GONE);
            landGiftButton.setVisibility(GONE);
            landGiftFrame.setVisibility(GONE);
        }
    }

    //加载直播间封面
    public void loadCover(String photo) {
        // An empty or null photo still goes through the loader with an empty path, so the
        // placeholder cover replaces whatever image was shown before.
        if (!TextUtils.isEmpty(photo)) {
            ImageLoader.getInstance().loadImage(context, new String(photo), R.drawable.ic_def_cover, coverImage);
        } else {
            ImageLoader.getInstance().loadImage(context, "", R.drawable.ic_def_cover, coverImage);
        }
    }

    //发送弹幕
    public void sendDanmaku() {
        // Checks login, then a rate limit on rapid sends, then refuses trimmed text that is empty.
        // Valid text is handed to the listener set by setOnActionClickListener, and the field is
        // cleared and the keyboard hidden whether or not a listener is set.
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(context);
        } else if (ClickUtil.isFastChatSend()) {
            ToastUtils.showToast(context.getString(R.string.chat_danmu_fast));
        } else {
            String danmu = danmakuEdit.getText().toString().trim();
            if (TextUtils.isEmpty(danmu)) {
                ToastUtils.showToast(context.getString(R.string.chat_danmu_empty));
            } else {
                if (actionListener != null) {
                    actionListener.danmakuSend(danmu);
                }
                danmakuEdit.setText("");
                SoftInputUtils.hideSoftInput(danmakuEdit);
            }
        }
    }

    //设置直播间数据
    public void setLive(Live live) {
        // A null room is stored but leaves the room number and online count labels showing their
        // previous values.
        this.live = live;
        if (live != null) {
            roomText.setText(GamefyApp.getFormattedString(R.string.live_room_num, live.getRoomid()));
            onlineText.setText(GamefyApp.getFormattedString(R.string.live_person_num, live.getOnlinenum()));
        }
    }

    public Live getLive() {
        return live;
    }


    public void setCanHideSystem(boolean canHideSystem) {
        this.canHideSystem = canHideSystem;
    }

    public ViewGroup getTopContainer() {
        return mTopContainer;
    }

    public ViewGroup getBottomContainer() {
        return mBottomContainer;
    }


    public GiftAnimListView getGiftAnimListView() {
        return landGiftAnimListView;
    }

    public GiftAnimView getGiftAnimView() {
        return landGiftAnimView;
    }

    public FrameLayout getLandGiftLayout() {
        return landGiftFrame;
    }

    /**
     * Showing the volume or brightness gesture dialog sets the app-wide GamefyApp.connected flag;
     * setShowDialog and isShowDialog read and write the same flag.
     */
    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        super.showVolumeDialog(deltaY, volumePercent);
        GamefyApp.connected = true;
    }

    @Override
    protected void showBrightnessDialog(float percent) {
        super.showBrightnessDialog(percent);
        GamefyApp.connected = true;
    }

    public void setShowDialog(boolean show) {
        GamefyApp.connected = show;
    }

    public boolean isShowDialog() {
        return GamefyApp.connected;
    }

    //显示、隐藏礼物特效
    private void updateGiftShieldState() {
        // Posted so it runs on the view's message queue after the current call returns. A selected
        // shield button means effects are hidden; the choice is also saved in LiveManager and
        // announced through EventManager, and the animation list is toggled only on the
        // full-screen player.
        post(new Runnable() {
            @Override
            public void run() {
                if (giftShown) {
                    if (isIfCurrentIsFullscreen()) {
                        getGiftAnimListView().setVisibility(VISIBLE);
                    }
                    giftShieldButton.setSelected(false);
                    EventManager.ins().sendEvent(28690, 0, 0, null);
                    LiveManager.ins().setGiftEffectShow(true);
                } else {
                    if (isIfCurrentIsFullscreen()) {
                        getGiftAnimListView().setVisibility(GONE);
                    }
                    giftShieldButton.setSelected(true);
                    EventManager.ins().sendEvent(28689, 0, 0, null);
                    LiveManager.ins().setGiftEffectShow(false);
                }
            }
        });
    }

    /**
     * Rereads myVideo through its getter and updates the icon; with no video data the icon is left
     * as it was.
     */
    private void refreshFollowIcon() {
        myVideo = getMyVideo();
        if (myVideo != null) {
            if (myVideo.getFocusStatus() == 1) {
                followButton.setImageResource(R.drawable.ic_collect_yes2);
            } else {
                followButton.setImageResource(R.drawable.ic_collect_no2);
            }
        }
    }

    private void refreshCollectIcon() {
        myVideo = getMyVideo();
        if (myVideo != null) {
            if (myVideo.getCollectStatus() == 1) {
                collectButton.setImageResource(R.drawable.img_shoucang_4);
            } else {
                collectButton.setImageResource(R.drawable.img_shoucang_guanbi);
            }
        }
    }

    //显示、隐藏弹幕
    private void updateDanmakuVisibility() {
        // Posted like the gift shield update. A selected danmaku button means comments are hidden;
        // hiding also clears comments already on screen, and the isShown checks avoid showing or
        // hiding the view twice.
        post(new Runnable() {
            @Override
            public void run() {
                if (danmuShow) {
                    if (!getDanmakuView().isShown()) {
                        getDanmakuView().show();
                    }
                    danmuButton.setSelected(false);
                } else {
                    if (getDanmakuView().isShown()) {
                        getDanmakuView().hide();
                        getDanmakuView().clearDanmakusOnScreen();
                    }
                    danmuButton.setSelected(true);
                }
            }
        });
    }

    /**
     * 为指定播放器准备弹幕
     */
    private void prepareDanmaku(LiveVideoMatchView sampleVideo) {
        // Prepares sampleVideo's danmaku view with that player's own parser and context, and only
        // when the view is not yet prepared, so repeated calls do nothing. This player's manager
        // must exist because the check reads it.
        if (sampleVideo.getDanmakuView() != null && !sampleVideo.getDanmakuView().isPrepared() && danmakuManager != null) {
            sampleVideo.getDanmakuView().prepare(sampleVideo.getParser(), sampleVideo.getDanmakuContext());
        }
    }

    private void seekDanmaku(LiveVideoMatchView sampleVideo, long position) {
        // The mHadPlay guard reads this player's flag even when seeking another player's danmaku
        // view.
        if (mHadPlay && sampleVideo.getDanmakuView() != null && sampleVideo.getDanmakuView().isPrepared()) {
            sampleVideo.getDanmakuView().seekTo(position);
        }
    }

    /**
     * Null-safe on both the player and its danmaku view, so it can be called for a player that
     * never created one.
     */
    public void releaseDanmaku(LiveVideoMatchView danmaKuVideoPlayer) {
        if (danmaKuVideoPlayer != null && danmaKuVideoPlayer.getDanmakuView() != null) {
            danmaKuVideoPlayer.getDanmakuView().release();
        }
    }

    /**
     * Both accessors delegate to the DanmakuManager built in init and need init to have run first.
     */
    public BaseDanmakuParser getParser() {
        return danmakuManager.getParser();
    }

    public DanmakuContext getDanmakuContext() {
        return danmakuManager.getDanmakuContext();
    }

    public IDanmakuView getDanmakuView() {
        return danmakuView;
    }

    public long getDanmakuStartSeekPosition() {
        return danmakuSeekPosition;
    }

    public void setDanmakuStartSeekPosition(long danmakuStartSeekPosition) {
        this.danmakuSeekPosition = danmakuStartSeekPosition;
    }

    public void setDanmaKuShow(boolean isDanmaKuShow) {
        danmuShow = isDanmaKuShow;
    }

    public boolean getDanmaKuShow() {
        return danmuShow;
    }

    public boolean isGiftShown() {
        return giftShown;
    }

    public void setGiftShow(boolean giftShow) {
        giftShown = giftShow;
    }

    public DanmakuManager getDanmakuManager() {
        return danmakuManager;
    }

    public GiftMarqueeView getGiftMarqueeView() {
        return landMarqueeView;
    }

    /**
     * 设置显示、隐藏礼物效果
     */
    public void updateGiftEffectVisibility() {
        // Unlike updateGiftShieldState, this reads the stored LiveManager setting and also shows
        // or hides the marquee, and it does not change giftShown.
        if (LiveManager.ins().isShowGiftEffect()) {
            giftShieldButton.setSelected(false);
            landGiftAnimListView.setVisibility(VISIBLE);
            landMarqueeView.setVisibility(VISIBLE);
        } else {
            giftShieldButton.setSelected(true);
            landGiftAnimListView.setVisibility(GONE);
            landMarqueeView.setVisibility(GONE);
        }
    }

    /**
     * 键盘弹出时，按键盘高度上移遮罩层
     */
    public void enterInputMode(int keyHeight) {
        // Hides the landscape colour picker and, on the first call only, moves the mask up by the
        // keyboard height less the status-bar height; with a 60-pixel status bar and an 800-pixel
        // keyboard the mask moves to -740.
        if (isIfCurrentIsFullscreen() && navigationHeight > 0) {
        }
        if (isIfCurrentIsFullscreen()) {
            landDanmuInputLayout.setVisibility(GONE);
        }
        if (!inputShown) {
            inputShown = true;
            maskLayout.setTranslationY(ViewUtil.getStatusBarHeight(context) - keyHeight);
        }

    }

    /**
     * 键盘收起时，恢复遮罩层位置
     */
    public void exitInputMode() {
        // Resets the mask to its original place only when input mode was on, so extra calls are
        // harmless.
        if (isIfCurrentIsFullscreen() && navigationHeight > 0) {
        }
        if (isIfCurrentIsFullscreen()) {
            landDanmuInputLayout.setVisibility(GONE);
        }

        if (inputShown) {
            inputShown = false;
            maskLayout.setTranslationY(0);
        }
    }

    public void setOnActionClickListener(ActionClickListener actionListener) {
        this.actionListener = actionListener;

    }

    //隐藏虚拟键
    public void hideSystemUI() {

        // Only in landscape: uses immersive mode from KitKat onward and low-profile mode before
        // it, combined with the fullscreen and hide-navigation flags, and applies them to the
        // activity's decor view.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DLOG.d("hideSystemUI");
            int uiOptions = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE;
            } else {
                uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }

            uiOptions = uiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar

            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    //显示虚拟键
    public void showSystemUI() {

        // Keeps the stable, hide-navigation and fullscreen layout flags while dropping the hiding
        // flags, so the bars come back over the content without the layout shifting.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DLOG.d("showSystemUI");
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        }
    }

    //发送弹幕，彩色弹幕附带对应礼物
    private void sendBarrage(final String content) {
        // Sends the comment straight to the live API for the current room, attaching a gift id for
        // coloured types; nothing is sent when no room is set. On a 200 response the input is
        // cleared and the keyboard hidden, otherwise the server message is toasted.
        if (live != null) {
            int giftId = 0;
            // When the danmu gift list has at least three entries, blue, yellow and red take the
            // gift ids at indices 0, 1 and 2; otherwise fixed ids are used. A plain comment keeps
            // gift id 0 in both branches.
            if (GiftManager.ins().getDanmuGiftList() != null && GiftManager.ins().getDanmuGiftList().size() > 2) {
                if (danmuColor == Danmu.DANMU_COLOR_BLUE) {
                    giftId = GiftManager.ins().getDanmuGiftList().get(0).getGiftId();
                } else if (danmuColor == Danmu.DANMU_COLOR_YELLOW) {
                    giftId = GiftManager.ins().getDanmuGiftList().get(1).getGiftId();
                } else if (danmuColor == Danmu.DANMU_COLOR_RED) {
                    giftId = GiftManager.ins().getDanmuGiftList().get(2).getGiftId();
                }
            } else {
                if (danmuColor == Danmu.DANMU_COLOR_BLUE) {
                    giftId = 1002;
                } else if (danmuColor == Danmu.DANMU_COLOR_YELLOW) {
                    giftId = 1003;
                } else if (danmuColor == Danmu.DANMU_COLOR_RED) {
                    giftId = 1004;
                }
            }

            API_Live.ins().sendBarrage("http", String.valueOf(live.getRoomid()), UserManager.ins().getUid(), content, danmuColor, giftId, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject errObj, int errCode, String errMsg, int tag, boolean get) {
                    if (errCode == 200) {
                        danmakuEdit.setText("");
                        SoftInputUtils.hideSoftInput(danmakuEdit);

                    } else {
                        ToastUtils.showToast(errMsg);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Needs myVideo to be set, which onClick checks before calling it. On success it marks the
     * video collected, sets the active icon, toasts and raises an event; failures only toast the
     * server message.
     */
    private void addCollect() {
        API_Collect.ins().addCollect("VideoDetailActivity", UserManager.ins().getUid(), myVideo.getVideoId(), 7, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String resultJson, int errCode, String errMsg, int tag, boolean get) {
                if (errCode == 200) {
                    myVideo.setCollectStatus(1);
                    if (collectButton != null) {
                        collectButton.setImageResource(R.drawable.img_shoucang_4);
                    }
                    ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_success));
                    EventManager.ins().sendEvent(12323, 0, 0, null);
                } else {
                    ToastUtils.showToast(errMsg);
                }
                return false;
            }
        });
    }

    /**
     * Mirror of addCollect that clears the collected status and sets the inactive icon on success.
     */
    private void cancelCollect() {
        API_Collect.ins().cancelCollect("VideoDetailActivity", UserManager.ins().getUid(), myVideo.getVideoId(), 7, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String resultJson, int errCode, String errMsg, int tag, boolean get) {
                if (errCode == 200) {
                    myVideo.setCollectStatus(0);
                    if (collectButton != null) {
                        collectButton.setImageResource(R.drawable.img_shoucang_guanbi);
                    }
                    ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_cancel));
                    EventManager.ins().sendEvent(12323, 0, 0, null);
                } else {
                    ToastUtils.showToast(errMsg);
                }
                return false;
            }
        });
    }

    /**
     * Follows the video's uploader, identified by the video's uid; on success the focus status and
     * icon change together so the next tap on the button unfollows.
     */
    private void followUser() {
        API_User.ins().followUser("http", UserManager.ins().getUid(), myVideo.getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject errObj, int errCode, String errMsg, int tag, boolean get) {
                if (errCode == 200) {
                    myVideo.setFocusStatus(1);
                    followButton.setImageResource(R.drawable.ic_collect_yes2);
                    ToastUtils.showCenterToast(GamefyApp.getResString(R.string.follow_success));

                } else {
                    ToastUtils.showToast(errMsg);
                }
                return false;
            }
        });
    }

    private void cancelFollow() {
        // Mirror of followUser; on success the status goes back to 0 and the inactive icon is
        // shown.
        API_User.ins().cancelFollow("http", UserManager.ins().getUid(), myVideo.getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject errObj, int errCode, String errMsg, int tag, boolean get) {
                if (errCode == 200) {
                    followButton.setImageResource(R.drawable.ic_collect_no2);
                    myVideo.setFocusStatus(0);
                    ToastUtils.showCenterToast(GamefyApp.getResString(R.string.follow_cancel));
                } else {
                    ToastUtils.showToast(errMsg);
                }
                return false;
            }
        });
    }

    /**
     * 回调接口
     */
    public interface ActionClickListener {
        /**
         * 点击分享
         */
        public void shareClick();

        /**
         * 点击礼物
         */
        public void giftClick();

        /**
         * 点击发送弹幕
         */
        public void danmakuSend(String content);

    }

    //打开全屏礼物列表
    public void setLandGift(GiftVideoLandFragment fragment) {
        // Adds the fragment to the land gift container only when it isn't already added, then
        // shows it with slide animations and makes the container visible. commitAllowingStateLoss
        // lets the commit go through even after the activity's state has been saved.
        FragmentTransaction ft3 = ((LiveActivity) context).getSupportFragmentManager().beginTransaction();
        ft3.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        if (fragment != null && !fragment.isAdded()) {
            ft3.add(R.id.id_gift_video_land_layout, fragment);
        }
        if (fragment != null) {
            ft3.show(fragment).commitAllowingStateLoss();
        }
        if (landGiftLayout != null) {
            landGiftLayout.setVisibility(View.VISIBLE);
        }
    }

    //关闭全屏礼物列表
    public void setLandGiftGone(GiftVideoLandFragment fragment) {
        // Removes the fragment with the same slide animations; dispatchTouchEvent calls this when
        // the user taps outside the gift list.
        FragmentTransaction ft3 = ((LiveActivity) context).getSupportFragmentManager().beginTransaction();
        ft3.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        ft3.remove(fragment).commitAllowingStateLoss();
    }

    public void setVideoMessage(String videoMessage){
        // Replaces myVideo with video data parsed from a JSON string and sets both icons from it,
        // using the same status rules as videoDetailCallback.
        myVideo = new Gson().fromJson(videoMessage, Video.class);
        setMyVideo(myVideo);
        if (myVideo.getCollectStatus() == 1) {
            collectButton.setImageResource(R.drawable.img_shoucang_4);
        } else {
            collectButton.setImageResource(R.drawable.img_shoucang_guanbi);
        }
        if (myVideo.getFocusStatus() == 1) {
            followButton.setImageResource(R.drawable.ic_collect_yes2);
        } else {
            followButton.setImageResource(R.drawable.ic_collect_no2);
        }
    }

    public void setGift(DanMuEntry danmu){
        // Plays a gift animation in this view's own GiftAnimView when one was found in the layout.
        if(landGiftAnimView!=null){
            landGiftAnimView.setGiftBody(danmu);
        }
    }

    public void setGiftNum(final int num) {
        // Logged-out users are sent to login; otherwise, when video data exists, the gift is sent
        // with the count and the current play position in whole seconds, so 65400 gives 65.
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(context);
        }else if(myVideo!=null){
            API_Video.ins().sendGift("LiveActivity", myVideo.getUid(), myVideo.getVid(), 7, num, LiveVideoMatchView.this.getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject object, int errCode, String errMsg, int tag, boolean get) {
                    DLOG.e("errCode=" + errCode);
                    if (errCode == 200) {
                        DLOG.e(object.toString());
                        // A successful response carries the remaining coin balance, which is
                        // stored and saved before the events fire so listeners see the new
                        // balance.
                        UserManager.ins().setEnalbe_coins(object.optLong("enableCoins"));
                        UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                        EventManager.ins().sendEvent(36888, 0, 0, null);
                        try {
                            EventManager.ins().sendEvent(28696, 0, 0, null);
                            DanMuEntry danMuEntry = new DanMuEntry();
                            danMuEntry.setC((LiveVideoMatchView.this.getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000 - 1) + ",1111111111,1,25," + UserManager.ins().getUid());

                            danMuEntry.setM(UserManager.ins().getName() + "," + num);
                            // Any exception while building or showing the gift entry is caught and
                            // logged, so a display problem cannot escape the network callback
                            // after the purchase has gone through.
                            if (giftDanmus == null) {
                                giftDanmus = new ArrayList<>();
                            }
                            giftDanmus.add(danMuEntry);
                            // The animation goes to whichever player getCurrentPlayer returns: the
                            // full-screen player's own GiftAnimView when it is full screen,
                            // otherwise this view's.
                            if (LiveVideoMatchView.this.getCurrentPlayer().isIfCurrentIsFullscreen()){
                                ((GiftAnimView) ((LiveVideoMatchView) LiveVideoMatchView.this.getCurrentPlayer()).findViewById(R.id.gift_land_anim_view1)).setGiftBody(danMuEntry);
                            }else {
                                landGiftAnimView.setGiftBody(danMuEntry);
                            }
                        } catch (Exception e) {
                            DLOG.e("Exception ==" + e.getMessage());
                        }
                    } else {
                        ToastUtils.showToast(errMsg);
                    }
                    return false;
                }
            });

        }

    }

    /**
     * 显示播放控件的属性动画
     */
    public void animateShowWidgets(Context context,View topView,View bottomView,SimpleAnimationListener listener){
        // Slides the top view down from above the screen, starting at -45 dp less the status-bar
        // height, and the bottom view up from 68 dp below, both ending at 0 over 200 ms. With
        // density 3 and a 72-pixel status bar the top starts at -135 - 72 = -207 pixels.
        ObjectAnimator hideTopAnimator = ObjectAnimator.ofFloat(topView, "translationY", PhoneUtil.dipToPixel(-45, context)+statusBarHeight*-1,0);
        ObjectAnimator hideBottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", PhoneUtil.dipToPixel(68, context),0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(hideTopAnimator, hideBottomAnimator);
        set.setDuration(200);
        set.setInterpolator(new AccelerateInterpolator());
        set.addListener(listener);
        set.start();
    }

    /**
     * 隐藏播放控件的属性动画
     */
    public void animateHideWidgets(Context context,View topView,View bottomView,SimpleAnimationListener listener){
        // Exact reverse of animateShowWidgets: same distances, 200 ms duration and accelerating
        // interpolator, with the listener told when the animation ends.
        ObjectAnimator hideTopAnimator = ObjectAnimator.ofFloat(topView, "translationY", 0,PhoneUtil.dipToPixel(-45, context)+statusBarHeight*-1);
        ObjectAnimator hideBottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", 0, PhoneUtil.dipToPixel(68, context));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(hideTopAnimator, hideBottomAnimator);
        set.setDuration(200);
        set.setInterpolator(new AccelerateInterpolator());
        set.addListener(listener);
        set.start();
    }


    /**
     * Only delegates to the base class.
     */
    @Override
    protected void resolveFullVideoShow(Context context, GSYBaseVideoPlayer gsyBaseVideoPlayer, FrameLayout frameLayout) {
        super.resolveFullVideoShow(context, gsyBaseVideoPlayer, frameLayout);
    }
}
