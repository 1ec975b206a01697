/*
 * Static screen with a back button and a help button; launch opens it, and the help button opens
 * an H5Activity titled 说明 on the page URL that HttpUtils builds from desc/explain_an.html.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.aldano.game.R;
import com.aldano.gamefy.server.net.HttpUtils;

/**
 * 我的战况
 */

public class MyMatchActivity extends BaseActivity {
    private static final String TAG = "MyMatchActivity";

    private ImageButton backButton;

    public static void launch(Context context){
        context.startActivity(new Intent(context, MyMatchActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_match;
    }

    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        findViewById(R.id.ib_help).setOnClickListener(this);
    }

    /**
     * Nothing is loaded; the screen shows only its layout.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener and are told apart by view id.
        switch (view.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.ib_help:
                H5Activity.start(this, "说明", HttpUtils.ins().getRequsetUrl("desc/explain_an.html"));
                break;
        }
    }
}
