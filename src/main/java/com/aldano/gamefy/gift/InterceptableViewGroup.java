/*
 * A RelativeLayout that, while setIntercept(true) is in force, takes every touch gesture from its
 * children so its own onTouchEvent handles them; with false it falls back to the default decision.
 */
package com.aldano.gamefy.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 重写ViewGroup使其能够在一定条件下拦截子View的所有触摸事件
 */
public class InterceptableViewGroup extends RelativeLayout {

    private boolean intercepting = false;

    public InterceptableViewGroup(Context context) {
        super(context);
    }

    public InterceptableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptableViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true makes Android send ACTION_CANCEL to the child that held the gesture.
        if (intercepting) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setIntercept(boolean flag) {
        intercepting = flag;
    }

}
