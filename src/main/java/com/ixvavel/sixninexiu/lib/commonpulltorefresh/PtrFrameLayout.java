/*
 * Adds scroll-to-bottom paging to the pull-to-refresh layout. After inflation it listens to the
 * content view's scrolling, and reaching the last item calls tryLoadMore, which invokes the
 * LoadMoreHandler only when paging is enabled, more data exists, no page is loading and no refresh
 * runs. The caller must end each page with loadMoreComplete or setNoMoreData, because loadingMore
 * stays true until then. A pull refresh resets hasMore so paging can start over.
 */
package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * ultra-ptr 的下拉刷新，加上滑到底部时的加载更多。
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    public interface LoadMoreHandler {
        void loadMore();
    }

    /**
     * loadingMore blocks further pages until the caller reports completion; hasMore starts true
     * and is reset to true by each refresh.
     */
    private LoadMoreHandler loadMoreHandler;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private boolean hasMore = true;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Wraps the caller's handler: the default check allows a refresh only when the content is
     * scrolled to its top.
     */
    public void setPtrHandler(final RefreshHandler handler) {
        super.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                // Reset before the caller reloads, so a list that had run out of pages can page
                // again after a refresh.
                hasMore = true;
                handler.onRefreshBegin(PtrFrameLayout.this);
            }
        });
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    /** 加载更多结束，hasMore 为还有下一页 */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
    }

    public void setNoMoreData() {
        loadingMore = false;
        hasMore = false;
    }

    private void tryLoadMore() {
        if (loadMoreEnable && hasMore && !loadingMore && loadMoreHandler != null && !isRefreshing()) {
            // Set before calling out, so the many scroll events at the bottom start only one load.
            loadingMore = true;
            loadMoreHandler.loadMore();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content view is checked once, after inflation; other view types get no paging, and
        // setOnScrollListener replaces any list scroll listener set before it.
        View content = getContentView();
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // E.g. first visible 10, 5 visible, 15 total: 10 + 5 >= 15, so the end counts
                    // as reached; an empty list never triggers.
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        tryLoadMore();
                    }
                }
            });
        } else if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    // Only downward scrolls with a LinearLayoutManager count; e.g. last visible
                    // position 19 of 20 items meets 19 >= 19.
                    if (dy > 0 && lm instanceof LinearLayoutManager
                            && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
                        tryLoadMore();
                    }
                }
            });
        }
    }
}
