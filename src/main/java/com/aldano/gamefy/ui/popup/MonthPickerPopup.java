/*
 * Offers a dropdown list of the current month and the five months before it, and reports the
 * picked month to the listener passed to the constructor. buildMonthList computes year-month
 * strings from the device calendar. setupList shows each string in a readable form, and on a tap
 * it passes the raw string back and closes the popup. The list is built once at construction, so a
 * popup kept across a month boundary keeps showing the older range.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.R;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthPickerPopup extends PopupWindow {
    private ListView listView;

    public MonthPickerPopup(Context context, MonthSelectListener listener) {
        super(context);
        final View contentView = View.inflate(context, R.layout.popup_anchor_gift_time, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setupList(context, contentView, buildMonthList(), listener);
    }

    private void setupList(Context context, View contentView, ArrayList<String> months,
                           MonthSelectListener listener) {
        listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setDivider(null);
        listView.setCacheColorHint(0);
        listView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return months.size();
            }

            @Override
            public Object getItem(int position) {
                // This returns the position, not the month string; read values from months
                // directly.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(
                            context, R.layout.item_source, null);
                }
                TextView source = (TextView) convertView.findViewById(R.id.source);
                // Converts the stored form for display by replacing the hyphen with the year
                // character and appending the month character, so Y-03 becomes Y年03月.
                source.setText(months.get(position).replace("-", "年") + "月");
                return convertView;
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives the unformatted year-month string, not the displayed text.
                listener.onMonthSelected(months.get(position));
                MonthPickerPopup.this.dismiss();
            }
        });
    }

    private ArrayList<String> buildMonthList() {
        ArrayList<String> months = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so month - i + 1 is the one-based month i steps back. When
        // a step goes before January, adding 13 wraps to December of the previous year instead.
        // Example with MONTH = 1 (February) in year Y gives Y-02, Y-01, (Y-1)-12, (Y-1)-11,
        // (Y-1)-10 and (Y-1)-09. Months below 10 get a leading zero, so every month part has two
        // digits.
        int month = calendar.get(Calendar.MONTH);
        for (int i = 0; i < 6; i++) {
            if (month - i >= 0) {
                if (month - i + 1 >= 10) {
                    months.add(year + "-" + (month - i + 1));
                } else {
                    months.add(year + "-0" + (month - i + 1));
                }
            } else {
                if (month - i + 13 >= 10) {
                    months.add((year - 1) + "-" + (month - i + 13));
                } else {
                    months.add((year - 1) + "-0" + (month - i + 13));
                }
            }
        }
        return months;
    }

    public interface MonthSelectListener {
        void onMonthSelected(String month);
    }

}
