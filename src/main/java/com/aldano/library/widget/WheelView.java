/*
 * A vertical text picker whose position is the selected index plus offset, the pixel shift of the
 * whole list. Dragging changes offset, and normalize turns whole items of offset into changes of
 * selected, calling selecting on each change. On release a Scroller brings offset back to 0, and
 * computeScroll then reports endSelect.
 */
package com.aldano.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.aldano.library.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>滚轮选择器：竖直滚动的文字列表，停止时中间一项为选中项</p>
 */
public class WheelView extends View {

    /**
     * The measured height is this many rows.
     */
    private static final int VISIBLE_ITEMS = 5;

    public interface OnSelectListener {
        /** 滚动停止，选中第 id 项 */
        void endSelect(int id, String text);

        /** 滚动中经过第 id 项 */
        void selecting(int id, String text);
    }

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int itemHeight;
    private int selected;
    /**
     * Pixel shift added to every row; normalize keeps it within half a row, except at the two ends
     * of the list.
     */
    private float offset;
    private float lastY;
    private OnSelectListener onSelectListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        itemHeight = PhoneUtil.dipToPixel(40, context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(PhoneUtil.sp2px(context, 16));
        linePaint.setColor(0xffdddddd);
        linePaint.setStrokeWidth(PhoneUtil.dipToPixel(1, context));
    }

    /**
     * Copies the list, with null giving an empty one, and goes back to the first item without
     * calling the listener.
     */
    public void setData(List<String> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        selected = 0;
        offset = 0;
        invalidate();
    }

    /**
     * 默认选中项
     */
    public void setDefault(int index) {
        // An out-of-range index is ignored; a valid one calls endSelect at once.
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
            if (onSelectListener != null) {
                onSelectListener.endSelect(selected, data.get(selected));
            }
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        for (int i = 0; i < data.size(); i++) {
            // The selected row sits at centerY, and the other rows are whole items away. Example:
            // selected 2, i 4, 40px rows and offset -10 give centerY + 70.
            float y = centerY + (i - selected) * itemHeight + offset;
            // Skips rows more than one item outside the view.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // distance is measured in rows. Rows under half a row from the center are dark; alpha
            // is 1 - distance/3 with a floor of 0.3, giving 170 at distance 1 and 76 from distance
            // 2.1 on.
            float distance = Math.abs(y - centerY) / itemHeight;
            paint.setColor(distance < 0.5f ? 0xff333333 : 0xff999999);
            // Set after setColor, because setColor also replaces the alpha.
            paint.setAlpha((int) (255 * Math.max(0.3f, 1 - distance / 3)));
            // Moves the baseline by half of ascent + descent so the glyphs are centered on y.
            canvas.drawText(data.get(i), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        // Two lines bounding the center row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty list gets no drag handling.
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any settle animation so the drag starts from the current offset. After
                // forceFinished, computeScroll no longer reports endSelect for that animation.
                scroller.forceFinished(true);
                lastY = event.getY();
                // Keeps scrolling parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                normalize(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Animates offset from its current value to 0 over 200ms; the (int) cast drops the
                // fraction. At the ends of the list this also pulls back an overscroll.
                scroller.startScroll(0, (int) offset, 0, (int) -offset, 200);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** 把 offset 折算到选中项上，offset 保持在半个条目内 */
    private void normalize(boolean notifySelecting) {
        // Example with 40px rows: offset 65 and selected 3 become offset 25 and selected 2. At
        // index 0 or the last index the loops stop, so offset can go past half a row there.
        int old = selected;
        while (offset > itemHeight / 2f && selected > 0) {
            offset -= itemHeight;
            selected--;
        }
        while (offset < -itemHeight / 2f && selected < data.size() - 1) {
            offset += itemHeight;
            selected++;
        }
        if (notifySelecting && old != selected && onSelectListener != null) {
            onSelectListener.selecting(selected, data.get(selected));
        }
    }

    @Override
    public void computeScroll() {
        // Runs while the Scroller is active; each step copies its current Y into offset and draws
        // again.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                // Snaps to 0 and reports the final item; the size check skips the call when the
                // list is empty.
                offset = 0;
                if (onSelectListener != null && selected < data.size()) {
                    onSelectListener.endSelect(selected, data.get(selected));
                }
            }
        }
    }
}
