/*
 * Shows a minimal shop screen with only a back button and a help button that opens the same
 * explanation page in H5Activity as ShopActivity.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.aldano.game.R;
import com.aldano.gamefy.server.net.HttpUtils;

public class ShopActivity1 extends BaseActivity {
    private final static String TAG = "ShopActivity";

    private ImageButton backButton;
    private ImageButton helpButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, ShopActivity1.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop1;
    }

    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        helpButton = (ImageButton) findViewById(R.id.ib_help);

        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    /**
     * No data is loaded; the screen only shows its layout.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.ib_help:
                // The help URL is built by HttpUtils from a relative path, so the host comes from
                // HttpUtils rather than this class.
                H5Activity.start(ShopActivity1.this, "说明", HttpUtils.ins().getRequsetUrl("desc/explain_an.html"));
                break;
        }

    }
}
