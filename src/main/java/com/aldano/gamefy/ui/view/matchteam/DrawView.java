/*
 * Draws a ring of coloured arcs from SectorItem angles. setData swaps the list and redraws.
 * startDraw runs a ValueAnimator from 0 to 1 whose value, stored in progress, caps how far past
 * the first item's start angle the arcs reach, so the ring grows around. progress rests at 1, so
 * with no animation, or after stopAnimation, the full ring shows.
 */
package com.aldano.gamefy.ui.view.matchteam;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Ring chart of SectorItem arcs. startDraw() (or startAnimation()) sweeps the arcs in clockwise over a short animation.
 */
public class DrawView extends View {

    /**
     * Animation length in milliseconds.
     */
    private static final long DURATION = 800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ArrayList<SectorItem> items = new ArrayList<>();
    private ValueAnimator animator;
    private float progress = 1f;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setData(ArrayList<SectorItem> items) {
        // A null list becomes an empty one, so onDraw can always call isEmpty. The given list is
        // kept by reference, not copied.
        this.items = items != null ? items : new ArrayList<SectorItem>();
        invalidate();
    }

    public void startDraw() {
        // Cancels any running sweep first, so only one animator ever writes progress.
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void startAnimation() {
        startDraw();
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Leaving progress at 1 makes a cancelled sweep show the complete ring.
        progress = 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        // Stroke is an eighth of the smaller side. Example: in a 400x300 view, size is 300 and
        // stroke 37.5, giving an oval from (68.75, 18.75) to (331.25, 281.25). The outer edge of
        // the stroke then touches the centred square.
        float stroke = Math.min(getWidth(), getHeight()) / 8f;
        paint.setStrokeWidth(stroke);
        float half = stroke / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        float first = items.get(0).getStartAngle();
        // The limit is measured from the first item's start. Example: first start -90 and progress
        // 0.5 give limit 90, so an item spanning 0 to 180 is drawn from 0 to 90.
        float limit = first + 360 * progress;
        for (SectorItem item : items) {
            float start = item.getStartAngle();
            float end = Math.min(item.getEndAngle(), limit);
            // Skips items the sweep has not reached yet, and items whose end is not after their
            // start.
            if (end <= start) {
                continue;
            }
            try {
                // The item's name is parsed as a colour string; an unparsable or null name draws
                // gray.
                paint.setColor(Color.parseColor(item.getName()));
            } catch (IllegalArgumentException | NullPointerException e) {
                paint.setColor(Color.GRAY);
            }
            // useCenter is false, so only the ring band is stroked, with no wedge lines to the
            // centre.
            canvas.drawArc(oval, start, end - start, false, paint);
        }
    }
}
