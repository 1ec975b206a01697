/*
 * Sets up the application when the process starts. It hands itself to ScreenUtil and initialises
 * it, then configures the social-share and analytics SDKs. Last, it registers lifecycle callbacks
 * that hold a reference to the activity most recently created or resumed. getCurrentActivity
 * exposes that reference to other code. It is cleared only when the very activity it points to is
 * destroyed, so destroying some other activity leaves it in place.
 */
package com.aldano.game;

import android.app.Activity;
import android.os.Bundle;

import com.aldano.library.base.LSApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.utils.Log;

public class EsportsApplication extends LSApplication
{
	private Activity currentActivity = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before init() is called, so ScreenUtil already holds the application when it
		// initialises.
		ScreenUtil.application = this;
		ScreenUtil.ins().init();

		initSdks();
		registerActivityCallbacks();
	}

	private void initSdks() {
		// 初始化UMShare的Api实例
		UMShareAPI.get(this);
		Log.LOG = false;

		Config.DEBUG = false;

		Config.isJumptoAppStore = true;

		// 微信 appid appsecret
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// QQ和Qzone appid appkey
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		// 新浪微博 appkey appsecret
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");

		MobclickAgent.setDebugMode(false);
		// Turns off the analytics SDK's own capture of uncaught exceptions.
		MobclickAgent.setCatchUncaughtExceptions(false);
	}

	private void registerActivityCallbacks() {
		// Registered once, from onCreate after the SDKs are configured; the callbacks then fire
		// for every activity in the process.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Creation and resume set this field; destruction of the tracked activity clears it.
				currentActivity = activity;
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				currentActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// Compares identity, so if another activity became current in the meantime, its
				// reference survives this destroy event.
				if (currentActivity == activity) {
					currentActivity = null;
				}
			}
		});
	}

	/**
	 * Null until the first activity has been created, and again once the tracked one is destroyed.
	 */
	public Activity getCurrentActivity() {
		return currentActivity;
	}
}
