/*
 * Static wrappers over Glide: photo cache directories, singleton access, test-only init and
 * teardown, and request managers cast to ImageRequestManager for activities, fragments, views and
 * contexts. The class cannot be instantiated and keeps no state; everything goes to Glide's global
 * instance.
 */
package com.aldano.gamefy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;


public final class GlideHelper {

    private GlideHelper() {
    }

    /**
     * Nullable because Glide can fail to provide a cache directory.
     */
    @Nullable
    public static File getCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * Replaces the global Glide instance; for tests only.
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void setGlide(Glide glide) {
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlide(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        Glide.tearDown();
    }

    @NonNull
    public static ImageRequestManager getRetriever(@NonNull Context context) {
        // Each overload casts the result of Glide.with. That succeeds only if Glide returns an
        // ImageRequestManager; any other RequestManager makes it throw ClassCastException.
        return (ImageRequestManager) Glide.with(context);
    }

    @NonNull
    public static ImageRequestManager getRetriever(@NonNull Activity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    @NonNull
    public static ImageRequestManager getRetriever(@NonNull FragmentActivity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    @NonNull
    public static ImageRequestManager getRetriever(@NonNull Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static ImageRequestManager getRetriever(@NonNull android.app.Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }

    /**
     * Glide finds the owning fragment or activity from the view, so requests follow that owner's
     * lifecycle.
     */
    @NonNull
    public static ImageRequestManager getRetriever(@NonNull View view) {
        return (ImageRequestManager) Glide.with(view);
    }
}
