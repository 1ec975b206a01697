/*
 * Glide bitmap transformation that crops an image to its centred square and draws that square as
 * an anti-aliased circle on a bitmap from Glide's pool, or on a new one when the pool has none.
 */
package com.aldano.gamefy.utils.a;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 将图片居中裁剪为圆形
 */
public class CircleCrop extends BitmapTransformation {
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    private static Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // The square's side is the shorter edge: a 200x100 source gives size 100 and offsets x =
        // 50, y = 0, so the middle 100x100 is kept.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // Falls back to a new ARGB_8888 bitmap when pool.get returns null.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The circle fills the square: for size 100 it is centred at (50, 50) with radius 50, and
        // only pixels inside it are painted from the shader.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }
}
