/*
 * Result of a request with no payload: success, or an error with its code.
 */
package com.sylario.sdk.net.callback;

public interface ICallBack {
    void onSuccess();

    void onError(Throwable error, int errorCode);
}
