/*
 * Overlay for a full-screen live video page: the video player drives it through IMediaController,
 * and it shows or hides a top bar, a bottom bar and a shadow with animation, plus a chat input
 * box. A single Handler message auto-hides it after a timeout, and the input box's focus state
 * (inputFocused) suspends that timer while the user types. Orientation changes go through the host
 * Activity, and setFullscreen swaps which buttons are visible and notifies ScreenChangedListener.
 * In landscape, hiding enters immersive mode and showing leaves it. Button presses and sent
 * comments reach the host only through ActionListener.
 */
package com.aldano.game.ui.widget;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.game.ui.activity.MatchDetailActivity;
import com.aldano.gamefy.utils.AnimationHelper;
import com.aldano.game.util.KeyboardUtil;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.CustomEditText;
import com.aldano.library.widget.SimpleAnimationListener;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.widget.PLVideoView;

/**
 * 全屏观看页视频控制及聊天布局容器 <br/>
 * <p>
 * 实现了IMediaController接口，用于VideoView中播放控制条的容器加载
 */
public class LiveMediaController extends RelativeLayout implements View.OnClickListener, CustomEditText.OnBackEventListener,
        IMediaController {
    /**
     * The only message the hide handler acts on. Every scheduling path removes pending copies
     * first, so at most one auto-hide is queued.
     */
    private static final int MSG_HIDE = 1;
    // 播放器默认显示5秒后自动隐藏播放控制条
    private static int DEFAULT_TIMEOUT = 5000;
    private ImageButton backButton;
    private ImageButton shareButton;
    private ImageButton screenButton;
    private ImageButton reportButton;
    private ImageButton danmakuButton;
    /*顶部栏*/
    private RelativeLayout topLayout;
    private TextView titleView;// 视频标题
    private TextView onlineCountView;// 在线人数
    private CustomEditText inputEditText;

    /*底部栏*/
    private LinearLayout bottomLayout;

    private View shadowView;
    private View statusView;
    private View navigationView;
    private View navigationBottomView;

    /**
     * Stored by setVideoView and only written here.
     */
    private PLVideoView videoView;
    private MediaPlayerControl mediaPlayerControl;
    private boolean controllerShowing;
    /**
     * True while the chat box is in use. While true, hide() closes the keyboard instead of hiding
     * the overlay, and the auto-hide timer is not rearmed.
     */
    private boolean inputFocused = false;
    private boolean landscapeLocked = false;//是否锁定横屏

    private Context context;
    private ActionListener actionListener;
    private ScreenChangedListener screenChangedListener;
    private Video video;
    private int videoType = 0;
    /**
     * Height in pixels of the system navigation bar, read once in onFinishInflate. A value of 0
     * means no bar, and the navigation spacer views then stay hidden.
     */
    private int navigationBarHeight = 0;
    /**
     * Recomputed on every qualifying layout pass as the screen height minus 50dp.
     */
    private int keyboardTopThreshold = 0;
    /**
     * Built with the no-arg Handler constructor, so it runs on the looper of the thread that
     * creates the view, normally the UI thread where hide() must run.
     */
    @SuppressLint("HandlerLeak")
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    hide();
                    break;
            }
        }
    };

    public LiveMediaController(Context context) {
        this(context, null, 0);
    }

    public LiveMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is kept only outside the layout editor. Code that casts it to an Activity
     * depends on this being a real Activity at runtime.
     */
    public LiveMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            this.context = context;
        }
    }

    /**
     * Child views exist only after inflation, so all lookups and listener wiring happen here
     * rather than in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backButton = (ImageButton) findViewById(R.id.ib_back);
        shareButton = (ImageButton) findViewById(R.id.ib_share);
        screenButton = (ImageButton) findViewById(R.id.ib_screen);
        danmakuButton = (ImageButton) findViewById(R.id.ib_danmaku);
        reportButton = (ImageButton) findViewById(R.id.ib_report);
        titleView = (TextView) findViewById(R.id.tv_title);
        onlineCountView = (TextView) findViewById(R.id.tv_online_count);
        inputEditText = (CustomEditText) findViewById(R.id.et_input);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        shadowView = findViewById(R.id.shadow_view);
        statusView = findViewById(R.id.status_view);
        navigationView = findViewById(R.id.navigation_view);
        navigationBottomView = findViewById(R.id.navigation_bottom_view);
        if (!isInEditMode()) {

            // Starts hidden; the player is expected to call show() to reveal the controls.
            controllerShowing = false;
            setVisibility(GONE);
            // Sizes the top spacer to the status bar height so the top bar sits below the status
            // bar.
            statusView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.getStatusBarHeight(context)));
            navigationBarHeight = AndroidBug5497Workaround.getNavigationBarHeight(context);
            // With a navigation bar, the side spacer gets its width and the bottom spacer gets its
            // height. Without one, both are removed from layout.
            if(navigationBarHeight > 0){
                ((RelativeLayout.LayoutParams)navigationView.getLayoutParams()).width = navigationBarHeight;
                ((RelativeLayout.LayoutParams)navigationBottomView.getLayoutParams()).height = navigationBarHeight;
            }else {
                navigationView.setVisibility(GONE);
                navigationBottomView.setVisibility(GONE);
            }
            backButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            screenButton.setOnClickListener(this);
            danmakuButton.setOnClickListener(this);
            reportButton.setOnClickListener(this);
            inputEditText.setOnBackEventListener(this);
            // Sets the initial portrait state with the same visibilities as setFullscreen(false),
            // but without changing the icon or notifying the listener.
            titleView.setVisibility(View.GONE);
            reportButton.setVisibility(VISIBLE);
            inputEditText.setVisibility(INVISIBLE);
            danmakuButton.setVisibility(GONE);
            inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returns true for every action, so the IME's default handling never runs. The
                    // text is sent and cleared only for SEND, and only when a listener is set. If
                    // no listener is set, the typed text stays in the box.
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEND:
                            if (actionListener != null) {
                                actionListener.onCommentSent(inputEditText.getText().toString());
                                inputEditText.setText("");
                                resetHideTimer();
                            }
                            break;
                    }
                    return true;
                }
            });

            inputEditText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the first touch while unfocused takes focus and pauses auto-hide.
                    // Returning false lets the EditText still handle the touch, for example
                    // placing the cursor and opening the keyboard.
                    if (!inputFocused) {
                        inputEditText.requestFocus();
                        inputFocused = true;
                        lockAutoHide(ScreenUtil.getScreenHeight() - PhoneUtil.dipToPixel(80, context));
                    }
                    return false;
                }
            });

            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes are skipped whenever ClickUtil.isFastDoubleClick reports true.
                    if (ClickUtil.isFastDoubleClick()) return;
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || landscapeLocked) {
                        int screenHeight = ScreenUtil.getScreenHeight();
                        // Example: on a 1080px-tall landscape screen at density 3, 50dp is 150px,
                        // so the threshold is 930px. A bottom bar whose top is above y=930 meets
                        // the condition.
                        keyboardTopThreshold = screenHeight - PhoneUtil.dipToPixel(50, context);
                        int[] location = new int[2];
                        bottomLayout.getLocationOnScreen(location);
                        if (inputFocused && location[1] < keyboardTopThreshold) {
                            /**解锁自动隐藏*/
                            hideHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resetHideTimer();
                                }
                            }, 200);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackClicked();
                break;
            case R.id.ib_share:
                // Share hides the overlay before calling the listener. Report leaves it showing.
                hide();
                if (actionListener != null) {
                    actionListener.onShareClick();
                }
                break;
            case R.id.ib_report:// 举报功能
                if (actionListener != null) {
                    actionListener.onReportClick();
                }
                break;
            case R.id.ib_screen:
                // Flips orientation in both directions. If the configuration is neither portrait
                // nor landscape, nothing happens.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setFullscreen(true);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setFullscreen(false);
                }
                break;
            default:
                break;
        }
    }

    public void setVideoView(PLVideoView videoView) {
        this.videoView = videoView;
    }

    public void setVideo(Video video) {
        this.video = video;
        // A null video is still stored, but the title and videoType keep their previous values.
        if (video != null) {
            titleView.setText(TextUtils.isEmpty(video.getTitle()) ? "" : video.getTitle());
            videoType = video.getType();
        }
    }

    public void setOnlineCount(int num) {
        // The formatted count is followed by the localized online-viewers suffix string.
        onlineCountView.setText(StringUtil.formatNumber(getContext(), num) + getContext().getString(R.string.live_online_num));
    }

    public void setStatusBarVisible(boolean visible) {
        if (visible)
            statusView.setVisibility(VISIBLE);
        else
            statusView.setVisibility(GONE);
    }

    /**
     * In landscape, the first press while typing only closes the keyboard and restarts the timer,
     * and a later press returns to portrait. In portrait, the context must be a
     * MatchDetailActivity for the cast, and that Activity is finished.
     */
    public void onBackClicked() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || landscapeLocked) {
            if (inputFocused) {
                KeyboardUtil.hideKeyboard(inputEditText);
                resetHideTimer();
            } else {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setFullscreen(false);
            }
        } else {
            ((MatchDetailActivity) context).finish();
        }

    }

    /**
     * Fullscreen shows the title, chat box and danmaku button and hides the screen and report
     * buttons; portrait reverses this. The listener is told about the new state after the views
     * change.
     */
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            screenButton.setImageResource(R.drawable.ic_video_toembedd);
            titleView.setVisibility(View.VISIBLE);
            inputEditText.setVisibility(VISIBLE);
            screenButton.setVisibility(GONE);
            reportButton.setVisibility(GONE);
            danmakuButton.setVisibility(VISIBLE);
            showNavigationBar();
        } else {
            screenButton.setImageResource(R.drawable.ic_video_tofullscreen);
            titleView.setVisibility(View.GONE);
            inputEditText.setVisibility(INVISIBLE);
            screenButton.setVisibility(View.VISIBLE);
            reportButton.setVisibility(VISIBLE);
            danmakuButton.setVisibility(GONE);
            navigationView.setVisibility(GONE);
            navigationBottomView.setVisibility(GONE);
        }
        if (screenChangedListener != null) {
            screenChangedListener.onScreenChanged(fullscreen);
        }
    }

    private void enterImmersiveMode() {
        // API 19 and later use the immersive flag; older versions fall back to low-profile mode.
        // Both are combined with flags that hide the status and navigation bars and lay content
        // out behind them.
        int uiOptions = Build.VERSION.SDK_INT >= 19 ? View.SYSTEM_UI_FLAG_IMMERSIVE : View.SYSTEM_UI_FLAG_LOW_PROFILE;
        ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Keeps the layout-stable and layout-behind-bars flags while letting the bars reappear, so
     * content does not reflow. The side spacer then makes room for the navigation bar.
     */
    private void exitImmersiveMode() {
        ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        showNavigationBar();
    }

    /**
     * Only the side spacer is shown and the bottom spacer is forced gone, so this layout always
     * places the navigation bar at the side. When no bar was measured, this does nothing.
     */
    private void showNavigationBar(){
        if(navigationBarHeight > 0) {
            navigationView.setVisibility(VISIBLE);
            navigationBottomView.setVisibility(GONE);
        }
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayerControl = player;
    }

    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * The hide countdown starts only when the show animation ends, so a timeout of 5000 ms hides
     * the overlay about 5 s after it finishes appearing. Any hide message already queued is
     * removed first.
     */
    @Override
    public void show(final int timeout) {
        controllerShowing = true;
        setVisibility(VISIBLE);

        AnimationHelper.getInstance().showAnimation(context, topLayout, bottomLayout, shadowView, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideHandler.removeMessages(MSG_HIDE);
                hideHandler.sendEmptyMessageDelayed(MSG_HIDE, timeout);
            }
        });

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            exitImmersiveMode();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void hide() {
        // While typing, a hide request, including the queued MSG_HIDE, closes the keyboard and
        // restarts the timer instead of hiding. Hiding then needs a later call.
        if (inputFocused) {
            KeyboardUtil.hideKeyboard(inputEditText);
            resetHideTimer();
        } else {
            controllerShowing = false;
            AnimationHelper.getInstance().hideAnimation(context, topLayout, bottomLayout, shadowView, new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The view becomes GONE only after the hide animation, so it stays in layout
                    // until the animation finishes.
                    setVisibility(GONE);
                }
            });
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                enterImmersiveMode();
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            }
        }
    }

    @Override
    public boolean isShowing() {
        // Reports isShown(), which is true only when this view and all its ancestors are visible.
        // It also stays true until the hide animation sets the view GONE.
        return isShown();
    }

    @Override
    public void setAnchorView(View view) {
    }

    /**
     * 锁定自动隐藏
     */
    public void lockAutoHide(final int top) {
        // Cancels any pending auto-hide without scheduling a new one, so the overlay stays visible
        // until resetHideTimer or hide runs.
        inputFocused = true;
        hideHandler.removeMessages(MSG_HIDE);
    }

    /**
     * 重新计时自动隐藏
     */
    public void resetHideTimer() {
        // Clears the typing state and resets any vertical shift of the whole overlay.
        inputFocused = false;
        this.setTranslationY(0);
        // The timer is rearmed only when the box is empty. Leaving unsent text keeps the overlay
        // visible with no hide scheduled.
        if (inputEditText.getText().toString().length() == 0) {
            hideHandler.removeMessages(MSG_HIDE);
            hideHandler.sendEmptyMessageDelayed(MSG_HIDE, DEFAULT_TIMEOUT);
        }
    }

    /**
     * Called by CustomEditText on a back event. Once typing ends, the normal auto-hide resumes.
     */
    @Override
    public void backEvent() {
        if (inputFocused) {
            resetHideTimer();
        }
    }

    public void setOnActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnScreenChangedListener(ScreenChangedListener listener) {
        this.screenChangedListener = listener;
    }


    /**
     * Callbacks for user actions. onCommentSent receives the box text exactly as typed, which may
     * be empty.
     */
    public interface ActionListener {
        void onShareClick();

        void onCommentSent(String message);

        void onReportClick();
    }

    /**
     * Receives true after setFullscreen switches to fullscreen and false after it leaves
     * fullscreen.
     */
    public interface ScreenChangedListener {
        void onScreenChanged(boolean isFullScreen);
    }
}
