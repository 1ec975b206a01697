/*
 * A pager placed inside an outer pager, which is set through setmPager. On touch-down it asks the
 * outer pager not to intercept, and it hands the gesture back once the user drags past the first
 * or the last page. It also catches IllegalArgumentException from the pager's touch handling,
 * prints it, and reports the event as not handled.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager{
    private float startX;
    /**
     * 1 means this pager still owns the gesture, and 0 means the gesture has been released to the
     * outer pager until the next touch-down.
     */
    private int scrollState = 1;
    private ViewPager mPager;

    public ViewPager getmPager() {
        return mPager;
    }

    public void setmPager(ViewPager mPager) {
        this.mPager = mPager;
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CustomViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try{
            float x = ev.getX();
            // 滑到首页或末页边缘时，交还外层 pager 拦截
            switch (ev.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // mPager must be set before any touches arrive.
                    mPager.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_DOWN:
                    mPager.requestDisallowInterceptTouchEvent(true);
                    scrollState = 1;
                    startX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(scrollState == 1){
                        // A rightward drag of more than 5 pixels on the first page cannot scroll
                        // this pager, so the outer pager is allowed to take over.
                        if((x - startX) > 5 && getCurrentItem() == 0){
                            scrollState = 0;
                            mPager.requestDisallowInterceptTouchEvent(false);
                        }
                        // The same applies to a leftward drag on the last page, and getAdapter
                        // must return non-null here.
                        if((x - startX) < -5 && getCurrentItem() == getAdapter().getCount() - 1){
                            scrollState = 0;
                            mPager.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        // The event is always passed on to the normal dispatch after the outer pager has been
        // told.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean interceptTouchEvent = false;
        try{
            interceptTouchEvent = super.onInterceptTouchEvent(ev);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

        return interceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean onTouchEvent = false;
        try {
            onTouchEvent = super.onTouchEvent(ev);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

        return onTouchEvent;

    }

}
