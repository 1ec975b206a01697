/*
 * Shows a fixed exchange-record layout whose only wired control is a back button, and it loads no
 * data. Its static `start` method opens it from any `Context`.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.aldano.game.R;

/**
 * 兑换记录
 */
public class MyExchangeRecordActivity1 extends BaseActivity {

    private static final String TAG = "MyExchangeRecordActivity1";

    private ImageButton backButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyExchangeRecordActivity1.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_record;
    }

    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        // The activity itself is the click listener, so taps reach `onClick` below, where the back
        // button's id is matched.
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
        }
    }
}
