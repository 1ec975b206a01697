/*
 * Result of one collect call; msgCode is 401, -1, server code or HTTP status.
 */
package com.ixvavel.sixninexiu.http.sylario.callback;

/**
 * 收藏斗图表情的结果
 */
public interface GiftCollectCallback {
    void onSuccess();

    void onFailure(Throwable error, int msgCode);
}
