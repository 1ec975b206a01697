/*
 * A load-more container around the first ListView found among its children. It installs its own
 * scroll listener, which forwards to any listener set here and calls onReachBottom near the end of
 * the list.
 */
package com.aldano.library.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * <p>包着一个 ListView 的加载更多容器</p>
 */
public class LoadMoreListViewContainer extends LoadMoreContainerBase {

    private ListView listView;
    private AbsListView.OnScrollListener onScrollListener;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onContentReady() {
        // If no ListView is found, there is no scroll hook, and addFooterView does nothing.
        listView = findListView(this);
        if (listView == null) {
            return;
        }
        // Replaces the ListView's scroll listener; other listeners must be set through
        // setOnScrollListener on this container, which forwards the calls.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
                // Idle with the last position visible; getCount includes header and footer views.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    onReachBottom();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Fires on every scroll frame once the visible range reaches the second-to-last
                // row; tryLoadMore's guard keeps this from starting more loads. Example: 21 rows,
                // first 15, 5 visible gives 20 ≥ 20.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    onReachBottom();
                }
            }
        });
    }

    @Override
    protected void addFooterView(View view) {
        if (listView != null) {
            listView.addFooterView(view);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /** 第一个 ListView 子孙 */
    private static ListView findListView(ViewGroup group) {
        // Depth-first search: each direct child is checked before its subtree, and the first match
        // wins.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
