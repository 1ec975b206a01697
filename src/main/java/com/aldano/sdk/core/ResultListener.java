/*
 * A Listener that reports one result as a code and message.
 */
package com.aldano.sdk.core;

public interface ResultListener extends Listener {
    void notifyResult(int code, String message);
}
