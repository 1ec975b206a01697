/*
 * Moves its content child with translationY instead of scrolling it. onInterceptTouchEvent takes
 * over a gesture once it passes the touch slop toward an edge the content cannot scroll past.
 * onTouchEvent then shifts the content by half of each finger movement and reports the offset, and
 * on release animates it back to 0 over 250 ms. The content is the topmost child that is neither
 * header nor footer, so edges added at index 0 sit behind it. give is only stored and returned in
 * this class.
 */
package com.aldano.game.ui.view.spring;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Container whose content can be pulled past its top or bottom edge and springs back on release.
 * The pull offset (positive downwards, negative upwards) goes to the OnPushListener while pulling
 * and on release. With Give.NONE nothing is refreshed or loaded.
 */
public class SpringView extends FrameLayout {

    public enum Give {
        BOTH, TOP, BOTTOM, NONE
    }

    public interface OnPushListener {
        void onPull(float offsetY);

        void onRelease(float offsetY);
    }

    /**
     * Each pixel the finger travels moves the content half a pixel, so a 200 px drag shifts it 100
     * px.
     */
    private static final float DAMPING = 0.5f;
    private static final int BACK_DURATION = 250;

    private Give give = Give.BOTH;
    private OnPushListener onPushListener;
    private View header;
    private View footer;
    /**
     * The system's scaled touch slop in px: how far a finger must move before the movement counts
     * as a pull.
     */
    private final int touchSlop;
    /**
     * Finger y at the previous handled move, used for per-move deltas.
     */
    private float lastY;
    /**
     * Finger y where the gesture began, used for the slop test.
     */
    private float downY;
    private boolean dragging;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setGive(Give give) {
        this.give = give;
    }

    public Give getGive() {
        return give;
    }

    public void setOnPushListener(OnPushListener listener) {
        this.onPushListener = listener;
    }

    public void setHeader(SpringHeaderFooter header) {
        replaceEdge(this.header, header, true);
        this.header = header;
    }

    public void setFooter(SpringHeaderFooter footer) {
        replaceEdge(this.footer, footer, false);
        this.footer = footer;
    }

    /**
     * view must be non-null. Removing the old edge first keeps at most one header and one footer.
     * Inserting at index 0 draws the edge below the other children, and its fixed px height
     * becomes its layout height.
     */
    private void replaceEdge(View old, SpringHeaderFooter view, boolean top) {
        if (old != null) {
            removeView(old);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, view.getEdgeHeight());
        params.gravity = top ? android.view.Gravity.TOP : android.view.Gravity.BOTTOM;
        addView(view, 0, params);
    }

    /**
     * Searches from the last child down, skipping the edges. With no other child it returns null,
     * and both touch methods then step aside.
     */
    private View content() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // dragging is reset at the start of every gesture so an earlier pull does not
                // carry over.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    // dy > 0 is a downward pull and is allowed only when the content cannot scroll
                    // further up (direction -1). dy < 0 needs the content at its bottom. Otherwise
                    // the move stays with the content so it scrolls normally.
                    if ((dy > 0 && !content.canScrollVertically(-1)) || (dy < 0 && !content.canScrollVertically(1))) {
                        dragging = true;
                        // lastY restarts where the pull is recognised, so the slop distance itself
                        // does not make the content jump.
                        lastY = ev.getY();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true takes over the rest of the gesture, and the child receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Adds to the current translation, so a pull that resumes during the spring-back
                // builds on it. For example, at translation 40 with the finger moved 30 px down:
                // 40 + 30 * 0.5 = 55. Moving back past the start flips the sign.
                float offset = content.getTranslationY() + (ev.getY() - lastY) * DAMPING;
                lastY = ev.getY();
                content.setTranslationY(offset);
                if (onPushListener != null) {
                    onPushListener.onPull(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The offset is read before the animation starts, so the listener sees the full
                // pull distance, such as 55 px.
                float released = content.getTranslationY();
                if (onPushListener != null) {
                    onPushListener.onRelease(released);
                }
                content.animate().translationY(0).setDuration(BACK_DURATION).start();
                return true;
            default:
                // Other actions, including a DOWN that reaches here because no child took it, are
                // consumed so that later moves keep arriving.
                return true;
        }
    }
}
