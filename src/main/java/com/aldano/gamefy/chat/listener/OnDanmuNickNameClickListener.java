/*
 * Single-method callback that hands one DanmuMessage to whoever implements it.
 */
package com.aldano.gamefy.chat.listener;

import com.aldano.gamefy.chat.DanmuMessage;

public interface OnDanmuNickNameClickListener {
    public void OnDanmuMessageClickResult(DanmuMessage body);
}
