/*
 * Singleton, reached through ins, that forwards placeholder image loads to the ImageLoader
 * singleton. The lazy instance uses double-checked locking on a volatile field.
 */
package com.aldano.gamefy.utils;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoadUtils {

    private static volatile ImageLoadUtils instance = null;

    private ImageLoadUtils() {
    }

    public static ImageLoadUtils ins() {
        if (instance == null) {
            synchronized (ImageLoadUtils.class) {
                if (instance == null) {
                    instance = new ImageLoadUtils();
                }
            }
        }
        return instance;
    }

    public void loadImage(Context context, String url, int placeholder, ImageView imageView) {
        ImageLoader.getInstance().loadImage(context, url, placeholder, imageView);
    }
}
