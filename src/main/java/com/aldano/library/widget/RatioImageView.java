/*
 * An ImageView that, when ratio is above 0, takes the width it is offered and forces the height to
 * width / ratio; otherwise it measures normally.
 */
package com.aldano.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aldano.library.R;

/**
 * <p>按宽高比（宽/高）决定高度的 ImageView，比例为 0 时按普通 ImageView 测量</p>
 */
public class RatioImageView extends ImageView {

    /**
     * Width divided by height, read from the ratio attribute; the default 0 turns the feature off.
     */
    private float ratio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratio = a.getFloat(R.styleable.RatioImageView_ratio, 0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The spec size is used in any mode. Example: width 300 and ratio 1.5 give height 200;
            // an UNSPECIFIED width of 0 gives 0.
            int height = (int) (width / ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
