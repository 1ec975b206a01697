package com.aldano.library.util;

/**
 * <p>弹幕/文字工具</p>
 */
public class DMUtil {

    /**
     * 字数：一个汉字（非 ASCII）算 1，两个 ASCII 字符算 1，不足 1 的向上取整
     */
    public static int calculateWordNumber(String text) {
        if (text == null) {
            return 0;
        }
        int half = 0;
        for (int i = 0; i < text.length(); i++) {
            half += text.charAt(i) < 128 ? 1 : 2;
        }
        return (half + 1) / 2;
    }
}
