/*
 * Animates an expandable section. rotateArrow turns an arrow to 180° or back to 0°. An instance
 * from create pairs a content view with its arrow, so toggle can grow or shrink the content's
 * height in step with the rotation.
 */
package com.aldano.gamefy.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 展开/收起箭头的旋转动画
 */
public class ArrowAnimUtil {

    private static final long DURATION = 200;

    /** open 为 true 时箭头转到 180°，否则转回 0° */
    public static void rotateArrow(View arrow, boolean open) {
        if (arrow == null) return;
        // The view animator starts from the current rotation, so a call during a running turn
        // continues from where the arrow is.
        arrow.animate().rotation(open ? 180f : 0f).setDuration(DURATION).start();
    }

    public static void animateArrow(View arrow, boolean open) {
        rotateArrow(arrow, open);
    }

    /**
     * 箭头和一块可展开的区域，expandHeightDp 为展开后的高度（dp）
     */
    public static ArrowAnimUtil create(Context context, View content, View arrow, int expandHeightDp) {
        return new ArrowAnimUtil(content, arrow, DensityUtil.dip2px(expandHeightDp, context));
    }

    private final View content;
    private final View arrow;
    private final int expandHeight;

    private ArrowAnimUtil(View content, View arrow, int expandHeight) {
        this.content = content;
        this.arrow = arrow;
        this.expandHeight = expandHeight;
    }

    /** 展开时收起，收起时展开 */
    public void toggle() {
        if (content == null) return;
        // A hidden or zero-height section counts as closed.
        final boolean open = content.getVisibility() != View.VISIBLE || content.getHeight() == 0;
        rotateArrow(arrow, open);
        // Opening always grows to expandHeight rather than the content's own height; closing
        // starts from the current height.
        ValueAnimator animator = open ? ValueAnimator.ofInt(0, expandHeight) : ValueAnimator.ofInt(content.getHeight(), 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = content.getLayoutParams();
                if (params != null) {
                    params.height = (int) animation.getAnimatedValue();
                    content.setLayoutParams(params);
                }
                // The view is hidden only on the closing animation's last frame, at 0.
                if ((int) animation.getAnimatedValue() == 0 && !open) {
                    content.setVisibility(View.GONE);
                }
            }
        });
        // Shown before the animation starts so the growth is visible from the first frame.
        if (open) content.setVisibility(View.VISIBLE);
        animator.start();
    }
}
