/*
 * Horizontal list: a LinearLayout inside a HorizontalScrollView holds one adapter view per item.
 * rebuild runs on setAdapter and on every data change, reusing the child at each index as
 * convertView. An outer ViewPager can be set so drags here are not taken by it, and canScroll can
 * block scrolling.
 */
package com.ixvavel.sixninexiu.lib.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的条目排成一行，数据变化时重建
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * Wraps its content width so the row can grow past the screen and scroll.
     */
    private final LinearLayout container;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private boolean canScroll = true;
    private ViewPager outViewPager;

    /**
     * Change and invalidation both rebuild the whole row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unhooked so its changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A null adapter gives a count of 0, so every child is removed.
        rebuild();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /** 外层的 ViewPager：本列表横向滑动时它不拦截 */
    public void setOutViewPager(ViewPager viewPager) {
        outViewPager = viewPager;
    }

    private void rebuild() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child at the same index is passed as convertView; e.g. with 3 children, item 3
            // gets none.
            View old = i < container.getChildCount() ? container.getChildAt(i) : null;
            View child = adapter.getView(i, old, container);
            final int position = i;
            // Listeners are reset each rebuild so each child reports its current position.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The AdapterView argument is null, so click listeners must not use it.
                        itemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
            // A returned convertView stays in place; a new view replaces the old one at the same
            // index.
            if (old != child) {
                if (old != null) {
                    container.removeViewAt(i);
                }
                container.addView(child, i);
            }
        }
        // Removes leftover children from the end; e.g. going from 5 items to 3 removes indexes 4
        // and 3.
        while (container.getChildCount() > count) {
            container.removeViewAt(container.getChildCount() - 1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (outViewPager != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On touch down, asks the outer pager and its parents not to intercept, so horizontal
            // drags scroll this list.
            outViewPager.requestDisallowInterceptTouchEvent(true);
        }
        // With canScroll false no touch is intercepted, so child clicks still work.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Hands interception back to the outer pager when the gesture ends.
        if (outViewPager != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            outViewPager.requestDisallowInterceptTouchEvent(false);
        }
        // With canScroll false the event is not consumed, so no scrolling happens.
        return canScroll && super.onTouchEvent(ev);
    }
}
