/*
 * Glide app module that enlarges Glide's computed memory cache and bitmap pool by half, puts the
 * disk cache in GamefyApp.imageDir with a 100 MiB cap, and decodes images as RGB_565 by default.
 */
package com.aldano.gamefy;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

public final class GlideConfig extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);

        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();

        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        // Scaled by 1.5, then truncated by the int cast; for example, a default of 20971520 bytes
        // gives 31457280.
        int customMemoryCacheSize = (int)(1.5 * defaultMemoryCacheSize);
        int customBitmapPoolSize = (int)(1.5 * defaultBitmapPoolSize);

        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));

        // 100MiB
        int cacheSize100MegaBytes = 100 * 1024 * 1024;
        // Reading imageDir loads GamefyApp and runs its static block, so the path is already set
        // here; clearCacheDirs also wipes this folder.
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory(GamefyApp.imageDir, cacheSize100MegaBytes));

        // RGB_565 stores 2 bytes per pixel instead of 4 and drops transparency.
        builder.setDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().format(DecodeFormat.PREFER_RGB_565));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false skips scanning the manifest for older-style Glide modules.
        return false;
    }
}
