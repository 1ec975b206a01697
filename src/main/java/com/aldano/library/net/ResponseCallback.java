package com.aldano.library.net;

/**
 * <p>网络请求回调</p>
 * onPreRequest 在请求发出前调用；onResponse 在请求结束时调用，参数依次为
 * 返回数据、状态码、提示信息、附加值、是否来自缓存。
 */
public abstract class ResponseCallback {

    /**
     * 请求发出前回调
     *
     * @return true 继续请求
     */
    public boolean onPreRequest() {
        return true;
    }

    public abstract boolean onResponse(Object response, int code, String msg, int extra, boolean isCache);
}
