/*
 * Hosts one MatchNormalFragment in fl_content, built from the gid and seasonId extras, each
 * defaulting to 0. If the container already holds a MatchNormalFragment, that one is kept and the
 * new one is not added, and the transaction is committed only when something was added.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.aldano.gamefy.R;
import com.aldano.library.base.BaseActivity;

public class MatchNormalActivity extends BaseActivity {

    String TAG = "MatchNormalActivity";
    private MatchNormalFragment userCenterFragment;
    private FragmentTransaction transaction;

    /**
     * These extra keys must match the ones read in initView.
     */
    public static void startActivity(Context context, int gid, int seasonId) {
        Intent intent = new Intent(context, MatchNormalActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("seasonId", seasonId);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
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

        // A new instance is always built, and it is thrown away when the container already holds a
        // fragment.
        userCenterFragment = MatchNormalFragment.newInstance(getIntent().getIntExtra("gid", 0), getIntent().getIntExtra("seasonId", 0));

        transaction = getSupportFragmentManager().beginTransaction();
        // A fragment already in fl_content, as after the activity is recreated, is reused so that
        // two are not added.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof MatchNormalFragment) {
            userCenterFragment = (MatchNormalFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        } else {
            transaction.add(R.id.fl_content, userCenterFragment);
        }

        if (!transaction.isEmpty()) {
            // commitAllowingStateLoss does not throw if the activity's state has already been
            // saved.
            transaction.commitAllowingStateLoss();
        }

    }


    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        transaction.remove(userCenterFragment);
    }
}
