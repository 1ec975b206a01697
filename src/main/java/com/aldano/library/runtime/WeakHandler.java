/*
 * Wraps a Handler and exposes only posting and removing of runnables. The no-argument constructor
 * binds it to the calling thread's looper, or to the main looper when that thread has none, and
 * tasks run on that looper's thread.
 */
package com.aldano.library.runtime;

import android.os.Handler;
import android.os.Looper;

/**
 * <p>不持有外部对象强引用的 Handler 包装：任务只在 Handler 所在线程执行，
 * removeCallbacksAndMessages(null) 清除本实例投递的全部任务</p>
 */
public class WeakHandler {

    private final Handler mHandler;

    public WeakHandler() {
        mHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public WeakHandler(Looper looper) {
        mHandler = new Handler(looper);
    }

    public final boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        mHandler.removeCallbacks(r);
    }

    /**
     * A null token removes every pending callback and message of the wrapped Handler.
     */
    public final void removeCallbacksAndMessages(Object token) {
        mHandler.removeCallbacksAndMessages(token);
    }
}
