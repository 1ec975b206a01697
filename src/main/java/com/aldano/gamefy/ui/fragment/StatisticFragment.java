/*
 * Draws one line of 45 random points on a LineChart and logs the chart's gesture and selection
 * callbacks. onCreateView does the setup only once: it turns off dragging, scaling and pinch zoom,
 * adds a marker view, dashes the grids, fixes the left axis to -50 through 200 and hides the right
 * axis. It then calls generateData to fill the chart and animates it along X over 2500 ms. The
 * fragment registers itself as both gesture and selection listener; onChartGestureEnd clears
 * highlights, and the other callbacks only write to the log.
 */
package com.aldano.gamefy.ui.fragment;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gamefy.R;
import com.aldano.gamefy.github.charting.charts.LineChart;
import com.aldano.gamefy.github.charting.highlight.Highlight;
import com.aldano.gamefy.github.charting.components.Legend;
import com.aldano.gamefy.github.charting.components.LimitLine;
import com.aldano.gamefy.github.charting.components.MarkerView;
import com.aldano.gamefy.github.charting.components.XAxis;
import com.aldano.gamefy.github.charting.components.YAxis;
import com.aldano.gamefy.github.charting.data.Entry;
import com.aldano.gamefy.github.charting.data.LineData;
import com.aldano.gamefy.github.charting.data.LineDataSet;
import com.aldano.gamefy.github.charting.interfaces.datasets.ILineDataSet;
import com.aldano.gamefy.github.charting.utils.Utils;
import com.aldano.gamefy.github.charting.listener.ChartTouchListener;
import com.aldano.gamefy.github.charting.listener.OnChartGestureListener;
import com.aldano.gamefy.github.charting.listener.OnChartValueSelectedListener;
import com.aldano.library.base.BaseFragment;

import java.util.ArrayList;

public class StatisticFragment extends BaseFragment implements OnChartGestureListener, OnChartValueSelectedListener {
    /**
     * Assigned in onCreateView before the listeners are set, so every callback below can read it.
     */
    private LineChart chart;
    private View rootView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so chart setup and data generation happen only on the first
        // call.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_statistic, null);
            chart= (LineChart) rootView.findViewById(R.id.lineChart);
            chart.setOnChartGestureListener(this);
            chart.setOnChartValueSelectedListener(this);
            chart.setDrawGridBackground(false);
            // no description text
            chart.getDescription().setEnabled(false);
            // enable touch gestures
            chart.setTouchEnabled(true);
            // Touch stays on for taps and highlighting, while dragging and scaling are turned off.
            chart.setDragEnabled(false);
            chart.setScaleEnabled(false);
            // if disabled, scaling can be done on x- and y-axis separately
            chart.setPinchZoom(false);

            // The marker view from custom_marker_view is shown for a highlighted value.
            MarkerView mv = new MarkerView(getContext(), R.layout.custom_marker_view);
            mv.setChartView(chart); // For bounds control
            chart.setMarker(mv); // Set the marker to the chart

            LimitLine ll = new LimitLine(10f, "Index 10");
            ll.setLineWidth(4f);
            ll.enableDashedLine(10f, 10f, 0f);
            ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            ll.setTextSize(10f);

            XAxis xAxis = chart.getXAxis();
            xAxis.enableGridDashedLine(10f, 10f, 0f);

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.removeAllLimitLines();
            // Fixed range from -50 to 200. Generated values fall in [3, 103), so they always sit
            // inside it.
            leftAxis.setAxisMaximum(200f);
            leftAxis.setAxisMinimum(-50f);
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setDrawZeroLine(false);
            // Limit lines on this axis are drawn under the data line.
            leftAxis.setDrawLimitLinesBehindData(true);;

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(false);

            // 45 points with x from 0 to 44 and y from Math.random() times 100 plus 3.
            generateData(45, 100);
            // Runs after the data is set, so the new line is drawn from left to right over 2500
            // ms.
            chart.animateX(2500);

            // get the legend
            Legend l = chart.getLegend();
            l.setForm(Legend.LegendForm.LINE);
        }

        return rootView;
    }

    /**
     * Builds count entries at x = i, each with y = random * range + 3. For count 45 and range 100,
     * y lies in [3, 103). If the chart already has a dataset, only the values of dataset 0 are
     * replaced and both the data and the chart are notified. Otherwise a new styled dataset is
     * created and set as the chart's data.
     */
    private void generateData(int count, float range) {
        ArrayList<Entry> values = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {

            float val = (float) (Math.random() * range) + 3;
            // Each entry carries a drawable icon, but setDrawIcons(false) below keeps icons from
            // being drawn; getResources needs the fragment to be attached.
            values.add(new Entry(i, val, getResources().getDrawable(R.drawable.img_start_liang)));
        }

        LineDataSet d;
        LineData data;
        // CREATE DATASET
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            // The cast assumes dataset 0 is a LineDataSet, which holds when it was created by the
            // else branch.
            d = (LineDataSet) chart.getData().getDataSetByIndex(0);
            d.setValues(values);
            // The data object recomputes its bounds first, then the chart re-reads them, so axes
            // and drawing match the new values.
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            d = new LineDataSet(values, "DataSet 1");
            d.setDrawIcons(false);
            d.enableDashedLine(10f, 5f, 0f);
            d.enableDashedHighlightLine(10f, 5f, 0f);
            d.setColor(Color.BLACK);
            d.setCircleColor(Color.BLACK);
            d.setLineWidth(1f);
            d.setCircleRadius(3f);
            d.setDrawCircleHole(false);
            d.setValueTextSize(9f);

            // Fills the area under the line with the fill color set below.
            d.setDrawFilled(true);
            d.setFormLineWidth(1f);
            // The legend entry uses the same 10-on, 5-off dash as the line.
            d.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            d.setFormSize(15f);
            // both branches apply the same color
            if (Utils.getSDKInt() >= 18) {
                d.setFillColor(Color.BLACK);
            } else {
                d.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
            sets.add(d);

            // create a data object with the datasets
            data = new LineData(sets);

            // set data
            chart.setData(data);
        }

    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture
            lastPerformedGesture) {
        Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

        // un-highlight values after the gesture is finished and no single-tap
        if(lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
        chart.highlightValues((Highlight[]) null);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        Log.i("LongPress", "Chart longpressed.");
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        Log.i("DoubleTap", "Chart double-tapped.");
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        Log.i("SingleTap", "Chart single-tapped.");
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.i("Entry selected", e.toString());
        // Logs the visible x range next to the full x and y extents of the data.
        Log.i("LOWHIGH", "low: " + chart.getLowestVisibleX() + ", high: " + chart.getHighestVisibleX());
        Log.i("MIN MAX", "xmin: " + chart.getXChartMin() + ", xmax: " + chart.getXChartMax()
                + ", ymin: " + chart.getYChartMin() + ", ymax: " + chart.getYChartMax());
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }
}
