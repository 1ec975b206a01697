/*
 * Plays a recorded video inside a GSYVideoPlayer subclass and adds a danmaku (scrolling comment)
 * overlay, collect, follow and share buttons, a danmaku input row and landscape fullscreen
 * handling. bindVideo stores the video and its initial danmaku entries and builds a
 * DanmakuManager. loadDanmu then fetches 60-second windows from the server, and setProgressAndTime
 * and onSeekComplete move that window as playback moves. onPrepared prepares the danmaku view, and
 * danmakuPrepared applies any seek position saved while the view was not ready.
 * startWindowFullscreen copies the video, entries, flags and position onto a second instance that
 * uses the landscape layout, and resolveNormalVideoShow copies them back and releases the other
 * player's danmaku view. The changeUiTo* overrides follow the base state changes, set the extra
 * buttons' visibility and leave the controls on screen while the keyboard or color popup is open.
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
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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
import com.aldano.gamefy.logic.LiveManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Collect;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.api.API_Video;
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
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VideoView实现
 */
public class ItemRecordVideoPlayer extends StandardGSYVideoPlayer implements DanmakuManager.DanmakuCallback, DanmuColorPopup.ColorSelectListener {
    /**
     * Request tag passed to getVideoDanmu, so danmaku window requests are labelled with this class
     * name.
     */
    private static final String TAG = "ItemRecordVideoPlayer";

    /**
     * 关注
     */
    private ImageView followButton;
    /**
     * 评论
     */
    private ImageView commentButton;
    /**
     * 收藏
     */
    private ImageView collectButton;
    /**
     * 弹幕
     */
    protected ImageView danmuButton;
    /**
     * 分享
     */
    private ImageView shareButton;
    /**
     * 声音
     */
    private ImageView voiceButton;
    /**
     * 分享
     */
    private RelativeLayout shareLayout;
    /**
     * Moved up by onKeyboardShown and back to zero by onKeyboardHidden, which keeps the input area
     * above the soft keyboard.
     */
    private RelativeLayout maskLayout;
    /**
     * 心形布局
     */
    private PeriscopeVideoLayout periscopeLayout;
    /**
     * The bound video, set only by bindVideo. Cover loading, collect, follow and danmaku loading
     * read it, and several of those paths return early while it is null.
     */
    private IVideo video;
    protected DanmakuManager danmakuManager;
    /**
     * Pending danmaku seek in milliseconds, with -1 meaning none. It is stored while the danmaku
     * view is not yet prepared and consumed by danmakuPrepared, which seeks and then resets it to
     * -1.
     */
    private long danmakuStartSeekPosition = -1;
    /**
     * 当前是否打开弹幕
     */
    protected boolean danmakuShow = true;
    /**
     * Overlay that the DanmakuManager feeds. prepareDanmaku prepares it with the manager's parser
     * and context, and it is released on completion or when the other player takes over.
     */
    protected DanmakuView danmakuView;
    private GiftAnimView giftAnimView;
    private FrameLayout landGiftLayout;
    private ImageView landGiftButton;
    private ImageButton landDanmuButton;
    private ImageButton giftShieldButton;
    private ImageView coverView;
    /**
     * Flipped by the gift shield button and copied between the inline and fullscreen players; this
     * class only stores it.
     */
    private boolean giftShow = true;
    /**
     * True between onKeyboardShown and onKeyboardHidden. While it is true, the clear-UI overrides
     * and the landscape branch of hideAllWidget leave the controls visible, and dispatchTouchEvent
     * closes the keyboard on presses outside the bottom bar.
     */
    private boolean inputShowing = false;
    /**
     * Set to true only on the fullscreen copy in startWindowFullscreen. hideAllWidget hides the
     * system bars only when this is true.
     */
    protected boolean canHideSystem = false;
    private Button sendButton;
    private LinearLayout navigationView;
    protected LinearLayout danmakuInputLayout;
    private EditText danmakuEditText;
    private LinearLayout seekLayout;
    private LinearLayout rightLayout;
    /**
     * 0 selects a plain danmaku. The select methods store a Danmu color constant after a coin
     * check, onColorSelected stores the popup's value, and sendDanmu routes any value above 0 to
     * sendColorDanmu.
     */
    private int danmuColor = 0;
    private int statusBarHeight = 0;
    /**
     * Navigation bar size in pixels, used as the spacer width in the landscape layout. init reads
     * it from AndroidBug5497Workaround, and later calls reread the stored "navigation_height"
     * preference with 0 as the default.
     */
    protected int navigationHeight = 0;
    private TextView titleView;
    /**
     * Character limit enforced by the input TextWatcher and shown in its toast.
     */
    private int maxDanmuLength = 30;
    /**
     * Mute toggle state. The voice button flips it and passes its inverse to
     * GSYVideoManager.setNeedMute.
     */
    private boolean voiceOn=true;
    private TextView danmuTypeView;
    private DanmuColorPopup danmuPopup;

    /**
     * Receives share, comment and plain danmaku sends from this view; every call is skipped while
     * it is null.
     */
    private ActionListener actionListener;


    /**
     * Initial danmaku list given to bindVideo. The field takes the caller's reference, so after
     * startWindowFullscreen both players hold the same list object.
     */
    protected ArrayList<DanMuEntry> danmuEntries = new ArrayList<>();

    /**
     * Current danmaku window in whole seconds of playback. setProgressAndTime requests the next
     * window once playback reaches danmuSegmentEnd; with length 60, the window 0..60 is followed
     * at 60.2 s by 60..120.
     */
    private int danmuSegmentStart = 0;
    private int danmuSegmentEnd = 0;
    /**
     * Window length in seconds requested by each loadDanmu call from bindVideo, seeks and progress
     * updates.
     */
    private int danmuSegmentLength = 60;

    private View statusView;
    /**
     * Created anew on the fullscreen copy in startWindowFullscreen and placed inside
     * landGiftLayout. It stays null on a player that was never the fullscreen copy, and
     * dispatchTouchEvent uses it to detect presses outside the gift area.
     */
    protected FrameLayout giftVideoLandLayout;

    /**
     * Set only by the primitive boolean constructor. Most changeUi overrides and hideAllWidget
     * hide the fullscreen button again after the base class may have shown it.
     */
    private boolean hideFullscreenButton;

    /**
     * Boxed Boolean overload that passes the fullscreen flag to the base class, which getLayoutId
     * later reads. Java selects this overload only for a Boolean object; a primitive boolean
     * argument selects the next constructor, where the value means hiding the fullscreen button.
     */
    public ItemRecordVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /**
     * Records whether the fullscreen button must stay hidden. The flag is stored only on this
     * instance.
     */
    public ItemRecordVideoPlayer(Context context, boolean hidden) {
        super(context);
        this.hideFullscreenButton = hidden;
    }

    public ItemRecordVideoPlayer(Context context) {
        super(context);
    }

    public ItemRecordVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The base class inflates whichever layout this returns, so the two layouts contain different
     * views. This is why init null-checks nearly every lookup.
     */
    @Override
    public int getLayoutId() {
        if (mIfCurrentIsFullscreen) {
            return R.layout.view_video_detail_land;
        } else {
            return R.layout.view_video_detail;
        }
    }


    @Override
    public void seekTo(long time) {
        // Every seek also broadcasts event 36868 with no payload, after the base seek has run.
        super.seekTo(time);
        EventManager.ins().sendEvent(36868, 0, 0, null);
    }

    /**
     * Looks up the optional views, sizes the gift and navigation areas, routes clicks to this
     * class, styles the gesture dialogs and installs the input field handlers.
     */
    @Override
    protected void init(Context context) {
        super.init(context);

        titleView = (TextView) findViewById(R.id.title);

        periscopeLayout = (PeriscopeVideoLayout) findViewById(R.id.heart_layout);
        followButton = (ImageView) findViewById(R.id.ib_video_follow);
        commentButton = (ImageView) findViewById(R.id.iv_video_comment);
        collectButton = (ImageView) findViewById(R.id.ib_video_collect);
        danmuButton = (ImageView) findViewById(R.id.ib_danmu);
        shareButton = (ImageView) findViewById(R.id.ib_share);
        voiceButton = (ImageView) findViewById(R.id.ib_voice);
        maskLayout = (RelativeLayout) findViewById(R.id.rl_mask);
        statusView = findViewById(R.id.status_view);
        navigationView = (LinearLayout) findViewById(R.id.navigation_view);
        coverView = (ImageView) findViewById(R.id.iv_cover);
        danmakuView = (DanmakuView) findViewById(R.id.danmaku_view);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_video_detail_share);
        giftShieldButton = (ImageButton) findViewById(R.id.ib_gift_shield);
        rightLayout = (LinearLayout) findViewById(R.id.layout_right);


        danmakuInputLayout = (LinearLayout) findViewById(R.id.ll_danmaku_input);
        seekLayout = (LinearLayout) findViewById(R.id.ll_seek);
        danmakuEditText = (EditText) findViewById(R.id.et_danmaku);
        sendButton = (Button) findViewById(R.id.btn_danmaku_send);

        giftAnimView = (GiftAnimView) findViewById(R.id.gift_land_anim_view);
        landGiftLayout = (FrameLayout) findViewById(R.id.fl_land_gift);
        landGiftButton = (ImageView) findViewById(R.id.ib_land_gift);
        landDanmuButton = (ImageButton) findViewById(R.id.ib_land_danmu);
        danmuTypeView = (TextView) findViewById(R.id.tv_danmu_type_land);

        // Starts on the plain danmaku label so the label matches danmuColor 0.
        danmuColor = 0;
        if (danmuTypeView != null)
            danmuTypeView.setText(mContext.getString(R.string.chat_danmu_0));

        // The status bar spacer gets the measured status bar height as its own height.
        statusBarHeight = ViewUtil.getStatusBarHeight(mContext.getApplicationContext());
        if (statusView != null)
            statusView.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));

        // The gift area takes three fifths of the screen width on the fullscreen player and four
        // fifths otherwise. With a 1080 px wide screen that gives 648 px or 864 px, at full parent
        // height.
        if (landGiftLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) landGiftLayout.getLayoutParams();
            if (getCurrentPlayer().isIfCurrentIsFullscreen()) {
                layoutParams.width = GamefyApp.getScreenWidth() * 3 / 5;
            } else {
                layoutParams.width = GamefyApp.getScreenWidth() * 4 / 5;
            }
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        // The navigation spacer is kept only on the fullscreen layout when a navigation bar
        // exists, with its width set to the bar's height. In every other case it is hidden when
        // present.
        navigationHeight = AndroidBug5497Workaround.getNavigationBarHeight(mContext.getApplicationContext());
        DLOG.d("navigation_height = " + navigationHeight);
        if (navigationHeight > 0 && mIfCurrentIsFullscreen) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) navigationView.getLayoutParams();
            layoutParams.width = navigationHeight;
        } else {

            if (navigationView != null)
                navigationView.setVisibility(View.GONE);
        }

        // Starts with the landscape-only widgets hidden; startWindowFullscreen turns them on for
        // the fullscreen copy.
        setWidgetsVisible(false);
        // Every listener is this class, so all of these clicks go through onClick, which
        // afterwards forwards to the base onClick.
        if (followButton != null)
            followButton.setOnClickListener(this);
        if (commentButton != null)
            commentButton.setOnClickListener(this);
        if (danmuButton != null)
            danmuButton.setOnClickListener(this);
        if (shareLayout != null)
            shareLayout.setOnClickListener(this);
        if (shareButton != null)
            shareButton.setOnClickListener(this);
        if (voiceButton != null)
            voiceButton.setOnClickListener(this);
        if (sendButton != null)
            sendButton.setOnClickListener(this);
        if (giftShieldButton != null)
            giftShieldButton.setOnClickListener(this);
        if (landGiftButton != null)
            landGiftButton.setOnClickListener(this);
        if (landDanmuButton != null)
            landDanmuButton.setOnClickListener(this);
        if (collectButton != null)
            collectButton.setOnClickListener(this);

        // The gesture dialogs use custom progress drawables with purple highlight and white normal
        // colors. The color fields are assigned directly and are also passed through the setter.
        setDialogVolumeProgressBar(ContextCompat.getDrawable(context, R.drawable.video_volume_progress));
        setDialogProgressBar(ContextCompat.getDrawable(context, R.drawable.video_dialog_progress));
        mDialogProgressHighLightColor = ContextCompat.getColor(context, R.color.def_purple_color);
        mDialogProgressNormalColor = ContextCompat.getColor(context, R.color.white);
        setDialogProgressColor(ContextCompat.getColor(context, R.color.def_purple_color), ContextCompat.getColor(context, R.color.white));

        if (this.danmakuEditText != null) {
            // The keyboard's send action submits the same way as the send button. Every editor
            // action is reported as handled, so no other action reaches the default handling.
            this.danmakuEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEND:
                            sendDanmu();
                            break;
                        default:

                            break;
                    }
                    return true;
                }
            });
        }
        if (this.danmakuEditText != null) {
            // For a logged-out user, a touch opens login and is consumed, so the field never takes
            // focus or raises the keyboard.
            this.danmakuEditText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 未登录时跳转登录并返回true，禁用ET的Touch事件
                    if (!UserManager.ins().isLogin()) {
                        gotoLogin();
                        return true;
                    }
                    return false;

                }
            });
        }
        if (this.danmakuEditText != null) {
            // Length guard for the danmaku input, which compares the text seen before each change
            // against maxDanmuLength.
            this.danmakuEditText.addTextChangedListener(new TextWatcher() {
                // Holds the sequence passed to beforeTextChanged; afterTextChanged measures its
                // length against the limit.
                private CharSequence previousText;
                private int selStart;
                private int selEnd;
                private int maxSize;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    previousText = s;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    selStart = danmakuEditText.getSelectionStart();
                    selEnd = danmakuEditText.getSelectionEnd();
                    maxSize = maxDanmuLength - previousText.length();
                    // Only when the earlier text was over the limit and the selection is not at
                    // position 0: a selection wider than maxSize + 1 is narrowed to start +
                    // maxSize, then the range from one before the start up to the end is deleted,
                    // the cursor is put back and the limit toast is shown.
                    if (previousText.length() > maxDanmuLength) {
                        if (selStart != 0 && selEnd != 0) {
                            if (selEnd - selStart > 0) {
                                if (selEnd - selStart > maxSize + 1) {
                                    selEnd = selStart + maxSize;
                                }
                            }
                            s.delete(selStart - 1, selEnd);
                            danmakuEditText.setSelection(selStart);
                            ToastUtils.showToast(GamefyApp.getFormattedString(R.string.input_danmu_max_toast, new Object[]{maxDanmuLength}));
                        }
                    }
                }
            });
        }

        // The top bar consumes all of its touches so they never reach the player's gesture
        // handling behind it.
        getTopContainer().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

    }

    /**
     * Runs before any child handles the touch. It applies the keyboard and gift-area rules below
     * and then dispatches normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // With the keyboard up, a press outside the bottom bar only closes the keyboard. Returning
        // true stops the same press from also toggling the controls.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && inputShowing && !ViewUtil.isInsideView(ev, mBottomContainer)) {
            //点击输入框外侧时关闭软键盘
            SoftInputUtils.hideSoftInput(danmakuEditText);
            return true;
        }
        // A press outside the fullscreen gift area broadcasts event 28696, but the touch is still
        // dispatched as usual.
        if(giftVideoLandLayout != null && ev.getAction() == MotionEvent.ACTION_DOWN && !ViewUtil.isInsideView(ev, giftVideoLandLayout)) {
            //点击礼物控件之外
            EventManager.ins().sendEvent(28696, 0, 0, null);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int i = v.getId();
        // The danmaku color buttons, send, gift, gift shield and refresh return false before the
        // base handler runs, so their own clicks still fire and the base gesture code never sees
        // them. Every other view calls setHideKey(false) first.
        if (i == R.id.ib_danmu_normal_land || i == R.id.ib_danmu_yellow_land || i == R.id.ib_danmu_blue_land || i == R.id.ib_danmu_red_land || i == R.id.btn_danmaku_send || i == R.id.ib_land_gift || i == R.id.ib_gift_shield || i == R.id.ib_refresh) {
            return false;
        }
        setHideKey(false);
        return super.onTouch(v, event);
    }


    /**
     * Empty override, so a double tap on the video surface does nothing.
     */
    @Override
    protected void touchDoubleUp() {
    }


    /**
     * Unlocking shows the open lock icon. Locking shows the closed icon and hides all widgets at
     * once.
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
     * Used only in landscape: shows the system bars and the playing controls, and hides the lock
     * button. In portrait it does nothing.
     */
    public void showLandscapeUi() {

        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) { //横屏
            showSystemUi();
            changeUiToPlayingShow();
            setViewShowState(mLockScreen, GONE);

        }
    }

    /**
     * In landscape the system bars follow the controls. A visible top bar means the base toggle is
     * about to hide the controls, so the system bars are hidden first; otherwise they are shown
     * first. Portrait just delegates to the base toggle.
     */
    @Override
    protected void onClickUiToggle() {
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) { //横屏
            if (mTopContainer.getVisibility() == View.VISIBLE) {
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

    /**
     * Hides the controls with extra rules for the danmaku input, the color popup and the
     * landscape-only buttons.
     */
    @Override
    protected void hideAllWidget() {
        DLOG.d("hideAllWidget");
        // Hides nothing while the danmaku input row is visible, in either orientation.
        if(danmakuInputLayout != null && danmakuInputLayout.getVisibility() == VISIBLE) {
            return;
        }
        if (hideFullscreenButton)
            setViewShowState(mFullscreenButton, GONE);
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) { //横屏
            // In landscape nothing is hidden while the keyboard or the color popup is open, so the
            // user keeps the input on screen. The system bars are hidden only on a player with
            // canHideSystem set.
            if (!inputShowing && (danmuPopup == null || !danmuPopup.isShowing())) {
                if (canHideSystem) {
                    hideSystemUi();
                }

                super.hideAllWidget();
                if (rightLayout != null)
                    rightLayout.setVisibility(GONE);
                if (landGiftButton != null)
                    landGiftButton.setVisibility(View.GONE);
                if (danmuButton != null)
                    danmuButton.setVisibility(View.GONE);
                if (commentButton != null)
                    commentButton.setVisibility(View.GONE);
            }

        } else {
            super.hideAllWidget();
            // In portrait during preparing, the top bar stays visible with its back button hidden.
            if (mCurrentState == CURRENT_STATE_PREPAREING) {
                setViewShowState(mTopContainer, VISIBLE);
                setViewShowState(mBackButton, GONE);
            }
            if (rightLayout != null)
                rightLayout.setVisibility(GONE);
            if (isIfCurrentIsFullscreen()) {
                if (landGiftButton != null)
                    landGiftButton.setVisibility(View.GONE);
                if (danmuButton != null)
                    danmuButton.setVisibility(View.GONE);
                if (commentButton != null)
                    commentButton.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        if (hideFullscreenButton)
            setViewShowState(mFullscreenButton, GONE);
        if (isIfCurrentIsFullscreen()) {
            if (landGiftButton != null)
                landGiftButton.setVisibility(View.VISIBLE);
            if (danmuButton != null)
                danmuButton.setVisibility(View.VISIBLE);
            if (commentButton != null)
                commentButton.setVisibility(View.VISIBLE);
        }

        if (rightLayout != null)
            rightLayout.setVisibility(GONE);
    }

    @Override
    protected void changeUiToClear() {
        if (!inputShowing && (danmuPopup == null || !danmuPopup.isShowing())) {
            if (hideFullscreenButton)
                setViewShowState(mFullscreenButton, GONE);
            super.changeUiToClear();
            if (rightLayout != null)
                rightLayout.setVisibility(GONE);
            if (isIfCurrentIsFullscreen()) {
                if (landGiftButton != null)
                    landGiftButton.setVisibility(View.GONE);
                if (danmuButton != null)
                    danmuButton.setVisibility(View.GONE);
                if (commentButton != null)
                    commentButton.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        if (hideFullscreenButton)
            setViewShowState(mFullscreenButton, GONE);
        setViewShowState(mStartButton, VISIBLE);
        if (hideFullscreenButton)
            setViewShowState(mFullscreenButton, GONE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        if (rightLayout != null)
            rightLayout.setVisibility(GONE);
        if (isIfCurrentIsFullscreen()) {
            if (landGiftButton != null)
                landGiftButton.setVisibility(View.GONE);
            if (danmuButton != null)
                danmuButton.setVisibility(View.GONE);
            if (commentButton != null)
                commentButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (hideFullscreenButton)
            setViewShowState(mFullscreenButton, GONE);
        if (rightLayout != null)
            rightLayout.setVisibility(GONE);
        if (isIfCurrentIsFullscreen()) {
            if (landGiftButton != null)
                landGiftButton.setVisibility(View.VISIBLE);
            if (danmuButton != null)
                danmuButton.setVisibility(View.VISIBLE);
            if (commentButton != null)
                commentButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingClear() {
        if (!inputShowing && (danmuPopup == null || !danmuPopup.isShowing())) {
            if (hideFullscreenButton)
                setViewShowState(mFullscreenButton, GONE);
            super.changeUiToPlayingClear();
            if (rightLayout != null)
                rightLayout.setVisibility(GONE);
            if (isIfCurrentIsFullscreen()) {
                if (landGiftButton != null)
                    landGiftButton.setVisibility(View.GONE);
                if (danmuButton != null)
                    danmuButton.setVisibility(View.GONE);
                if (commentButton != null)
                    commentButton.setVisibility(View.GONE);
            }
        }


    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if (hideFullscreenButton)
            setViewShowState(mFullscreenButton, GONE);
        if (rightLayout != null)
            rightLayout.setVisibility(GONE);
        if (isIfCurrentIsFullscreen()) {
            if (landGiftButton != null)
                landGiftButton.setVisibility(View.VISIBLE);
            if (danmuButton != null)
                danmuButton.setVisibility(View.VISIBLE);
            if (commentButton != null)
                commentButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void changeUiToPauseClear() {
        if (!inputShowing && (danmuPopup == null || !danmuPopup.isShowing())) {
            if (hideFullscreenButton)
                setViewShowState(mFullscreenButton, GONE);
            super.changeUiToPauseClear();
            if (rightLayout != null)
                rightLayout.setVisibility(GONE);
            if (isIfCurrentIsFullscreen()) {
                if (landGiftButton != null)
                    landGiftButton.setVisibility(View.GONE);
                if (danmuButton != null)
                    danmuButton.setVisibility(View.GONE);
                if (commentButton != null)
                    commentButton.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        if (hideFullscreenButton)
            setViewShowState(mFullscreenButton, GONE);
        mStartButton.setVisibility(VISIBLE);
        if (hideFullscreenButton)
            setViewShowState(mFullscreenButton, GONE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        if (hideFullscreenButton)
            setViewShowState(mFullscreenButton, GONE);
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

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        if (hideFullscreenButton)
            setViewShowState(mFullscreenButton, GONE);
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBackButton, GONE);
    }

    /**
     * Public way to show the same error layout. It calls the base changeUiToError directly and
     * then applies the same visibility list as the override above.
     */
    public void showErrorUi() {
        DLOG.d("changeUiToError");
        super.changeUiToError();
        if (hideFullscreenButton)
            setViewShowState(mFullscreenButton, GONE);
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBackButton, GONE);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        releaseDanmaku(this);
    }

    /**
     * Rebuilds danmaku and gift state for the new position after a seek finishes.
     */
    @Override
    public void onSeekComplete() {
        super.onSeekComplete();

        ((ImageView) mStartButton).setImageResource(0);
        if (mProgressBar != null) {
            // The progress bar holds a percentage, so the position in milliseconds is percent ×
            // duration / 100; for example 25 on a 200000 ms video gives 50000 ms.
            int position = mProgressBar.getProgress();
            int duration = getDuration();
            int progress = position * duration / 100;

            // If the danmaku view is prepared it seeks now. If it is not prepared yet, the
            // position is stored for danmakuPrepared. Before the first play neither branch runs.
            if (mHadPlay && getDanmakuView() != null && getDanmakuView().isPrepared()) {
                seekDanmaku(this, progress);

            } else if (mHadPlay && getDanmakuView() != null && !getDanmakuView().isPrepared()) {
                setDanmakuStartSeekPosition(progress);
            }
            // Queued gift animations and hearts from the old position are dropped on the player
            // currently shown, which is the fullscreen copy when one is active.
            if (((ItemRecordVideoPlayer) getCurrentPlayer()).getGiftAnimListView() != null)
                ((ItemRecordVideoPlayer) getCurrentPlayer()).getGiftAnimListView().clearQueue();
            if (((ItemRecordVideoPlayer) getCurrentPlayer()).getPeriscopeLayout() != null)
                ((ItemRecordVideoPlayer) getCurrentPlayer()).getPeriscopeLayout().clearHearts();

            //更新弹幕
            danmakuView.removeAllDanmakus(true);
            // The danmaku window restarts at the seek point after the view is emptied; 50000 ms
            // gives the window 50..110 s.
            danmuSegmentStart = progress / 1000;
            danmuSegmentEnd = danmuSegmentStart + danmuSegmentLength;
            loadDanmu(danmuSegmentStart, danmuSegmentEnd);
        }
    }

    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (isIfCurrentIsFullscreen()) {
                ((ImageView) mStartButton).setImageResource(R.drawable.icon_video_pause);
            } else {
                ((ImageView) mStartButton).setImageResource(R.drawable.icon_video_pause);
            }
        }
        //当前播放完成
        else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            // On completion with a bound video, the thumbnail layer is shown again and the cover
            // is loaded into it when a cover URL exists.
            if (video != null) {

                setViewShowState(mThumbImageViewLayout, View.VISIBLE);

                if (getContext() != null && !TextUtils.isEmpty(video.getCoverPic()) && coverView!=null) {
                    ImageLoader.getInstance().load(getContext(), video.getCoverPic(), R.drawable.ic_def_cover, coverView);
                }
            }

            ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_replay_list);
        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_PREPAREING) {

            ((ImageView) mStartButton).setImageResource(0);

        } else {

            if (isIfCurrentIsFullscreen()) {
                ((ImageView) mStartButton).setImageResource(R.drawable.icon_video_start);
            } else {
                ((ImageView) mStartButton).setImageResource(R.drawable.icon_video_start);
            }
        }
    }

    /**
     * Hook for subclasses. Returning true makes onPrepared keep the thumbnail and skip preparing
     * the danmaku view.
     */
    protected boolean getSkip() {
        return false;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();


        if (!getSkip()) {

            setViewShowState(mThumbImageViewLayout, View.GONE);

            prepareDanmaku(this);
        }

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
    public void danmakuPrepared() {
        if (getDanmakuStartSeekPosition() != -1) {
            seekDanmaku(this, getDanmakuStartSeekPosition());
            setDanmakuStartSeekPosition(-1);
        }

        refreshDanmakuVisibility();
    }

    /**
     * The plain type needs only a login. It resets the color to 0 and the label to the plain text.
     */
    public void selectNormalDanmu() {
        if(!UserManager.ins().isLogin()) {
            gotoLogin();
            return;
        }
        danmuColor = 0;
        danmuTypeView.setText(mContext.getString(R.string.chat_danmu_0));
    }

    /**
     * Yellow needs at least 300 coins. Below that, for example with 299, a recharge dialog opens
     * and the current color is kept.
     */
    public void selectYellowDanmu() {
        if(!UserManager.ins().isLogin()) {
            gotoLogin();
            return;
        }
        if(UserManager.ins().getCoins() < 300L) {
            new DanmuRechargeDialog(mContext, Danmu.DANMU_COLOR_YELLOW).show();
        } else {
            danmuTypeView.setText(mContext.getString(R.string.chat_danmu_1));
            danmuColor = Danmu.DANMU_COLOR_YELLOW;
        }
    }

    /**
     * Blue needs at least 100 coins, otherwise the recharge dialog for blue opens and the color is
     * kept.
     */
    public void selectBlueDanmu() {
        if(!UserManager.ins().isLogin()) {
            gotoLogin();
            return;
        }
        if(UserManager.ins().getCoins() < 100L) {
            new DanmuRechargeDialog(mContext, Danmu.DANMU_COLOR_BLUE).show();
        } else {
            danmuTypeView.setText(mContext.getString(R.string.chat_danmu_2));
            danmuColor = Danmu.DANMU_COLOR_BLUE;
        }
    }

    /**
     * Red needs at least 500 coins, otherwise the recharge dialog for red opens and the color is
     * kept.
     */
    public void selectRedDanmu() {
        if(!UserManager.ins().isLogin()) {
            gotoLogin();
            return;
        }
        if(UserManager.ins().getCoins() < 500L) {
            new DanmuRechargeDialog(mContext, Danmu.DANMU_COLOR_RED).show();
        } else {
            danmuTypeView.setText(mContext.getString(R.string.chat_danmu_3));
            danmuColor = Danmu.DANMU_COLOR_RED;
        }
    }

    @Override
    public void onColorSelected(int color) {
        danmuColor = color;
        if (color == 0) {
            //普通弹幕
            landDanmuButton.setImageResource(R.drawable.ic_live_danmu);
        } else if (color == 1) {
            //蓝色
            landDanmuButton.setImageResource(R.drawable.ic_danmu_blue);
        } else if (color == 2) {
            //黄色
            landDanmuButton.setImageResource(R.drawable.ic_danmu_yellow);
        } else if (color == 3) {
            //红色
            landDanmuButton.setImageResource(R.drawable.ic_danmu_red);
        }
    }

    /**
     * Flips the overlay flag and applies it on the next UI pass.
     */
    public void toggleDanmakuShow() {
        danmakuShow = !danmakuShow;
        refreshDanmakuVisibility();
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(final Context context,
                                                    final boolean actionBar, final boolean statusBar) {
        DLOG.d("startWindowFullscreen");
        // The inline player never hides the system bars; only the copy receives canHideSystem =
        // true.
        canHideSystem = false;
        super.setHideKey(false);
        GSYBaseVideoPlayer player = super.startWindowFullscreen(context, actionBar, statusBar);
        if (player != null) {
            ItemRecordVideoPlayer gsyVideoPlayer = (ItemRecordVideoPlayer) player;

            gsyVideoPlayer.setWidgetsVisible(true);

            gsyVideoPlayer.setCanHideSystem(true);

            // The copy shows its navigation spacer when the stored navigation bar height is above
            // 0.
            navigationHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
            if (navigationHeight > 0) {
                View navigationView = gsyVideoPlayer.findViewById(R.id.navigation_view);
                navigationView.setVisibility(VISIBLE);
            }

            // The copy's gift container is emptied and gets a fresh FrameLayout with a fixed id.
            // dispatchTouchEvent uses that layout for its outside-press check.
            gsyVideoPlayer.getLandGiftLayout().removeAllViews();
            gsyVideoPlayer.giftVideoLandLayout = new FrameLayout(mContext);
            gsyVideoPlayer.giftVideoLandLayout.setId(R.id.id_gift_video_land_layout);
            gsyVideoPlayer.getLandGiftLayout().addView(gsyVideoPlayer.giftVideoLandLayout);

            gsyVideoPlayer.setGiftShow(LiveManager.ins().isShowGiftEffect());

            // Binding builds the copy's own DanmakuManager and starts its window at 0..60 s.
            gsyVideoPlayer.bindVideo(getVideo(), danmuEntries);

            // The copy's danmaku starts at the current playing position, which is applied in
            // danmakuPrepared.
            gsyVideoPlayer.setDanmakuStartSeekPosition(getCurrentPositionWhenPlaying());
            gsyVideoPlayer.setDanmaKuShow(getDanmaKuShow());

            // Runs on this inline instance, so it needs this player's DanmakuManager but prepares
            // the copy's view with the copy's parser and context.
            prepareDanmaku(gsyVideoPlayer);
        }

        return player;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        DLOG.d("resolveNormalVideoShow");
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);

        if (gsyVideoPlayer != null) {
            DLOG.d("resolveNormalVideoShow");
            ItemRecordVideoPlayer smallVideoPlayer = (ItemRecordVideoPlayer) gsyVideoPlayer;

            // The passed player's navigation spacer is hidden when the stored navigation bar
            // height is above 0.
            navigationHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
            if (navigationHeight > 0) {
                View navigationView = ((ItemRecordVideoPlayer) gsyVideoPlayer).findViewById(R.id.navigation_view);
                navigationView.setVisibility(View.GONE);
            }

            smallVideoPlayer.getLandGiftLayout().removeAllViews();

            // bindVideo rebuilds this player's DanmakuManager and reloads the window 0..60 s,
            // after which the copied flags are applied.
            this.bindVideo(smallVideoPlayer.getVideo(), smallVideoPlayer.danmuEntries);

            this.setDanmaKuShow(smallVideoPlayer.getDanmaKuShow());

            this.setGiftShow(smallVideoPlayer.isGiftShow());

            // Only when the passed player's danmaku view is prepared does this player seek to its
            // position, refresh visibility and release the passed player's view.
            if(smallVideoPlayer.getDanmakuView() != null &&
                    smallVideoPlayer.getDanmakuView().isPrepared()) {
                this.seekDanmaku(this, smallVideoPlayer.getCurrentPositionWhenPlaying());
                refreshDanmakuVisibility();

                releaseDanmaku(smallVideoPlayer);
            }
        }
    }

    /**
     * true shows the landscape buttons and the status spacer. false also hides the navigation
     * spacer. In both cases the input row and the gift animation view start hidden.
     */
    public void setWidgetsVisible(boolean visible) {
        if (visible) {
            if (danmakuInputLayout != null)
                danmakuInputLayout.setVisibility(GONE);
            if (giftAnimView != null)
                giftAnimView.setVisibility(GONE);
            if (danmuButton != null)
                danmuButton.setVisibility(View.VISIBLE);
            if (commentButton != null)
                commentButton.setVisibility(View.VISIBLE);
            if (landGiftButton != null)
                landGiftButton.setVisibility(View.VISIBLE);
            if (statusView != null)
                statusView.setVisibility(View.VISIBLE);
        } else {

            if (navigationView != null)
                navigationView.setVisibility(View.GONE);
            if (statusView != null)
                statusView.setVisibility(View.GONE);
            if (danmakuInputLayout != null)
                danmakuInputLayout.setVisibility(GONE);
            if (giftAnimView != null)
                giftAnimView.setVisibility(GONE);
            if (landGiftButton != null)
                landGiftButton.setVisibility(View.GONE);
            if (danmuButton != null)
                danmuButton.setVisibility(View.GONE);
            if (commentButton != null)
                commentButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes and shows the navigation spacer from the stored "navigation_height" preference, or
     * hides it when that value is 0.
     */
    private void updateNavigationBar() {
        navigationHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
        if (navigationHeight > 0) {
            //有虚拟导航栏
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) navigationView.getLayoutParams();
            layoutParams.width = navigationHeight;
            navigationView.setVisibility(View.VISIBLE);
        } else {
            navigationView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a cover into the thumbnail image with the default cover as placeholder, using the
     * application context.
     */
    public void loadCover(String cover) {
        ImageLoader.getInstance().load(getContext().getApplicationContext(),cover,R.drawable.ic_def_cover,coverView);
    }

    @Override
    public void onClick(View view) {
        // A fast repeated tap is ignored entirely, including the base click handling.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_video_detail_danmu:
            case R.id.ib_danmu:
            case R.id.rl_video_detail_danmu:
                // Any of the three danmaku toggle ids flips the overlay.
                danmakuShow = !danmakuShow;
                refreshDanmakuVisibility();
                break;
            case R.id.rl_video_detail_share:
            case R.id.ib_share:
                if (!UserManager.ins().isLogin()) {
                    gotoLogin();
                    return;
                }
                if (actionListener != null)
                    actionListener.onShare();
                break;
            case R.id.ib_voice:
                // Muting is set on the global GSYVideoManager instance, so it applies to whatever
                // that manager is playing, and the button icon follows voiceOn.
                voiceOn=!voiceOn;
                voiceButton.setImageResource(voiceOn? R.drawable.img_voice_dakai:R.drawable.img_voice_guanbi);
                GSYVideoManager.instance().setNeedMute(!voiceOn);
                break;
            case R.id.ib_danmu_normal_land:
                selectNormalDanmu();
                break;
            case R.id.ib_danmu_yellow_land:
                selectYellowDanmu();
                break;
            case R.id.ib_danmu_blue_land:
                selectBlueDanmu();
                break;
            case R.id.ib_danmu_red_land:
                selectRedDanmu();
                break;
            case R.id.btn_danmaku_send:
                // Here a logged-out tap does nothing at all, with no login redirect.
                if (!UserManager.ins().isLogin()) {
                    return;
                }
                sendDanmu();
                break;
            case R.id.ib_land_danmu:
                // The color popup is created once on first use and reused afterwards, with this
                // player as its listener.
                if (danmuPopup == null) {
                    danmuPopup = new DanmuColorPopup(mContext);
                    danmuPopup.setListener(this);
                }

                navigationHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
                // Anchored to the window's bottom-right, shifted left by the navigation bar height
                // plus 90 dp and up by 50 dp.
                danmuPopup.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, navigationHeight + PhoneUtil.dip2px(mContext, 90), PhoneUtil.dip2px(mContext, 50));
                break;
            case R.id.ib_land_gift:
                if (!UserManager.ins().isLogin()) {
                    gotoLogin();
                    return;
                }
                // Toggles the controls, then broadcasts event 28695 with the current video as
                // payload.
                onClickUiToggle();
                EventManager.ins().sendEvent(28695, 0, 0, video);
                break;
            case R.id.ib_gift_shield:
                // Only flips the flag; this class does not act on the new value.
                giftShow = !giftShow;
                break;
            case R.id.rl_video_detail_comment:
                if (actionListener != null)
                    actionListener.onComment();
                break;
            case R.id.ib_video_collect:
            case R.id.rl_video_detail_collect:
                if (!UserManager.ins().isLogin()) {
                    gotoLogin();
                    return;
                }
                if (video == null) {
                    return;
                }
                // A collect state of 1 means already collected, so the tap cancels; any other
                // value adds. Both paths send a request and update the icon only on success.
                if (video.getCollectS() == 1) {
                    cancelCollect();
                } else {
                    addCollect();
                }
                break;
            case R.id.ib_video_follow:
                if (!UserManager.ins().isLogin()) {
                    gotoLogin();
                    return;
                }
                // A focus state of 1 means already following, so the tap unfollows; any other
                // value follows.
                if (video.getFocusS() == 1) {
                    cancelFollow();
                } else {
                    followUser();
                }
                break;
            case R.id.iv_video_comment:
                if (!UserManager.ins().isLogin()) {
                    gotoLogin();
                    return;
                }
                // The comment button swaps the seek row and the danmaku input row, so only one of
                // them is visible.
                if (seekLayout.getVisibility() == VISIBLE) {
                    danmakuInputLayout.setVisibility(VISIBLE);
                    seekLayout.setVisibility(GONE);
                } else {
                    danmakuInputLayout.setVisibility(GONE);
                    seekLayout.setVisibility(VISIBLE);
                }
                break;
        }

        // Clears the hide key and runs the base click. Branches that return early skip both steps.
        setHideKey(false);
        super.onClick(view);
    }

    /**
     * Sends the typed text after checking login, the send rate limit and empty input.
     */
    public void sendDanmu() {
        if (!UserManager.ins().isLogin()) {
            gotoLogin();
            return;
        }
        // Sends that come too fast are refused with a toast, and the text is kept.
        if (ClickUtil.isFastChatSend()) {
            ToastUtils.showToast(mContext.getString(R.string.chat_danmu_fast));
            return;
        }
        // Whitespace is trimmed, so a message of only spaces counts as empty.
        String text = danmakuEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(mContext.getString(R.string.chat_danmu_empty));
        } else {
            // A colored type goes to sendColorDanmu. A plain type goes to the listener, after
            // which the field is cleared and the keyboard closed.
            if (danmuColor > 0) {
                sendColorDanmu(text);
            } else {
                if (actionListener != null)
                    actionListener.onSendDanmu(text);

                if (danmakuEditText != null) {
                    danmakuEditText.setText("");
                    SoftInputUtils.hideSoftInput(danmakuEditText);
                }

            }
        }
    }

    /**
     * Called on the fullscreen copy so that hideAllWidget may hide the system bars there.
     */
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
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition,
                                      String totalTime, int totalTimeDuration) {
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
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


    /**
     * Writes the shared static flag directly. It is the only place in this class that can set it
     * to false.
     */
    public void setShowDialog(boolean showDialog) {
        GamefyApp.connected = showDialog;
    }

    public boolean isDialogShowing() {
        return GamefyApp.connected;
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        if (danmuSegmentEnd <= currentTime / 1000) {
            danmuSegmentStart = currentTime / 1000;
            danmuSegmentEnd = danmuSegmentStart + danmuSegmentLength;
            loadDanmu(danmuSegmentStart, danmuSegmentEnd);
        }

    }

    /**
     * The collect icon follows the video's collect state, where 1 means collected. Nothing changes
     * without a video or a button.
     */
    private void refreshCollectIcon() {
        if (video != null && collectButton != null) {
            if (video.getCollectS() == 1) {
                collectButton.setImageResource(R.drawable.img_shoucang_4);
            } else {
                collectButton.setImageResource(R.drawable.img_shoucang_guanbi);
            }
        }
    }

    /**
     * The follow icon follows the video's focus state, where 1 means following.
     */
    private void refreshFollowIcon() {
        if (video != null && followButton != null) {
            if (video.getFocusS() == 1) {
                followButton.setImageResource(R.drawable.ic_video_follow_land_sel);
            } else {
                followButton.setImageResource(R.drawable.video_follow_land_selector);
            }
        }
    }

    protected void refreshDanmakuVisibility() {
        // Posted to the view's message queue so it runs on the UI thread after the current pass.
        // Showing and hiding only happen on an actual change, and hiding also clears the danmaku
        // on screen.
        post(new Runnable() {
            @Override
            public void run() {
                if (danmakuShow) {
                    if (!getDanmakuView().isShown()) {
                        getDanmakuView().show();
                    }

                    if (danmuButton != null)
                        danmuButton.setImageResource(R.drawable.img_danmu_dakai);
                } else {
                    if (getDanmakuView().isShown()) {
                        getDanmakuView().hide();

                        getDanmakuView().clearDanmakusOnScreen();
                    }
                    if (danmuButton != null)
                        danmuButton.setImageResource(R.drawable.img_danmu_guanbi);
                }
            }
        });

    }

    /**
     * Prepares the given player's danmaku view once. It needs this player's DanmakuManager to
     * exist and skips a view that is already prepared.
     */
    protected void prepareDanmaku(ItemRecordVideoPlayer player) {
        // 开启弹幕
        if (player.getDanmakuView() != null && !player.getDanmakuView().isPrepared() && danmakuManager != null) {
            player.getDanmakuView().prepare(player.getParser(),
                    player.getDanmakuContext());
        }
    }

    /**
     * Seeks only after this player has played at least once and the target view is prepared.
     * Otherwise the call does nothing, so callers store the position for danmakuPrepared.
     */
    protected void seekDanmaku(ItemRecordVideoPlayer player, long progress) {
        // 跳转
        if (mHadPlay && player.getDanmakuView() != null && player.getDanmakuView().isPrepared()) {
            player.getDanmakuView().seekTo(progress);
        }
    }

    /**
     * Does nothing for a null player or a player without a danmaku view.
     */
    public void releaseDanmaku(ItemRecordVideoPlayer player) {
        if (player != null && player.getDanmakuView() != null) {
            player.getDanmakuView().release();
        }
    }

    public IVideo getVideo() {
        return video;
    }

    /**
     * Binds a video and its initial danmaku, refreshes the icons and title, and restarts danmaku
     * loading from 0 s.
     */
    public void bindVideo(IVideo video, ArrayList<DanMuEntry> danmuEntries) {
        this.video = video;
        this.danmuEntries = danmuEntries;

        refreshDanmakuVisibility();
        refreshCollectIcon();
        refreshFollowIcon();

        if (titleView != null) {
            // The title is set when the layout has a title view.
            titleView.setText(video.getVideoTitle());
        }

        if (danmakuView != null) {
            // The initial entries are converted and serialized with Gson into the JSON the
            // DanmakuManager takes. Each bind replaces the previous manager and registers this
            // player for its prepared callback.
            String danmuJson = new Gson().toJson(convertDanmuEntries(this.danmuEntries));
            danmakuManager = new DanmakuManager(mContext, danmakuView, danmuJson);
            danmakuManager.setDanmakuCallback(this);
        }
        // The window resets to 0..60 s whatever the current position is, then the first window is
        // requested.
        danmuSegmentStart = 0;
        danmuSegmentEnd = danmuSegmentLength;

        loadDanmu(danmuSegmentStart, danmuSegmentEnd);
    }

    /**
     * Converts server entries into the compact form. A null or empty list gives an empty list.
     */
    public List<DanmuEntry2> convertDanmuEntries(List<DanMuEntry> entries) {
        List<DanmuEntry2> dms = new ArrayList<>();
        if (entries == null || entries.size() == 0)
            return dms;
        for (DanMuEntry entry : entries) {
            DanmuEntry2 entry2 = new DanmuEntry2();
            entry2.setM(entry.getM());

            // The comma-separated field must have at least five parts, with the first and third
            // numeric. For example "12,a,3,b,u9" gives S 12, T 3 and U "u9". Fewer parts throw
            // ArrayIndexOutOfBoundsException and a non-numeric value throws NumberFormatException.
            String[] str = entry.getC().split(",");
            entry2.setS(Integer.valueOf(str[0]));
            entry2.setT(Integer.valueOf(str[2]));
            entry2.setU(str[4]);

            dms.add(entry2);
        }
        return dms;
    }

    /**
     * Both getters delegate to the DanmakuManager, so they need bindVideo or a first loadDanmu
     * response to have created it.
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

    public void setDanmaKuShow(boolean show) {
        this.danmakuShow = show;
    }

    public boolean getDanmaKuShow() {
        return danmakuShow;
    }

    public boolean isGiftShow() {
        return giftShow;
    }

    public void setGiftShow(boolean giftShow) {
        this.giftShow = giftShow;
    }

    public DanmakuManager getDanmakuManager() {
        return danmakuManager;
    }

    public PeriscopeVideoLayout getPeriscopeLayout() {
        return periscopeLayout;
    }

    public void onKeyboardShown(int keyboardHeight) {

        if (isIfCurrentIsFullscreen() && navigationHeight > 0)
            navigationView.setVisibility(View.VISIBLE);
        if (!inputShowing) {
            inputShowing = true;
            // The shift is the status bar height minus the keyboard height; with a 72 px status
            // bar and an 800 px keyboard the mask moves to -728.
            maskLayout.setTranslationY(ViewUtil.getStatusBarHeight(mContext) - keyboardHeight);
        }
    }

    public void onKeyboardHidden() {

        if (isIfCurrentIsFullscreen() && navigationHeight > 0)
            navigationView.setVisibility(View.GONE);
        if (inputShowing) {
            inputShowing = false;
            maskLayout.setTranslationY(0);
        }
    }


    private void sendColorDanmu(String text) {
    }

    /**
     * Callbacks the host registers to handle this player's share, comment and plain danmaku send
     * actions.
     */
    public interface ActionListener {
        void onSendDanmu(String danmu);

        void onShare();

        void onComment();

        void onExtraAction();
    }

    public void setOnActionClickListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Works only in landscape. It combines the layout-stable, layout-fullscreen and fullscreen
     * flags with a version-dependent flag and applies them to the activity's decor view; mContext
     * must be an Activity.
     */
    public void hideSystemUi() {
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) { //横屏
            DLOG.d("hideSystemUI");
            int uiOptions = 0;
            // KitKat and later add the raw 0x00000800 flag, and earlier versions add low profile
            // instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= 0x00000800;
            } else {
                uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar

            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Works only in landscape. It keeps the stable fullscreen layout flags but drops the hiding
     * flags, so the bars come back without the content being resized.
     */
    public void showSystemUi() {
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) { //横屏
            DLOG.d("showSystemUI");
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void addCollect() {
        // Posts a collect request. On status 200 the count goes up by one, the state becomes 1,
        // the icon and a toast update, and event 12323 is broadcast; other statuses show the
        // server message.
        API_Collect.ins().addCollect("VideoDetailActivity", UserManager.ins().getUid(), video.getVideoId(),
                3, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int state, String msg, int code, boolean update) {
                        if (state == 200) {
                            video.setCollectN(video.getCollectN() + 1);
                            video.setCollectS(1);
                            if (collectButton != null)
                                collectButton.setImageResource(R.drawable.img_shoucang_4);
                            ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_success));
                            EventManager.ins().sendEvent(12323, 0, 0, null);
                        } else {
                            ToastUtils.showToast(msg);
                        }
                        return false;
                    }
                });
    }

    private void cancelCollect() {
        API_Collect.ins().cancelCollect("VideoDetailActivity", UserManager.ins().getUid(), video.getVideoId(),
                3, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int state, String msg, int code, boolean update) {
                        if (state == 200) {
                            // Cancelling lowers the count but never below zero: 5 becomes 4 and 0
                            // stays 0. The state becomes 0 and event 12323 is broadcast.
                            video.setCollectN(video.getCollectN() == 0 ? 0 : video.getCollectN() - 1);
                            if (collectButton != null)
                                collectButton.setImageResource(R.drawable.img_shoucang_guanbi);
                            video.setCollectS(0);
                            ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_cancel));
                            EventManager.ins().sendEvent(12323, 0, 0, null);
                        } else {
                            ToastUtils.showToast(msg);
                        }
                        return false;
                    }
                });
    }

    private void followUser() {
        // Follows the video's uploader. On status 200 the focus state becomes 1, the icon changes
        // and event 12328 is broadcast; otherwise the server message is shown.
        API_User.ins().followUser("http", UserManager.ins().getUid(), video.getUserId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject data, int status, String msg, int code, boolean update) {
                if (status == 200) {
                    video.setFocusS(1);
                    followButton.setImageResource(R.drawable.ic_video_follow_land_sel);
                    ToastUtils.showToast(GamefyApp.getResString(R.string.follow_success));
                    EventManager.ins().sendEvent(12328, 0, 0, null);
                } else {
                    ToastUtils.showToast(msg);
                }
                return false;
            }
        });
    }

    private void cancelFollow() {
        // Unfollows with the same flow. On status 200 the focus state becomes 0 and event 12328 is
        // broadcast.
        API_User.ins().cancelFollow("http", UserManager.ins().getUid(), video.getUserId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject data, int status, String msg, int code, boolean update) {
                if (status == 200) {
                    video.setFocusS(0);
                    followButton.setImageResource(R.drawable.video_follow_land_selector);
                    ToastUtils.showToast(GamefyApp.getResString(R.string.follow_cancel));
                    EventManager.ins().sendEvent(12328, 0, 0, null);
                } else {
                    ToastUtils.showToast(msg);
                }
                return false;
            }
        });
    }

    private void gotoLogin() {
        // Starts login for a result with request code 1001, using mContext as the caller.
        LoginActivity.startForResult(mContext, 1001);
    }

    /*********************** 弹幕 **************************/
    public void loadDanmu(final int startTime, int endTime) {
        // Nothing is requested without a bound video or while danmaku is hidden. After danmaku is
        // turned back on, loading resumes only at the next window boundary or seek.
        if(getVideo() == null ||
                !danmakuShow) {
            return;
        }
        API_Video.ins().getVideoDanmu(TAG, UserManager.ins().getUid(), getVideo().getRoomOfId(), startTime, endTime,
                new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int state, String msg, int code, boolean update) {
                        try {
                            if(state == 200 && result != null) {
                                JSONObject jsonObject = new JSONObject(result);
                                if(jsonObject != null) {
                                    // The first successful response creates the manager from the
                                    // "data" array, sets the pending seek to startTime × 1000 (60
                                    // becomes 60000 ms) and prepares the danmaku of the player
                                    // currently shown.
                                    if(danmakuManager == null) {
                                        String danmuJson = jsonObject.optJSONArray("data").toString();
                                        danmakuManager = new DanmakuManager(mContext, danmakuView, danmuJson);
                                        danmakuManager.setDanmakuCallback(((ItemRecordVideoPlayer)getCurrentPlayer()));
                                        setDanmakuStartSeekPosition(startTime * 1000L);
                                        prepareDanmaku(((ItemRecordVideoPlayer) getCurrentPlayer()));
                                    } else {
                                        // Later responses parse each object of "data" into the
                                        // existing manager. An empty or missing array adds
                                        // nothing.
                                        JSONArray dataJsonArray = jsonObject.optJSONArray("data");
                                        if(dataJsonArray != null && dataJsonArray.length() > 0) {
                                            for(int i = 0; i < dataJsonArray.length(); i++) {
                                                JSONObject orgJsonObject = dataJsonArray.optJSONObject(i);
                                                danmakuManager.praseDanmaku(orgJsonObject);
                                            }

                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body is printed and the response is otherwise ignored;
                            // the window fields keep their new values.
                            e.printStackTrace();
                        }
                        return false;
                    }
                });

    }

}
