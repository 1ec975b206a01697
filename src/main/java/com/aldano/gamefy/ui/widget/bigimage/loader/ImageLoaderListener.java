package com.aldano.gamefy.ui.widget.bigimage.loader;

import android.net.Uri;

import java.io.File;

/**
 * Loads a large image into a local file for BigImageView.
 */
public interface ImageLoaderListener {

    /** Progress and result of one load. */
    interface ImageLoadCallback {
        /** The file the image was written to, before it is shown. */
        void onImageFile(File file);

        /** The image was already in the cache. */
        void onImageCached(File file);

        void onStart();

        void onProgress(int progress);

        void onFinish();

        /** The file is ready to be shown. */
        void onReady(File image);

        void onFail(Exception error);
    }

    void load(int requestId, Uri uri, ImageLoadCallback callback);

    void cancel(int requestId);
}
