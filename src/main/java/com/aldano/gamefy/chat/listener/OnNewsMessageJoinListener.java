/*
 * Single-method callback that passes one int type code to whoever implements it.
 */
package com.aldano.gamefy.chat.listener;

public interface OnNewsMessageJoinListener {
    public void OnNewsMessageJoinListener(int type);
}
