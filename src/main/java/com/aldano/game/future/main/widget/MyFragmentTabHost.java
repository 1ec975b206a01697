/*
 * Tab host that tells an optional listener about every tab selection before switching. Picking
 * another tab fires onTabChanged. Reselecting the current tab fires onTabDoubleClick if the
 * previous reselection was under 500 ms ago, and onTabClick otherwise. The reselection time is
 * static, so all instances share it.
 */
package com.aldano.game.future.main.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

public class MyFragmentTabHost extends FragmentTabHost {

    private TabClickListener tabClickListener;

    public void setTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        // Any IllegalStateException the superclass throws while attaching is caught and dropped.
        try {
            super.onAttachedToWindow();
        } catch (IllegalStateException e) {
        }
    }

    private static long lastClickTime;

    /**
     * display the tab specified by the index
     */
    @Override
    public void setCurrentTab(int index) {

        if (index == this.getCurrentTab()) {
            // 记录是否双击
            long time = System.currentTimeMillis();
            // Example: reselections at 1000 ms and 1300 ms leave a 300 ms gap, which counts as a
            // double click. A gap of 0, or of 500 ms or more, counts as a single click.
            if (0 < (time - lastClickTime) && (time - lastClickTime) <500) {
                if (tabClickListener != null)
                    tabClickListener.onTabDoubleClick(index);
            }else{
                if (tabClickListener != null)
                    tabClickListener.onTabClick(index);
            }
            lastClickTime = time;
        }else{
            if (tabClickListener != null)
                tabClickListener.onTabChanged(index);
        }
        // Listeners are called before this switch, so getCurrentTab inside them still returns the
        // old index.
        try {
            super.setCurrentTab(index);
        } catch (IllegalStateException e) {
        }
    }

    public interface TabClickListener {
        void onTabClick(int index);
        void onTabDoubleClick(int index);
        void onTabChanged(int index);
    }
}
