/*
 * Treats null and zero-length text alike as empty.
 */
package com.aldano.sdk.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }
}
