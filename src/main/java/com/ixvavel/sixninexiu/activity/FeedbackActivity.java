/*
 * Sends the user's feedback text in a POST request. The "intoType" extra (0 when absent) always
 * goes along, "roomId" and "chatIp" only when the intent carries them, and the token only when a
 * user is signed in. The button stays disabled while the request runs: success thanks the user and
 * closes the page, and failure re-enables the button for another try.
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
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 意见反馈：从直播间进入时（intoType 1）附带房间号与聊天服务器地址
 */
public class FeedbackActivity extends BaseActivity {

    private static final String FEEDBACK_URL = "https://api.liveapp.example/feedback/add";

    private EditText contentEdit;
    private Button submitButton;

    @Override
    protected void setContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        contentEdit = new EditText(this);
        contentEdit.setHint("请输入您的意见");
        contentEdit.setMinLines(5);
        submitButton = new Button(this);
        submitButton.setText("提交");
        layout.addView(contentEdit);
        layout.addView(submitButton);
        setContentView(layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Input of only whitespace trims to empty and is refused before any parameters are built.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(this, "请输入反馈内容");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("content", content);
        params.put("intoType", getIntent().getIntExtra("intoType", 0));
        // Only extras the caller supplied are added, so an intent without them sends neither key.
        if (getIntent().hasExtra("roomId")) {
            params.put("roomId", getIntent().getStringExtra("roomId"));
        }
        if (getIntent().hasExtra("chatIp")) {
            params.put("chatIp", getIntent().getStringExtra("chatIp"));
        }
        if (NineShowApplication.currentUser != null) {
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        // Disabling the button before the call keeps a second tap from posting the same feedback
        // again while the first request is in flight.
        submitButton.setEnabled(false);
        new NSHttpClient().post(FEEDBACK_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The reply body is not inspected; any success callback counts as delivered.
                ToastUtil.show(FeedbackActivity.this, "提交成功，感谢您的反馈");
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // This is the only place the button is enabled again, since success closes the
                // page.
                submitButton.setEnabled(true);
                ToastUtil.show(FeedbackActivity.this, "提交失败，请稍后再试");
            }
        });
    }
}
