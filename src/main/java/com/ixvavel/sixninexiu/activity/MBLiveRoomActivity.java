package com.ixvavel.sixninexiu.activity;

public class MBLiveRoomActivity extends com.ixvavel.sixninexiu.activity.BaseActivity {
}
