package com.aldano.gamefy;

import android.content.Context;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.a.k;
import com.bumptech.glide.load.engine.b.i;
import com.bumptech.glide.load.engine.b.l;

public final class GlideConfig extends com.bumptech.glide.d.a_2 {

    @Override
    public void a(Context context, g_2 builder) {
        super.a(context, builder);

        l calculator = new l.a_2(context).a();

        int defaultMemoryCacheSize = calculator.a();
        int defaultBitmapPoolSize = calculator.b();

        // Scales the calculated defaults by 1.5, truncating toward zero; a default of 10,000,001
        // becomes 15,000,001.
        int customMemoryCacheSize = (int)(1.5 * defaultMemoryCacheSize);
        int customBitmapPoolSize = (int)(1.5 * defaultBitmapPoolSize);

        builder.a(new i(customMemoryCacheSize));
        builder.a(new k(customBitmapPoolSize));

        // 100MiB
        int cacheSize100MegaBytes = 100 * 1024 * 1024;
        // Sized at 104,857,600 (100 × 1024 × 1024) under imageDir, which clearCacheDirs also
        // empties.
        builder.a(new com.bumptech.glide.load.engine.b.d(GamefyApp.imageDir, cacheSize100MegaBytes));

        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
        builder.a(new com.bumptech.glide.f.g().b(DecodeFormat.PREFER_RGB_565));
    }

    @Override
    public boolean c() {
        return false;
    }
}
