/*
 * Lets the user submit an invite code to the server through API_User.fillMaster. initView wires
 * the back and submit buttons and adds a text watcher that swaps the submit button's background
 * once the input reaches six characters. onClick checks that the trimmed input is not empty, then
 * disables the button and shows a wait animation while the request runs. On the response it
 * re-enables the button, and then either closes the screen when state is 200 or shows a toast with
 * the server message.
 */
package com.aldano.game.future.usercenter.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.StringResponseCallback;

public class FillInviteActivity extends BaseActivity {
    /**
     * The submit control is an ImageView, and its background drawable doubles as a visual state
     * indicator: idle, ready, waiting or done.
     */
    private ImageView btn_login;
    /**
     * Holds the code that is trimmed and passed as the second argument to fillMaster.
     */
    private EditText et_phone;
    @Override
    protected int getLayoutId() {
        return R.layout.fill_invite_activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                if (!isFinishing()){
                    finish();
                }
                break;
            case R.id.btn_login:
                // Trimming means whitespace-only input counts as empty, so the user gets the
                // prompt toast instead of a request.
                if (!TextUtils.isEmpty(et_phone.getText().toString().trim())){
                    startAnim(btn_login, R.drawable.login_wait);
                    // Disabling the button blocks a second submission while the first request is
                    // pending.
                    btn_login.setEnabled(false);
                    API_User.ins().fillMaster("FillInviteActivity", et_phone.getText().toString().trim(), new StringResponseCallback() {
                        @Override
                        public boolean onStringResponse(String response, int state, String msg, int extraCode,boolean isCache) {
                            // The button is restored before branching, so both success and failure
                            // leave it clickable again; on success the drawable is then replaced
                            // with login_yes.
                            btn_login.setEnabled(true);
                            stopAnim(btn_login, R.drawable.login_go1);
                            if(state == 200){
                                stopAnim(btn_login, R.drawable.login_yes);
                                ToastUtil.showCenterToast("绑定成功");
                                if(!isFinishing()){
                                    finish();
                                }
                            }else {
                                ToastUtil.showCenterToast("绑定失败："+msg);
                            }
                            return false;
                        }
                    });
                }else {
                    ToastUtil.showToastForYy(FillInviteActivity.this, "请输入邀请码");
                }

                break;
        }
    }

    @Override
    public void initView() {
        ScreenUtil.setStatusBar(this);
        btn_login = (ImageView) findViewById(R.id.btn_login);
        View iv_back = findViewById(R.id.iv_back);
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_login.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The six-character threshold only changes the background. Submission is gated
                // solely by the emptiness check in onClick, so a three-character code is still
                // sent.
                if (s.toString().length() >= 6){
                    btn_login.setBackgroundResource(R.drawable.login_go1);
                }else {
                    btn_login.setBackgroundResource(R.drawable.login_go);
                }
            }
        });
    }

    @Override
    public void initData() {

    }
}
