/*
 * Shows the second password-change step from its layout and registers this activity as the click
 * listener of the next row, so taps arrive in onClick, which switches on the view id.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.library.base.BaseActivity;

public class UserModifyPassword2Activity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserModifyPassword2Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    private RelativeLayout user_pwd2_next;
    @Override
    public void initView() {
        // findViewById returns null if activity_modify_pwd2 lacks this id, and the listener call
        // below would then throw.
        user_pwd2_next = (RelativeLayout) findViewById(R.id.user_pwd2_next);
        user_pwd2_next.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }
}
