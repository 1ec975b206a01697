/*
 * Drives page effects from scrolling. Each layout pass and scroll step computes centerValue for
 * every attached child and passes it to the transformChild hook for subclasses. Every scroll state
 * change reaches the listener through onScrollState. When the state turns idle, or after the first
 * layout with children, selectCenter reports the child nearest the centre via onPageSelected if
 * its adapter position differs from the last one. The spacing decoration is added on attach and
 * removed on detach.
 */
package com.aldano.gamefy.ui.widget.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LinearLayoutManager that treats its items as pages: items are spaced by the given spacing (a
 * negative one makes them overlap), each child gets a value for how close it is to the centre
 * (1 at the centre, 0 a page or more away), and when a scroll settles the page nearest the centre
 * is reported as selected.
 */
public class ViewPagerMatchLayoutManager extends LinearLayoutManager {

    /**
     * onPageScrollStateChanged receives the raw RecyclerView scroll states; onPageScrolled gets
     * whatever a subclass passes, such as ScaleLayoutMatchManager's centre value.
     */
    public interface PageChangeListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);

        void onPageScrolled(View view, float position);
    }

    protected final int spacing;
    protected boolean infinite;
    protected PageChangeListener pageChangeListener;
    /**
     * Last reported position; NO_POSITION until the first layout with children, and used to
     * suppress repeat reports of the same page.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private RecyclerView.ItemDecoration spacingDecoration;

    public ViewPagerMatchLayoutManager(Context context, int spacing) {
        super(context, HORIZONTAL, false);
        this.spacing = spacing;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        spacingDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {
                if (getOrientation() == HORIZONTAL) {
                    // Half the spacing on each side: spacing 16 leaves 16 pixels between
                    // neighbours, an odd 15 leaves 14, and a negative value makes them overlap.
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                } else {
                    outRect.top = spacing / 2;
                    outRect.bottom = spacing / 2;
                }
            }
        };
        view.addItemDecoration(spacingDecoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Dropping the reference lets the next attach create a new decoration instead of reusing a
        // removed one.
        if (spacingDecoration != null) {
            view.removeItemDecoration(spacingDecoration);
            spacingDecoration = null;
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transformChildren();
        // Later layouts keep the existing selection; only an idle scroll state moves it.
        if (selectedPosition == RecyclerView.NO_POSITION && getChildCount() > 0) {
            selectCenter();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        // Transforms run after super has moved the children, so values reflect the new offsets on
        // every scroll step.
        transformChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformChildren();
        return scrolled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // The state hook runs before selection, so the listener sees IDLE before onPageSelected
        // for the settled page.
        onScrollState(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            selectCenter();
        }
    }

    protected void onScrollState(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /** 1 for a child centred in the list, falling to 0 at a page's distance. */
    protected float centerValue(View child) {
        boolean horizontal = getOrientation() == HORIZONTAL;
        float center = horizontal ? getWidth() / 2f : getHeight() / 2f;
        float childCenter = horizontal ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
        float size = horizontal ? getDecoratedMeasuredWidth(child) : getDecoratedMeasuredHeight(child);
        if (size <= 0) {
            return 0;
        }
        // In a vertical list 800 high the centre is 400; a 200-high child from 350 to 550 sits 50
        // off, giving 1 - 50/200 = 0.75. An unmeasured child of size 0 gets 0 instead of a
        // division by zero.
        return 1 - Math.min(1f, Math.abs(childCenter - center) / size);
    }

    protected void transformChild(View child, float value) {
    }

    private void transformChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            transformChild(child, centerValue(child));
        }
    }

    private void selectCenter() {
        View best = null;
        // Below any possible value, so even a child scoring 0 is chosen; ties keep the earlier
        // child.
        float bestValue = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float v = centerValue(child);
            if (v > bestValue) {
                bestValue = v;
                best = child;
            }
        }
        if (best == null) {
            return;
        }
        int position = getPosition(best);
        if (position != selectedPosition) {
            int old = selectedPosition;
            selectedPosition = position;
            onSelectionChanged(old, position);
        }
    }

    protected void onSelectionChanged(int oldPosition, int newPosition) {
        // Only the new position is reported; the previous page gets no release callback.
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(newPosition);
        }
    }
}
