/*
 * A text view that counts down and shows the remaining time, ticking once per second, with the
 * text as mm:ss below one hour and hh:mm:ss from one hour up. A caller sets a duration, which
 * builds a timer, then starts it, and can cancel it. When the timer finishes, the view shows 00:00
 * and notifies the listener if one is set.
 */
package com.aldano.game.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CountDownTextView extends AppCompatTextView {

    public interface CountDownListener {
        void onCountDownFinished();
    }

    private long duration = 0L;
    private CountDownTimer timer;
    private CountDownListener listener;

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A positive duration cancels any running timer before building a new one, so only one timer
     * drives the text. A zero or negative duration stores the value but keeps any earlier timer.
     * The new timer is not started until startCountDown is called.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        if (duration > 0) {
            cancelCountDown();
            timer = new CountDownTimer(duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The remaining milliseconds are cut to whole seconds before formatting, so
                    // 4999 ms shows as 00:04.
                    setText(formatTime(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    setText("00:00");
                    if (listener != null) {
                        listener.onCountDownFinished();
                    }
                }
            };
        }
    }

    public void startCountDown() {
        if (timer != null) {
            timer.start();
        }
    }

    public void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setOnCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    private String formatTime(long seconds) {
        // Example: 3725 seconds is at least 3600, so hours 3725/3600 gives "01", minutes of
        // 3725%3600=125 gives "02", and seconds of 3725%60=5 gives "05", making "01:02:05".
        return seconds < 3600 ? formatMinutes(seconds) + ":" + formatSeconds(seconds) : formatHours(seconds) + ":" + formatMinutes(seconds) + ":" + formatSeconds(seconds);
    }

    private String formatHours(long seconds) {
        String result = "00";
        if (seconds < 3600) {
            result = "00";
        } else {
            long hours = seconds / 3600;
            result = hours < 10 ? "0" + hours : "" + hours;
        }
        return result;
    }

    private String formatMinutes(long seconds) {
        String result = "00";
        if (seconds < 60) {
            result = "00";
        } else if (seconds < 3600) {
            long minutes = seconds / 60;
            result = minutes < 10 ? "0" + minutes : "" + minutes;
        } else {
            // Drops whole hours so only the minutes within the current hour remain.
            result = formatMinutes(seconds % 3600);
        }
        return result;
    }

    private String formatSeconds(long seconds) {
        String result = "00";
        if (seconds < 10) {
            result = "0" + seconds;
        } else if (seconds < 60) {
            result = "" + seconds;
        } else {
            // Drops whole minutes so only the seconds within the current minute remain.
            result = formatSeconds(seconds % 60);
        }
        return result;
    }
}
