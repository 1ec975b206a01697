/*
 * Lets the user drag a video player around its FrameLayout parent by rewriting the player's left
 * and top margins as the finger moves. A down event stores the finger's offset from the current
 * margins. Each move places the player at the finger position minus that offset, clamped to
 * 0..maxLeft and 0..maxTop. An up event is consumed only when the finger travelled past the touch
 * slop.
 */
package com.aldano.gamefy.ui.widget.video;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.aldano.library.log.DLOG;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class DraggablePlayerTouchListener implements View.OnTouchListener {
    private int maxLeft, maxTop;
    private GSYBaseVideoPlayer player;
    private int downY, downX;
    private int leftOffset, topOffset;
    /**
     * Scaled platform touch slop in pixels, read once from the player's context.
     */
    private int touchSlop;
    private VideoAllCallBack callBack;

    public DraggablePlayerTouchListener(GSYBaseVideoPlayer player, int maxLeft, int maxTop, VideoAllCallBack callBack) {
        this.maxLeft = maxLeft;
        this.maxTop = maxTop;
        this.player = player;
        this.callBack = callBack;
        touchSlop = ViewConfiguration.get(player.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = (event.getAction() & MotionEvent.ACTION_MASK);
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                // The cast requires the player's parent to be a FrameLayout. Example: a down at
                // raw x 300 with leftMargin 100 stores leftOffset 200, so that grip point stays
                // under the finger.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) player.getLayoutParams();
                leftOffset = x - lp.leftMargin;
                topOffset = y - lp.topMargin;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A release within the touch slop counts as a tap and is not consumed
                if (Math.abs(downY - y) < touchSlop && Math.abs(downX - x) < touchSlop) {
                    DLOG.d("touchSlop = " + touchSlop);
                    return false;
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) player.getLayoutParams();
                lp.leftMargin = x - leftOffset;
                lp.topMargin = y - topOffset;
                // Upper bounds are applied first, so if maxLeft or maxTop is negative the lower
                // bound wins and the margin ends at 0. Example: leftOffset 200 and a move to raw x
                // 350 give leftMargin 150 before clamping.
                if (lp.leftMargin >= maxLeft) {
                    lp.leftMargin = maxLeft;
                }
                if (lp.topMargin >= maxTop) {
                    lp.topMargin = maxTop;
                }

                if (lp.leftMargin <= 0) {
                    lp.leftMargin = 0;
                }
                if (lp.topMargin <= 0) {
                    lp.topMargin = 0;
                }
                player.setLayoutParams(lp);
                break;
            }
        }
        // Down and move are never consumed, so the view's own onTouchEvent still receives them.
        return false;
    }
}
