/*
 * Lets the user enter an SMS verification code for the phone number passed in, then either logs in
 * with it or binds it to the current account. The phone number, a code type and isBind come from
 * intent extras set by the start overloads. Submitting calls phoneCodeLogin when isBind is true
 * and bindMyPhone otherwise. Both success paths end in API_User.appLogin, whose userinfoCallback
 * saves the user, syncs cached likes and broadcasts events. One of those events is 32777, which
 * this activity listens for and answers by finishing itself. The resend label is driven by the
 * countdown value passed into timerCode's callback.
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
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.UserHistoryCache;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.sdk.user.UserSession;

import org.json.JSONObject;

public class PhoneCodeActivity extends BaseActivity{

    private static final String TAG = "PhoneCodeActivity";
    private EditText et_code;
    private ImageButton ib_back;
    private ImageView btn_finish;
    private LinearLayout code_login;
    private RelativeLayout code_clear;
    private TextView code_time;
    private TextView code_phone;
    private String userPhone;
    private RegisterDataPopup dataRegPop;
    private int phoneType;
    private LinearLayout ll_content;
    private boolean isBind;

    /**
     * Without the isBind extra, initView's getBooleanExtra falls back to false, so this overload
     * always takes the bind-phone path.
     */
    public static void start(Context context, String mobile, int type){
        Intent intent = new Intent(context,PhoneCodeActivity.class);
        intent.putExtra("phone", mobile);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    public static void start(Context context, String mobile, int type, boolean isBind){
        Intent intent = new Intent(context,PhoneCodeActivity.class);
        intent.putExtra("phone", mobile);
        intent.putExtra("type", type);
        intent.putExtra("isBind", isBind);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_code;
    }

    @Override
    public void initView() {

        isBind = getIntent().getBooleanExtra("isBind", false);
        userPhone = getIntent().getStringExtra("phone");
        // A missing type reads as 0.
        phoneType = getIntent().getIntExtra("type" , 0);
        code_clear = (RelativeLayout) findViewById(R.id.code_clear);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        code_login = (LinearLayout) findViewById(R.id.code_login);
        et_code = (EditText) findViewById(R.id.et_code);
        code_time = (TextView) findViewById(R.id.code_time);
        code_phone = (TextView) findViewById(R.id.code_phone);
        btn_finish = (ImageView) findViewById(R.id.btn_finish);
        ib_back = (ImageButton) findViewById(R.id.ib_back);


        code_clear.setOnClickListener(this);
        code_login.setOnClickListener(this);
        code_time.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        btn_finish.setOnClickListener(this);

        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The finish button is enabled only while the field holds at least one character,
                // and its drawable is swapped to match.
                if (!TextUtils.isEmpty(charSequence)){
                    btn_finish.setEnabled(true);
                    btn_finish.setBackgroundResource(R.drawable.login_go1);
                }else {
                    btn_finish.setEnabled(false);
                    btn_finish.setBackgroundResource(R.drawable.login_go);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // setTextColors colours everything between the prefix and "的验证码". With the prefix at index
        // 0, the span starts at 5 and ends where the suffix begins, so it covers the number and
        // the spaces around it.
        code_phone.setText("请输入账号 " + userPhone + " 的验证码");
        setTextColors(code_phone.getText().toString(),code_phone);
        // When getCode() is 60, a new code is requested; any other value only resumes the
        // countdown display.
        if (getCode() == 60){
            sendCode();
        }else{
            timerCode();
        }
        GamefyApp.setStatusBarColor2(this,R.color.white);
    }

    private void timerCode() {

        sendHander(new CallBack() {
            @Override
            public void getCode(int code2) {
                DLOG.e("code="+code2);
                // Both 60 and 0 show the resend prompt. The click handler compares the label
                // against this exact string, so the two must stay identical.
                if (code2 == 60||code2==0){
                    code_time.setTextColor(Color.parseColor("#FFE691"));
                    code_time.setText("点击重新发送验证码");
                }else
                {
                    code_time.setTextColor(Color.parseColor("#000000"));
                    code_time.setText(code2+"s");
                }
            }

        });
    }

    @Override
    public void initData() {
        // The password-login entry starts hidden and nothing here makes it visible.
        code_login.setVisibility(View.INVISIBLE);
        EventManager.ins().registListener(32777, listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_finish:
                if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    ToastUtils.showYuyueToast(this, "请输入验证码");
                } else {
                    // Only the trimmed text is checked for emptiness, but the untrimmed text is
                    // what is sent.
                    startAnim(btn_finish,R.drawable.login_wait);
                    if (isBind){
                        API_SDK.ins().phoneCodeLogin(userPhone, et_code.getText().toString(), loginCallback);
                    }else{
                        // The bind request uses the token of the session user stored by
                        // UserSession.
                        API_SDK.ins().bindMyPhone(userPhone, UserSession.loadUser().getToken(), et_code.getText().toString(), "", bindCallback);
                    }
                }
                break;
            case R.id.code_time:
                // A resend happens only while the label shows the prompt, not during the
                // countdown.
                if (TextUtils.equals(code_time.getText().toString().trim(),"点击重新发送验证码")){
                    sendCode();
                }
                break;
            case R.id.code_clear:
                et_code.setText("");
                break;
            case R.id.code_login:
                //进入登录
                removeHandler();
                PhonePwdActivity.start(PhoneCodeActivity.this, userPhone);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(32777, listener);
        HttpUtils.ins().cancelTag(TAG);
    }


    private void setTextColors(String target, TextView tv) {
        SpannableString spannableString = new SpannableString(target);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFC891"));
        spannableString.setSpan(colorSpan, target.indexOf("请输入账号") + "请输入账号".length(),
                target.indexOf("的验证码"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    EventListener listener = new EventListener() {
        @Override
        public void handleMessage(int event, int argCode, int argCode2, Object obj) {
            switch (event){
                case 32777:
                    PhoneCodeActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * 获取验证码
     */
    private void sendCode() {
        // In the login flow no code is requested, only the countdown display is restarted. In the
        // bind flow a type of 3 sends nothing at all.
        if (isBind)//是否是绑定过程也是登录过程。绑定则不走获取验证码
        {
            timerCode();
        }
        else{
            if (3 != phoneType)
                API_SDK.ins().getPhoneAuthcode(userPhone, phoneType, callback);
        }
    }

    ResponseCallback callback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object result, int status, String msg, int page, boolean endPage) {
            DLOG.e((String) result);
            DLOG.e(status);
            // Status 150011 and every other non-200 status are handled the same way: the timer
            // label is hidden and the server text is toasted.
            if ( status == 200){
                 timerCode();
                 code_time.setVisibility(View.VISIBLE);
            }else if (status == 150011) {
                code_time.setVisibility(View.GONE);
                ToastUtils.showYuyueToast(PhoneCodeActivity.this, (String) result);
            }else {
                code_time.setVisibility(View.GONE);
                ToastUtils.showYuyueToast(PhoneCodeActivity.this, (String) result);
            }
            return false;
        }
    };

//绑定手机回调
    ResponseCallback bindCallback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object result, int status, String msg, int page, boolean endPage) {
            DLOG.e("status=" + status);
            DLOG.e((String) result);
            if (status == 200){//绑定成功 则登录成功 更新user数据
                // After binding, the app login passes the phone number as the user name.
                API_User.ins().appLogin(TAG, UserSession.loadUser().getToken(), userPhone, userinfoCallback);
            }else {
                // Failure restores the enabled-button drawable and shows the server text.
                stopAnim(btn_finish,R.drawable.login_go1);
                ToastUtils.showYuyueToast(PhoneCodeActivity.this, (String) result);
            }
            return false;
        }
    };

    //直接登录回调
    ResponseCallback loginCallback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object result, int status, String msg, int page, boolean endPage) {
            DLOG.e("status=" + status);
            DLOG.e((String) result);
            if (status == 200) {
                // The autoLogin response status is not inspected; appLogin runs whenever autoLogin
                // calls back.
                API_SDK.ins().autoLogin(UserSession.loadUser().getAccount(), UserSession.loadUser().getToken(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject result, int status, String msg, int page, boolean endPage) {
                        // A null or empty stored account is sent as an empty string.
                        String username = TextUtils.isEmpty(UserSession.loadUser().getAccount()) ? "" : UserSession.loadUser().getAccount();
                        API_User.ins().appLogin(TAG, UserSession.loadUser().getToken(), username, userinfoCallback);
                        return false;
                    }
                });

            } else {
                stopAnim(btn_finish,R.drawable.login_go1);
                ToastUtils.showYuyueToast(PhoneCodeActivity.this, (String) result);
            }

            return false;
        }
    };

    JsonResponseCallback userinfoCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int status, String msg, int page, boolean endPage) {
            if (status == 200 && null!=jsonObject) {
                DLOG.e(jsonObject.toString());
                User loginUser = User.formatUser(jsonObject.toString());
                // The token is saved before the user info, both taken from the current session.
                UserManager.ins().saveToken(UserSession.loadUser().getToken());
                UserManager.ins().saveUserInfo(loginUser);
                // The drained liked ids are synced under a separate tag from TAG. The local likes
                // are cleared only when that sync returns 200.
                String likedInfoIds = UserHistoryCache.drainLikedInfoIds();
                if (!TextUtils.isEmpty(likedInfoIds)) {
                        API_User.ins().SyncGoodLog(TAG + "_sync", UserManager.ins().loginUser.getUid(), likedInfoIds, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject result, int status, String msg, int page, boolean endPage) {
                                if (status == 200) {
                                    UserHistoryCache.clearAllLikes();
                                }
                                return false;
                            }
                        });
                }
                EventManager.ins().sendEvent(4097,0,0,null);
                EventManager.ins().sendEvent(36883,0,0,1);
                EventManager.ins().sendEvent(32773,0,0,null);
                EventManager.ins().sendEvent(65552,0,0,null);
                // 32777 also reaches this activity's own listener, which finishes it.
                EventManager.ins().sendEvent(32777,0,0,null);//登录成功的话 登陆等相关界面都可以finish了
                if (et_code!=null) {
                    SoftInputUtils.hideSoftInput(et_code);
                }
                // On success the button ends on the confirmation drawable, and on failure it
                // returns to the enabled one with the message toasted.
                stopAnim(btn_finish,R.drawable.login_yes);
            }else {
                stopAnim(btn_finish,R.drawable.login_go1);
                ToastUtils.showToast(msg);
            }

            return false;
        }
    };

    private void openPopupwindow(View view) {
        // The popup is created once and reused, and shown under R.id.view only when not already
        // visible. The dismiss listener is set again on every call and sends 32777, which finishes
        // this activity.
        if (dataRegPop == null) {
            dataRegPop = new RegisterDataPopup(PhoneCodeActivity.this, view);
        }
        if (dataRegPop != null && !dataRegPop.isShowing()) {
            dataRegPop.showAsDropDown(findViewById(R.id.view));

        }
        dataRegPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                EventManager.ins().sendEvent(32777,0,0,null);
            }
        });



    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DLOG.e("popopop","onKeyDown1");
            // While the popup is showing, the back key is consumed, so it neither closes the popup
            // nor the activity.
            if (dataRegPop != null && dataRegPop.isShowing())
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
