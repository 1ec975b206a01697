/*
 * Draws a 270-degree gauge: a grey full-length track, a coloured arc proportional to progress out
 * of max, the whole-number percentage centred, and an optional caption near the bottom.
 * setProgress and setBottomText only store state and invalidate; all geometry is recomputed in
 * onDraw from the current view size.
 */
package com.aldano.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.aldano.library.util.PhoneUtil;

/**
 * <p>弧形进度：270 度的弧，中间显示百分比，下方显示说明文字</p>
 */
public class ArcProgress extends View {

    private static final float ARC_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private int max = 100;
    private String bottomText;
    private int finishedColor = 0xff52baff;
    private int unfinishedColor = 0xffdddddd;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(PhoneUtil.dipToPixel(4, context));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(finishedColor);
    }

    public void setProgress(int progress) {
        // Clamped to 0..max: 150 becomes 100 and -5 becomes 0, so the coloured arc never exceeds
        // the track.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = arcPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // Offsets by half the stroke width so the stroked arc stays inside the centred square.
        float left = (getWidth() - size) / 2f + stroke / 2;
        float top = (getHeight() - size) / 2f + stroke / 2;
        rect.set(left, top, left + size - stroke, top + size - stroke);
        // Canvas angles run clockwise from 3 o'clock, so the start is 135 degrees (lower left).
        // The arc sweeps over the top to lower right, leaving the gap at the bottom.
        float start = 270 - ARC_ANGLE / 2f;
        // Example: progress 50 of 100 gives 135 degrees.
        float finished = ARC_ANGLE * progress / max;
        arcPaint.setColor(unfinishedColor);
        canvas.drawArc(rect, start, ARC_ANGLE, false, arcPaint);
        if (finished > 0) {
            arcPaint.setColor(finishedColor);
            canvas.drawArc(rect, start, finished, false, arcPaint);
        }
        textPaint.setTextSize(size / 5);
        // Shifts the baseline by half of ascent plus descent so the text is vertically centred on
        // the view.
        float cy = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress * 100 / max + "%", getWidth() / 2f, cy, textPaint);
        if (bottomText != null) {
            textPaint.setTextSize(size / 10);
            // The caption's baseline sits one descent above the arc's bottom edge, inside the gap.
            canvas.drawText(bottomText, getWidth() / 2f, rect.bottom - textPaint.descent(), textPaint);
        }
    }
}
