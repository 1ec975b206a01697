/*
 * Single-method callback that hands one GiftMessage to whoever implements it.
 */
package com.aldano.gamefy.chat.listener;

import com.aldano.gamefy.chat.GiftMessage;

public interface OnGiftNickNameClickListener {

    public void OnGiftMessageClickResult(GiftMessage body);
}
