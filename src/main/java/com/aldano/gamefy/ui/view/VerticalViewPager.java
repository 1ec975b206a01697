/*
 * A ViewPager driven by vertical swipes. Touch coordinates are swapped between the axes, scaled to
 * the view size, before the ViewPager logic sees them, and OverlapPageTransformer draws the page
 * transitions. The view also acts as a nested scrolling parent: it accepts every nested scroll
 * from its descendants, consumes none of it, and tracks the axes through the helper.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager implements NestedScrollingParent{
    private VerticalListener verticalListener;
    private NestedScrollingParentHelper scrollHelper;
    private float lastX,lastY;
    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new OverlapPageTransformer());
        scrollHelper=new NestedScrollingParentHelper(this);
    }

    /**
     * Changes the event in place: the y fraction becomes x and the x fraction becomes y. In a
     * 1080x1920 view, (0, 1920) becomes (1080, 0). Applying the swap twice restores the original
     * point.
     */
    private MotionEvent swapAxes(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;

        event.setLocation(newX, newY);
        return event;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
    /**
     * 交换事件坐标后判断是否拦截，再把坐标换回
     */

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapAxes(ev));
        // Swaps back because the same event object goes on to the children when it is not
        // intercepted.
        swapAxes(ev);
        return intercepted;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This event is not swapped back after the ViewPager has handled it.
        return super.onTouchEvent(swapAxes(ev));
    }

    public interface VerticalListener{
        void onVerticalChange();
    }

    public void setVerticalListener(VerticalListener listener){
        this.verticalListener=listener;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts every nested scroll on any axis, so the helper records each one that is started.
        return true;
    }

    /**
     * Consumes nothing, so the child keeps the whole scroll distance.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Does not consume the pre-fling, so the child flings itself.
        return false;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        scrollHelper.onNestedScrollAccepted(child,target,nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        scrollHelper.onStopNestedScroll(target);
    }

    @Override
    public int getNestedScrollAxes() {
        return scrollHelper.getNestedScrollAxes();
    }
}
