package com.ixvavel.sixninexiu.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * 从右向左飘过一次的文字（飞屏）
 */
public class ScrollTextView extends TextView {

    /** 每秒移动的像素 */
    private static final float SPEED = 200f;
    private int scrollWidth;
    private ObjectAnimator animator;

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollWidth(int scrollWidth) {
        this.scrollWidth = scrollWidth;
    }

    /** 以像素设置字号 */
    public void setTextSize(int px) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void initScroll() {
        setSingleLine(true);
        setTranslationX(scrollWidth);
    }

    public void startScroll() {
        float textWidth = getPaint().measureText(getText().toString());
        float distance = scrollWidth + textWidth;
        animator = ObjectAnimator.ofFloat(this, "translationX", scrollWidth, -textWidth);
        animator.setDuration((long) (distance / SPEED * 1000));
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}
