/*
 * Shows a seven-tab pager of live-room lists, one list fragment per category title, with a tinted
 * status bar and a back button. initView binds the views and the back click, initData builds the
 * fragments and attaches pager and tabs, and onDestroy cancels HTTP requests tagged with this
 * class's TAG.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.TabPagerAdapter;
import com.aldano.gamefy.ui.fragment.BeautyLiveListFragment;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.widget.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class BeautyLiveCategoryActivity extends BaseActivity {
    private static final String TAG = "LiveCategoryActivity";
    private ViewPager vp_category;
    private SlidingTabLayout tab_layout;
    private ImageButton ib_back;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragmentList;
    /**
     * Titles are paired with fragments by index, so this array and the list built in initData must
     * keep the same order and length.
     */
    private String[] titleArray = new String[]{"热门", "新人", "游戏", "PK", "热舞", "好声音" ,"畅聊"};

    public static void start(Context context) {
        Intent intent = new Intent(context, BeautyLiveCategoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_beauty_live_category;
    }

    @Override
    protected void setStatusBar() {
        // From KitKat on: below Marshmallow, on systems that are neither MIUI 6+ nor Flyme 4+, the
        // bar is tinted dark; otherwise dark status-bar mode is requested and the bar is tinted
        // white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!SystemBarHelper.isMIUI6Later() && !SystemBarHelper.isFlyme4Later() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.status_bar_dark)
                        , 0f);
            } else {
                SystemBarHelper.setStatusBarDarkMode(this, true);
                SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.white)
                        , 0f);
            }
        }
    }

    @Override
    public void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tab_layout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        vp_category = (ViewPager) findViewById(R.id.vp_category);
        ib_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The list is created only once; each call to initData appends another seven fragments to
        // it.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }

        // One fragment per title, in titleArray order; the three arguments go straight to
        // newInstance.
        fragmentList.add(BeautyLiveListFragment.newInstance(1, 20,""));
        fragmentList.add(BeautyLiveListFragment.newInstance(3, 0,"new"));
        fragmentList.add(BeautyLiveListFragment.newInstance(2, 4,""));
        fragmentList.add(BeautyLiveListFragment.newInstance(3, 0,"pk"));
        fragmentList.add(BeautyLiveListFragment.newInstance(2, 2,""));
        fragmentList.add(BeautyLiveListFragment.newInstance(2, 3,""));
        fragmentList.add(BeautyLiveListFragment.newInstance(2, 1,""));

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, titleArray);
        vp_category.setAdapter(pagerAdapter);
        tab_layout.setViewPager(vp_category);
        vp_category.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancellation is by tag, so only requests sent with "LiveCategoryActivity" as their tag
        // are dropped.
        HttpUtils.ins().cancelTag(TAG);
    }
}
