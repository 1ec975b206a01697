/*
 * Floats small coloured circles up the layout: each addHeart adds an ImageView and drives it with
 * a ValueAnimator for DURATION ms along a cubic Bézier from the bottom centre to a random point on
 * the top edge, fading it out on the way. The running list holds the animators in flight so that
 * clearHearts and release can cancel them; each animator removes itself and its view when it ends.
 */
package com.aldano.gamefy.ui.widget.heart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Layout in which each addHeart() floats a small heart from the bottom centre up along a random
 * curve, fading out as it rises, and removes it when it arrives.
 */
public class PeriscopeLayout extends RelativeLayout {

    private static final int[] COLORS = {0xFFFF5A7D, 0xFFFFB300, 0xFF42A5F5, 0xFF66BB6A, 0xFFAB47BC};
    private static final long DURATION = 3000;

    private final Random random = new Random();
    private final List<Animator> running = new ArrayList<>();
    private int heartSize;

    public PeriscopeLayout(Context context) {
        this(context, null);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        heartSize = (int) (24 * context.getResources().getDisplayMetrics().density);
    }

    /** Floats one heart of a random colour. */
    public void addHeart() {
        addHeart(COLORS[random.nextInt(COLORS.length)]);
    }

    protected void addHeart(int color) {
        // Before layout the size is zero, so no heart is added and no random bound is taken from
        // it.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        final ImageView heart = new ImageView(getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setStroke(2, Color.WHITE);
        heart.setImageDrawable(drawable);
        LayoutParams lp = new LayoutParams(heartSize, heartSize);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);

        final PointF start = new PointF((getWidth() - heartSize) / 2f, getHeight() - heartSize);
        // Math.max keeps each bound passed to nextInt at least 1, as nextInt requires, even when
        // the layout is narrower than a heart.
        final PointF end = new PointF(random.nextInt(Math.max(1, getWidth() - heartSize)), 0);
        // The first control point sits at two thirds of the height and the second at one third,
        // each at a random x, which bends the path sideways as it rises.
        final PointF c1 = new PointF(random.nextInt(Math.max(1, getWidth())), getHeight() * 0.66f);
        final PointF c2 = new PointF(random.nextInt(Math.max(1, getWidth())), getHeight() * 0.33f);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                // Cubic Bézier in t: at t 0.5 the four points weigh 0.125, 0.375, 0.375 and 0.125.
                float x = u * u * u * start.x + 3 * u * u * t * c1.x + 3 * u * t * t * c2.x + t * t * t * end.x;
                float y = u * u * u * start.y + 3 * u * u * t * c1.y + 3 * u * t * t * c2.y + t * t * t * end.y;
                // setX and setY place the heart absolutely, overriding the bottom-centre spot its
                // layout rules gave.
                heart.setX(x);
                heart.setY(y);
                heart.setAlpha(1 - t);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on cancel as well as on finish, so a cancelled heart also leaves the list
                // and the layout.
                running.remove(animation);
                removeView(heart);
            }
        });
        running.add(animator);
        animator.start();
    }

    /** Removes every heart that is still on its way. */
    public void clearHearts() {
        // Iterates over a copy because cancel() runs onAnimationEnd, which removes from running
        // during the loop.
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        // Every direct ImageView child goes, whether or not addHeart created it; walking backwards
        // keeps removals from shifting the indexes still to visit.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                removeView(child);
            }
        }
    }

    /** Stops all animations, for when the owner goes away. */
    public void release() {
        clearHearts();
    }
}
