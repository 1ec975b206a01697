/*
 * Signs a user in through a third-party platform and passes the profile to a ShareInfoCallback.
 * share() clears any stored authorization for the platform and requests its user info.
 * authListener then picks the access token, and for Sina the uid, out of the returned map, records
 * the platform name in preferences, and for QQ and WeChat builds the profile and calls the
 * callback. logoutThirdParty later reads that stored name to remove the authorization. accessToken
 * and openId are fields, so a value from an earlier sign-in stays until a later one overwrites it.
 */
package com.aldano.gamefy.umeng;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.log.DLOG;
import com.aldano.library.util.StringUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;

public class ThirdPartyAuthHelper {
	private Activity activity;

	private UMShareAPI shareApi = null;
	/**
	 * Replaced on each share() call, so results go to the most recent caller.
	 */
	private ShareInfoCallback callback;
	private LoadingDialog loadingDialog;
	private  String accessToken = "";
	private  String openId = "";

	public ThirdPartyAuthHelper(Activity activity) {
		this.activity = activity;
		shareApi = UMShareAPI.get(activity);
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setContent("");
	}

	/**
	 * When WeChat is missing only a toast is shown; the request still goes ahead.
	 */
	public void share(SHARE_MEDIA share, ShareInfoCallback callback) {
		this.callback = callback;
		if (share == SHARE_MEDIA.WEIXIN && !shareApi.isInstall(activity, share)) {
			ToastUtils.showToast(GamefyApp.getResString(R.string.uninstallWx));
		}
		shareApi.deleteOauth(activity, share, null);
		shareApi.getPlatformInfo(activity, share, authListener);
	}

	UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			Log.e("dd", "onStart");
		}
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			StringBuilder builder = new StringBuilder();
			// For WeChat the scan stops at the access_token key; for Sina the uid key is kept as
			// openId.
			for (String key : data.keySet()) {
				builder.append(key + " = ").append(data.get(key)).append(" ");
				if(platform == SHARE_MEDIA.WEIXIN && key.equals("access_token")){
					accessToken = data.get(key)==null?"":data.get(key).toString();
					break;
				}else if(platform == SHARE_MEDIA.SINA){
					if(key.equals("accessToken ")){
						accessToken = data.get(key)==null?"":data.get(key).toString();
					}
					if(key.equals("uid")){
						openId = data.get(key)==null?"":data.get(key).toString();
					}
				}else if(platform == SHARE_MEDIA.QQ && key.equals("accessToken")){
					accessToken = data.get(key)==null?"":data.get(key).toString();
				}
			}
			// Stores the platform's toString(), which logoutThirdParty converts back with
			// SHARE_MEDIA.convertToEmun.
			PrefsStore.getInstance().putString("third_platform",platform.toString());
			PrefsStore.getInstance().commit();

			//成功登录后会回调这个接口，在这里读取用户信息
			switch (platform) {
				case QQ:
					notifyQqUserInfo(data);
					break;
				case WEIXIN:
					notifyWeixinUserInfo(data);
					break;
				default:
					break;
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// Errors and cancellations only close the dialog, and errors are logged; the callback
			// is not told.
			SocializeUtils.safeCloseDialog(loadingDialog);
			if (t != null) {
				DLOG.e(t.getMessage());
			}
		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			SocializeUtils.safeCloseDialog(loadingDialog);
		}
	};

	/**
	 * Does nothing when no platform name has been stored.
	 */
	public void logoutThirdParty(){
		String thirdName = PrefsStore.getInstance().getString2("third_platform", "");
		if(!StringUtil.isEmpty(thirdName)) {
			shareApi.deleteOauth(activity, SHARE_MEDIA.convertToEmun(thirdName), null);
		}
	}

	/**
	 * QQ
	 * @param data
	 */
	private void notifyQqUserInfo(Map<String,String> data) {
		// Reads name, iconurl, openid and gender; missing keys leave empty strings. A gender of 男
		// maps to "1", 女 to "2", anything else to "0"; the token sent is the accessToken field.
		if (data != null) {
			String nick = "";
			String icon = "";
			String uid = "";
			String gender = "";
			for (String key : data.keySet()) {
				if (key.equals("name")) {
					nick = data.get(key)==null?"":data.get(key).toString();
				}
				if (key.equals("iconurl")) {
					icon = data.get(key)==null?"":data.get(key).toString();
				}
				if (key.equals("openid")) {
					uid = "";
					try {
						uid = data.get(key)==null?"":data.get(key).toString();
					} catch (Exception e) {
					}
				}
				if (key.equals("gender")) {
					if (TextUtils.equals("男", data.get(key)==null?"":data.get(key).toString())) {
						gender = "1";
					}else if (TextUtils.equals("女", data.get(key)==null?"":data.get(key).toString())) {
						gender = "2";
					}else {
						gender = "0";
					}
				}
			}
			if (callback != null) {
				callback.onUserInfo(uid, nick, icon, gender, accessToken);
			}

		}
	}

	/**
	 * 微信
	 * @param data
	 */
	private void notifyWeixinUserInfo(Map<String,String> data) {
		// Same mapping as the QQ version, but the id comes from the uid key and is kept in the
		// openId field.
		if (data != null) {
			String nick = "";
			String icon = "";
			String gender = "";
			for (String key : data.keySet()) {
				if (key.equals("name")) {
					nick = data.get(key)==null?"":data.get(key).toString();
				}
				if (key.equals("iconurl")) {
					icon = data.get(key)==null?"":data.get(key).toString();
				}
				if (key.equals("uid")) {
					openId = data.get(key)==null?"":data.get(key).toString();
				}
				if (key.equals("gender")) {
					if (TextUtils.equals("男", data.get(key)==null?"":data.get(key).toString())) {
						gender = "1";
					}else if (TextUtils.equals("女", data.get(key)==null?"":data.get(key).toString())) {
						gender = "2";
					}else {
						gender = "0";
					}
				}

			}

			if (callback != null) {
				callback.onUserInfo(openId, nick, icon, gender, accessToken);
			}
		}
	}
}
