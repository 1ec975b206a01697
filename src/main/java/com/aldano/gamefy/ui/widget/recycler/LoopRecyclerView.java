/*
 * Adds no behaviour to RecyclerView: the three constructors pass straight through, so the view can
 * be inflated from XML, with or without a default style, or built in code.
 */
package com.aldano.gamefy.ui.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of the presenter carousel, laid out by a ScaleLayoutManager.
 */
public class LoopRecyclerView extends RecyclerView {

    public LoopRecyclerView(Context context) {
        super(context);
    }

    public LoopRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
