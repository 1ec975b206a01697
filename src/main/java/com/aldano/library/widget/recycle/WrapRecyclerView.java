/*
 * Wraps any adapter given to setAdapter in a WrapAdapter. The WrapAdapter shows header views
 * first, then the inner items, then footer views; when the inner adapter is empty and an empty
 * view is set, one empty row replaces the items. Inner positions are shifted by the header count
 * both ways: binding subtracts it and forwarded change notices add it. Header, footer and empty
 * views live in fields of this RecyclerView and are placed at bind time into plain FrameLayout
 * rows, which grid and staggered layouts give the full width. The wrapper's observer on the inner
 * adapter is removed on detach or adapter change and added again on attach.
 */
package com.aldano.library.widget.recycle;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aldano.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>可添加头部与尾部的 RecyclerView。setAdapter 时把适配器包进带头尾的适配器，
 * 内层适配器看到的位置不含头部</p>
 */
public class WrapRecyclerView extends RecyclerView {

    /** 头部的 viewType */
    public static final int TYPE_HEADER = -1;
    /** 尾部的 viewType */
    public static final int TYPE_FOOTER = -2;
    /** 空数据 View 的 viewType */
    public static final int TYPE_EMPTY = -3;

    /**
     * List order is display order. The wrapper reads these lists live, so every change must be
     * followed by notifyWrapChanged.
     */
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footViews = new ArrayList<>();
    private View emptyView;
    private WrapAdapter wrapAdapter;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old wrapper stops listening to its inner adapter before it is replaced.
        if (wrapAdapter != null) {
            wrapAdapter.observe(false);
        }
        // A new wrapper registers on the inner adapter in its constructor and starts out
        // observing.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (wrapAdapter != null) {
            // observe(true) does nothing when already registered, so an attach right after
            // setAdapter does not register twice.
            wrapAdapter.observe(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (wrapAdapter != null) {
            wrapAdapter.observe(false);
        }
    }

    /**
     * 包着头尾的适配器（RecyclerView 实际使用的适配器）
     */
    public Adapter getWarpAdapter() {
        return wrapAdapter;
    }

    /**
     * 内层适配器没有数据时，在头部之后显示这个 View
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyWrapChanged();
    }

    public void addHeaderView(View view) {
        // Null and views already present are ignored; headers appear in the order added.
        if (view == null || headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        notifyWrapChanged();
    }

    /**
     * 移除最后添加的头部
     */
    public void removeHeaderView() {
        if (!headerViews.isEmpty()) {
            headerViews.remove(headerViews.size() - 1);
            notifyWrapChanged();
        }
    }

    public void removeHeaderView(View view) {
        // List.remove uses equals, so only a view that is in the list triggers a refresh.
        if (headerViews.remove(view)) {
            notifyWrapChanged();
        }
    }

    /**
     * 添加尾部。加载更多的尾部（tag R.id.ls_load_more_footer）始终排在最后
     */
    public void addFootView(View view) {
        if (view == null || footViews.contains(view)) {
            return;
        }
        int index = footViews.size();
        if (!isLoadMoreFooter(view)) {
            // Ordinary footers go in before the load-more footers at the end: with [A, L] where L
            // is load-more, adding B gives [A, B, L]. A load-more footer itself is appended at the
            // very end.
            while (index > 0 && isLoadMoreFooter(footViews.get(index - 1))) {
                index--;
            }
        }
        footViews.add(index, view);
        notifyWrapChanged();
    }

    private static boolean isLoadMoreFooter(View view) {
        // Any non-null value under that tag key marks a view as the load-more footer.
        return view.getTag(R.id.ls_load_more_footer) != null;
    }

    /**
     * 移除 addFootView 加的尾部，加载更多的尾部保留
     */
    public void removeFootView() {
        boolean changed = false;
        // Walks backwards so removing by index does not skip the next element.
        for (int i = footViews.size() - 1; i >= 0; i--) {
            if (!isLoadMoreFooter(footViews.get(i))) {
                footViews.remove(i);
                changed = true;
            }
        }
        if (changed) {
            notifyWrapChanged();
        }
    }

    private void notifyWrapChanged() {
        if (wrapAdapter != null) {
            // Every header, footer or empty-view change redraws the whole list, since all rows
            // after the change shift position.
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // The manager's current lookup is captured here. A lookup set on the GridLayoutManager
            // after this call replaces the wrapper, and fixed rows lose full width.
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers, footers and the empty row take every span, for example 3 of 3 in a
                    // three-column grid.
                    if (wrapAdapter != null && wrapAdapter.isHeaderOrFooter(position)) {
                        return grid.getSpanCount();
                    }
                    // Other rows get 1 under the default lookup; otherwise the captured lookup is
                    // asked with the wrapper position, headers included.
                    return lookup == null || lookup instanceof GridLayoutManager.DefaultSpanSizeLookup
                            ? 1 : lookup.getSpanSize(position);
                }
            });
        }
    }

    /**
     * Holder for header, footer and empty rows. Its class is how the wrapper tells fixed rows from
     * inner rows in bind and lifecycle callbacks.
     */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter inner;
        private final AdapterDataObserver observer;
        /**
         * Starts true because the constructor registers the observer.
         */
        private boolean observing = true;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // setHasStableIds throws once the adapter has observers, so it is set here, before
            // RecyclerView registers on this wrapper.
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Inner positions shift by the current header count: an inner change at 0 with
                    // two headers becomes wrapper position 2.
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    // When the inner count equals the inserted count, the inner adapter has just
                    // gone from empty to non-empty and any empty row must go, so the whole list is
                    // refreshed. Otherwise the insert is forwarded, shifted by the header count.
                    if (showEmpty() || inner.getItemCount() == itemCount) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
                    }
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    // Dropping to zero items may bring in the empty row, so the whole list is
                    // redrawn.
                    if (inner.getItemCount() == 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
                    }
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Moves are not forwarded as moves; the whole list is refreshed instead.
                    notifyDataSetChanged();
                }
            });
        }

        private boolean showEmpty() {
            // Read live: the empty row exists only while an empty view is set and the inner count
            // is 0.
            return emptyView != null && inner.getItemCount() == 0;
        }

        void observe(boolean on) {
            if (on == observing) {
                return;
            }
            observing = on;
            if (on) {
                inner.registerAdapterDataObserver(observer);
                // Changes to the inner adapter made while not observing were missed, so
                // registering again refreshes the whole list.
                notifyDataSetChanged();
            } else {
                inner.unregisterAdapterDataObserver(observer);
            }
        }

        /** 内层条目（或空数据 View）占的位置数 */
        private int middleCount() {
            return showEmpty() ? 1 : inner.getItemCount();
        }

        boolean isHeaderOrFooter(int position) {
            int type = getItemViewType(position);
            return type == TYPE_HEADER || type == TYPE_FOOTER || type == TYPE_EMPTY;
        }

        @Override
        public int getItemCount() {
            // For example, 2 headers, an empty inner adapter with an empty view, and 1 footer give
            // 2 + 1 + 1 = 4 rows.
            return headerViews.size() + middleCount() + footViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            int headers = headerViews.size();
            if (position < headers) {
                return TYPE_HEADER;
            }
            if (position < headers + middleCount()) {
                // Inner view types pass through unchanged, so they must not use -1, -2 or -3,
                // which are reserved for the fixed rows.
                return showEmpty() ? TYPE_EMPTY : inner.getItemViewType(position - headers);
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int headers = headerViews.size();
            // Fixed rows report NO_ID; inner rows take the inner adapter's id at the unshifted
            // position.
            if (!showEmpty() && position >= headers && position < headers + inner.getItemCount()) {
                return inner.getItemId(position - headers);
            }
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Fixed rows get an empty full-width FrameLayout. The actual view is put in at bind,
            // so one holder can show different fixed views as it is reused.
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER || viewType == TYPE_EMPTY) {
                FrameLayout container = new FrameLayout(parent.getContext());
                container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new FixedViewHolder(container);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        /** 把头部/尾部/空数据 View 放进容器 */
        private void bindFixed(ViewHolder holder, int position) {
            int headers = headerViews.size();
            View view;
            // Position maps back to its source list: with 2 headers and 3 inner items, position 6
            // is footer 6 - 2 - 3 = 1.
            if (position < headers) {
                view = headerViews.get(position);
            } else if (position < headers + middleCount()) {
                view = emptyView;
            } else {
                view = footViews.get(position - headers - middleCount());
            }
            FrameLayout container = (FrameLayout) holder.itemView;
            // A view can have only one parent, so it is taken out of any earlier container. The
            // container is cleared first so it holds exactly one view.
            if (view.getParent() != container) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.removeAllViews();
                ViewGroup.LayoutParams vlp = view.getLayoutParams();
                // Only the view's own height is kept; its width is forced to match the container.
                int height = vlp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : vlp.height;
                container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            // In a staggered grid the row is made full span, using the layout params the manager
            // set on the container.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof FixedViewHolder) {
                bindFixed(holder, position);
                return;
            }
            // The inner adapter gets the position without headers.
            inner.onBindViewHolder(holder, position - headerViews.size());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (holder instanceof FixedViewHolder) {
                bindFixed(holder, position);
                return;
            }
            inner.onBindViewHolder(holder, position - headerViews.size(), payloads);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            // Lifecycle callbacks for fixed rows are not passed on, since the inner adapter never
            // created those holders.
            if (!(holder instanceof FixedViewHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }
    }
}
