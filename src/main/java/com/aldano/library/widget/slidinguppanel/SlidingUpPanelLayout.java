/*
 * Lays out two children: the first fills the area above a strip of panelHeight, and the second,
 * the panel, has the full inner height and a top placed by slideOffset between collapsed (only
 * panelHeight showing) and expanded (top at the padding). A ViewDragHelper drags and settles the
 * panel; its callback turns the panel's top back into slideOffset, notifies listeners during
 * motion and picks the state when motion stops. setPanelState before the first layout only records
 * state and offset for onLayout to apply; afterwards it animates through smoothSlideTo, with
 * computeScroll stepping each frame.
 */
package com.aldano.library.widget.slidinguppanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>从底部上拉的面板布局：第一个子 View 是主内容，第二个子 View 是面板。
 * 收起时面板只露出 umanoPanelHeight 高，展开时盖满整个布局；面板可拖动。
 * 面板展开且内部可滚动 View 没滚到顶时，向下的拖动交给该 View 滚动</p>
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final ViewDragHelper dragHelper;
    /**
     * Each dispatch copies this list under the lock, so a listener may add another listener from
     * inside a callback without disturbing the loop.
     */
    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private int panelHeight;
    private View mainView;
    private View slideableView;
    private View scrollableView;
    private ScrollableViewHelper scrollableViewHelper = new ScrollableViewHelper();
    private PanelState state = PanelState.COLLAPSED;
    private PanelState lastNotDraggingState = PanelState.COLLAPSED;
    /** 0 收起，1 展开 */
    private float slideOffset;
    /**
     * Stays true until onLayout runs and is set again on each attach, so setPanelState jumps
     * straight to a state instead of animating while the panel has no position.
     */
    private boolean firstLayout = true;
    /**
     * Y of the last ACTION_DOWN seen by onInterceptTouchEvent; later MOVE events compare against
     * it to detect a downward drag.
     */
    private float downY;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        // The default panel height is 68 dp converted to pixels.
        panelHeight = ta.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_umanoPanelHeight,
                (int) (68 * context.getResources().getDisplayMetrics().density));
        int initial = ta.getInt(R.styleable.SlidingUpPanelLayout_umanoInitialState, PanelState.COLLAPSED.ordinal());
        ta.recycle();
        // The attribute is an enum ordinal (0 EXPANDED, 1 COLLAPSED, 2 ANCHORED, 3 HIDDEN, 4
        // DRAGGING) and must lie in 0..4, or values() indexing throws
        // ArrayIndexOutOfBoundsException.
        state = PanelState.values()[initial];
        slideOffset = offsetFor(state);
        // A sensitivity of 0.5 doubles ViewDragHelper's touch slop, so a finger must travel
        // further before the panel is captured.
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragCallback());
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    public void setScrollableViewHelper(ScrollableViewHelper helper) {
        this.scrollableViewHelper = helper;
    }

    public void setPanelState(PanelState newState) {
        // DRAGGING is set only by the drag callback, so a request for it, like null, is ignored.
        if (newState == null || newState == PanelState.DRAGGING) {
            return;
        }
        // With no layout yet there is no position to animate from, so state and offset are written
        // directly and onLayout places the panel at that offset.
        if (firstLayout || slideableView == null) {
            setStateInternal(newState);
            slideOffset = offsetFor(newState);
            return;
        }
        if (newState == state) {
            return;
        }
        // HIDDEN still slides the panel to offset 0, the collapsed position; the invisible panel
        // is what makes onViewDragStateChanged report HIDDEN instead of COLLAPSED.
        if (newState == PanelState.HIDDEN) {
            slideableView.setVisibility(View.INVISIBLE);
        } else {
            slideableView.setVisibility(View.VISIBLE);
        }
        // If the panel already sits at the target top, no animation and no idle callback would
        // follow, so the state is set here; COLLAPSED to HIDDEN, both at offset 0, takes this
        // path.
        if (slideableView.getTop() == panelTopFor(offsetFor(newState))) {
            setStateInternal(newState);
            return;
        }
        // The state is settled later by DragCallback: DRAGGING on the first settling step, then
        // the final state once motion goes idle.
        smoothSlideTo(offsetFor(newState));
    }

    /**
     * COLLAPSED, HIDDEN and DRAGGING all map to offset 0.
     */
    private static float offsetFor(PanelState s) {
        switch (s) {
            case EXPANDED:
                return 1;
            case ANCHORED:
                return 0.5f;
            default:
                return 0;
        }
    }

    /**
     * Listeners hear only real changes; they receive the panel view, which is still null if the
     * state changes before the children are found.
     */
    private void setStateInternal(PanelState newState) {
        if (state == newState) {
            return;
        }
        PanelState old = state;
        state = newState;
        if (newState != PanelState.DRAGGING) {
            lastNotDraggingState = newState;
        }
        List<PanelSlideListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (PanelSlideListener l : copy) {
            l.onPanelStateChanged(slideableView, old, newState);
        }
    }

    private void dispatchSlide() {
        List<PanelSlideListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (PanelSlideListener l : copy) {
            l.onPanelSlide(slideableView, slideOffset);
        }
    }

    /**
     * Distance the panel top travels from offset 0 to offset 1, never negative: a height of 1000,
     * no padding and panelHeight 136 give 864.
     */
    private int slideRange() {
        return Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - panelHeight);
    }

    /**
     * With those numbers, offset 0 gives a top of 864, 0.5 gives 432 and 1 gives 0, the expanded
     * position at the top padding.
     */
    private int panelTopFor(float offset) {
        return getMeasuredHeight() - getPaddingBottom() - panelHeight - (int) (offset * slideRange());
    }

    private void smoothSlideTo(float offset) {
        // smoothSlideViewTo returns true while motion remains; computeScroll then keeps stepping
        // it frame by frame.
        if (dragHelper.smoothSlideViewTo(slideableView, slideableView.getLeft(), panelTopFor(offset))) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are picked up here after inflation; onMeasure repeats this for layouts
        // whose children were added in code.
        if (getChildCount() >= 2) {
            mainView = getChildAt(0);
            slideableView = getChildAt(1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A reattached layout counts as not laid out, so setPanelState until the next layout sets
        // the state without animating.
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken whatever the mode, so the layout always fills what its parent
        // offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerW = width - getPaddingLeft() - getPaddingRight();
        int innerH = height - getPaddingTop() - getPaddingBottom();
        if (mainView == null && getChildCount() >= 2) {
            mainView = getChildAt(0);
            slideableView = getChildAt(1);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The main content is shortened by panelHeight so the collapsed strip never covers it;
            // the panel and any further children get the full inner height.
            int h = child == mainView ? innerH - panelHeight : innerH;
            child.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every layout puts the panel back at slideOffset, which the drag callback keeps in
            // step with the panel's top during motion.
            int top = child == slideableView ? panelTopFor(slideOffset) : getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        firstLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a panel, or while disabled, any drag in progress is cancelled and touches go to
        // the children as usual.
        if (slideableView == null || !isEnabled()) {
            dragHelper.cancel();
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == PanelState.EXPANDED) {
            boolean down = ev.getY() > downY;
            // This check runs only for an expanded panel; upward moves, and all moves while the
            // panel is not expanded, still reach the drag helper below.
            if (down && scrollableViewHelper.getScrollableViewScrollPosition(scrollableView, true) > 0) {
                // 内部内容没滚到顶，交给内容滚动
                dragHelper.cancel();
                return false;
            }
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (slideableView == null || !isEnabled()) {
            return super.onTouchEvent(ev);
        }
        // Returning true keeps this view receiving the rest of the gesture once the drag helper
        // has taken it.
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the settle animation one step; a further frame is requested
        // for as long as it reports motion left.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the panel can be captured, and never while it is hidden.
            return child == slideableView && state != PanelState.HIDDEN;
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_IDLE) {
                // The offset is recomputed from the panel's real top once motion stops, and the
                // 0.99 and 0.01 bounds absorb rounding: range 864 and top 430 give (864 - 430) /
                // 864 ≈ 0.50, so ANCHORED.
                slideOffset = slideRange() == 0 ? 0 : (panelTopFor(0) - slideableView.getTop()) / (float) slideRange();
                if (slideOffset >= 0.99f) {
                    setStateInternal(PanelState.EXPANDED);
                } else if (slideOffset <= 0.01f) {
                    // HIDDEN is chosen only when the panel was moving and setPanelState had made
                    // it invisible; a visible panel at the bottom is COLLAPSED.
                    setStateInternal(state == PanelState.DRAGGING && slideableView.getVisibility() != View.VISIBLE
                            ? PanelState.HIDDEN : PanelState.COLLAPSED);
                } else {
                    setStateInternal(PanelState.ANCHORED);
                }
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            setStateInternal(PanelState.DRAGGING);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Slides started by smoothSlideTo never pass through onViewCaptured, so DRAGGING is
            // set on their first settling step.
            if (state != PanelState.DRAGGING && dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
                setStateInternal(PanelState.DRAGGING);
            }
            // Same conversion as on idle; listeners receive this offset on every movement step.
            slideOffset = slideRange() == 0 ? 0 : (panelTopFor(0) - top) / (float) slideRange();
            dispatchSlide();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any upward fling (negative y velocity) expands and any downward one collapses; with
            // zero velocity the nearer end wins, e.g. 0.6 expands and 0.5 collapses. A release
            // never settles at ANCHORED.
            float target = (yvel < 0 || (yvel == 0 && slideOffset > 0.5f)) ? 1 : 0;
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), panelTopFor(target));
            invalidate();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero range lets ViewDragHelper treat vertical movement over the panel as a
            // drag.
            return slideRange();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the top between the expanded top and the collapsed top, 0..864 in the example
            // above.
            return Math.min(Math.max(top, panelTopFor(1)), panelTopFor(0));
        }
    }
}
