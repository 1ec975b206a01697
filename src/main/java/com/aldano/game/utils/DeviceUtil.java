/*
 * Reads the installed package's version code and manifest meta-data through PackageManager, and
 * converts dp to pixels with the screen density.
 */
package com.aldano.game.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * App version, channel and size conversions.
 */
public class DeviceUtil {

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the version code is 0.
            return 0;
        }
    }

    /**
     * The channel named by the manifest meta-data UMENG_CHANNEL, or defaultChannel.
     */
    public static String getChannelName(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // A meta-data value may be stored as a number or a string, so it is turned into a
                // string.
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall through to the default
        }
        return defaultChannel;
    }

    public static int dipToPixel(float dip, Context context) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dip at density 2.75 is 27.5,
        // plus 0.5 is 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
