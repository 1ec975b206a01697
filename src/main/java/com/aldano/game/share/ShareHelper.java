package com.aldano.game.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

/**
 * Sends links, videos and pictures to a platform through the Umeng share API; the result goes to
 * the listener given at construction.
 */
public class ShareHelper {

    private final Activity activity;
    private final UMShareListener listener;

    public ShareHelper(Activity activity, UMShareListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public boolean isWxInstalled() {
        return UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);
    }

    public void shareWeb(SHARE_MEDIA platform, String title, String desc, String imageUrl, String targetUrl) {
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);
        web.setDescription(desc);
        if (imageUrl != null) {
            web.setThumb(new UMImage(activity, imageUrl));
        }
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener).share();
    }

    public void shareWeb(SHARE_MEDIA platform, String title, String desc, Bitmap image, String targetUrl) {
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);
        web.setDescription(desc);
        if (image != null) {
            web.setThumb(new UMImage(activity, image));
        }
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener).share();
    }

    public void shareVideo(SHARE_MEDIA platform, String title, String desc, String videoUrl) {
        UMVideo video = new UMVideo(videoUrl);
        video.setTitle(title);
        video.setDescription(desc);
        new ShareAction(activity).setPlatform(platform).withMedia(video).setCallback(listener).share();
    }

    public void shareImage(SHARE_MEDIA platform, String title, String desc, String imageUrl) {
        new ShareAction(activity).setPlatform(platform).withText(title).withMedia(new UMImage(activity, imageUrl)).setCallback(listener).share();
    }

    public void shareImage(SHARE_MEDIA platform, String title, String desc, Bitmap image) {
        new ShareAction(activity).setPlatform(platform).withText(title).withMedia(new UMImage(activity, image)).setCallback(listener).share();
    }
}
