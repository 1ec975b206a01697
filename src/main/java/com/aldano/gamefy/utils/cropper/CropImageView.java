/*
 * Shows an image scaled to fit, with a crop rectangle over it that the user can drag; the area
 * outside the rectangle is darkened, and rule-of-thirds lines can be drawn inside it. cropRect is
 * kept in view coordinates. resetCropRect recomputes it whenever the image, size or aspect
 * settings change: it takes 80% of the displayed image, centred, and narrows that to the ratio
 * when the ratio is fixed. A touch inside the rectangle starts a drag that moves it without
 * resizing, clamped to the image bounds. getCroppedImage maps the rectangle back through the
 * inverted image matrix to source bitmap pixels.
 */
package com.aldano.gamefy.utils.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 图片裁剪视图：图片按 fitCenter 显示，上面一个可拖动的裁剪框。
 * guidelines: 0 不显示辅助线，1 拖动时显示，2 一直显示。
 */
public class CropImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint();
    private final RectF cropRect = new RectF();
    private boolean fixedAspectRatio = false;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private int guidelines = 1;
    /**
     * Set on ACTION_DOWN inside the rectangle and cleared on up or cancel. It also switches on the
     * guidelines in mode 1.
     */
    private boolean dragging = false;
    /**
     * The last touch position, so each move offsets the rectangle by the change since the previous
     * event rather than since the press.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3f);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(0xAAFFFFFF);
        guidelinePaint.setStrokeWidth(1f);
        shadowPaint.setColor(0xB0000000);
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        // Any position the user dragged to is discarded, because the rectangle is rebuilt centred.
        resetCropRect();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // Non-positive values are ignored, so the ratio division in resetCropRect never divides by
        // zero.
        if (aspectRatioX <= 0 || aspectRatioY <= 0) return;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetCropRect();
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 布局里给了图片时父类构造会先调到这里，此时 cropRect 尚未初始化，裁剪框留到 onSizeChanged 再算
        if (cropRect != null) resetCropRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // ImageView 在 onSizeChanged 之后才按新尺寸更新图片矩阵，裁剪框等这次布局完成再算
        post(new Runnable() {
            @Override
            public void run() {
                resetCropRect();
            }
        });
    }

    /** 图片在视图中的显示区域 */
    private RectF getImageBounds() {
        Drawable drawable = getDrawable();
        RectF bounds = new RectF();
        if (drawable == null) return bounds;
        // The intrinsic size mapped through the image matrix gives the on-screen rectangle; the
        // matrix excludes padding, so padding is added afterwards. For example, a 1000 by 500
        // image in a 500 by 500 content area under fitCenter maps to 500 by 250, starting 125
        // pixels down.
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(bounds);
        bounds.offset(getPaddingLeft(), getPaddingTop());
        return bounds;
    }

    private void resetCropRect() {
        RectF bounds = getImageBounds();
        // Empty when there is no drawable or the matrix has not been set yet. The rectangle is
        // then emptied, so onDraw draws no overlay and getCroppedImage returns null.
        if (bounds.isEmpty()) {
            cropRect.setEmpty();
            invalidate();
            return;
        }
        float width = bounds.width() * 0.8f;
        float height = bounds.height() * 0.8f;
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            // Example: bounds of 500 by 250 give a 400 by 200 rectangle. With a 1:1 ratio, 400/200
            // = 2 > 1, so the width shrinks to 200, leaving a 200 by 200 square centred on the
            // image.
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        cropRect.set(bounds.centerX() - width / 2, bounds.centerY() - height / 2,
                bounds.centerX() + width / 2, bounds.centerY() + height / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) return;
        // The four bands above, below, left and right of the rectangle do not overlap, so the
        // shade stays even and the crop area stays clear.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, shadowPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), shadowPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadowPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, shadowPaint);
        if (guidelines == 2 || (guidelines == 1 && dragging)) {
            // Lines at one and two thirds of each side split the rectangle into a 3 by 3 grid.
            float thirdW = cropRect.width() / 3;
            float thirdH = cropRect.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(cropRect.left + thirdW * i, cropRect.top, cropRect.left + thirdW * i, cropRect.bottom, guidelinePaint);
                canvas.drawLine(cropRect.left, cropRect.top + thirdH * i, cropRect.right, cropRect.top + thirdH * i, guidelinePaint);
            }
        }
        // The border is drawn last so it sits above the shade and the guidelines.
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a press outside the rectangle declines the gesture, so its
                // later moves are not delivered here.
                dragging = cropRect.contains(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    RectF bounds = getImageBounds();
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    // The deltas are clamped so the rectangle stays inside the image: it can move
                    // right by at most bounds.right minus cropRect.right, and left by at most the
                    // negative gap on the left. For example, with 10 pixels to spare on the right,
                    // a dx of 25 becomes 10.
                    dx = Math.max(bounds.left - cropRect.left, Math.min(dx, bounds.right - cropRect.right));
                    dy = Math.max(bounds.top - cropRect.top, Math.min(dy, bounds.bottom - cropRect.bottom));
                    cropRect.offset(dx, dy);
                    // The raw finger position is stored even when the delta was clamped, so the
                    // rectangle then follows relative movement rather than the original grab
                    // point.
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Redrawing after clearing the flag hides mode-1 guidelines once the finger lifts.
                dragging = false;
                invalidate();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /** 裁剪框内的原图部分，没有图片时返回 null */
    public Bitmap getCroppedImage() {
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable has pixels to copy; any other drawable, or an empty crop area,
        // gives null.
        if (!(drawable instanceof BitmapDrawable) || cropRect.isEmpty()) return null;
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        Matrix inverse = new Matrix();
        // The inverse matrix takes view coordinates back to drawable coordinates. Padding is
        // removed first because the image matrix does not include it.
        getImageMatrix().invert(inverse);
        RectF rect = new RectF(cropRect);
        rect.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(rect);
        // A drawable's intrinsic size can differ from its bitmap's pixel size when densities
        // differ, so this converts drawable units to bitmap pixels. For example, a 600-pixel-wide
        // bitmap with an intrinsic width of 300 gives a scaleX of 2.
        float scaleX = (float) source.getWidth() / drawable.getIntrinsicWidth();
        float scaleY = (float) source.getHeight() / drawable.getIntrinsicHeight();
        // The region is clamped into the bitmap because createBitmap throws when the region would
        // extend past an edge.
        int left = Math.max(0, (int) (rect.left * scaleX));
        int top = Math.max(0, (int) (rect.top * scaleY));
        int width = Math.min(source.getWidth() - left, (int) (rect.width() * scaleX));
        int height = Math.min(source.getHeight() - top, (int) (rect.height() * scaleY));
        if (width <= 0 || height <= 0) return null;
        // The result may be the same object as the source bitmap when the region covers the whole
        // image.
        return Bitmap.createBitmap(source, left, top, width, height);
    }
}
