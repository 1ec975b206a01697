package com.aldano.gamefy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Rounded picture of a game card, with rounded corners of 6dp unless the layout sets others.
 */
public class RoundedImageView2 extends RoundedImageView {

    public RoundedImageView2(Context context) {
        super(context);
        setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
    }

    public RoundedImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
