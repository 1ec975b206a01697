package com.ixvavel.sixninexiu.game;

public class LiveRoomGamesActivity extends com.ixvavel.sixninexiu.activity.BaseActivity {
}
