/*
 * Extends the GSYVideoPlayer standard player with a danmaku (scrolling comment) overlay, an input
 * bar for sending danmaku, gift and heart animation areas, and follow, collect, share and mute
 * buttons. Player callbacks drive the danmaku view: onPrepared prepares it, pause, resume and seek
 * are forwarded to it, and completion releases it. bindVideo attaches an IVideo and its danmaku
 * list, serialises the list to JSON with Gson, and builds the DanmakuManager that prepareDanmaku
 * depends on. Going fullscreen passes this view's video, danmaku list, visibility flag and current
 * position to the new player instance. Coming back copies that state back and releases the
 * fullscreen danmaku view. The changeUiTo* overrides keep the extra buttons in step with each show
 * and clear state of the base player.
 */
package com.aldano.gamefy.ui.widget.video;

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
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.DanmakuManager;
import com.aldano.gamefy.logic.LiveManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Collect;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.DanmuEntry2;
import com.aldano.gamefy.server.entry.IVideo;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.dialog.DanmuRechargeDialog;
import com.aldano.gamefy.ui.popup.DanmuColorPopup;
import com.aldano.gamefy.ui.view.GiftAnimView;
import com.aldano.gamefy.ui.widget.heart.PeriscopeVideoLayout;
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
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;

/**
 * Registers itself with its DanmakuManager so the manager calls danmakuPrepared once the danmaku
 * view is ready. It also listens to the landscape colour popup, which reports the chosen colour
 * through onColorSelected.
 */
public class VideoDetailVideoView extends StandardGSYVideoPlayer implements DanmakuManager.DanmakuCallback, DanmuColorPopup.ColorSelectListener {
    /**
     * Stays null until bindVideo runs with a non-null video and the current layout has a danmaku
     * view. While it is null, prepareDanmaku does nothing, and getParser and getDanmakuContext
     * throw.
     */
    protected DanmakuManager danmakuManager;
    protected DanmakuView danmakuView;
    /**
     * A value of -1 means no seek is pending. It is set when a seek finishes before the danmaku
     * view is prepared, and when a fullscreen instance is created. danmakuPrepared seeks to the
     * stored position and then resets it to -1.
     */
    protected long danmakuSeekPosition = -1;

    /**
     * Toggled by the danmaku button and read by the posted runnable in refreshDanmakuVisibility.
     * The value is copied between the normal and fullscreen instances in both directions.
     */
    protected boolean danmakuShown = true;
    /**
     * Flipped by the gift-shield button and copied across fullscreen switches. Inside this class
     * it is only read back through isGiftShown.
     */
    private boolean giftShown = true;

    protected ImageView danmakuButton;    //底部弹幕按钮
    /**
     * Set only by applyKeyboardShift while fullscreen. While it is true, the clear and hide
     * overrides leave the controls alone, and a touch outside the bottom container closes the
     * keyboard.
     */
    private boolean keyboardShifted = false;

    private TextView landDanmakuTypeText;

    private ImageView landLockButton;
    private ImageView landGiftButton;

    protected LinearLayout danmakuInputLayout;
    private LinearLayout seekLayout;
    /**
     * Only the fullscreen instance sets this to true, in startWindowFullscreen. hideAllWidget
     * hides the system bars only when it is set.
     */
    protected boolean canHideSystem = false;

    private EditText danmakuEditText;
    private Button sendButton;

    /**
     * A value of 0 means a normal danmaku. Any positive value, taken from the Danmu colour
     * constants or from the popup, makes sendDanmaku send the text through sendDanmakuText instead
     * of the listener.
     */
    private int danmakuColor = 0;

    private ActionListener listener;
    private View statusBarView;
    private RelativeLayout maskLayout;
    private RelativeLayout shareLayout;
    private LinearLayout rightLayout;

    /**
     * Measured once in init and used as the height of the status-bar spacer view.
     */
    private int statusBarHeight = 0;
    /**
     * Read from preferences under "navigation_height", defaulting to 0. It is added to the
     * horizontal offset of the colour popup.
     */
    protected int navigationHeight = 0;

    private FrameLayout landGiftLayout;
    private GiftAnimView giftAnimView;
    protected FrameLayout landGiftHolder;
    private DanmuColorPopup landDanmakuPopup;

    private PeriscopeVideoLayout periscopeLayout;

    private IVideo video;

    protected ImageView coverImage;

    private TextView titleView;

    private ImageView commentButton;

    private ImageView followButton;

    private ImageView collectButton;

    private ImageView shareButton;

    private ImageView voiceButton;

    /**
     * bindVideo stores the list it is given without copying it. As a result, the normal and
     * fullscreen instances hold the same list object after a switch.
     */
    protected ArrayList<DanMuEntry> danmuEntries = new ArrayList<>();

    /**
     * The text watcher trims input to this length and shows it in the over-length toast.
     */
    private int maxDanmakuLength = 30;

    /**
     * Only the primitive-boolean constructor sets this. When it is true, every UI state override
     * re-hides the fullscreen button after the base class may have shown it.
     */
    private boolean fullscreenButtonHidden;
    /**
     * Mirrors the mute flag of the shared GSYVideoManager. Sound starts on.
     */
    private boolean voiceOn = true;

    /**
     * The boxed Boolean parameter separates this overload from the primitive one below. It
     * forwards the fullscreen flag to the base player. A literal such as true binds to the
     * primitive overload, because Java tries matches without boxing first.
     */
    public VideoDetailVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /**
     * Sets fullscreenButtonHidden instead of a fullscreen flag. The base player is built with its
     * default constructor.
     */
    public VideoDetailVideoView(Context context, boolean fullscreenButtonHidden) {
        super(context);
        this.fullscreenButtonHidden = fullscreenButtonHidden;
    }

    public VideoDetailVideoView(Context context) {
        super(context);
    }

    public VideoDetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // The fullscreen instance inflates the landscape layout and the normal one the portrait
        // layout. Each layout may lack some of the ids looked up in init, which is why the view
        // fields are null-checked throughout.
        return mIfCurrentIsFullscreen ? R.layout.view_video_detail_land : R.layout.view_video_detail;
    }

    /**
     * 拖动进度条
     */
    @Override
    public void seekTo(long time) {
        super.seekTo(time);
        // After every seek, posts event 36868 with no arguments through the app event bus.
        EventManager.ins().sendEvent(36868, 0, 0, null);
    }

    @Override
    protected void init(Context context) {
        // The base init inflates the layout chosen by getLayoutId, so every findViewById below
        // must come after this call.
        super.init(context);

        titleView = findViewById(R.id.title);
        periscopeLayout = findViewById(R.id.heart_layout);
        followButton = findViewById(R.id.ib_video_follow);
        commentButton = findViewById(R.id.iv_video_comment);
        collectButton = findViewById(R.id.ib_video_collect);
        danmakuButton = findViewById(R.id.ib_danmu);
        shareButton = findViewById(R.id.ib_share);
        voiceButton = findViewById(R.id.ib_voice);

        maskLayout = findViewById(R.id.rl_mask);
        statusBarView = findViewById(R.id.status_view);
        coverImage = findViewById(R.id.iv_cover);
        danmakuView = findViewById(R.id.danmaku_view);

        shareLayout = findViewById(R.id.rl_video_detail_share);
        rightLayout = findViewById(R.id.layout_right);

        danmakuInputLayout = findViewById(R.id.ll_danmaku_input);
        seekLayout = findViewById(R.id.ll_seek);
        danmakuEditText = findViewById(R.id.et_danmaku);
        sendButton = findViewById(R.id.btn_danmaku_send);

        giftAnimView = findViewById(R.id.gift_land_anim_view);
        if (giftAnimView != null) giftAnimView.setBackDrawableId(R.drawable.bg_gift_anim_land);

        landGiftLayout = findViewById(R.id.fl_land_gift);

        landGiftButton = findViewById(R.id.ib_land_gift);

        landDanmakuTypeText = findViewById(R.id.tv_danmu_type_land);

        // Every new instance starts on the normal, uncoloured danmaku type, and the landscape
        // label shows the matching text.
        danmakuColor = 0;
        if (landDanmakuTypeText != null) landDanmakuTypeText.setText(mContext.getString(R.string.chat_danmu_0));

        statusBarHeight = ViewUtil.getStatusBarHeight(mContext.getApplicationContext());
        if (statusBarView != null) {
            statusBarView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        }

        if (landGiftLayout != null) {
            // The gift area width is a fraction of the screen width, using integer arithmetic. On
            // a 1080 px screen it is 1080 * 3 / 5 = 648 px when fullscreen and 1080 * 4 / 5 = 864
            // px otherwise. Its height always matches the parent.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) landGiftLayout.getLayoutParams();
            if (getCurrentPlayer().isIfCurrentIsFullscreen()) {
                params.width = GamefyApp.getScreenWidth() * 3 / 5;
            } else {
                params.width = GamefyApp.getScreenWidth() * 4 / 5;
            }
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Starts with the portrait control set. startWindowFullscreen switches the new fullscreen
        // instance to the full set.
        setControlsVisible(false);

        // All these views share onClick, which tells them apart by id. Views missing from the
        // current layout are skipped.
        if (followButton != null) followButton.setOnClickListener(this);
        if (commentButton != null) commentButton.setOnClickListener(this);
        if (danmakuButton != null) danmakuButton.setOnClickListener(this);
        if (shareLayout != null) shareLayout.setOnClickListener(this);
        if (shareButton != null) shareButton.setOnClickListener(this);
        if (voiceButton != null) voiceButton.setOnClickListener(this);
        if (sendButton != null) sendButton.setOnClickListener(this);
        if (landGiftButton != null) landGiftButton.setOnClickListener(this);
        if (collectButton != null) collectButton.setOnClickListener(this);

        setDialogVolumeProgressBar(ContextCompat.getDrawable(context, R.drawable.video_volume_progress));
        setDialogProgressBar(ContextCompat.getDrawable(context, R.drawable.video_dialog_progress));
        // The progress colours are stored in the base fields and also passed to
        // setDialogProgressColor, so the seek dialog uses purple for the highlight and white for
        // the rest.
        mDialogProgressHighLightColor = ContextCompat.getColor(context, R.color.def_purple_color);
        mDialogProgressNormalColor = ContextCompat.getColor(context, R.color.white);
        setDialogProgressColor(ContextCompat.getColor(context, R.color.def_purple_color), ContextCompat.getColor(context, R.color.white));

        if (danmakuEditText != null) {
            // The keyboard's Send action sends the current text. The listener returns true for
            // every action id, so no editor action reaches the default handling.
            danmakuEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEND: {
                            sendDanmaku();
                            break;
                        }
                    }
                    return true;
                }
            });
        }
        if (danmakuEditText != null) {
            // A logged-out user who touches the field is sent to login. The touch is consumed, so
            // the field's own touch handling does not run. A logged-in touch is not consumed.
            danmakuEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    boolean consumed = false;
                    if (!UserManager.ins().isLogin()) {
                        openLogin();
                        consumed = true;
                    }
                    return consumed;
                }
            });
        }

        // Caps the input at maxDanmakuLength. When the text is longer, it deletes from one
        // character before the selection start to the selection end, restores the cursor and shows
        // a toast naming the limit. A cursor or selection end at 0 returns without deleting, so
        // the delete range never starts at -1.
        if (danmakuEditText != null) danmakuEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = danmakuEditText.getSelectionStart();
                selectionEnd = danmakuEditText.getSelectionEnd();
                int max = maxDanmakuLength - previousText.length();
                if (previousText.length() > maxDanmakuLength) {
                    if (selectionStart == 0 || selectionEnd == 0) return;
                    if (selectionEnd - selectionStart > 0) {
                        if ((selectionEnd - selectionStart) > (max + 1)) {
                            selectionEnd = selectionStart + max;
                        }
                    }
                    s.delete(selectionStart - 1, selectionEnd);
                    danmakuEditText.setSelection(selectionStart);
                    ToastUtils.showToast(GamefyApp.getFormattedString(R.string.input_danmu_max_toast, maxDanmakuLength));
                }
            }
        });

        // The listener returns true for every event, so touches on the top container are consumed
        // there.
        getTopContainer().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 拦截点击事件,防止冒泡
                return true;


            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the keyboard is shifted, a press outside the bottom container hides the keyboard.
        // After 50 ms, if the input bar is still visible, it is swapped back for the seek bar.
        // Returning true keeps that press from reaching the player's children and gestures.
        if (event.getAction() == MotionEvent.ACTION_DOWN && keyboardShifted && !ViewUtil.isInsideView(event, mBottomContainer)) {
            SoftInputUtils.hideSoftInput(danmakuEditText);

            WeakHandler mainHandler = new WeakHandler();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (danmakuInputLayout.isShown()) {
                        danmakuInputLayout.setVisibility(View.GONE);
                        seekLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, 50);
            return true;
        } else if (landGiftLayout != null && event.getAction() == MotionEvent.ACTION_DOWN && !ViewUtil.isInsideView(event, landGiftLayout)) {
            EventManager.ins().sendEvent(28696, 0, 0, null);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Touches on the colour, send, gift, gift-shield and refresh views return false without
     * reaching the base touch handling, so they never start the player's swipe gestures. Every
     * other view resets the hide key and goes through the base handler.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consume = false;
        int id = v.getId();
        switch (id) {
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
                consume = super.onTouch(v, event);
                break;
        }
        return consume;
    }

    /**
     * 双击不处理
     */
    @Override
    protected void touchDoubleUp() {

    }

    @Override
    protected void lockTouchLogic() {
        // Unlocking only swaps the icon and clears the flag. Locking also hides every widget
        // through hideAllWidget.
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
     * Only acts in landscape. It brings back the system bars and the playing controls, but keeps
     * the lock button hidden.
     */
    public void restoreLandscapeUi(){
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            showSystemUI();
            changeUiToPlayingShow();
            setViewShowState(mLockScreen,GONE);
        }
    }
    @Override
    protected void onClickUiToggle() {
        // In landscape the system bars follow the top container. A visible container means the
        // controls are about to hide, so the bars are hidden first. A hidden container shows the
        // bars before the controls return. Portrait goes straight to the base toggle.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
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

    @Override
    protected void hideAllWidget() {
        DLOG.d("hideAllWidget");
        // Nothing is hidden while the danmaku input bar is visible, so typing is not interrupted
        // by the auto-hide.
        if (danmakuInputLayout != null && danmakuInputLayout.getVisibility() == View.VISIBLE) {

        } else {
            if (fullscreenButtonHidden) setViewShowState(mFullscreenButton, GONE);

            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape, hiding is also skipped while the keyboard has shifted the mask or
                // the colour popup is open. System bars are hidden only on an instance allowed by
                // canHideSystem.
                if (!keyboardShifted && (landDanmakuPopup == null || !landDanmakuPopup.isShowing())) {
                    if (canHideSystem) hideSystemUI();

                    super.hideAllWidget();

                    if (rightLayout != null) rightLayout.setVisibility(GONE);
                    if (landGiftButton != null) landGiftButton.setVisibility(GONE);
                    if (danmakuButton != null) danmakuButton.setVisibility(GONE);

                    if (commentButton != null) commentButton.setVisibility(GONE);

                    if (periscopeLayout != null) periscopeLayout.setVisibility(GONE);
                }
            } else {
                // In portrait the base widgets always hide. The fullscreen-only buttons are hidden
                // only when this instance is the fullscreen one.
                super.hideAllWidget();
                if (rightLayout != null) rightLayout.setVisibility(GONE);
                if (danmakuButton != null) danmakuButton.setVisibility(GONE);
                if (isIfCurrentIsFullscreen()) {
                    if (landGiftButton != null) landGiftButton.setVisibility(GONE);
                    if (danmakuButton != null) danmakuButton.setVisibility(GONE);
                    if (commentButton != null) commentButton.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 正常
     */
    @Override
    protected void changeUiToNormal() {
        // After the base normal state, the fullscreen instance shows its gift, danmaku, comment
        // and heart views. The normal instance shows only the danmaku button. The right-hand
        // layout is hidden in both cases.
        super.changeUiToNormal();

        if (fullscreenButtonHidden) setViewShowState(mFullscreenButton, GONE);

        if (isIfCurrentIsFullscreen()) {
            if (landGiftButton != null) landGiftButton.setVisibility(VISIBLE);
            if (danmakuButton != null) danmakuButton.setVisibility(VISIBLE);
            if (commentButton != null) commentButton.setVisibility(VISIBLE);
            if (periscopeLayout != null) periscopeLayout.setVisibility(VISIBLE);
        } else {
            if (danmakuButton != null) danmakuButton.setVisibility(VISIBLE);
        }
        if (rightLayout != null) rightLayout.setVisibility(GONE);
    }

    @Override
    protected void changeUiToClear() {
        // Uses the same guard as hideAllWidget, so an open keyboard or colour popup keeps the
        // controls on screen.
        if (!keyboardShifted && (landDanmakuPopup == null || !landDanmakuPopup.isShowing())) {
            if (fullscreenButtonHidden) setViewShowState(mFullscreenButton, GONE);

            super.changeUiToClear();
            if (rightLayout != null) rightLayout.setVisibility(GONE);

            if (isIfCurrentIsFullscreen()) {
                if (landGiftButton != null) landGiftButton.setVisibility(GONE);
                if (danmakuButton != null) danmakuButton.setVisibility(GONE);
                if (commentButton != null) commentButton.setVisibility(GONE);
                if (periscopeLayout != null) periscopeLayout.setVisibility(GONE);
            } else {
                if (danmakuButton != null) danmakuButton.setVisibility(GONE);
            }
        }
    }

    /**
     * 准备中
     */
    @Override
    protected void changeUiToPreparingShow() {
        // While preparing, the start button and loading bar are forced visible and the extra
        // buttons are hidden.
        super.changeUiToPreparingShow();
        if (fullscreenButtonHidden) setViewShowState(mFullscreenButton, GONE);

        setViewShowState(mStartButton, VISIBLE);

        if (fullscreenButtonHidden) setViewShowState(mFullscreenButton, GONE);

        setViewShowState(mLoadingProgressBar, VISIBLE);

        if (rightLayout != null) rightLayout.setVisibility(GONE);
        if (isIfCurrentIsFullscreen()) {
            if (landGiftButton != null) landGiftButton.setVisibility(GONE);
            if (danmakuButton != null) danmakuButton.setVisibility(GONE);
            if (commentButton != null) commentButton.setVisibility(GONE);
            if (periscopeLayout != null) periscopeLayout.setVisibility(GONE);
        } else {
            if (danmakuButton != null) danmakuButton.setVisibility(GONE);
        }
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
    }

    @Override
    public void changeUiToPlayingShow() {
        // The playing state restores the same buttons as changeUiToNormal. It is public, so code
        // holding this view can bring the playing controls back.
        super.changeUiToPlayingShow();
        if (fullscreenButtonHidden) setViewShowState(mFullscreenButton, GONE);

        if (rightLayout != null) rightLayout.setVisibility(GONE);
        if (isIfCurrentIsFullscreen()) {
            if (landGiftButton != null) landGiftButton.setVisibility(VISIBLE);
            if (danmakuButton != null) danmakuButton.setVisibility(VISIBLE);
            if (commentButton != null) commentButton.setVisibility(VISIBLE);
            if (periscopeLayout != null) periscopeLayout.setVisibility(VISIBLE);
        } else {
            if (danmakuButton != null) danmakuButton.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingClear() {
        // Same guard as changeUiToClear. When it passes, the base controls and every extra button
        // are hidden.
        if (!keyboardShifted && (landDanmakuPopup == null || !landDanmakuPopup.isShowing())) {
            if (fullscreenButtonHidden) setViewShowState(mFullscreenButton, GONE);

            super.changeUiToPlayingClear();
            if (rightLayout != null) rightLayout.setVisibility(GONE);

            if (isIfCurrentIsFullscreen()) {
                if (landGiftButton != null) landGiftButton.setVisibility(GONE);
                if (danmakuButton != null) danmakuButton.setVisibility(GONE);
                if (commentButton != null) commentButton.setVisibility(GONE);
                if (periscopeLayout != null) periscopeLayout.setVisibility(GONE);
            } else {
                if (danmakuButton != null) danmakuButton.setVisibility(GONE);
            }
        }
    }

    /**
     * 暂停状态
     */
    @Override
    protected void changeUiToPauseShow() {
        // The paused state shows the same buttons as the playing state.
        super.changeUiToPauseShow();
        if (fullscreenButtonHidden) setViewShowState(mFullscreenButton, GONE);

        if (rightLayout != null) rightLayout.setVisibility(GONE);

        if (isIfCurrentIsFullscreen()) {
            if (landGiftButton != null) landGiftButton.setVisibility(VISIBLE);
            if (danmakuButton != null) danmakuButton.setVisibility(VISIBLE);
            if (commentButton != null) commentButton.setVisibility(VISIBLE);
            if (periscopeLayout != null) periscopeLayout.setVisibility(VISIBLE);
        } else {
            if (danmakuButton != null) danmakuButton.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void changeUiToPauseClear() {
        // Same guard and hiding as changeUiToPlayingClear, applied to the paused state.
        if (!keyboardShifted && (landDanmakuPopup == null || !landDanmakuPopup.isShowing())) {
            if (fullscreenButtonHidden) setViewShowState(mFullscreenButton, GONE);

            super.changeUiToPauseClear();
            if (rightLayout != null) rightLayout.setVisibility(GONE);

            if (isIfCurrentIsFullscreen()) {
                if (landGiftButton != null) landGiftButton.setVisibility(GONE);
                if (danmakuButton != null) danmakuButton.setVisibility(GONE);
                if (commentButton != null) commentButton.setVisibility(GONE);
                if (periscopeLayout != null) periscopeLayout.setVisibility(GONE);
            } else {
                if (danmakuButton != null) danmakuButton.setVisibility(GONE);
            }
        }
    }

    /**
     * 开始缓冲
     */
    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        if (fullscreenButtonHidden) setViewShowState(mFullscreenButton, GONE);

        // While buffering, the start button stays visible after the base state has been applied.
        mStartButton.setVisibility(View.VISIBLE);

        if (fullscreenButtonHidden) setViewShowState(mFullscreenButton, GONE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        if (fullscreenButtonHidden) setViewShowState(mFullscreenButton, GONE);

        // When playback completes, any open seek, volume or brightness gesture dialog is
        // dismissed, so none stays on screen over the end state.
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
    }

    /**
     * 错误状态
     */
    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        if (fullscreenButtonHidden) setViewShowState(mFullscreenButton, GONE);

        // The error state shows both control bars and the start button, and hides the loading bar
        // and thumbnail.
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mThumbImageViewLayout, GONE);
    }

    /**
     * Gives code outside the class the same layout as the changeUiToError override, logged under
     * that name.
     */
    public void showErrorUi() {
        DLOG.d("changeUiToError");
        super.changeUiToError();
        if (fullscreenButtonHidden) setViewShowState(mFullscreenButton, GONE);

        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mThumbImageViewLayout, GONE);
    }

    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        // The icon depends on the state. Playing shows pause. Auto-complete shows refresh and, if
        // a video is bound, brings back the thumbnail layer with the cover reloaded when its URL
        // is non-empty. Every other state shows play.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (isIfCurrentIsFullscreen()) {
                ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_pause_nor);
            } else {
                ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_pause_nor);
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (video != null) {
                setViewShowState(mThumbImageViewLayout, VISIBLE);
                if (!TextUtils.isEmpty(video.getCoverPic()) && coverImage != null) {
                    ImageLoader.getInstance().loadImage(GamefyApp.application, video.getCoverPic(), R.drawable.ic_def_cover, coverImage);
                }
            }
            ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_refresh_nor);
        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START || mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == CURRENT_STATE_NORMAL) {
            ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_play_nor);
        } else {
            if (isIfCurrentIsFullscreen()) {
                ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_play_nor);
            } else {
                ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_play_nor);
            }
        }
    }

    /**
     * Always false here. A subclass that returns true makes onPrepared leave the thumbnail visible
     * and skip preparing the danmaku view.
     */
    protected boolean getSkip() {
        return false;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (!getSkip()) {
            // Once the video is ready, the thumbnail is hidden and this instance's danmaku view is
            // prepared, if bindVideo has built a manager.
            setViewShowState(mThumbImageViewLayout, GONE);

            prepareDanmaku(this);
        }
    }

    //播放暂停 开始控制弹幕
    @Override
    public void onVideoPause() {
        super.onVideoPause();
        // The danmaku stream pauses and resumes with the video. Both calls are skipped while no
        // manager exists.
        if (danmakuManager != null) danmakuManager.pause();
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        if (danmakuManager != null) danmakuManager.resume();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // Completion releases the danmaku view. prepareDanmaku only prepares a view that is not
        // prepared, so it can prepare this view again later.
        releaseDanmaku(this);
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        if (mProgressBar != null) {
            int progress = mProgressBar.getProgress();
            // Turns the bar's 0–100 percentage into a position in the player's time units. For
            // example, progress 40 with duration 90000 gives 40 * 90000 / 100 = 36000.
            int time = progress * getDuration() / 100;

            //seek
            if (mHadPlay && getDanmakuView() != null && getDanmakuView().isPrepared()) {
                // A prepared danmaku view jumps to the new position at once. An unprepared one has
                // the position stored, and danmakuPrepared applies it later. Before the first
                // play, neither branch runs.
                seekDanmaku(this, time);
            } else if (mHadPlay && getDanmakuView() != null && !getDanmakuView().isPrepared()) {
                setDanmakuStartSeekPosition(time);
            }

            //清空礼物屏幕
            if (((VideoDetailVideoView) getCurrentPlayer()).getGiftAnimListView() != null) {
                ((VideoDetailVideoView) getCurrentPlayer()).getGiftAnimListView().clearQueue();
            }

            //清空爱心屏幕
            if (((VideoDetailVideoView) getCurrentPlayer()).getPeriscopeLayout() != null) {
                ((VideoDetailVideoView) getCurrentPlayer()).getPeriscopeLayout().clearHearts();
            }
        }
    }

    @Override
    public void danmakuPrepared() {
        // Called by the manager when the view is ready. Any pending seek is applied and cleared
        // before the visibility flag is applied.
        if (getDanmakuStartSeekPosition() != -1) {
            seekDanmaku(this, getDanmakuStartSeekPosition());
            setDanmakuStartSeekPosition(-1);
        }

        refreshDanmakuVisibility();
    }

    @Override
    public void onColorSelected(int color) {
        // Only stores the colour. Unlike the select methods, it does not change the landscape type
        // label.
        this.danmakuColor = color;
    }

    public void toggleDanmakuShown() {
        danmakuShown = !danmakuShown;
        refreshDanmakuVisibility();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A fast repeated click is dropped completely, including the base player's click handling.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        switch (id) {
            case R.id.iv_video_comment: {
                if (!UserManager.ins().isLogin()) {
                    openLogin();
                    return;
                }
                //评论按钮操弹幕编辑框
                if (seekLayout.getVisibility() == View.VISIBLE) {
                    danmakuInputLayout.setVisibility(View.VISIBLE);
                    seekLayout.setVisibility(View.GONE);
                    danmakuEditText.requestFocus();
                    SoftInputUtils.showSoftInput2(danmakuEditText);
                } else {
                    danmakuInputLayout.setVisibility(View.GONE);
                    seekLayout.setVisibility(View.VISIBLE);
                    SoftInputUtils.hideSoftInput(danmakuEditText);
                }
                break;
            }

            case R.id.ib_share:
            case R.id.rl_video_detail_share: {
                if (listener != null) {
                    listener.shareClick();
                }
                break;
            }

            case R.id.iv_video_detail_danmu:
            case R.id.ib_danmu:
            case R.id.rl_video_detail_danmu: {
                danmakuShown = !danmakuShown;
                refreshDanmakuVisibility();

                break;
            }

            case R.id.ib_voice:
                // Muting goes through the GSYVideoManager singleton, so it affects the shared
                // player, not only this view. The icon follows voiceOn.
                voiceOn = !voiceOn;
                voiceButton.setImageResource(voiceOn ? R.drawable.img_voice_dakai : R.drawable.img_voice_guanbi);
                GSYVideoManager.instance().setNeedMute(!voiceOn);
                break;

            case R.id.ib_danmu_normal_land: {
                selectNormalDanmaku();
                break;
            }
            case R.id.ib_danmu_yellow_land: {
                selectYellowDanmaku();
                break;
            }
            case R.id.ib_danmu_blue_land: {
                selectBlueDanmaku();
                break;
            }
            case R.id.ib_danmu_red_land: {
                selectRedDanmaku();
                break;
            }
            case R.id.btn_danmaku_send: {
                // A logged-out send returns quietly without opening login. The Send key on the
                // keyboard goes through sendDanmaku, which does open login.
                if (!UserManager.ins().isLogin()) {
                    return;
                }

                sendDanmaku();
                break;
            }
            case R.id.ib_land_danmu: {
                // The popup is created once and reused. It is anchored bottom-right on the
                // activity's decor view, with 90 dp plus navigationHeight as the horizontal offset
                // and 50 dp as the vertical offset.
                if (landDanmakuPopup == null) {
                    landDanmakuPopup = new DanmuColorPopup(mContext);
                    landDanmakuPopup.setListener(this);
                }
                navigationHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
                landDanmakuPopup.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, navigationHeight + PhoneUtil.dip2px(mContext, 90), PhoneUtil.dip2px(mContext,50));
                break;
            }
            case R.id.ib_land_gift: {
                if (!UserManager.ins().isLogin()) {
                    openLogin();
                    return;
                }
                // The controls are toggled before event 28695 is posted with the bound video as
                // its payload.
                onClickUiToggle();
                EventManager.ins().sendEvent(28695, 0, 0, video);
                break;
            }

            case R.id.ib_gift_shield: {
                giftShown = !giftShown;
                break;
            }
            case R.id.rl_video_detail_comment: {
                if (listener != null) {
                    listener.commentClick();
                }
                break;
            }
            case R.id.rl_video_detail_collect:
            case R.id.ib_video_collect: {
                if (!UserManager.ins().isLogin()) {
                    openLogin();
                    return;
                }

                if (video != null) {
                    // The collect state decides the request. A value of 1 cancels the collect, and
                    // anything else adds one. Without a bound video the click returns before the
                    // base handling.
                    if (video.getCollectS() == 1) {
                        requestCancelCollect();
                    } else {
                        requestAddCollect();
                    }
                } else {
                    return;
                }
                break;
            }
            case R.id.ib_video_follow:
                if (!UserManager.ins().isLogin()) {
                    openLogin();
                    return;
                }
                // Nothing happens until bindVideo has run and a video is bound.
                if (video == null) {
                    return;
                }
                if (video.getFocusS() == 1) {
                    requestUnfollow();
                } else {
                    requestFollow();
                }
                break;
        }
        // Every case that did not return ends here. The hide key is reset and the base player gets
        // the click, so views it handles by id still work.
        setHideKey(false);
        super.onClick(v);
    }

    @Override
    protected void clickStartIcon() {
        super.clickStartIcon();
        // The base call has already toggled the state. The danmaku stream then follows the new
        // state: resumed when playing, paused when paused.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            getDanmakuView().resume();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            getDanmakuView().pause();
        }
    }

    public void selectNormalDanmaku() {
        if (!UserManager.ins().isLogin()) {
            openLogin();
            return;
        }

        // The normal type is free and only needs a login.
        danmakuColor = 0;
        landDanmakuTypeText.setText(mContext.getString(R.string.chat_danmu_0));
    }

    public void selectYellowDanmaku() {
        if (!UserManager.ins().isLogin()) {
            openLogin();
            return;
        }

        // Yellow needs at least 300 coins, blue 100 and red 500. For example, with 250 coins blue
        // is selected, but yellow and red open the recharge dialog for that colour and leave the
        // current colour unchanged.
        if (UserManager.ins().getCoins() < 300L) {
            new DanmuRechargeDialog(mContext, Danmu.DANMU_COLOR_YELLOW).show();
            return;
        }

        landDanmakuTypeText.setText(mContext.getString(R.string.chat_danmu_1));
        danmakuColor = Danmu.DANMU_COLOR_YELLOW;
    }

    public void selectBlueDanmaku() {
        if (!UserManager.ins().isLogin()) {
            openLogin();
            return;
        }

        if (UserManager.ins().getCoins() < 100L) {
            new DanmuRechargeDialog(mContext, Danmu.DANMU_COLOR_BLUE).show();
            return;
        }

        landDanmakuTypeText.setText(mContext.getString(R.string.chat_danmu_2));
        danmakuColor = Danmu.DANMU_COLOR_BLUE;
    }

    public void selectRedDanmaku() {
        if (!UserManager.ins().isLogin()) {
            openLogin();
            return;
        }

        if (UserManager.ins().getCoins() < 500L) {
            new DanmuRechargeDialog(mContext, Danmu.DANMU_COLOR_RED).show();
            return;
        }

        landDanmakuTypeText.setText(mContext.getString(R.string.chat_danmu_3));
        danmakuColor = Danmu.DANMU_COLOR_RED;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        DLOG.d("startWindowFullscreen");
        // The normal instance loses permission to hide the system bars before the base class
        // builds the fullscreen copy.
        canHideSystem = false;
        super.setHideKey(false);
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (gsyBaseVideoPlayer != null) {
            VideoDetailVideoView videoDetailVideoView = (VideoDetailVideoView) gsyBaseVideoPlayer;
            ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            videoDetailVideoView.setControlsVisible(true);
            videoDetailVideoView.setCanHideSystem(true);

            navigationHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
            if (navigationHeight > 0) {
            }

            // The new instance's gift area is emptied and given a fresh holder with a fixed id.
            // The reference to that holder is stored on this normal instance.
            videoDetailVideoView.getLandGiftLayout().removeAllViews();
            landGiftHolder = new FrameLayout(mContext);
            landGiftHolder.setId(R.id.id_gift_video_land_layout);
            videoDetailVideoView.getLandGiftLayout().addView(landGiftHolder);
            videoDetailVideoView.setGiftShow(LiveManager.ins().isShowGiftEffect());

            // The fullscreen instance gets the same video and the same list object, which builds
            // its own manager. Its pending seek is the current play position, so danmakuPrepared
            // starts its danmaku there. It also copies the visibility flag before its view is
            // prepared.
            videoDetailVideoView.bindVideo(getVideo(), danmuEntries);
            videoDetailVideoView.setDanmakuStartSeekPosition(getCurrentPositionWhenPlaying());
            videoDetailVideoView.setDanmaKuShow(getDanmaKuShow());

            prepareDanmaku(videoDetailVideoView);

            return gsyBaseVideoPlayer;
        }
        return gsyBaseVideoPlayer;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        DLOG.d("resolveNormalVideoShow");

        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            DLOG.d("resolveNormalVideoShow");
            VideoDetailVideoView videoDetailVideoView = (VideoDetailVideoView) gsyVideoPlayer;
            ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            navigationHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
            if (navigationHeight > 0) {
            }

            videoDetailVideoView.getLandGiftLayout().removeAllViews();

            // bindVideo posts its visibility refresh, and setDanmaKuShow runs before that
            // runnable. The refresh therefore applies the flag copied from the fullscreen
            // instance.
            bindVideo(videoDetailVideoView.getVideo(), videoDetailVideoView.danmuEntries);
            setDanmaKuShow(videoDetailVideoView.getDanmaKuShow());
            setGiftShow(videoDetailVideoView.isGiftShown());

            // If the fullscreen danmaku was running, this view is moved to its position and the
            // fullscreen view is released, so only one danmaku view stays active.
            if (videoDetailVideoView.getDanmakuView() != null && videoDetailVideoView.getDanmakuView().isPrepared()) {
                seekDanmaku(this, videoDetailVideoView.getCurrentPositionWhenPlaying());
                refreshDanmakuVisibility();
                releaseDanmaku(videoDetailVideoView);
            }
        }
    }

    public void setControlsVisible(boolean visible) {
        // True gives the fullscreen control set. False gives the portrait set, which hides the
        // status spacer, gift button and comment button. The input bar and gift animation are
        // hidden in both, and the danmaku button is visible in both.
        if (visible) {
            if (danmakuInputLayout != null) danmakuInputLayout.setVisibility(View.GONE);
            if (giftAnimView != null) giftAnimView.setVisibility(View.GONE);

            if (danmakuButton != null) danmakuButton.setVisibility(View.VISIBLE);

            if (commentButton != null) commentButton.setVisibility(View.VISIBLE);
            if (landGiftButton != null) {
                landGiftButton.setVisibility(View.VISIBLE);
            }

            if (periscopeLayout != null) periscopeLayout.setVisibility(View.VISIBLE);
            if (statusBarView != null) statusBarView.setVisibility(View.VISIBLE);
        } else {
            if (statusBarView != null) statusBarView.setVisibility(View.GONE);
            if (danmakuInputLayout != null) danmakuInputLayout.setVisibility(View.GONE);
            if (giftAnimView != null) giftAnimView.setVisibility(View.GONE);
            if (landGiftButton != null) landGiftButton.setVisibility(View.GONE);
            if (danmakuButton != null) danmakuButton.setVisibility(View.VISIBLE);
            if (commentButton != null) commentButton.setVisibility(View.GONE);
        }
    }

    public void loadCover(String url) {
        ImageLoader.getInstance().loadImage(getContext().getApplicationContext(), url, R.drawable.ic_def_cover, coverImage);
    }

    public void sendDanmaku() {
        if (!UserManager.ins().isLogin()) {
            openLogin();
            return;
        }

        // Sends that come too close together are refused with a toast before the text is read.
        if (ClickUtil.isFastChatSend()) {
            ToastUtils.showToast(mContext.getString(R.string.chat_danmu_fast));
            return;
        }

        // The text is trimmed, so input made only of spaces counts as empty. Normal-colour text
        // goes to the listener, and then the field is cleared and the keyboard closed. Coloured
        // text goes to sendDanmakuText.
        String text = danmakuEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(mContext.getString(R.string.chat_danmu_empty));
        } else if (danmakuColor > 0) {
            sendDanmakuText(text);
        } else {
            if (listener != null) {
                listener.danmakuSend(text);
            }
            if (danmakuEditText != null) {
                danmakuEditText.setText("");
                SoftInputUtils.hideSoftInput(danmakuEditText);
            }
        }
    }

    private void sendDanmakuText(String text) {
    }

    public void toggleUi() {
        onClickUiToggle();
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

    public GiftAnimView getGiftAnimListView() {
        return giftAnimView;
    }

    public FrameLayout getLandGiftLayout() {
        return landGiftLayout;
    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        // Each gesture dialog sets the shared static connected flag to true. setShowDialog and
        // isShowingDialog write and read that same flag, so every player instance sees one value.
        GamefyApp.connected = true;
    }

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

    public boolean isShowingDialog() {
        return GamefyApp.connected;
    }

    private void refreshCollectIcon() {
        if (video != null && collectButton != null) {
            // A collect state of 1 shows the filled icon. Any other value shows the empty one.
            if (video.getCollectS() == 1) {
                collectButton.setImageResource(R.drawable.img_shoucang_4);
            } else {
                collectButton.setImageResource(R.drawable.img_shoucang_guanbi);
            }
        }
    }

    private void openLogin() {
        // Login is started for a result with request code 1001, so the result goes back to the
        // hosting activity.
        LoginActivity.startForResult(mContext, 1001);
    }

    private void refreshFollowIcon() {
        if (video != null && followButton != null) {
            // A follow state of 1 shows the followed icon. Any other value shows the selector
            // drawable.
            if (video.getFocusS() == 1) {
                followButton.setImageResource(R.drawable.ic_video_follow_land_sel);
            } else {
                followButton.setImageResource(R.drawable.video_follow_land_selector);
            }
        }
    }

    protected void refreshDanmakuVisibility() {
        // The change is posted, so it runs after the current call chain and sees flags set later
        // in it. Hiding also clears the items on screen. The danmaku button is selected while
        // danmaku are hidden.
        post(new Runnable() {
            @Override
            public void run() {
                if (danmakuShown) {
                    if (!getDanmakuView().isShown()) {
                        getDanmakuView().show();
                    }
                    if (danmakuButton != null) danmakuButton.setSelected(false);
                } else {
                    if (getDanmakuView().isShown()) {
                        getDanmakuView().hide();
                        getDanmakuView().clearDanmakusOnScreen();
                    }
                    if (danmakuButton != null) danmakuButton.setSelected(true);
                }
            }
        });
    }

    protected void prepareDanmaku(VideoDetailVideoView videoDetailVideoView) {
        // The target's view is prepared with the target's parser and context, and only when it is
        // not already prepared. The null check, however, is on this instance's manager.
        if (videoDetailVideoView.getDanmakuView() != null && !videoDetailVideoView.getDanmakuView().isPrepared() && danmakuManager != null) {
            videoDetailVideoView.getDanmakuView().prepare(videoDetailVideoView.getParser(), videoDetailVideoView.getDanmakuContext());
        }
    }

    protected void seekDanmaku(VideoDetailVideoView videoDetailVideoView, long time) {
        // Does nothing before this instance has played, or while the target's view is missing or
        // unprepared.
        if (mHadPlay && videoDetailVideoView.getDanmakuView() != null && videoDetailVideoView.getDanmakuView().isPrepared()) {
            videoDetailVideoView.getDanmakuView().seekTo(time);
        }
    }

    public void releaseDanmaku(VideoDetailVideoView videoDetailVideoView) {
        if (videoDetailVideoView != null && videoDetailVideoView.getDanmakuView() != null) {
            videoDetailVideoView.getDanmakuView().release();
        }
    }

    public IVideo getVideo() {
        return video;
    }

    public void bindVideo(IVideo video, ArrayList<DanMuEntry> danMuEntries) {
        // A null video is ignored and the previous binding is kept. The list is stored by
        // reference.
        if (video == null) return;
        this.video = video;
        this.danmuEntries = danMuEntries;

        refreshDanmakuVisibility();
        refreshCollectIcon();
        refreshFollowIcon();

        if (titleView != null) {
            titleView.setText(video.getVideoTitle());
        }

        // Each bind builds a new manager from the converted list. If the layout has no danmaku
        // view, the previous manager stays.
        if (danmakuView != null) {
            Gson gson = new Gson();
            String json = gson.toJson(convertDanmuEntries(this.danmuEntries));
            danmakuManager = new DanmakuManager(mContext, danmakuView, json);
            danmakuManager.setDanmakuCallback(this);
            // A view already prepared holds the last manager's parser: it takes the new one from
            // where playback is.
            if (danmakuView.isPrepared()) {
                setDanmakuStartSeekPosition(getCurrentPositionWhenPlaying());
                danmakuView.release();
                prepareDanmaku(this);
            }
        }
    }

    /**
     * A null or empty source gives an empty list. Each entry's getC string is split on commas, and
     * fields 0, 2 and 4 are used. For "5,a,7,b,c" the values are 5, 7 and "c". A non-integer in
     * field 0 or 2 throws NumberFormatException, and fewer than five fields throws
     * ArrayIndexOutOfBoundsException.
     */
    public List<DanmuEntry2> convertDanmuEntries(List<DanMuEntry> source) {
        List<DanmuEntry2> result = new ArrayList<>();
        if (source == null || source.size() == 0) return result;
        for (DanMuEntry entry : source) {
            DanmuEntry2 danmuEntry = new DanmuEntry2();
            danmuEntry.setM(entry.getM());

            String[] fields = entry.getC().split(",");
            danmuEntry.setS(Integer.valueOf(fields[0]));
            danmuEntry.setT(Integer.valueOf(fields[2]));
            danmuEntry.setU(fields[4]);
            result.add(danmuEntry);
        }
        return result;
    }

    /**
     * Throws NullPointerException if bindVideo has not built a manager. The same applies to
     * getDanmakuContext.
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

    public void setDanmakuStartSeekPosition(long position) {
        this.danmakuSeekPosition = position;
    }

    public void setDanmaKuShow(boolean show) {
        danmakuShown = show;
    }

    public boolean getDanmaKuShow() {
        return danmakuShown;
    }

    public boolean isGiftShown() {
        return giftShown;
    }

    public void setGiftShow(boolean giftShow) {
        this.giftShown = giftShow;
    }

    public DanmakuManager getDanmakuManager() {
        return danmakuManager;
    }

    public PeriscopeVideoLayout getPeriscopeLayout() {
        return periscopeLayout;
    }

    public void applyKeyboardShift(int keyboardHeight) {
        if (isIfCurrentIsFullscreen()) {
            // Only the fullscreen instance shifts. The first call raises the mask by the keyboard
            // height, so a height of 800 gives translationY -800. Later calls are ignored until
            // clearKeyboardShift resets the flag.
            if (!keyboardShifted && maskLayout != null) {
                keyboardShifted = true;
                maskLayout.setTranslationY(-1 * keyboardHeight);
            }
        }
    }

    public void clearKeyboardShift() {
        if (isIfCurrentIsFullscreen()) {
            // Puts the mask back at 0 and clears the flag, which lets the clear and hide overrides
            // run again.
            if (keyboardShifted && maskLayout != null) {
                keyboardShifted = false;
                maskLayout.setTranslationY(0);
            }
        }
    }

    public void setOnActionClickListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Set through setOnActionClickListener. Share clicks call shareClick, the detail comment view
     * calls commentClick, and normal-colour text goes to danmakuSend.
     */
    public interface ActionListener {
        void shareClick();

        void commentClick();

        void giftClick();

        void danmakuSend(String text);
    }

    private void requestAddCollect() {
        API_Collect.ins().addCollect("VideoDetailActivity", UserManager.ins().getUid(), video.getVideoId(), video.getVideoType(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String url, int indentify, String errorMsg, int requestCode, boolean isCache) {
                // Only a 200 result changes state. It raises the collect count by one, marks the
                // video collected, swaps the icon, shows a toast and posts event 12323. Any other
                // result only shows the returned error message.
                if (indentify == 200) {
                    video.setCollectN(video.getCollectN() + 1);
                    video.setCollectS(1);
                    if (collectButton != null) collectButton.setImageResource(R.drawable.img_shoucang_4);
                    ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_success));
                    EventManager.ins().sendEvent(12323, 0, 0, null);
                } else {
                    ToastUtils.showToast(errorMsg);
                }

                return false;
            }
        });
    }

    private void requestCancelCollect() {
        API_Collect.ins().cancelCollect("VideoDetailActivity", UserManager.ins().getUid(), video.getVideoId(), video.getVideoType(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String url, int identify, String errorMsg, int requestCode, boolean isCache) {
                if (identify == 200) {
                    // The count never goes below zero. A count of 5 becomes 4, and 0 stays 0.
                    video.setCollectN(video.getCollectN() == 0 ? 0 : video.getCollectN() - 1);
                    if (collectButton != null) collectButton.setImageResource(R.drawable.img_shoucang_guanbi);
                    video.setCollectS(0);
                    ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_cancel));
                    EventManager.ins().sendEvent(12323, 0, 0, null);
                } else {
                    ToastUtils.showToast(errorMsg);
                }

                return false;
            }
        });
    }

    private void requestFollow() {
        API_User.ins().followUser("http", UserManager.ins().getUid(), video.getUserId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int indentify, String errorMsg, int requestCode, boolean isCache) {
                if (indentify == 200) {
                    video.setFocusS(1);
                    followButton.setImageResource(R.drawable.ic_video_follow_land_sel);
                    ToastUtils.showToast(GamefyApp.getResString(R.string.follow_success));
                    // A follow posts event 12328 and then event 12336 with the video id and 1.
                    // Unfollowing posts the same pair with 0.
                    EventManager.ins().sendEvent(12328, 0, 0, null);
                    EventManager.ins().sendEvent(12336, video.getVideoId(), 0, 1);
                } else {
                    ToastUtils.showToast(errorMsg);
                }
                return false;
            }
        });
    }

    private void requestUnfollow() {
        API_User.ins().cancelFollow("http", UserManager.ins().getUid(), video.getUserId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int indentify, String errorMsg, int requestCode, boolean isCache) {
                if (indentify == 200) {
                    video.setFocusS(0);
                    followButton.setImageResource(R.drawable.video_follow_land_selector);
                    ToastUtils.showToast(GamefyApp.getResString(R.string.follow_cancel));
                    EventManager.ins().sendEvent(12328, 0, 0, null);
                    EventManager.ins().sendEvent(12336, video.getVideoId(), 0, 0);
                } else {
                    ToastUtils.showToast(errorMsg);
                }
                return false;
            }
        });
    }

    public void hideSystemUI() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DLOG.d("hideSystemUI");
            // Only acts in landscape. From KitKat on it uses the immersive flag, and earlier
            // versions use low profile. In both cases layout stays stable and full-screen, and the
            // status bar is hidden.
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE : View.SYSTEM_UI_FLAG_LOW_PROFILE;
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    public void showSystemUI() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DLOG.d("showSystemUI");
            // Keeps the stable full-screen layout flags but drops the hide flags. The bars come
            // back without the content being laid out again under them.
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }
}
