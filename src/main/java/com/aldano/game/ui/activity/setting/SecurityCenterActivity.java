/*
 * Lets the logged-in user bind a phone number to the account, or shows the bound number once one
 * is stored. initView chooses between the unbound form (phone, SMS code and password inputs) and
 * the bound display, based on the phone stored on the login user. It also builds a 60-second
 * countdown. Tapping the SMS ripple validates the phone and requests a code; on success the
 * countdown locks the ripple until it ends. The OK button passes all inputs to
 * UserManager.checkRegister and, if it accepts them, sends the bind request; success switches to
 * the bound state and saves the phone on the login user.
 */
package com.aldano.game.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.gamefy.ui.activity.UserModifyPassword1Activity;
import com.aldano.game.ScreenUtil;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.SignRequestParams;
import com.aldano.game.ui.activity.BaseActivity;
import com.aldano.game.ui.view.RippleView;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.SmoothSwitchScreenUtil;
import com.aldano.library.util.StringUtil;

import org.json.JSONObject;

public class SecurityCenterActivity extends BaseActivity implements RippleView.OnRippleCompleteListener{

    /**
     * Both API calls here are tagged with this value, so onDestroy can cancel any still-pending
     * request with one cancelTag call.
     */
    private static final java.lang.String TAG = "SecurityCenterActivity";
    private boolean isReady = false;
    /**
     * Set true only after a code request succeeds, and reset by the timer's onFinish; while true,
     * further taps on the SMS ripple return at once.
     */
    private boolean smsCountingDown = false;
    private CountDownTimer countDownTimer;
    private RippleView sendSmsRipple;
    private LinearLayout noBindLayout;
    private EditText phoneInput;
    private EditText smsCodeInput;
    /**
     * Refreshed from the input on every OK press and every SMS tap; bindPhone and its callback
     * read it from here rather than from the view.
     */
    private String phone;
    private ImageButton backButton;
    private RippleView modifyPasswordRipple;
    private TextView bindStatus;
    private TextView smsMarkText;
    private TextView bindPhoneNum;//手机号码
    private Button okButton;
    private LinearLayout pwdLayout;
    private EditText pwdInput;
    private EditText pwdAgainInput;
    private String pwd;
    private String pwdAgain;
    private String smsCode;

    public static void start(Context context){
        context.startActivity(new Intent(context,SecurityCenterActivity.class));
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_center;
    }

    @Override
    public void initView() {
        backButton= (ImageButton) findViewById(R.id.ib_back);
        okButton=(Button)findViewById(R.id.btn_ok);

        sendSmsRipple= (RippleView) findViewById(R.id.modify_layout_get_sms_mark);
        sendSmsRipple.setOnRippleCompleteListener(this);
        modifyPasswordRipple= (RippleView) findViewById(R.id.security_center_modify_password);
        modifyPasswordRipple.setOnRippleCompleteListener(this);

        noBindLayout= (LinearLayout) findViewById(R.id.security_center_no_bind);

        pwdLayout=(LinearLayout)findViewById(R.id.ll_pwd);
        pwdInput=(EditText)findViewById(R.id.et_pwd);
        pwdAgainInput=(EditText)findViewById(R.id.et_pwd_again);

        bindStatus= (TextView) findViewById(R.id.bind_or_no_bind);
        smsMarkText= (TextView) findViewById(R.id.get_sms_mark_tx);
        bindPhoneNum= (TextView) findViewById(R.id.bind_phone_num);

        phoneInput= (EditText) findViewById(R.id.modify_layout_input_phone_num);
        smsCodeInput= (EditText) findViewById(R.id.modify_layout_input_sms_mark);

        bindPhoneNum.setOnClickListener(this);
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // This local shadows the phone field. A stored value that is empty or the literal text
        // "null" is treated as unbound.
        String phone=UserManager.ins().loginUser.getPhone();
        if(TextUtils.isEmpty(phone)||"null".equals(phone)){
            updateBindState(false,null);
        }else{
            updateBindState(true,phone);
        }

        // Runs 60000 ms with a tick every 1000 ms; each tick shows whole seconds left, e.g. 45300
        // ms remaining gives 45300/1000 = 45 followed by the resend suffix.
        countDownTimer=new CountDownTimer(60*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                smsMarkText.setText(millisUntilFinished/1000+getString(R.string.txt_bind_resend));
            }

            @Override
            public void onFinish() {
                smsCountingDown=false;
                smsMarkText.setText(getString(R.string.get_sms_mark));
                // Re-enables the ripple that sendSmsCode disabled, so a new code can be requested
                // only after the full minute.
                sendSmsRipple.setEnableRipple(true);
            }
        };
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_back:          //返回
                onBackPressed();
                break;
            case R.id.btn_ok:          //绑定手机

                // All four fields are captured here so that bindPhone sends exactly the values
                // just checked.
                phone=phoneInput.getText().toString();
                pwd=pwdInput.getText().toString();
                pwdAgain=pwdAgainInput.getText().toString();
                smsCode=smsCodeInput.getText().toString();
                // The bind request is made only when checkRegister returns true; otherwise nothing
                // is sent from here.
                if(UserManager.ins().checkRegister(phone,pwd,pwdAgain,smsCode))
                    bindPhone();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {

        switch (rippleView.getId()){
            case R.id.modify_layout_get_sms_mark:               //获取验证码
                // Ignores taps during the countdown so a second code cannot be requested before
                // the timer finishes.
                if(smsCountingDown)
                    return;
                phone=phoneInput.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.show(ScreenUtil.getString(R.string.input_phone_num));
                }else {
                    // An empty phone and a phone failing the StringUtil.ZHENGZE_PHONE pattern each
                    // get their own toast; only a matching number reaches sendSmsCode.
                    if (!phone.matches(StringUtil.ZHENGZE_PHONE)) {
                        ToastUtil.show(ScreenUtil.getString(R.string.error_mobile_error));
                    } else {
                        sendSmsCode();
                    }
                }
                break;
            case R.id.security_center_modify_password:              //修改密码
                UserModifyPassword1Activity.startActivity(this);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled and the timer stopped so that neither a late callback nor
        // onTick updates views of a destroyed screen.
        HttpUtils.ins().cancelTag(TAG);
        countDownTimer.cancel();
    }

    /**
     *功能描述：显示格式化后的手机号；
     */
    public void showPhone(String phone) {
        // Callers must pass a non-null phone, since trim is called on it. A blank value leaves the
        // previous text unchanged.
        if (bindPhoneNum != null) {
            if (!TextUtils.isEmpty(phone.trim())){
                bindPhoneNum.setText(StringUtil.formatPhoneNum(phone));
            }

        }
    }


    /**
     * Toggles which widgets are shown. The password-change ripple is hidden in both states, and
     * the password inputs appear only while unbound.
     */
    public void updateBindState(boolean isBind,String phone) {
        if(isBind){
            bindStatus.setText(R.string.bound_phone);
            bindPhoneNum.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
            modifyPasswordRipple.setVisibility(View.GONE);

            pwdLayout.setVisibility(View.GONE);
            noBindLayout.setVisibility(View.GONE);

            showPhone(phone);
        }else{
            bindStatus.setText(R.string.bind_phone);
            bindPhoneNum.setVisibility(View.GONE);
            modifyPasswordRipple.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);

            pwdLayout.setVisibility(View.VISIBLE);
            noBindLayout.setVisibility(View.VISIBLE);
        }
    }

    public void bindPhone() {
        // Sends the phone and SMS code captured at the OK press, the current uid, and the trimmed
        // password text passed through SignRequestParams.MDString.
        API_User.ins().bindMobile(TAG, phone, smsCode, UserManager.ins().getUid(), SignRequestParams.MDString(pwdInput.getText().toString().trim()), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int resultCode, String msg, int totalCount, boolean isCache) {
                // Code 200 updates the screen, then writes the phone into the login user and saves
                // it, so later checks of getPhone see it as bound. Any other code just shows the
                // server message.
                if (resultCode == 200) {
                    updateBindState(true,phone);
                    UserManager.ins().loginUser.setPhone(phone);
                    UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                }else {
                    ToastUtil.show(msg);
                }
                return false;
            }
        });
    }

    /**
     * 获取验证码
     */
    private void sendSmsCode() {
        // The loading indicator is dismissed first thing in the callback, so it closes on success
        // and on failure alike.
        showLoading();
        API_User.ins().getPhoneCode(TAG,phone, 3, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int resultCode,
                                          String msg, int totalCount, boolean ifLastPage) {
                dismissLoading();
                if (resultCode == 200) {
                    // This is the same view held in sendSmsRipple. Disabling its ripple here,
                    // together with smsCountingDown, blocks new requests until onFinish.
                    RippleView rippleView = (RippleView) findViewById(R.id.modify_layout_get_sms_mark);
                    rippleView.setEnableRipple(false);
                    smsCountingDown=true;
                    countDownTimer.start();
                }else {
                    ToastUtil.show(msg);
                }
                return false;
            }
        });
    }

}
