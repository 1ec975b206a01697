/*
 * Third step of real-name verification, opened by step two after the ID-card submission succeeds;
 * it only shows its layout, and its click, view and data hooks take no action.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.library.base.BaseActivity;

/**
 * 功能描述：实名认证 第三部
 */
public class UserCenterOauth3Activity extends BaseActivity {

    private TextView oauth_next;

    /**
     * Starts the screen with no extras, because nothing is read from the intent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserCenterOauth3Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usercenter_oauth3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the next button on this screen does nothing.
            case R.id.oauth_next:

                break;
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

}
