/*
 * Stretches a zoom view's layout height while the user keeps dragging down with the scroll view at
 * the very top, then animates it back to its resting height on release. The zoom view and an
 * optional header view are found by tag after inflation. The zoom view's first non-zero laid-out
 * height becomes the resting height. Scroll changes go to an OnScrollListener, with the header
 * height (or the zoom height when there is no header) as the range for header progress.
 */
package com.aldano.library.widget.pullzoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * <p>头部可下拉放大的 ScrollView。布局中 tag 为 "header" 的 View 是头部，
 * tag 为 "zoom" 的 View 是下拉时放大的图片；在顶部继续下拉时放大 zoom，松手后回弹。
 * 滚动时回调 onScroll，并以头部高度为范围回调 onHeaderScroll</p>
 */
public class PullZoomView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        void onHeaderScroll(int currentY, int maxY);

        void onContentScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * Drag distance is divided by this, so 30 px of finger travel adds 20 px of height.
     */
    private static final float SENSITIVE = 1.5f;

    private View headerView;
    private View zoomView;
    /**
     * Resting height of the zoom view, captured once from layout. Zoom handling stays off while it
     * is 0.
     */
    private int zoomHeight;
    private float downY;
    /**
     * True from the first move made at the top until the next up or cancel.
     */
    private boolean zooming;
    private OnScrollListener onScrollListener;

    public PullZoomView(Context context) {
        super(context);
    }

    public PullZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOverScrollMode(OVER_SCROLL_NEVER);
        headerView = findViewWithTag("header");
        zoomView = findViewWithTag("zoom");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Captured only once; otherwise later layouts during a stretch would record the enlarged
        // height as the resting size.
        if (zoomView != null && zoomHeight == 0) {
            zoomHeight = zoomView.getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomView == null || zoomHeight <= 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Zooming starts only with the view scrolled to the top. downY is reset at that
                // moment, so only travel after reaching the top counts.
                if (getScrollY() == 0) {
                    if (!zooming) {
                        downY = ev.getY();
                        zooming = true;
                    }
                    // downY stays fixed for the whole drag, so dy is the total travel since the
                    // start, not a step. 60 px down gives zoomHeight + 40.
                    float dy = (ev.getY() - downY) / SENSITIVE;
                    // A downward stretch consumes the move so ScrollView does not scroll at the
                    // same time. Upward travel (dy <= 0) falls through to normal scrolling.
                    if (dy > 0) {
                        setZoomHeight(zoomHeight + (int) dy);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    zooming = false;
                    restoreZoom();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        // Sets an absolute pixel height; the new size takes effect through a fresh layout pass.
        lp.height = height;
        zoomView.setLayoutParams(lp);
    }

    private void restoreZoom() {
        int current = zoomView.getLayoutParams().height;
        // Nothing is animated when the stored height is not above rest, for example when it is
        // still a negative layout constant such as match or wrap because no stretch happened.
        if (current <= zoomHeight) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(current, zoomHeight);
        // Shrinks back over 200 ms, applying each animated height directly.
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoomHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
            // Falls back to the zoom view when no tagged header exists. With neither, or with a
            // zero height, only onScroll fires.
            View header = headerView != null ? headerView : zoomView;
            if (header != null && header.getHeight() > 0) {
                int maxY = header.getHeight();
                // currentY is clamped to maxY, so a 300 px header scrolled to 450 reports (300,
                // 300) and progress stops at full.
                onScrollListener.onHeaderScroll(Math.min(t, maxY), maxY);
                // onContentScroll fires only once the header has fully scrolled out of view.
                if (t >= maxY) {
                    onScrollListener.onContentScroll(l, t, oldl, oldt);
                }
            }
        }
    }
}
