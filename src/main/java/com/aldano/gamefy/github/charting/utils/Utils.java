package com.aldano.gamefy.github.charting.utils;

import android.os.Build;

/**
 * Helpers of the chart package.
 */
public class Utils {

    /** The Android API level of the device. */
    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
