package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * GridLayout for the game detail screen's lists of related games.
 */
public class MyGridLayout extends GridLayout {

    public MyGridLayout(Context context) {
        super(context);
    }

    public MyGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
