/*
 * Lets the signed-in user change their nickname. The form is prefilled from
 * NineShowApplication.currentUser, and save sends the trimmed nickname with the user's token in a
 * GET request. Only a JSON reply whose "code" is 200 updates the in-memory user, saves it through
 * userStore and closes the page.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改资料：当前用户的昵称
 */
public class EditUserInfoActivity extends BaseActivity {

    private static final String UPDATE_URL = "https://api.showroom.example/user/updateuserinfo";

    private EditText nicknameEdit;
    private Button saveButton;

    @Override
    protected void setContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nicknameEdit = new EditText(this);
        nicknameEdit.setHint("昵称");
        saveButton = new Button(this);
        saveButton.setText("保存");
        layout.addView(nicknameEdit);
        layout.addView(saveButton);
        setContentView(layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改资料");
        // With no signed-in user the page closes before the save listener is attached, so the
        // button is never wired up in that case.
        if (NineShowApplication.currentUser == null) {
            finish();
            return;
        }
        nicknameEdit.setText(NineShowApplication.currentUser.getNickname());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Trimming means input of only spaces counts as empty, and it is rejected with a toast
        // before any request is made.
        final String nickname = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            CommonUtil2.showToast("用户昵称不能为空");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("token", NineShowApplication.currentUser.getToken());
        params.put("nickname", nickname);
        new NSHttpClient().get(UPDATE_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // A reply such as {"code":200} counts as success. Any other code, a missing
                    // code (optInt gives 0) or a body that is not JSON falls through to the
                    // failure toast below.
                    if (new JSONObject(responseString).optInt("code") == 200) {
                        // The local user changes only after the server accepts, so the saved
                        // nickname matches what the server took.
                        NineShowApplication.currentUser.setNickname(nickname);
                        NineShowApplication.userStore.save(NineShowApplication.currentUser);
                        CommonUtil2.showToast("更新成功");
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CommonUtil2.showToast("修改失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any transport or HTTP error lands here, whatever the status code.
                CommonUtil2.showToast("网络连接超时");
            }
        });
    }
}
