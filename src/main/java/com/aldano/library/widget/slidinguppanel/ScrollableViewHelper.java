/*
 * Reports how far a scrollable child of the sliding panel is scrolled away from its top: 0 when it
 * is at the top or is null, and a positive number otherwise. SlidingUpPanelLayout only checks
 * whether the result is above 0.
 */
package com.aldano.library.widget.slidinguppanel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * <p>取得面板内可滚动 View 的滚动位置；大于 0 表示内容没有滚到顶部，
 * 此时向下拖动先滚动内容而不是收起面板</p>
 */
public class ScrollableViewHelper {

    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
        if (scrollableView == null) {
            return 0;
        }
        if (scrollableView instanceof ScrollView) {
            return scrollableView.getScrollY();
        } else if (scrollableView instanceof AbsListView && ((AbsListView) scrollableView).getChildCount() > 0) {
            AbsListView lv = (AbsListView) scrollableView;
            if (lv.getAdapter() == null) {
                return 0;
            }
            View first = lv.getChildAt(0);
            // Assumes all rows share the first child's height: first visible position 3, rows of
            // 100 px and a first-child top of -20 give 3 * 100 + 20 = 320.
            return lv.getFirstVisiblePosition() * first.getHeight() - first.getTop();
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) scrollableView;
            // Math.max(1, ...) keeps the result positive whenever the list can still scroll up,
            // even if computeVerticalScrollOffset reports 0.
            return rv.canScrollVertically(-1) ? Math.max(1, rv.computeVerticalScrollOffset()) : 0;
        }
        // Any other view gives only 1 or 0, from whether it can still scroll towards its top.
        return scrollableView.canScrollVertically(-1) ? 1 : 0;
    }
}
