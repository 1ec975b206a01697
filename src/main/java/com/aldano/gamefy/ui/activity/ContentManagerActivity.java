/*
 * Combines a single-day and date-range calendar picker with a demo line chart of random values.
 * initView wires both widgets to this activity as their listener, then styles the chart's axes,
 * limit lines and marker. It fills the chart through setData and starts an X-axis animation. Chart
 * gestures, value selections and calendar picks are only logged; nothing here feeds calendar
 * choices into the chart.
 */
package com.aldano.gamefy.ui.activity;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.aldano.gamefy.R;
import com.aldano.gamefy.github.calendar.DatePickerController;
import com.aldano.gamefy.github.calendar.DayPickerView;
import com.aldano.gamefy.github.calendar.SimpleMonthAdapter;
import com.aldano.gamefy.github.charting.charts.LineChart;
import com.aldano.gamefy.github.charting.components.Legend;
import com.aldano.gamefy.github.charting.components.LimitLine;
import com.aldano.gamefy.github.charting.components.MarkerView;
import com.aldano.gamefy.github.charting.components.YAxis;
import com.aldano.gamefy.github.charting.data.Entry;
import com.aldano.gamefy.github.charting.data.LineData;
import com.aldano.gamefy.github.charting.data.LineDataSet;
import com.aldano.gamefy.github.charting.highlight.Highlight;
import com.aldano.gamefy.github.charting.interfaces.datasets.ILineDataSet;
import com.aldano.gamefy.github.charting.listener.ChartTouchListener;
import com.aldano.gamefy.github.charting.listener.OnChartGestureListener;
import com.aldano.gamefy.github.charting.listener.OnChartValueSelectedListener;
import com.aldano.gamefy.github.charting.utils.Utils;
import com.aldano.library.base.BaseActivity;

import java.util.ArrayList;

/**
 * Acts as the controller for the calendar and as the gesture and selection listener for the chart,
 * so all callbacks arrive in this one class.
 */
public class ContentManagerActivity extends BaseActivity implements DatePickerController,
        OnChartGestureListener, OnChartValueSelectedListener {

    private DayPickerView pickerView;
    private LineChart mChart;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_content_manager;
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        pickerView = findViewById(R.id.pick_view);
        // The picker asks this controller for its year bounds and reports single days and ranges
        // back to it.
        pickerView.setController(this);

        mChart = (LineChart) findViewById(R.id.lineChart);
        mChart.setOnChartGestureListener(this);
        mChart.setOnChartValueSelectedListener(this);

        // no description text
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        // Marker popup inflated from custom_marker_view and shown for a highlighted value.
        MarkerView mv = new MarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        // x-axis limit line
        LimitLine llXAxis = new LimitLine(10f, "Index 10");
        llXAxis.setLineWidth(4f);
        llXAxis.enableDashedLine(10f, 10f, 0f);
        llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        llXAxis.setTextSize(10f);

        // Dashed vertical grid: segments of 10 on and 10 off, with no phase offset.
        mChart.getXAxis().enableGridDashedLine(10f, 10f, 0f);

        // Horizontal reference lines at 150 and -30 on the left axis. Both sit inside the fixed
        // -50 to 200 range set below, so they stay on screen.
        LimitLine ll1 = new LimitLine(150f, "Upper Limit");
        ll1.setLineWidth(4f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll1.setTextSize(10f);

        LimitLine ll2 = new LimitLine(-30f, "Lower Limit");
        ll2.setLineWidth(4f);
        ll2.enableDashedLine(10f, 10f, 0f);
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll2.setTextSize(10f);

        YAxis leftAxis = mChart.getAxisLeft();
        // Clearing first means only ll1 and ll2 remain on the axis, even if this setup runs again.
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(ll1);
        leftAxis.addLimitLine(ll2);
        // Fixed bounds keep the axis from rescaling to the data. The generated values fall between
        // 3 and 103, well inside -50 to 200.
        leftAxis.setAxisMaximum(200f);
        leftAxis.setAxisMinimum(-50f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        // Limit lines are drawn beneath the data line rather than over it.
        leftAxis.setDrawLimitLinesBehindData(true);

        YAxis rightAxis = mChart.getAxisRight();
        // Only the left axis carries labels and limit lines.
        rightAxis.setEnabled(false);

        // add data
        setData(45, 100f);

        // Reveals the line from left to right over 2500 ms.
        mChart.animateX(2500);

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);


    }

    @Override
    public void initData() {

    }

    /**
     * Builds count points with x equal to the loop index and y drawn at random from [3, range +
     * 3). With count 45 and range 100, that gives x from 0 to 44 and y between 3 and just under
     * 103.
     */
    private void setData(int count, float range) {

        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            float val = (float) (Math.random() * range) + 3;
            // Each entry carries a drawable icon; setDrawIcons(false) below keeps these icons from
            // being drawn.
            values.add(new Entry(i, val, getResources().getDrawable(R.drawable.img_start_liang)));
        }

        LineDataSet set1;

        // If the chart already holds a data set, its first set takes the new values in place, and
        // both the data and the chart are told to recompute. Otherwise a styled set is built and
        // wrapped in a fresh LineData.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "DataSet 1");

            set1.setDrawIcons(false);
            // Dashed line of 10 on and 5 off; the highlight line and the legend form use the same
            // pattern.
            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            // Fills the area under the line.
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15f);

            if (Utils.getSDKInt() >= 18) {
                set1.setFillColor(Color.BLACK);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            mChart.setData(data);
        }
    }


    /**
     * The gesture callbacks only log position, scale, translation or velocity; only the end
     * handler changes chart state.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // After a drag, pinch or fling the highlight is cleared. After a single tap it stays, so a
        // tapped value keeps its marker.
        Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

        // un-highlight values after the gesture is finished and no single-tap
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
            mChart.highlightValues((Highlight[]) null);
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
        // Logs the visible x window and the full data extents, which helps when checking zoom and
        // pan.
        Log.i("LOWHIGH", "low: " + mChart.getLowestVisibleX() + ", high: " + mChart.getHighestVisibleX());
        Log.i("MIN MAX", "xmin: " + mChart.getXChartMin() + ", xmax: " + mChart.getXChartMax() + ", ymin: " + mChart.getYChartMin() + ", ymax: " + mChart.getYChartMax());
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    /**
     * 年历展示最小值
     */
    @Override
    public int getMinYear() {
        // Together with getMaxYear, this limits the calendar to the years 2010 through 2020.
        return 2010;
    }

    /**
     * 年历展示最大值
     */
    @Override
    public int getMaxYear() {
        return 2020;
    }

    /**
     * 日期选择
     * @param year year
     * @param month month
     * @param day day
     */
    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        // The selected day is only logged.
        Log.e("Day Selected", day + " / " + month + " / " + year);

    }

    /**
     * 日期区间选择
     */
    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        // The first and last days of the range are logged; the chart is not updated.
        Log.e("Date range selected", selectedDays.getFirst().toString() + " --> " + selectedDays.getLast().toString());
    }
}
