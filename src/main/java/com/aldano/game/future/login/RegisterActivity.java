/*
 * Runs the SMS-code form for both new-user registration (type 2) and password recovery or change
 * (type 7), chosen by the extras that the start methods put on the Intent. initView reads those
 * extras, sets the title, wires the clicks and text watchers, and hooks up the countdown label.
 * onClick checks the code and password, then sends one request whose answer goes to the shared
 * callback. A successful answer saves the user, sends event 4097 and closes the screen. Event
 * 32777 from elsewhere also closes it, and onDestroy removes that listener and cancels every
 * request tagged with TAG.
 */
package com.aldano.game.future.login;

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

import com.aldano.game.GameVideoApplication;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_User;
import com.aldano.game.server.entry.User;
import com.aldano.game.server.net.HttpUtils;
import com.aldano.game.utils.SoftKeyboardUtil;
import com.aldano.game.utils.ToastUtil;
import com.aldano.game.utils.YiDunHelperUtil;
import com.aldano.game.utils.logic.UserManager;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.SmoothSwitchScreenUtil;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements TextWatcher {

    private static final String TAG = "RegisterActivity";
    private ImageButton ib_back;
    private TextView code_phone;
    private EditText phone_pwd, phone_code;
    private ImageView btn_register;
    private TextView title;
    private RelativeLayout code_clear;
    private TextView sendcode;
    private String phone, password;
    private String userPhone;
    private int phoneType; //手机验证码类型 2：注册  7：找回密码
    private LinearLayout ll_content;
    /**
     * Only read when phoneType is 7, where it picks between the recover-password and
     * change-password titles.
     */
    private boolean isModify;

    /**
     * The three start overloads write the "phone", "type" and "isModify" extras. initView reads
     * them back with defaults of null, 1 and false, so the bare start(Context) leaves phoneType at
     * 1 and the title as the layout sets it.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, RegisterActivity.class);
        context.startActivity(starter);
    }

    public static void start(Context context, String userPhone, int type) {
        Intent starter = new Intent(context, RegisterActivity.class);
        starter.putExtra("phone", userPhone);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    public static void start(Context context, String userPhone, int type, boolean isModify) {
        Intent starter = new Intent(context, RegisterActivity.class);
        starter.putExtra("phone", userPhone);
        starter.putExtra("type", type);
        starter.putExtra("isModify", isModify);
        context.startActivity(starter);
    }
    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);

    }
    @Override
    public void initView() {
        isModify = getIntent().getBooleanExtra("isModify", false);
        userPhone = getIntent().getStringExtra("phone");
        phoneType = getIntent().getIntExtra("type", 1);

        title = (TextView) findViewById(R.id.title);
        // The title comes from phoneType, and isModify only affects it for type 7. Any other type
        // keeps the title from the layout.
        if (phoneType == 7) {
            if (!isModify) {
                title.setText("找回密码");
            } else {
                title.setText("修改密码");
            }
        } else if (phoneType == 2) {
            title.setText("新用户注册");
        }
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        code_clear = (RelativeLayout) findViewById(R.id.code_clear);
        sendcode = (TextView) findViewById(R.id.sendcode);
        code_phone = (TextView) findViewById(R.id.code_phone);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        phone_code = (EditText) findViewById(R.id.phone_code);
        phone_pwd = (EditText) findViewById(R.id.phone_pwd);
        btn_register = (ImageView) findViewById(R.id.btn_register);

        // All four views send clicks to onClick, which tells them apart by view id.
        code_clear.setOnClickListener(this);
        sendcode.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        DLOG.e("getCode()=" + getCode());
        // The countdown display is attached while the view is built, so the send-code label shows
        // the timer state as soon as the screen opens.
        if (getCode() != 60&&getCode() != 0) {
            timerCode();
        } else {
            timerCode();
        }
        // Both inputs share one watcher, so editing either field re-evaluates the submit button's
        // background in onTextChanged.
        phone_code.addTextChangedListener(this);
        phone_pwd.addTextChangedListener(this);
        ScreenUtil.applyTo(RegisterActivity.this);
    }

    @Override
    public void initData() {
        // userPhone is interpolated as is; setTextColors relies on the fixed text around it to
        // find the span.
        code_phone.setText("请输入账号 " + userPhone + " 的验证码");
        setTextColors(code_phone.getText().toString(), code_phone);
        // Registered here and removed in onDestroy; the listener closes this screen on event
        // 32777.
        EventManager.ins().registListener(32777, listener);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }
    /**
     * 设置内容提示符颜色
     */
    private void setTextColors(String str, TextView tv) {
        // The span runs from just after "请输入账号" up to "的验证码". With userPhone "abc", the text is
        // "请输入账号 abc 的验证码": the span starts at index 5 and ends at index 10, covering " abc " with
        // its surrounding spaces.
        SpannableString msp = new SpannableString(str);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC891")), str.indexOf("请输入账号") + "请输入账号".length(), str.indexOf("的验证码"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(msp);
    }

    /**
     * 获取网络数据回调
     */
    JsonResponseCallback callback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errorCode, String msg, int totoal_count, boolean onCache) {
            // Shared by the register (type 2) and password (type 7) requests. Success needs both
            // errorCode 200 and a non-null body. Either branch re-enables the button that onClick
            // disabled before sending.
            if (errorCode == 200 && response != null) {
                DLOG.e(response.toString());
                User user = User.formatUser(response.toString());
                UserManager.ins().saveUserInfo(user);
                // The saved user has to be stored before event 4097 goes out, so listeners that
                // react to it read the new account.
                GameVideoApplication.addAlias();
                EventManager.ins().sendEvent(4097, 0, 0, null);
                btn_register.setEnabled(true);
                startAnim(btn_register, R.drawable.login_yes);
                timerCode();
                finish();
            } else {
                btn_register.setEnabled(true);
                ToastUtil.showCenterToast(msg);
                stopAnim(btn_register, R.drawable.login_go1);
            }
            return false;
        }
    };
    /**
     * 点击的处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The back, resend, clear and submit views all arrive here and are told apart by id.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.sendcode://点击验证码
                if (!NetUtils.isConnection(RegisterActivity.this)) {
                    ToastUtil.showBottomToast(getResources().getString(R.string.no_net));
                    return;
                }
                // A new code is only requested while the label reads 重发 (resend). During the
                // countdown the label shows seconds, so taps are ignored.
                if (sendcode.getText().toString().equals("重发")) {
                    getPhoneCode();
                }
                break;
            case R.id.code_clear:
                phone_code.setText("");
                break;
            case R.id.btn_register:
                if (!NetUtils.isConnection(RegisterActivity.this)) {
                    ToastUtil.showBottomToast(getResources().getString(R.string.no_net));
                    return;
                }
                // The checks run in order and stop at the first failure: network, empty code,
                // empty password, code length exactly 6, then password length 6 to 18. For
                // example, a 5-character code with a 20-character password only reports the code.
                if (TextUtils.isEmpty(phone_code.getText().toString())) {
                    ToastUtil.showToastForYy(RegisterActivity.this, "请填写验证码");
                    return;
                }
                if (TextUtils.isEmpty(phone_pwd.getText().toString())) {
                    ToastUtil.showToastForYy(RegisterActivity.this, "请填写密码");
                    return;
                }
                if (phone_code.getText().toString().length() != 6) {
                    ToastUtil.showToastForYy(RegisterActivity.this, "请输入6位验证码");
                    return;
                }
                if (phone_pwd.getText().toString().length() < 6 || phone_pwd.getText().toString().length() > 18) {
                    ToastUtil.showToastForYy(RegisterActivity.this, "密码需要为6-18位");
                    return;
                }
                // Disabling the button blocks repeat submits while the request is in flight; the
                // callback enables it again.
                btn_register.setEnabled(false);
                startAnim(btn_register,R.drawable.login_wait);
                // Type 2 calls login with the code and password; type 7 calls modifyPwd. Only
                // these two types send a request.
                if (phoneType == 2) {
                        API_User.ins().login(TAG, null, userPhone, phone_pwd.getText().toString(), phone_code.getText().toString(), callback);

                } else if (phoneType == 7 ) { //短信验证码修改密码
                    API_User.ins().modifyPwd(TAG, userPhone, phone_code.getText().toString(), phone_pwd.getText().toString(), callback);
                }
        }
    }

    /**
     * A YiDun check must succeed first. Its validate token is then sent with the phone and
     * phoneType to ask for an SMS code. A 200 answer restarts the countdown display; any other
     * answer shows the server message.
     */
    private void getPhoneCode() {
        YiDunHelperUtil.startYiDun(this, new YiDunHelperUtil.YiDunCallBack() {
            @Override
            public void onSucceed(String validate) {
                API_User.ins().sendCode(TAG, validate, userPhone, phoneType, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int errorCode, String msg, int totoal_count, boolean onCache) {
                        if (errorCode == 200) {
                            timerCode();
                        } else {
                            ToastUtil.showCenterToast(msg);
                        }
                        return false;
                    }
                });
            }
        });
    }


    /**
     * 事件监听，收到后关闭页面
     */
    EventListener listener = new EventListener() {
        @Override
        public void handleMessage(int eventCode, int int1, int int2, Object obj) {
            // This check is needed because handleMessage receives the event code, even though the
            // listener is only registered for 32777.
            if (eventCode == 32777) {
                finish();
            }
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        // The null checks cover the case where the fields are not yet assigned by initView. The
        // keyboard is hidden for both inputs when the screen loses focus.
        if (phone_code != null) {
            SoftKeyboardUtil.hideSoftKeyboard(phone_code);
        }
        if (phone_pwd != null) {
            SoftKeyboardUtil.hideSoftKeyboard(phone_pwd);
        }

    }

    /**
     * 发送短信验证码
     */
    private void sendCode() {
        YiDunHelperUtil.startYiDun(this, new YiDunHelperUtil.YiDunCallBack() {
            @Override
            public void onSucceed(String validate) {
                API_User.ins().sendCode(TAG, validate, userPhone, phoneType, callback);
            }
        });

    }

    /**
     * 发送短信验证码倒数读秒
     */
    private void timerCode() {
        // Passes a callback to sendHander that turns each timer value into the label text. The
        // resend check in onClick compares against this text.
        sendHander(new CallBack() {
            @Override
            public void getCode(int timerCode) {
                // A value of 0 or 60 means no countdown is running, so the label reads 重发.
                // Otherwise it shows seconds, so 45 becomes "45s".
                if (timerCode == 0|| timerCode == 60) {
                    sendcode.setText("重发");
                } else {
                    sendcode.setText(timerCode + "s");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops a finished activity from being called for event 32777.
        // Cancelling TAG stops pending requests from reaching callbacks that touch this screen's
        // views.
        EventManager.ins().removeListener(32777, listener);
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button shows the ready background login_go1 only when the code has exactly 6
        // characters and the password has at least 6. The 18-character upper limit is only checked
        // in onClick.
        if (TextUtils.isEmpty(phone_code.getText().toString()) || TextUtils.isEmpty(phone_pwd.getText().toString())
                || phone_code.getText().toString().length() != 6 || phone_pwd.getText().toString().length() < 6) {
            btn_register.setBackgroundResource(R.drawable.login_go);

        }else{
            btn_register.setBackgroundResource(R.drawable.login_go1);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
