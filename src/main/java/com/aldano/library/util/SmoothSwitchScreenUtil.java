/*
 * On KitKat and later, makes the status bar translucent, lets the window lay out without limits,
 * and pads the content view by the status bar height so the content stays below the bar. The
 * reverse call removes the padding and both flags. Both do nothing on older versions.
 */
package com.aldano.library.util;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * <p>全屏与非全屏平滑切换：状态栏设为透明叠加，内容区让出状态栏高度，
 * 之后切换 FLAG_FULLSCREEN 时布局不跳动</p>
 */
public class SmoothSwitchScreenUtil {

    public static void smoothSwitchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            rootView.setPadding(0, PhoneUtil.getStatusHeight(activity), 0, 0);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 撤销 smoothSwitchScreen
     */
    public static void reverseSmoothSwitchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            // Sets all four paddings to zero, so any padding the content view had before
            // smoothSwitchScreen is not restored.
            rootView.setPadding(0, 0, 0, 0);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
