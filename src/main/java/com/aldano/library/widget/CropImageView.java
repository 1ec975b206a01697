/*
 * Lets the user position an image under a fixed crop frame, then saves what lies inside it. The
 * image's placement lives in one Matrix. initImage sets it to cover and centre on the frame
 * whenever the drawable, view size or frame size changes; touch handling adds drags and pinch
 * scales to it; fixBounds pulls it back after every step so the image still covers the frame.
 * onDraw darkens everything outside the frame, and saveBitmapToFile renders the frame's content
 * through a copy of the matrix and writes it on a background thread.
 */
package com.aldano.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>裁剪图片：中间是固定大小的裁剪框（矩形或圆形），图片可拖动、双指缩放，
 * saveBitmapToFile 把框内的部分保存到文件</p>
 */
public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    public interface OnBitmapSaveCompleteListener {
        void onBitmapSaveSuccess(File file);

        void onBitmapSaveError(File file);
    }

    private final Matrix matrix = new Matrix();
    private final RectF focusRect = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path focusPath = new Path();
    /**
     * Carries save results back to the main thread, where saving and the listener are used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Style style = Style.RECTANGLE;
    private int focusWidth = 250;
    private int focusHeight = 250;
    /**
     * Set once initImage has fitted the image. Every change that spoils the fit clears it, so the
     * next initImage call recomputes the fit.
     */
    private boolean initialized;
    /**
     * True from the start of a save until its result is delivered; while true, touches and further
     * saves are ignored.
     */
    private boolean saving;
    private OnBitmapSaveCompleteListener listener;

    private float lastX;
    private float lastY;
    /**
     * Finger distance at the previous pinch step; the ratio of new to old distance gives the
     * scale.
     */
    private float lastDistance;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The frame defaults to 250 dp, converted here to pixels.
        focusWidth = (int) (250 * density);
        focusHeight = (int) (250 * density);
        setScaleType(ScaleType.MATRIX);
        // Semi-transparent black for the area outside the frame.
        maskPaint.setColor(0xaf000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
    }

    public void setFocusStyle(Style style) {
        this.style = style;
        invalidate();
    }

    public void setFocusWidth(int width) {
        this.focusWidth = width;
        initialized = false;
        initImage();
    }

    public void setFocusHeight(int height) {
        this.focusHeight = height;
        initialized = false;
        initImage();
    }

    public void setOnBitmapSaveCompleteListener(OnBitmapSaveCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initialized = false;
        initImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initialized = false;
        initImage();
    }

    /** 图片缩放到刚好盖住裁剪框并居中 */
    private void initImage() {
        Drawable d = getDrawable();
        // Without a drawable or a measured size there is nothing to fit; the next size or drawable
        // change tries again.
        if (d == null || getWidth() == 0 || getHeight() == 0 || initialized) {
            return;
        }
        float left = (getWidth() - focusWidth) / 2f;
        float top = (getHeight() - focusHeight) / 2f;
        focusRect.set(left, top, left + focusWidth, top + focusHeight);
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Drawables without an intrinsic size can report -1 or 0; then the frame is placed but the
        // matrix keeps its previous value.
        if (dw <= 0 || dh <= 0) {
            return;
        }
        // The larger ratio makes the image cover the frame in both directions: a 1000x500 image
        // under a 250x250 frame gets max(0.25, 0.5) = 0.5 and becomes 500x250.
        float scale = Math.max(focusWidth / (float) dw, focusHeight / (float) dh);
        matrix.reset();
        matrix.postScale(scale, scale);
        // Centred in the view, which is also the frame's centre.
        matrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        setImageMatrix(matrix);
        initialized = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusRect.isEmpty()) {
            return;
        }
        focusPath.reset();
        if (style == Style.CIRCLE) {
            focusPath.addCircle(focusRect.centerX(), focusRect.centerY(),
                    Math.min(focusRect.width(), focusRect.height()) / 2f, Path.Direction.CCW);
        } else {
            focusPath.addRect(focusRect, Path.Direction.CCW);
        }
        canvas.save();
        // Clips to the view, cuts the frame path out, and paints the mask only over what remains.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.clipOutPath(focusPath);
        canvas.drawPaint(maskPaint);
        canvas.restore();
        canvas.drawPath(focusPath, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not handled while there is no image or a save is running.
        if (getDrawable() == null || saving) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baseline distance for the pinch that the second finger starts.
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float dist = distance(event);
                    // Distances of 10 px or less are skipped, since tiny baselines give extreme
                    // ratios. Example: 200 px to 220 px scales by 1.1 about the fingers' midpoint.
                    if (lastDistance > 10 && dist > 10) {
                        float s = dist / lastDistance;
                        matrix.postScale(s, s, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = dist;
                } else {
                    // One finger moves the image by the change since the last event.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                // Every move is corrected before it is applied, so the frame is not left
                // uncovered.
                fixBounds();
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continues the drag from a finger that stays down: if index 0 lifts, index 1 is
                // used, otherwise index 0, so the image does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** 图片始终盖住裁剪框 */
    private void fixBounds() {
        Drawable d = getDrawable();
        // Mapping the intrinsic bounds through the matrix gives the image's current rectangle in
        // view coordinates.
        RectF img = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(img);
        if (img.width() < focusRect.width() || img.height() < focusRect.height()) {
            // Scales about the frame centre by the ratio needed to cover the frame, then maps the
            // bounds again.
            float s = Math.max(focusRect.width() / img.width(), focusRect.height() / img.height());
            matrix.postScale(s, s, focusRect.centerX(), focusRect.centerY());
            img.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(img);
        }
        float dx = 0;
        float dy = 0;
        // Moves any edge that has entered the frame back out to the frame edge: an image left of
        // 10 with a frame left of 0 gives dx -10. After the scale check the image is at least as
        // large as the frame, so at most one side per axis needs moving.
        if (img.left > focusRect.left) dx = focusRect.left - img.left;
        if (img.right < focusRect.right) dx = focusRect.right - img.right;
        if (img.top > focusRect.top) dy = focusRect.top - img.top;
        if (img.bottom < focusRect.bottom) dy = focusRect.bottom - img.bottom;
        matrix.postTranslate(dx, dy);
    }

    /** 裁剪框内的图片，缩放到 expectWidth x expectHeight；圆形且不要求矩形时四角透明 */
    private Bitmap getCropBitmap(int expectWidth, int expectHeight, boolean isSaveRectangle) {
        Drawable d = getDrawable();
        // Only bitmap-backed drawables can be cropped; any other drawable, or a frame never laid
        // out, yields null and the save reports an error.
        if (!(d instanceof BitmapDrawable) || focusRect.isEmpty()) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) d).getBitmap();
        // A non-positive expected size means the frame's own pixel size.
        int outW = expectWidth > 0 ? expectWidth : (int) focusRect.width();
        int outH = expectHeight > 0 ? expectHeight : (int) focusRect.height();
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix m = new Matrix(matrix);
        // Shifts from view coordinates to frame-relative ones, then stretches the frame to the
        // output size: a 250 px frame with expectWidth 500 scales by 2.
        m.postTranslate(-focusRect.left, -focusRect.top);
        m.postScale(outW / focusRect.width(), outH / focusRect.height());
        // Clipping to the circle leaves the corners of the ARGB_8888 output transparent.
        if (style == Style.CIRCLE && !isSaveRectangle) {
            Path circle = new Path();
            circle.addCircle(outW / 2f, outH / 2f, Math.min(outW, outH) / 2f, Path.Direction.CCW);
            canvas.clipPath(circle);
        }
        canvas.drawBitmap(source, m, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return out;
    }

    /**
     * 在后台把裁剪结果保存到 folder 下的新文件，完成后在主线程回调
     */
    public void saveBitmapToFile(File folder, int expectWidth, int expectHeight, final boolean isSaveRectangle) {
        if (saving) {
            return;
        }
        saving = true;
        // The crop is made on the calling thread from the current matrix; only compression and
        // file writing go to the background thread.
        final Bitmap bitmap = getCropBitmap(expectWidth, expectHeight, isSaveRectangle);
        // PNG keeps the transparent corners of a circular crop, which JPEG cannot store.
        final boolean png = style == Style.CIRCLE && !isSaveRectangle;
        // A timestamp down to milliseconds gives the file name.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date())
                + (png ? ".png" : ".jpg");
        final File file = new File(folder, name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                if (bitmap != null) {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        // Quality 90 applies to JPEG; PNG is lossless and ignores it.
                        ok = bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                    } catch (IOException e) {
                        ok = false;
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
                final boolean success = ok;
                // Posted to the main thread so saving is cleared and the listener runs there. This
                // also happens when writing fails or the bitmap is null, so a failed save still
                // re-enables touch and saving.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        saving = false;
                        if (listener != null) {
                            if (success) {
                                listener.onBitmapSaveSuccess(file);
                            } else {
                                listener.onBitmapSaveError(file);
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
