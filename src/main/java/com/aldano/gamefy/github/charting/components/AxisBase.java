package com.aldano.gamefy.github.charting.components;

import android.graphics.DashPathEffect;

/**
 * What the x and y axes share: whether they are drawn, and dashed grid lines.
 */
public class AxisBase {

    private boolean enabled = true;
    private DashPathEffect gridDashPathEffect;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }
}
