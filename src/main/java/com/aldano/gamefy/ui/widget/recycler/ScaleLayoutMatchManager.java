package com.aldano.gamefy.ui.widget.recycler;

import android.content.Context;
import android.view.View;

/**
 * Pages of the match banner, scaled by their distance from the centre from 1 down to minScale a
 * page away; the page listener also gets each child's centre value in onPageScrolled.
 */
public class ScaleLayoutMatchManager extends ViewPagerMatchLayoutManager {

    private float minScale = 0.8f;

    public ScaleLayoutMatchManager(Context context, int spacing) {
        super(context, spacing);
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    protected void transformChild(View child, float value) {
        float scale = minScale + (1 - minScale) * value;
        child.setScaleX(scale);
        child.setScaleY(scale);
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(child, value);
        }
    }
}
