/*
 * A no-op Animator.AnimatorListener, so subclasses override only the callbacks they need.
 */
package com.aldano.library.widget;

import android.animation.Animator;

/**
 * <p>Animator.AnimatorListener 的空实现，按需覆写</p>
 */
public class SimpleAnimationListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
