/*
 * Shows two pages of the same fragment class in a ViewPager under a tab strip and keeps tab and
 * page selection in step. initView first builds the tab entries from the title array. It then
 * creates one fragment per entry in fragments by reflection, passing each one's index as the
 * integer "type" argument so the two pages can differ, and adds them to the adapter. Listeners in
 * both directions make a page swipe move the selected tab and a tab tap move the page.
 */
package com.aldano.gamefy.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.ui.fragment.FocusFragment;
import com.aldano.gamefy.ui.widget.imagepick.ui.ViewPagerFixed;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.widget.tablayout.CommonTabLayout;
import com.aldano.library.widget.tablayout.listener.CustomTabEntity;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 *我关注的
 *
 */

public class FocusActivity extends BaseActivity {
    private CommonTabLayout commonTabLayout;
    private ViewPager fragmentViewPager;
    private FragmentTabAdapter fragmentPagerAdapter;
    /**
     * Both entries are the same class, so only the index passed as "type" tells the pages apart:
     * the first page gets type 0 and the second gets type 1.
     */
    private Class[] fragments = {FocusFragment.class, FocusFragment.class};
    /**
     * Matched to fragments by index, so tab i selects page i; both arrays need the same length and
     * order.
     */
    private String commonTabTitles[] = new String[]{"游戏", "用户"};
    private ArrayList<CustomTabEntity> commonTabEntry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_focus;
    }

    @Override
    public void initView() {
        commonTabLayout = (CommonTabLayout) findViewById(R.id.tabs_common);
        // Must run after commonTabLayout is assigned, because initTabs hands the built entries to
        // it.
        initTabs();
        fragmentViewPager = (ViewPagerFixed) findViewById(R.id.tabs_viewpager);
        fragmentPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment;
            try {
                // newInstance needs a public no-argument constructor; if the call fails, the
                // exception is only printed and that page is not added.
                fragment = (Fragment) fragments[i].newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("type", i);
                fragment.setArguments(bundle);
                fragmentPagerAdapter.addFragment(fragment, "");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        fragmentViewPager.setAdapter(fragmentPagerAdapter);
        fragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip on the page reached by swiping.
                commonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Moves the pager to the tapped tab; onPageSelected then sets that same tab again.
                fragmentViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    private void initTabs() {
        for (String commonTabTitle : commonTabTitles) {
            CustomTabEntity customTabEntity = new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return commonTabTitle;
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            };
            commonTabEntry.add(customTabEntity);
        }
        commonTabLayout.setTabData(commonTabEntry);
    }
}
