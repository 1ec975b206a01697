/*
 * Called with the container that began loading; calling loadMoreFinish on it clears the loading
 * state.
 */
package com.aldano.library.widget.loadmore;

/**
 * <p>滑到底部时加载更多</p>
 */
public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
