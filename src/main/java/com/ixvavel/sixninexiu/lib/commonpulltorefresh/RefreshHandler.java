/*
 * Gets the layout when a pull refresh starts, after its hasMore flag is reset.
 */
package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

/**
 * 下拉刷新开始的回调
 */
public interface RefreshHandler {
    void onRefreshBegin(PtrFrameLayout frame);
}
