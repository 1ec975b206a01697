/*
 * Gives an MD5 hex digest for request signing and a log method with an empty body, so log calls
 * produce no output.
 */
package com.sylario.sdk.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SdkUtils {
    public static String md5(String str) {
        // Null or empty input returns an empty string, not a digest.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking makes the byte unsigned; 5 gives "5", padded to "05", so 16 bytes yield
                // 32 hex characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void log(String des) {
        // 日志输出已关闭
    }
}
