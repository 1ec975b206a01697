/*
 * Callback pair through which NetWorkUtil.getServerTime reports a time string or a failure.
 */
package com.aldano.game.server.util;

public interface ServerTimeListener {

    void onSuccess(String time);

    void onFalied();
}
