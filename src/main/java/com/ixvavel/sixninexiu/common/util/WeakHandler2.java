/*
 * Handler that holds its callback only weakly, so queued messages do not keep the callback object
 * alive; once it is collected, messages are dropped.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用Handler 根据需要使用
 *
 */

public class WeakHandler2 extends Handler {
    private final WeakReference<MessageCallback> callbackRef;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so create this on
     * a thread that has one.
     */
    public WeakHandler2(MessageCallback callback) {
        this.callbackRef = new WeakReference<WeakHandler2.MessageCallback>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onMessage(msg);
        }
    }

    public interface MessageCallback {
        void onMessage(Message msg);
    }
}
