/*
 * A live-stream player view built on StandardGSYVideoPlayer. It adds a danmaku overlay, gift
 * animation areas, a danmaku input box with paid colour tiers, follow, share and mute buttons, and
 * immersive system-bar handling on top of the library's playback controls. The library calls the
 * changeUiTo* overrides on each state change, and each override shows or hides this class's extra
 * layouts so they follow the standard top and bottom bars. Going fullscreen yields a second
 * instance that uses the landscape layout. startWindowFullscreen copies live, anchor, voice,
 * danmaku and gift flags and the playback position into that instance, and resolveNormalVideoShow
 * copies them back. Coloured danmaku and follow changes go through API_Live callbacks that update
 * the buttons and broadcast through EventManager.
 */
package com.aldano.gamefy.ui.widget.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.DanmakuManager;
import com.aldano.gamefy.logic.GiftManager;
import com.aldano.gamefy.logic.LiveManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Anchor;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.DanmuGift;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.dialog.DanmuRechargeDialog;
import com.aldano.gamefy.ui.popup.DanmuColorPopup;
import com.aldano.gamefy.ui.view.GiftAnimListView;
import com.aldano.gamefy.ui.view.GiftMarqueeView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.ProgressBarCircular;
import com.aldano.library.widget.SimpleAnimationListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;

/**
 * Implements DanmakuCallback so danmakuPrepared runs once the danmaku view is ready, and
 * ColorSelectListener so the colour popup can route its choice to the select*Danmu methods.
 */
public class LiveVideoView extends StandardGSYVideoPlayer implements DanmakuManager.DanmakuCallback, DanmuColorPopup.ColorSelectListener {

    /**
     * Captured in init and used for strings, login launches, and the Activity casts that change
     * window flags and system UI; clearReferences sets it to null.
     */
    private Context context;

    /**
     * Supplies the room id for sendBarrage2 and the room and online texts through setLive; it is
     * handed across the fullscreen switch in both directions.
     */
    private Live live;

    /**
     * Its focus status decides the follow button's selected state and whether a click follows or
     * unfollows; the fullscreen instance receives the same object reference.
     */
    private Anchor anchor;

    /**
     * Sized to the status bar height in init and shown only through setLandWidgetsVisible(true).
     */
    private View statusView;

    private ImageView coverView;

    /**
     * Built in init around danmakuView; it provides the parser and DanmakuContext that
     * prepareDanmaku feeds to the view.
     */
    private DanmakuManager danmakuManager;

    private DanmakuView danmakuView;

    private ImageButton danmuButton;
    private ImageButton followButton;
    private ImageButton shareButton;

    private ImageButton landGiftButton;
    private ImageButton giftShieldButton;
    private ImageButton refreshButton;

    /**
     * Opens the colour popup, and its icon is swapped to match the chosen colour by each
     * select*Danmu method and by a successful sendBarrage2.
     */
    private ImageButton landDanmuButton;
    private ImageButton landNormalDanmuButton;
    private ImageButton landYellowDanmuButton;
    private ImageButton landBlueDanmuButton;
    private ImageButton landRedDanmuButton;
    /**
     * Shows the label for the active colour type; every colour change rewrites it together with
     * the four selected flags below.
     */
    private TextView landDanmuTypeText;

    private ImageButton muteButton;

    private Button danmakuSendButton;

    /**
     * Created lazily on the first ib_land_danmu click; while it is showing, hideAllWidget in
     * landscape and the changeUiTo*Clear overrides leave the controls in place.
     */
    private DanmuColorPopup danmuPopup;

    /**
     * -1 means no pending seek. startWindowFullscreen stores the current playback position here in
     * the new instance, and danmakuPrepared seeks to it once and resets it to -1.
     */
    private long danmakuStartSeekPosition = -1;

    /**
     * True keeps the danmaku overlay visible; it is toggled by ib_danmu and applied in
     * refreshDanmakuVisibility, where a selected danmuButton means hidden.
     */
    private boolean danmakuShown = true;
    private boolean giftEffectShown = true;
    /**
     * Set by onKeyboardShown and cleared by onKeyboardHidden. While true, a down touch outside the
     * bottom container only closes the keyboard, and the clear-UI overrides keep the controls
     * visible.
     */
    private boolean inputShown = false;
    /**
     * Gates hideSystemUi inside hideAllWidget. startWindowFullscreen sets it false on this
     * instance and true on the fullscreen one.
     */
    private boolean canHideSystem = false;
    private boolean voiceOn = true;

    /**
     * 0 is the plain white type sent through the action listener; any positive value sends through
     * sendBarrage2 as a paid colour and is reset to 0 after a successful send.
     */
    private int danmuColorType = 0;

    /**
     * Read once in init; used for the status view height and to push the top panel fully off
     * screen in the control animations.
     */
    private int statusBarHeight;
    /**
     * Taken from AndroidBug5497Workaround in init, then reloaded from the "navigation_height"
     * preference on fullscreen switches; a value of 0 or less keeps navigationLayout hidden.
     */
    private int navigationBarHeight = 0;

    /**
     * Shifted up by the keyboard height while the input is shown and returned to 0 when it hides.
     */
    private RelativeLayout maskLayout;
    private RelativeLayout roomLayout;
    private LinearLayout navigationLayout;
    private LinearLayout rightLayout;
    private LinearLayout bottomLayout;
    private LinearLayout actionLayout;
    private TextView roomText;
    private TextView onlineText;

    /**
     * Shared loading and state panel; stateText in it is rewritten with the end, error or network
     * error message depending on the path that shows it.
     */
    private LinearLayout loadingLayout;
    private ImageView loadingIcon;
    private ProgressBarCircular loadingProgress;
    private ImageView stateIcon;
    private TextView stateText;

    private GiftAnimListView landGiftAnimList;
    private FrameLayout landGiftLayout;
    private GiftMarqueeView landMarqueeView;

    private LinearLayout danmakuInputLayout;
    private RelativeLayout landDanmakuInputLayout;
    private EditText danmakuInput;

    private LiveVideoActionListener actionListener;

    /**
     * Character limit enforced by the TextWatcher in init and formatted into its toast.
     */
    private int maxDanmuLength = 20;

    /**
     * Host callbacks; danmakuSend only receives white danmaku, since coloured ones are posted here
     * through sendBarrage2.
     */
    public static interface LiveVideoActionListener {
        void shareClick();

        void giftClick();

        void danmakuSend(String content);
    }

    /**
     * The flag is passed to the superclass; getLayoutId reads mIfCurrentIsFullscreen to choose
     * between the two layouts.
     */
    public LiveVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LiveVideoView(Context context) {
        super(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both layouts must contain every id looked up in init, because most of those views are used
     * afterwards without a null check.
     */
    @Override
    public int getLayoutId() {
        return mIfCurrentIsFullscreen ? R.layout.view_video_live_land : R.layout.view_video_live;
    }

    @Override
    protected void init(Context context) {
        // Assigned before super.init so that the field is already set if super.init calls back
        // into an override that reads it.
        this.context = context;

        // After super.init, the views of the layout chosen by getLayoutId can be looked up below.
        super.init(context);

        DLOG.e("which_one", "LiveVideoView");
        statusView = findViewById(R.id.status_view);
        navigationLayout = (LinearLayout) findViewById(R.id.navigation_view);
        coverView = (ImageView) findViewById(R.id.iv_cover);
        danmakuView = (DanmakuView) findViewById(R.id.danmaku_view);
        maskLayout = (RelativeLayout) findViewById(R.id.rl_mask);

        danmuButton = (ImageButton) findViewById(R.id.ib_danmu);
        followButton = (ImageButton) findViewById(R.id.ib_video_follow);
        shareButton = (ImageButton) findViewById(R.id.ib_share);
        giftShieldButton = (ImageButton) findViewById(R.id.ib_gift_shield);
        refreshButton = (ImageButton) findViewById(R.id.ib_refresh);

        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        rightLayout = (LinearLayout) findViewById(R.id.layout_right);
        actionLayout = (LinearLayout) findViewById(R.id.ll_action);
        roomLayout = (RelativeLayout) findViewById(R.id.rl_room);
        roomText = (TextView) findViewById(R.id.tv_room);
        onlineText = (TextView) findViewById(R.id.tv_online);

        danmakuInputLayout = (LinearLayout) findViewById(R.id.ll_danmaku_input);

        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        loadingIcon = (ImageView) findViewById(R.id.iv_loading);
        loadingProgress = (ProgressBarCircular) findViewById(R.id.pb_loading);
        stateIcon = (ImageView) findViewById(R.id.iv_state);
        stateText = (TextView) findViewById(R.id.tv_state);

        danmakuInput = (EditText) findViewById(R.id.et_danmaku);

        danmakuSendButton = (Button) findViewById(R.id.btn_danmaku_send);

        landGiftAnimList = (GiftAnimListView) findViewById(R.id.gift_land_anim_view);
        landGiftLayout = (FrameLayout) findViewById(R.id.fl_land_gift);

        landGiftButton = (ImageButton) findViewById(R.id.ib_land_gift);
        landDanmuButton = (ImageButton) findViewById(R.id.ib_land_danmu);
        landMarqueeView = (GiftMarqueeView) findViewById(R.id.marquee_land_view);

        landDanmakuInputLayout = (RelativeLayout) findViewById(R.id.rl_input_danmu_land);
        landNormalDanmuButton = (ImageButton) findViewById(R.id.ib_danmu_normal_land);
        landYellowDanmuButton = (ImageButton) findViewById(R.id.ib_danmu_yellow_land);
        landBlueDanmuButton = (ImageButton) findViewById(R.id.ib_danmu_blue_land);
        landRedDanmuButton = (ImageButton) findViewById(R.id.ib_danmu_red_land);
        landDanmuTypeText = (TextView) findViewById(R.id.tv_danmu_type_land);

        muteButton = (ImageButton) findViewById(R.id.ib_mute);

        // Starts in the white danmaku state, the same state that selectNormalDanmu and a
        // successful sendBarrage2 restore.
        landDanmakuInputLayout.setVisibility(View.GONE);
        danmuColorType = 0;
        landDanmuTypeText.setText(context.getString(R.string.chat_danmu_0));
        landNormalDanmuButton.setSelected(true);
        landYellowDanmuButton.setSelected(false);
        landBlueDanmuButton.setSelected(false);
        landRedDanmuButton.setSelected(false);

        landMarqueeView.setOrientation(false);

        // The spacer view takes exactly the status bar height so content below it clears the bar
        // when it is shown.
        statusBarHeight = ViewUtil.getStatusBarHeight(context);
        statusView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, statusBarHeight));

        // The landscape gift area is four fifths of the screen width and full height; for example,
        // a 1920 px wide screen gives 1920 * 4 / 5 = 1536 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) landGiftLayout.getLayoutParams();
        layoutParams.width = GamefyApp.getScreenWidth() * 4 / 5;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        // Only the fullscreen instance with a real navigation bar saves the height to preferences
        // and uses it as the strip's width; the portrait instance, or a device reporting 0, hides
        // the strip.
        navigationBarHeight = AndroidBug5497Workaround.getNavigationBarHeight(context);
        DLOG.d("navigation_height = " + navigationBarHeight);
        if (navigationBarHeight > 0 && mIfCurrentIsFullscreen) {
            PrefsStore.getInstance().putInt("navigation_height", navigationBarHeight);
            PrefsStore.getInstance().commit();
            RelativeLayout.LayoutParams navigationParams = (RelativeLayout.LayoutParams) navigationLayout.getLayoutParams();
            navigationParams.width = navigationBarHeight;
        } else {
            navigationLayout.setVisibility(View.GONE);
        }

        // Registers this view as the callback so danmakuPrepared fires when the danmaku view
        // finishes preparing.
        danmakuManager = new DanmakuManager(context, danmakuView);
        danmakuManager.setDanmakuCallback(this);

        // Landscape-only widgets start hidden; startWindowFullscreen turns them on for the
        // fullscreen instance.
        setLandWidgetsVisible(false);

        // All these buttons route to the onClick override below, which also forwards to
        // super.onClick for the ids the library handles.
        danmuButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        danmakuSendButton.setOnClickListener(this);
        giftShieldButton.setOnClickListener(this);
        landGiftButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        landDanmuButton.setOnClickListener(this);

        landNormalDanmuButton.setOnClickListener(this);
        landYellowDanmuButton.setOnClickListener(this);
        landBlueDanmuButton.setOnClickListener(this);
        landRedDanmuButton.setOnClickListener(this);

        followButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);

        // Replaces the library's default volume and seek dialog drawables and colours with the
        // app's purple and white.
        setDialogVolumeProgressBar(ContextCompat.getDrawable(context, R.drawable.video_volume_progress));
        setDialogProgressBar(ContextCompat.getDrawable(context, R.drawable.video_dialog_progress));
        mDialogProgressHighLightColor = ContextCompat.getColor(context, R.color.def_purple_color);
        mDialogProgressNormalColor = ContextCompat.getColor(context, R.color.white);
        setDialogProgressColor(ContextCompat.getColor(context, R.color.def_purple_color), ContextCompat.getColor(context, R.color.white));

        // Only IME_ACTION_SEND triggers a send, but true is returned for every action, so no
        // editor action falls through to default handling.
        danmakuInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        sendInputText();
                        break;
                }
                return true;
            }
        });

        // A guest is sent to login and the touch is consumed, so the field does not take focus or
        // raise the keyboard; logged-in users get normal editing.
        danmakuInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(LiveVideoView.this.context);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Enforces the ban and the maxDanmuLength limit after each edit; lastText keeps the
        // CharSequence given to beforeTextChanged and is measured in afterTextChanged.
        danmakuInput.addTextChangedListener(new TextWatcher() {
            private int selStart;
            private int selEnd;
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While speaking is banned, every edit wipes the whole field and shows the ban
                // toast, so nothing can be typed.
                if (LiveManager.ins().isBanSpoke()) {
                    s.delete(0, danmakuInput.length());
                    ToastUtils.showToast(LiveVideoView.this.context.getString(R.string.live_banspoke_tip));
                } else {
                    selStart = danmakuInput.getSelectionStart();
                    selEnd = danmakuInput.getSelectionEnd();
                    // over is the limit minus the measured length; for example, with 20 as the
                    // limit and a length of 23 it is -3.
                    int over = maxDanmuLength - lastText.length();
                    // Trimming only runs when the length exceeds the limit and neither selection
                    // end sits at position 0.
                    if (lastText.length() > maxDanmuLength && selStart != 0 && selEnd != 0) {
                        if (selEnd - selStart > 0) {
                            // A selection wider than over + 1 is narrowed to end at selStart +
                            // over before the delete.
                            if (selEnd - selStart > over + 1) {
                                selEnd = over + selStart;
                            }
                        }
                        // Removes the character just before the cursor through the end of the
                        // selection, then places the cursor at the old start and shows the limit
                        // toast.
                        s.delete(selStart - 1, selEnd);
                        int tempSelection = selStart;
                        danmakuInput.setSelection(tempSelection);
                        ToastUtils.showToast(GamefyApp.getFormattedString(R.string.input_danmu_max_toast, maxDanmuLength));
                    }
                }
            }
        });
    }

    /**
     * While the keyboard is up, a down touch outside the bottom container closes the keyboard and
     * is consumed here, so it does not reach the player's tap and gesture handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (inputShown && !ViewUtil.isInsideView(ev, mBottomContainer)) {
                SoftInputUtils.hideSoftInput(danmakuInput);
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Touches on the colour, send, gift, shield and refresh buttons return false, so the player's
     * gesture logic does not run on them; other touches reset the hide-key flag before the library
     * handles them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.ib_danmu_normal_land || v.getId() == R.id.ib_danmu_yellow_land || v.getId() == R.id.ib_danmu_blue_land || v.getId() == R.id.ib_danmu_red_land
                || v.getId() == R.id.btn_danmaku_send || v.getId() == R.id.ib_land_gift || v.getId() == R.id.ib_gift_shield || v.getId() == R.id.ib_refresh) {
            return false;
        }

        setHideKey(false);
        return super.onTouch(v, event);
    }

    /**
     * Left empty, so a double tap on the video does nothing.
     */
    @Override
    protected void touchDoubleUp() {

    }

    /**
     * Toggles the lock flag and icon; locking also hides all widgets, while unlocking leaves them
     * hidden until the next tap.
     */
    @Override
    protected void lockTouchLogic() {
        if (mLockCurScreen) {
            mLockScreen.setImageResource(R.drawable.ic_lock_off);
            mLockCurScreen = false;
        } else {
            mLockScreen.setImageResource(R.drawable.ic_lock_on);
            mLockCurScreen = true;
            hideAllWidget();
        }
    }

    /**
     * In landscape, a visible top bar means this tap will hide the controls, so the system bars
     * hide with them; otherwise the system bars return with the controls. Portrait only toggles
     * the controls.
     */
    @Override
    protected void onClickUiToggle() {
        DLOG.d("onClickUiToggle");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mTopContainer.getVisibility() == VISIBLE) {
                hideSystemUi();
                super.onClickUiToggle();
            } else {
                showSystemUi();
                super.onClickUiToggle();
            }
        } else {
            super.onClickUiToggle();
        }
    }

    @Override
    protected void hideAllWidget() {
        DLOG.d("hideAllWidget");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape nothing hides while typing or while the colour popup is open. The
            // system bars hide only on the fullscreen instance, where canHideSystem is true.
            if (!inputShown && (danmuPopup == null || !danmuPopup.isShowing())) {
                if (canHideSystem) {
                    hideSystemUi();
                }
                super.hideAllWidget();
                roomLayout.setVisibility(GONE);
                bottomLayout.setVisibility(GONE);
                landGiftButton.setVisibility(GONE);
            }
        } else {
            super.hideAllWidget();
            // In portrait, while preparing, the top bar and back button stay visible so the user
            // can still leave during loading.
            if (mCurrentState == CURRENT_STATE_PREPAREING) {
                setViewShowState(mTopContainer, VISIBLE);
                setViewShowState(mBackButton, VISIBLE);
            }
            roomLayout.setVisibility(GONE);
            bottomLayout.setVisibility(GONE);
            rightLayout.setVisibility(GONE);
            actionLayout.setVisibility(GONE);

            // The fullscreen instance can reach this branch when the device is not in landscape,
            // so the landscape gift button is hidden here too.
            if (isIfCurrentIsFullscreen()) {
                landGiftButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Restores the extra controls. Fullscreen shows the gift button, and portrait shows the room
     * and bottom bars; the right and action bars show in both.
     */
    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        DLOG.d("changeUiToNormal");
        loadingLayout.setVisibility(GONE);
        if (isIfCurrentIsFullscreen()) {
            landGiftButton.setVisibility(VISIBLE);
        } else {
            roomLayout.setVisibility(VISIBLE);
            bottomLayout.setVisibility(VISIBLE);
        }
        rightLayout.setVisibility(VISIBLE);
        actionLayout.setVisibility(VISIBLE);
    }

    /**
     * The keyboard and popup guard matches hideAllWidget, so controls the user is working with are
     * never cleared.
     */
    @Override
    protected void changeUiToClear() {
        if (!inputShown && (danmuPopup == null || !danmuPopup.isShowing())) {
            super.changeUiToClear();
            roomLayout.setVisibility(GONE);
            rightLayout.setVisibility(GONE);
            actionLayout.setVisibility(GONE);

            if (isIfCurrentIsFullscreen()) {
                landGiftButton.setVisibility(GONE);
            } else {
                bottomLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Swaps the library's progress bar for this view's loading panel and hides every extra control
     * until playback starts.
     */
    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        DLOG.d("changeUiToPreparingShow");
        setViewShowState(mLoadingProgressBar, GONE);
        loadingLayout.setVisibility(VISIBLE);
        roomLayout.setVisibility(GONE);
        rightLayout.setVisibility(GONE);
        actionLayout.setVisibility(GONE);
        if (isIfCurrentIsFullscreen()) {
            landGiftButton.setVisibility(GONE);
        } else {
            bottomLayout.setVisibility(GONE);
        }
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        loadingLayout.setVisibility(GONE);
    }

    /**
     * Playing with controls shown: the loading panel goes away, and the same split between
     * fullscreen and portrait controls as in changeUiToNormal applies.
     */
    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        loadingLayout.setVisibility(GONE);
        rightLayout.setVisibility(VISIBLE);
        actionLayout.setVisibility(VISIBLE);
        if (isIfCurrentIsFullscreen()) {
            landGiftButton.setVisibility(VISIBLE);
        } else {
            bottomLayout.setVisibility(VISIBLE);
            roomLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingClear() {
        if (!inputShown && (danmuPopup == null || !danmuPopup.isShowing())) {
            super.changeUiToPlayingClear();
            roomLayout.setVisibility(GONE);
            rightLayout.setVisibility(GONE);
            actionLayout.setVisibility(GONE);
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
        actionLayout.setVisibility(VISIBLE);
        if (isIfCurrentIsFullscreen()) {
            landGiftButton.setVisibility(VISIBLE);
        } else {
            bottomLayout.setVisibility(VISIBLE);
            roomLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void changeUiToPauseClear() {
        if (!inputShown && (danmuPopup == null || !danmuPopup.isShowing())) {
            super.changeUiToPauseClear();
            roomLayout.setVisibility(GONE);
            rightLayout.setVisibility(GONE);
            actionLayout.setVisibility(GONE);
            if (isIfCurrentIsFullscreen()) {
                landGiftButton.setVisibility(GONE);
            } else {
                bottomLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * During buffering the loading panel is hidden and the start button stays visible.
     */
    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        DLOG.d("changeUiToPlayingBufferingShow");
        loadingLayout.setVisibility(GONE);
        mStartButton.setVisibility(VISIBLE);
    }

    /**
     * Reuses the loading panel as an end-of-stream notice with its spinner hidden, and dismisses
     * any seek, volume or brightness dialog left open by a gesture.
     */
    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        DLOG.d("changeUiToCompleteShow");
        loadingLayout.setVisibility(VISIBLE);
        loadingProgress.setVisibility(GONE);
        stateText.setText(GamefyApp.getResString(R.string.live_player_end));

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

    /**
     * Forces the top and bottom bars, start and back buttons to show and the thumbnail to hide,
     * then shows the loading panel with the error text.
     */
    @Override
    protected void changeUiToError() {
        DLOG.d("changeUiToError");
        super.changeUiToError();
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mThumbImageViewLayout, GONE);

        setViewShowState(mBackButton, VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        stateText.setText(GamefyApp.getResString(R.string.live_player_error));
    }

    /**
     * Called by the host for network failures. It uses super.changeUiToError directly, so this
     * class's changeUiToError text is not applied, then shows the network text and hides the
     * action and right bars.
     */
    public void showNetworkError() {
        DLOG.d("changeUiToError");
        super.changeUiToError();
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mThumbImageViewLayout, GONE);

        setViewShowState(mBackButton, VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        stateText.setText(GamefyApp.getResString(R.string.live_player_net_error));
        actionLayout.setVisibility(GONE);
        rightLayout.setVisibility(GONE);
    }

    /**
     * Public entry for hosts to show the end-of-stream state.
     */
    public void showCompleteState() {
        changeUiToCompleteShow();
    }

    /**
     * Clears the controls through the guarded override, then shows the top bar and cover thumbnail
     * with the loading panel hidden.
     */
    public void resetToCover() {
        changeUiToClear();
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        loadingLayout.setVisibility(GONE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(GONE);
    }

    /**
     * mStartButton must be an ImageButton in both layouts. The pause icon shows only while
     * playing, and fullscreen uses the landscape variants.
     */
    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (isIfCurrentIsFullscreen()) {
                ((ImageButton) mStartButton).setImageResource(R.drawable.video_pause_land_selector);
            } else {
                ((ImageButton) mStartButton).setImageResource(R.drawable.video_pause_selector);
            }
        } else if (isIfCurrentIsFullscreen()) {
            ((ImageButton) mStartButton).setImageResource(R.drawable.video_play_land_selector);
        } else {
            ((ImageButton) mStartButton).setImageResource(R.drawable.video_play_selector);
        }
    }

    /**
     * The visible branch does not show navigationLayout or landGiftLayout; startWindowFullscreen
     * handles the strip, and the gift layout keeps its current visibility. The hidden branch also
     * hides the strip and the action bar.
     */
    public void setLandWidgetsVisible(boolean visible) {
        if (visible) {
            danmakuInputLayout.setVisibility(View.VISIBLE);
            if (isGiftEffectShown()) {
                landGiftAnimList.setVisibility(VISIBLE);
            } else {
                landGiftAnimList.setVisibility(GONE);
            }
            landGiftButton.setVisibility(VISIBLE);
            statusView.setVisibility(View.VISIBLE);
            mLockScreen.setVisibility(View.VISIBLE);
            landMarqueeView.setOrientation(false);
        } else {
            navigationLayout.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            danmakuInputLayout.setVisibility(View.GONE);
            landGiftAnimList.setVisibility(View.GONE);
            landGiftButton.setVisibility(View.GONE);
            landGiftLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the saved navigation bar height from preferences, sizing and showing the strip when
     * it is positive and hiding it otherwise.
     */
    private void refreshNavigationBar() {
        navigationBarHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
        if (navigationBarHeight > 0) {
            RelativeLayout.LayoutParams navigationParams = (RelativeLayout.LayoutParams) navigationLayout.getLayoutParams();
            navigationParams.width = navigationBarHeight;
            navigationLayout.setVisibility(VISIBLE);
        } else {
            navigationLayout.setVisibility(GONE);
        }
    }

    /**
     * Danmaku preparation starts only once the stream is prepared, which leads to danmakuPrepared
     * through the DanmakuCallback.
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        loadingLayout.setVisibility(GONE);
        prepareDanmaku(this);
    }

    /**
     * Keeps the danmaku overlay paused together with the video.
     */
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
    }

    /**
     * Only this overload resumes the danmaku overlay; the no-argument one above just calls super.
     */
    @Override
    public void onVideoResume(boolean seek) {
        super.onVideoResume(seek);
        if (danmakuManager != null) {
            danmakuManager.resume();
        }
    }

    /**
     * Only releases the danmaku view; super.onCompletion is not called from here.
     */
    @Override
    public void onCompletion() {
        releaseDanmaku(this);
    }

    /**
     * Left empty, so no progress timer is started for this view.
     */
    @Override
    protected void startProgressTimer() {

    }

    /**
     * Applies a seek position left by startWindowFullscreen a single time, then matches overlay
     * visibility to danmakuShown.
     */
    @Override
    public void danmakuPrepared() {
        if (getDanmakuStartSeekPosition() != -1) {
            seekDanmaku(this, getDanmakuStartSeekPosition());
            setDanmakuStartSeekPosition(-1);
        }
        refreshDanmakuVisibility();
    }

    /**
     * A null or empty URL leaves the current cover untouched; the application context is used so
     * the load is not tied to the Activity.
     */
    public void loadCover(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().loadImage(getContext().getApplicationContext(), url, R.drawable.ic_def_cover, coverView);
        }
    }

    /**
     * Checks run in order: login, send rate limit, empty trimmed text, then colour. White danmaku
     * clear the box at once, while coloured ones clear only after the server accepts them.
     */
    public void sendInputText() {
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(context);
        } else {
            if (ClickUtil.isFastChatSend()) {
                ToastUtils.showToast(context.getString(R.string.chat_danmu_fast));
            } else {
                String content = danmakuInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(context.getString(R.string.chat_danmu_empty));
                } else {
                    if (danmuColorType > 0) {
                        sendBarrage2(content);
                    } else {
                        if (actionListener != null) actionListener.danmakuSend(content);
                        danmakuInput.setText("");
                        SoftInputUtils.hideSoftInput(danmakuInput);
                    }
                }
            }
        }
    }

    /**
     * A null live is stored as is, but the room and online texts keep their previous values.
     */
    public void setLive(Live live) {
        this.live = live;
        if (live != null) {
            roomText.setText((GamefyApp.getFormattedString(R.string.live_room_num, live.getRoomid())));
            onlineText.setText((GamefyApp.getFormattedString(R.string.live_person_num, live.getOnlinenum())));
        }
    }

    public Live getLive() {
        return live;
    }

    /**
     * Called by startWindowFullscreen on the fullscreen instance so that hideAllWidget may hide
     * the system bars there.
     */
    public void setCanHideSystem(boolean canHideSystem) {
        this.canHideSystem = canHideSystem;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public ViewGroup getTopContainer() {
        return mTopContainer;
    }

    public ViewGroup getBottomContainer() {
        return mBottomContainer;
    }

    public GiftAnimListView getGiftAnimListView() {
        return landGiftAnimList;
    }

    public FrameLayout getLandGiftLayout() {
        return landGiftLayout;
    }

    /**
     * Left empty, so a horizontal drag shows no seek preview dialog.
     */
    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
    }

    /**
     * Showing the volume or brightness dialog sets the app-wide connected flag, which
     * isDialogShowing and setShowDialog also use.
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

    /**
     * Once a horizontal drag has set mChangePosition, further moves are ignored, so no seek is
     * applied while dragging.
     */
    @Override
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        if (!mChangePosition) {
            super.touchSurfaceMove(deltaX, deltaY, y);
        }
    }

    /**
     * A horizontal move past mThreshold that did not start within mSeekEndOffset of the right edge
     * only marks mChangePosition and records the start position. Other moves go to super for
     * volume and brightness.
     */
    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
            int width = CommonUtil.getScreenWidth(getContext());
            if (absDeltaX >= mThreshold && Math.abs(width - mDownX) > mSeekEndOffset) {
                mChangePosition = true;
                mDownPosition = getCurrentPositionWhenPlaying();
            } else {
                super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
            }
        }
    }

    /**
     * Skips the library's touch-up handling after a horizontal drag, so the marked seek is never
     * committed.
     */
    @Override
    protected void touchSurfaceUp() {
        if (!mChangePosition) {
            super.touchSurfaceUp();
        }
    }

    /**
     * Writes the same app-wide flag that the volume and brightness dialogs set.
     */
    public void setShowDialog(boolean showDialog) {
        GamefyApp.connected = showDialog;
    }

    public boolean isDialogShowing() {
        return GamefyApp.connected;
    }

    /**
     * Runs posted to the view's queue. A selected shield button means effects are hidden; the
     * state is broadcast and stored in LiveManager, and the gift list changes only on the
     * fullscreen instance.
     */
    private void syncGiftEffect() {
        post(new Runnable() {
            @Override
            public void run() {
                if (giftEffectShown) {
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
     * A null anchor leaves the follow button as it is.
     */
    private void refreshFollowState() {
        if (anchor != null) {
            if (anchor.isFocusStatus()) {
                followButton.setSelected(true);
            } else {
                followButton.setSelected(false);
            }
        }
    }

    private void refreshVoiceIcon() {
        muteButton.setImageResource(voiceOn ? R.drawable.img_voice_dakai : R.drawable.img_voice_guanbi);
    }

    /**
     * Posted so it runs after pending view work. Hiding also clears the danmaku already on screen,
     * and a selected danmuButton marks the hidden state.
     */
    private void refreshDanmakuVisibility() {
        post(new Runnable() {
            @Override
            public void run() {
                if (danmakuShown) {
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
     * The target can be this view or the fullscreen instance, but its parser and context come from
     * the target. The isPrepared check keeps a view from being prepared twice.
     */
    private void prepareDanmaku(LiveVideoView videoPlayer) {
        if (videoPlayer.getDanmakuView() != null && !videoPlayer.getDanmakuView().isPrepared() && danmakuManager != null) {
            videoPlayer.getDanmakuView().prepare(videoPlayer.getParser(), videoPlayer.getDanmakuContext());
        }
    }

    /**
     * Seeks only after this instance has played at least once and only on a prepared view;
     * otherwise the call does nothing.
     */
    private void seekDanmaku(LiveVideoView videoPlayer, long time) {
        if (mHadPlay && videoPlayer.getDanmakuView() != null && videoPlayer.getDanmakuView().isPrepared()) {
            videoPlayer.getDanmakuView().seekTo(time);
        }
    }

    /**
     * Null-safe for both the player and its view, so it can be called on completion or on the
     * instance being left.
     */
    public void releaseDanmaku(LiveVideoView videoPlayer) {
        if (videoPlayer != null && videoPlayer.getDanmakuView() != null) {
            videoPlayer.getDanmakuView().release();
        }
    }

    /**
     * Delegates to the manager built in init, so it must not be called before init has run.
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
        return danmakuStartSeekPosition;
    }

    public void setDanmakuStartSeekPosition(long danmakuStartSeekPosition) {
        this.danmakuStartSeekPosition = danmakuStartSeekPosition;
    }

    public void setDanmaKuShow(boolean danmaKuShow) {
        this.danmakuShown = danmaKuShow;
    }

    public boolean getDanmaKuShow() {
        return danmakuShown;
    }

    public boolean isGiftEffectShown() {
        return giftEffectShown;
    }

    public void setGiftShow(boolean showGift) {
        this.giftEffectShown = showGift;
    }

    public void setVoice(boolean voiceOn) {
        this.voiceOn = voiceOn;
    }

    public boolean isVoiceOn() {
        return voiceOn;
    }

    public DanmakuManager getDanmakuManager() {
        return danmakuManager;
    }

    public GiftMarqueeView getGiftMarqueeView() {
        return landMarqueeView;
    }

    /**
     * Reads the stored LiveManager flag rather than giftEffectShown, and also toggles the marquee,
     * which syncGiftEffect leaves alone.
     */
    public void refreshGiftEffect() {
        if (LiveManager.ins().isShowGiftEffect()) {
            giftShieldButton.setSelected(false);
            landGiftAnimList.setVisibility(VISIBLE);
            landMarqueeView.setVisibility(VISIBLE);
        } else {
            giftShieldButton.setSelected(true);
            landGiftAnimList.setVisibility(GONE);
            landMarqueeView.setVisibility(GONE);
        }
    }

    /**
     * The host passes the keyboard height. The mask moves up by the keyboard height minus the
     * status bar height, for example 72 - 800 = -728 px, and only the first call while hidden
     * applies the shift.
     */
    public void onKeyboardShown(int keyboardHeight) {
        if (isIfCurrentIsFullscreen() && navigationBarHeight > 0) {
            navigationLayout.setVisibility(VISIBLE);
        }
        if (isIfCurrentIsFullscreen()) {
            landDanmakuInputLayout.setVisibility(GONE);
        }
        if (!inputShown) {
            inputShown = true;
            maskLayout.setTranslationY(ViewUtil.getStatusBarHeight(context) - keyboardHeight);
        }
    }

    /**
     * Reverses onKeyboardShown; the shift is undone only if inputShown was set.
     */
    public void onKeyboardHidden() {
        if (isIfCurrentIsFullscreen() && navigationBarHeight > 0) {
            navigationLayout.setVisibility(GONE);
        }
        if (isIfCurrentIsFullscreen()) {
            landDanmakuInputLayout.setVisibility(GONE);
        }
        if (inputShown) {
            inputShown = false;
            maskLayout.setTranslationY(0);
        }
    }


    /**
     * Every branch that breaks resets the hide key and forwards to super.onClick; the early
     * returns for guests, a missing anchor or an open keyboard skip both.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_share:
                if (actionListener != null) actionListener.shareClick();
                break;
            // Mute is the inverse of voiceOn and is applied to the shared GSYVideoManager
            // instance.
            case R.id.ib_mute:
                voiceOn = !voiceOn;
                muteButton.setImageResource(voiceOn ? R.drawable.img_voice_dakai : R.drawable.img_voice_guanbi);
                GSYVideoManager.instance().setNeedMute(voiceOn ? false : true);
                break;
            case R.id.ib_danmu:
                danmakuShown = !danmakuShown;
                refreshDanmakuVisibility();
                break;
            case R.id.ib_danmu_normal_land:
                //选择白色弹幕
                selectNormalDanmu();
                break;
            case R.id.ib_danmu_yellow_land:
                //选择黄色弹幕
                selectYellowDanmu();
                break;
            case R.id.ib_danmu_blue_land:
                //选择蓝色弹幕
                selectBlueDanmu();
                break;
            case R.id.ib_danmu_red_land:
                //选择红色弹幕
                selectRedDanmu();
                break;
            case R.id.btn_danmaku_send:
                //发送
                sendInputText();
                break;
            case R.id.ib_land_danmu:
                //弹出弹幕颜色popup
                if (inputShown) {
                    SoftInputUtils.hideSoftInput(danmakuInput);
                    return;
                }
                if (danmuPopup == null) {
                    danmuPopup = new DanmuColorPopup(context);
                    danmuPopup.setListener(this);
                }
                // The popup is anchored bottom-left: x is the button's left edge minus 18 dp, and
                // y counts up from the screen bottom to the button top. For example, with a screen
                // height of 1080 and the button top at 990, the offset is 90 px.
                int[] location = new int[2];
                landDanmuButton.getLocationInWindow(location);
                int xOffset = location[0] - PhoneUtil.dip2px(context, 18f);
                int yOffset = GamefyApp.getScreenHeight() - location[1];
                danmuPopup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, xOffset, yOffset);
                break;
            // Guests go to login. Otherwise the controls are toggled before the gift event is
            // broadcast.
            case R.id.ib_land_gift:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(context);
                    return;
                }
                onClickUiToggle();
                EventManager.ins().sendEvent(28681, 0, 0, null);
                break;
            case R.id.ib_gift_shield:
                //屏蔽礼物动效
                giftEffectShown = !giftEffectShown;
                syncGiftEffect();
                break;
            // Guests are sent to login, and with no anchor the click is dropped; otherwise the
            // current focus status decides between unfollow and follow.
            case R.id.ib_video_follow:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(context);
                    return;
                }
                if (anchor == null) {
                    return;
                }
                if (anchor.isFocusStatus()) {
                    unfollowAnchor();
                } else {
                    followAnchor();
                }
                break;
            // Restarts the stream through the library's play logic.
            case R.id.ib_refresh:
                startPlayLogic();
                break;
        }
        setHideKey(false);
        super.onClick(v);
    }

    /**
     * Runs after super has changed the state, so the overlay is resumed or paused to match the new
     * playing or paused state.
     */
    @Override
    protected void clickStartIcon() {
        super.clickStartIcon();
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            getDanmakuView().resume();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            getDanmakuView().pause();
        }
    }

    /**
     * Free tier: only a login is required, and it resets the labels, selected flags and icon to
     * white.
     */
    public void selectNormalDanmu() {
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(context);
        } else {
            danmuColorType = 0;
            landDanmuTypeText.setText(context.getString(R.string.chat_danmu_0));
            landNormalDanmuButton.setSelected(true);
            landYellowDanmuButton.setSelected(false);
            landBlueDanmuButton.setSelected(false);
            landRedDanmuButton.setSelected(false);
            landDanmuButton.setImageResource(R.drawable.ic_live_danmu_white);
        }
    }

    /**
     * The price is index 1 of the danmu gift list when it has at least three entries, else 300.
     * With too few coins a recharge dialog opens and the current colour stays selected.
     */
    public void selectYellowDanmu() {
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(context);
        } else {
            int cost = 300;
            if (GiftManager.ins().getDanmuGiftList() != null && GiftManager.ins().getDanmuGiftList().size() > 2) {
                cost = GiftManager.ins().getDanmuGiftList().get(1).getPrice();
            }
            if (UserManager.ins().getCoins() < cost) {
                DanmuRechargeDialog rechargeDialog = new DanmuRechargeDialog(context, Danmu.DANMU_COLOR_YELLOW);
                rechargeDialog.show();
            } else {
                landDanmuTypeText.setText(context.getString(R.string.chat_danmu_1));
                danmuColorType = Danmu.DANMU_COLOR_YELLOW;
                landNormalDanmuButton.setSelected(false);
                landYellowDanmuButton.setSelected(true);
                landBlueDanmuButton.setSelected(false);
                landRedDanmuButton.setSelected(false);
                landDanmuButton.setImageResource(R.drawable.ic_danmu_yellow);
                ToastUtils.showCenterToast(GamefyApp.getResString(R.string.danmu_yellow_toast));
            }
        }
    }

    /**
     * The price is index 0 of the list when it has at least three entries, else 100; the rest
     * matches selectYellowDanmu.
     */
    public void selectBlueDanmu() {
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(context);
        } else {
            int cost = 100;
            if (GiftManager.ins().getDanmuGiftList() != null && GiftManager.ins().getDanmuGiftList().size() > 2) {
                cost = GiftManager.ins().getDanmuGiftList().get(0).getPrice();
            }
            if (UserManager.ins().getCoins() < cost) {
                DanmuRechargeDialog rechargeDialog = new DanmuRechargeDialog(context, Danmu.DANMU_COLOR_BLUE);
                rechargeDialog.show();
            } else {
                landDanmuTypeText.setText(context.getString(R.string.chat_danmu_2));
                danmuColorType = Danmu.DANMU_COLOR_BLUE;
                landNormalDanmuButton.setSelected(false);
                landYellowDanmuButton.setSelected(false);
                landBlueDanmuButton.setSelected(true);
                landRedDanmuButton.setSelected(false);
                landDanmuButton.setImageResource(R.drawable.ic_danmu_blue);
                ToastUtils.showCenterToast(GamefyApp.getResString(R.string.danmu_blue_toast));
            }
        }
    }

    /**
     * The price is index 2 of the list when it has at least three entries, else 500; the rest
     * matches selectYellowDanmu.
     */
    public void selectRedDanmu() {
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(context);
        } else {
            int cost = 500;
            if (GiftManager.ins().getDanmuGiftList() != null && GiftManager.ins().getDanmuGiftList().size() > 2) {
                cost = GiftManager.ins().getDanmuGiftList().get(2).getPrice();
            }
            if (UserManager.ins().getCoins() < cost) {
                DanmuRechargeDialog rechargeDialog = new DanmuRechargeDialog(context, Danmu.DANMU_COLOR_RED);
                rechargeDialog.show();
            } else {
                landDanmuTypeText.setText(context.getString(R.string.chat_danmu_3));
                danmuColorType = Danmu.DANMU_COLOR_RED;
                landNormalDanmuButton.setSelected(false);
                landYellowDanmuButton.setSelected(false);
                landBlueDanmuButton.setSelected(false);
                landRedDanmuButton.setSelected(true);
                landDanmuButton.setImageResource(R.drawable.ic_danmu_red);
                ToastUtils.showCenterToast(GamefyApp.getResString(R.string.danmu_red_toast));
            }
        }
    }

    @Override
    public void onColorSelected(int colorType) {
        // The popup's codes map 0 to white, 1 to blue, 2 to yellow and 3 to red; any other code is
        // ignored.
        if (colorType == 0) {
            //选择白色弹幕
            selectNormalDanmu();
        } else if (colorType == 1) {
            //选择蓝色弹幕
            selectBlueDanmu();
        } else if (colorType == 2) {
            //选择黄色弹幕
            selectYellowDanmu();
        } else if (colorType == 3) {
            //选择红色弹幕
            selectRedDanmu();
        }
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        DLOG.d("startWindowFullscreen");
        // Before the switch, this portrait instance stops hiding system bars and resets the hide
        // key.
        canHideSystem = false;
        super.setHideKey(false);
        // The returned player is a separate LiveVideoView; all state below is copied into it from
        // this one.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (gsyBaseVideoPlayer != null) {
            LiveVideoView liveVideoPlayer = (LiveVideoView) gsyBaseVideoPlayer;
            ((Activity) this.context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            // The pan mode makes the keyboard slide the landscape window instead of resizing it,
            // and the landscape widgets and system-bar hiding are turned on.
            liveVideoPlayer.setLandWidgetsVisible(true);
            liveVideoPlayer.setCanHideSystem(true);
            navigationBarHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
            if (navigationBarHeight > 0) {
                liveVideoPlayer.findViewById(R.id.navigation_view).setVisibility(VISIBLE);
            }
            // A fresh container with a fixed id replaces whatever the gift layout held, so gift
            // rendering starts empty in each fullscreen session.
            liveVideoPlayer.getLandGiftLayout().removeAllViews();
            FrameLayout giftLayout = new FrameLayout(this.context);
            giftLayout.setId(R.id.id_gift_land_layout);
            liveVideoPlayer.getLandGiftLayout().addView(giftLayout);
            // The gift setting comes from LiveManager's stored flag, not from this instance's
            // field.
            liveVideoPlayer.setGiftShow(LiveManager.ins().isShowGiftEffect());
            liveVideoPlayer.syncGiftEffect();

            liveVideoPlayer.setLive(getLive());
            liveVideoPlayer.setAnchor(getAnchor());
            liveVideoPlayer.refreshFollowState();
            liveVideoPlayer.setVoice(isVoiceOn());
            liveVideoPlayer.refreshVoiceIcon();
            // The current playback position is stored so the new instance's danmakuPrepared can
            // seek its overlay to match.
            liveVideoPlayer.setDanmakuStartSeekPosition(getCurrentPositionWhenPlaying());
            liveVideoPlayer.setDanmaKuShow(getDanmaKuShow());
            prepareDanmaku(liveVideoPlayer);
        }
        return gsyBaseVideoPlayer;
    }

    /**
     * Runs when leaving fullscreen; gsyVideoPlayer is the fullscreen instance whose state is
     * copied back here.
     */
    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        DLOG.d("resolveNormalVideoShow");
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            DLOG.d("resolveNormalVideoShow");
            LiveVideoView liveVideoPlayer = (LiveVideoView) gsyVideoPlayer;
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            navigationBarHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
            if (navigationBarHeight > 0) {
                ((LiveVideoView) gsyVideoPlayer).findViewById(R.id.navigation_view).setVisibility(GONE);
            }
            // Empties the fullscreen gift container, copies live and the danmaku, gift and voice
            // flags back, then stops the fullscreen gift list.
            liveVideoPlayer.getLandGiftLayout().removeAllViews();
            this.setLive(liveVideoPlayer.getLive());
            this.setDanmaKuShow(liveVideoPlayer.getDanmaKuShow());
            this.setGiftShow(liveVideoPlayer.isGiftEffectShown());
            this.setVoice(liveVideoPlayer.isVoiceOn());

            liveVideoPlayer.getGiftAnimListView().onTick(0);
            liveVideoPlayer.getGiftAnimListView().pause();

            syncGiftEffect();
            refreshVoiceIcon();
            // Only a prepared fullscreen overlay is handed back: this overlay seeks to its
            // position and is shown or hidden to match before the fullscreen one is released.
            if (liveVideoPlayer.getDanmakuView() != null && liveVideoPlayer.getDanmakuView().isPrepared()) {
                seekDanmaku(this, liveVideoPlayer.getCurrentPositionWhenPlaying());
                refreshDanmakuVisibility();
                releaseDanmaku(liveVideoPlayer);
            }
        }
    }

    /**
     * Drops the Activity context and listener; methods that use context should not run after this
     * call.
     */
    public void clearReferences() {
        this.context = null;
        if (actionListener != null) {
            actionListener = null;
        }
    }

    private void sendBarrage2(String content) {
        // The gift id comes from the list entry for the colour when the list has at least three
        // entries, or from fixed ids otherwise; it stays 0 if the colour matches none.
        int giftId = 0;
        if (GiftManager.ins().getDanmuGiftList() != null && GiftManager.ins().getDanmuGiftList().size() > 2) {
            if (danmuColorType == Danmu.DANMU_COLOR_BLUE) {
                giftId = GiftManager.ins().getDanmuGiftList().get(0).getGiftId();
            } else if (danmuColorType == Danmu.DANMU_COLOR_YELLOW) {
                giftId = GiftManager.ins().getDanmuGiftList().get(1).getGiftId();
            } else if (danmuColorType == Danmu.DANMU_COLOR_RED) {
                giftId = GiftManager.ins().getDanmuGiftList().get(2).getGiftId();
            }
        } else {
            if (danmuColorType == Danmu.DANMU_COLOR_BLUE) {
                giftId = 1002;
            } else if (danmuColorType == Danmu.DANMU_COLOR_YELLOW) {
                giftId = 1003;
            } else if (danmuColorType == Danmu.DANMU_COLOR_RED) {
                giftId = 1004;
            }
        }
        // Requires live to be set, since its room id is read here.
        API_Live.ins().sendBarrage("http", String.valueOf(live.getRoomid()), UserManager.ins().getUid(), content, danmuColorType, giftId, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String message, int total, boolean isFromCache) {
                // On 200 the coin balance is taken from enableCoins (0 if absent), saved and
                // broadcast, then the box is cleared and the colour reset to white. Any other code
                // shows the server message and keeps the text and colour.
                if (code == 200) {
                    if (response != null) {
                        long enableCoins = response.optLong("enableCoins", 0l);
                        UserManager.ins().loginUser.setEnableCoins(enableCoins);
                        UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                        EventManager.ins().sendEvent(36888, 0, 0, null);
                    }
                    danmakuInput.setText("");
                    SoftInputUtils.hideSoftInput(danmakuInput);
                    danmuColorType = 0;
                    landDanmuTypeText.setText(context.getString(R.string.chat_danmu_0));
                    landNormalDanmuButton.setSelected(true);
                    landYellowDanmuButton.setSelected(false);
                    landBlueDanmuButton.setSelected(false);
                    landRedDanmuButton.setSelected(false);
                    landDanmuButton.setImageResource(R.drawable.ic_live_danmu_white);
                } else {
                    ToastUtils.showToast(message);
                }
                return false;
            }
        });
    }

    /**
     * The anchor is checked again in the callback because setAnchor may replace it before the
     * response arrives; the follow event and toast fire even if it was cleared.
     */
    private void followAnchor() {
        API_Live.ins().focusOn("http", UserManager.ins().getUid(), anchor.getUid(), String.valueOf(anchor.getRoomid()), UserManager.ins().getName(), GamefyApp.getToken(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String message, int total, boolean isFromCache) {
                if (code == 200) {
                    if (anchor != null) {
                        anchor.setFocusStatus(true);
                        followButton.setSelected(true);
                    }
                    EventManager.ins().sendEvent(28692, 0, 0, null);
                    ToastUtils.showCenterToast(GamefyApp.getResString(R.string.follow_success));
                } else {
                    ToastUtils.showToast(message);
                }
                return false;
            }
        });
    }

    /**
     * Mirrors followAnchor with the cancel call and the unfollow event and toast.
     */
    private void unfollowAnchor() {
        API_Live.ins().cancelFocus("http", UserManager.ins().getUid(), anchor.getUid(), GamefyApp.getToken(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String message, int total, boolean isFromCache) {
                if (code == 200) {
                    if (anchor != null) {
                        anchor.setFocusStatus(false);
                        followButton.setSelected(false);
                    }
                    EventManager.ins().sendEvent(28693, 0, 0, null);
                    ToastUtils.showCenterToast(GamefyApp.getResString(R.string.follow_cancel));
                } else {
                    ToastUtils.showToast(message);
                }
                return false;
            }
        });
    }

    public void setOnActionClickListener(LiveVideoActionListener listener) {
        actionListener = listener;
    }

    /**
     * Acts only in landscape. Layout flags keep content under the bars, and the hide flags remove
     * them.
     */
    public void hideSystemUi() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DLOG.d("hideSystemUI");
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            // API level 19 and above use the immersive flag so the bars stay hidden after
            // interaction; older versions fall back to low-profile.
            if (Build.VERSION.SDK_INT >= 19) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            } else {
                uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Keeps the three layout flags so content does not shift when the bars return, and drops only
     * the hide flags.
     */
    public void showSystemUi() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DLOG.d("showSystemUI");
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

    }

    /////////////////////////动画/////////////////////////////////
    public void animateControlsIn(Context context, View panelTop, View panelBottom,
                                  SimpleAnimationListener listener) {

        // The top panel slides in from one panel height plus the status bar above its place. For
        // example, 45 dp at density 3 is 135 px, and with a 72 px status bar it starts at -207.
        ObjectAnimator top = ObjectAnimator.ofFloat(
                panelTop,
                "translationY",
                PhoneUtil.dipToPixel(-45.0F, context) + (statusBarHeight * -1), 0);
        // The bottom panel rises from 68 dp below its place in parallel, over 200 ms with
        // acceleration.
        ObjectAnimator bottom = ObjectAnimator.ofFloat(
                panelBottom,
                "translationY",
                PhoneUtil.dipToPixel(68.0F, context), 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(top, bottom);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(listener);

        animatorSet.start();
    }

    /**
     * Reverse of animateControlsIn: both panels start in place and move off screen by the same
     * offsets.
     */
    public void animateControlsOut(Context context, View panelTop, View panelBottom,
                                   SimpleAnimationListener listener) {

        ObjectAnimator top = ObjectAnimator.ofFloat(
                panelTop,
                "translationY",
                0, PhoneUtil.dipToPixel(-45.0F, context) + (statusBarHeight * -1));
        ObjectAnimator bottom = ObjectAnimator.ofFloat(
                panelBottom,
                "translationY",
                0, PhoneUtil.dipToPixel(68.0F, context));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(top, bottom);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(listener);

        animatorSet.start();
    }

}
