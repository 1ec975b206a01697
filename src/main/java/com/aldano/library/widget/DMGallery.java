/*
 * A Gallery used as a carousel that moves one item per fling and can page forward on a timer. A
 * single self-rescheduling runnable on the main looper drives the timer. startLoop and removeLoop
 * start and stop it; touches pause it and restart a full interval after release; detaching cancels
 * any pending post.
 */
package com.aldano.library.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * <p>轮播用 Gallery：一次只滑一页，可自动循环翻页（默认 4 秒）</p>
 */
@SuppressWarnings("deprecation")
public class DMGallery extends Gallery {

    private static final long LOOP_INTERVAL = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * loop allows automatic advancing, while looping means the timer chain is running. With
     * looping true and loop false, the runnable keeps rescheduling without advancing.
     */
    private boolean loop = true;
    private boolean looping;

    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            if (looping && loop && getCount() > 1) {
                // Simulates a right key press, which advances one item; this is skipped when there
                // is only one item.
                onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
            if (looping) {
                handler.postDelayed(this, LOOP_INTERVAL);
            }
        }
    };

    public DMGallery(Context context) {
        super(context);
    }

    public DMGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DMGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 是否自动翻页
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
        if (loop) {
            startLoop();
        } else {
            removeLoop();
        }
    }

    public void startLoop() {
        // Removing the runnable first keeps repeated calls from starting a second chain.
        handler.removeCallbacks(loopRunnable);
        looping = true;
        handler.postDelayed(loopRunnable, LOOP_INTERVAL);
    }

    public void removeLoop() {
        looping = false;
        handler.removeCallbacks(loopRunnable);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 一次只翻一页
        int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        // Returning true without calling super drops Gallery's momentum scroll; a rightward swipe
        // shows the previous item.
        onKeyDown(keyCode, null);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(loopRunnable);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && looping) {
            handler.removeCallbacks(loopRunnable);
            // Restarts a full interval after release, so the carousel does not advance right after
            // the user lets go.
            handler.postDelayed(loopRunnable, LOOP_INTERVAL);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // looping is left unchanged, so the timer resumes only on a later touch release or
        // startLoop call.
        handler.removeCallbacks(loopRunnable);
    }
}
