/*
 * Answers whether the app may draw overlay windows on this device.
 */
package com.aldano.gamefy.utils.floatUtil;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class FloatWindowUtil {

    /** 是否可以显示悬浮窗（M 以下不需要申请） */
    public static boolean hasOverlayPermission(Context context) {
        // Before Android M no overlay grant exists, so the short-circuit skips
        // Settings.canDrawOverlays, which is only available from API 23.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
