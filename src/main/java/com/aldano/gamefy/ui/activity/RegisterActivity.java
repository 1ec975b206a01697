/*
 * Second step of phone registration. The screen takes a phone number and a code type from its
 * launch intent, requests a verification code, and lets the user enter the code and a password
 * before registering through API_SDK. A successful registration stores the account, token, phone
 * and password in UserManager and then calls appLogin. The login reply saves the user, syncs
 * cached likes, sends several events and finally sends 32777, which this screen's own listener
 * answers by finishing. The resend label also acts as state: its text decides whether a tap
 * requests a new code.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.popup.RegisterDataPopup;
import com.aldano.gamefy.umeng.UMAnalytics;
import com.aldano.gamefy.umeng.UMConstant;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.UserHistoryCache;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.SmoothSwitchScreenUtil;
import com.aldano.sdk.user.UserSession;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements TextWatcher {
    private static final String TAG = "RegisterActivity";

    /**
     * Starts the screen without extras, so initView gets a null userPhone and phoneType falls back
     * to 0.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }


    /**
     * The "phone" and "type" keys must match what initView reads. The type is passed unchanged to
     * getPhoneAuthcode as the code type.
     */
    public static void start(Context context, String phone, int type) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
    }

    private LinearLayout ll_content;
    private ImageButton ib_back;
    private TextView code_time;
    private EditText phone_code, phone_pwd;
    private ImageView btn_register;
    private TextView code_phone;
    private RelativeLayout code_clear;
    private RegisterDataPopup dataRegPop;
    private String userPhone; //电话号码
    private int phoneType; //验证码类型
    private String phone, password;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        // The extras are read first because sendCode, called later in this method, sends userPhone
        // and phoneType.
        userPhone = getIntent().getStringExtra("phone");
        phoneType = getIntent().getIntExtra("type", 0);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        code_clear = (RelativeLayout) findViewById(R.id.code_clear);
        code_time = (TextView) findViewById(R.id.code_time);
        code_phone = (TextView) findViewById(R.id.code_phone);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        phone_code = (EditText) findViewById(R.id.phone_code);
        phone_pwd = (EditText) findViewById(R.id.phone_pwd);
        btn_register = (ImageView) findViewById(R.id.btn_register);
        code_clear.setOnClickListener(this);
        code_time.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        DLOG.e("getCode()=" + getCode());
        // A count of 60 or 0 from getCode() means no countdown is running, so a new code is
        // requested now. Any other count only attaches the countdown display and sends no new
        // request.
        if (getCode() == 60 || getCode() == 0) {
            sendCode();
        } else {
            timerCode();
        }
        phone_code.addTextChangedListener(this);
        phone_pwd.addTextChangedListener(this);
        GamefyApp.setStatusBarColor2(this, R.color.white);
    }

    /**
     * The reply goes to callback, which starts the countdown display only on status 200.
     */
    private void sendCode() {
        API_SDK.ins().getPhoneAuthcode(userPhone, phoneType, callback);
    }

    /**
     * Hooks a CallBack into sendHander and shows each reported count on code_time. For example, 42
     * shows "42s" in black, while 0 or 60 shows the resend prompt in yellow. onClick compares the
     * label with this exact prompt text, so the two strings must stay identical.
     */
    private void timerCode() {
        sendHander(new CallBack() {
            @Override
            public void getCode(int count) {
                if (count == 0 || count == 60) {
                    code_time.setTextColor(Color.parseColor("#FFE691"));
                    code_time.setText("点击重新发送验证码");
                } else {
                    code_time.setTextColor(Color.parseColor("#000000"));
                    code_time.setText(count + "s");
                }

            }
        });
    }


    /**
     * Reply to a code request. obj is cast to String for both the log and the error toast, so this
     * callback relies on a String payload.
     */
    ResponseCallback callback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object obj, int status, String msg, int pageInfo, boolean isLocal) {
            DLOG.e((String) obj);
            DLOG.e(status);
            if (status == 200) {
                timerCode();
            } else {
                ToastUtils.showYuyueToast(RegisterActivity.this, (String) obj);
            }
            return false;
        }
    };

    @Override
    public void initData() {
        // The number sits between fixed markers because setTextColors finds it by those markers.
        code_phone.setText("请输入账号 " + userPhone + " 的验证码");
        setTextColors(code_phone.getText().toString(), code_phone);
        // This registration pairs with the removal in onDestroy. The event is sent after a
        // successful login and when the data popup is dismissed.
        EventManager.ins().registListener(32777, listener);
    }

    /**
     * Colors the text from the end of "请输入账号" to the start of "的验证码". For "请输入账号 12345 的验证码" the
     * span runs from index 5 to 12, covering the number and the spaces around it. Both markers
     * must be present, since a missing one gives index -1 and an invalid span range.
     */
    private void setTextColors(String s, TextView v) {

        SpannableString spannableString = new SpannableString(s);//定义hint的值
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC891")), s.indexOf("请输入账号") + "请输入账号".length(), s.indexOf("的验证码"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        v.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // Both fields are checked before the button switches to the waiting animation, so an
            // empty field shows a toast and sends no request.
            case R.id.btn_register:// phoneReg
                if (TextUtils.isEmpty(phone_code.getText().toString())) {
                    ToastUtils.showYuyueToast(RegisterActivity.this, "请填写验证码");
                    return;
                }
                if (TextUtils.isEmpty(phone_pwd.getText().toString())) {
                    ToastUtils.showYuyueToast(RegisterActivity.this, "请填写密码");
                    return;
                }
                startAnim(btn_register, R.drawable.login_wait);
                // The result goes to regCallBack, which either continues into login or restores
                // the button.
                API_SDK.ins().phoneReg(userPhone, phone_pwd.getText().toString(),
                        phone_code.getText().toString(), regCallBack);
                break;
            case R.id.code_time:
                // A tap resends only while the label shows the prompt. During the countdown the
                // label holds a value such as "42s", so taps are ignored.
                if (TextUtils.equals(code_time.getText().toString().trim(), "点击重新发送验证码")) {
                    sendCode();
                }
                break;
            case R.id.code_clear:
                phone_code.setText("");
                break;
        }
    }


    /**
     * Finishes on 32777, which this screen sends itself after login succeeds or when the popup is
     * dismissed.
     */
    EventListener listener = new EventListener() {
        @Override
        public void handleMessage(int event, int arg1, int arg2, Object obj) {
            switch (event) {
                case 32777://注册
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The fields are assigned in initView, and these checks skip hiding the keyboard when they
        // are not set.
        if (phone_code != null) {
            SoftInputUtils.hideSoftInput(phone_code);
        }
        if (phone_pwd != null) {
            SoftInputUtils.hideSoftInput(phone_pwd);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(32777, listener);
        // Only requests issued with TAG (appLogin) are cancelled. The like sync has a tag of its
        // own so it outlives this screen, and the code and registration requests are sent without
        // a tag.
        HttpUtils.ins().cancelTag(TAG);
    }


    /**
     * Reply to phoneReg. On 200 the token and account come from UserSession.loadUser() rather than
     * from obj, and are stored with the phone and the typed password. The same token then goes to
     * appLogin under TAG, so onDestroy can cancel that request. On failure the error text in obj
     * is toasted and the button returns to login_go1, the look onTextChanged gives when both
     * fields are filled.
     */
    ResponseCallback regCallBack = new ResponseCallback() {
        @Override
        public boolean onResponse(Object obj, int status, String msg, int pageInfo, boolean isLocal) {
            DLOG.e("status=" + status);
            DLOG.e(obj);
            if (status == 200) { // 注册成功后继续登录
                UMAnalytics.onEvent(RegisterActivity.this, UMConstant.phone_regist);
                DLOG.e(obj);
                String token = UserSession.loadUser().getToken();
                UserManager.ins().saveAccount(UserSession.loadUser().getAccount());
                UserManager.ins().saveToken(token); // 用户TOKEN
                UserManager.ins().savePhone(userPhone); //用户手机号
                UserManager.ins().savePassword(phone_pwd.getText().toString());
                API_User.ins().appLogin(TAG, token, userPhone, userinfoCallback);
            } else {
                ToastUtils.showYuyueToast(RegisterActivity.this, (String) obj);
                stopAnim(btn_register, R.drawable.login_go1);
            }
            return false;
        }
    };

    /**
     * Shows the waiting animation on the register button and sends no request.
     */
    private void RegisterApi() {
        startAnim(btn_register, R.drawable.login_wait);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The same watcher is attached to both fields, so it ignores s and checks both. The button
     * gets login_go1 when both fields hold text and login_go otherwise.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(phone_code.getText().toString()) && !TextUtils.isEmpty(phone_pwd.getText().toString())) {
            btn_register.setBackgroundResource(R.drawable.login_go1);
        } else {
            btn_register.setBackgroundResource(R.drawable.login_go);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Creates the popup once and reuses it, showing it below R.id.view only when it is not already
     * showing. The dismiss listener is set again on every call. Dismissing sets RESULT_OK and
     * sends 32777, which finishes this screen.
     */
    private void openPopupwindow(View parent) {
        if (dataRegPop == null) {
            dataRegPop = new RegisterDataPopup(this, parent);
        }
        if (dataRegPop != null && !dataRegPop.isShowing()) {
            dataRegPop.showAsDropDown(findViewById(R.id.view));
        }
        dataRegPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setResult(RESULT_OK, new Intent());
                EventManager.ins().sendEvent(32777, 0, 0, null);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while the popup is showing, so the screen can only close through the
        // popup's dismiss path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DLOG.e("popopop", "onKeyDown2");
            if (dataRegPop != null && dataRegPop.isShowing()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reply to appLogin. Only a 200 status with a body saves the user and shows the button as
     * login_yes. Any other reply returns the button to login_go and toasts msg.
     */
    JsonResponseCallback userinfoCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject obj, int status, String msg, int pageInfo, boolean isLocal) {
            if (status == 200 && obj != null) {
                // 成功拿到userinfo之后才进行登录成功的操作...
                stopAnim(btn_register, R.drawable.login_yes);
                User mUser = User.formatUser(obj.toString());
                UserManager.ins().saveUserInfo(mUser);//正常userinfo
                // 判断是否有缓存的点赞信息
                String likedInfoIds = UserHistoryCache.drainLikedInfoIds();
                if (!TextUtils.isEmpty(likedInfoIds)) {
                    // 同步历史点赞到服务器中
                    API_User.ins().SyncGoodLog(TAG + "_sync", UserManager
                                    .ins().loginUser.getUid(),
                            likedInfoIds,
                            new JsonResponseCallback() {
                                @Override
                                public boolean onJsonResponse(JSONObject obj, int status, String msg, int pageInfo, boolean isLocal) {
                                    if (status == 200) {
                                        UserHistoryCache.clearAllLikes();
                                    }
                                    return false;
                                }
                            });
                }
                EventManager.ins().sendEvent(36883, 0, 0, null);
                EventManager.ins().sendEvent(32773, 0, 0, null);
                EventManager.ins().sendEvent(65552, 0, 0, null);
                // setResult runs before 32777 is sent so that RESULT_OK is in place before the
                // listener finishes the screen.
                setResult(RESULT_OK, new Intent());
                EventManager.ins().sendEvent(32777, 0, 0, null);
            } else {
                stopAnim(btn_register, R.drawable.login_go);
                ToastUtils.showToast(msg);
            }
            return false;
        }
    };
    /**
     * Reply carrying the user's phone. A literal "null" from optString becomes an empty string.
     * The value is saved both as the phone and as the login user's unionid, and then the user is
     * saved again.
     */
    JsonResponseCallback phoneCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject obj, int status, String msg, int pageInfo, boolean isLocal) {
            // 获取手机号
            if (status == 200 && obj != null) {
                String tel = obj.optString("phone");
                if (TextUtils.equals(tel, "null")) {
                    tel = "";
                }
                UserManager.ins().savePhone(tel);
                UserManager.ins().loginUser.setUnionid(tel);
                UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
            }
            return false;
        }
    };


}
