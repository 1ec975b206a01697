/*
 * Sets the status bar colour of one Activity's window, but only after tinting has been enabled.
 */
package com.ixvavel.sixninexiu.common;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class StatusBarTintManager {

    private final Activity activity;
    private boolean enabled;

    public StatusBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatusBarTintResource(int colorRes) {
        // A call made while tinting is disabled is dropped, not stored, so enabling tinting later
        // does not apply an earlier colour.
        if (!enabled) {
            return;
        }
        Window window = activity.getWindow();
        // The window must draw system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}
