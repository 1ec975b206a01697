/*
 * Opens a web game inside the room through AdvertiseActivity, and uses the gameName extra as the
 * title only when it is non-empty.
 */
package com.ixvavel.sixninexiu.game;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.activity.AdvertiseActivity;

/**
 * 房间内的网页游戏，extra "url" 为游戏地址，"gameName" 为标题
 */
public class LiveRoomGamesActivity extends AdvertiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("gameName");
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
        }
    }
}
