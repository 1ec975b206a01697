/*
 * Draws a range selector on one horizontal line with two circular thumbs. Values map to x
 * positions through xOf and back through valueOf, both over the line between the thumb-radius
 * insets. A touch picks the nearer thumb on ACTION_DOWN and moves it on each ACTION_MOVE,
 * reporting to the listener. setRange resets both thumbs to the ends. Through both setRange and
 * touches the code keeps minValue <= leftValue <= rightValue <= maxValue.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Bar with two thumbs that pick a range between the minimum and maximum set with setRange. Each
 * thumb shows its description text above it.
 */
public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);

        void onStartTracking(RangeSeekBar view, boolean isLeft);

        void onStopTracking(RangeSeekBar view, boolean isLeft);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minValue = 0;
    private float maxValue = 100;
    private float leftValue = 0;
    private float rightValue = 100;
    private String leftDescription = "";
    private String rightDescription = "";
    private OnRangeChangedListener listener;
    /**
     * Null while no drag is in progress; otherwise true for the left thumb and false for the
     * right.
     */
    private Boolean draggingLeft;
    /**
     * Ten density-independent pixels; the line is inset by this much on each side, so thumbs at
     * the ends stay inside the view.
     */
    private final float thumbRadius;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * d;
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(3 * d);
        linePaint.setStyle(Paint.Style.STROKE);
        rangePaint.setColor(0xFF7E57C2);
        rangePaint.setStrokeWidth(3 * d);
        thumbPaint.setColor(0xFFFFFFFF);
        textPaint.setColor(0xFF666666);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(Integer min, Integer max) {
        minValue = min;
        // max is raised to at least min + 1, so xOf never divides by zero. Example: setRange(10,
        // 5) gives the range 10 to 11. A null min or max throws NullPointerException on unboxing.
        maxValue = Math.max(min + 1, max);
        leftValue = minValue;
        rightValue = maxValue;
        invalidate();
    }

    public float[] getCurrentRange() {
        // Returns a new array each call, so callers cannot change the thumbs through it.
        return new float[]{leftValue, rightValue};
    }

    public void setLeftProgressDescription(String text) {
        leftDescription = text;
        invalidate();
    }

    public void setRightProgressDescription(String text) {
        rightDescription = text;
        invalidate();
    }

    private float lineStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float lineEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(float value) {
        // Linear map from value to x. Example: width 220, no padding, radius 10 gives a line from
        // 10 to 210; value 25 in 0..100 maps to 10 + 200 * 0.25 = 60.
        return lineStart() + (lineEnd() - lineStart()) * (value - minValue) / (maxValue - minValue);
    }

    private float valueOf(float x) {
        // Math.max(1, ...) avoids dividing by zero or a negative length before the view is laid
        // out.
        float f = (x - lineStart()) / Math.max(1, lineEnd() - lineStart());
        // The fraction is clamped to [0, 1], so a finger past either end gives exactly minValue or
        // maxValue.
        return minValue + Math.max(0, Math.min(1, f)) * (maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centre line sits one thumb radius plus 2 px above the bottom padding, leaving room above
        // for the description text.
        float y = getHeight() - getPaddingBottom() - thumbRadius - 2;
        canvas.drawLine(lineStart(), y, lineEnd(), y, linePaint);
        canvas.drawLine(xOf(leftValue), y, xOf(rightValue), y, rangePaint);
        // Each thumb is filled white, then outlined with the line's stroke paint.
        canvas.drawCircle(xOf(leftValue), y, thumbRadius, thumbPaint);
        canvas.drawCircle(xOf(leftValue), y, thumbRadius, linePaint);
        canvas.drawCircle(xOf(rightValue), y, thumbRadius, thumbPaint);
        canvas.drawCircle(xOf(rightValue), y, thumbRadius, linePaint);
        // Text is centred over each thumb, 6 px above its top edge.
        canvas.drawText(leftDescription, xOf(leftValue), y - thumbRadius - 6, textPaint);
        canvas.drawText(rightDescription, xOf(rightValue), y - thumbRadius - 6, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is chosen and ties go to the left one. So when both thumbs sit
                // at maxValue, the left one is picked and can still move back down.
                draggingLeft = Math.abs(x - xOf(leftValue)) <= Math.abs(x - xOf(rightValue));
                if (listener != null) listener.onStartTracking(this, draggingLeft);
                // Stops a scrolling parent from taking the horizontal drag away mid-gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down, such as one after ACTION_UP, is not handled.
                if (draggingLeft == null) return false;
                float v = valueOf(x);
                if (draggingLeft) {
                    // Each thumb is clamped against the other, so they can meet but never cross.
                    leftValue = Math.min(v, rightValue);
                } else {
                    rightValue = Math.max(v, leftValue);
                }
                invalidate();
                if (listener != null) listener.onRangeChanged(this, leftValue, rightValue, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingLeft != null && listener != null) listener.onStopTracking(this, draggingLeft);
                // Resetting to null ends the drag, so stray moves are ignored until the next down.
                draggingLeft = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
