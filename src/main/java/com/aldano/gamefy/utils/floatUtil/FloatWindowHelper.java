/*
 * Holds one static window manager and floating view; dismiss removes the view and clears it, and
 * release also drops the window manager.
 */
package com.aldano.gamefy.utils.floatUtil;

import android.view.View;
import android.view.WindowManager;

/**
 * 持有当前显示的悬浮播放窗
 */
public class FloatWindowHelper {

    private static WindowManager windowManager;
    private static View floatView;

    /** 移除悬浮窗 */
    public static void dismiss() {
        // The parent check skips removeViewImmediate when the view was never attached or is
        // already removed.
        if (windowManager != null && floatView != null && floatView.getParent() != null) {
            windowManager.removeViewImmediate(floatView);
        }
        floatView = null;
    }

    /** 移除悬浮窗并放开窗口管理器 */
    public static void release() {
        dismiss();
        windowManager = null;
    }
}
