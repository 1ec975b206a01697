/*
 * Hosts a single UserCenterFragment full-screen and ties the video player's global state to this
 * activity's lifecycle. startActivity passes the video bean as an intent extra, and initView hands
 * it unchanged to the fragment's arguments under the same "bean" key. onDestroy undoes the global
 * show type that initView sets.
 */
package com.aldano.game.future.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.aldano.game.R;
import com.aldano.game.future.video.fragment.UserCenterFragment;
import com.aldano.game.future.video.entry.SmallVideoBean;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.util.SystemBarHelper;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

public class SmallVideoActivity extends BaseActivity {
    String TAG="SmallVideoActivity";
    private UserCenterFragment userCenterFragment;
    public static void startActivity(Context context, SmallVideoBean videoBean){
        Intent intent = new Intent(context, SmallVideoActivity.class);
        intent.putExtra("bean",videoBean);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.layout_usercenter;
    }

    @Override
    public void initView() {
        // The show type is a static setting of the player library, so it stays in effect for other
        // screens until onDestroy resets it to the default.
        GSYVideoType.setShowType(-4);
        userCenterFragment = new UserCenterFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("bean",getIntent().getSerializableExtra("bean"));
        userCenterFragment.setArguments(arg);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content,userCenterFragment);
        if (!transaction.isEmpty()) {
            // Allowing state loss lets the commit go through even if the activity state has
            // already been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void initData() {
        SystemBarHelper.immersiveStatusBar(this, 0);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared player while the activity is hidden, and onResume resumes it.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player the manager holds before the default show type is restored.
        GSYVideoManager.releaseAllVideos();
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
    }
}
