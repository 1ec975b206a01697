/*
 * Two rows of the twelve zodiac names with one lit cell each: outer row on top, inner row below.
 * setResult stores the target cells, then startRolling animates each position over 4 seconds,
 * slowing down, from its current cell through whole rounds to its target, and calls the finish
 * listener when done. onDraw lights the cell nearest each position.
 */
package com.ixvavel.sixninexiu.lib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 十二生肖转盘：内圈与外圈各 12 格，转动后停在 setResult 给的两格上
 */
public class ZodiacView extends View {

    public interface OnZodiacFinishListener {
        void onFinish();
    }

    private static final String[] ZODIACS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final int CELLS = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnZodiacFinishListener finishListener;
    /**
     * Target cells as 0-11 indexes into ZODIACS.
     */
    private int innerResult;
    private int outerResult;
    /**
     * Positions in cells, growing past 12 during a spin; drawing uses them modulo 12.
     */
    private float innerPos;
    private float outerPos;
    private ValueAnimator animator;

    public ZodiacView(Context context) {
        super(context);
    }

    public ZodiacView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZodiacFinish(OnZodiacFinishListener listener) {
        finishListener = listener;
    }

    /** 结果为 1-12 的格子 */
    public void setResult(int inner, int outer) {
        innerResult = (inner - 1 + CELLS) % CELLS;
        outerResult = (outer - 1 + CELLS) % CELLS;
    }

    public void startRolling() {
        if (animator != null) {
            // Listeners come off before cancel; cancel fires the end callback, which would report
            // a finish for the abandoned spin.
            animator.removeAllListeners();
            animator.cancel();
        }
        // Starting from the position modulo 12 keeps the current cell and stops the numbers
        // growing from spin to spin.
        final float innerStart = innerPos % CELLS;
        final float outerStart = outerPos % CELLS;
        // Inner adds three full rounds, outer four; e.g. inner result 4 from 0 ends at 40, and 40
        // % 12 = 4.
        final float innerEnd = CELLS * 3 + innerResult;
        final float outerEnd = CELLS * 4 + outerResult;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                innerPos = innerStart + (innerEnd - innerStart) * f;
                outerPos = outerStart + (outerEnd - outerStart) * f;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float cellW = w / (float) CELLS;
        float rowH = getHeight() / 2f;
        // Text takes 60% of the smaller of cell width and row height.
        paint.setTextSize(Math.min(cellW, rowH) * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Rounding picks the nearest cell; 11.6 rounds to 12, and 12 % 12 lights cell 0.
        drawRow(canvas, Math.round(outerPos) % CELLS, 0, cellW, rowH);
        drawRow(canvas, Math.round(innerPos) % CELLS, rowH, cellW, rowH);
    }

    private void drawRow(Canvas canvas, int selected, float top, float cellW, float rowH) {
        for (int i = 0; i < CELLS; i++) {
            paint.setColor(i == selected ? Color.parseColor("#FFC107") : Color.parseColor("#5D4037"));
            // A 2px inset on every side leaves gaps between cells.
            canvas.drawRect(i * cellW + 2, top + 2, (i + 1) * cellW - 2, top + rowH - 2, paint);
            paint.setColor(i == selected ? Color.BLACK : Color.WHITE);
            canvas.drawText(ZODIACS[i], i * cellW + cellW / 2, top + rowH * 0.65f, paint);
        }
    }
}
