/*
 * ImageView that clips its picture to the largest circle centered in the view and can draw a ring
 * on that circle's edge. The ring is drawn only when borderWidth is above 0; its color is
 * transparent until set, and setting a color first gives a default width.
 */
package com.ixvavel.sixninexiu.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像，可带描边
 */
public class CircularImageView extends ImageView {

    private final Path clip = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In pixels; 0 means no ring is drawn.
     */
    private int borderWidth;

    public CircularImageView(Context context) {
        super(context);
        init();
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        if (borderWidth == 0) {
            // Default width 2dp, at least 1px: density 1.5 gives 3, density 0.4 gives max(1, 0) =
            // 1.
            borderWidth = Math.max(1, (int) (2 * getResources().getDisplayMetrics().density));
        }
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius of the largest centered circle; a 100x80 view gives 40.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        // Save and restore limit the clip to the image, so the ring is not clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // Inset by half the stroke so the ring stays inside the clip: with r 50 and width 4,
            // radius 48 paints from 46 to 50.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - borderWidth / 2f, borderPaint);
        }
    }
}
