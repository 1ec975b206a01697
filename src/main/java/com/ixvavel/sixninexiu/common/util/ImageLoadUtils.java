/*
 * Helpers for images: the display methods delegate to NineShowApplication.displayImage, and the
 * others look up drawable ids or check visibility.
 */
package com.ixvavel.sixninexiu.common.util;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.view.NSGifView;

/**
 * 图片加载的辅助方法
 */
public class ImageLoadUtils {

    /**
     * Unlike the other helpers, this one needs an instance.
     */
    public void loadImage(String url, ImageView view) {
        NineShowApplication.displayImage(view, url);
    }

    public static void displayGif(NSGifView view, String url) {
        NineShowApplication.displayImage(view, url);
    }

    /** res://包名/资源id 形式的地址显示本地资源，其他交给图片加载器 */
    public static void displayGifUri(NSGifView view, Uri uri) {
        if ("res".equals(uri.getScheme()) && !TextUtils.isEmpty(uri.getLastPathSegment())) {
            try {
                view.setImageResource(Integer.parseInt(uri.getLastPathSegment()));
                return;
            } catch (NumberFormatException e) {
                LogUtil.debug("displayGifUri " + uri);
            }
        }
        NineShowApplication.displayImage(view, uri.toString());
    }

    /** 按名字找 drawable 资源，没有时为 0 */
    public static int getDrawableId(String name) {
        // Returns 0 before the application context exists, the same value getIdentifier gives for
        // an unknown name.
        if (NineShowApplication.appContext == null) {
            return 0;
        }
        return NineShowApplication.appContext.getResources().getIdentifier(name, "drawable",
                NineShowApplication.appContext.getPackageName());
    }

    public static boolean isVisible(View view) {
        // A null view counts as not visible, and so do INVISIBLE and GONE.
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
