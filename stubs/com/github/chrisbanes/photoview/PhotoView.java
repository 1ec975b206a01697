// Stand-in for PhotoView (com.github.chrisbanes:PhotoView 2.x, served only by JitPack): an ImageView that tells
// an OnPhotoTapListener where on the picture it was tapped (x, y as fractions of the drawable's shown bounds).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Only single taps are handled, unlike PhotoView, which also has pinch, drag and double-tap zoom.
 * A tap outside the picture is not reported to any listener.
 */
public class PhotoView extends ImageView {
    private OnPhotoTapListener onPhotoTapListener;
    private GestureDetector tapDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return onPhotoTapListener != null;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return dispatchPhotoTap(e.getX(), e.getY());
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onPhotoTapListener != null && tapDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean dispatchPhotoTap(float x, float y) {
        Drawable d = getDrawable();
        if (onPhotoTapListener == null || d == null) {
            return false;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Matrix m = getImageMatrix();
        if (m != null) {
            m.mapRect(rect);
        }
        rect.offset(getPaddingLeft(), getPaddingTop());
        if (!rect.contains(x, y) || rect.width() == 0 || rect.height() == 0) {
            return false;
        }
        onPhotoTapListener.onPhotoTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        return true;
    }
}
