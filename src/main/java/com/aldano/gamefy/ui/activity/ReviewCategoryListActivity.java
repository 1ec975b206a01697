/*
 * Single-category review screen. The Programme passed by start under "category_object" sets the
 * title and is shown in one ReviewCategoryFragment, created with true, inside fl_container. A new
 * intent swaps in a fragment for the new category. Back presses and configuration changes are
 * forwarded to that fragment.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Programme;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.fragment.ReviewCategoryFragment;
import com.aldano.library.base.BackHandlerInterface;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.base.BaseFragment;

public class ReviewCategoryListActivity extends BaseActivity implements BackHandlerInterface {
    private static final String TAG = "ReviewCategoryListActivity";

    /**
     * The "category_object" key must match the one that initData and onNewIntent read back as a
     * Serializable extra.
     */
    public static void start(Context context, Programme category){
        Intent intent = new Intent(context, ReviewCategoryListActivity.class);
        intent.putExtra("category_object", category);
        context.startActivity(intent);
    }

    private ImageButton ib_back;
    private TextView tv_title;
    private FrameLayout fl_container;
    private Programme category;
    private ReviewCategoryFragment reviewFragment;
    private BaseFragment selectedFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_review_category_list;
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
    }

    @Override
    public void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        fl_container = (FrameLayout) findViewById(R.id.fl_container);
        ib_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        category = (Programme) getIntent().getSerializableExtra("category_object");
        // Without a category nothing is added and the title stays as laid out.
        // commitAllowingStateLoss lets the transaction run even after state has been saved, with
        // the cost that it may not be restored.
        if (category != null){
            tv_title.setText(category.getName());
            reviewFragment = ReviewCategoryFragment.newInstance(category, true);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fl_container, reviewFragment);
            ft.commitAllowingStateLoss();
            setSelectedFragment(reviewFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onBackPressed() {
        // The fragment decides first, and a true result keeps the screen open.
        if ((selectedFragment == null || !selectedFragment.onBackPressed())) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (reviewFragment != null){
            reviewFragment.handleConfigChange(newConfig);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // replace is used instead of add so the previous category's fragment leaves the container.
        // A null category keeps the current fragment and its title.
        category = (Programme) intent.getSerializableExtra("category_object");
        if (category != null){
            tv_title.setText(category.getName());
            reviewFragment = ReviewCategoryFragment.newInstance(category, true);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_container, reviewFragment);
            ft.commitAllowingStateLoss();
            setSelectedFragment(reviewFragment);
        }
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }
}
