/*
 * Loads images into views or callbacks through Glide, offering many entry points that differ only
 * in name or in the request options they build. View loads pass their string through source, which
 * turns an absolute path into a File, and then through into. into skips the load when the context
 * is null or is a finishing or destroyed Activity, or when the view is null. options, rounded and
 * sized build the RequestOptions: the placeholder also serves as the error image, a positive
 * radius rounds corners after a center crop, and a size override applies only when both dimensions
 * are positive. A lazily created singleton, reached through getInstance or ins.
 */
package com.aldano.gamefy.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 图片加载（Glide）。placeholder 同时作为加载失败时的图；radius 为圆角像素，0 为直角。
 */
public class ImageLoader {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ImageLoader instance = null;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Alias of getInstance; both return the same object.
     */
    public static ImageLoader ins() {
        return getInstance();
    }

    /** 页面已销毁时不再加载 */
    private static boolean isDestroyed(Context context) {
        // A null context counts as destroyed, so every loader returns early. Glide refuses to
        // start loads for a destroyed Activity, and this check avoids that. Non-Activity contexts
        // always pass.
        if (context == null) return true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    private static RequestOptions options(int placeholder) {
        RequestOptions options = new RequestOptions();
        // Resource id 0 means no placeholder; any other id is shown both while loading and when
        // the load fails.
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        return options;
    }

    /** 图片的完整地址：相对路径拼上服务器地址 */
    public String getImageUrl(String path) {
        // Empty strings and absolute http or https addresses pass through unchanged; anything else
        // is treated as a server-relative path.
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return com.aldano.gamefy.server.net.ServerAddressManager.getRequestUrl(path);
    }

    private static Object source(String url) {
        // A leading slash marks a local file, which is loaded as a File. Other strings, such as
        // remote addresses, content URIs or relative paths like "img/a.jpg", go to Glide as
        // strings, and null stays null.
        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            return new File(url);
        }
        return url;
    }

    private void into(Context context, Object model, RequestOptions options, ImageView imageView) {
        // A null view is ignored silently rather than passed to Glide.
        if (isDestroyed(context) || imageView == null) return;
        Glide.with(context).load(model).apply(options).into(imageView);
    }

    private RequestOptions rounded(int placeholder, int radius) {
        RequestOptions options = options(placeholder);
        // With radius 8, the image is first center-cropped to the view and then its visible
        // corners are rounded by 8 pixels; doing it in the other order would round corners that
        // the crop then cuts off. A radius of 0 or less only center-crops.
        return radius > 0 ? options.transforms(new CenterCrop(), new RoundedCorners(radius)) : options.centerCrop();
    }

    private RequestOptions sized(int placeholder, int width, int height) {
        RequestOptions options = options(placeholder);
        // Both sides must be positive for an override, so a size of 300 by 0 keeps the size Glide
        // takes from the view.
        return width > 0 && height > 0 ? options.override(width, height) : options;
    }

    // ---- 普通图片 ----

    public void loadImage(Context context, String url, ImageView imageView) {
        // Empty options, so Glide chooses its scaling from the view's scale type.
        into(context, source(url), new RequestOptions(), imageView);
    }

    public void loadImage(Context context, String url, int placeholder, ImageView imageView) {
        into(context, source(url), options(placeholder), imageView);
    }

    public void loadImage(Context context, String url, int placeholder, ImageView imageView, int radius) {
        into(context, source(url), rounded(placeholder, radius), imageView);
    }

    public void loadImage(Context context, String url, int placeholder, ImageView imageView, int width, int height) {
        into(context, source(url), sized(placeholder, width, height), imageView);
    }

    /**
     * Forwards unchanged to the matching loadImage, as the two load overloads that follow also do.
     */
    public void load(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public void load(Context context, String url, int placeholder, ImageView imageView) {
        loadImage(context, url, placeholder, imageView);
    }

    public void load(Context context, String url, int placeholder, ImageView imageView, int radius) {
        loadImage(context, url, placeholder, imageView, radius);
    }

    /** 以 width x height 取 GIF（静态图也按 GIF 解码失败时回调 onLoadFailed） */
    public void load(Context context, String url, int placeholder, int width, int height, SimpleTarget<GifDrawable> target) {
        // The url is handed to Glide as is, without going through source. The result is delivered
        // to the target rather than into a view.
        if (isDestroyed(context)) return;
        Glide.with(context).asGif().load(url).apply(sized(placeholder, width, height)).into(target);
    }

    public void load(Context context, String url, int placeholder, SimpleTarget<GifDrawable> target) {
        loadGif(context, url, placeholder, target);
    }

    public void loadGif(Context context, String url, int placeholder, SimpleTarget<GifDrawable> target) {
        if (isDestroyed(context)) return;
        Glide.with(context).asGif().load(url).apply(options(placeholder)).into(target);
    }

    public void display(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public void display(Context context, String url, int placeholder, ImageView imageView) {
        loadImage(context, url, placeholder, imageView);
    }

    public void display(Context context, String url, int placeholder, ImageView imageView, int radius) {
        loadImage(context, url, placeholder, imageView, radius);
    }

    public void displayImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public void displayImage(Context context, String url, int placeholder, ImageView imageView) {
        loadImage(context, url, placeholder, imageView);
    }

    /** The esports screens' form: the context is the image view's own. */
    public void displayImage(String url, int placeholder, ImageView imageView) {
        // imageView must be non-null here, because its context is read before into's null check.
        // The same holds for the three view-context forms that follow.
        loadImage(imageView.getContext(), url, placeholder, imageView);
    }

    public void loadImage(String url, int placeholder, ImageView imageView) {
        loadImage(imageView.getContext(), url, placeholder, imageView);
    }

    public void display(String url, int placeholder, ImageView imageView) {
        loadImage(imageView.getContext(), url, placeholder, imageView);
    }

    public void load(String url, int placeholder, ImageView imageView) {
        loadImage(imageView.getContext(), url, placeholder, imageView);
    }

    public void showImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public void loadImageOrDefault(Context context, String url, int placeholder, ImageView imageView) {
        loadImage(context, url, placeholder, imageView);
    }

    public void loadImageWithDefault(Context context, String url, int placeholder, ImageView imageView) {
        loadImage(context, url, placeholder, imageView);
    }

    public void loadImageWithPlaceholder(Context context, String url, int placeholder, ImageView imageView) {
        loadImage(context, url, placeholder, imageView);
    }

    public void loadPlainImage(Context context, String url, int placeholder, ImageView imageView) {
        // dontTransform stops Glide from applying its scale-type crop or fit, so the bitmap keeps
        // its decoded proportions.
        into(context, source(url), options(placeholder).dontTransform(), imageView);
    }

    public void loadLabeledImage(Context context, String url, int placeholder, ImageView imageView) {
        loadImage(context, url, placeholder, imageView);
    }

    public void loadLogo(Context context, String url, ImageView imageView) {
        // fitCenter scales the whole image to fit inside the view without cropping; no placeholder
        // is set.
        into(context, source(url), new RequestOptions().fitCenter(), imageView);
    }

    public void loadIcon(Context context, String url, ImageView imageView) {
        into(context, source(url), new RequestOptions().fitCenter(), imageView);
    }

    public void loadIcon(Context context, String url, int placeholder, ImageView imageView) {
        into(context, source(url), options(placeholder).fitCenter(), imageView);
    }

    /** 原图，不缩放 */
    public void displayOriginalImage(Context context, String url, int placeholder, ImageView imageView) {
        // Target.SIZE_ORIGINAL makes Glide decode at the image's full size instead of the view's,
        // which costs more memory on large images.
        into(context, source(url), options(placeholder).override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL), imageView);
    }

    // ---- 指定尺寸 ----

    public void displayImageWithSize(Context context, String url, int placeholder, ImageView imageView, int width, int height) {
        loadImage(context, url, placeholder, imageView, width, height);
    }

    public void displayResizedImage(Context context, String url, int placeholder, ImageView imageView, int width, int height) {
        loadImage(context, url, placeholder, imageView, width, height);
    }

    public void loadImageWithSize(Context context, String url, int placeholder, ImageView imageView, int width, int height) {
        loadImage(context, url, placeholder, imageView, width, height);
    }

    public void loadScaledImage(Context context, String url, int placeholder, ImageView imageView, int width, int height) {
        // The override limits decoding to width by height, and fitCenter then shows the whole
        // image without cropping.
        into(context, source(url), sized(placeholder, width, height).fitCenter(), imageView);
    }

    public void loadSizedImage(Context context, String url, int placeholder, ImageView imageView, int width, int height) {
        loadImage(context, url, placeholder, imageView, width, height);
    }

    /** 本地文件（路径或 content:// uri） */
    public void displayLocalImage(Context context, String path, int placeholder, ImageView imageView, int width, int height) {
        Object model = path != null && path.startsWith("content://") ? Uri.parse(path) : source(path);
        into(context, model, sized(placeholder, width, height).centerCrop(), imageView);
    }

    public void loadLocalImage(Context context, String path, int placeholder, ImageView imageView, int width, int height) {
        displayLocalImage(context, path, placeholder, imageView, width, height);
    }

    // ---- 圆角 / 圆形 ----

    public void displayRounded(Context context, String url, int placeholder, ImageView imageView, int radius) {
        into(context, source(url), rounded(placeholder, radius), imageView);
    }

    public void loadRoundImage(Context context, String url, int placeholder, ImageView imageView, int radius) {
        into(context, source(url), rounded(placeholder, radius), imageView);
    }

    public void loadRoundedImage(Context context, String url, int placeholder, ImageView imageView) {
        // circleCrop ignores any radius and clips the image to a circle.
        into(context, source(url), options(placeholder).circleCrop(), imageView);
    }

    public void loadRoundedImage(Context context, String url, int placeholder, ImageView imageView, int radius) {
        into(context, source(url), rounded(placeholder, radius), imageView);
    }

    /** 带边框的图：边框由 ImageView 的 padding 留出 */
    public void displayWithBorder(Context context, String url, int placeholder, ImageView imageView, int border) {
        // The padding is set before the load so the image draws inside it. It stays on the view
        // for later loads, and it is set even when the load is later skipped.
        if (imageView != null) imageView.setPadding(border, border, border, border);
        loadImage(context, url, placeholder, imageView);
    }

    public void loadCircle(Context context, String url, ImageView imageView) {
        // Passing CircleCrop through transform replaces the scale-type transform Glide would
        // otherwise pick; no placeholder is set.
        into(context, source(url), new RequestOptions().transform(new CircleCrop()), imageView);
    }

    public void loadCircleImage(Context context, String url, ImageView imageView) {
        loadCircle(context, url, imageView);
    }

    public void loadCircleImage(Context context, String url, int placeholder, ImageView imageView) {
        into(context, source(url), options(placeholder).transform(new CircleCrop()), imageView);
    }

    // ---- 头像 ----

    public void loadAvatar(Context context, String url, ImageView imageView) {
        into(context, source(url), new RequestOptions().centerCrop(), imageView);
    }

    public void loadAvatar(Context context, String url, int placeholder, ImageView imageView) {
        into(context, source(url), options(placeholder).centerCrop(), imageView);
    }

    public void loadHeadpic(Context context, String url, int placeholder, ImageView imageView) {
        loadAvatar(context, url, placeholder, imageView);
    }

    public void displayAvatar(Context context, String url, int placeholder, ImageView imageView) {
        loadAvatar(context, url, placeholder, imageView);
    }

    /** size 为头像边长（像素） */
    public void displayAvatar(Context context, String url, int placeholder, ImageView imageView, int size) {
        // size is used for both sides. For example, 120 decodes the image at 120 by 120 and then
        // center-crops it, while a size of 0 skips the override.
        into(context, source(url), sized(placeholder, size, size).centerCrop(), imageView);
    }

    public void loadAvatarSized(Context context, String url, int placeholder, ImageView imageView, int size) {
        displayAvatar(context, url, placeholder, imageView, size);
    }

    // ---- 回调 ----

    public void loadBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        if (isDestroyed(context)) return;
        // asBitmap makes Glide deliver a decoded Bitmap to the target even for animated sources.
        Glide.with(context).asBitmap().load(source(url)).into(target);
    }

    public void loadToTarget(Context context, String path, SimpleTarget target) {
        if (isDestroyed(context)) return;
        // The raw target receives whatever resource type Glide decodes for the path.
        Glide.with(context).load(source(path)).into(target);
    }

    public void load(Context context, String path, ImageView imageView, RequestListener<BitmapDrawable> listener) {
        loadWithListener(context, path, imageView, listener);
    }

    public void loadImage(Context context, String path, ImageView imageView, RequestListener<BitmapDrawable> listener) {
        loadWithListener(context, path, imageView, listener);
    }

    /** 只取位图，不显示：开始、完成、失败依次回调 listener（view 为 null） */
    public void loadImage(final String url, int placeholder, final ImageLoadingListener listener) {
        // Uses the application context, so the load is not tied to any screen's lifecycle. If that
        // reference is null, nothing is called on the listener.
        Context context = com.aldano.gamefy.GamefyApp.application;
        if (context == null) return;
        // Called synchronously before the request starts. The view argument is null in every
        // callback because nothing is displayed.
        listener.onLoadingStarted(url, null);
        Glide.with(context).asBitmap().load(source(url)).apply(options(placeholder)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                listener.onLoadingComplete(url, null, resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Glide gives no cause here, so every failure is reported as UNKNOWN with a null
                // cause.
                listener.onLoadingFailed(url, null, new FailReason(FailReason.FailType.UNKNOWN, null));
            }
        });
    }

    public void loadWithListener(Context context, String path, ImageView imageView, RequestListener<BitmapDrawable> listener) {
        if (isDestroyed(context) || imageView == null) return;
        // as(BitmapDrawable.class) makes the resource type match the listener's. The listener sees
        // the result or failure before the view does, and can take it over by returning true; no
        // placeholder or other options are applied.
        RequestBuilder<BitmapDrawable> builder = Glide.with(context).as(BitmapDrawable.class).load(source(path));
        builder.listener(listener).into(imageView);
    }
}
