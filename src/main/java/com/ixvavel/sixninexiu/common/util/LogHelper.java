/*
 * Wraps android.util.Log with a threshold: each method logs only when currentLevel is greater than
 * that method's level constant. The default 6 exceeds all five constants, so every level logs. For
 * example, 3 lets only warn and error through, and 1 silences all of them.
 */
package com.ixvavel.sixninexiu.common.util;

import android.util.Log;

/**
 * 自定义Log输出类
 * 提供了 verbose,debug,info,warn,error 五个方法
 * 可以灵活的设置Log输出的级别
 * 当设置为高级别的输出时，低级别的log输出会被屏蔽
 *
 * @see android.util.Log
 */
public class LogHelper {

    /**
     * Raise above 5 to log everything, or lower to 1 or less to mute all output; the level fields
     * are mutable statics too.
     */
    public static int currentLevel = 6;

    public static int LEVEL_VERBOSE = 5;
    public static int LEVEL_DEBUG = 4;
    public static int LEVEL_INFO = 3;
    public static int LEVEL_WARN = 2;
    public static int LEVEL_ERROR = 1;

    public static void verbose(String tag, String message) {
        if (currentLevel > LEVEL_VERBOSE) {
            Log.v(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (currentLevel > LEVEL_DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (currentLevel > LEVEL_INFO) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (currentLevel > LEVEL_WARN) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (currentLevel > LEVEL_ERROR) {
            Log.e(tag, message);
        }
    }
}
