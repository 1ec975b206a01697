/*
 * Lists what a line chart reads from one data set: its label and entries, line and circle styling,
 * dash effects for normal and highlighted drawing, fill, value text size and legend form settings.
 */
package com.aldano.gamefy.github.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.aldano.gamefy.github.charting.data.Entry;

import java.util.List;

/**
 * What a LineChart reads from a data set.
 */
public interface ILineDataSet {

    String getLabel();

    List<Entry> getValues();

    int getColor();

    float getLineWidth();

    DashPathEffect getDashPathEffect();

    DashPathEffect getDashPathEffectHighlight();

    int getCircleColor();

    float getCircleRadius();

    boolean isDrawCircleHole();

    boolean isDrawIcons();

    boolean isDrawFilled();

    int getFillColor();

    float getValueTextSize();

    float getFormLineWidth();

    DashPathEffect getFormLineDashEffect();

    float getFormSize();
}
