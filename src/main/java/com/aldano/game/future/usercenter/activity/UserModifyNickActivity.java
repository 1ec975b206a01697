/*
 * Lets the user change their nickname. The edit field carries NickLengthFilter, which counts each
 * Chinese character twice against a limit of 16. Confirming rejects an unchanged name or one under
 * 4 bytes. Otherwise it posts UPDATA_NAME to handler after 500 ms, and handler sends the new name
 * through API_User.sttingUser. On code 200 the callback stores the name in UserManager and closes
 * the screen; on other codes it shows the server's message.
 */
package com.aldano.game.future.usercenter.activity;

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

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_User;
import com.aldano.game.server.entry.SttingUserBean;
import com.aldano.game.utils.ToastUtil;
import com.aldano.game.utils.logic.UserManager;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Description:修改昵称
 */
public class UserModifyNickActivity extends BaseActivity {

    String TAG = "UserModifyNickActivity";
    private TextView modify_name;
    private RelativeLayout modify_over;
    private EditText modify_edit;

    private final int UPDATA_NAME = 1001;
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserModifyNickActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.modify_over) {
            DLOG.e(modify_edit.getText().toString().trim().getBytes().length);
            if (!TextUtils.equals(UserManager.ins().getNickname(),modify_edit.getText().toString().trim())){
                // getBytes uses the platform charset, UTF-8 on Android. So "abc" is 3 bytes and
                // rejected, while two Chinese characters are 6 bytes and accepted.
                if(modify_edit.getText().toString().trim().getBytes().length >= 4){
                    // Dropping any pending message first debounces the button: several taps within
                    // 500 ms produce a single request.
                    handler.removeMessages(UPDATA_NAME);
                    handler.sendEmptyMessageDelayed(UPDATA_NAME,500);
                }else{
                    ToastUtil.showBottomToast("昵称至少要4个字符才行啊");
                }
            }else{
                ToastUtil.showBottomToast("换个昵称吧");
            }

        }
    }

    /**
     * Created without a Looper argument, so it runs messages on the thread that builds the
     * activity, letting it read the EditText and show dialogs.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_NAME:
                    SttingUserBean bean = new SttingUserBean();
                    // The text is read when the message runs, not when the button was tapped, so
                    // edits made during the 500 ms delay are what gets sent.
                    bean.setNickname(modify_edit.getText().toString().trim());
                    API_User.ins().sttingUser(TAG,bean, callback);
                    showLoadingDialog();
                    break;
                default:
                    break;

            }
        }
    };


    JsonResponseCallback callback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int param, boolean isCache) {
            hideLoadingDialog();
            DLOG.e(TAG, "修改信息");
            DLOG.e(TAG, "errCode=" + errCode);
            DLOG.e(TAG, "errMsg=" + errMsg);
            // If the screen is already closing, the result is dropped without toasts or saving the
            // nickname locally.
            if (isFinishing()) {
                return true;
            }
            if (errCode == 200) {
                ToastUtil.showToastForYy(UserModifyNickActivity.this, "修改昵称成功");
                // The saved value is read from the field again at response time, so it matches
                // what was sent only if the text was not edited while the request was in flight.
                UserManager.ins().setNickname(modify_edit.getText().toString().trim());
                finish();
            }else{
                if (!TextUtils.isEmpty(errMsg)){
                    ToastUtil.showToastForYy(UserModifyNickActivity.this, errMsg+"");
                }
            }
            return true;
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_nick;
    }

    @Override
    public void initView() {
        modify_name = (TextView) findViewById(R.id.modify_name);
        modify_edit = (EditText) findViewById(R.id.modify_edit);
        modify_over = (RelativeLayout) findViewById(R.id.modify_over);
        modify_name.setText("昵称："+UserManager.ins().getNickname());
        modify_over.setOnClickListener(this);
        findViewById(2131296585).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        // The filter applies the 16-unit limit with weighted counting. The 4-byte minimum is only
        // checked on confirm.
        InputFilter[] filters = {new NickLengthFilter(16)};
        modify_edit.setFilters(filters);
        ScreenUtil.initScreen(this);
    }

    @Override
    public void initData() {

    }

    /**
     * The weighted length is the character count plus one extra per Chinese character. Eight
     * Chinese characters (8 + 8 = 16) fill the limit, as do sixteen Latin letters.
     */
    private class NickLengthFilter implements InputFilter {
        String chinesePattern = "[\\u4e00-\\u9fa5]";  //需要过滤的内容  这个是中文
        int maxLength;

        public NickLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //dest当前输入框内容
            if (dest.toString().length() + countChinese(dest.toString()) + (source.toString().length() + countChinese(source.toString())) > maxLength) {
                //不允许输入超过的长度
                return "";
            }
            return source;
        }

        private int countChinese(String src) {

            // 正则表达式，匹配所有的中文字符
            Pattern pt = Pattern.compile(chinesePattern);
            Matcher mc = pt.matcher(src);
            int count = 0;
            while (mc.find()) {
                // The pattern has no capturing groups, so groupCount() is 0 and the inner loop
                // adds exactly one per match: the result is the number of characters in the range
                // U+4E00–U+9FA5.
                for (int i = 0; i <= mc.groupCount(); i++) {
                    ++count; // 每找到一个中文字符，计数加1
                }
            }
            return count;

        }
    }
}
