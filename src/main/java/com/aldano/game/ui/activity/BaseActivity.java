/*
 * Common base for the app's screens. onCreate registers the activity with ActivityManager, calls
 * beforeSetContent, inflates getLayoutId only when it is positive, then runs initExtras, initView,
 * setStatusBarStyle and initData in that fixed order, so subclasses bind views before loading
 * data. One lazily created LoadingDialog is shared by the showLoading variants and dismissLoading,
 * and onDestroy dismisses it. onResume and onPause report page start and end to MobclickAgent.
 * checkDailySign fetches the daily task list and records when it was checked.
 */
package com.aldano.game.ui.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Task;
import com.aldano.game.server.entry.Task;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.util.PreferenceHelper;
import com.aldano.library.base.BaseViewInterface;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.ActivityManager;
import com.aldano.library.util.SystemBarHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>所有Activity的基类</p>
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, BaseViewInterface {

	private static final String TAG = "BaseActivity";

	/** 加载对话框 **/
	private LoadingDialog loadingDialog;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.ins().addActivity(this);
		beforeSetContent();
		// Subclasses that keep the default 0 get no content view, so their initView finds no
		// layout views.
		if (getLayoutId() > 0) {
			setContentView(getLayoutId());
		}
		initExtras(savedInstanceState);
		initView();
		// The status bar is styled after initView and before initData.
		setStatusBarStyle();
		initData();
	}

	protected void beforeSetContent() {}

	protected void initExtras(Bundle extras) {}

	protected int getLayoutId() {
		return 0;
	}

	/**
	 * <p>设置状态栏样式</p>
	 */
	protected void setStatusBarStyle() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On MIUI 6+, Flyme 4+ or API 23+, dark status bar icons are enabled with the light
			// tint; other devices from KitKat on get the dark tint, and older ones are left
			// unchanged.
			if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
				SystemBarHelper.setStatusBarDarkMode(this, true);
				SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.status_bar_light), 0);
			} else {
				SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.status_bar_dark), 0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it is not left attached to a window
		// that is going away.
		dismissLoading();
		super.onDestroy();
		ActivityManager.ins().finishActivity(this);
		// Cancels requests tagged "BaseActivity", such as the one sent by checkDailySign.
		HttpUtils.ins().cancelTag(TAG);
	}

	/**
	 * <p>显示Loading</p>
	 */
	protected void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
	}

	/**
	 * <p>显示加载对话框</p>
	 *
	 * @param listener 隐藏Loading时的回调
	 */
	protected void showLoading(DialogInterface.OnDismissListener listener) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		// The listener stays set on the shared dialog, so it also fires when later plain
		// showLoading calls are dismissed.
		loadingDialog.setOnDismissListener(listener);
		loadingDialog.show();
	}

	/**
	 * <p>显示Loading</p>
	 *
	 * @param contentId Loading提示文字
	 */
	protected void showLoadingMessage(int contentId) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setContent(getResources().getString(contentId));
		loadingDialog.show();
	}

	/**
	 * <p>隐藏Loading</p>
	 */
	protected void dismissLoading() {
		// Does nothing when no dialog was ever created or it is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name is the concrete subclass's full class name, so each screen is tracked
		// separately.
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	public void onExtraEvent(int event) {}

	/**
	 * <p>查询每日签到</p>
	 */
	public void checkDailySign() {
		API_Task.ins().getDayTaskList(TAG, new JsonResponseCallback() {
			@Override
			public boolean onJsonResponse(JSONObject object, int i, String s, int i2, boolean b) {
				if (i == 200 && object != null) {
					List<Task> tasks = new ArrayList<>();
					JSONArray everyday = object.optJSONArray("everyday");
					Task everyTask;
					if (everyday != null && everyday.length() > 0) {
						for (int j = 0; j < everyday.length(); j++) {
							everyTask = new Gson().fromJson(everyday.optJSONObject(j).toString(), Task.class);
							// The entry with id 7 only builds a message from its credits and cash;
							// every other entry is added to tasks.
							if (everyTask.id == 7) {
								// 签到
								String msg = everyTask.credits + getString(R.string.task_dialog_score) +
									"、" + everyTask.cash + getString(R.string.task_dialog_cash);
							} else {
								tasks.add(everyTask);
							}
						}
					}
					// sign_time is saved on any 200 response with a body, even when the everyday
					// array is missing or empty.
					PreferenceHelper.ins().putLong("sign_time", System.currentTimeMillis());
					PreferenceHelper.ins().commit();
				}
				return false;
			}
		});
	}
}
