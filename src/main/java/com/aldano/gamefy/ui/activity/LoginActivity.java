/*
 * Sign-in screen with three routes: a phone-code flow, phone plus password, and third-party
 * authorization through ThirdPartyAuthHelper. The phone-code flow requests a code and then opens
 * PhoneCodeActivity or RegisterActivity. The password and third-party routes, once their first
 * call succeeds, read the token from UserSession and call API_User.appLogin. userinfoCallback
 * handles that reply: it saves the user, syncs likes cached before login, broadcasts events, sets
 * the caller's result and finishes. The layout toggles between a start panel and a phone-entry
 * panel through the phone_login click, ib_back and the back key. The "type" and "result_code"
 * intent extras and the static isActive flag shape this behaviour.
 */
package com.aldano.gamefy.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.R;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.view.FilterImageView;
import com.aldano.gamefy.umeng.ShareInfoCallback;
import com.aldano.gamefy.umeng.ThirdPartyAuthHelper;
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
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.SmoothSwitchScreenUtil;
import com.aldano.sdk.user.UserSession;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * Also used as the HTTP request tag for the API_User.appLogin calls, so onDestroy can cancel
     * them with cancelTag(TAG); the like-sync request uses a different tag, TAG + "_sync".
     */
    private static final String TAG = "LoginActivity";

    private EditText et_phone, pwd_edit;
    private TextView tv_protocol, pwd_login;
    private ImageButton ib_back;
    private ImageView btn_login, login_icon;
    private FilterImageView iv_weixin;
    private FilterImageView iv_qq;
    private LinearLayout login_thrid_ll, login_ll, phone_login, login_icon_ll;
    /**
     * Read in initView from the "type" extra, defaulting to 0. It also changes onKeyDown: when 1,
     * back goes straight to the superclass instead of first returning to the start panel.
     */
    private int type; // 为1时直接打开手机号登录
    /**
     * Static, so shared by every instance. It is true between onStart and onStop, and appLogin
     * shows its loading dialog only while it is true.
     */
    private static boolean isActive = false;

    private ThirdPartyAuthHelper loginUtil;
    /**
     * -1 means the caller asked for no result. It is read from the "result_code" extra in initData
     * and passed to setResult before finishing after a login. For example, startForResult(ctx, 5)
     * leads to setResult(5) on success.
     */
    private int resultCode = -1;
    /**
     * Serves two roles: the request code used by startForResult and the Message.what that handler
     * reacts to.
     */
    public static final int LOGIN_CALLBACK = 1;

    private Animation operatingAnim;
    private AlphaAnimation alphaGone;
    private AlphaAnimation alphaVisiable;

    String myicon;
    String myname;
    String mysex;

    /**
     * NEW_TASK lets a non-Activity context launch the screen. CLEAR_TOP reuses an existing
     * instance in the task and closes the activities above it. No "type" extra is sent, so type
     * stays 0.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    public static void start(Context context,int type){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException. The
     * caller receives the reply under request code LOGIN_CALLBACK.
     */
    public static void startForResult(Context context, int resultCode){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("result_code", resultCode);
        ((Activity)context).startActivityForResult(intent, LOGIN_CALLBACK);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newlogin;
    }

    @Override
    public void initView() {
        pwd_edit = (EditText) findViewById(R.id.pwd_edit);
        pwd_login = (TextView)findViewById(R.id.pwd_login);
        login_thrid_ll = (LinearLayout) findViewById(R.id.login_thrid_ll);
        login_ll = (LinearLayout) findViewById(R.id.login_ll);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        btn_login = (ImageView) findViewById(R.id.btn_login);
        login_icon = (ImageView) findViewById(R.id.login_icon);
        login_icon_ll = (LinearLayout) findViewById(R.id.login_icon_ll);
        et_phone = (EditText) findViewById(R.id.et_phone);
        phone_login = (LinearLayout) findViewById(R.id.phone_login);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_protocol.setOnClickListener(this);
        iv_weixin = (FilterImageView) findViewById(R.id.iv_weixin);
        iv_qq = (FilterImageView) findViewById(R.id.iv_qq);

        ib_back.setOnClickListener(this);
        phone_login.setOnClickListener(this);
        pwd_login.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        iv_weixin.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        // Recolours btn_login while the user types; see PhoneTextWatcher.
        et_phone.addTextChangedListener(new PhoneTextWatcher());
        loginUtil = new ThirdPartyAuthHelper(this);
        alphaGone = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.alpha_gone);
        alphaVisiable = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.alpha_visiable);
        // With type 1, a LOGIN_CALLBACK message is posted with a 1 ms delay. handler then calls
        // phone_login.performClick() after initView has returned, which switches straight to the
        // phone-entry panel.
        type = LoginActivity.this.getIntent().getIntExtra("type", 0);
        if(1 == type){
            handler.sendEmptyMessageDelayed(LOGIN_CALLBACK, 1);
        }
    }

    @Override
    public void initData() {
        // 注册登录界面消失事件
        EventManager.ins().registListener(32777, listener);
        // Defaults to -1 when the screen was opened through start() rather than startForResult().
        resultCode = getIntent().getIntExtra("result_code", -1);
        GamefyApp.setStatusBarColor2(this,R.color.white);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard so it does not stay up once the screen leaves the foreground.
        if (et_phone != null)
            SoftInputUtils.hideSoftInput(et_phone);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(32777, listener);
        // Drops pending requests tagged TAG, which are the user-info requests sent to
        // userinfoCallback.
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtil reports as a fast repeat are ignored, so one tap cannot, for
        // example, request two codes.
        if(ClickUtil.isFastDoubleClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.ib_back:
                // phone_login being GONE means the phone-entry panel is showing. Back then
                // restores the start panel and hides the keyboard instead of finishing; onKeyDown
                // mirrors this.
                if(phone_login.getVisibility() == View.GONE){
                    phone_login.setVisibility(View.VISIBLE);
                    login_thrid_ll.setVisibility(View.VISIBLE);
                    login_ll.setVisibility(View.GONE);
                    login_icon.setVisibility(View.VISIBLE);
                    login_icon_ll.setVisibility(View.GONE);
                    SoftInputUtils.hideSoftInput(et_phone);
                }else{
                    LoginActivity.this.finish();
                }
                break;

            case R.id.btn_login:
                // Length is checked on the untrimmed text, but the request sends trimmed text. For
                // example, " 13800000000" has length 12 and is rejected, while "13800000000"
                // passes.
                if (TextUtils.isEmpty(et_phone.getText().toString()) || et_phone.getText().toString().length() != 11) {
                    ToastUtils.showYuyueToast(this, "请输入正确的手机号");
                }else{
                    // The button is disabled and shows the waiting animation until the response
                    // arrives. Every response branch below restores it. Login type 1 records the
                    // phone route.
                    startAnim(btn_login,R.drawable.login_wait);
                    btn_login.setEnabled(false);
                    UserManager.ins().saveLoginType(1);
                    API_SDK.ins().getPhoneAuthcode(et_phone.getText().toString().trim(), 2, new ResponseCallback() {
                        @Override
                        public boolean onResponse(Object data, int status, String info, int version, boolean cache) {
                            DLOG.e("status="+status);
                            // Statuses 200 and 13002 go to code entry, and 13004 goes to
                            // registration with the same number. Any other status casts data to
                            // String and shows it as the message.
                            if (status == 200 || status == 13002) {
                                PhoneCodeActivity.start(LoginActivity.this, et_phone.getText().toString().trim(), 2, true);
                            } else if(status == 13004){
                                RegisterActivity.start(LoginActivity.this, et_phone.getText().toString().trim(),1);
                            } else{
                                ToastUtils.showYuyueToast(LoginActivity.this, (String) data);
                            }
                            stopAnim(btn_login,R.drawable.login_go1);
                            btn_login.setEnabled(true);
                            return false;
                        }
                    });
                }
                break;
            case R.id.btn_register:
                // Request code 103 is handled in onActivityResult as a completed registration.
                startActivityForResult(new Intent(this, RegisterActivity.class), 103);
                break;
            case R.id.tv_protocol:
                GeneralWebActivity.start(this,getString(R.string.app_protocol),API_User.ins().getUserUprot());
                break;
            case R.id.pwd_login:
                // Does nothing, with no message, if either trimmed field is empty.
                if (!TextUtils.isEmpty(et_phone.getText().toString().trim()) && !TextUtils.isEmpty(pwd_edit.getText().toString().trim())) {
                    API_SDK.ins().phoneLogin(et_phone.getText().toString().trim(), pwd_edit.getText().toString().trim(), new ResponseCallback() {
                        @Override
                        public boolean onResponse(Object data, int status, String info, int version, boolean cache) {
                            // The token is taken from UserSession.loadUser() rather than from
                            // data. The profile request then goes to userinfoCallback under TAG.
                            if (status == 200 && data != null) {
                                    String token = UserSession.loadUser().getToken();
                                    API_User.ins().appLogin(TAG, token, "", userinfoCallback);
                            } else {
                                DLOG.e(info);
                                ToastUtils.showYuyueToast(LoginActivity.this, "" + info);
                            }
                            return false;
                        }
                    });
                }
                break;
            case R.id.iv_weixin:
                // The saved login type (3 here, 2 for QQ) is also the type passed to appLogin,
                // which maps it to the provider string.
                UserManager.ins().saveLoginType(3);
                loginUtil.share(SHARE_MEDIA.WEIXIN, new ShareInfoCallback() {
                    @Override
                    public void onUserInfo(String unionId, String userName, String iamge, String gender, String token) {
                        DLOG.e("unionid=" + unionId + ", name=" + userName + ",avatar=" + iamge + ", sex=" + gender);
                        appLogin(1, unionId, 3, token,iamge,gender);
                    }

                    @Override
                    public void onLoginToken(String accssetToken) {
                        LoginActivity.this.hideLoadingDialog();
                        ToastUtils.showToast(GamefyApp.getResString(R.string.error_login_wx));
                    }
                });
                break;
            case R.id.iv_qq:
                UserManager.ins().saveLoginType(2);
                loginUtil.share(SHARE_MEDIA.QQ, new ShareInfoCallback() {
                    @Override
                    public void onUserInfo(String unionId, String userName, String iamge, String gender, String token) {
                        appLogin(1, unionId, 2, token,iamge,gender);
                    }

                    @Override
                    public void onLoginToken(String accssetToken) {
                        LoginActivity.this.hideLoadingDialog();
                        LoginActivity.this.showLoadingDialog(R.string.loading_login);
                    }
                });
                break;
            case R.id.phone_login:
                // Switches to the phone-entry panel, focusing the number field and opening the
                // keyboard. It acts only while phone_login is visible, so a repeated click in
                // phone mode does nothing.
                if(phone_login.getVisibility() == View.VISIBLE){
                    phone_login.setVisibility(View.GONE);
                    login_thrid_ll.setVisibility(View.GONE);
                    login_ll.setVisibility(View.VISIBLE);
                    login_icon.setVisibility(View.GONE);
                    login_icon_ll.setVisibility(View.VISIBLE);
                    et_phone.requestFocus();
                    SoftInputUtils.showSoftInput2(et_phone);

                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理回调函数
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI first so the third-party flows started by
        // loginUtil receive theirs. After that, only request 103 with RESULT_OK counts as a login:
        // event 4097 is sent, the result is set and the screen finishes.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if(103 == requestCode && Activity.RESULT_OK == resultCode){
            EventManager.ins().sendEvent(4097, 0, 0, null);

            if(this.resultCode > -1){
                setResult(this.resultCode);
            }
            LoginActivity.this.finish();
        }
    }

    /**
     * Built in a field initializer, so it binds to the looper of the thread that constructs the
     * activity. It handles only LOGIN_CALLBACK, by clicking phone_login.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case LOGIN_CALLBACK:
                    phone_login.performClick();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Type 2 maps to "qq", type 3 to "weixin", and anything else to an empty string. onClick
     * passes only 2 or 3. On success, data is parsed as JSON for the analytics account. Token,
     * account and unionid are saved from UserSession, then API_User.appLogin fetches the profile
     * for userinfoCallback. That callback closes the dialog; the failure paths here close it
     * themselves.
     */
    private void appLogin(int clientType, final String unionid, final int type, String token, String icon, String sex) {
        if (isActive)
            showLoadingDialog(R.string.loading_login);
        String str="";
        if(type==2){
            str="qq";
            myname="qq";
        }else if(type==3){
            str="weixin";
            myname="wx";
        }
        myicon=icon;
        mysex = sex;

        API_SDK.ins().appLogin(unionid, token, str, new ResponseCallback() {
            @Override
            public boolean onResponse(Object data, int status, String info, int version, boolean cache) {
                if (status == 200 && data != null) {
                    try {
                        // data must be a JSON string. If parsing fails, the dialog is hidden, the
                        // exception printed and no user-info request is made.
                        JSONObject jsonObject = new JSONObject((String) data);
                        String account = jsonObject.optString("account");

                        HashMap<String, String> map = new HashMap<>();
                        // The same type mapping tags the analytics sign-in. The 4 branch is never
                        // reached from this class's callers.
                        if (type == 2) {
                            map.put("type", "qq");
                            MobclickAgent.onProfileSignIn("qq", account);
                        } else if (type == 3) {
                            map.put("type", "weixin");
                            MobclickAgent.onProfileSignIn("weixin", account);
                        } else if (type == 4) {
                            map.put("type", "sina");
                            MobclickAgent.onProfileSignIn("sina", account);
                        }
                        UMAnalytics.onEvent(LoginActivity.this, UMConstant.login, map);

                        // This local token shadows the token parameter: the value saved and used
                        // afterwards comes from UserSession, not from the third-party callback.
                        String token = UserSession.loadUser().getToken();
                        UserManager.ins().saveToken(token);
                        UserManager.ins().saveAccount(UserSession.loadUser().getAccount());
                        UserManager.ins().saveUnionid(unionid);
                        API_User.ins().appLogin(TAG, token, "", userinfoCallback);
                    } catch (JSONException e) {
                        hideLoadingDialog();
                        e.printStackTrace();
                    }
                } else {
                    hideLoadingDialog();
                    DLOG.e(info);
                    ToastUtils.showYuyueToast(LoginActivity.this, "" + info);
                }
                return false;
            }
        });
    }


    /**
     * 监听相关的事件监听器
     */
    EventListener listener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            // Only 32777 is handled; every other event id is ignored.
            switch (what) {
                // 消失登陆界面
                case 32777:
                    LoginActivity.this.finish();
                    break;
            }
        }
    };

    private Animation animation;

    /**
     * Restarts the waiting animation on btn_login by stopping it before starting it again.
     */
    private void phoneLogin() {
        stopAnim(btn_login, R.drawable.login_wait);
        startAnim(btn_login, R.drawable.login_wait);
    }

/**
 * 获取用户信息相关的回调
 */
JsonResponseCallback userinfoCallback = new JsonResponseCallback() {
    @Override
    public boolean onJsonResponse(JSONObject data, int status, String info, int version, boolean cache) {
        // The loading dialog is hidden before either branch runs, closing the one opened by
        // appLogin.
        hideLoadingDialog();
        if (status == 200 && data != null) {
            DLOG.e(data.toString());
            User user = User.formatUser(data.toString());
            UserManager.ins().saveToken(UserSession.loadUser().getToken());
            UserManager.ins().saveUserInfo(user);
            // it is logined.

            // 同步未登录前的记录
            String likedInfoIds = UserHistoryCache.drainLikedInfoIds();
            // Likes are synced only when the cache returns a non-empty id string, and
            // clearAllLikes is called only on status 200.
            if(!TextUtils.isEmpty(likedInfoIds)){
                API_User.ins().SyncGoodLog(TAG + "_sync", UserManager.ins().loginUser.getUid(), likedInfoIds, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject data, int status, String info, int version, boolean cache) {
                        if (status == 200) {
                            UserHistoryCache.clearAllLikes();
                        }
                        return false;
                    }
                });
            }

            // 通知APP 登录成功了
            EventManager.ins().sendEvent(4097, 0, 0, null);
            // Four events go out in this order; only 36883 carries an object, the value 1.
            EventManager.ins().sendEvent(36883, 0, 0, 1);
            EventManager.ins().sendEvent(32773, 0,0,null);
            EventManager.ins().sendEvent(65552, 0,0,null);

            // The result is set before finish so the caller from startForResult receives it. The
            // success animation is started on the button after finish is called.
            if(resultCode > -1){
                setResult(resultCode);
            }
            LoginActivity.this.finish();
            LoginActivity.this.startAnim(btn_login,R.drawable.login_yes);
        } else {
            // On failure the screen stays open: the button returns to the login_go look and the
            // server's info is shown.
            LoginActivity.this.stopAnim(btn_login,R.drawable.login_go);
            ToastUtils.showToast(info);
        }
        return false;
    }
};

    private class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses trimmed length, unlike the btn_login check. For example, "13800000000 " trims
            // to 11 characters and gets the login_go1 look.
            if (!TextUtils.isEmpty(s) && s.toString().trim().length() == 11) {
                btn_login.setBackgroundResource(R.drawable.login_go1);
            }else{
                btn_login.setBackgroundResource(R.drawable.login_go);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true, so a back press that only swaps panels returns true and the default back
        // handling does not run. With type 1, and for any key other than back, the superclass
        // decides.
        boolean isExit = true;
        // 处理返回键
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(type == 1){
                isExit = super.onKeyDown(keyCode, event);
            }else {
                if(phone_login.getVisibility() == View.GONE){
                    phone_login.setVisibility(View.VISIBLE);
                    login_thrid_ll.setVisibility(View.VISIBLE);
                    login_ll.setVisibility(View.GONE);
                    login_icon.setVisibility(View.VISIBLE);
                    login_icon_ll.setVisibility(View.GONE);
                    SoftInputUtils.hideSoftInput(et_phone);
                }else{
                    isExit = super.onKeyDown(keyCode, event);
                }
            }

        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }



}
