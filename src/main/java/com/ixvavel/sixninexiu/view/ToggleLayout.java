/*
 * Slides the first child of a LinearLayout between the left and right inner edges like a switch
 * knob, while tracking an on/off state. A one-time global layout listener records the widths and
 * the padding. animateToggle flips the state and animates the child's translationX across the
 * distance between the two ends, and the selected state follows checked once the slide ends.
 */
package com.ixvavel.sixninexiu.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class ToggleLayout extends LinearLayout implements Checkable {

    private boolean checked = false;
    private int contentWidth;
    private int childWidth = 0;
    // 左右两边都有padding
    private int paddingStart = 0;
    // off状态的起始位置
    private int offStart = 0;
    // off到on的偏移量
    private int onOffset = 0;

    /**
     * Only this constructor registers the layout listener; with the other two the offsets stay 0
     * and animateToggle moves nothing.
     */
    public ToggleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化属性
        addLayoutListener();
    }

    public ToggleLayout(Context context) {
        super(context);
    }

    public ToggleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 获取布局的width和子view的width,padding等相关信息
     */
    private void addLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                contentWidth = getWidth();
                if (getChildCount() > 0) {
                    View childView = getChildAt(0);
                    childWidth = childView.getWidth();
                }
                paddingStart = getPaddingLeft();
                offStart = paddingStart;
                // This is the travel between the two ends; for example, a width of 100, a child of
                // 40 and padding of 5 on each side give 50 px.
                onOffset = contentWidth - childWidth - paddingStart * 2;
                // The listener is removed after the first layout, so later size changes are not
                // picked up.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * 切换，在checked状态，选中状态和子View的状态之间切换
     */
    public void animateToggle() {
        checked = !checked;
        if (getChildCount() > 0) {
            View childView = getChildAt(0);
            if (checked) {
                // Both values are absolute translationX. Turning on starts from 0, and
                // turning off ends at 0.
                animateTranslation(childView, 0, onOffset);
            } else {
                animateTranslation(childView, onOffset, 0);
            }
        }
        toggle();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {

    }

    public void animateTranslation(View view, int from, int to) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", from, to);
        anim.setDuration(150);
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // selected follows checked only after the slide ends, so during the 150 ms
                // animation it still shows the old value.
                setSelected(checked);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }
}
