package com.aldano.gamefy.github.calendar;

import android.support.v7.widget.RecyclerView;

public class DayPickerView extends RecyclerView {
}
