/*
 * Finds the first RecyclerView anywhere under this container once content is ready, hooks a scroll
 * listener onto it, and calls onReachBottom when a downward scroll leaves the last data row
 * visible. Scroll events go first to any listener set through setOnScrollListener, so callers
 * still see every scroll. A footer view passed to addFooterView is added only when the found list
 * is a WrapRecyclerView; for any other list it is dropped.
 */
package com.aldano.library.widget.loadmore;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.library.widget.recycle.WrapRecyclerView;

/**
 * <p>包着一个 RecyclerView 的加载更多容器</p>
 */
public class LoadMoreRecycleViewContainer extends LoadMoreContainerBase {

    private RecyclerView recyclerView;
    /**
     * Caller's listener. setOnScrollListener only stores it; the container's own listener on the
     * list relays each event here.
     */
    private RecyclerView.OnScrollListener onScrollListener;

    public LoadMoreRecycleViewContainer(Context context) {
        super(context);
    }

    public LoadMoreRecycleViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onContentReady() {
        // If no RecyclerView descendant exists, nothing is hooked and scrolling never triggers
        // onReachBottom.
        recyclerView = findRecyclerView(this);
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(rv, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (onScrollListener != null) {
                    onScrollListener.onScrolled(rv, dx, dy);
                }
                // Only downward scrolls (dy > 0) count, so an upward scroll that shows the last
                // row does not trigger loading.
                if (dy > 0 && isLastItemVisible(rv)) {
                    onReachBottom();
                }
            }
        });
    }

    private static boolean isLastItemVisible(RecyclerView rv) {
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (lm == null || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            // In a staggered grid each span reports its own last visible position, and the largest
            // is used; spans at 7 and 9 give 9. Passing null lets the manager allocate the array.
            int[] positions = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            last = 0;
            for (int p : positions) {
                last = Math.max(last, p);
            }
        } else {
            return false;
        }
        // 最后一条数据（尾部之前）可见即到底，尾部隐藏时也一样
        int lastData = adapter.getItemCount() - 1;
        // Trailing footer rows of a WrapRecyclerView are skipped so the last data row decides.
        // With 10 rows whose last two are footers, lastData walks from 9 to 7. The loop stops at
        // 0.
        if (rv instanceof WrapRecyclerView) {
            while (lastData > 0 && adapter.getItemViewType(lastData) == WrapRecyclerView.TYPE_FOOTER) {
                lastData--;
            }
        }
        // True when the furthest visible position is at or past the last data row.
        return last >= lastData;
    }

    @Override
    protected void addFooterView(View view) {
        if (recyclerView instanceof WrapRecyclerView) {
            ((WrapRecyclerView) recyclerView).addFootView(view);
        }
    }

    /**
     * 列表的滚动监听（容器自己也监听滚动以触发加载更多）
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /** 第一个 RecyclerView 子孙 */
    private static RecyclerView findRecyclerView(ViewGroup group) {
        // Depth-first search in child order that returns the first RecyclerView met. A nested one
        // inside an earlier child wins over a direct child that comes later.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
