package com.aldano.gamefy.ui.widget.bigimage;

import com.aldano.gamefy.ui.widget.bigimage.loader.ImageLoaderListener;

/**
 * The loader every BigImageView uses, set once by the screen that shows them.
 */
public class BigImageConfig {

    private static ImageLoaderListener imageLoader;

    public static void setImageLoader(ImageLoaderListener loader) {
        imageLoader = loader;
    }

    public static ImageLoaderListener getImageLoader() {
        return imageLoader;
    }
}
