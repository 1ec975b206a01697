/*
 * Inflates the money-exchange layout but wires only two targets: the "over" row opens
 * AnchorConverAccountActivity and the "jilu" button opens AnchorConverNoteActivity. initData does
 * nothing.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.library.base.BaseActivity;

public class AnchorConver2Activity extends BaseActivity {


    private ImageButton jilu;
    private RelativeLayout over;


    public static void start(Context context) {
        Intent intent = new Intent(context, AnchorConver2Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor_conver_money;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.over:
                AnchorConverAccountActivity.start(this);
                break;
            case R.id.jilu:
                AnchorConverNoteActivity.start(this);
                break;
        }
    }

    @Override
    public void initView() {

        jilu = (ImageButton) findViewById(R.id.jilu);
        over = (RelativeLayout) findViewById(R.id.over);

        over.setOnClickListener(this);
        jilu.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }


    /**
     * Resolves a view id by the name "num" plus the number in this app's package. For example,
     * getIds(3) looks up "num3". getIdentifier returns 0 when no such id exists.
     */
    private int getIds(int id) {
        return getResources().getIdentifier("num" + id, "id", getPackageName());
    }


}
