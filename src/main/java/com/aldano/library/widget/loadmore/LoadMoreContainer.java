package com.aldano.library.widget.loadmore;

/**
 * <p>加载更多容器</p>
 */
public interface LoadMoreContainer {

    /**
     * 滑到底部时自动加载
     */
    void setAutoLoadMore(boolean autoLoadMore);

    /**
     * 使用默认尾部
     *
     * @param visibility 尾部的可见性
     */
    void useDefaultFooter(int visibility);

    /**
     * @param noMoreText 没有更多数据时尾部显示的文字
     */
    void useDefaultFooter(int visibility, String noMoreText);

    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * 本次加载结束
     *
     * @param emptyResult 结果为空
     * @param hasMore     还有更多数据
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);
}
