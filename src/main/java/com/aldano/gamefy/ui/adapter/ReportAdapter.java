/*
 * Backs an AdapterView with a list of strings, one cell_report row each, and reports taps through
 * an optional OnReportItemClickListener. getView reuses rows through a ReportViewHolder stored as
 * the view tag. setItems swaps the list and asks the view to redraw.
 */
package com.aldano.gamefy.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldano.gamefy.R;

import java.util.List;

public class ReportAdapter extends BaseAdapter{

    private List<String> items;
    private OnReportItemClickListener itemClickListener;

    public ReportAdapter(List<String> items) {
        this.items = items;
    }

    public void setItemClickListener(OnReportItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(final int i) {
        return items == null ? 0 : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ReportViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the tag holds the
        // cached TextView.
        if (view == null) {
            holder = new ReportViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_report, null);
            holder.contentText = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(holder);

        }else {
            holder = (ReportViewHolder) view.getTag();
        }
        holder.contentText.setText(items.get(position));
        // The listener is replaced on every bind so a reused row reports its current position;
        // with no listener set, taps do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(items.get(position));
                    // Both callbacks fire on each tap, the text first and then the position.
                    itemClickListener.onPositionClick(position);
                }
            }
        });
        return view;
    }

    static class ReportViewHolder{
        TextView contentText;
    }

    public interface OnReportItemClickListener{
        void onItemClick(String subject);
        void onPositionClick(int position);
    }
}
