/*
 * Callback that receives the ChatMessage whose nickname was clicked.
 */
package com.aldano.game.chat.listener;

import com.aldano.game.chat.ChatMessage;

public interface OnChatNickNameClickListener {
    void OnChatMessageClickResult(ChatMessage obj);
}
