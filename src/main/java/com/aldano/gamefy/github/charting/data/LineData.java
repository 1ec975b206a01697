/*
 * Wraps the list of data sets and caches the smallest and largest x and y over all of their
 * entries. notifyDataChanged runs in the constructor and must run again after entries change.
 */
package com.aldano.gamefy.github.charting.data;

import com.aldano.gamefy.github.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets of a LineChart and the range of their values.
 */
public class LineData {

    private final List<ILineDataSet> dataSets;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public LineData(List<ILineDataSet> dataSets) {
        // A null list becomes an empty one, so the loops never see null.
        this.dataSets = dataSets != null ? dataSets : new ArrayList<ILineDataSet>();
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        // An out-of-range index returns null instead of throwing.
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    /** Recomputes the value range after the values of a set changed. */
    public void notifyDataChanged() {
        // Starts from the opposite extremes so the first entry sets each bound.
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : dataSets) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        // xMin stays above xMax only when there are no entries; every bound then becomes 0.
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0;
        }
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
