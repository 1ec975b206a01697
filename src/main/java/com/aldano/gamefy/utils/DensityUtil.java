/*
 * Converts dp and sp to pixels, reads the screen width and version name, and checks whether the
 * app's process is in the foreground; several methods are aliases that delegate to one
 * implementation.
 */
package com.aldano.gamefy.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.List;

/**
 * 尺寸换算与应用状态
 */
public class DensityUtil {

    public static int dip2px(float dp, Context context) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
        // giving 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(float dp, Context context) {
        return dip2px(dp, context);
    }

    public static int dp2px(float dp, Context context) {
        return dip2px(dp, context);
    }

    public static int dpToPx(float dp, Context context) {
        return dip2px(dp, context);
    }

    /**
     * Unrounded float pixels; the int variants above round instead.
     */
    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static float dpToPx(Resources resources, float dp) {
        return dp2px(resources, dp);
    }

    public static float dip2px(Resources resources, float dp) {
        return dp2px(resources, dp);
    }

    public static float dipToPx(Resources resources, float dp) {
        return dp2px(resources, dp);
    }

    public static float toPixels(Resources resources, float dp) {
        return dp2px(resources, dp);
    }

    public static float spToPx(Resources resources, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // widthPixels follows the current orientation.
        return metrics.widthPixels;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string when the package info cannot be found.
            return "";
        }
    }

    /**
     * 应用是否不在前台
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager the app counts as foreground, but a null process list counts
        // as background.
        if (activityManager == null) return false;
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches only the process whose name equals the package name; with none found the
            // result is true.
            if (process.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts as foreground; a visible but not foreground
                // process reports true.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    public static boolean isAppBackground(Context context) {
        return isAppInBackground(context);
    }

    public static boolean isBackground(Context context) {
        return isAppInBackground(context);
    }
}
