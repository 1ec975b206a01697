/*
 * Builds a comment bar in code and attaches it to the given root, hidden until requestInput is
 * called. The send button trims the text, rejects empty input with a toast and otherwise passes
 * the text to the host's sendComment. The text is left in place; the host must call clearInput.
 * setTargetUser only changes the hint.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.fragment.AnchorVideoInfoFragment;

/**
 * 视频详情页底部的评论输入：回复某人时提示“回复 xx”，发送交给 AnchorVideoInfoFragment.sendComment
 */
public class InputPanel {

    private final Activity activity;
    private final AnchorVideoInfoFragment host;
    private final LinearLayout bar;
    private final EditText input;

    public InputPanel(Activity activity, View root, AnchorVideoInfoFragment host) {
        this.activity = activity;
        this.host = host;
        bar = new LinearLayout(activity);
        bar.setBackgroundColor(0xFFFFFFFF);
        input = new EditText(activity);
        input.setHint("说点什么吧");
        Button send = new Button(activity);
        send.setText("发送");
        // Zero width with weight 1 makes the input fill the width the button leaves.
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so whitespace-only input counts as empty.
                String content = input.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    CommonUtil2.showToast("请输入内容");
                    return;
                }
                // The text stays in the field after sending until clearInput is called.
                InputPanel.this.host.sendComment(content);
            }
        });
        // A FrameLayout root pins the bar full-width to the bottom. Any other ViewGroup appends it
        // with default params, and a root that is not a ViewGroup leaves the bar unattached.
        if (root instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            ((FrameLayout) root).addView(bar, lp);
        } else if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(bar);
        }
        bar.setVisibility(View.GONE);
    }

    public void setTargetUser(UserBase user) {
        // A null user or uid 0 restores the default hint.
        if (user == null || user.getUid() == 0) {
            input.setHint("说点什么吧");
        } else {
            input.setHint("回复 " + user.getNickname());
        }
    }

    public void requestInput() {
        // The bar is shown and focused before the keyboard is requested, so the keyboard targets
        // this input.
        bar.setVisibility(View.VISIBLE);
        input.requestFocus();
        CommonUtil2.showSoftInput(activity);
    }

    public void hideInput() {
        // The keyboard is hidden first, then the bar.
        CommonUtil2.hideSoftInput(activity);
        bar.setVisibility(View.GONE);
    }

    public void clearInput() {
        input.setText("");
    }
}
