/*
 * Hosts a single SmallVideoFragment in fl_content, handing on the SmallVideoBean given at start as
 * the fragment's "bean" argument, and ties GSYVideoManager playback to the activity's pause,
 * resume and destroy.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.SmallVideoBean;
import com.aldano.gamefy.ui.fragment.SmallVideoFragment;
import com.aldano.library.util.SystemBarHelper;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class SmallVideoActivity extends AppCompatActivity {

    private SmallVideoFragment userCenterFragment;

    String TAG = "SmallVideoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SystemBarHelper.immersiveStatusBar(this, 0);
        super.onCreate(savedInstanceState);
        SystemBarHelper.immersiveStatusBar(this, 0);
        setContentView(R.layout.layout_usercenter);
        SystemBarHelper.immersiveStatusBar(this, 0);
        initView();
    }


    /**
     * @param context
     * @desc: 跳转接口
     */
    public static void startActivity(Context context, SmallVideoBean smallVideoBean) {
        Intent intent = new Intent(context, SmallVideoActivity.class);
        intent.putExtra("bean", smallVideoBean);
        context.startActivity(intent);
    }

    /**
     * @desc: 个人中心视频列表页面
     */
    public void initView() {
        // After recreation the fragment manager has already restored the fragment into fl_content,
        // so it is reused instead of adding a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof SmallVideoFragment) {
            userCenterFragment = (SmallVideoFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
            return;
        }
        userCenterFragment = new SmallVideoFragment();
        Bundle bundle = new Bundle();
        // The bean is passed on as is; if the intent carried none, the argument is null.
        bundle.putSerializable("bean", getIntent().getSerializableExtra("bean"));
        userCenterFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_content, userCenterFragment);
        // Committing with state loss allowed keeps the add from failing if this runs after state
        // is saved.
        if (!transaction.isEmpty())
            transaction.commitAllowingStateLoss();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused with the activity and every player is released on destroy, so video
        // does not keep running after the screen is gone.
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
        GSYVideoManager.releaseAllVideos();
    }
}
