/*
 * Inflates a header layout into this LinearLayout and keeps references to its filter view, a line
 * view, and left and right containers that each hold an image and a text. Only the line view is
 * exposed, through getCalculateLine.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;

public class ViewFindGameHead extends LinearLayout {

    private RelativeLayout leftContainer;
    private RelativeLayout rightContainer;
    private ImageView leftImage;
    private TextView leftText;
    private ImageView rightImage;
    private TextView rightText;
    private FilterView filterView;
    private View calculateLine;

    /**
     * Null only if the layout has no view with that id.
     */
    public View getCalculateLine() {
        return calculateLine;
    }

    public ViewFindGameHead(Context context) {
        this(context, null);
    }

    public ViewFindGameHead(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first, since the lookups below search only this view's current
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_find_game_head, this);
        calculateLine = findViewById(R.id.calculate_line);
        // Throws ClassCastException if the layout puts another view type at this id.
        filterView = (FilterView) findViewById(R.id.viewFilter);
        leftContainer = (RelativeLayout) findViewById(R.id.rl_left);
        rightContainer = (RelativeLayout) findViewById(R.id.rl_right);
        leftText = (TextView) findViewById(R.id.txt_left);
        rightText = (TextView) findViewById(R.id.txt_right);
        leftImage = (ImageView) findViewById(R.id.img_left);
        rightImage = (ImageView) findViewById(R.id.img_right);
    }

}
