/*
 * Shows a tabbed history screen with six CustomHistoryFragment pages, created with type numbers 1
 * to 6 and titled in order. The tab strip is bound to the view pager, and the refresh button
 * reloads only the page currently on screen.
 */
package com.aldano.gamefy.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.ui.fragment.CustomHistoryFragment;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.widget.tablayout.SlidingTabLayout;

public class CustomHistoryActivity extends BaseActivity {

    private SlidingTabLayout commonTabLayout;
    private ViewPager fragmentViewPager;
    private FragmentTabAdapter fragmentPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_history;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                // Asks the adapter for the item at the current page index; every page added in
                // initView is a CustomHistoryFragment, so the cast holds.
                CustomHistoryFragment f = (CustomHistoryFragment)fragmentPagerAdapter.getItem(fragmentViewPager.getCurrentItem());
                f.reload();
                break;
        }
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_refresh).setOnClickListener(this);
        commonTabLayout = (SlidingTabLayout)findViewById(R.id.tabs_common);
        fragmentViewPager = (ViewPager)findViewById(R.id.tabs_viewpager);
        // The adapter is attached while still empty, and notifyDataSetChanged further down tells
        // the pager about the six pages added after it.
        fragmentPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        fragmentViewPager.setAdapter(fragmentPagerAdapter);

        // The number given to newInstance picks each page's history type, one per tab, in the same
        // order as the titles.
        fragmentPagerAdapter.addFragment(CustomHistoryFragment.newInstance(1),"充值");
        fragmentPagerAdapter.addFragment(CustomHistoryFragment.newInstance(2),"贵族");
        fragmentPagerAdapter.addFragment(CustomHistoryFragment.newInstance(3),"商城");
        fragmentPagerAdapter.addFragment(CustomHistoryFragment.newInstance(4),"礼物");
        fragmentPagerAdapter.addFragment(CustomHistoryFragment.newInstance(5),"打赏");
        fragmentPagerAdapter.addFragment(CustomHistoryFragment.newInstance(6),"竞猜");


        // A padding of 15 dp is converted to pixels for this screen's density.
        commonTabLayout.setPPading(DensityUtil.dp2px(15.0F,this));
        commonTabLayout.setViewPager(fragmentViewPager);
        commonTabLayout.setTextBold(1);
        // Runs after all pages are added and after the tabs are bound, and before the first tab is
        // selected.
        fragmentPagerAdapter.notifyDataSetChanged();
        commonTabLayout.setCurrentTab(0);
    }

    @Override
    public void initData() {

    }
}
