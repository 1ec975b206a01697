/*
 * Android screen that signs a user in either with a phone number and password or through Sina,
 * WeChat or QQ via ThirdLoginHelper. Taps on ripple views arrive in onRippleComplete, which starts
 * a third-party flow, validates and sends a phone login, or opens the register or forgot-password
 * screens, whose results come back through onActivityResult. Both login paths end in the same
 * success steps: save the token, user and login type, send event 4097, start push init, pass the
 * stored result code if one was given, and finish. Every request is issued under TAG so onDestroy
 * can cancel them together.
 */
package com.aldano.game.ui.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.gamefy.ui.activity.FindPasswordActivity;
import com.aldano.gamefy.ui.activity.RegisterActivity;
import com.aldano.game.callback.ThirdLoginCallback;
import com.aldano.game.ScreenUtil;
import com.aldano.gamefy.server.api.API_Init;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.SignRequestParams;
import com.aldano.game.third.UMConstant;
import com.aldano.game.third.AnalyticsHelper;
import com.aldano.game.third.ThirdLoginHelper;
import com.aldano.game.ui.activity.BaseActivity;
import com.aldano.game.ui.activity.H5Activity;
import com.aldano.game.ui.view.RippleView;
import com.aldano.game.util.KeyboardUtil;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.SmoothSwitchScreenUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

import org.json.JSONObject;

public class PhoneLoginActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
    private static final String TAG = "PhoneLoginActivity";
    /**
     * Request code that launchForResult uses, so the calling activity can match this screen's
     * result in its own onActivityResult.
     */
    public static final int REQUEST_CODE_LOGIN = 1;
    /**
     * Trimmed copies of the inputs, taken on a login tap or from the forgot-password result;
     * loginWithPhone sends the edit texts' current contents but saves this password field on
     * success.
     */
    private String phone, password;
    private EditText phoneEditText, passwordEditText;
    private TextView loginTextView;
    /**
     * Value passed to setResult before finishing after a successful login or registration; -1
     * means the caller asked for no result, and setResult is skipped.
     */
    private int resultCode = -1;
    private ThirdLoginHelper shareHelper;

    /**
     * NEW_TASK lets a non-activity context start this screen; CLEAR_TOP brings an existing
     * instance forward and finishes the activities above it.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException; resultCode travels as
     * an extra and is later echoed back through setResult, separate from the request code.
     */
    public static void launchForResult(Context context, int resultCode) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.putExtra("result_code", resultCode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // Runs before the layout is set, so the screen switch is prepared before any view exists.
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    public void initView() {
        loginTextView = findViewById(R.id.phone_login_login_tx);

        phoneEditText = findViewById(R.id.login_layout_input_phone_num);
        passwordEditText = findViewById(R.id.login_layout_input_password);

        // The protocol link is handled in onClick, unlike the other controls, which report through
        // ripple completion.
        findViewById(R.id.esports_des).setOnClickListener(this);

        // Each ripple view calls onRippleComplete after its animation ends, and that method
        // dispatches on the view id.
        RippleView rippleQuxiao = (RippleView) findViewById(R.id.ripple_bind_back);
        rippleQuxiao.setOnRippleCompleteListener(this);
        RippleView rippleSina = (RippleView) findViewById(R.id.ripple_sina);
        rippleSina.setOnRippleCompleteListener(this);
        RippleView rippleWx = (RippleView) findViewById(R.id.ripple_weixin);
        rippleWx.setOnRippleCompleteListener(this);
        RippleView rippleQQ = (RippleView) findViewById(R.id.ripple_qq);
        rippleQQ.setOnRippleCompleteListener(this);
        RippleView rippleForgot = (RippleView) findViewById(R.id.login_layout_forgot_password);
        rippleForgot.setOnRippleCompleteListener(this);
        RippleView rippleLogin = (RippleView) findViewById(R.id.login_layout_login);
        rippleLogin.setOnRippleCompleteListener(this);
        RippleView rippleRegister = (RippleView) findViewById(R.id.login_layout_register);
        rippleRegister.setOnRippleCompleteListener(this);

        // Both fields get their own watcher, but each one recomputes the colour from both fields.
        phoneEditText.addTextChangedListener(new LoginTextWatcher());
        passwordEditText.addTextChangedListener(new LoginTextWatcher());
        // The helper needs this activity; onActivityResult forwards results to UMShareAPI so its
        // third-party logins can complete.
        shareHelper = new ThirdLoginHelper(this);
    }

    @Override
    public void initData() {
        // Default -1 matches the "no result wanted" case when the screen was started through
        // launch.
        resultCode = getIntent().getIntExtra("result_code", -1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard for both fields whenever the screen leaves the foreground.
        if (phoneEditText != null) {
            KeyboardUtil.hideKeyboard(phoneEditText);
        }
        if (passwordEditText != null) {
            KeyboardUtil.hideKeyboard(passwordEditText);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests issued under TAG, so their callbacks do not touch this screen after it
        // is destroyed.
        HttpUtils.ins().cancelTag(TAG);

    }

    @Override
    public void onClick(View view) {
        // Only the protocol link is handled here; it opens an in-app web page with the protocol
        // title and the URL from API_User.
        switch (view.getId()) {
            case R.id.esports_des:
                H5Activity.start(this, getString(R.string.app_protocol), API_User.ins().getUserUprot());
                break;
        }
    }


    // 根据输入内容切换登录文字颜色
    private void updateLoginTextColor() {
        // The grey colour applies only when both trimmed fields are empty; for example, phone
        // "138" with an empty password gives the highlight colour.
        if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())
                && TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {
            loginTextView.setTextColor(getResources().getColor(R.color.black_60));
        } else {
            loginTextView.setTextColor(getResources().getColor(R.color.def_security_tx));
        }
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        if (rippleView.getId() == R.id.ripple_bind_back) {
            finish();
        } else if (rippleView.getId() == R.id.ripple_sina) {
            shareHelper.login(SHARE_MEDIA.SINA, new ThirdLoginCallback() {
                @Override
                public void onFailure(String s) {
                    ToastUtil.showToast(ScreenUtil.getString(R.string.error_login_sina));
                }

                @Override
                public void onSuccess(String openid, String nickName, String icon, String authInfo) {
                    // The login type codes are 4 for Sina, 3 for WeChat and 2 for QQ;
                    // loginWithThirdParty maps the same numbers back to analytics labels.
                    loginWithThirdParty(1, openid, nickName, icon, 4, authInfo);
                }
            });
        } else if (rippleView.getId() == R.id.ripple_weixin) {
            shareHelper.login(SHARE_MEDIA.WEIXIN, new ThirdLoginCallback() {
                @Override
                public void onFailure(String s) {
                    ToastUtil.showToast(ScreenUtil.getString(R.string.error_login_wx));
                }

                @Override
                public void onSuccess(String openid, String nickName, String icon, String authInfo) {
                    loginWithThirdParty(1, openid, nickName, icon, 3, authInfo);
                }
            });
        } else if (rippleView.getId() == R.id.ripple_qq) {
            shareHelper.login(SHARE_MEDIA.QQ, new ThirdLoginCallback() {
                @Override
                public void onFailure(String s) {
                    ToastUtil.showToast(ScreenUtil.getString(R.string.error_login_qq));
                }

                @Override
                public void onSuccess(String openid, String nickName, String icon, String authInfo) {
                    loginWithThirdParty(1, openid, nickName, icon, 2, authInfo);
                }
            });
        } else if (rippleView.getId() == R.id.login_layout_forgot_password) {
            // Request code 104 is matched in onActivityResult, which logs in with the recovered
            // credentials.
            startActivityForResult(new Intent(this, FindPasswordActivity.class), 104);
        } else if (rippleView.getId() == R.id.login_layout_login) {
            phone = phoneEditText.getText().toString().trim();
            password = passwordEditText.getText().toString().trim();
            // The request is sent only when UserManager.checkLogin accepts the trimmed phone and
            // password.
            if (UserManager.ins().checkLogin(phone, password)) {
                loginWithPhone();
            }
        } else if (rippleView.getId() == R.id.login_layout_register) {
            // Request code 103 is matched in onActivityResult, where a successful registration
            // counts as a completed login.
            startActivityForResult(new Intent(this, RegisterActivity.class), 103);
        }
    }

    /**
     * Only afterTextChanged acts, so the colour updates once per edit, after the text has changed.
     */
    private class LoginTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateLoginTextColor();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code, before the local checks, so the share SDK receives the
        // results of auth flows started by shareHelper.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // After registration the user is treated as logged in: the login event is sent, the result
        // code is passed on, and the screen closes without calling loginWithPhone.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            EventManager.ins().sendEvent(4097, 0, 0, null);
            if (this.resultCode > -1) {
                setResult(this.resultCode);
            }
            finish();
        } else if (requestCode == 104 && resultCode == RESULT_OK) {
            // Forgot-password returns the mobile and password extras; they fill the fields and a
            // phone login starts at once. With RESULT_OK, data is read without a null check.
            phone = data.getStringExtra("mobile");
            password = data.getStringExtra("password");
            phoneEditText.setText(phone);
            passwordEditText.setText(password);
            loginWithPhone();
        }
    }

    /**
     * Sends the third-party identity to appLogin; loginType (2, 3 or 4) chooses the analytics
     * label and is saved as the user's login type.
     */
    private void loginWithThirdParty(int loginWay, final String unionId, final String nickname, final String avatar, final int loginType, String authInfo) {
        showLoadingMessage(R.string.loading_login);
        API_User.ins().appLogin(TAG, unionId, nickname, avatar, loginType, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int statusCode, String msg, int serviceCode, boolean encoded) {
                // The loading dialog is dismissed first, whatever the outcome.
                dismissLoading();
                // Success needs status 200 and a non-null body; anything else shows the server's
                // msg as a toast.
                if (statusCode == 200 && response != null) {

                    HashMap<String, String> map = new HashMap<>();
                    // A type other than 2, 3 or 4 leaves the map empty, and the login event is
                    // still logged without a type.
                    switch (loginType) {
                        case 2:
                            // QQ
                            map.put("type", "qq");
                            break;
                        case 3:
                            // Weixin
                            map.put("type", "weixin");
                            break;
                        case 4:
                            // Sina
                            map.put("type", "sina");
                            break;
                    }
                    AnalyticsHelper.onEvent(PhoneLoginActivity.this, UMConstant.login, map);


                    // The token is saved before the user object is checked; if "user" is missing,
                    // the token stays saved but no user is stored and the screen stays open.
                    String token = response.optString("token");
                    UserManager.ins().saveToken(token);
                    JSONObject userObject = response.optJSONObject("user");
                    if (userObject != null) {
                        User user = new Gson().fromJson(userObject.toString(), User.class);
                        // This path stores the third-party id; the phone path stores the password
                        // instead.
                        UserManager.ins().saveUnionid(unionId);
                        UserManager.ins().saveLoginType(loginType);
                        UserManager.ins().saveUserInfo(user);
                        EventManager.ins().sendEvent(4097, 0, 0, null);
                        // Push init starts once the user is saved; its response is ignored.
                        API_Init.ins().initPush(TAG, new StringResponseCallback() {
                            @Override
                            public boolean onStringResponse(String data, int statusCode, String msg, int serviceCode, boolean encoded) {
                                return false;
                            }
                        });
                        if (resultCode > -1) {
                            setResult(resultCode);
                        }
                        finish();
                    }
                } else {
                    ToastUtil.showToast(msg);
                }
                return false;
            }
        });
    }

    /**
     * Sends the phone field as typed and the password field passed through
     * SignRequestParams.MDString, with an empty third string argument.
     */
    private void loginWithPhone() {
        showLoading();
        API_User.ins().login(TAG, phoneEditText.getText().toString(), SignRequestParams.MDString(passwordEditText.getText().toString()), "", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int statusCode, String msg, int serviceCode, boolean encoded) {
                dismissLoading();
                if (statusCode == 200 && response != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "phone");
                    AnalyticsHelper.onEvent(PhoneLoginActivity.this, UMConstant.login, map);

                    // As in loginWithThirdParty, the token is saved even when the "user" object is
                    // absent.
                    String token = response.optString("token");
                    UserManager.ins().saveToken(token);
                    JSONObject userObject = response.optJSONObject("user");
                    if (userObject != null) {
                        User user = new Gson().fromJson(userObject.toString(), User.class);
                        // Saves the trimmed password field, not the MDString value sent in the
                        // request.
                        UserManager.ins().savePassword(password);
                        // Login type 1 marks a phone login, next to 2 to 4 for the third-party
                        // logins.
                        UserManager.ins().saveLoginType(1);
                        UserManager.ins().saveUserInfo(user);
                        EventManager.ins().sendEvent(4097, 0, 0, null);
                        API_Init.ins().initPush(TAG, new StringResponseCallback() {
                            @Override
                            public boolean onStringResponse(String data, int statusCode, String msg, int serviceCode, boolean encoded) {
                                return false;
                            }
                        });
                        // Same ending as the third-party path: pass the caller's result code if
                        // one was given, then close.
                        if (resultCode > -1) {
                            setResult(resultCode);
                        }
                        finish();
                    }
                } else {
                    ToastUtil.showToast(msg);
                }
                return false;
            }
        });
    }


}
