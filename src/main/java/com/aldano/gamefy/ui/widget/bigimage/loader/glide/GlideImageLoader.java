/*
 * Downloads an image file through Glide's downloadOnly request and reports it to an
 * ImageLoadCallback, keeping each request id's live target in a SparseArray so that a later load
 * or cancel with the same id can clear it.
 */
package com.aldano.gamefy.ui.widget.bigimage.loader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;

import com.aldano.gamefy.ui.widget.bigimage.loader.ImageLoaderListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * ImageLoaderListener on Glide: downloads the image into Glide's disk cache and hands the file on.
 */
public class GlideImageLoader implements ImageLoaderListener {

    private final RequestManager requestManager;
    /**
     * Targets still waiting for their file, by request id; an entry leaves on success, failure or
     * cancel.
     */
    private final SparseArray<SimpleTarget<File>> targets = new SparseArray<>();

    private GlideImageLoader(Context context) {
        requestManager = Glide.with(context);
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public void load(final int requestId, Uri uri, final ImageLoadCallback callback) {
        SimpleTarget<File> target = new SimpleTarget<File>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (callback != null) callback.onStart();
            }

            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                // On success the callback gets onImageFile, onProgress(100), onFinish and onReady,
                // in that order; this loader sends no smaller progress values and no
                // onImageCached.
                targets.remove(requestId);
                if (callback != null) {
                    callback.onImageFile(resource);
                    callback.onProgress(100);
                    callback.onFinish();
                    callback.onReady(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                targets.remove(requestId);
                if (callback != null) {
                    // A failure reports onFinish before onFail, with no cause taken from Glide.
                    callback.onFinish();
                    callback.onFail(new Exception("load failed"));
                }
            }
        };
        // Clearing the earlier target of the same id first keeps one download per id, so a view
        // that asks twice does not receive the older image later.
        cancel(requestId);
        targets.put(requestId, target);
        requestManager.downloadOnly().load(uri).into(target);
    }

    @Override
    public void cancel(int requestId) {
        SimpleTarget<File> target = targets.get(requestId);
        if (target != null) {
            requestManager.clear(target);
            targets.remove(requestId);
        }
    }
}
