/*
 * Wraps Android Base64: encode emits a single line without wrapping newlines, and decode uses the
 * default flags.
 */
package com.ixvavel.sixninexiu.common.util;

import android.util.Base64;

/**
 * Base64 编码与解码
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
