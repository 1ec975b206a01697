/*
 * Hosts a single GameCenterFragment in the fl_content container of this screen. It is opened
 * through startActivity with no extras. initView either reuses a fragment the system restored into
 * that container or adds a fresh one, so only one copy is ever attached.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.aldano.gamefy.R;
import com.aldano.library.base.BaseActivity;

/**
 * 游戏中心: shows GameCenterFragment full screen. The fragment's own back button finishes this
 * activity.
 */
public class GamesCenterActivity extends BaseActivity {

    String TAG = "GamesCenterActivity";
    private GameCenterFragment gameCenterFragment;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GamesCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // This layout must provide the fl_content container that initView looks up and adds the
        // fragment into.
        return R.layout.layout_usercenter;
    }

    @Override
    public void initView() {
        // After the activity is recreated, the fragment manager has already put the old fragment
        // back into fl_content. Adding another one here would stack a second copy on top of it.
        android.support.v4.app.Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (restored instanceof GameCenterFragment) {
            gameCenterFragment = (GameCenterFragment) restored;
            return;
        }
        gameCenterFragment = new GameCenterFragment();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.add(R.id.fl_content, gameCenterFragment);
        // commitAllowingStateLoss lets the add go through even after the state has been saved, but
        // the add can then be lost if the activity is killed.
        trans.commitAllowingStateLoss();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
