/*
 * Reads the app's versionCode from the package manager, returning 0 if its own package cannot be
 * found.
 */
package com.aldano.library.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * <p>应用包信息</p>
 */
public class PackageUtil {

    /**
     * 当前应用的 versionCode，读取失败时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
