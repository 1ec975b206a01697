/*
 * Reads and writes string values in a private preferences file whose name the caller gives. A
 * missing key reads as an empty string, and writes use apply.
 */
package com.ixvavel.sixninexiu.game;

import android.content.Context;

/**
 * 按文件名存取的字符串
 */
public class MySharedPrefs {

    public static String read(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void write(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
