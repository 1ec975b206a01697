/*
 * Lets the user enter an SMS code and a new password for the phone number passed in through
 * start(). On setup it either requests a code or only resumes the countdown display, depending on
 * the value of getCode(). timerCode() installs a callback that turns each tick into a label,
 * either a seconds count or a resend prompt. The confirm button is enabled only while both fields
 * hold text, and tapping it starts a wait animation. Requests tagged with TAG are cancelled when
 * the screen is destroyed.
 */
package com.aldano.game.future.login;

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

import com.aldano.game.R;
import com.aldano.game.server.net.HttpUtils;
import com.aldano.game.utils.SoftKeyboardUtil;
import com.aldano.game.utils.ToastUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.util.SmoothSwitchScreenUtil;

/**
 *   找回密码页面
 */
public class FindPasswordActivity extends BaseActivity implements TextWatcher {
    private EditText et_smscode, et_password;
    private TextView code_phone, code_time;
    private ImageView btn_confirm;
    private String userPhone;
    private ImageButton ib_back;
    private String smscode, password;
    private static final String TAG="FindPasswordActivity";

    /**
     * The number is passed under the key "phone", which initView reads back. If it is missing,
     * userPhone is null, and string concatenation prints it as "null" in the prompt.
     */
    public static void start(Context context, String phone) {
        Intent in = new Intent(context, FindPasswordActivity.class);
        in.putExtra("phone", phone);
        context.startActivity(in);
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
        // The button starts disabled, and onTextChanged is the only place that enables it.
        btn_confirm.setEnabled(false);
        et_smscode = (EditText) findViewById(R.id.et_smscode);
        et_password = (EditText) findViewById(R.id.et_password);
        // One watcher serves both fields, so an edit in either one re-checks both.
        et_smscode.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        code_time.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        code_phone.setText("请输入 " + userPhone + " 收到的验证码");
        // The text is read back from the view so the phone part can be recoloured.
        setTextColors(code_phone.getText().toString(), code_phone);

        // A value of 60 is treated as no countdown running, so a code is requested. Any other
        // value only resumes the timer display and sends nothing.
        if (getCode() == 60) {
            sendCode();
        } else {
            timerCode();//开启计时器
        }
    }

    /**
     * 设置手机号部分的文字颜色
     *
     * @param str 完整的提示文字
     * @param tv  显示文字的控件
     */
    private void setTextColors(String str, TextView tv) {
        SpannableString spannableString = new SpannableString(str);//要设置的文字
        // With the phone "123", the text is "请输入 123 收到的验证码". The start is 0+3=3 and the end is 8,
        // so the coloured span " 123 " includes both spaces.
        int textStart1 = str.indexOf("请输入") + "请输入".length();//起始位置
        int textEnd1 = str.indexOf("收到的验证码");//结束位置
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC891")), textStart1, textEnd1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置文字颜色
        tv.setText(spannableString);
    }

    private void timerCode() {
        // The callback receives the remaining seconds. For example, 42 shows "42s" in white, while
        // 0 or 60 shows the resend prompt in yellow.
        sendHander(new CallBack() {
            @Override
            public void getCode(int code) {
                DLOG.e("code=" + code);
                if (code == 0 || code == 60) {//计时结束
                    code_time.setTextColor(Color.parseColor("#FFE691"));
                    code_time.setText("点击重新发送验证码");
                } else {
                    code_time.setTextColor(Color.parseColor("#FFFFFF"));
                    code_time.setText(code + "s");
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
            case R.id.btn_confirm:
                getPasswordApi();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.code_time:
                // Taps during a running countdown are ignored, and resending is allowed only when
                // the counter reads 0 or 60.
                if (getCode() == 0 || getCode() == 60) {//计时结束才可重新发送
                    sendCode();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fields are assigned only in initView, so they are null-checked before the keyboard
        // is hidden.
        if (et_smscode != null) {
            SoftKeyboardUtil.hideSoftKeyboard(et_smscode);//隐藏输入法
        }
        if (et_password != null) {
            SoftKeyboardUtil.hideSoftKeyboard(et_password);//隐藏输入法
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops any pending requests registered under TAG, so their responses do not reach a
        // destroyed activity.
        HttpUtils.ins().cancelTag(TAG);
    }

    private void getPasswordApi() {
        // The confirm button is swapped to the login_wait animation.
        startAnim(btn_confirm, R.drawable.login_wait);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are read directly instead of using s, because s holds only the field that
        // just changed.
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

    private void sendCode() {
    }


    // 获取验证码接口回调
    ResponseCallback callback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object responseData, int resultCode, String resultMsg, int requestID, boolean fromCache) {
            if (resultCode == 200) {
                timerCode();
            } else {
                if (responseData != null) {
                    ToastUtil.showToastForYy(FindPasswordActivity.this, (String) responseData);
                }
            }
            return false;
        }
    };

}
