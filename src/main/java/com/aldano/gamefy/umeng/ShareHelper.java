/*
 * Builds Umeng share payloads and starts them through UMShareAPI, reporting each outcome to the
 * listener given at construction. Web shares send a page with a title, description and thumbnail.
 * Sina targets are instead routed to the image shares, with the description also attached as post
 * text and the link dropped. Missing pictures fall back to a server default logo URL or to the
 * launcher icon. isWeixinInstalled lets callers check for WeChat before sharing.
 */
package com.aldano.gamefy.umeng;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.library.log.DLOG;
import com.aldano.library.util.StringUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {
	private Activity activity;
	private UMShareAPI shareApi = null;
	private UMShareListener listener;

	public ShareHelper(Activity activity, UMShareListener listener) {
		this.activity = activity;
		this.listener = listener;
		shareApi = UMShareAPI.get(activity);
	}

	/**
	 * Example: shareWeb(SINA, t, d, url, link) becomes shareImage(SINA, t, d, url), so link is not
	 * sent.
	 */
	public void shareWeb(SHARE_MEDIA target, String title, String desc, String picUrl, String shareUrl) {
		if (target == SHARE_MEDIA.SINA) {
			shareImage(target, title, desc, picUrl);
		} else {
			UMWeb web = new UMWeb(shareUrl);

			if(!StringUtil.isEmpty(title)) {
				web.setTitle(title);
			}

			if(!StringUtil.isEmpty(desc)) {
				web.setDescription(desc);
			}

			// An empty or null picUrl falls back to the server's default logo.
			String share_image_url = TextUtils.isEmpty(picUrl) ? ServerAddressManager.SHARE_DEFAULT_LOGO_URL : picUrl;
			DLOG.d("share_image_url==" + share_image_url);
			web.setThumb(new UMImage(activity, share_image_url));
			ShareAction shareAction = new ShareAction(activity);
			shareAction.withMedia(web);
			shareAction.setPlatform(target);
			shareApi.doShare(activity, shareAction, listener);
		}
	}

	/**
	 * Same as shareWeb, but the thumbnail is an in-memory bitmap, or the launcher icon when it is
	 * null.
	 */
	public void shareWebWithBitmap(SHARE_MEDIA target, String title, String desc, Bitmap bitmap, String shareUrl) {
		if (target == SHARE_MEDIA.SINA) {
			shareImageBitmap(target, title, desc, bitmap);
		} else {
			UMWeb web = new UMWeb(shareUrl);

			if(!StringUtil.isEmpty(title)) {
				web.setTitle(title);
			}

			if(!StringUtil.isEmpty(desc)) {
				web.setDescription(desc);
			}

			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(activity.getResources(),R.drawable.ic_launcher);
			}
			UMImage umImage = new UMImage(activity, bitmap);
			web.setThumb(umImage);
			ShareAction shareAction = new ShareAction(activity);
			shareAction.withMedia(web);
			shareAction.setPlatform(target);
			shareApi.doShare(activity, shareAction, listener);
		}
	}

	/**
	 * Shares a video link with an optional title and description; no thumbnail is set.
	 */
	public void shareVideo(SHARE_MEDIA target, String title, String desc, String video_url) {
		UMVideo umVideo = new UMVideo(video_url);

		if(!StringUtil.isEmpty(title)) {
			umVideo.setTitle(title);
		}

		if(!StringUtil.isEmpty(desc)) {
			umVideo.setDescription(desc);
		}

		ShareAction shareAction = new ShareAction(activity);
		shareAction.withMedia(umVideo);
		shareAction.setPlatform(target);
		shareApi.doShare(activity, shareAction, listener);
	}

	/**
	 * A web page whose title, describe and link are all customized.
	 */
	public void shareWebPage(SHARE_MEDIA target, String title, String desc, String shareUrl) {
		// Unlike shareWeb, this attaches no thumbnail and does not reroute Sina.
		UMWeb web = new UMWeb(shareUrl);

		if(!StringUtil.isEmpty(title)) {
			web.setTitle(title);
		}

		if(!StringUtil.isEmpty(desc)) {
			web.setDescription(desc);
		}

		ShareAction shareAction = new ShareAction(activity);
		shareAction.withMedia(web);
		shareAction.setPlatform(target);
		shareApi.doShare(activity, shareAction, listener);
	}

	/**
	 * Shares a picture built from the image string; the title and description are set only when
	 * non-empty.
	 */
	public void shareImage(SHARE_MEDIA target, String title, String description, String image) {
		UMImage umImage = new UMImage(activity, image);

		if(!TextUtils.isEmpty(title)) {
			umImage.setTitle(title);
		}

		if(!TextUtils.isEmpty(description)) {
			umImage.setDescription(description);
		}

		ShareAction shareAction = new ShareAction(activity);
		shareAction.withMedia(umImage);
		// Only Sina gets the description as post text; other platforms receive the image with its
		// metadata alone.
		if (target == SHARE_MEDIA.SINA && !TextUtils.isEmpty(description)) {
			shareAction.withText(description);	//微博：图片+文字
		}
		shareAction.setPlatform(target);
		shareApi.doShare(activity, shareAction, listener);
	}

	public void shareImageBitmap(SHARE_MEDIA target, String title, String description, Bitmap bitmap) {
		// A null bitmap is replaced by the launcher icon.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(activity.getResources(),R.drawable.ic_launcher);
		}
		UMImage umImage = new UMImage(activity, bitmap);

		if(!TextUtils.isEmpty(title)) {
			umImage.setTitle(title);
		}

		if(!TextUtils.isEmpty(description)) {
			umImage.setDescription(description);
		}

		ShareAction shareAction = new ShareAction(activity);
		shareAction.withMedia(umImage);
		if (target == SHARE_MEDIA.SINA && !TextUtils.isEmpty(description)) {
			shareAction.withText(description);	//微博：图片+文字
		}
		shareAction.setPlatform(target);
		shareApi.doShare(activity, shareAction, listener);
	}

	/**
	 * Checks WeChat only; CustomShareBoard calls this for both WeChat targets.
	 */
	public boolean isWeixinInstalled() {
		return shareApi.isInstall(activity, SHARE_MEDIA.WEIXIN);
	}

}
