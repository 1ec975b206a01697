/*
 * Reports each account request's outcome as a code and message.
 */
package com.aldano.sdk.core;

/**
 * 带回调码的
 *
 */
public interface LoginCallback {
    void success(int code, String message);

    void fail(int code, String message);
}
