/*
 * Singleton that forwards placeholder image loads to the ImageLoader singleton, so callers get the
 * same Glide behaviour. The lazy instance uses double-checked locking on a volatile field.
 */
package com.aldano.gamefy.utils;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoadHelper {

    private static volatile ImageLoadHelper instance = null;

    private ImageLoadHelper() {
    }

    public static ImageLoadHelper getInstance() {
        if (instance == null) {
            synchronized (ImageLoadHelper.class) {
                if (instance == null) {
                    instance = new ImageLoadHelper();
                }
            }
        }
        return instance;
    }

    public void loadImage(Context context, String url, int placeholder, ImageView imageView) {
        ImageLoader.getInstance().loadImage(context, url, placeholder, imageView);
    }
}
