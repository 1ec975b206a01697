/*
 * Gives a choice between joining a team and creating one, plus a back action. Each action runs
 * when its `RippleView` finishes its ripple, not on a plain click, which is why `onClick` is
 * empty. The screen closes itself when event 24581 or 24582 is broadcast. Those listeners are
 * registered in `initView` and removed in `onDestroy`.
 */
package com.aldano.game.ui.activity;

import android.content.Intent;
import android.view.View;

import com.aldano.game.R;
import com.aldano.game.ui.view.RippleView;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;

/**
 * 我的战队
 */
public class MyCorpsActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    private static final String TAG = "MyCorpsActivity";

    private RippleView backRipple, joinRipple, createRipple;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_corps;
    }

    @Override
    public void initView() {
        backRipple = (RippleView) findViewById(R.id.ripple_back);
        joinRipple = (RippleView) findViewById(R.id.ripple_corps_join);
        createRipple = (RippleView) findViewById(R.id.ripple_corps_create);
        backRipple.setOnRippleCompleteListener(this);
        joinRipple.setOnRippleCompleteListener(this);
        createRipple.setOnRippleCompleteListener(this);
        // The same listener handles both event codes, and both lead to `finish()`.
        EventManager.ins().registListener(24581, finishListener);
        EventManager.ins().registListener(24582, finishListener);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(24581, finishListener);
        EventManager.ins().removeListener(24582, finishListener);
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
            case R.id.ripple_corps_join:
                startActivity(new Intent(this,CorpsJoinActivity.class));
                break;
            case R.id.ripple_corps_create:
                // Opens the create screen with the arguments 1 and null.
                CorpsCreateActivity.start(this, 1, null);
                break;
        }
    }

    EventListener finishListener = new EventListener() {
        @Override
        public void handleMessage(int msgCode, int arg1, int arg2, Object obj) {
            switch (msgCode) {
                case 24581:
                case 24582:
                    finish();
                    break;
            }
        }
    };

}
