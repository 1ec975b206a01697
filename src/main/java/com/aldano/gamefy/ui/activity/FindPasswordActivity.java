/*
 * Resets the password for the phone number passed to start. The user enters the SMS code and a new
 * password, and confirm chains four requests: queryPhone checks the code and returns a "valid"
 * value, changePwd sets the new password with it, phoneLogin signs in with that password, and
 * appLogin fetches the user info. userinfoCallback then saves the info, sends events and closes
 * the screen. The resend label is driven by timerCode through sendHander and getCode. The confirm
 * button is enabled only while both fields are filled.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.SmoothSwitchScreenUtil;
import com.aldano.sdk.user.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements TextWatcher {
    private static final String TAG = "FindPasswordActivity";
    private TextView code_phone;
    private ImageButton ib_back;
    private EditText et_smscode;
    private ImageView btn_confirm;
    private String smscode;
    private String password;
    private EditText et_password;
    private TextView code_time;
    private String userPhone;
    /**
     * Callback for a code request: on 200 it starts the countdown display; otherwise it shows the
     * response as a string, and only if it is not null.
     */
    ResponseCallback callback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object response, int recipe, String errMsg, int status, boolean fromCache) {
            if (recipe == 200) {
                timerCode();
            } else {
                if (response != null)
                    ToastUtils.showYuyueToast(FindPasswordActivity.this, (String) response);
            }
            return false;
        }
    };

    /**
     * The phone number goes in as the "phone" extra, which initView reads into userPhone.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, FindPasswordActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    public void initView() {
        userPhone = getIntent().getStringExtra("phone");
        code_phone = (TextView) findViewById(R.id.code_phone);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        code_time = (TextView) findViewById(R.id.code_time);
        btn_confirm = (ImageView) findViewById(R.id.btn_confirm);
        // Stays disabled until onTextChanged sees both fields filled.
        btn_confirm.setEnabled(false);
        et_smscode = (EditText) findViewById(R.id.et_smscode);
        et_password = (EditText) findViewById(R.id.et_password);
        et_smscode.addTextChangedListener(this);
        et_password.addTextChangedListener(this);

        code_time.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        code_phone.setText("请输入 " + userPhone + " 收到的验证码");
        setTextColors(code_phone.getText().toString(), code_phone);
        // When getCode returns 60 a code is requested on entry. Any other value only resumes the
        // countdown display, without sending a new code.
        if (getCode() == 60) {
            sendCode();
        } else {
            timerCode();
        }

    }

    private void setTextColors(String s_verification_code, TextView code_phone) {
        SpannableString spannable = new SpannableString(s_verification_code);
        // The span runs from just after "请输入" up to the start of "收到的验证码", so for the text "请输入 X
        // 收到的验证码" only " X " takes the colour. This relies on both markers being in the text,
        // which initView's format ensures.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC891")), s_verification_code.indexOf("请输入") + "请输入".length(), s_verification_code.indexOf("收到的验证码"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        code_phone.setText(spannable);
    }


    private void sendCode() {

        API_SDK.ins().getPhoneAuthcode(userPhone, 7, callback);
    }

    /**
     * The callback receives the seconds from sendHander. At 0 or 60 the label shows the resend
     * prompt; any other value is shown as a count, for example 42 as "42s".
     */
    private void timerCode() {
        sendHander(new CallBack() {
            @Override
            public void getCode(int second) {
                DLOG.e("code=" + second);
                if (second == 0 || second == 60) {
                    code_time.setTextColor(Color.parseColor("#FFE691"));
                    code_time.setText("点击重新发送验证码");
                } else {
                    code_time.setTextColor(Color.parseColor("#FFFFFF"));
                    code_time.setText(second + "s");
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.code_time:
                // A tap resends only when getCode is 0 or 60, the same two values for which the
                // label shows the resend prompt.
                if (getCode() == 0 || getCode() == 60) {
                    sendCode();
                }
                break;
            case R.id.btn_confirm:
                // The wait animation runs until a step fails or the final login answer arrives.
                // Each failure stops it with login_go and shows the response as a string.
                startAnim(btn_confirm, R.drawable.login_wait);
                API_SDK.ins().queryPhone(userPhone, et_smscode.getText().toString().trim(), new ResponseCallback() {
                    @Override
                    public boolean onResponse(Object response, int recipe, String errMsg, int status, boolean fromCache) {
                        if (recipe == 200) {
                            try {
                                // The response string is parsed as JSON. Its "valid" field is what
                                // changePwd takes in place of the SMS code.
                                JSONObject object = new JSONObject((String) response);
                                String valid = object.getString("valid");
                                API_SDK.ins().changePwd(valid, et_password.getText().toString().trim(), new ResponseCallback() {
                                    @Override
                                    public boolean onResponse(Object response, int recipe, String errMsg, int status, boolean fromCache) {
                                        if (recipe == 200) {
                                            // The password is read from the field again here, so
                                            // it is the current text when the password change
                                            // succeeds.
                                            API_SDK.ins().phoneLogin(userPhone, et_password.getText().toString().trim(), new ResponseCallback() {
                                                @Override
                                                public boolean onResponse(Object response, int recipe, String errMsg, int status, boolean fromCache) {
                                                    if (recipe == 200) {
                                                        // The token is read from UserSession once phoneLogin
                                                        // has succeeded and is passed to appLogin. Only this
                                                        // request in the chain carries TAG.
                                                        API_User.ins().appLogin(TAG, UserSession.loadUser().getToken(), "", userinfoCallback);
                                                    } else {
                                                        stopAnim(btn_confirm, R.drawable.login_go);
                                                        ToastUtils.showYuyueToast(FindPasswordActivity.this, (String) response);
                                                    }
                                                    return false;
                                                }
                                            });
                                        } else {
                                            stopAnim(btn_confirm, R.drawable.login_go);
                                            ToastUtils.showYuyueToast(FindPasswordActivity.this, (String) response);
                                        }
                                        return false;
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            stopAnim(btn_confirm, R.drawable.login_go);
                            ToastUtils.showYuyueToast(FindPasswordActivity.this, (String) response);
                        }
                        return false;
                    }
                });
                break;
        }
    }

    JsonResponseCallback userinfoCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int recipe, String errMsg, int status, boolean fromCache) {
            if (recipe == 200 && response != null) {
                DLOG.e(response.toString());
                // Saves the session token and the parsed user, sends four events, finishes the
                // activity, hides the keyboard for both fields and ends the animation on
                // login_yes.
                User user = User.formatUser(response.toString());
                UserManager.ins().saveToken(UserSession.loadUser().getToken());
                UserManager.ins().saveUserInfo(user);

                EventManager.ins().sendEvent(4097, 0, 0, null);
                EventManager.ins().sendEvent(36883, 0, 0, 1);
                EventManager.ins().sendEvent(32773, 0, 0, null);
                EventManager.ins().sendEvent(32777, 0, 0, null);
                FindPasswordActivity.this.finish();
                if (et_smscode != null)
                    SoftInputUtils.hideSoftInput(et_smscode);
                if (et_password != null)
                    SoftInputUtils.hideSoftInput(et_password);
                stopAnim(btn_confirm, R.drawable.login_yes);
            } else {
                stopAnim(btn_confirm, R.drawable.login_go);
                ToastUtils.showToast(errMsg);
            }
            return false;
        }
    };

    @Override
    protected void onPause() {
        // Hides the keyboard for both fields whenever the screen is paused, if the fields exist.
        super.onPause();
        if (et_smscode != null)
            SoftInputUtils.hideSoftInput(et_smscode);
        if (et_password != null)
            SoftInputUtils.hideSoftInput(et_password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged TAG; among this screen's calls, only appLogin passes TAG.
        HttpUtils.ins().cancelTag(TAG);
    }


    private void getPasswordApi() {
        startAnim(btn_confirm, R.drawable.login_wait);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are checked on every change, whichever field fired, so the button and its
        // background follow the pair together.
        if (!TextUtils.isEmpty(et_smscode.getText().toString()) && !TextUtils.isEmpty(et_password.getText().toString())) {
            btn_confirm.setEnabled(true);
            btn_confirm.setBackgroundResource(R.drawable.login_go);
        } else {
            btn_confirm.setEnabled(false);
            btn_confirm.setBackgroundResource(R.drawable.login_go1);

        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
