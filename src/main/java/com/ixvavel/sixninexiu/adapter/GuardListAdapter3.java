/*
 * Builds one row per guard entry: a square avatar, loaded through NineShowApplication's image
 * loader, beside the nickname. The nickname is tinted pink when the entry's online flag is 1 and
 * dark gray otherwise. Rows are built in code rather than inflated. getView reuses any
 * LinearLayout passed back as convertView, so it relies on child 0 being the ImageView and child 1
 * the TextView.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GuardEntity;

import java.util.List;

/**
 * 守护列表：头像、昵称，在线的守护昵称高亮
 */
public class GuardListAdapter3 extends BaseAdapter {

    private final Context context;
    private final List<GuardEntity> guards;

    public GuardListAdapter3(Context context, List<GuardEntity> guards, LayoutInflater inflater) {
        this.context = context;
        this.guards = guards;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView still index the list directly.
        return guards == null ? 0 : guards.size();
    }

    @Override
    public Object getItem(int position) {
        return guards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 40dp converted to whole pixels: at density 2.0 the avatar is 80x80 px, and at 1.5 it
            // is 60x60.
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            row.addView(new TextView(context));
        }
        GuardEntity guard = guards.get(position);
        NineShowApplication.displayImage((ImageView) row.getChildAt(0), guard.getHeadimage());
        TextView name = (TextView) row.getChildAt(1);
        name.setText(guard.getNickname());
        // Both branches set a color, so a recycled row that was highlighted turns gray again when
        // its new entry is offline.
        name.setTextColor(guard.getOnline() == 1 ? Color.parseColor("#FF5A8C") : Color.DKGRAY);
        return row;
    }
}
