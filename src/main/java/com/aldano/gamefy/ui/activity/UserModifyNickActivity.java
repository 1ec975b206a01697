/*
 * Edits the user's nickname and submits it to the server. Input is capped by
 * ChineseAwareLengthFilter, which weighs CJK ideographs as two units against a limit of 16.
 * Tapping the confirm row checks that the trimmed text differs from the stored nickname and is at
 * least 4 bytes, then posts a delayed message. The handler reads the field at that moment,
 * remembers it in submittedNick and sends it under field name "nickName". The callback reads a
 * "map" code from the response and only on code 1 saves submittedNick to UserManager and closes.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModifyNickActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserModifyNickActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_nick;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_over:
                DLOG.e(modify_edit.getText().toString().trim().getBytes().length);
                if(!TextUtils.equals(UserManager.ins().getNickname(),modify_edit.getText().toString().trim())){
                    // Length is counted in bytes of the platform default charset (UTF-8 on
                    // Android), so "abc" (3 bytes) is rejected while "你好" (6 bytes) passes.
                    if(modify_edit.getText().toString().trim().getBytes().length>=4){
                        // Removing any pending message before re-posting means taps within 500 ms
                        // of each other lead to one request, sent 500 ms after the last tap.
                        handler.removeMessages(UPDATA_NAME);
                        handler.sendEmptyMessageDelayed(UPDATA_NAME,500);
                    }else{
                        ToastUtils.showSystemToast("昵称至少要4个字符才行啊");
                    }

                }else{
                    ToastUtils.showSystemToast("换个昵称吧");
                }
                break;
        }
    }
    private final  int UPDATA_NAME=1001;
    /**
     * Created while the activity is being constructed, so it uses that thread's looper and
     * handleMessage runs there, where it can read the EditText.
     */
    Handler handler=new Handler(  ){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UPDATA_NAME:
                    // The text is read again at send time, so edits made during the 500 ms delay
                    // are what gets sent, without the click checks being repeated.
                    submittedNick = modify_edit.getText().toString().trim();
                    API_UserCenter.ins().updataUserInfo(TAG,UserManager.ins().getUid(),submittedNick,"nickName",callback);


                    break;

            }
        }
    };
    String TAG="UserModifyNickActivity";
    /**
     * Holds the exact value last sent, so the success branch stores that instead of the field's
     * later contents.
     */
    private String submittedNick;
    JsonResponseCallback callback =new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int errCode, String errMsg, int requestCode, boolean isCacheData) {
            DLOG.e(TAG,"修改信息");
            DLOG.e(TAG,"errCode="+errCode);
            DLOG.e(TAG,"errMsg="+errMsg);
            if (errCode == 200 && result!=null){
                DLOG.e(""+result.toString());
                int map;
                try {
                    JSONObject file = new JSONObject(result.toString());
                    // getInt throws JSONException when "map" is absent or not numeric, which leads
                    // to the failure toast below; codes other than 1001, 1002 and 1 show nothing
                    // and keep the screen open.
                    map=file.getInt("map");
                    if(map==1001){
                        ToastUtils.showYuyueToast(UserModifyNickActivity.this,"昵称已存在");

                    }else if(map==1002){
                        ToastUtils.showYuyueToast(UserModifyNickActivity.this,"敏感词汇");
                    }else if(map==1){
                        ToastUtils.showSystemToast("修改成功");
                        // The stored nickname is the trimmed text that was sent in the request.
                        UserManager.ins().setNickname(submittedNick);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showYuyueToast(UserModifyNickActivity.this,"修改失败");
                }
            }else{
                // Non-200 or empty responses show the server's error message.
                ToastUtils.showYuyueToast(UserModifyNickActivity.this,""+errMsg);
            }
            return true;
        }
    };
    private TextView modify_name;
    private EditText modify_edit;
    private RelativeLayout modify_over;

    @Override
    public void initView() {
        modify_name = (TextView) findViewById(R.id.modify_name);
        modify_edit = (EditText) findViewById(R.id.modify_edit);
        modify_over = (RelativeLayout) findViewById(R.id.modify_over);
        modify_name.setText("昵称：" + UserManager.ins().getNickname());
        modify_over.setOnClickListener(this);
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModifyNickActivity.this.finish();
            }
        });
        // A limit of 16 units allows, for example, 8 ideographs, 16 Latin letters, or 5 ideographs
        // plus 6 letters.
        InputFilter[] filters = {new ChineseAwareLengthFilter(16)};
        modify_edit.setFilters(filters);
    }

    /*显示汉字2个长度*/
    private class ChineseAwareLengthFilter implements InputFilter {
        private int maxLength;
        public ChineseAwareLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        /**
         * A single-character class covering U+4E00 to U+9FA5, the common CJK ideograph block;
         * other scripts and punctuation weigh one unit.
         */
        String chinesePattern ="[\\u4e00-\\u9fa5]";

        /**
         * Weighs the existing text outside the dstart..dend range being replaced plus the whole
         * source, ignoring start/end. Over-limit input is dropped entirely rather than
         * truncated. Example: dest "abc中" weighs 5, "你好" weighs 4, total 9 ≤ 16, accepted.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int totalLength = 0;
            // This is the text that survives the edit: what precedes dstart plus what follows
            // dend, so a replaced span is not counted twice.
            String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
            totalLength += kept.length() + countChineseChars(kept);
            int inputLength = source.toString().length() + countChineseChars(source.toString());

            // An exact fit passes, and a deletion has an empty source, so it is accepted whenever
            // the kept text is within the limit.
            if (totalLength + inputLength <= maxLength) {
                return source;
            } else {
                return "";
            }

        }
        private int countChineseChars(String text) {
            int count = 0;
            // The pattern is compiled on each call; each find() matches one ideograph, and since
            // the pattern has no groups, groupCount() is 0 and the inner loop adds exactly one per
            // match.
            Pattern pattern = Pattern.compile(chinesePattern);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                for (int i = 0; i <= matcher.groupCount(); i++) {
                    count++;
                }
            }
            return count;
        }
    }

    @Override
    public void initData() {

    }
}
