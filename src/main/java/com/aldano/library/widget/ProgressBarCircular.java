/*
 * Draws an arc that turns and alternately grows and shrinks. Each onDraw draws the current arc,
 * advances the angle and sweep, and schedules the next frame while the view is VISIBLE, so the
 * speed follows the frame rate.
 */
package com.aldano.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.aldano.library.R;

/**
 * <p>不确定进度的圆形转圈</p>
 */
public class ProgressBarCircular extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float startAngle;
    private float sweep = 30;
    private boolean growing = true;

    public ProgressBarCircular(Context context) {
        this(context, null);
    }

    public ProgressBarCircular(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarCircular);
        // This color is used when the progressColor attribute is absent.
        int color = a.getColor(R.styleable.ProgressBarCircular_progressColor, 0xff52baff);
        a.recycle();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the shorter side, with a floor of 2px; a 48px square gives
        // 4.8px.
        float stroke = Math.max(2, size / 10);
        paint.setStrokeWidth(stroke);
        // Insets by half the stroke so the stroke stays inside the centered square.
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(oval, startAngle, sweep, false, paint);
        // Turns 6 degrees every frame.
        startAngle = (startAngle + 6) % 360;
        if (growing) {
            sweep += 4;
            // Grows 4 degrees per frame; from 30, growing stops once sweep reaches 282 after 63
            // frames.
            growing = sweep < 280;
        } else {
            sweep -= 4;
            // While shrinking, the start gets an extra 4 degrees, 10 per frame in all, until sweep
            // is back to 30 or less.
            startAngle = (startAngle + 4) % 360;
            growing = sweep <= 30;
        }
        // Checks only this view's own visibility; once it is not VISIBLE, no next frame is posted.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
