/*
 * Pages a list of ImageInfo entries in a ViewPager. Every page is built from one layout that holds
 * a large-image view, a zoomable PhotoView, a video player and a spinner, and only the part that
 * matches the entry's type is shown: type 1 loads a still image through BigImageView, type 2 loads
 * an animated GIF into the PhotoView, and type 3 sets up a GSY video player. setPrimaryItem tags
 * the page on screen with its ImageInfo, so getCurrentImageView can return the right child for
 * that page. destroyItem pauses the page's player before removing the page. Clicks or photo taps
 * close the hosting PicPreviewActivity with its exit animation.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.ui.activity.PicPreviewActivity;
import com.aldano.gamefy.ui.widget.bigimage.BigImageConfig;
import com.aldano.gamefy.ui.widget.bigimage.loader.ImageLoaderListener;
import com.aldano.gamefy.ui.widget.bigimage.loader.glide.GlideImageLoader;
import com.aldano.gamefy.ui.widget.bigimage.view.BigImageView;
import com.aldano.gamefy.ui.widget.video.EmptyVideoCallBack;
import com.aldano.gamefy.ui.widget.video.NoneVideoView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.log.DLOG;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.io.File;
import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter implements OnPhotoTapListener {
    private Context context;
    private List<ImageInfo> images;
    /**
     * Root view of the page the pager last reported as primary; it stays null until setPrimaryItem
     * first runs.
     */
    private View currentView;
    float screenWidth;

    public ImagePreviewAdapter(Context context, @NonNull List<ImageInfo> images) {
        this.images = images;
        this.context = context;
        screenWidth = GamefyApp.getScreenWidth();
        //大图初始化
        BigImageConfig.setImageLoader(GlideImageLoader.with(context.getApplicationContext()));
    }

    @Override
    public int getCount() {
        // The size is read live from the caller's list, so any change to that list must be
        // followed by notifyDataSetChanged before the pager pages over it.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's root view itself as the key object, so identity
        // comparison is enough to match a view to its page.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The key object is the page root returned by instantiateItem, so this cast always holds
        // for objects made by this adapter.
        currentView = (View) object;
        if (currentView != null) {
            // Storing the entry on the view lets getCurrentImageView decide later which child to
            // return without knowing the position.
            currentView.setTag(images.get(position));
        }
    }

    public View getCurrentView() {
        return currentView;
    }

    public View getCurrentImageView() {
        // Type 2 pages show their content in the PhotoView, so that view is returned for them
        // instead of the big image view.
        if (currentView != null && currentView.getTag() != null && currentView.getTag() instanceof ImageInfo) {
            ImageInfo info = (ImageInfo) currentView.getTag();
            if (info != null && info.getType() == 2) {
                return currentView.findViewById(R.id.iv_picture);
            }
        }
        // Every other type, and any tag that is not an ImageInfo, falls back to the big image
        // view; the result is null when no page has been made primary yet.
        return currentView != null ? currentView.findViewById(R.id.big_view) : null;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The view is inflated against the container so it gets the container's layout params, but
        // it is not attached here; it is added once at the end, after the type branch has
        // configured it.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_image_preview, container, false);
        final BigImageView bigImageView = (BigImageView) view.findViewById(R.id.big_view);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_picture);
        final NoneVideoView videoView = (NoneVideoView) view.findViewById(R.id.video_view);
        final RelativeLayout videoLayout = (RelativeLayout) view.findViewById(R.id.video_rl);
        final ProgressBar loadingView = (ProgressBar) view.findViewById(R.id.loadingview);
        // Both image views end the preview on click; the cast means the context must be a
        // PicPreviewActivity, or the click throws ClassCastException.
        photoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((PicPreviewActivity) context).finishActivityAnim();
            }
        });
        bigImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((PicPreviewActivity) context).finishActivityAnim();
            }
        });
        ImageInfo imageInfo = images.get(position);
        if (imageInfo.getType() == 1) {
            bigImageView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            // The URL counts as remote if "http:" or "https:" appears anywhere in it; any other
            // value is treated as a filesystem path.
            if (imageInfo.getBigImageUrl().contains("http:") || imageInfo.getBigImageUrl().contains("https:")) {
                // Remote images get two URIs: the URL with a query suffix appended goes first, and
                // the plain URL second.
                bigImageView.setImageUri(Uri.parse(imageInfo.getBigImageUrl() + "?imageView2/2/w/200"),
                        Uri.parse(imageInfo.getBigImageUrl()));
            } else {
                bigImageView.setImageUri(Uri.parse("file:///" + imageInfo.getBigImageUrl()));
            }
            bigImageView.setImageLoaderCallback(new ImageLoaderListener.ImageLoadCallback() {
                @Override
                public void onImageFile(File file) {

                }

                @Override
                public void onImageCached(File file) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {
                    DLOG.i("progress=" + progress);
                }

                @Override
                public void onFinish() {
                    DLOG.i("onFinish");
                }

                @Override
                public void onReady(File image) {
                    // On success the spinner goes. On failure it also goes and the default image
                    // is shown in its place.
                    loadingView.setVisibility(View.GONE);
                    photoView.setVisibility(View.GONE);
                }

                @Override
                public void onFail(Exception error) {
                    DLOG.i("onFail=" + error.getMessage());
                    loadingView.setVisibility(View.GONE);
                    bigImageView.setVisibility(View.GONE);
                    photoView.setImageResource(R.drawable.ic_def_game);
                    photoView.setVisibility(View.VISIBLE);
                }
            });
        } else if (imageInfo.getType() == 2) {
            bigImageView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            // The placeholder is set only when the PhotoView has no drawable yet, so the GIF
            // request below always starts from some visible image.
            if (photoView.getDrawable() == null) {
                photoView.setImageResource(R.drawable.ic_def_game);
            }
            // The request asks for a GifDrawable; when it arrives it replaces the placeholder,
            // starts animating and hides the spinner, and a null drawable leaves the spinner
            // showing.
            ImageLoader.getInstance().load(context, imageInfo.getBigImageUrl(), R.drawable.ic_def_game,
                    new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable drawable, com.bumptech.glide.request.transition.Transition<? super com.bumptech.glide.load.resource.gif.GifDrawable> animation) {
                    if (drawable != null) {
                        photoView.setImageDrawable(drawable);
                        drawable.start();
                        loadingView.setVisibility(View.GONE);
                    }
                }
            });
            // The request id is this adapter's hashCode, so every GIF page of one adapter uses the
            // same id; none of the callback methods below does any work.
            GlideImageLoader.with(context).load(hashCode(), Uri.parse(imageInfo.getBigImageUrl()),
                    new ImageLoaderListener.ImageLoadCallback() {
                        @Override
                        public void onImageFile(File file) {

                        }

                        @Override
                        public void onImageCached(File file) {

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onReady(File file) {

                        }

                        @Override
                        public void onFail(Exception e) {

                        }
                    });
        } else if (imageInfo.getType() == 3) {
            bigImageView.setVisibility(View.GONE);
            // The spinner is hidden at once because the video branch registers no load callback
            // that would hide it later.
            loadingView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width = GamefyApp.getScreenWidth();
            // The width is divided before it is multiplied, so the quotient truncates: a 1080 px
            // screen gives 1080 / 16 = 67, then 67 * 9 = 603 px high.
            params.height = params.width / 16 * 9;
            // The cover image comes from the big image URL, while playback, the title and the play
            // tag use the separate play URL.
            videoView.loadCover(imageInfo.getBigImageUrl());
            photoView.setVisibility(View.GONE);

            // The built options are applied to this page's videoView; the play tag and the pager
            // position set here are what the player is given to tell one page's video from
            // another.
            GSYVideoOptionBuilder gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            gsyVideoOptionBuilder.setIsTouchWiget(false)
                    .setUrl(imageInfo.getPlayUrl())
                    .setVideoTitle(imageInfo.getPlayUrl())
                    .setCacheWithPlay(true)
                    .setCachePath(new File(GamefyApp.cacheDir))
                    .setRotateViewAuto(true)
                    .setLockLand(true)
                    .setPlayTag(imageInfo.getPlayUrl())
                    .setShowFullAnimation(false)
                    .setShowPauseCover(false)
                    .setIsTouchWiget(true)
                    .setNeedLockFull(false)
                    .setPlayPosition(position)
                    .setEnlargeImageRes(R.drawable.ic_video_tofullscreen)
                    .setShrinkImageRes(R.drawable.ic_video_toembedd)
                    .setVideoAllCallBack(new EmptyVideoCallBack() {
                        @Override
                        public void onAutoComplete(String url, Object... objects) {
                            super.onAutoComplete(url, objects);
                        }

                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                        }

                        @Override
                        public void onClickBlank(String url, Object... objects) {
                            super.onClickBlank(url, objects);
                        }

                        @Override
                        public void onClickStartThumb(String url, Object... objects) {
                            super.onClickStartThumb(url, objects);
                        }
                    })
                    .build(videoView);
        }
        // The page is attached only after its type-specific setup, and this same view is returned
        // as the key object that isViewFromObject compares.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Every page's layout contains video_view, so the pause also runs for image pages before
        // the view is removed.
        NoneVideoView videoView = (NoneVideoView) ((View) object).findViewById(R.id.video_view);
        videoView.onVideoPause();
        container.removeView((View) object);
    }

    /**
     * Photo taps close the preview in the same way as clicks on the image views.
     */
    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        ((PicPreviewActivity) context).finishActivityAnim();
    }
}
