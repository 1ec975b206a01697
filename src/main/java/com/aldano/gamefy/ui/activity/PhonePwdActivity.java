/*
 * Asks for the password of the phone account passed in the launch intent, then logs in in two
 * steps. First API_SDK.phoneLogin runs; on success API_User.appLogin runs with the token that
 * UserSession then holds, and its JSON reply is turned into a User and stored through UserManager.
 * The login button stays disabled while the password field is empty. After the user info is saved
 * the screen sends several events, among them 32777, which it also listens for from initData, so a
 * completed login closes it; onDestroy removes that listener and cancels requests sent with TAG.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.popup.RegisterDataPopup;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.sdk.user.UserSession;

import org.json.JSONObject;

public class PhonePwdActivity extends BaseActivity {
	private static final String TAG = "PhoneCodeActivity";
	private RelativeLayout login_x;
	private LinearLayout ll_content,code_login;
	private EditText et_code;
	private TextView code_phone;
	private ImageView btn_finish;
	private ImageButton ib_back;
	private RegisterDataPopup dataRegPop;
	private String userPhone;
	
	/**
	 * Puts the account phone number under the "phone" extra, which initView reads back into
	 * userPhone and uses in the prompt and in every login request.
	 */
	public static void start(Context context,String str) {
		Intent intent = new Intent(context, PhonePwdActivity.class);
		intent.putExtra("phone", str);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_phone_pwd;
	}

	@Override
	public void initView() {
		userPhone = getIntent().getStringExtra("phone");
		login_x = (RelativeLayout) findViewById(R.id.login_x);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		code_login = (LinearLayout) findViewById(R.id.code_login);
		et_code = (EditText) findViewById(R.id.et_code);
		code_phone = (TextView) findViewById(R.id.code_phone);
		btn_finish = (ImageView) findViewById(R.id.btn_finish); //登录
		// Starts disabled because the field starts empty; the watcher below only changes the state
		// on later edits.
		btn_finish.setEnabled(false);
		ib_back = (ImageButton) findViewById(R.id.ib_back); //返回
		code_login.setOnClickListener(this);
		login_x.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		et_code.addTextChangedListener(new TextWatcher(){
		            @Override
		            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		 
		            }
		            @Override
		            public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		              // Runs on every edit, so clearing the field through login_x also disables
		              // the button again and swaps its background back to login_go1.
		              if(!TextUtils.isEmpty(s)){
		            	 btn_finish.setEnabled(true);
		            	 btn_finish.setBackgroundResource(R.drawable.login_go);
		              }else{
		            	  btn_finish.setEnabled(false);
		            	  btn_finish.setBackgroundResource(R.drawable.login_go1);
		              }
		            }
		            @Override
		            public void afterTextChanged(Editable s) {
		 
		            }
		  });
		// The prompt is set first and then read back by setTextColors, which needs the phone
		// number to sit between the fixed prefix and the fixed suffix.
		code_phone.setText("请输入账号 "+userPhone+" 的密码");
		setTextColors(code_phone.getText().toString(), code_phone);
	}

	@Override
	public void initData() {
		// Listening for 32777 lets this screen be closed by that event, including the one
		// userinfoCallback sends after its own login succeeds.
		EventManager.ins().registListener(32777,listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back: //返回
			finish();
			break;
		case R.id.btn_finish: //登录
			// Sends the phone and the typed password; the reply comes back to loginCallback.
			API_SDK.ins().phoneLogin(userPhone,et_code.getText().toString(), loginCallback);
			break;
		case R.id.code_login:  //忘记密码
			FindPasswordActivity.start(this,userPhone);
			break;
		case R.id.login_x:
			et_code.setText("");
			break;
		}
	}
	
	EventListener listener = new EventListener() {
		@Override
		public void handleMessage(int code, int param1, int param2, Object obj) {
			switch (code) {
			case 32777:
				finish();
				break;
			}
		}
	};

	/**
	 * @des 登录返回
	 */
	ResponseCallback loginCallback = new ResponseCallback() {
		@Override
		public boolean onResponse(Object response, int status, String msg, int tag, boolean cache) {
			DLOG.e("status="+status);
			DLOG.e((String) response);
			// Status 200 means the phone login has left a token in UserSession, which is passed to
			// appLogin under TAG so onDestroy can cancel it; any other status shows the response
			// body as a toast and ends the flow.
			if(status==200){
				API_User.ins().appLogin(TAG, UserSession.loadUser().getToken(), "", userinfoCallback);
			}else{
				ToastUtils.showYuyueToast(PhonePwdActivity.this, (String) response);
			}
			return false;
		}
	};

	/**
	 * @des 获取登录后用户信息
	 */
	JsonResponseCallback userinfoCallback = new JsonResponseCallback() {
		@Override
		public boolean onJsonResponse(JSONObject jsonObject, int code, String msg, int tag, boolean cache) {
			// Only a 200 code with a body counts as success; otherwise the button background goes
			// back to login_go and the server message is shown.
			if (code == 200 && jsonObject != null) {
				DLOG.e(jsonObject.toString());
				User user = User.formatUser(jsonObject.toString());
				UserManager.ins().saveToken(UserSession.loadUser().getToken());
				UserManager.ins().saveUserInfo(user);
				// Events are sent in this order after the token and user are saved; the last one,
				// 32777, closes this screen through listener.
				EventManager.ins().sendEvent(4097,0,0,null);
				EventManager.ins().sendEvent(36883,0,0, 1);
				EventManager.ins().sendEvent(32773, 0, 0, null);
				EventManager.ins().sendEvent(32777, 0, 0, null);
				if(et_code!=null){
					SoftInputUtils.hideSoftInput(et_code);
				}
			} else {
				stopAnim(btn_finish,R.drawable.login_go);
				ToastUtils.showToast(msg);
			}
			return false;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in initData; cancelTag drops a pending appLogin reply sent
		// under TAG.
		EventManager.ins().removeListener(32777,listener);
		HttpUtils.ins().cancelTag(TAG);
	}

	/**
	 * Colors the text between the fixed prefix and suffix of the prompt. With an 11-digit phone
	 * the prefix ends at index 5 (laterIndex) and the suffix starts at 5 + 1 + 11 + 1 = 18
	 * (lastIndex), so the span covers the number and its two surrounding spaces.
	 */
	private void setTextColors(String hintText, TextView tv_hint) {
		SpannableString ss = new SpannableString(hintText);// 定义hint的值
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFC891"));
		int firstIndex = hintText.indexOf("请输入账号");
		int laterIndex = firstIndex + "请输入账号".length();
		int lastIndex = hintText.indexOf("的密码");
		ss.setSpan(span, laterIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_hint.setText(ss);
	}
	
}
