/*
 * Draws a horizontal row of step markers: max equal slots, each with a dot at its centre, a line
 * to the next dot, a name above and a time below. setProgress replaces all data and triggers a new
 * layout and draw; steps before position use the done colour and the rest the undone colour.
 */
package com.aldano.library.widget.step;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.aldano.library.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>横向步骤条：每步一个圆点，点上方是名称、下方是时间；前 position 步为已完成颜色</p>
 */
public class CustomStepView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> names = new ArrayList<>();
    private final List<String> times = new ArrayList<>();
    private int position;
    private int max;
    private int doneColor = 0xff52baff;
    private int undoneColor = 0xffcccccc;

    public CustomStepView(Context context) {
        this(context, null);
    }

    public CustomStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text is centred on its x, so each label sits centred over or under its dot.
        paint.setTextSize(PhoneUtil.sp2px(context, 11));
    }

    /**
     * @param position 已完成的步数
     * @param max      总步数
     * @param names    每步名称
     * @param times    每步时间
     */
    public void setProgress(int position, int max, List<String> names, List<String> times) {
        // position is not clamped: a value at or above max marks every step done, and 0 or less
        // marks none.
        this.position = position;
        this.max = max;
        this.names.clear();
        this.times.clear();
        // Null lists leave no labels; a list shorter than max leaves later steps unlabelled, and
        // entries beyond max are never drawn.
        if (names != null) this.names.addAll(names);
        if (times != null) this.times.addAll(times);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 64 dp plus padding, resolved against the parent's spec; the width comes
        // from the spec.
        int height = PhoneUtil.dipToPixel(64, getContext()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = max;
        if (count <= 0) {
            return;
        }
        // A width of 300, no padding and max 3 give slots of 100 and dots at x = 50, 150 and 250.
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float cy = getHeight() / 2f;
        float radius = PhoneUtil.dipToPixel(5, getContext());
        paint.setStrokeWidth(PhoneUtil.dipToPixel(2, getContext()));
        for (int i = 0; i < count; i++) {
            float cx = getPaddingLeft() + slot * i + slot / 2;
            boolean done = i < position;
            if (i < count - 1) {
                // The line from dot i to dot i + 1 is done-coloured only when step i + 1 is done
                // too: with position 2 the 0→1 line is done and the 1→2 line is not.
                paint.setColor(i + 1 < position ? doneColor : undoneColor);
                canvas.drawLine(cx, cy, cx + slot, cy, paint);
            }
            paint.setColor(done ? doneColor : undoneColor);
            // Lines come before dots in the drawing order, so each dot covers the ends of the
            // lines that meet it.
            canvas.drawCircle(cx, cy, radius, paint);
            if (i < names.size()) {
                // The shared paint still holds this step's colour, so the labels match the dot;
                // the name's baseline sits two radii above the centre.
                canvas.drawText(names.get(i), cx, cy - radius * 2, paint);
            }
            if (i < times.size()) {
                // ascent is negative, so subtracting it moves the baseline down until the top of
                // the time text sits about two radii below the centre.
                canvas.drawText(times.get(i), cx, cy + radius * 2 - paint.ascent(), paint);
            }
        }
    }
}
