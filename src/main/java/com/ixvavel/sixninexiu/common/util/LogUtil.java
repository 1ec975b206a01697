/*
 * Static wrappers over android.util.Log, where the one-argument forms use the tag "NineShow".
 * Several names share a level: d, debug, log, logDebug and logWithTag log at debug; info and
 * logInfo at info; w at warn; error at error; print at verbose.
 */
package com.ixvavel.sixninexiu.common.util;

import android.util.Log;

/**
 * 日志输出，tag 缺省为 "NineShow"
 */
public class LogUtil {

    private static final String TAG = "NineShow";

    public static void d(String msg) {
        // String.valueOf logs a null message as the text "null" instead of passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
