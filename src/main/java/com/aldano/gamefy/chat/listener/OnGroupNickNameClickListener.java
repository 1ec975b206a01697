/*
 * Single-method callback that hands one SystemGroupMessage to whoever implements it.
 */
package com.aldano.gamefy.chat.listener;

import com.aldano.gamefy.chat.SystemGroupMessage;

//组昵称点击监听
public interface OnGroupNickNameClickListener {
    void OnGroupNickNameClicked(SystemGroupMessage body);
}
