/*
 * Shows the first password-change step. It displays the bound phone number when UserManager has
 * one and a bind prompt otherwise; tapping the verify row opens UserModifyPassword2Activity.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.library.base.BaseActivity;

public class UserModifyPassword1Activity extends BaseActivity {
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserModifyPassword1Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only reachable when a phone is bound, because initData sets this row to GONE
            // otherwise.
            case R.id.verify_phone:
                UserModifyPassword2Activity.startActivity(this);
                break;

        }
    }

    private TextView bind_phone;
    private TextView phone;
    private RelativeLayout verify_phone;

    @Override
    public void initView() {
        bind_phone = (TextView) findViewById(R.id.bind_phone);
        phone = (TextView) findViewById(R.id.phone);
        verify_phone = (RelativeLayout) findViewById(R.id.verify_phone);
        verify_phone.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Uses the views looked up in initView, so initView must have run first; TextUtils.isEmpty
        // treats a null or empty phone as unbound.
        if (!TextUtils.isEmpty(UserManager.ins().getPhone())) {
            bind_phone.setVisibility(View.GONE);
            verify_phone.setVisibility(View.VISIBLE);
            phone.setText(UserManager.ins().getPhone());
        } else {
            bind_phone.setVisibility(View.VISIBLE);
            verify_phone.setVisibility(View.GONE);
        }

    }
}
