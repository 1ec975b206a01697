package com.aldano.library.util;

/**
 * <p>防止重复点击</p>
 */
public class ClickUtil {

    private static long lastClickTime;
    private static long lastChatSendTime;

    /**
     * 距上次点击不到 500ms 时返回 true（同一毫秒内的再次检查不算重复点击，
     * 同一次点击里可以检查多次）
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long delta = time - lastClickTime;
        if (0 < delta && delta < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 距上次发送聊天不到 1s 时返回 true
     */
    public static synchronized boolean isFastChatSend() {
        long time = System.currentTimeMillis();
        if (time - lastChatSendTime < 1000) {
            return true;
        }
        lastChatSendTime = time;
        return false;
    }
}
