/*
 * Single-method callback that hands one SystemSingleMessage to whoever implements it.
 */
package com.aldano.gamefy.chat.listener;

import com.aldano.gamefy.chat.SystemSingleMessage;

public interface OnSingleNickNameClickListener {
    void OnSingleNickNameClicked(SystemSingleMessage mMessage);
}
