/*
 * Lists one TextView per car showing the owner's nickname, plus one extra cell at the end labelled
 * for grabbing a seat, so the count is the number of cars plus one.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.bean.LiveCar;

import java.util.List;

/**
 * 座驾位：每辆车显示车主昵称，最后一格为“抢座”
 */
public class CarListAdapter extends BaseAdapter {

    private final Context context;
    private final List<LiveCar> cars;
    private final int textColorRes;

    public CarListAdapter(Context context, List<LiveCar> cars, int textColorRes) {
        this.context = context;
        this.cars = cars;
        this.textColorRes = textColorRes;
    }

    @Override
    public int getCount() {
        return (cars == null ? 0 : cars.size()) + 1;
    }

    @Override
    public Object getItem(int position) {
        // The extra last position has no car, so it returns null.
        return position < cars.size() ? cars.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The padding is 8 dp converted to pixels; at density 2 that is 16 pixels on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(context.getResources().getColor(textColorRes));
        // Any position at or past the number of cars shows the seat-grab label.
        text.setText(cars != null && position < cars.size() ? cars.get(position).getNickname() : "抢座");
        return text;
    }
}
