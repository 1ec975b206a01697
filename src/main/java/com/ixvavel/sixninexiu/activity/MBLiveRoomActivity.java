package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.ixvavel.sixninexiu.application.NineShowApplication;

/**
 * 全屏直播间：承载 extra "CLASSFRAMENT" 给出的直播片段（LivePlayFragment），屏幕常亮。
 */
public class MBLiveRoomActivity extends SubPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NineShowApplication.isWatchingLive = true;
        NineShowApplication.currentContext = this;
    }

    @Override
    protected void onDestroy() {
        NineShowApplication.isWatchingLive = false;
        if (NineShowApplication.currentContext == this) {
            NineShowApplication.currentContext = NineShowApplication.appContext;
        }
        super.onDestroy();
    }
}
