/*
 * Callback with one typed success value and a failure case that carries no detail.
 */
package com.ixvavel.sixninexiu.common.callback;

/**
 * 接口请求的结果
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure();
}
