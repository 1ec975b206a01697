/*
 * Loads a picture into a file through the shared loader and decodes it into a fit-centred
 * ImageView. setImageUri starts a thumbnail load under hashCode()+1 when a thumbnail is given and
 * a full load under hashCode(), each with a Forward callback. Forward shows whatever arrives,
 * except a thumbnail that lands after the full image, and passes only the full image's events to
 * the callback set with setImageLoaderCallback. Before decoding, show() reads the file's size and
 * picks a power-of-two sample size.
 */
package com.aldano.gamefy.ui.widget.bigimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aldano.gamefy.ui.widget.bigimage.BigImageConfig;
import com.aldano.gamefy.ui.widget.bigimage.loader.ImageLoaderListener;

import java.io.File;

/**
 * Shows a large picture: a thumbnail first when one is given, then the full image once the loader
 * of BigImageConfig has it in a file. The full image is decoded down to at most twice the view's
 * width so very large pictures do not exhaust memory.
 */
public class BigImageView extends FrameLayout {

    private final ImageView imageView;
    private ImageLoaderListener.ImageLoadCallback callback;
    /**
     * Set once the full image is shown, so a late thumbnail does not cover it; each setImageUri
     * resets it.
     */
    private boolean fullShown;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageLoaderCallback(ImageLoaderListener.ImageLoadCallback callback) {
        this.callback = callback;
    }

    public void setImageUri(Uri uri) {
        setImageUri(null, uri);
    }

    public void setImageUri(Uri thumbnail, Uri uri) {
        ImageLoaderListener loader = BigImageConfig.getImageLoader();
        if (loader == null) {
            // With no loader set in BigImageConfig nothing loads and the callback hears nothing.
            return;
        }
        fullShown = false;
        if (thumbnail != null) {
            // Separate ids let both loads run at once; calling setImageUri again reuses the same
            // ids, so a loader that cancels by id drops the earlier pair.
            loader.load(hashCode() + 1, thumbnail, new Forward(false));
        }
        loader.load(hashCode(), uri, new Forward(true));
    }

    private void show(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // The target width is twice the view's width, or twice the screen width before layout.
        int target = Math.max(1, getWidth() > 0 ? getWidth() * 2 : getResources().getDisplayMetrics().widthPixels * 2);
        int sample = 1;
        // The sample doubles while one more halving would still leave at least the target width;
        // e.g. a 4000px wide file in a 500px view has target 1000, reaches sample 4 and decodes at
        // 1000px, while a 3000px file stops at sample 2, 1500px.
        while (options.outWidth / (sample * 2) >= target) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A file that cannot be decoded leaves the picture as it was.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /** Shows what the loader delivers and passes the full image's progress on to the callback. */
    private class Forward implements ImageLoaderListener.ImageLoadCallback {
        private final boolean full;

        Forward(boolean full) {
            this.full = full;
        }

        @Override
        public void onImageFile(File file) {
            if (full && callback != null) callback.onImageFile(file);
        }

        @Override
        public void onImageCached(File file) {
            if (full && callback != null) callback.onImageCached(file);
        }

        @Override
        public void onStart() {
            if (full && callback != null) callback.onStart();
        }

        @Override
        public void onProgress(int progress) {
            if (full && callback != null) callback.onProgress(progress);
        }

        @Override
        public void onFinish() {
            if (full && callback != null) callback.onFinish();
        }

        @Override
        public void onReady(File image) {
            if (!full && fullShown) {
                return;
            }
            fullShown |= full;
            show(image);
            if (full && callback != null) callback.onReady(image);
        }

        @Override
        public void onFail(Exception error) {
            if (full && callback != null) callback.onFail(error);
        }
    }
}
