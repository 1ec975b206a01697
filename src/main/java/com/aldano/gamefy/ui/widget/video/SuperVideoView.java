/*
 * A full-control video player on StandardGSYVideoPlayer, with a top bar (back, menu, take-up,
 * share), a status-bar spacer and a navigation-bar spacer. setFullscreenState records the
 * fullscreen flag, rotates the hosting Activity and swaps the fullscreen icon. Nearly every UI
 * state hook then reapplies that flag to mTopContainer, showing it only in fullscreen. Hiding or
 * toggling controls slides both bars and, in landscape, hides or shows the system bars. The base
 * toggle runs after or alongside the animation. The navigation bar height is measured in init,
 * cached in PrefsStore, and read back when entering fullscreen. Menu, share and take-up clicks go
 * to an ActionClickListener.
 */
package com.aldano.gamefy.ui.widget.video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.SimpleAnimationListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class SuperVideoView extends StandardGSYVideoPlayer {

    private Context context;

    private View statusView;
    private View navigationView;
    private ImageButton takeUpButton;
    private ImageButton menuButton;
    private ImageButton shareButton;
    private ImageView backView;
    private LinearLayout seekLayout;
    /**
     * Measured once in init. It sizes the status spacer and adds to the top bar's slide distance.
     */
    private int statusBarHeight;
    private int navigationHeight = 0;
    private ActionClickListener actionListener;
    /**
     * Read by most UI hooks to decide mTopContainer's visibility. Only setFullscreenState changes
     * it, and it starts false.
     */
    private boolean fullscreen = false;

    /**
     * Receives the three top-bar button clicks from onClick. Without a listener, those clicks do
     * nothing beyond the base handling.
     */
    public interface ActionClickListener {
        void shareClick();
        void menuClick();
        void takeupClick();
    }
    public interface OnFullChangeListener {
        void onFull(boolean isFull);
    }

    public SuperVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        // Each constructor sets context again after super returns, so it holds the constructor's
        // context even though init already assigned it.
        this.context = context;
    }

    public SuperVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SuperVideoView(Context context) {
        super(context);
        this.context = context;
    }

    public ImageView getBack(){
        return backView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_video_super;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        this.context = context;
        backView = (ImageView) findViewById(R.id.back);
        menuButton = (ImageButton) findViewById(R.id.ib_menu);
        takeUpButton = (ImageButton) findViewById(R.id.ib_take_up);
        shareButton = (ImageButton) findViewById(R.id.ib_share);
        statusView = findViewById(R.id.status_view);
        navigationView = findViewById(R.id.navigation_view);
        seekLayout = (LinearLayout) findViewById(R.id.ll_seek);

        statusBarHeight = ViewUtil.getStatusBarHeight(context);
        // Gives the status spacer the full width and exactly the status bar's height, so top-bar
        // content sits below the system status bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusView.setLayoutParams(lp);
        navigationHeight = AndroidBug5497Workaround.getNavigationBarHeight(context);
        if (navigationHeight > 0) {
            // A positive height is persisted under "navigation_height" so
            // updateNavigationVisibility can read it later. A height of zero hides the spacer
            // instead.
            PrefsStore.getInstance().putInt("navigation_height", navigationHeight);
            PrefsStore.getInstance().commit();
            RelativeLayout.LayoutParams nlp = (RelativeLayout.LayoutParams) navigationView.getLayoutParams();
            nlp.width = navigationHeight;
        }
        else {
            navigationView.setVisibility(GONE);
        }
        menuButton.setOnClickListener(this);
        takeUpButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // During init, fullscreen still holds its default false, so the top container starts
        // hidden.
        if (fullscreen) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first. Then only the three top-bar ids are
        // forwarded, and each checks for a null listener.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_share:
                if (actionListener != null) {
                    actionListener.shareClick();
                }
                break;
            case R.id.ib_menu:
                if (actionListener != null) {
                    actionListener.menuClick();
                }
                break;
            case R.id.ib_take_up:
                if (actionListener != null) {
                    actionListener.takeupClick();
                }
                break;
        }
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // The same fullscreen check closes most hooks that follow, so a base call that showed the
        // top container outside fullscreen is undone right away.
        if (fullscreen) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // Keeps the start button visible while preparing instead of following the base class's
        // choice.
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (fullscreen) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if (fullscreen) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(mStartButton, VISIBLE);
        if (fullscreen) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        if (fullscreen) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        if (fullscreen) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
        // After completion, the bottom container is forced visible so the controls stay reachable
        // for a replay.
        setViewShowState(mBottomContainer, VISIBLE);
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        setViewShowState(mStartButton, VISIBLE);
    }


    @Override
    protected void hideAllWidget() {
        // System bars are hidden at once. The base hideAllWidget runs only when the slide-out
        // ends, and the start button is then forced back to visible.
        hideSystemUi();
        slideOutBars(context, mTopContainer, mBottomContainer, new SimpleAnimationListener() {

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SuperVideoView.super.hideAllWidget();
                setViewShowState(mStartButton, VISIBLE);
            }
        });
        // This runs before the animation ends, so mTopContainer's visibility is set here first and
        // can still be changed when the deferred base call runs.
        if (fullscreen) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void onClickUiToggle() {
        // The current state is judged by mTopContainer alone. Outside fullscreen the closing lines
        // leave it GONE, so the next call takes the show branch unless something else made it
        // visible.
        if (mTopContainer.getVisibility() == VISIBLE) {
            hideSystemUi();
            slideOutBars(context, mTopContainer, mBottomContainer, new SimpleAnimationListener() {

                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    SuperVideoView.super.onClickUiToggle();
                }
            });

        } else {
            showSystemUi();
            slideInBars(context, mTopContainer, mBottomContainer, new SimpleAnimationListener());
            // When showing, the base toggle runs straight away, alongside the slide-in. When
            // hiding, it waits for the slide-out to finish.
            SuperVideoView.super.onClickUiToggle();
        }
        if (fullscreen) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void updateStartImage() {
        // super is not called, so the base icon logic is replaced. Normal, preparing and buffering
        // states keep whatever icon was set last. The cast needs the layout's start view to be an
        // ImageButton.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            ((ImageButton) mStartButton).setImageResource(R.drawable.ic_video_pause);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            ((ImageButton) mStartButton).setImageResource(R.drawable.ic_video_play);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            ((ImageButton) mStartButton).setImageResource(R.drawable.ic_video_play);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            ((ImageButton) mStartButton).setImageResource(R.drawable.ic_video_play);
        }
    }

    /**
     * context must be an Activity, or the casts below throw ClassCastException. The layout_top
     * lookup goes through getCurrentPlayer, so it reaches the player currently on screen.
     */
    public void setFullscreenState(boolean isFull) {
        fullscreen = isFull;
        if (isFull) {
            getCurrentPlayer().findViewById(R.id.layout_top).setVisibility(VISIBLE);

            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getFullscreenButton().setImageResource(R.drawable.ic_video_toembedd);
            updateNavigationVisibility();
        } else {
            getCurrentPlayer().findViewById(R.id.layout_top).setVisibility(GONE);

            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getFullscreenButton().setVisibility(View.VISIBLE);
            getFullscreenButton().setImageResource(R.drawable.ic_video_tofullscreen);
            navigationView.setVisibility(GONE);
        }
    }

    private void updateNavigationVisibility() {
        // Reads the height cached in init, defaulting to 0, so the spacer appears only if a
        // positive navigation bar height was recorded.
        navigationHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
        if (navigationHeight > 0) {
            navigationView.setVisibility(View.VISIBLE);
        }
        else {
            navigationView.setVisibility(GONE);
        }
    }
    public void hideSystemUi() {
        Configuration config = getResources().getConfiguration();
        // Acts only in landscape, and portrait leaves the window untouched. The starting flag
        // value depends on whether SDK_INT is at least 19, and the layout, fullscreen and
        // hide-navigation flags are OR-ed onto it.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int flags = 1;
            if (Build.VERSION.SDK_INT >= 19) {
                flags = 0x800;
            }
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
    public void showSystemUi() {
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Keeps the three layout flags but drops FULLSCREEN and HIDE_NAVIGATION, so the system
            // bars reappear without the content being laid out again.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }
    public void showBarsAnimated() {
        showSystemUi();
        // The listener only calls the base onAnimationEnd, so nothing waits on this slide-in.
        slideInBars(context, mTopContainer, mBottomContainer, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });
    }
    public void toggleControls() {
        // Goes through the overridden toggle, so the bar animations and system UI changes apply
        // here too.
        onClickUiToggle();
    }
    public boolean isControlsShown() {
        // Null-safe check. Outside fullscreen it reports false after any hook that ends with the
        // fullscreen check.
        return mTopContainer != null && mTopContainer.getVisibility() == VISIBLE;
    }
    public void setShowStatusViewShown(boolean isShow) {
        if (isShow) {
            statusView.setVisibility(VISIBLE);
        }
        else {
            statusView.setVisibility(GONE);
        }
    }
    public void setShareViewShown(boolean isShow) {
        if (isShow) {
            shareButton.setVisibility(VISIBLE);
        }
        else {
            shareButton.setVisibility(GONE);
        }
    }
    public void setMenuViewShown(boolean isShow) {
        if (isShow) {
            menuButton.setVisibility(VISIBLE);
        }
        else {
            menuButton.setVisibility(GONE);
        }
    }

    public void setTakUpViewShow(boolean isShow){
        if (isShow){
            takeUpButton.setVisibility(VISIBLE);
        }else{
            takeUpButton.setVisibility(GONE);
        }
    }

    public void hideSeekLayout() {
        // INVISIBLE keeps the seek row's space in the layout. Clearing the drawable removes the
        // thin bottom progress bar image.
        seekLayout.setVisibility(INVISIBLE);
        // 取消底部拉动条
        setBottomProgressBarDrawable(null);
    }
    public void showNetworkTip() {
        // Delegates to the base showWifiDialog.
        showWifiDialog();
    }
    public void setOnActionClickListener(ActionClickListener listener) {
        this.actionListener = listener;
    }
    public void slideInBars(Context context, View topBar, View bottomBar, SimpleAnimationListener listener) {
        float dpDistance = 50f;
        // The top bar starts above its place by 45dp plus the status bar height. For example, at
        // density 3 with a 72px status bar that is -135 - 72 = -207px. The bottom bar starts 50dp
        // below. Both move to 0 together over 200 ms.
        ObjectAnimator ts = ObjectAnimator.ofFloat(topBar, "translationY",
                new float[]{(float) PhoneUtil.dipToPixel(-45f, context) + (statusBarHeight * -1), 0.0F});
        ObjectAnimator bs = ObjectAnimator.ofFloat(bottomBar, "translationY",
                new float[]{(float) PhoneUtil.dipToPixel(dpDistance, context), 0.0F});

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(new Animator[]{ts, bs});
        animationSet.setDuration(200L);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.addListener(listener);
        animationSet.start();
    }

    public void slideOutBars(Context context, View topBar, View bottomBar, SimpleAnimationListener listener) {
        float dpDistance = 50f;
        ObjectAnimator ts = ObjectAnimator.ofFloat(topBar, "translationY",
                new float[]{0.0F, (float) PhoneUtil.dipToPixel(-45f, context) + (statusBarHeight * -1)});

        ObjectAnimator bs = ObjectAnimator.ofFloat(bottomBar, "translationY",
                new float[]{0.0F, (float)PhoneUtil.dipToPixel(dpDistance, context)});

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(new Animator[]{ts, bs});
        animationSet.setDuration(200L);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.addListener(listener);
        animationSet.start();
    }

}
