/*
 * A horizontally scrolling title bar: a LinearLayout of titles sits over a full-size indicator
 * layer, both inside a HorizontalScrollView. setAdapter registers a data observer, so each
 * notifyDataSetChanged on that adapter rebuilds the titles and the indicator through init. Page
 * callbacks arriving from MagicIndicator drive the rest: onPageScrolled blends the leaving and
 * entering titles and scrolls to keep the current title centred, and onPageSelected records the
 * index and restyles every title. Each callback is also passed to the indicator when there is one.
 */
package com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 可横向滚动的标题栏，标题和指示器由 CommonNavigatorAdapter 提供
 */
public class CommonNavigator extends FrameLayout {

    private final HorizontalScrollView scrollView;
    private final LinearLayout titleContainer;
    private final FrameLayout indicatorContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    /**
     * Last selected page index; it survives adapter rebuilds and init resets it to 0 when it no
     * longer fits the new count.
     */
    private int currentIndex = 0;

    /**
     * Rebuilds everything on any change of the adapter it is registered with; it is registered
     * with only the current adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(context);
        indicatorContainer = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The indicator layer is added before the title row, so it is drawn beneath the titles.
        content.addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The content frame wraps the title row's width, so the scroll view can scroll when the
        // titles are wider than the navigator.
        scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Passing the same adapter again does nothing; to rebuild after a data change, call the
        // adapter's notifyDataSetChanged.
        if (this.adapter == adapter) return;
        // The old adapter is unregistered so its later notifications no longer rebuild this
        // navigator.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        init();
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * Rebuilds from scratch: it clears both layers, asks the adapter for count titles and one
     * indicator, then reapplies the selection. With a null adapter it stops after clearing and
     * leaves an empty bar.
     */
    private void init() {
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        indicator = null;
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            // A title that is not a View is skipped, so child i matches adapter index i only while
            // every title is a View.
            if (title instanceof View) {
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // A null indicator, the adapter's way of showing none, fails the instanceof check and is
        // not added; the page callbacks check for null.
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Example: index 5 selected and the adapter shrinks to 3 titles, so the selection falls
        // back to 0. With a count of 0, select finds no children.
        if (currentIndex >= count) currentIndex = 0;
        select(currentIndex);
    }

    /**
     * Returns null for an index out of range or a child that is not an IPagerTitleView, so callers
     * can safely ask for position + 1 on the last page.
     */
    private IPagerTitleView titleAt(int index) {
        if (index < 0 || index >= titleContainer.getChildCount()) return null;
        View child = titleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    /**
     * Sets the state of every title at once: the chosen one gets onEnter at 1 and then onSelected,
     * and the others get onLeave at 1 and then onDeselected. Titles that style on selection and
     * titles that blend during scrolling both end up correct.
     */
    private void select(int index) {
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = titleAt(i);
            if (title == null) continue;
            if (i == index) {
                title.onEnter(i, count, 1f, false);
                title.onSelected(i, count);
            } else {
                title.onLeave(i, count, 1f, false);
                title.onDeselected(i, count);
            }
        }
    }

    /**
     * positionOffset runs from 0 to 1 as the pager moves from position toward position + 1, and
     * the same fraction is the leave percent of the current title and the enter percent of the
     * next.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        int count = titleContainer.getChildCount();
        IPagerTitleView current = titleAt(position);
        IPagerTitleView next = titleAt(position + 1);
        if (current != null) current.onLeave(position, count, positionOffset, true);
        if (next != null) next.onEnter(position + 1, count, positionOffset, true);
        // getChildAt returns null for an index past the last child, so no scroll happens then.
        View child = titleContainer.getChildAt(position);
        if (child != null) {
            // Centres the current title and slides by the scrolled fraction of its width. Example:
            // left 300, width 100, offset 0.5 and a navigator width of 400 give 300 + 50 - 150 =
            // 200. Math.max stops a negative scroll for titles near the start.
            int target = child.getLeft() + (int) (child.getWidth() * positionOffset) - (getWidth() - child.getWidth()) / 2;
            scrollView.scrollTo(Math.max(0, target), 0);
        }
    }

    public void onPageSelected(int position) {
        // Stored so that a later adapter rebuild keeps this selection.
        currentIndex = position;
        if (indicator != null) indicator.onPageSelected(position);
        select(position);
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }
}
