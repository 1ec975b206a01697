package com.aldano.gamefy.ui.widget.recycler;

import android.content.Context;
import android.view.View;

/**
 * Pages scaled by their distance from the centre, from maxScale at the centre down to minScale a
 * page away. With a page listener, the listener gets each child's scale in transformPage and
 * applies it; without one the child is scaled directly.
 */
public class ScaleLayoutManager extends ViewPagerLayoutManager {

    private float minScale = 0.8f;
    private float maxScale = 1f;

    public ScaleLayoutManager(Context context, int spacing) {
        super(context, spacing);
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    protected void transformChild(View child, float value) {
        float scale = minScale + (maxScale - minScale) * value;
        if (pageChangeListener != null) {
            pageChangeListener.transformPage(child, scale);
        } else {
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
