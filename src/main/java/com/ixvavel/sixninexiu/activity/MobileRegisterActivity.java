/*
 * Drives a phone-number registration screen: the user enters an 11-character number, requests a
 * verification code, then enters a 6-character code and a password and submits. Two text watchers
 * keep the submit button enabled only while both field lengths match, and they share the
 * isMobileFormatRight and isVercationCodeFormatRight flags. When a code request returns "200", a
 * Times thread posts one message per second to the handler, which relabels the code button.
 * Submitting runs checkRegister, then LoginRequest.register; on success it saves the account, sets
 * result 20 and finishes. onDestroy sets countdownStopped so that neither the thread nor the
 * handler touches views afterwards.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.LogHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.login.LoginErrorCode;
import com.ixvavel.sixninexiu.login.LoginRequest;

import java.util.Map;

@SuppressLint("NewApi")
public class MobileRegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText mRegAccount_et;
	private EditText mRegPassword_et;
	private EditText mReVercation_et;
	private TextView mRegSubmit_btn;
	private Dialog mDialog;
	private Map<String, String> userNameAndUrl;
	private TextView title;
	private TextView get_vercation;
	private ImageButton left_backBtn;
	private ImageButton right_backBtn;
	/**
	 * Set only when the code button is tapped, and later passed to register, so submission uses
	 * the number from the last code request rather than the field's current text.
	 */
	private String phoneNum;
	private boolean isFromLogin = false;
	private boolean isMobileFormatRight = false;
	private boolean isVercationCodeFormatRight = false;

	public static final String SUCCESS_CODE = "200";

	/**
	 * Volatile because onDestroy writes it on the main thread while the Times thread reads it in
	 * its loop.
	 */
	private volatile boolean countdownStopped = false;

	/**
	 * 根据倒计时更新获取验证码按钮
	 */
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Drops messages that were already queued or in flight when the screen was destroyed.
			if (countdownStopped)
				return;
			// Only arg2 == 0 is handled, and Times always sends 0.
			switch (msg.arg2) {
			case 0:
				get_vercation.setEnabled(false);
				get_vercation.setTextColor(getResources().getColor(R.color.TextColorGray));
				// View.setBackground exists from API 16, so older devices fall back to the
				// deprecated setBackgroundDrawable.
				if (android.os.Build.VERSION.SDK_INT < 16) {
					get_vercation.setBackgroundDrawable(getResources().getDrawable(R.drawable.count_down_vercation_shape));
				} else {
					get_vercation.setBackground(getResources().getDrawable(R.drawable.count_down_vercation_shape));
				}
				// For example, arg1 = 60 shows "重新发送(60)".
				get_vercation.setText("重新发送("+msg.arg1+")");
				// When arg1 is 1, the "(1)" label set just above is replaced within the same call,
				// so the user sees the count go from 2 straight back to the normal label with the
				// button enabled.
				if (msg.arg1 == 1) {
					get_vercation.setEnabled(true);
					get_vercation.setText(getResources().getString(R.string.get_vercation));
					get_vercation.setTextColor(getResources().getColorStateList(R.color.get_vercation_code_font_selector));
					if (android.os.Build.VERSION.SDK_INT < 16) {
						get_vercation.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_vercation_selector));
					} else {
						get_vercation.setBackground(getResources().getDrawable(R.drawable.send_vercation_selector));
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up before setListener attaches listeners to them.
		findViewById();
		setListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before the queue is cleared, so a message posted by the thread in
		// between is still ignored by the handler.
		countdownStopped = true;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	protected void findViewById() {
		isFromLogin = getIntent().getBooleanExtra("isfromLogin", false);
		
		title = (TextView) findViewById(R.id.title);
		title.setText("注册");
		findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		CircularImageView imageView_headurl = (CircularImageView) findViewById(R.id.imageButton_personal_icon);
		imageView_headurl.setImageResource(R.drawable.icon_default_avatar);

		// This snapshot of stored accounts is what saveUsernameAndHeadUrl compares against.
		userNameAndUrl = NineShowApplication.getUserNameAndUrl();
		left_backBtn = (ImageButton) findViewById(R.id.left_btn); // 返回
		// Only the right button acts as the close control in onClick.
		left_backBtn.setVisibility(View.GONE);
		left_backBtn.setEnabled(false);
		
		right_backBtn = (ImageButton) findViewById(R.id.right_btn); // 返回
		right_backBtn.setVisibility(View.VISIBLE);
		right_backBtn.setImageResource(R.drawable.login_exit);
		right_backBtn.setOnClickListener(this);
		mRegAccount_et = (EditText) findViewById(R.id.login_account);
		mReVercation_et = (EditText) findViewById(R.id.ed_anthcode);
		mRegPassword_et = (EditText) findViewById(R.id.login_password);
		get_vercation=(TextView)findViewById(R.id.get_vercation_code);
		mRegSubmit_btn = (TextView) findViewById(R.id.register_regist_btn);
		// Stays disabled until both watchers have seen valid lengths.
		mRegSubmit_btn.setEnabled(false);
	}

	protected void setListener() {
		CommonUtil2.setupButton(mRegSubmit_btn);
		mRegSubmit_btn.setOnClickListener(this);
		get_vercation.setOnClickListener(this);
		mRegAccount_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the trimmed length is checked here, and any 11 characters pass; the number
				// format is checked later by isMobileNumber when a code is requested.
				if (mRegAccount_et.getText().toString().trim().length() == 11) {
					isMobileFormatRight=true;
					// Each watcher enables submit only if the other field's flag is already true,
					// so the order in which the fields are filled does not matter.
					if (isVercationCodeFormatRight) {
						mRegSubmit_btn.setEnabled(true);
						mRegSubmit_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_login_btn_selector));
					}
				} else {
					// Any other length disables submit, even if the code field is valid.
					mRegSubmit_btn.setEnabled(false);
					isMobileFormatRight=false;
					mRegSubmit_btn.setBackgroundResource(R.drawable.mobile_btn_enabled);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		mReVercation_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirrors the phone watcher: exactly 6 trimmed characters, and submit is enabled
				// only if the phone flag is already set.
				if (mReVercation_et.getText().toString().trim().length() == 6) {
					LogHelper.info("MobileRegisterActivity", "444444444444");
					isVercationCodeFormatRight=true;
					if (isMobileFormatRight) {
						mRegSubmit_btn.setEnabled(true);
						mRegSubmit_btn.setBackgroundResource(R.drawable.login_login_btn_selector);
					}
				} else {
					mRegSubmit_btn.setEnabled(false);
					isVercationCodeFormatRight=false;
					mRegSubmit_btn.setBackgroundResource(R.drawable.mobile_btn_enabled);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	protected void initData() {
		setTitle(getString(R.string.reg_title));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register_regist_btn) {
			String password = mRegPassword_et.getText().toString().trim();
			String reVercation_pass = mReVercation_et.getText().toString().trim();
			if (!TextUtils.isEmpty(reVercation_pass)
					&& reVercation_pass.length() == 6) {
				// If the code button was never tapped, phoneNum is null, so checkRegister returns
				// 4110 and the error is shown without any request.
				register(phoneNum, password, reVercation_pass);
			} else {
				CommonUtil2.showShortToast("您输入的验证码长度不正确");
			}
		} else if (v.getId() == R.id.right_btn) { // 返回
			CommonUtil2.finishActivity(this);
		} else if (v.getId() == R.id.get_vercation_code){
			// Stored before validation, so a rejected number still replaces phoneNum.
			phoneNum =mRegAccount_et.getText().toString().trim();
			if (CommonUtil2.isNotEmpty(phoneNum)
					&& phoneNum.trim().length() == 11
					&& CommonUtil2.isMobileNumber(phoneNum)) {
				getVercation(phoneNum);
			} else {
				CommonUtil2.showShortToast("手机号码输入错误,请核对后从新输入");
			}
		}
    }
	
	

private void getVercation(String username){
		// Each of the three callbacks dismisses this dialog.
		showProgressDialog();
		LoginRequest.requestAuthCode(LoginRequest.AuthCodeType.REGISTER,username, new LoginRequest.LoginCallback() {
			
			@Override
			public void success(Object json) {
				dismissProgressDialog();
				String result=(String) json;
				// Only the exact string "200" starts the countdown; any other successful result
				// just closes the dialog with no message.
				if (CommonUtil2.isNotEmpty(result)&&SUCCESS_CODE.equals(result)) {
					CommonUtil2.showShortToast("获取手机验证码成功！");
					get_vercation.setEnabled(false);
					// Every successful request starts its own Times thread.
					new Thread(new Times()).start();
				}
			}
			
			@Override
			public void error(int errorcode) {
				dismissProgressDialog();
				LoginErrorCode.showError(MobileRegisterActivity.this, errorcode);
			}
			
			@Override
			public void neterror(int errorcode,String msg) {
				dismissProgressDialog();
				if (!TextUtils.isEmpty(msg))
					CommonUtil2.showShortToast(msg);
			}
		});
	}

class Times implements Runnable {

	@Override
	public void run() {
		// Sends arg1 from 60 down to 1, one second apart, until the screen is destroyed. The
		// button is disabled when the code request succeeds; the first message comes a second later.
		int num = 60;
		while (!countdownStopped) {
			try {
				// Sleeps before sending, so the first label update comes a second after the tap.
				Thread.sleep(1000);
				// 告诉主线程发生什么事件
				Message msg = new Message();
				msg.arg2 = 0;
				msg.arg1 = num;
				handler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt skips the decrement, so the same number is sent again on the next
				// pass.
				continue;
			}
			// Stops after the message carrying 1, which is the one that restores the button.
			if (num == 1) {
				break;
			}
			num--;
		}
	}
}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void register(String username, String password,String authCode) {
		final String account = username;
		// Any result other than 200 is an error code, and it is passed straight to LoginErrorCode
		// for display.
		if (checkRegister(username, password,authCode) != 200) {
			LoginErrorCode.showError(this, checkRegister(username, password,authCode));
		} else {
			LogHelper.info("MobileRegisterActivity", "username" + username);
			showProgressDialog();
			LoginRequest.register(account, password,authCode, new LoginRequest.LoginCallback() {

						@Override
						public void success(Object json) {
							dismissProgressDialog();
							NineShowApplication.setLoggedIn(true);
							UserBase musicUser = (UserBase) json;
							ToastUtil.showToast(MobileRegisterActivity.this, "手机注册成功");
							saveUsernameAndHeadUrl(musicUser);
							if (isFromLogin) {
							}
							Intent intent = new Intent();
							// Result code 20 with an empty Intent tells the caller that
							// registration succeeded.
							setResult(20,intent);
							CommonUtil2.finishActivity(MobileRegisterActivity.this);
						}

						@Override
						public void error(int errorcode) {
							dismissProgressDialog();
							LoginErrorCode.showError(
									MobileRegisterActivity.this, errorcode);

						}

						@Override
						public void neterror(int errorcode,String msg) {
							dismissProgressDialog();
							if (!TextUtils.isEmpty(msg))
								CommonUtil2.showShortToast(msg);
						}
					});
		}
	}

	/**
	 * 保存用户的用户名和头像地址：列表为空时直接添加，
	 * 否则遇到与此用户名不同的条目时添加
	 */
	private void saveUsernameAndHeadUrl(UserBase musicUser) {
		// With no stored accounts, the user is added even when the username is null.
		if (userNameAndUrl == null || userNameAndUrl.isEmpty()) {
			NineShowApplication.addUserNameAndUrl(
					musicUser.getUsername(), musicUser
							.getAvatarUrl120());
			return;
		}
		// The add call runs once for each stored name that differs from this user, so two other
		// stored names mean two calls with the same data.
		for (String username : userNameAndUrl.keySet()) {
			if (musicUser.getUsername() == null || musicUser.getUsername().equals(username)) {
			} else {
				NineShowApplication.addUserNameAndUrl(
						musicUser.getUsername(), musicUser
								.getAvatarUrl120());
			}
		}
	}

	/**
	 * 获取当前所在界面的名称 在activity各自复写
	 */
	@Override
	protected String getActStatisticsTag() {
		return this.getClass().getSimpleName();
	}

	/**
	 * 根据当前activity填充相对应的布局
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.mobile_register_layout);
	}

	/**
	 * Returns 200 when valid, otherwise the first failing code in check order; for example,
	 * username "13800001111" passes the 4–16 length check, but password "abc" returns 4127.
	 */
	public int checkRegister(String username, String password,String authCode) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)||TextUtils.isEmpty(authCode)) {
			return 4110; // 帐号名、密码或验证码为空
		} else if (username.length() < 4 || username.length() > 16) {
			return 4126; // 帐号名长度不符
		} else if (password.length() < 4 || password.length() > 16) {
			return 4127; // 密码长度不符
		}else if (authCode.length() != 6) {
			return 4131; // 验证码只能输入6位
		} else {
			try {
				if (!CommonUtil2.isNotEmpty(authCode)) {
					Integer.parseInt(username.substring(0, 1));
					return 4126; // 帐号名不能以数字开头
				}
			} catch (Exception e) {
			}
		}
		return 200;
	}

	public void showProgressDialog() {
		// Created once and reused for both the code request and registration, always with the
		// reg_registoring text.
		if (mDialog == null) {
			mDialog = CommonUtil2.createProgressDialog(this,
					getResources().getString(R.string.reg_registoring), false);
		}
		mDialog.show();
	}

	public void dismissProgressDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
