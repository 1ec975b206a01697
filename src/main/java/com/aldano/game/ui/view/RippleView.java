/*
 * Animates the ripple from draw() itself. A tap records its point and resets a frame counter. Each
 * draw then paints a translucent white circle whose radius grows with the counter and schedules
 * another invalidate FRAME_RATE ms later, until the counter reaches DURATION. The completion
 * listener fires from the draw after the last frame. radiusMax comes from onSizeChanged, so the
 * ripple has a size only after layout.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Container that draws a ripple from the touch point over its children when tapped and, once the
 * ripple has filled the view, tells its OnRippleCompleteListener.
 */
public class RippleView extends RelativeLayout {

    public interface OnRippleCompleteListener {
        void onRippleComplete(RippleView rippleView);
    }

    /**
     * Ripple length in ms. With FRAME_RATE at 10 this is 20 painted frames.
     */
    private static final int DURATION = 200;
    /**
     * Delay between frames in ms. It is also the time each frame adds to the ripple's progress.
     */
    private static final int FRAME_RATE = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener onCompletionListener;
    private float x;
    private float y;
    private float radiusMax;
    /**
     * Frames drawn so far in the current ripple. The radius fraction is timer * 10 / 200.
     */
    private int timer;
    private boolean animationRunning;

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this, a layout with no background skips its own draw(), and the ripple painted
        // there would never appear.
        setWillNotDraw(false);
        setClickable(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // Alpha 90 of 255 keeps the white circle about 35% opaque, so the children stay visible
        // through it.
        paint.setAlpha(90);
    }

    /**
     * Turns the ripple and taps on or off.
     */
    public void setEnableRipple(boolean enable) {
        setEnabled(enable);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The diagonal length, so a circle of this radius covers the whole view from any touch
        // point. For example, 300 x 400 px gives 500 px.
        radiusMax = (float) Math.hypot(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Starts only on finger up and not while a ripple is running, so taps during the 200 ms
        // animation do not restart it. The event still goes on to normal click handling.
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP && !animationRunning) {
            x = event.getX();
            y = event.getY();
            animationRunning = true;
            timer = 0;
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first so the circle is painted over the children.
        super.draw(canvas);
        if (animationRunning) {
            // The check comes before drawing. At timer 20, 20 * 10 >= 200, so timers 0 to 19 paint
            // radii from 0 up to 95% of radiusMax, and the 21st draw ends the ripple and notifies
            // the listener.
            if (timer * FRAME_RATE >= DURATION) {
                animationRunning = false;
                timer = 0;
                if (onCompletionListener != null) {
                    onCompletionListener.onRippleComplete(this);
                }
                return;
            }
            float radius = radiusMax * ((float) timer * FRAME_RATE / DURATION);
            canvas.drawCircle(x, y, radius, paint);
            timer++;
            // Posting invalidate after 10 ms paces the frames. The real gap also depends on when
            // the next frame gets drawn.
            postDelayed(runnable, FRAME_RATE);
        }
    }
}
