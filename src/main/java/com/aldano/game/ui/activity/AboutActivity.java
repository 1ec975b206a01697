/*
 * Shows an about screen with the app's version and a link to the user agreement. BaseActivity's
 * onCreate calls initView and then initData, so the views are bound before the version text is
 * filled from AppInfo. The back button and the agreement entry both route to this activity's
 * onClick.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.api.API_User;
import com.aldano.game.util.AppInfo;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
	private static final String TAG2 = "AboutActivity";

	/** 返回 **/
	private ImageButton backButton;

	/** 版本号 **/
	private TextView versionText;

	/**
	 * <p>启动关于页面</p>
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	public void initView() {
		backButton = (ImageButton) findViewById(R.id.ib_back);
		versionText = (TextView) findViewById(R.id.tv_version);
		backButton = (ImageButton) findViewById(R.id.ib_back);

		findViewById(R.id.esports_des).setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		versionText.setText(getString(R.string.about_version, AppInfo.getVersionName(this)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back:
				onBackPressed();
				break;
			case R.id.esports_des:
				// Opens the user agreement in H5Activity with a fixed title and the address
				// supplied by API_User.
				H5Activity.start(this,"用户协议", API_User.ins().getUserUprot());
				break;
		}
	}
}
