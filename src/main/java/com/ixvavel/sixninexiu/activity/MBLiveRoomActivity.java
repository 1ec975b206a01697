/*
 * Hosts the live-play fragment chosen through the inherited "CLASSFRAMENT" extra and keeps the
 * screen on. While the page exists it marks the app as watching live, with this page as
 * currentContext. The back key is offered to LivePlayFragment first.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.fragment.LivePlayFragment;
import com.nineshow.nineshowsdk.R;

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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment instanceof LivePlayFragment) {
            // The result of the fragment's handleBackKey is returned as it is, so the fragment
            // decides whether the key is consumed.
            return ((LivePlayFragment) fragment).handleBackKey(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        NineShowApplication.isWatchingLive = false;
        // appContext is restored only if no other page has taken currentContext since, so a newer
        // page's context is not overwritten.
        if (NineShowApplication.currentContext == this) {
            NineShowApplication.currentContext = NineShowApplication.appContext;
        }
        super.onDestroy();
    }
}
