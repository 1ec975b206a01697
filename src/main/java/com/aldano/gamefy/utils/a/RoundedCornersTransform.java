/*
 * Glide bitmap transformation that redraws the source at its own size with rounded corners. It
 * takes the output bitmap from Glide's pool or creates one, then paints the source through a
 * shader inside a rounded rectangle.
 */
package com.aldano.gamefy.utils.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornersTransform extends BitmapTransformation {
    /**
     * Corner radius in pixels, fixed at construction.
     */
    private float radius = 0f;
    /**
     * Default corner radius of 5 dp.
     */
    public RoundedCornersTransform() {
        this(5);
    }
    public RoundedCornersTransform(int dp) {
        // 对radius乘上系统的density值, 保证各个手机显示一致.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The output has the source's size; a new ARGB_8888 bitmap is used when pool.get returns
        // null.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader bitmap and the rounded rectangle have the source's size, so the image is
        // drawn unscaled and CLAMP never stretches its edges into view.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        // Only pixels inside the rounded rectangle are painted by this call.
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);

        return result;
    }
}
