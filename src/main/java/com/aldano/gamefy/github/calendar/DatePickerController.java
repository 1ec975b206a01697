package com.aldano.gamefy.github.calendar;

/**
 * Host of a DayPickerView: gives the range of years it shows and hears the picked days.
 */
public interface DatePickerController {

    int getMinYear();

    int getMaxYear();

    /** A first day was tapped; month is 0-based. */
    void onDayOfMonthSelected(int year, int month, int day);

    /** A second day was tapped, closing the range from the first. */
    void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
