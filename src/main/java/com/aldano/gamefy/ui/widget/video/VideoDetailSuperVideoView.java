/*
 * Customises a standard video player for a detail screen with its own layout, a status-bar spacer,
 * a navigation-bar spacer, its own start-button icons and animated sliding of the top and bottom
 * control bars. Each UI-state override calls the base first and then applies its own rules, mainly
 * reapplying showTopContainer to the top bar and keeping the start button visible. Hiding and
 * toggling slide the bars out and run the base logic in the animation's end callback. Showing
 * starts the slide-in and the base logic together. System bars are hidden or shown alongside, but
 * only in landscape.
 */
package com.aldano.gamefy.ui.widget.video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.SimpleAnimationListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class VideoDetailSuperVideoView extends StandardGSYVideoPlayer {

    private View statusView, navigationView;
    private int statusBarHeight;
    private Context context;
    private int navigationBarHeight = 0;
    /**
     * Decides the top bar's visibility after every state change; it starts false and this class
     * never reassigns it, so the top bar stays gone.
     */
    private boolean showTopContainer = false;

    public VideoDetailSuperVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        this.context = context;
    }

    public VideoDetailSuperVideoView(Context context) {
        super(context);
        this.context = context;
    }

    public VideoDetailSuperVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_video_detail_super;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        this.context = context;
        statusView = findViewById(R.id.status_view);
        navigationView = findViewById(R.id.navigation_view);

        statusBarHeight = ViewUtil.getStatusBarHeight(context);
        statusView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        navigationBarHeight = AndroidBug5497Workaround.getNavigationBarHeight(context);
        // The cast below requires the navigation spacer to sit in a RelativeLayout; with no
        // navigation bar the spacer is removed from layout.
        if (navigationBarHeight > 0) {
            ((RelativeLayout.LayoutParams) navigationView.getLayoutParams()).width = navigationBarHeight;
        } else {
            navigationView.setVisibility(GONE);
        }
        if (showTopContainer) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // The base state change may alter the top bar, so the flag is reapplied after it; the
        // other changeUiTo overrides below repeat this.
        if (showTopContainer) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // Forces the start button visible whatever the base state set.
        setViewShowState(mStartButton, View.VISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (showTopContainer) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if (showTopContainer) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(mStartButton, View.VISIBLE);
        if (showTopContainer) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        setViewShowState(mStartButton, View.VISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        if (showTopContainer) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        if (showTopContainer) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
        // The bottom bar stays visible after a completed video, even in the clear state.
        setViewShowState(mBottomContainer, View.VISIBLE);
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        setViewShowState(mStartButton, View.VISIBLE);
    }

    @Override
    protected void hideAllWidget() {
        // System bars hide at once, but the base hideAllWidget and the start-button reset wait for
        // the 200 ms slide-out to finish.
        hideSystemUi();
        animateBarsOut(context, mTopContainer, mBottomContainer, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                VideoDetailSuperVideoView.super.hideAllWidget();
                setViewShowState(mStartButton, View.VISIBLE);
            }
        });
        // Runs immediately, before the animation ends.
        if (showTopContainer) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void onClickUiToggle() {
        // The bottom container's visibility picks the direction, as in the base toggle (the top
        // one follows showTopContainer). If visible, the bars slide out and the base toggle waits
        // for the end. If not, the base toggle runs at once while the bars slide in.
        if (mBottomContainer.getVisibility() == VISIBLE) {
            hideSystemUi();
            animateBarsOut(context, mTopContainer, mBottomContainer, new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    VideoDetailSuperVideoView.super.onClickUiToggle();
                }
            });
        } else {
            showSystemUi();
            animateBarsIn(context, mTopContainer, mBottomContainer, new SimpleAnimationListener());
            super.onClickUiToggle();
        }
        // Applied right away in both branches, so while the flag is false the top bar is gone
        // during the slide too.
        if (showTopContainer) {
            mTopContainer.setVisibility(VISIBLE);
        } else {
            mTopContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void updateStartImage() {
        // Does not call the base. Playing shows the pause icon; pause, error and auto-complete
        // show the play icon; other states leave the image as it was. The casts require the start
        // button to be an ImageButton.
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

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        VideoDetailSuperVideoView gsyBaseVideoPlayer = (VideoDetailSuperVideoView) super.startWindowFullscreen(context, actionBar, statusBar);
        // Shown on the fullscreen player, which is dropped again on return.
        if (gsyBaseVideoPlayer != null) {
            gsyBaseVideoPlayer.statusView.setVisibility(VISIBLE);
        }
        return gsyBaseVideoPlayer;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        // After the base restores the normal view, the status spacer is hidden again.
        statusView.setVisibility(GONE);
    }

    private void refreshNavigationBar() {
        // Reads the stored navigation height, 0 when absent, and only toggles the spacer's
        // visibility; the width set in init is left unchanged.
        navigationBarHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
        if (navigationBarHeight > 0) {
            navigationView.setVisibility(VISIBLE);
        } else {
            navigationView.setVisibility(GONE);
        }
    }


    public void hideSystemUi() {
        // Only landscape changes the system UI; in portrait this and showSystemUi do nothing. The
        // cast requires context to be an Activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            // Immersive mode exists from API 19; older devices fall back to low profile, which
            // only dims the bars.
            int cur = Build.VERSION.SDK_INT >= 19 ? View.SYSTEM_UI_FLAG_IMMERSIVE : View.SYSTEM_UI_FLAG_LOW_PROFILE;
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(cur | flag);
        }
    }

    public void showSystemUi() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Clears the hide flags but keeps the stable and layout flags, so content stays laid
            // out behind the system bars and does not jump when they reappear.
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    public void showControlsAnimated() {
        showSystemUi();
        // The listener adds nothing. Unlike toggling, this never calls the base toggle, so the
        // base control state is not changed.
        animateBarsIn(context, mTopContainer, mBottomContainer, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    public void toggleControls() {
        onClickUiToggle();
    }

    public boolean isTopContainerVisible() {
        // Null-safe, and reports false when the top bar is gone or invisible.
        return mTopContainer != null && mTopContainer.getVisibility() == View.VISIBLE;
    }

    public void setShowStatusViewShown(boolean isShow) {
        if (isShow) {
            statusView.setVisibility(VISIBLE);
        } else {
            statusView.setVisibility(GONE);
        }
    }

    public void animateBarsIn(Context c, View top, View bottom, SimpleAnimationListener sal) {
        // The top bar starts above its place by 45 dp plus the status bar height, and the bottom
        // bar starts 50 dp below its place. Example: at density 3 with a 72 px status bar, the top
        // bar starts at -207 px.
        ObjectAnimator barTop = ObjectAnimator.ofFloat(top, "translationY", PhoneUtil.dipToPixel(-45, c) + statusBarHeight * -1, 0);
        ObjectAnimator barBottom = ObjectAnimator.ofFloat(bottom, "translationY", PhoneUtil.dipToPixel(50, c), 0);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(barTop, barBottom);
        as.setDuration(200);
        as.setInterpolator(new AccelerateInterpolator());
        // Both slides run together for 200 ms with an accelerating curve. sal receives the set's
        // events, including the end event that callers rely on.
        as.addListener(sal);
        as.start();
    }

    public void animateBarsOut(Context c, View top, View bottom, SimpleAnimationListener sal) {
        // Mirror of animateBarsIn; each call starts from translation 0 regardless of where an
        // interrupted animation left the bars.
        ObjectAnimator barTop = ObjectAnimator.ofFloat(top, "translationY", 0, PhoneUtil.dipToPixel(-45, c) + statusBarHeight * -1);
        ObjectAnimator barBottom = ObjectAnimator.ofFloat(bottom, "translationY", 0, PhoneUtil.dipToPixel(50, c));
        AnimatorSet as = new AnimatorSet();
        as.playTogether(barTop, barBottom);
        as.setDuration(200);
        as.setInterpolator(new AccelerateInterpolator());
        as.addListener(sal);
        as.start();
    }
}
