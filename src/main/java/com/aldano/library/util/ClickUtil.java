/*
 * Throttles clicks and chat sends with shared static timestamps; all reads and writes happen under
 * the class lock.
 */
package com.aldano.library.util;

import android.os.Handler;
import android.os.Looper;

/**
 * <p>防止重复点击</p>
 */
public class ClickUtil {

    private static long lastClickTime;
    private static long lastChatSendTime;
    /** 一次点击放行后、主线程处理完这次点击之前为 true */
    private static boolean inClick;
    private static final Runnable CLICK_DONE = new Runnable() {
        @Override
        public void run() {
            synchronized (ClickUtil.class) {
                inClick = false;
            }
        }
    };

    /**
     * 距上次点击不到 500ms 时返回 true（同一次点击里可以检查多次：放行的点击处理完之前，
     * 再次检查都不算重复点击）
     */
    public static synchronized boolean isFastDoubleClick() {
        // After a click is accepted, further checks return false until the main looper runs
        // CLICK_DONE, so several handlers of the same click can each call this.
        if (inClick) {
            return false;
        }
        long time = System.currentTimeMillis();
        long delta = time - lastClickTime;
        // Only accepted clicks update lastClickTime, so the window counts from the last accepted
        // click: with a click accepted at 1000, a check at 1300 returns true and one at 1600 is
        // accepted.
        if (0 <= delta && delta < 500) {
            return true;
        }
        lastClickTime = time;
        inClick = true;
        new Handler(Looper.getMainLooper()).post(CLICK_DONE);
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
        // A rejected send leaves the stored time unchanged.
        lastChatSendTime = time;
        return false;
    }
}
