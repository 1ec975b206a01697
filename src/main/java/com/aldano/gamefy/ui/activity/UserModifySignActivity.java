/*
 * Edits the profile description and saves it to the server under field name "des". A TextWatcher
 * keeps a counter of how many of 60 characters remain, initData preloads the current description,
 * and the save row sends the trimmed text. On a 200 response with a body, the callback stores the
 * field's trimmed text in UserManager and closes the screen; other responses are only logged.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;

import org.json.JSONObject;

public class UserModifySignActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserModifySignActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_sign;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.modify_sign_save:
                // There is no local check for emptiness or for an unchanged value, so an empty
                // trimmed string is sent as it is.
                API_UserCenter.ins().updataUserInfo(TAG,UserManager.ins().getUid(),modify_sign.getText().toString().trim(),"des",callback);
                break;
        }
    }

    String TAG="UserModifySignActivity";
    JsonResponseCallback callback =new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int errCode, String errMsg, int requestCode, boolean isCacheData) {
            DLOG.e(TAG,"修改信息");
            DLOG.e(TAG,"errCode="+errCode);
            DLOG.e(TAG,"errMsg="+errMsg);
            if (errCode == 200 && result!=null){
                DLOG.e(TAG,""+result.toString());

                ToastUtils.showSystemToast("修改成功");
                // Reads the field when the response arrives rather than the value that was sent,
                // so any edits made while waiting are what gets stored locally.
                UserManager.ins().setDes(modify_sign.getText().toString().trim());
                finish();
            }
            return true;
        }
    };

    private EditText modify_sign;
    private TextView modify_sign_count;
    private RelativeLayout modify_sign_save;
    @Override
    public void initView() {
        modify_sign = (EditText) findViewById(R.id.modify_sign);
        modify_sign_count = (TextView) findViewById(R.id.modify_sign_count);
        modify_sign_save = (RelativeLayout)findViewById(R.id.modify_sign_save);
        modify_sign_save.setOnClickListener(this);
        modify_sign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts UTF-16 chars with no weighting: 45 characters show 15 remaining, and if
                // more than 60 are entered the figure goes negative, so 65 shows -5.
                modify_sign_count.setText("还可以输入"+(60-s.toString().length())+"个字符");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModifySignActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        // Once initView has attached the watcher, this setText also fires onTextChanged, so the
        // counter reflects the loaded description.
        modify_sign.setText(UserManager.ins().getDes());
    }
}
