/*
 * Draws count dots in a centered row, the selected one in opaque white and the rest in
 * semi-transparent white. setCount measures again and redraws; onItemSelect only redraws.
 */
package com.aldano.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.aldano.library.util.PhoneUtil;

/**
 * <p>轮播图下的圆点指示器</p>
 */
public class SlidingIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selected;
    private final int radius;
    private final int spacing;
    private int selectedColor = 0xffffffff;
    private int normalColor = 0x80ffffff;

    public SlidingIndicator(Context context) {
        this(context, null);
    }

    public SlidingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot radius 3dp and gap 6dp, converted to pixels once.
        radius = PhoneUtil.dipToPixel(3, context);
        spacing = PhoneUtil.dipToPixel(6, context);
    }

    public void setCount(int count) {
        this.count = count;
        // Resets a selection that the new count leaves out of range.
        if (selected >= count) {
            selected = 0;
        }
        requestLayout();
        invalidate();
    }

    /**
     * 选中第 position 个点
     */
    public void onItemSelect(int position) {
        // Not range-checked; a position outside 0..count-1 leaves no dot in the selected color.
        selected = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 dots, radius 3dp and spacing 6dp give 18dp + 12dp = 30dp, plus padding.
        // max(0, count - 1) keeps count 0 at zero width.
        int width = count * radius * 2 + Math.max(0, count - 1) * spacing + getPaddingLeft() + getPaddingRight();
        int height = radius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int total = count * radius * 2 + Math.max(0, count - 1) * spacing;
        // Centers the row across the whole width, ignoring padding; x is the first dot's center.
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? selectedColor : normalColor);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + spacing;
        }
    }
}
