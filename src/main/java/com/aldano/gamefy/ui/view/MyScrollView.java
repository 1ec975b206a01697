/*
 * A ScrollView that reports its vertical scroll offset to one registered listener each time the
 * framework calls computeScroll, including during flings; passing null to setOnScrollListener
 * stops the reports.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private ScrollListener scrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置滚动接口
     */
    public void setOnScrollListener(ScrollListener onScrollListener) {
        scrollListener = onScrollListener;
    }

    @Override
    public void computeScroll() {
        // The parent update runs first, so getScrollY below already holds this frame's offset; the
        // same value may be reported repeatedly.
        super.computeScroll();
        if (scrollListener != null) {
            scrollListener.onScroll(getScrollY());
        }
    }

    public interface ScrollListener {
        /**
         * 回调方法， 返回MyScrollView滑动的Y方向距离
         * @param scrollY Y方向滚动距离
         */
        public void onScroll(int scrollY);
    }
}
