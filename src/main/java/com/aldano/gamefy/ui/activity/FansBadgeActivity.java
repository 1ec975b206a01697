/*
 * Fan badge screen that shows one of three states: the current badge, a notice that an order is
 * waiting for review, or an empty picture. The choice is made in initData from hasBadge and
 * isCheck. A modify link opens an input panel whose text is limited to 3 characters when it holds
 * Chinese and 4 otherwise, and each edit redraws a preview badge. Save and back both close the
 * panel: save hides the keyboard and shows the review notice, while back returns to the badge
 * view. showBadge renders both the real badge and the preview.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.widget.video.LevelBadgeSpan;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.util.StringUtil;

import java.util.Random;

public class FansBadgeActivity extends BaseActivity {

    private static final String TAG = "FansBadgeActivity";

    private ImageButton ib_back;
    private TextView tv_intro, tv_modify;

    private ImageView iv_empty;  // 未开通徽章 、未下单审核
    private RelativeLayout rl_badge_show;   // 徽章展示 已通过审核
    private LinearLayout ll_badge_modify;  // 徽章修改(已通过审核)
    private TextView tv_badge_check, tv_badge, tv_badge_demo;
    private Button btn_save;
    private EditText et_input;

    /**
     * Starts at 4 and is reset on every edit, depending on whether the text contains Chinese.
     */
    private int maxInputCount = 4; // 限制徽章文字 汉字3个，英文4个

    /**
     * Starts true and nothing in this class changes it, so initData takes the badge-shown branch.
     */
    private boolean hasBadge = true;  // 是否有徽章
    private boolean isCheck = false;  // 未开通时显示 是否已下单待审核

    public static void start(Context context) {
        Intent intent = new Intent(context, FansBadgeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans_badge;
    }

    @Override
    public void initView() {
        ib_back = findViewById(R.id.ib_back);
        tv_intro = findViewById(R.id.tv_intro);

        iv_empty = findViewById(R.id.iv_empty);

        rl_badge_show = findViewById(R.id.rl_badge_show);
        ll_badge_modify = findViewById(R.id.ll_badge_modify);
        tv_badge_check = findViewById(R.id.tv_badge_check);
        tv_badge = findViewById(R.id.tv_badge);
        tv_modify = findViewById(R.id.tv_modify);
        tv_badge_demo = findViewById(R.id.tv_badge_demo);
        et_input = findViewById(R.id.et_input);
        btn_save = findViewById(R.id.btn_save);

        ib_back.setOnClickListener(this);
        tv_intro.setOnClickListener(this);
        tv_modify.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        et_input.addTextChangedListener(new TextWatcher() {
            private CharSequence textBeforeChange;
            private int selectionStart;
            private int selectionEnd;

            // 每次输入时
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text as it was before the edit, so its length can be checked against
                // the limit once the edit is done.
                textBeforeChange = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // 输入后
            @Override
            public void afterTextChanged(Editable s) {
                // 输入中文，最多3个；字母或数字等，最多4个
                if (StringUtil.isContainChinese(s.toString())){  // 汉字
                    // One Chinese character anywhere in the text lowers the limit for the whole
                    // text to 3.
                    maxInputCount = 3;
                } else {  // 英文
                    maxInputCount = 4;
                }

                selectionStart = et_input.getSelectionStart();
                selectionEnd = et_input.getSelectionEnd();
                // For example, a limit of 4 with a stored length of 5 gives -1.
                int remainCount = maxInputCount - textBeforeChange.length();
                int temp;
                // 如果超过规定输入个数
                if (textBeforeChange.length() > maxInputCount) {
                    // Nothing is trimmed when the cursor or selection sits at position 0.
                    if (selectionStart != 0 && selectionEnd != 0) {
                        if (selectionEnd - selectionStart > 0) {
                            // A selection wider than remainCount + 1 is narrowed to start plus
                            // remainCount before deleting.
                            if (selectionEnd - selectionStart > remainCount + 1)
                                selectionEnd = selectionStart + remainCount;
                        }
                        // Deletes from one before the selection start through its end; with the
                        // cursor at 5 and no selection, only the character at index 4 goes.
                        s.delete(selectionStart - 1, selectionEnd);
                        temp = selectionStart;
                        et_input.setSelection(temp);
                        ToastUtils.showToast("请输入4个字母/英文或3个汉字");
                    }
                }
                // Redraws the preview on every edit with a random level from 0 to 29.
                showBadge(tv_badge_demo, s.toString(), new Random().nextInt(30));
            }
        });
    }

    @Override
    public void initData() {
        // A badge shows the default text "粉丝" at level 1 in both the badge view and the preview,
        // and hides the empty picture and the modify panel.
        if (hasBadge) {   // 有粉丝徽章
            showBadge(tv_badge, "粉丝", 1);
            showBadge(tv_badge_demo, "粉丝", 1);

            iv_empty.setVisibility(View.GONE);
            rl_badge_show.setVisibility(View.VISIBLE);
            ll_badge_modify.setVisibility(View.GONE);
        } else {  // 无粉丝徽章
            rl_badge_show.setVisibility(View.GONE);
            ll_badge_modify.setVisibility(View.GONE);


            // Without a badge, a pending order shows the review notice and anything else shows the
            // empty picture.
            if (isCheck) { // 付款待审核状态
                tv_badge_check.setVisibility(View.VISIBLE);
                iv_empty.setVisibility(View.GONE);
            } else {
                tv_badge_check.setVisibility(View.GONE);
                iv_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.tv_intro:
                // Opens the fan system page in the app's web screen under the given title.
                String url = "https://apiv2.douyucdn.cn/h5/fansbadge/fansSysDescPage";
                GeneralWebActivity.start(this, "粉丝体系", url);
                break;
            case R.id.tv_modify:
                // Swaps the badge view for the modify panel; onBackPressed swaps them back.
                rl_badge_show.setVisibility(View.GONE);
                ll_badge_modify.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_save:
                // Hides the keyboard before closing the panel, then shows the review notice in
                // place of the input.
                SoftInputUtils.hideSoftInput(et_input);
                ll_badge_modify.setVisibility(View.GONE);
                tv_badge_check.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 如果修改界面没有消失
        if (ll_badge_modify.isShown()) {
            SoftInputUtils.hideSoftInput(et_input);
            ll_badge_modify.setVisibility(View.GONE);

            rl_badge_show.setVisibility(View.VISIBLE);

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Attaches a LevelBadgeSpan built from the name and level across every character of the fixed
     * text "徽章", then sets it on the given view as spannable text.
     */
    public void showBadge(TextView tv_badge, String badgeName, int level) {
        String textBadge = "徽章";
        CharSequence sequence;
        SpannableString spannedText = new SpannableString(textBadge);
        spannedText.setSpan(new LevelBadgeSpan(this, badgeName,
                        level, false), 0,
                textBadge.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sequence = spannedText;
        tv_badge.setText(sequence, TextView.BufferType.SPANNABLE);
    }
}
