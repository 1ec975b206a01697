/*
 * Shows the exchange account screen. The back view finishes the activity, and clicks on the "over"
 * row are routed through onClick.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.library.base.BaseActivity;

public class AnchorConverAccountActivity extends BaseActivity {


    private RelativeLayout over;


    public static void start(Context context) {
        Intent intent = new Intent(context, AnchorConverAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor_conver_account;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.over:


                break;
        }
    }

    @Override
    public void initView() {
        over = (RelativeLayout) findViewById(R.id.over);
        over.setOnClickListener(this);

        // Back has its own listener rather than going through onClick, so the switch in onClick
        // only has to match the over id.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }


    /**
     * Builds the resource name "num" plus id and returns its id in this package, or 0 if there is
     * none. For example, 7 gives "num7".
     */
    private int getIds(int id) {
        return getResources().getIdentifier("num" + id, "id", getPackageName());
    }


}
