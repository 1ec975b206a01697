/*
 * Shows a list of plain names as padded TextViews, one per entry; a null list counts as empty.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 省份或城市名的列表
 */
public class CityAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> names;

    public CityAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is not a TextView is replaced with a new one.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // This is 14 dp in pixels: at density 3 that is 42 pixels of padding.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(names.get(position));
        return text;
    }
}
