// Stand-in for Tencent X5's QbSdk (com.tencent.smtt.sdk; the served tbssdk 44286 lacks these members). No X5
// core is downloaded or loaded: initialisation finishes at once and reports that the platform WebView is used.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {
    public enum WebviewInitType {
        FIRSTUSE_AND_PRELOAD
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** @param isX5Core true when the X5 core was loaded, false when the platform WebView is used */
        void onViewInitFinished(boolean isX5Core);
    }

    private static boolean allowThirdPartyAppDownload;

    public static void allowThirdPartyAppDownload(boolean allow) {
        allowThirdPartyAppDownload = allow;
    }

    public static void initX5Environment(Context context, WebviewInitType type, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
