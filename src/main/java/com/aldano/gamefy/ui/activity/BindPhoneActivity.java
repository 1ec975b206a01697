/*
 * Lets the user enter a phone number and request a verification code for binding it. A text
 * watcher enables the send button only at exactly 11 characters. Tapping it sends the number with
 * code type 3; on success PhoneCodeActivity opens with the same number and type, otherwise the
 * server's response text is toasted. A listener registered in initData under event id 32777 closes
 * this screen, and onDestroy removes it and cancels requests tagged with TAG.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.StringUtil;

import org.json.JSONObject;

/**
 * 描述：绑定手机号
 */
public class BindPhoneActivity extends BaseActivity {
    private static final String TAG = "BindPhoneActivity";

    private ImageButton ib_back;
    private ImageView btn_finish;

    private EditText et_phone;
    private String smscode;
    private String phone;
    private boolean isTiming = false;

    private String title;

    /**
     * Event 32777 finishes this screen; the listener is live from initData until onDestroy removes
     * it.
     */
    EventListener listener = new EventListener() {
        @Override
        public void handleMessage(int id, int result, int code, Object object) {
            switch (id) {
                case 32777:
                    finish();
                    break;
            }
        }
    };
    /**
     * The response is cast to String both for logging and for the error toast. On 200 the next
     * screen gets the number stored at the moment of the tap.
     */
    ResponseCallback callback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object response, int errCode, String errMsg, int id, boolean isCacheData) {
            DLOG.e((String) response);
            DLOG.e(Integer.valueOf(errCode));
            if(errCode == 200){
                PhoneCodeActivity.start(BindPhoneActivity.this,phone,3);
            }else{
                ToastUtils.showYuyueToast(BindPhoneActivity.this,(String)response);
            }
            return false;
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }



    @Override
    public void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        btn_finish = (ImageView) findViewById(R.id.btn_finish);
        et_phone = (EditText) findViewById(R.id.et_phone);
        ib_back.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        et_phone.addTextChangedListener(new PhoneTextWatcher());
        GamefyApp.setStatusBarColor2(this, R.color.white);
    }

    @Override
    public void initData() {
        EventManager.ins().registListener(32777, listener);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finish:
                // The number is kept in a field so the callback can pass it on; the button is
                // enabled only at 11 characters, so no other format check happens before sending.
                phone = et_phone.getText().toString();
                API_SDK.ins().getPhoneAuthcode(phone,3,callback);
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }


    /**
     * 描述：监听文本输入，输入满11位后发送验证码按钮可用
     */
    private class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Length counts every character typed, so any 11 characters enable the button, while
            // fewer, more or none disable it and restore the inactive drawable.
            if (!TextUtils.isEmpty(s.toString())) {
                if (s.toString().length() == 11) {
                    btn_finish.setEnabled(true);
                    btn_finish.setBackgroundResource(R.drawable.login_go1);
                } else {
                    btn_finish.setEnabled(false);
                    btn_finish.setBackgroundResource(R.drawable.login_go);
                }
            } else {
                btn_finish.setEnabled(false);
                btn_finish.setBackgroundResource(R.drawable.login_go);


            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Checks, in order, for an empty number, the number against StringUtil.ZHENGZE_PHONE, then an
     * empty code, stopping at the first failure with a toast. Only then does it bind number and
     * code to the current user id; on 200 it toasts success and closes, otherwise it toasts
     * errMsg.
     */
    private void bindPhone() {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.error_mobile_empty));
            return;
        }
        if (!phone.matches(StringUtil.ZHENGZE_PHONE)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.error_mobile_error));
            return;
        }
        if (TextUtils.isEmpty(smscode)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.error_mobile_vertify));
            return;
        }
        API_SDK.ins().bindPhone(TAG, UserManager.ins().getUid(), phone, smscode, new JsonResponseCallback() {

            @Override
            public boolean onJsonResponse(JSONObject result, int errCode, String errMsg, int id, boolean isCacheData) {
                if (errCode == 200) {
                    ToastUtils.showToast(getString(R.string.bind_phone_success));
                    finish();
                } else {
                    ToastUtils.showToast(errMsg);
                }
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the 32777 listener and cancels requests sent under TAG, such as the bind
        // request.
        EventManager.ins().removeListener(32777, listener);
        HttpUtils.ins().cancelTag(TAG);
    }
}
