/*
 * Grey-tints an image view while it is pressed and routes taps and long presses through a
 * GestureDetector. onDown applies a multiply filter to the drawable, or to the background if there
 * is no drawable; a single tap or the release or cancel of the gesture removes it. Taps and long
 * presses become performClick and performLongClick.
 */
package com.aldano.gamefy.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 带点击背景色的ImageView
 */
@SuppressLint("AppCompatCustomView")
public class FilterImageView extends ImageView implements
        GestureDetector.OnGestureListener {

    private GestureDetector gestureDetector;

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, this);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clears the tint on every release or cancel, including after scrolls, flings and long
        // presses that do not end in a tap.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL
                || event.getActionMasked() == MotionEvent.ACTION_UP) {
            clearPressFilter();
        }

        // Returns what the detector returns; on ACTION_DOWN that is onDown's true, so the view
        // keeps getting the rest of the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 点击时候加变色效果，优先对drawable变色，
     * 没有drawable则对背景变色。
     */
    private void applyPressFilter() {
        Drawable d = getDrawable();
        if (d == null)
            d = getBackground();
        if (d != null)
            d.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

    }

    /**
     * 松手后清除恢复之前样子
     */
    private void clearPressFilter() {
        Drawable d = getDrawable();
        if (d == null)
            d = getBackground();
        if (d != null)
            d.clearColorFilter();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        applyPressFilter();
        // Must return true or the detector and this view would stop receiving the gesture after
        // the down event.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        clearPressFilter();
        performClick();
        // The click is already handled here.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // The tint stays on until the finger lifts, when onTouchEvent clears it.
        performLongClick();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

}
