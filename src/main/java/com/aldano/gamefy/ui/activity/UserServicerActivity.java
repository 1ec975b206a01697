/*
 * Collects a feedback text and a contact entry and sends them, with the user's uid, through
 * API_User.feedBack. The back button and the submit button are both wired to onClick in initView,
 * which tells them apart by view id. On a 200 response both fields are cleared and a success toast
 * shows; any other code leaves the fields as typed.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.JsonResponseCallback;

import org.json.JSONObject;

public class UserServicerActivity extends BaseActivity {

    private ImageButton ib_back;
    private TextView user_commit;
    private EditText user_content;
    private EditText user_contract;

    String TAG = "UserServicerActivity";
    public static void start(Context context) {
        Intent intent = new Intent(context, UserServicerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_uservice;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;

            case R.id.user_commit:
                // Content that is empty after trimming is refused with a toast and no request is
                // sent; the contact field is not checked, so it may go out empty.
                if(TextUtils.isEmpty(user_content.getText().toString().trim())){
                    ToastUtils.showYuyueToast(this,"请输入内容");
                    return;
                }
                // Both texts are sent trimmed; example: a content of "  hi  " goes out as "hi".
                API_User.ins().feedBack(TAG, UserManager.ins().getUid(), user_content.getText().toString().trim(),user_contract.getText().toString().trim(),new  JsonResponseCallback(){
                    @Override
                    public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int extra, boolean isOldCache) {
                        // Only 200 counts as success; other codes show nothing, so the typed text
                        // stays for another try.
                        if(errCode == 200){
                            user_content.setText("");
                            user_contract.setText("");
                            ToastUtils.showYuyueToast(UserServicerActivity.this,"提交成功");
                        }
                        return false;
                    }
                });
                break;
        }
    }

    @Override
    public void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        user_commit = (TextView) findViewById(R.id.user_commit);
        user_content = (EditText) findViewById(R.id.user_content);
        user_contract = (EditText) findViewById(R.id.user_contract);
        // Both clicks go to this activity's onClick, which switches on the view id.
        ib_back.setOnClickListener(this);
        user_commit.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

}
