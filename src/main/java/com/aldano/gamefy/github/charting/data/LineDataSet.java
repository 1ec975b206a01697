/*
 * Holds one line's entry list and label together with its drawing settings, each set through a
 * setter and read through ILineDataSet by the chart. The colour applies to the line, the legend
 * form and the highlight line; the circle and fill colours are separate. Widths and sizes are in
 * dp, which the chart multiplies by screen density. The dash effects stay null, meaning solid
 * lines, until one of the enable methods or setFormLineDashEffect sets them. The label stays fixed
 * once constructed.
 */
package com.aldano.gamefy.github.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.aldano.gamefy.github.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of one line with how it is drawn: line colour, width and dashes, point circles, the
 * fill below the line and the form shown for it in the legend.
 */
public class LineDataSet implements ILineDataSet {

    /**
     * Never null: the constructor and setValues both replace null with an empty list.
     */
    private List<Entry> values;
    private final String label;
    private int color = 0xFF8CEAFF;
    /**
     * In dp; the chart multiplies it by density when stroking the line.
     */
    private float lineWidth = 1f;
    private DashPathEffect dashPathEffect;
    private DashPathEffect dashPathEffectHighlight;
    private int circleColor = 0xFF8CEAFF;
    /**
     * In dp; a circle hole, when drawn, has half this radius.
     */
    private float circleRadius = 4f;
    private boolean drawCircleHole = true;
    private boolean drawIcons = true;
    /**
     * Off by default; when on, the area between the line and the bottom of the chart is filled
     * with fillColor.
     */
    private boolean drawFilled;
    private int fillColor = Color.rgb(140, 234, 255);
    private float valueTextSize = 9f;
    private float formLineWidth = 1f;
    private DashPathEffect formLineDashEffect;
    /**
     * Width and height of the legend form, in dp.
     */
    private float formSize = 8f;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values != null ? values : new ArrayList<Entry>();
        this.label = label;
    }

    public void setValues(List<Entry> values) {
        // LineData's cached ranges do not change until notifyDataChanged is called.
        this.values = values != null ? values : new ArrayList<Entry>();
    }

    @Override
    public List<Entry> getValues() {
        return values;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * The interval array alternates dash length and gap length; phase shifts where the pattern
     * starts.
     */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    @Override
    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    /**
     * Used for the vertical line drawn at the highlighted x.
     */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        dashPathEffectHighlight = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    @Override
    public DashPathEffect getDashPathEffectHighlight() {
        return dashPathEffectHighlight;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    public void setDrawCircleHole(boolean enabled) {
        this.drawCircleHole = enabled;
    }

    @Override
    public boolean isDrawCircleHole() {
        return drawCircleHole;
    }

    public void setDrawIcons(boolean enabled) {
        this.drawIcons = enabled;
    }

    @Override
    public boolean isDrawIcons() {
        return drawIcons;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    @Override
    public boolean isDrawFilled() {
        return drawFilled;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setFormLineWidth(float width) {
        this.formLineWidth = width;
    }

    @Override
    public float getFormLineWidth() {
        return formLineWidth;
    }

    /**
     * Used only when the legend form is LINE.
     */
    public void setFormLineDashEffect(DashPathEffect effect) {
        this.formLineDashEffect = effect;
    }

    @Override
    public DashPathEffect getFormLineDashEffect() {
        return formLineDashEffect;
    }

    public void setFormSize(float size) {
        this.formSize = size;
    }

    @Override
    public float getFormSize() {
        return formSize;
    }
}
