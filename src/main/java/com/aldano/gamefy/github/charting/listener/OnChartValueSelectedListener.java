package com.aldano.gamefy.github.charting.listener;

import com.aldano.gamefy.github.charting.data.Entry;
import com.aldano.gamefy.github.charting.highlight.Highlight;

/**
 * Selection of a value by tapping a chart.
 */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
