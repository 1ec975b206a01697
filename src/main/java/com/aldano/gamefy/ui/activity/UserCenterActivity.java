/*
 * Hosts UserCenterFragment in fl_content, tints the status bar, and asks the fragment to reload
 * user info when a started activity returns result code 1001.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.fragment.UserCenterFragment;
import com.aldano.library.base.BaseActivity;

public class UserCenterActivity extends BaseActivity {

    String TAG = "UserCenterActivity";
    private UserCenterFragment userCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GamefyApp.setStatusBarColor2(this, R.color.c66B1FC);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_usercenter;
    }

    @Override
    public void initView() {
        // When fl_content already holds the fragment, for example after the system recreates the
        // activity, keep that one rather than adding a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof UserCenterFragment) {
            userCenterFragment = (UserCenterFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
            return;
        }
        userCenterFragment = new UserCenterFragment();
        Bundle b = new Bundle();
        b.putBoolean("from",true);
        userCenterFragment.setArguments(b);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.add(R.id.fl_content, userCenterFragment);
        if (!trans.isEmpty()) {
            // commitAllowingStateLoss lets the add go through even after the state has been saved,
            // though that add can then be lost on restore.
            trans.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1001 triggers a refresh, and only once the fragment reference is set.
        if (resultCode == 1001 && userCenterFragment != null) {
            userCenterFragment.refreshUserInfo();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
    }
}
