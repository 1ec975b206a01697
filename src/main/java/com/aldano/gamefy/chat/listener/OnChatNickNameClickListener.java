/*
 * Single-method callback that hands one ChatMessage to whoever implements it.
 */
package com.aldano.gamefy.chat.listener;

import com.aldano.gamefy.chat.ChatMessage;

public interface OnChatNickNameClickListener {
    public void OnChatMessageClickResult(ChatMessage body);
}
