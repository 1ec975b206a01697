/*
 * Drives one screen that serves three flows chosen by the "type" intent extra: mobile
 * registration, password reset, and binding or unbinding the account's phone number. onCreate
 * reads the extras and the bound state, findViewById() adapts titles and visible fields to the
 * flow, setListener() wires the watchers that enable the submit button, and initData() sets hints.
 * The get-code button validates the number and asks LoginRequest for an SMS code of the matching
 * kind, starting a 60-second countdown on success. Submitting routes to register(), sure2FindPSW()
 * or sureOrCancleBindingMobile(), which share phoneNum and the progress dialog held in mDialog,
 * and close the screen on a 200 result.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.stat.StatisticsHelper;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.LogHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.login.LoginErrorCode;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.login.LoginValidator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText mRegAccount_et;

	private EditText mRegPassword_et;

	private EditText mVerifyCode_et;

	private TextView mRegSubmit_btn;

	private TextView mGet_code;

	// 是否是从直播间起来
	private boolean isFromLiveRoom = false;

	/**
	 * Holds the current loading dialog; showProgressDialog replaces it and the request callbacks
	 * dismiss it.
	 */
	private Dialog mDialog;

	// 手机号码
	private String phoneNum;
	private ImageButton left_backBtn;
	private ImageButton right_backBtn;
	private ImageView back;
	private TextView title, regist_pro_tv;
	private RelativeLayout rl_protocol;
	private boolean isFromLogin = false;
	// 1:手机号注册  2：找回密码  3：绑定/解绑手机
	private int type;
	// 是否是绑定的号码
	private boolean isBinding;
	private FrameLayout pswLayout;
	private ImageView psw_del, mobile_num_del ;
	private ImageView psw_see ;
	/**
	 * Tracks whether the password is currently shown; the psw_see click flips it together with the
	 * input type and the eye icon.
	 */
	private boolean showText = false;
	private TextView  service_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before findViewById(), which branches on isFromLogin, type and
		// isBinding. A missing "type" gives 0, which only sets the title through the switch's
		// default branch.
		isFromLogin = getIntent().getBooleanExtra("isfromLogin", false);
		type = getIntent().getIntExtra("type", 0);
		// Decides bind versus unbind for type 3, and which number is used when requesting a code
		// or submitting.
		isBinding = NineShowApplication.accountState.isPhoneBound();
        findViewById();
        // Runs after findViewById() because it needs the views. The masked number set in the
        // unbind case is written before this watcher exists, so the submit button stays disabled
        // until a verification code is typed.
        setListener();
        initData();
	}

	protected void findViewById() {
		
		// Opened from the login screen, the back button is hidden.
		if(isFromLogin){
			back = (ImageView) findViewById(R.id.left_btn);
			back.setVisibility(View.GONE);
		}
        title = (TextView) findViewById(R.id.title);
        findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        left_backBtn = (ImageButton) findViewById(R.id.left_btn);
        left_backBtn.setVisibility(isFromLogin ? View.GONE : View.VISIBLE);
        regist_pro_tv = (TextView) findViewById(R.id.regist_protocol_tv);
        rl_protocol = (RelativeLayout) findViewById(R.id.relativeLayout1);
        right_backBtn = (ImageButton) findViewById(R.id.right_btn);
        right_backBtn.setVisibility(View.VISIBLE);
        right_backBtn.setImageResource(R.drawable.login_exit);
		right_backBtn.setVisibility(View.GONE);
		right_backBtn.setEnabled(false);
        regist_pro_tv.setOnClickListener(this);

		mRegAccount_et = (EditText) findViewById(R.id.regist_account);
		mRegPassword_et = (EditText) findViewById(R.id.regist_password);
		mRegSubmit_btn = (TextView) findViewById(R.id.register_regist_btn);
		pswLayout = (FrameLayout) findViewById(R.id.fl_psw);
		pswLayout.setVisibility(View.VISIBLE);
		mVerifyCode_et = (EditText) findViewById(R.id.regist_verifyCode);
		psw_del = (ImageView) findViewById(R.id.psw_reset);
		psw_del.setVisibility(View.GONE);

		psw_see = (ImageView)findViewById(R.id.psw_see);
		mobile_num_del = (ImageView) findViewById(R.id.mobile_num_reset);
		psw_see  = (ImageView)findViewById(R.id.psw_see);
		psw_see.setImageResource(R.drawable.login_psw_hide);
		psw_see.setVisibility(View.GONE);
		mobile_num_del.setVisibility(View.GONE);
		mGet_code = (TextView) findViewById(R.id.get_vercation_code);
		switch (type){
			case 1:
				title.setText("注册账号");
				mRegSubmit_btn.setText("注册");
				rl_protocol.setVisibility(View.VISIBLE);
				break;
			case 2:
				title.setText("找回密码");
				mRegSubmit_btn.setText("提交");

				service_center = (TextView) findViewById(R.id.to_service_tv);
				service_center.setVisibility(View.VISIBLE);
				// The end index is exclusive, so the underline and color cover the two characters
				// at positions 22 and 23 of find_tips. The string must be at least 24 characters
				// long or setSpan throws.
				SpannableString spannableString = new SpannableString(getResources().getString(R.string.find_tips));
				//下划线
				spannableString.setSpan(new UnderlineSpan(), 22, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				//前景色
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor)),
						22, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				service_center.setText(spannableString);
				service_center.setOnClickListener(this);
				break;
			case 3:
				// Binding hides the password field by default. It reappears only for a new binding
				// when needBindPassword() is true, matching the password check in
				// sureOrCancleBindingMobile.
				pswLayout.setVisibility(View.GONE);
				regist_pro_tv.setVisibility(View.GONE);
				if(isBinding){
					title.setText("解绑手机号");
					mRegSubmit_btn.setText("确认解绑");
					// The field shows the masked number and is locked. The real number is taken
					// from currentUser when a code is requested or the form is submitted.
					mRegAccount_et.setText(getPrivacyPhoneNum());
					mRegAccount_et.setEnabled(false);
				}else{
					title.setText("绑定手机号");
					mRegSubmit_btn.setText("确认绑定");
					if(CommonUtil2.needBindPassword()){
						pswLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				title.setText("注册账号");
				break;

		}

	}

	protected void setListener() {
		mRegSubmit_btn.setOnClickListener(this);
		// Starts disabled; only the account and verify-code watchers enable it.
		mRegSubmit_btn.setEnabled(false);
		// 获取验证码
		mGet_code.setOnClickListener(this);
		psw_see.setOnClickListener(this);
		mobile_num_del.setOnClickListener(this);
		psw_del.setOnClickListener(this);
		mRegAccount_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				// Each non-empty edit installs a fresh click listener on the submit button that
				// replaces the activity's own. From then on, submit clicks run this copy of the
				// submit logic instead of onClick.
				if(!TextUtils.isEmpty(mRegAccount_et.getText())) {
					mobile_num_del.setVisibility(View.VISIBLE);
					mRegSubmit_btn.setBackgroundResource(R.drawable.button_shape);
					mRegSubmit_btn.setTextColor(getResources().getColor(R.color.white));
					mRegSubmit_btn.setEnabled(true);
					mRegSubmit_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						    String verCode = mVerifyCode_et.getText().toString().trim();
							String password = "";
							if (type ==3) {
								if(isBinding){
									phoneNum = NineShowApplication.currentUser.getPhone();
									mRegSubmit_btn.setEnabled(true);
								}else{
									phoneNum = mRegAccount_et.getText().toString().trim();
								}
								sureOrCancleBindingMobile(isBinding, verCode);
							} else {
								password = mRegPassword_et.getText().toString().trim();
								phoneNum = mRegAccount_et.getText().toString().trim();
								// Registration and reset require exactly six characters before any
								// request. Binding checks the same rule inside
								// sureOrCancleBindingMobile.
								if (TextUtils.isEmpty(verCode) || verCode.length() != 6) {
									CommonUtil2.showToast("您输入的验证码长度不正确");
									return;
								}
								if(type == 1){
									register(phoneNum, password,verCode);
								}else if(type == 2){
									//忘记密码
									sure2FindPSW(phoneNum, verCode, password, password);
								}
							}
						}
					});
				} else {
					mobile_num_del.setVisibility(View.GONE);
					mRegSubmit_btn.setBackgroundResource(R.drawable.button_shape_grey);
					mRegSubmit_btn.setTextColor(getResources().getColor(R.color.my_text_color));
					mRegSubmit_btn.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		mRegPassword_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(!TextUtils.isEmpty(mRegPassword_et.getText())){
					psw_see.setVisibility(View.VISIBLE);
					psw_del.setVisibility(View.VISIBLE);
				}else{
					psw_see.setVisibility(View.GONE);
					psw_del.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		
		mVerifyCode_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Only in the bound (unbind) state does the code field control the submit button,
				// since the locked account field never fires its watcher there.
				if(isBinding){
					if(!TextUtils.isEmpty(mVerifyCode_et.getText())){
						mRegSubmit_btn.setBackgroundResource(R.drawable.button_shape);
						mRegSubmit_btn.setTextColor(getResources().getColor(R.color.white));
						mRegSubmit_btn.setEnabled(true);
					}else{
						mRegSubmit_btn.setBackgroundResource(R.drawable.button_shape_grey);
						mRegSubmit_btn.setTextColor(getResources().getColor(R.color.my_text_color));
						mRegSubmit_btn.setEnabled(false);
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
	}



	protected void initData() {
		setTitle(getString(R.string.reg_title));
		isFromLiveRoom = getIntent().getBooleanExtra("isfromliveroom", false);
		
		mRegAccount_et.setHint(R.string.mobile_num);
		mRegPassword_et.setHint(R.string.login_password_hint);
	}

	@Override
	public void onClick(View v) {
		String verCode;
		String password;
		// Runs only while the activity is still the button's listener, that is, before the account
		// watcher has replaced it.
		if (v.getId() == R.id.register_regist_btn) {
			verCode = mVerifyCode_et.getText().toString().trim();
			if (type ==3) {
				if(isBinding){
					phoneNum = NineShowApplication.currentUser.getPhone();
				}else{
					phoneNum = mRegAccount_et.getText().toString().trim();
				}
				sureOrCancleBindingMobile(isBinding, verCode);
			} else {
				password = mRegPassword_et.getText().toString().trim();
				phoneNum = mRegAccount_et.getText().toString().trim();
				if (TextUtils.isEmpty(verCode) || verCode.length() != 6) {
					CommonUtil2.showToast("您输入的验证码长度不正确");
					return;
				}
				if(type == 1){
					register(phoneNum, password,verCode);
				}else if(type == 2){
					//忘记密码
					sure2FindPSW(phoneNum, verCode, password, password);
				}
			}
		} else if(v.getId() == R.id.regist_protocol_tv){
			// isFastClick debounces repeated taps so the agreement page opens once.
			if(!CommonUtil2.isFastClick()){
				Intent intent = new Intent(this,AdvertiseActivity.class);
				intent.putExtra("url", "http://www.liveapp.example/activity/activity_useragreement");
		        intent.putExtra("title", "示例用户协议");
		        intent.putExtra("advertiseMentTitle", "示例用户协议");
				startActivity(intent);
			}
			
		} else if (v.getId() == R.id.get_vercation_code) {
			if(!CommonUtil2.isFastClick()){
				if(isBinding) {
					phoneNum = NineShowApplication.currentUser.getPhone();
				}else{
					phoneNum = mRegAccount_et.getText().toString().trim();
				}
				// The number must be non-empty, exactly 11 characters and pass isMobileNumber. For
				// example, "12345" fails on length and no request is sent.
				if (!CommonUtil2.isNotEmpty(phoneNum) || phoneNum.trim().length() != 11 || !CommonUtil2.isMobileNumber(phoneNum)) {
					CommonUtil2.showToast("手机号码输入错误,请核对后从新输入");
					return;
				}
				getVercation(phoneNum);
			}

		} else if (v.getId() == R.id.right_btn) {
			CommonUtil2.closeActivity(this);
		} else if(v.getId() == R.id.mobile_num_reset){
			mRegAccount_et.setText("");
		}else if(v.getId() == R.id.psw_reset){
			mRegPassword_et.setText("");
		}else if(v.getId() == R.id.psw_see){
			if(!showText){
				// Toggles between two input types paired with the show and hide icons. The
				// selection is moved to the end because changing the input type would otherwise
				// reset the cursor.
				mRegPassword_et.setInputType(0x00000091);
				mRegPassword_et.setSelection(mRegPassword_et.length());
				psw_see.setImageResource(R.drawable.login_psw_show);
				showText = true;
			}else {
				showText= false;
				mRegPassword_et.setInputType(0x00000081);
				mRegPassword_et.setSelection(mRegPassword_et.length());
				psw_see.setImageResource(R.drawable.login_psw_hide);
			}
		}else if(v.getId() == R.id.to_service_tv){
			Intent intent = new Intent();
			intent.setClass(this , ServiceCenterActivity.class);
			startActivity(intent);
			// The screen finishes after opening the service center, so going back does not return
			// to it.
			finish();
		}
	}

	/**
	 * 发送短信获取验证码
	 */
	private void getVercation(final String phone) {
		// Type 1 maps to REGISTER, 2 to FIND, and 3 to UNBINDING or BINDING depending on
		// isBinding. Any other type leaves codeType null.
		LoginRequest.AuthCodeType codeType = null;
		showProgressDialog(R.string.reg_get_captcha);
		if (type == 1) {
			codeType = LoginRequest.AuthCodeType.REGISTER;
		} else if (type == 2) {
			codeType = LoginRequest.AuthCodeType.FIND;
		}else if(type == 3){
			codeType = isBinding ? LoginRequest.AuthCodeType.UNBINDING : LoginRequest.AuthCodeType.BINDING;
		}
		LoginRequest.getAuthCode(codeType, phone, new LoginRequest.LoginCallback() {
			@Override
			public void success(Object data) {
				dismissProgressDialog();
				String result = (String) data;

				// Only the literal "200" counts as success. Any other result just closes the
				// dialog, leaves the button clickable and starts no countdown.
				if (CommonUtil2.isNotEmpty(result)
						&& "200".equals(result)) {
					CommonUtil2.showToast("获取手机验证码成功！");
					// Locks the button until the countdown's onFinish makes it clickable again, so
					// a new code cannot be requested within 60 seconds.
					countDownTimer.start();
					mGet_code.setClickable(false);
				}
			}

			@Override
			public void error(int errorCode) {
				dismissProgressDialog();
				LoginErrorCode.showError(RegisterActivity.this, errorCode);
			}

			@Override
			public void neterror(int errorCode, String description) {
				dismissProgressDialog();
				if (!TextUtils.isEmpty(description)) {
					CommonUtil2.showToast(description);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 20 from a child screen is passed on unchanged and this screen finishes. The
		// register paths set the same code, so the value travels back through the whole chain.
		if (resultCode == 20)
		{
			setResult(20, new Intent());
			finish();
		}
	}

	/**
	 * 注册
	 */
	private void register(final String account, final String password,String verCode) {
		// On failure, checkRegister runs a second time with the same inputs to get the code to
		// display, so it returns the same value.
		if (checkRegister(account,password,verCode) != 200) {
			LoginErrorCode.showError(this, checkRegister(account,password, verCode));
			return;
		}
		
		LogHelper.info("MobileRegisterActivity", "username"+ account);
		showProgressDialog(R.string.reg_registoring);
		
		LoginRequest.registerByMobile(account, password,verCode, new LoginRequest.LoginCallback() {
			@Override
			public void success(Object data) {
				dismissProgressDialog();
				// The logged-in flag is set before the screen closes, and result 20 tells the
				// caller that registration finished.
				NineShowApplication.setLoggedIn(true);
				UserBase self = (UserBase) data;
				ToastUtil.show(RegisterActivity.this, "手机注册成功");
				// The statistics event is reported only when statistics are not disabled.
				if (!CommonUtil2.isStatisticsDisabled()) {
					StatisticsHelper.onPageStart(RegisterActivity.this
							.getApplicationContext(), "94016");
				}
				if (isFromLogin) {
				}
				Intent intent = new Intent();
				setResult(20, intent);
				CommonUtil2.closeActivity(RegisterActivity.this);
			}

			@Override
			public void error(int errorCode) {
				dismissProgressDialog();
				LoginErrorCode.showError(RegisterActivity.this, errorCode);
			}

			@Override
			public void neterror(int errorCode, String description) {
				dismissProgressDialog();
				if (!TextUtils.isEmpty(description)) {
					CommonUtil2.showToast(description);
				}
			}
		});
	}


	/**
	 * 直播间内注册（不带验证码）
	 */
	private void registerFromLiveRoom(final String account, final String password) {
		// Uses the two-argument check, which has no code rule, and sends an empty verification
		// code.
		if (checkRegister(account, password) != 200) {
			LoginErrorCode.showError(this, checkRegister(account, password));
			return;
		}

		showProgressDialog(R.string.reg_registoring);
		LoginRequest.registerByMobile(account, password, "", new LoginRequest.LoginCallback() {
			@Override
			public void success(Object data) {
				dismissProgressDialog();
				NineShowApplication.setLoggedIn(true);
				UserBase self = (UserBase) data;
				ToastUtil.show(RegisterActivity.this, "注册成功");
				Intent intent = new Intent();
				setResult(20, intent);
				RegisterActivity.this.finish();
			}

			@Override
			public void error(int errorCode) {
				dismissProgressDialog();
				LoginErrorCode.showError(RegisterActivity.this, errorCode);
			}

			@Override
			public void neterror(int errorCode, String description) {
				dismissProgressDialog();
				LoginErrorCode.showErrorWithMessage(RegisterActivity.this,
						errorCode, description);
			}
		});
	}

	/**
	 * 验证注册输入是否合法
	 */
	public int checkRegister(String account, String password) {
		// Checks run in order and the first failure wins. 4126 is both the default and the
		// account-length code, so the result is 200 only if every check passes and the final test
		// below succeeds.
		int errorCode = 4126;
		if(TextUtils.isEmpty(account)||TextUtils.isEmpty(password)){
			errorCode = 4110;
		}else if(account.length() < 4 || account.length() > 16){
			errorCode = 4126;
		}else if(password.length() < 4 || password.length() > 16){
			errorCode = 4127;
		}else{
			// The result becomes 200 only if the first character fails to parse as an integer. For
			// example, "a123"/"pass" gives 200, while "1234"/"pass" keeps 4126.
			try {
		        Integer.parseInt(account.substring(0, 1));
		    } catch (Exception e) {
		        errorCode = 200;
		    }
		}
		return errorCode;
	}
	
	/**
	 * 获取Activity的Tag用于统计信息
	 */
	@Override
	protected String getActStatisticsTag() {
		return RegisterActivity.this.getClass().getSimpleName();
	}

	@Override
	protected void setContentView(){
		setContentView(R.layout.register_new);
	}

	/**
	 * Dismisses any earlier dialog first, so only one loading dialog is shown and mDialog always
	 * refers to it.
	 */
	public void showProgressDialog( int messageId){
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = CommonUtil2.createLoadingDialog(this, getResources().getString(messageId), false);
		mDialog.show();
	}

	public void dismissProgressDialog()
	{
		// Safe to call when no dialog was created or when it is already closed.
		if (mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
		}
	}

	/**
	 * 验证输入是否合法
	 */
	public int checkRegister(String account, String password, String code) {
		// Checks run in order and the first failure wins. For example, "12345678901"/"abcd" with
		// code "12345" fails only the length rule and returns 4131, while code "123456" reaches
		// 200.
		int errorCode = 4126;
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(code)){
			errorCode = 4110;
		}else if(account.length() < 4 || account.length() > 16){
			errorCode = 4126;
		}else if(password.length() < 4 || password.length() > 16){
			errorCode = 4127;
		}else if(code.length() != 6){
			errorCode = 4131;
		}else{
			try {
		        if(!CommonUtil2.isNotEmpty(code)){
					Integer.parseInt(account.substring(0, 1));
					return errorCode;
				}
		    } catch (Exception e) {
		    }
			errorCode = 200;
		}
		return errorCode;
	}
	
	/** 重置密码*/
	private void sure2FindPSW(String mobile , String code , String pwd , String pwd2){
		// The same password is sent as both pwd and pwd2. No dialog is shown before this request,
		// and the callbacks dismiss whatever mDialog holds.
		NSHttpClient shttp = new NSHttpClient();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("pwd", pwd);
		params.put("pwd2", pwd2);
		shttp.post("https://api.liveapp.example/message/resetPWD", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						dismissProgressDialog();
						try {
							JSONObject json = new JSONObject(responseString);
							// A 200 code shows the server message and closes the screen. Any other
							// code just shows the message. A reply without "code", or one that is
							// not JSON, changes nothing on screen.
							if (json.has("code")) {
								int code = json.getInt("code");
								String message = json.optString("message");
								if (code == 200) {
									ToastUtil.showMessage(RegisterActivity.this, message);
									CommonUtil2.closeActivity(RegisterActivity.this);
								}else{
									CommonUtil2.showToast(message);
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						dismissProgressDialog();
						CommonUtil2.showToast("网络连接超时");

					}
				});
	
	}
	
	/**
	 * Counts down 60 s in 1 s steps. A tick with 59000 ms left shows "重新发送(59)", and onFinish
	 * restores the button's text, background and clickability.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
		/**
		 * 倒计时中，显示剩余秒数
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			mGet_code.setText("重新发送" +"("+ millisUntilFinished / 1000 + ")");
			mGet_code.setBackgroundResource(R.drawable.button_shape_grey);
		}
		
		/**
		 * 倒计时结束，恢复获取验证码按钮
		 */
		@Override
		public void onFinish() {
			mGet_code.setClickable(true);
			mGet_code.setBackgroundResource(R.drawable.button_shape);
			mGet_code.setText(R.string.get_vercation);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from updating mGet_code after the activity is destroyed.
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
	}

	/** 绑定或取消绑定*/
	private void sureOrCancleBindingMobile(final boolean isExchange, String code) {
		// Without a logged-in user there is no uid to send, so the method does nothing.
		if(NineShowApplication.currentUser == null){
			return;
		}
		
		if(!TextUtils.isEmpty(code) && code.length() == 6){
			
		}else{
			CommonUtil2.showToast("短信验证码长度不正确");
			return;
		}
		
		NSHttpClient shttp = new NSHttpClient();
		RequestParams params = new RequestParams();
		params.put("mobile", phoneNum);
		params.put("code", code);
		params.put("uid", NineShowApplication.currentUser.getUid());
		String url = "";
		if(isExchange){
			url = "https://api.liveapp.example/message/unBinding";
		}else{
			url = "https://api.liveapp.example/user/bindingMobile";
			// When a password is required, it is validated together with the number and stored on
			// currentUser before being sent. Otherwise the password already stored on currentUser
			// is sent as pwd.
			if(CommonUtil2.needBindPassword()){
				String password = mRegPassword_et.getText().toString().trim();
				int errorCode = LoginValidator.checkLoginCode(phoneNum, password);
				if (errorCode != 200) {
					LoginErrorCode.showError(this, errorCode);
					return;
				} else {
					NineShowApplication.currentUser.setPassword(password);
				}
			}
			params.put("pwd", NineShowApplication.currentUser.getPassword());
		}
		TextHttpResponseHandler handler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseString) {

				try {
					JSONObject json = new JSONObject(responseString);
					if (json.has("code")) {
						int code = json.getInt("code");
						String mString = json.optString("message");
						if (code == 200) {
							CommonUtil2.showToast(mString);
							// The cached phone changes only on a 200 reply: unbinding clears it to
							// "" and binding stores phoneNum, so isPhoneBound-driven screens can
							// reflect the change.
							if(isExchange){
								NineShowApplication.currentUser.setPhone("");
							}
							CommonUtil2.closeActivity(RegisterActivity.this);
							if(!isExchange){
								NineShowApplication.currentUser.setPhone(phoneNum);
							}
						}else{
							CommonUtil2.showToast(mString);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				// No progress dialog is shown for this request, so failure only shows a toast.
				CommonUtil2.showToast("网络连接超时");

			}
		};
		// 解绑走 POST，绑定走 GET
		if(isExchange){
			shttp.post(url, params, handler);
		}else{
			shttp.get(url, params, handler);
		}
	}

	/**
	 * Keeps the first three and last characters after index 7, so "12345678901" becomes
	 * "123****8901". A missing user or a number shorter than 7 characters throws, and the catch
	 * returns whatever phonenum held at that point.
	 */
	public String getPrivacyPhoneNum(){
		String phonenum = "";
		try {
			phonenum = NineShowApplication.currentUser.getPhone();
			if(!TextUtils.isEmpty(phonenum)){
				phonenum = phonenum.substring(0, 3) + "****" + phonenum.substring(7, phonenum.length());
			}
		}catch (Exception e){

		}
		return phonenum;
	}
}
