/*
 * Collects a four-character verification code for an anchor conversion and submits it. An EditText
 * holds the typed text, and each change is mirrored one character per TextView box. Tapping any
 * box reopens the keyboard on that same EditText. Once four characters are present, the boxes are
 * disabled and a Handler message sends the verify request after a short delay. The response
 * callback re-enables the boxes and, on code 200, moves on to the money conversion screen with the
 * AnchorMoney passed to start.
 */
package com.aldano.gamefy.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Anchor;
import com.aldano.gamefy.server.entry.AnchorMoney;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;

import org.json.JSONObject;

public class AnchorConverNumActivity extends BaseActivity {
    private String TAG="AnchorConverNumActivity";
    private EditText edit;
    private TextView num1;
    private TextView num2;
    private TextView num3;
    private TextView num4;
    private ImageButton back;
    private final int REQUEST=1001;
    /**
     * Delays the verify call: the message is queued 500 ms after the fourth character, and the
     * code sent is read from the EditText when the message runs, not when it was queued.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REQUEST:
                    API_Anchor.ins().anchorVerify(TAG, edit.getText().toString().trim(),callback);
                    break;
            }
        }
    };
    /**
     * The anchorMoney extra is read back with getSerializableExtra in the response callback and
     * forwarded to the next screen.
     */
    public static void start(Context context, AnchorMoney anchorMoney,String roomId){
        Intent intent= new Intent(context,AnchorConverNumActivity.class);
        intent.putExtra("anchorMoney",anchorMoney);
        intent.putExtra("roomId",roomId);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor_conver_num;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.num1:
            case R.id.num2:
            case R.id.num3:
            case R.id.num4:
                // All four boxes target the single EditText, so the keyboard always edits one
                // shared string whichever box is tapped.
                SoftInputUtils.showSoftInput2(edit);
                break;
        }
    }

    @Override
    public void initView() {
        back = (ImageButton) findViewById(R.id.back);
        edit = (EditText) findViewById(R.id.edit);
        num1 = (TextView) findViewById(R.id.num1);
        num2 = (TextView) findViewById(R.id.num2);
        num3 = (TextView) findViewById(R.id.num3);
        num4 = (TextView) findViewById(R.id.num4);
        back.setOnClickListener(this);
        num1.setOnClickListener(this);
        num2.setOnClickListener(this);
        num3.setOnClickListener(this);
        num4.setOnClickListener(this);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change, deletions included, re-renders the boxes from the whole trimmed
                // text.
                updateEdit(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    @SuppressLint("WrongConstant")
    @Override
    public void initData() {
        // Resizes the window for the keyboard and shows it on entry, so typing can start without
        // tapping a box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    // Shows one entered character per box and submits once all four are filled.
    private void updateEdit(String str){
        // Clearing all boxes first stops characters of a longer previous text from lingering; e.g.
        // going from "123" to "12" blanks num3.
        for (int i=0;i<4;i++){
            TextView text= (TextView) findViewById(getIds(i+1));
            text.setText("");
        }
        if(!TextUtils.isEmpty(str)){
            for (int i=0;i<str.length();i++){
                TextView text= (TextView) findViewById(getIds(i+1));
                text.setText(str.toString().trim().substring(i,i+1));
            }
            if (str.length()==4){
                SoftInputUtils.hideSoftInput(edit);
                // Disabling the boxes stops taps from reopening the keyboard while the request is
                // pending; the callback re-enables them.
                num1.setEnabled(false);
                num2.setEnabled(false);
                num3.setEnabled(false);
                num4.setEnabled(false);
                // Removing any queued message first keeps only one request pending, even if the
                // text reaches four characters again within 500 ms.
                handler.removeMessages(REQUEST);
                handler.sendEmptyMessageDelayed(REQUEST,500);
            }
        }
    }
    private int getIds(int i){
        // Resolves the id by name at runtime, e.g. i=2 gives the id of num2; a name with no
        // matching id yields 0.
        return getResources().getIdentifier("num"+i,"id", getPackageName());
    }
    JsonResponseCallback callback=new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonResp, int errCode, String errMsg, int action, boolean isCache) {
            DLOG.e("errCode="+errCode);
            // Boxes are re-enabled on every response, so a rejected code can be retyped.
            num1.setEnabled(true);
            num2.setEnabled(true);
            num3.setEnabled(true);
            num4.setEnabled(true);
            // 200 is treated as success; any other code shows errMsg as a toast and stays on this
            // screen.
            if (errCode == 200) {
                AnchorConverMoneyActivity.start(AnchorConverNumActivity.this, (AnchorMoney) getIntent().getSerializableExtra("anchorMoney"));
                finish();
            } else {
                ToastUtils.showYuyueToast(AnchorConverNumActivity.this, "" + errMsg);
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a still-queued verify message so no request is sent after the activity is gone.
        handler.removeMessages(REQUEST);
        edit=null;
        num1=null;
        num2=null;
        num3=null;
        num4=null;
    }
}
