package com.aldano.game;

import android.content.Context;

import com.aldano.library.runtime.event.EventManager;

/**
 * App-wide text lookups and the login-state notice the esports screens send.
 */
public class App {

    private static App instance;

    public static synchronized App ins() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    public static String getResString(int resId) {
        return ScreenUtil.getResString(resId);
    }

    /**
     * Tells the app that the user's data changed while signed in (event 4097, as after a login),
     * so the screens reload it.
     */
    public void onLoginStateChanged(Context context, boolean isLogin) {
        if (isLogin) {
            EventManager.ins().sendEvent(4097, 0, 0, null);
        }
    }
}
