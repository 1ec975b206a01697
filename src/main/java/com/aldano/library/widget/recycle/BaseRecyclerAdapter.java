/*
 * Holds a list of items and passes each bound row its item through the subclass's three-argument
 * onBindViewHolder. Row clicks are routed to an OnItemClickListener. A null list is replaced with
 * an empty one both at construction and in setmDataList, so getItemCount and getItem never work on
 * null. The list is kept by reference, so outside edits to it show through once notify is called.
 */
package com.aldano.library.widget.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>RecyclerView 适配器基类：持有数据列表，绑定时把条目交给 onBindViewHolder(holder, position, item)，
 * 并把条目点击转给 OnItemClickListener（position 是数据列表中的位置，不含 WrapRecyclerView 的头部）</p>
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseRecyclerAdapter.BaseRecyclerViewHolder> extends RecyclerView.Adapter<VH> {

    private List<T> dataList;

    protected OnItemClickListener mListener;

    public BaseRecyclerAdapter(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * 换成新的数据列表并刷新
     */
    public void setmDataList(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        final int boundAdapterPosition = holder.getAdapterPosition();
        // offset is how far the holder's position in the RecyclerView's own adapter lies from this
        // adapter's position. It is 2 when a wrapping adapter puts two headers first (holder at 5,
        // data at 3). It falls back to 0 when the holder has no position yet.
        final int offset = boundAdapterPosition == RecyclerView.NO_POSITION ? 0 : boundAdapterPosition - position;
        if (mListener != null) {
            // The click listener is attached only if one was set before binding; rows bound
            // earlier get none.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (mListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        // Subtracting the offset at click time gives the current data position
                        // even if rows moved since binding.
                        int current = adapterPosition - offset;
                        mListener.onItemClick(v, current, getItemId(current));
                    }
                }
            });
        }
        // Binding past the end of the list passes a null item instead of throwing.
        onBindViewHolder(holder, position, position < dataList.size() ? dataList.get(position) : null);
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // The default implementation calls the two-argument onBindViewHolder and ignores payloads.
        super.onBindViewHolder(holder, position, payloads);
    }

    public abstract void onBindViewHolder(VH holder, int position, T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, long itemId);
    }

    public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

        public BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The return type is inferred from the caller's target, so a mismatched view type fails
         * with ClassCastException at the call site.
         */
        public <V extends View> V findView(int id) {
            return itemView.findViewById(id);
        }
    }
}
