/*
 * Passes the response to onStringResponse as its toString form, or null when there is none, with
 * code, message, extra value and cache flag unchanged.
 */
package com.aldano.library.net;

/**
 * <p>返回数据按字符串处理的回调</p>
 */
public abstract class StringResponseCallback extends ResponseCallback {

    @Override
    public boolean onResponse(Object response, int code, String msg, int extra, boolean isCache) {
        return onStringResponse(response == null ? null : response.toString(), code, msg, extra, isCache);
    }

    public abstract boolean onStringResponse(String response, int code, String msg, int extra, boolean isCache);
}
