/*
 * Wraps an Android CountDownTimer so a countdown can be restarted with a new length. It forwards
 * each tick's remaining time and the finish to an optional listener, which is read when each
 * callback fires.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.CountDownTimer;

/**
 * 倒计时，每个间隔回调剩余毫秒
 */
public class CountDownHelper {

    public interface OnCountDownListener {
        /**
         * Receives the timer's millisUntilFinished, so the value is in milliseconds.
         */
        void onTick(long second);

        void onFinish();
    }

    private long millisInFuture;
    private final long interval;
    private CountDownTimer timer;
    private OnCountDownListener listener;

    public CountDownHelper(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
    }

    public void setListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Cancelling first means calling start twice keeps only one timer running.
        cancel();
        timer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    /** 换一个时长重新开始 */
    public void reset(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        start();
    }

    /**
     * Does nothing when no timer has been started or it was already cancelled.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
