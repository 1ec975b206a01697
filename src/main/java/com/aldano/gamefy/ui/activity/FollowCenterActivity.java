/*
 * Hosts one FollowCenterFragment in the fl_content container of the user-center layout and colours
 * the status bar when the activity is created. initView reuses a fragment already in that
 * container, as happens after the activity is recreated. Otherwise it adds a new fragment whose
 * "from" argument is true.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.fragment.FollowCenterFragment;
import com.aldano.library.base.BaseActivity;

/**
 * 进入我中心
 */
public class FollowCenterActivity extends BaseActivity {

    String TAG = "FollowCenterActivity";
    private FollowCenterFragment userCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GamefyApp.setStatusBarColor2(this, R.color.c66B1FC);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FollowCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_usercenter;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        // Checking the container first avoids stacking a second fragment over one the fragment
        // manager has already restored.
        android.support.v4.app.Fragment existing = this.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (existing instanceof FollowCenterFragment) {
            userCenterFragment = (FollowCenterFragment) existing;
            return;
        }
        userCenterFragment = new FollowCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("from", true);
        userCenterFragment.setArguments(bundle);
        android.support.v4.app.FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_content, userCenterFragment);
        if (!fragmentTransaction.isEmpty()) {
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved, at the risk of the change being lost if that saved state is later
            // restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void initData() {

    }
}
