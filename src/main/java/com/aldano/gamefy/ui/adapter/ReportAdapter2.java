/*
 * Supplies a ListView-style list of report reasons from a string array. Row views are reused
 * through a holder stored in each view's tag. A tapped reason is reported to an optional listener
 * as both its text and its index.
 */
package com.aldano.gamefy.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldano.gamefy.R;

public class ReportAdapter2 extends BaseAdapter {
    private String[] items;
    private OnReportListener listener;

    public ReportAdapter2(String[] items) {
        this.items = items;
    }

    public void setOnReportListener(OnReportListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        // With no array, this returns the boxed Integer 0 rather than a string.
        return items == null ? 0 : items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReportViewHolder holder;
        // A new row is inflated only when no recycled view is given; otherwise the holder stored
        // in its tag is reused.
        if (convertView == null) {
            holder = new ReportViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_report, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ReportViewHolder) convertView.getTag();
        }
        holder.textView.setText(items[position]);
        // The listener is read at tap time, so a listener set after the rows are built still
        // receives taps. The text is reported before the index.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReportText(items[position]);
                    listener.onReportIndex(position);
                }
            }
        });
        return convertView;
    }

    static class ReportViewHolder {
        TextView textView;
    }

    public interface OnReportListener {
        void onReportText(String text);

        void onReportIndex(int index);
    }
}
