/*
 * Maps line data into a content rectangle inset from the view's edges and draws it there. pixelX
 * and pixelY turn values into pixels, and valueX turns pixels back into values, using the shared
 * zoomX and offsetX for horizontal zoom and pan. Touch events pass through onTouchEvent to a scale
 * detector and a gesture detector. Their callbacks change the zoom, the offset or the highlight,
 * notify the listeners and then call invalidate. onDraw paints in a fixed order: background, grid,
 * limit lines behind or above the clipped data sets, legend, description and marker. Every drawing
 * helper reuses paint, textPaint and path, so each one sets its own style and effects before it
 * draws.
 */
package com.aldano.gamefy.github.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.aldano.gamefy.github.charting.components.Description;
import com.aldano.gamefy.github.charting.components.Legend;
import com.aldano.gamefy.github.charting.components.LimitLine;
import com.aldano.gamefy.github.charting.components.MarkerView;
import com.aldano.gamefy.github.charting.components.XAxis;
import com.aldano.gamefy.github.charting.components.YAxis;
import com.aldano.gamefy.github.charting.data.Entry;
import com.aldano.gamefy.github.charting.data.LineData;
import com.aldano.gamefy.github.charting.highlight.Highlight;
import com.aldano.gamefy.github.charting.interfaces.datasets.ILineDataSet;
import com.aldano.gamefy.github.charting.listener.ChartTouchListener;
import com.aldano.gamefy.github.charting.listener.OnChartGestureListener;
import com.aldano.gamefy.github.charting.listener.OnChartValueSelectedListener;

/**
 * Line chart of LineData: a grid, the left axis values, the limit lines of the left axis, each data
 * set as a line with optional circles and fill, a legend and a marker over the highlighted value.
 * A tap highlights the nearest value; with dragging and scaling enabled the x range can be panned
 * and pinch-zoomed.
 */
public class LineChart extends View {

    /**
     * There are GRID_COUNT intervals, so the loop in drawGrid draws six horizontal lines and six
     * vertical lines.
     */
    private static final int GRID_COUNT = 5;

    /**
     * While this is null, onDraw paints only the grid background and stops.
     */
    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private MarkerView marker;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private Highlight highlight;
    /**
     * Fraction of the content width that lines and circles are drawn across; animateX moves it
     * from 0 to 1, and 1 draws everything.
     */
    private float phaseX = 1f;
    /**
     * Horizontal zoom factor, kept within 1 to 20 by onScale; at 1 the whole x range fits the
     * content width.
     */
    private float zoomX = 1f;
    /**
     * Pixels the zoomed content is scrolled to the left. clampOffset keeps it between 0 and
     * contentWidth*(zoomX-1).
     */
    private float offsetX;
    /**
     * Reset to NONE on each ACTION_DOWN, set by the detector callbacks and passed to
     * onChartGestureEnd.
     */
    private ChartTouchListener.ChartGesture lastGesture = ChartTouchListener.ChartGesture.NONE;

    /**
     * Shared by all drawing helpers. The helpers set the path effect back to null after drawing
     * dashed lines, so the next helper does not inherit the dashes.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for each data set; drawDataSet resets it before building the line.
     */
    private final Path path = new Path();
    /**
     * Pixels per dp, used for the insets, text sizes, line widths and radii.
     */
    private final float density;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.DKGRAY);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector only delivers the later tap, scroll and fling callbacks for a
                // gesture whose down event returned true.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                lastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                if (gestureListener != null) gestureListener.onChartSingleTapped(e);
                // Selects by horizontal position only; the y of the tap is ignored.
                selectNearest(e.getX());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                lastGesture = ChartTouchListener.ChartGesture.DOUBLE_TAP;
                if (gestureListener != null) gestureListener.onChartDoubleTapped(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                lastGesture = ChartTouchListener.ChartGesture.LONG_PRESS;
                if (gestureListener != null) gestureListener.onChartLongPressed(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastGesture = ChartTouchListener.ChartGesture.FLING;
                if (gestureListener != null) gestureListener.onChartFling(e1, e2, velocityX, velocityY);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Returns false when not zoomed in, because at zoomX 1 the offset range is zero
                // and there is nothing to pan.
                if (!dragEnabled || zoomX <= 1f) return false;
                lastGesture = ChartTouchListener.ChartGesture.DRAG;
                // GestureDetector's distanceX is the previous x minus the current x, so a leftward
                // swipe increases the offset and reveals data further right. Example: contentWidth
                // 300 and zoomX 2 allow offsets up to 300.
                offsetX = clampOffset(offsetX + distanceX);
                // Distances are negated so the listener receives the direction the finger moved.
                if (gestureListener != null) gestureListener.onChartTranslate(e2, -distanceX, -distanceY);
                invalidate();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!scaleEnabled) return false;
                lastGesture = pinchZoom ? ChartTouchListener.ChartGesture.PINCH_ZOOM : ChartTouchListener.ChartGesture.X_ZOOM;
                float factor = detector.getScaleFactor();
                // Example: zoomX 19 times factor 1.2 gives 22.8, which is capped at 20; a factor
                // that takes it below 1 stops at 1.
                zoomX = Math.max(1f, Math.min(20f, zoomX * factor));
                // Zooming out shrinks the allowed offset, so the offset is clamped again. Example:
                // width 300, zoomX going from 3 to 2 lowers the maximum from 600 to 300, and an
                // offset of 500 becomes 300.
                offsetX = clampOffset(offsetX);
                // No MotionEvent is passed. The y factor equals the x factor only with pinchZoom,
                // although pixelY applies no zoom at all.
                if (gestureListener != null) gestureListener.onChartScale(null, factor, pinchZoom ? factor : 1f);
                invalidate();
                return true;
            }
        });
    }

    public void setData(LineData data) {
        this.data = data;
        // The old highlight points to a set index and values that may not exist in the new data.
        highlight = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        // Recomputes the cached min and max before the redraw, so the axes follow entries that
        // were changed in place.
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        this.gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /** Highlights the given values, or clears the highlight with null. */
    public void highlightValues(Highlight[] highlights) {
        // Only the first highlight is kept. Null or an empty array clears it and calls
        // onNothingSelected; setting a highlight here does not call onValueSelected.
        highlight = highlights != null && highlights.length > 0 ? highlights[0] : null;
        if (highlight == null && selectionListener != null) selectionListener.onNothingSelected();
        invalidate();
    }

    /** Draws the lines from left to right over the given time. */
    public void animateX(int durationMillis) {
        // Each frame stores the animated fraction in phaseX and redraws; drawDataSet stops drawing
        // entries past the matching pixel x, and the final value 1 draws everything.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public float getXChartMin() {
        // With no data the x range is 0 to 0; pixelX and valueX guard against that zero range.
        return data != null ? data.getXMin() : 0;
    }

    public float getXChartMax() {
        return data != null ? data.getXMax() : 0;
    }

    public float getYChartMin() {
        // A fixed minimum on the left axis overrides the data; the right axis is never consulted
        // for the range.
        if (axisLeft.getAxisMinimum() != null) return axisLeft.getAxisMinimum();
        return data != null ? data.getYMin() : 0;
    }

    public float getYChartMax() {
        if (axisLeft.getAxisMaximum() != null) return axisLeft.getAxisMaximum();
        return data != null ? data.getYMax() : 0;
    }

    public float getLowestVisibleX() {
        // Converts the left content edge back to a value, so the result follows the current zoom
        // and pan.
        return valueX(contentLeft());
    }

    public float getHighestVisibleX() {
        return valueX(contentRight());
    }

    private float contentLeft() {
        // The insets are 40dp on the left for the y labels, 16dp on the right and top, and 32dp at
        // the bottom for the legend and description.
        return 40 * density;
    }

    private float contentRight() {
        return getWidth() - 16 * density;
    }

    private float contentTop() {
        return 16 * density;
    }

    private float contentBottom() {
        return getHeight() - 32 * density;
    }

    private float contentWidth() {
        // Held at 1px or more so clampOffset and valueX still give finite results before layout,
        // when the width is 0.
        return Math.max(1, contentRight() - contentLeft());
    }

    private float clampOffset(float offset) {
        // The zoomed content is zoomX times the content width, so it can scroll by the excess.
        // Example: width 300 and zoomX 2.5 give a maximum offset of 450.
        float max = contentWidth() * (zoomX - 1f);
        return Math.max(0, Math.min(max, offset));
    }

    private float pixelX(float x) {
        // A range floored at 1e-6 avoids dividing by zero when every x is equal or there is no
        // data.
        float range = Math.max(1e-6f, getXChartMax() - getXChartMin());
        // Example: x range 0 to 10, contentLeft 40, width 300, zoomX 2 and offset 100 put x=5 at
        // 40+0.5*600-100 = 240.
        return contentLeft() + (x - getXChartMin()) / range * contentWidth() * zoomX - offsetX;
    }

    private float valueX(float px) {
        float range = Math.max(1e-6f, getXChartMax() - getXChartMin());
        // Inverse of pixelX. With the same numbers, px 240 gives (240-40+100)/600*10 = 5.
        return getXChartMin() + (px - contentLeft() + offsetX) / (contentWidth() * zoomX) * range;
    }

    private float pixelY(float y) {
        float min = getYChartMin();
        float range = Math.max(1e-6f, getYChartMax() - min);
        // Canvas y grows downward, so the minimum maps to contentBottom and the maximum to
        // contentTop. Example: range 0 to 100, top 16 and bottom 468 put y=25 at 468-0.25*452 =
        // 355.
        return contentBottom() - (y - min) / range * (contentBottom() - contentTop());
    }

    /**
     * Scans every entry of every set for the smallest horizontal pixel distance. Because the test
     * is strict (<), an earlier set wins when distances tie.
     */
    private void selectNearest(float px) {
        if (data == null) return;
        Entry best = null;
        int bestSet = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : data.getDataSetByIndex(i).getValues()) {
                float d = Math.abs(pixelX(e.getX()) - px);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = e;
                    bestSet = i;
                }
            }
        }
        // Happens only when every set is empty; the highlight is cleared and onNothingSelected is
        // sent.
        if (best == null) {
            highlightValues(null);
            return;
        }
        // Stores the entry's own x, y and set index so findEntry can match them exactly when
        // drawing the marker.
        highlight = new Highlight(best.getX(), best.getY(), bestSet);
        if (selectionListener != null) selectionListener.onValueSelected(best, highlight);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the parent handle the events.
        if (!touchEnabled) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastGesture = ChartTouchListener.ChartGesture.NONE;
            if (gestureListener != null) gestureListener.onChartGestureStart(event, lastGesture);
        }
        // Both detectors see every event; the scale detector goes first.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The gesture end is reported with whichever gesture the callbacks recognised last, or
        // NONE.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (gestureListener != null) gestureListener.onChartGestureEnd(event, lastGesture);
        }
        // True keeps the rest of the event stream coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(contentLeft(), contentTop(), contentRight(), contentBottom(), paint);
        }
        if (data == null) return;
        textPaint.setTextSize(10 * density);
        drawGrid(canvas);
        // With this flag the limit lines go down before the data, so the lines paint over them;
        // otherwise they are drawn after the data.
        if (axisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas);
        canvas.save();
        // Clips only horizontally, so panned or zoomed lines do not spill over the y labels or the
        // right margin; circles may still cross the top and bottom.
        canvas.clipRect(contentLeft(), 0, contentRight(), getHeight());
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(canvas, data.getDataSetByIndex(i));
        }
        // Restoring the clip lets the limit labels, legend and description draw outside the
        // content area.
        canvas.restore();
        if (!axisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas);
        drawLegend(canvas);
        // Right-aligned at the content's right edge, 4dp above the view's bottom.
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), contentRight(), getHeight() - 4 * density, textPaint);
        }
        // Drawn last so the marker sits on top of everything, anchored at the highlighted entry's
        // pixel position.
        if (highlight != null && marker != null) {
            Entry e = findEntry(highlight);
            if (e != null) {
                marker.refreshContent(e, highlight);
                marker.draw(canvas, pixelX(e.getX()), pixelY(e.getY()));
            }
        }
    }

    private Entry findEntry(Highlight h) {
        // The index may no longer exist after the data changes; getDataSetByIndex then returns
        // null and no marker is drawn.
        ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return null;
        for (Entry e : set.getValues()) {
            // Exact float comparison works because selectNearest copied x and y from the same
            // entry.
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        return null;
    }

    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.LTGRAY);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        float min = getYChartMin();
        float max = getYChartMax();
        for (int i = 0; i <= GRID_COUNT; i++) {
            // Example: a range of 0 to 100 gives grid values 0, 20, 40, 60, 80 and 100.
            float value = min + (max - min) * i / GRID_COUNT;
            float y = pixelY(value);
            if (axisLeft.isEnabled()) {
                paint.setPathEffect(axisLeft.getGridDashPathEffect());
                canvas.drawLine(contentLeft(), y, contentRight(), y, paint);
                // Labels are rounded to whole numbers, right-aligned 4dp left of the content and
                // nudged 4dp down to sit near the line.
                canvas.drawText(String.valueOf(Math.round(value)), contentLeft() - 4 * density, y + 4 * density, textPaint);
            }
            if (xAxis.isEnabled()) {
                // Vertical lines divide the content width evenly and do not follow zoomX, offsetX
                // or the data's x values.
                float x = contentLeft() + contentWidth() * i / GRID_COUNT;
                paint.setPathEffect(xAxis.getGridDashPathEffect());
                canvas.drawLine(x, contentTop(), x, contentBottom(), paint);
            }
        }
        // Drawn only when zero lies strictly inside the range; with a minimum of exactly 0 the
        // bottom grid line is already at zero.
        if (axisLeft.isDrawZeroLineEnabled() && min < 0 && max > 0) {
            paint.setPathEffect(null);
            paint.setColor(Color.GRAY);
            canvas.drawLine(contentLeft(), pixelY(0), contentRight(), pixelY(0), paint);
        }
        paint.setPathEffect(null);
    }

    private void drawLimitLines(Canvas canvas) {
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = pixelY(line.getLimit());
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth());
            paint.setPathEffect(line.getDashPathEffect());
            canvas.drawLine(contentLeft(), y, contentRight(), y, paint);
            // The limit line's text size is in dp; the end of the method restores 10dp because
            // textPaint is shared.
            textPaint.setTextSize(line.getTextSize() * density);
            LimitLine.LimitLabelPosition pos = line.getLabelPosition();
            boolean right = pos == LimitLine.LimitLabelPosition.RIGHT_TOP || pos == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
            boolean top = pos == LimitLine.LimitLabelPosition.LEFT_TOP || pos == LimitLine.LimitLabelPosition.RIGHT_TOP;
            textPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
            // A top label has its baseline 4dp above the line; a bottom label has its baseline one
            // text height below it, so the text hangs under the line.
            float ty = top ? y - 4 * density : y + textPaint.getTextSize();
            canvas.drawText(line.getLabel(), right ? contentRight() : contentLeft(), ty, textPaint);
        }
        paint.setPathEffect(null);
        textPaint.setTextSize(10 * density);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        if (set.getValues().isEmpty()) return;
        // Example: phaseX 0.5, left 40 and right 340 give a limit of 190; at phase 1 there is no
        // limit.
        float limitX = phaseX < 1f ? contentLeft() + (contentRight() - contentLeft()) * phaseX : Float.MAX_VALUE;
        path.reset();
        boolean first = true;
        float lastX = 0;
        for (Entry e : set.getValues()) {
            float x = pixelX(e.getX());
            // Stops at the first entry past the limit; later entries are not visited.
            if (x > limitX) break;
            float y = pixelY(e.getY());
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
        }
        // Still first means no entry fell inside the limit, so nothing is drawn for this set.
        if (first) return;
        if (set.isDrawFilled()) {
            // Copies the line, drops to the bottom at the last drawn x, returns along the bottom
            // to the first entry's x and closes the shape.
            Path fill = new Path(path);
            fill.lineTo(lastX, contentBottom());
            fill.lineTo(pixelX(set.getValues().get(0).getX()), contentBottom());
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setColor(set.getFillColor());
            // Alpha 85 of 255 makes the fill translucent; alpha goes back to 255 so the strokes
            // that follow are opaque.
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        // Line width and circle radius are given in dp and scaled by density.
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        float radius = set.getCircleRadius() * density;
        // Circles are drawn after the stroke so they sit over the line; the hole is a white circle
        // of half the radius.
        for (Entry e : set.getValues()) {
            float x = pixelX(e.getX());
            if (x > limitX) break;
            float y = pixelY(e.getY());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, radius, paint);
            if (set.isDrawCircleHole()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, radius / 2, paint);
            }
        }
        // Runs for every set, so the vertical highlight line is drawn once per set in that set's
        // colour, and later sets paint over earlier ones.
        if (highlight != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(1);
            paint.setPathEffect(set.getDashPathEffectHighlight());
            float hx = pixelX(highlight.getX());
            canvas.drawLine(hx, contentTop(), hx, contentBottom(), paint);
            paint.setPathEffect(null);
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled() || legend.getForm() == Legend.LegendForm.NONE) return;
        float x = contentLeft();
        // Forms and labels share a baseline 10dp above the bottom; the forms are drawn upward from
        // it.
        float y = getHeight() - 10 * density;
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            float size = set.getFormSize() * density;
            paint.setColor(set.getColor());
            if (legend.getForm() == Legend.LegendForm.LINE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(set.getFormLineWidth() * density);
                paint.setPathEffect(set.getFormLineDashEffect());
                canvas.drawLine(x, y - size / 2, x + size, y - size / 2, paint);
                paint.setPathEffect(null);
            } else if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x + size / 2, y - size / 2, size / 2, paint);
            } else if (legend.getForm() != Legend.LegendForm.EMPTY) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, y - size, x + size, y, paint);
            }
            // Each item advances by the form size plus 4dp, and then by the label width plus 12dp.
            x += size + 4 * density;
            String label = set.getLabel() != null ? set.getLabel() : "";
            canvas.drawText(label, x, y, textPaint);
            x += textPaint.measureText(label) + 12 * density;
        }
    }
}
