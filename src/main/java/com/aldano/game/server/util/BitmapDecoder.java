/*
 * Uses two decoding passes: first only the image bounds are read, then a power-of-two sample size
 * is chosen to fit maxSize, and finally the pixels are decoded.
 */
package com.aldano.game.server.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files scaled down by a power of two so that they fit a BitmapSize.
 */
public class BitmapDecoder {

    /**
     * MaxSize must be non-null. A null config keeps the platform's default pixel format. The
     * result is null if memory runs out.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, BitmapSize maxSize, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, maxSize.getWidth(), maxSize.getHeight());
        options.inJustDecodeBounds = false;
        if (config != null) {
            options.inPreferredConfig = config;
        }
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int inSampleSize = 1;
        // A zero or negative limit means no scaling.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return inSampleSize;
        }
        // The loop doubles the sample size while a further halving would still meet a limit, for
        // example for 4000x3000 with a 1000x1000 limit: 2, then 4, and it stops at 8 because 500
        // and 375 fall below.
        while (options.outWidth / (inSampleSize * 2) >= maxWidth || options.outHeight / (inSampleSize * 2) >= maxHeight) {
            inSampleSize *= 2;
        }
        // The sample size is doubled once more if a side still exceeds its limit. For 4000x3000 at
        // 4 the sides are 1000 and 750, so it stays at 4.
        if (options.outWidth / inSampleSize > maxWidth || options.outHeight / inSampleSize > maxHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
