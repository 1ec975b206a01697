/*
 * Builds view and layout animations: a two-stage scale pulse on one view, a fade-and-slide entry
 * for a container's children, and paired show/hide animations for a player's top bar, bottom bar
 * and optional shadow view. Callers reach it through the shared instance from getInstance. The
 * pulse starts its second stage from the first stage's end callback, while the show and hide
 * animations run all their parts together in one AnimatorSet and report through the caller's
 * listener.
 */
package com.aldano.gamefy.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 资源动画帮助类
 */
public class AnimationHelper {

    private float scaleRatio = 1.04f;
    /**
     * Amount taken off the scale at each pulse stage.
     */
    private float scaleStep = 0.005f;

    private AnimationHelper() {
    }

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static AnimationHelper instance = null;
    public static AnimationHelper getInstance() {
        if (instance == null) {
            instance = new AnimationHelper();
        }
        return instance;
    }

    /**
     * 方法描述：播放前半段的缩放并在完毕后播放后半段动画
     */
    public void pulse(final View view, final float scaleRatio) {
        // Size is read when pulse is called and sets the pivot in pixels; a view not yet laid out
        // reports 0, which puts the pivot at its top-left corner.
        final int width = view.getWidth();
        final int height = view.getHeight();
        final float fromScaleX = scaleRatio;
        final float fromScaleY = scaleRatio;
        // Mirrors the ratio below 1.0: 1.04 gives 1 - 0.04 = 0.96, the start scale of the second
        // stage.
        final float toScaleX = 1 - (scaleRatio - 1.0f);
        final float toScaleY = 1 - (scaleRatio - 1.0f);
        final float nextScaleY = scaleRatio - scaleStep;
        final float nextScaleX = scaleRatio - scaleStep;
        // With the 0.005 step, a ratio of 1.004 gives about 0.999, so pulse returns without
        // animating.
        if (nextScaleX <= 1.0f || nextScaleY <=1.0f) {
            return ;
        }
        // First stage, 100 ms: for a ratio of 1.04 it scales from 1.04 down to about 1.035 around
        // the view's centre.
        Animation pulseAnim = new ScaleAnimation(fromScaleX, nextScaleX, fromScaleY, nextScaleY, width / 2, height / 2) ;
        pulseAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The second stage starts only after the first ends, so the two play in sequence;
                // for 1.04 it runs from 0.96 to about 1.03.
                final float nextScaleY2 = nextScaleY - scaleStep;
                final float nextScaleX2 = nextScaleX - scaleStep;
                Animation pulseAnim2 = new ScaleAnimation(toScaleX, nextScaleX2, toScaleY, nextScaleY2, width / 2, height / 2) ;
                pulseAnim2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (nextScaleX != 1.0f && nextScaleY == 1.0f) {
                        }
                    }
                });
                pulseAnim2.setDuration(100) ;
                pulseAnim2.setFillAfter(false);
                view.startAnimation(pulseAnim2) ;
            }
        });
        pulseAnim.setDuration(100) ;
        pulseAnim.setFillAfter(false);
        view.startAnimation(pulseAnim) ;
    }

    /**
     * 布局子项的飘入动画
     */
    public LayoutAnimationController createLayoutAnimation() {
        // The set shares one interpolator between the 300 ms fade and the 500 ms slide; the set's
        // duration is that of its longest child, 500 ms.
        AnimationSet animationSet = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(300);
        animationSet.addAnimation(alpha);

        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f,Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,-1f,Animation.RELATIVE_TO_SELF,0f
        );
        animation.setDuration(500);
        animationSet.addAnimation(animation);

        // The delay is a fraction of the 500 ms duration, so each child starts 250 ms after the
        // one before it and the third child starts at 500 ms.
        return new LayoutAnimationController(animationSet, 0.5f);
    }

    /**
     * Duration in milliseconds shared by the show and hide animations of the player bars.
     */
    private static final long CONTROLLER_DURATION = 300;

    /**
     * 播放器控制栏出现：顶栏从上方滑入，底栏从下方滑入，遮罩淡入；listener 挂在整组动画上
     */
    public void showController(Context context, RelativeLayout topBar, LinearLayout bottomBar, View shadowView,
                               Animator.AnimatorListener listener) {
        // The views are made visible before animating so the slide-in is drawn from its first
        // frame.
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        if (shadowView != null) shadowView.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // Offsets come from the current heights: the top bar starts one height above its place and
        // the bottom bar one height below it, and both end at 0.
        AnimatorSet.Builder builder = set.play(ObjectAnimator.ofFloat(topBar, "translationY", -topBar.getHeight(), 0))
                .with(ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getHeight(), 0));
        // The fade joins the same set only when a shadow view is given, so a null shadow view is
        // allowed.
        if (shadowView != null) builder.with(ObjectAnimator.ofFloat(shadowView, "alpha", 0f, 1f));
        set.setDuration(CONTROLLER_DURATION);
        if (listener != null) set.addListener(listener);
        set.start();
    }

    /**
     * 播放器控制栏隐藏：顶栏向上、底栏向下滑出，遮罩淡出，结束后都设为 GONE
     */
    public void hideController(Context context, final RelativeLayout topBar, final LinearLayout bottomBar,
                               final View shadowView, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = set.play(ObjectAnimator.ofFloat(topBar, "translationY", 0, -topBar.getHeight()))
                .with(ObjectAnimator.ofFloat(bottomBar, "translationY", 0, bottomBar.getHeight()));
        if (shadowView != null) builder.with(ObjectAnimator.ofFloat(shadowView, "alpha", 1f, 0f));
        set.setDuration(CONTROLLER_DURATION);
        // Registered before the caller's listener, so the views are already GONE by the time the
        // caller's onAnimationEnd runs.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                if (shadowView != null) shadowView.setVisibility(View.GONE);
            }
        });
        if (listener != null) set.addListener(listener);
        set.start();
    }

    /**
     * Passes every argument straight to showController; hideAnimation does the same for
     * hideController.
     */
    public void showAnimation(Context context, RelativeLayout topBar, LinearLayout bottomBar, View shadowView,
                              Animator.AnimatorListener listener) {
        showController(context, topBar, bottomBar, shadowView, listener);
    }

    public void hideAnimation(Context context, RelativeLayout topBar, LinearLayout bottomBar, View shadowView,
                              Animator.AnimatorListener listener) {
        hideController(context, topBar, bottomBar, shadowView, listener);
    }
}
