/*
 * Shows draw history as rows: the entry's time text, then two icons picked from the constructor's
 * drawable array by the outer and inner ids. Rows are LinearLayouts built in code. getView
 * recycles them and relies on child 0 being the TextView and children 1 and 2 the ImageViews.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.bean.ZodiacHistoryItem;

import java.util.List;

/**
 * 十二生肖开奖记录：时间、外圈与内圈的生肖图
 */
public class ZodiacHistoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<ZodiacHistoryItem> items;
    /**
     * Resource ids indexed from 1: id n maps to images[n - 1].
     */
    private final int[] images;

    public ZodiacHistoryAdapter(Context context, List<ZodiacHistoryItem> items, LayoutInflater inflater, int[] images) {
        this.context = context;
        this.items = items;
        this.images = images;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int imageFor(int id) {
        // With a 12-entry array, id 5 reads images[4], while ids 0 or 13 fall outside
        // 1..images.length and yield 0.
        return id >= 1 && id <= images.length ? images[id - 1] : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 28dp in whole pixels, for example 56 px at density 2.0.
            int size = (int) (28 * context.getResources().getDisplayMetrics().density);
            // Width 0 with weight 1 lets the time text take whatever width the two fixed-size
            // icons leave.
            row.addView(new TextView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
        }
        ZodiacHistoryItem item = items.get(position);
        ((TextView) row.getChildAt(0)).setText(item.getTime());
        ((ImageView) row.getChildAt(1)).setImageResource(imageFor(item.getOuter_id()));
        ((ImageView) row.getChildAt(2)).setImageResource(imageFor(item.getInner_id()));
        return row;
    }
}
