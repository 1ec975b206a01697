/*
 * start opens the screen on a chosen tab. initView reads that index, defaulting to 0, and initData
 * wires the clicks, then applies the title colours and the fragment for it. A tab click changes
 * currentIndex only when it differs and then repeats those two calls, so tapping the active tab
 * does nothing. Each fragment is created on first use and kept, so switching back reuses the same
 * instance.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.fragment.PublishBoxFragment;
import com.aldano.gamefy.ui.fragment.PublishBoxFragment2;
import com.aldano.library.base.BaseActivity;

/**
 * Two tabs sharing the fl_box container: index 0 shows PublishBoxFragment2 under txt_publish, and
 * index 1 shows PublishBoxFragment under txt_box.
 */
public class PublishBoxActivity extends BaseActivity {


    /**
     * Any position other than 0 shows the box fragment in initFragment, but initTitle then colours
     * neither title as active unless the position is 1.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, PublishBoxActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    private TextView txtPublish;
    private TextView txtBox;
    private int currentIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_box;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.txt_publish:
                if (currentIndex != 0) {
                    currentIndex = 0;
                    initTitle(currentIndex);
                    initFragment(currentIndex);
                }
                break;

            case R.id.txt_box:
                if (currentIndex != 1) {
                    currentIndex = 1;
                    initTitle(currentIndex);
                    initFragment(currentIndex);
                }


        }
    }

    @Override
    public void initView() {
        txtPublish = (TextView) findViewById(R.id.txt_publish);
        txtBox = (TextView) findViewById(R.id.txt_box);
        // Read in initView so that initData already has the tab to show.
        currentIndex = getIntent().getIntExtra("position", 0);
    }

    @Override
    public void initData() {
        findViewById(R.id.img_back).setOnClickListener(this);
        txtPublish.setOnClickListener(this);
        txtBox.setOnClickListener(this);
        initTitle(currentIndex);
        initFragment(currentIndex);
    }

    private void initTitle(int index) {
        // The active tab's title is white and the other is white_60.
        txtPublish.setTextColor(getResources().getColor(index == 0 ? R.color.white : R.color.white_60));
        txtBox.setTextColor(getResources().getColor(index == 1 ? R.color.white : R.color.white_60));
    }


    /**
     * Cached so that replace puts back the same fragment object when the user switches tabs.
     */
    private PublishBoxFragment publishBoxFragment;
    private PublishBoxFragment2 publishSetFragment;

    private void initFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (index == 0) {
            if (publishSetFragment == null) {
                publishSetFragment = new PublishBoxFragment2();
            }
            transaction.replace(R.id.fl_box, publishSetFragment);
            // commitAllowingStateLoss lets the switch commit even after the state has been saved,
            // at the price that the change may not survive a state restore.
            transaction.commitAllowingStateLoss();
        } else {
            if (publishBoxFragment == null) {
                publishBoxFragment = new PublishBoxFragment();
            }
            transaction.replace(R.id.fl_box, publishBoxFragment);
            transaction.commitAllowingStateLoss();
        }
    }
}
