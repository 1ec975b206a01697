/*
 * Chat list adapter for the phone live room that exposes ChatAdapter's trimming and clearing under
 * public names.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;

import com.ixvavel.sixninexiu.common.util.RoomViewHost;

/**
 * 手机直播间公屏消息
 */
public class ChatMessageAdapter extends ChatAdapter {

    public ChatMessageAdapter(Context context, RoomViewHost roomHost) {
        super(context, roomHost);
    }

    /** 超过条数上限时丢掉旧消息 */
    public void checkLimit() {
        trimMessages();
    }

    public void clear() {
        clearMessages();
        clearCaches();
        // The list is refreshed so it drops the removed rows.
        notifyDataSetChanged();
    }
}
