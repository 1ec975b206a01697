/*
 * One shared front to ImageLoader. Each method hands the call on unchanged, and the cover variant
 * sets the view's scale type first.
 */
package com.aldano.game.utils;

import android.content.Context;
import android.widget.ImageView;

import com.aldano.gamefy.utils.ImageLoader;

/**
 * The later screens' picture loading, done by the program's ImageLoader.
 */
public class BitmapLoader {

    private static BitmapLoader instance;

    public static synchronized BitmapLoader ins() {
        if (instance == null) {
            instance = new BitmapLoader();
        }
        return instance;
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        ImageLoader.getInstance().loadImage(context, url, imageView);
    }

    public void loadImage(Context context, String url, int placeholder, ImageView imageView) {
        ImageLoader.getInstance().loadImage(context, url, placeholder, imageView);
    }

    /**
     * A cover picture, shown cropped to the view.
     */
    public void loadSpecilImage(Context context, String url, int placeholder, ImageView imageView) {
        // The scale type stays on the view after the load, so a reused ImageView keeps CENTER_CROP
        // for later pictures.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().loadImage(context, url, placeholder, imageView);
    }
}
