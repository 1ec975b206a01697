/*
 * Single-method callback that hands one FirstSendFreeGiftMessage to whoever implements it.
 */
package com.aldano.gamefy.chat.listener;

import com.aldano.gamefy.chat.FirstSendFreeGiftMessage;

public interface OnFirstSendClickListener {

    public void OnFirstSendClicked(FirstSendFreeGiftMessage body);
}
