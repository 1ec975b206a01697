/*
 * Lets a ViewPager be pulled downward. onInterceptTouchEvent records the down point of each
 * gesture and claims the gesture once the finger moves mostly downward. From then on, onTouchEvent
 * moves the view and feeds the listener instead of paging. The dragging flag is the state the two
 * methods share: interception sets it and release clears it. Gestures that never qualify go to
 * ViewPager as usual.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Picture pager that can be dragged down to close: a mostly vertical drag moves the pager with the
 * finger and reports the distance as a scale (distance / height) to the PositionListener; released
 * beyond a quarter of the height it reports onClose, otherwise it springs back.
 */
public class FloatViewPager extends ViewPager {

    /**
     * onScroll gets the raw x where the gesture started, the current raw x and the pull as a
     * fraction of the height; it gets 0 when the view springs back.
     */
    public interface PositionListener {
        void onScroll(int startX, int currentX, float scale);

        void onClose();
    }

    private PositionListener positionListener;
    /**
     * Minimum downward distance, in pixels, before a drag can start.
     */
    private final int touchSlop;
    /**
     * Raw screen coordinates are used because setTranslationY moves the view, which would shift
     * view-relative coordinates during the drag.
     */
    private float downX;
    private float downY;
    private boolean dragging;

    public FloatViewPager(Context context) {
        this(context, null);
    }

    public FloatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPositionListener(PositionListener listener) {
        this.positionListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getRawX() - downX);
                float dy = ev.getRawY() - downY;
                // Only a downward move counts, and it must be more than twice the sideways move.
                // Example with slop 24: dx 10, dy 30 starts a drag; dx 20, dy 30 does not.
                if (dy > touchSlop && dy > dx * 2) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a claimed drag, events go to the normal paging, with the same exception handling
        // as interception.
        if (!dragging) {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        // Moves above the start point are clamped to 0, so the view never goes above its place.
        float dy = Math.max(0, ev.getRawY() - downY);
        // Example: height 1000 and a 300 px pull give scale 0.3, which is over 0.25, so release
        // closes.
        float scale = getHeight() > 0 ? dy / getHeight() : 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                if (positionListener != null) {
                    positionListener.onScroll((int) downX, (int) ev.getRawX(), scale);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Without a listener the view always springs back, however far it was pulled.
                if (scale > 0.25f && positionListener != null) {
                    positionListener.onClose();
                } else {
                    animate().translationY(0).setDuration(200).start();
                    if (positionListener != null) {
                        positionListener.onScroll((int) downX, (int) ev.getRawX(), 0);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
