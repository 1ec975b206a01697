package com.aldano.game.ui.view.spring;

import android.content.Context;
import android.view.View;

/**
 * Empty edge shown above or below a SpringView's content while it is pulled; height in px.
 */
public class SpringHeaderFooter extends View {

    private final int edgeHeight;

    public SpringHeaderFooter(Context context, int edgeHeight) {
        super(context);
        this.edgeHeight = edgeHeight;
    }

    public int getEdgeHeight() {
        return edgeHeight;
    }
}
