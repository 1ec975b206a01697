package com.aldano.gamefy.ui.widget.vertical;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for a vertical list shown on one page of a DummyViewPager. While the list can
 * still scroll in the direction of the drag, the list keeps the gesture; once it has reached its
 * top (dragging down) or bottom (dragging up), the events go to the pager, which turns the page.
 */
public class ViewPagerTouchListener implements View.OnTouchListener {

    private final DummyViewPager viewPager;
    private float lastY;
    private boolean toPager;

    public ViewPagerTouchListener(DummyViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (viewPager == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                toPager = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - lastY;
                if (!toPager && dy != 0 && !v.canScrollVertically(dy > 0 ? -1 : 1)) {
                    toPager = true;
                    MotionEvent down = MotionEvent.obtain(event);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    viewPager.onTouchEvent(down);
                    down.recycle();
                }
                lastY = event.getRawY();
                break;
            default:
                break;
        }
        if (toPager) {
            viewPager.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                toPager = false;
            }
            return true;
        }
        return false;
    }
}
