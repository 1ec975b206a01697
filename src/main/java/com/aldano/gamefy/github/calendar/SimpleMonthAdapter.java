/*
 * Turns the controller's year range into a fixed list of months: position p is month p % 12 of
 * year firstYear + p / 12. A single SelectedDays object is shared by every grid and handed to the
 * controller. Each tap updates it and rebinds all months, so the highlight follows the range
 * across month boundaries. Month views are built in code, not from a layout.
 */
package com.aldano.gamefy.github.calendar;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One grid per month for DayPickerView. The first tap picks the start of a range and the second its
 * end (the two are swapped if the end comes first); a third tap starts a new range. Days of the
 * picked range are highlighted.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthViewHolder> {

    /** A day; month is 0-based. */
    public static class CalendarDay implements Serializable, Comparable<CalendarDay> {
        public final int year;
        public final int month;
        public final int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public int compareTo(CalendarDay other) {
            // Orders by year, then month, then day, and only the sign matters: month 2 day 5
            // against month 2 day 9 of the same year gives -4, so the first is earlier.
            if (year != other.year) return year - other.year;
            if (month != other.month) return month - other.month;
            return day - other.day;
        }

        @Override
        public String toString() {
            // Month is stored 0-based, so month 0 prints as 1.
            return year + "-" + (month + 1) + "-" + day;
        }
    }

    /** The two ends of a picked range; the last is null until the second tap. */
    public static class SelectedDays<K> implements Serializable {
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }

    /**
     * Opaque ARGB color shown behind picked days.
     */
    private static final int SELECTED_COLOR = 0xFF7E57C2;

    private final Context context;
    private final DatePickerController controller;
    private final int firstYear;
    private final int monthCount;
    /**
     * One shared instance: the controller receives this same object, so later taps change what it
     * holds.
     */
    private final SelectedDays<CalendarDay> selectedDays = new SelectedDays<>();

    public SimpleMonthAdapter(Context context, DatePickerController controller) {
        this.context = context;
        this.controller = controller;
        this.firstYear = controller.getMinYear();
        // Twelve months per year, counting both end years: min Y and max Y+2 give 36. A max below
        // the min gives 0 months.
        this.monthCount = Math.max(0, (controller.getMaxYear() - firstYear + 1) * 12);
    }

    /** Position of the current month, or the last month when today lies past the range. */
    public int getCurrentMonthPosition() {
        Calendar now = Calendar.getInstance();
        // With firstYear Y and today in month 2 of year Y+1, this gives 12 + 2 = 14. Clamping
        // opens a day before the range at 0 and a day past it at the last month; with no months
        // the result is still 0.
        int position = (now.get(Calendar.YEAR) - firstYear) * 12 + now.get(Calendar.MONTH);
        return Math.max(0, Math.min(monthCount - 1, position));
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        layout.addView(title);
        GridLayout grid = new GridLayout(context);
        // Seven columns, one per weekday, starting with Sunday.
        grid.setColumnCount(7);
        layout.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MonthViewHolder(layout, title, grid);
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        // Position 14 maps to year firstYear + 1, month 2.
        final int year = firstYear + position / 12;
        final int month = position % 12;
        holder.title.setText(year + "年" + (month + 1) + "月");
        // Holders are recycled, so the previous month's cells are cleared first.
        holder.grid.removeAllViews();
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only year, month and day 1 are set.
        calendar.clear();
        calendar.set(year, month, 1);
        // Number of blank cells before day 1: 0 when the month starts on Sunday, 6 when it starts
        // on Saturday.
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Days in this month, from 28 to 31, following leap years.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Each cell is a seventh of the screen width and two thirds as tall as it is wide.
        int cellWidth = context.getResources().getDisplayMetrics().widthPixels / 7;
        for (int i = 0; i < offset + days; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = cellWidth;
            lp.height = cellWidth * 2 / 3;
            // Leading blank cells get no text, color or click listener.
            if (i >= offset) {
                final int day = i - offset + 1;
                final CalendarDay calendarDay = new CalendarDay(year, month, day);
                cell.setText(String.valueOf(day));
                boolean selected = isSelected(calendarDay);
                cell.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
                cell.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClick(calendarDay);
                    }
                });
            }
            holder.grid.addView(cell, lp);
        }
    }

    private boolean isSelected(CalendarDay day) {
        CalendarDay first = selectedDays.getFirst();
        CalendarDay last = selectedDays.getLast();
        if (first == null) return false;
        // With only a start, just that day is marked; with both ends, every day between them is
        // marked, both ends included.
        if (last == null) return first.compareTo(day) == 0;
        return first.compareTo(day) <= 0 && day.compareTo(last) <= 0;
    }

    private void onDayClick(CalendarDay day) {
        // With no start yet, or with a finished range, this tap begins a new range.
        if (selectedDays.getFirst() == null || selectedDays.getLast() != null) {
            selectedDays.setFirst(day);
            selectedDays.setLast(null);
            controller.onDayOfMonthSelected(day.year, day.month, day.day);
        } else {
            // An earlier second tap becomes the start: tapping day 10 and then day 5 gives 5 to
            // 10.
            if (day.compareTo(selectedDays.getFirst()) < 0) {
                selectedDays.setLast(selectedDays.getFirst());
                selectedDays.setFirst(day);
            } else {
                // Tapping the start day again gives a one-day range.
                selectedDays.setLast(day);
            }
            controller.onDateRangeSelected(selectedDays);
        }
        // Every month is rebound, because the range may span grids other than the tapped one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return monthCount;
    }

    /**
     * Keeps the title and grid so that binding needs no view lookups.
     */
    static class MonthViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final GridLayout grid;

        MonthViewHolder(View itemView, TextView title, GridLayout grid) {
            super(itemView);
            this.title = title;
            this.grid = grid;
        }
    }
}
