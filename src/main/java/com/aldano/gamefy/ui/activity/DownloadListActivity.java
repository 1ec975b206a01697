/*
 * Builds a three-tab screen whose pages are each a new InfoGameCircleFragment made by reflection,
 * with a "type" argument of 1, 2 or 3. Tab titles come from commonTabTitles through initTabs, not
 * from the adapter. Two listeners keep the tab strip and the pager in step: a page swipe selects
 * the matching tab, and a tab tap moves the pager.
 */
package com.aldano.gamefy.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.ui.fragment.InfoGameCircleFragment;
import com.aldano.gamefy.ui.widget.imagepick.ui.ViewPagerFixed;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.widget.tablayout.CommonTabLayout;
import com.aldano.library.widget.tablayout.listener.CustomTabEntity;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

//下载列表
public class DownloadListActivity extends BaseActivity {


    private CommonTabLayout commonTabLayout;
    private ViewPager fragmentViewPager;
    private FragmentTabAdapter fragmentPagerAdapter;
    /**
     * Matched by index to the fragments array, so both must keep the same length and order.
     */
    private String[] commonTabTitles = {"下载榜", "期待榜", "好评榜"};
    /**
     * Each class needs a public no-argument constructor, because initView creates it with
     * newInstance.
     */
    private Class[] fragments = {InfoGameCircleFragment.class, InfoGameCircleFragment.class, InfoGameCircleFragment.class};
    private ArrayList<CustomTabEntity> commonTabEntry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_list;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        commonTabLayout = (CommonTabLayout)findViewById(R.id.tabs_common);
        // Must come after commonTabLayout is assigned on the line above, because initTabs hands
        // the tab data to it.
        initTabs();
        fragmentViewPager = (ViewPagerFixed)findViewById(R.id.tabs_viewpager);
        fragmentPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());

        for (int i = 0; i < fragments.length; i++) {
            try {
                // If reflection throws, the error is only printed and that page is skipped, which
                // leaves fewer pages than tabs.
                Fragment fragment = (Fragment) (fragments[i].newInstance());
                Bundle b = new Bundle();
                // The loop index plus one becomes the page type, giving 1, 2 and 3 for the three
                // titles.
                b.putInt("type",i+1);
                fragment.setArguments(b);
                // Titles are left empty because the tab strip gets its text from commonTabEntry.
                fragmentPagerAdapter.addFragment(fragment,"");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        fragmentViewPager.setAdapter(fragmentPagerAdapter);
        fragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Keeps the highlighted tab in step when the user swipes between pages.
                commonTabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Moves the pager to match a tapped tab.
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


    /**
     * Wraps each title in a CustomTabEntity with both icons set to 0, collects them in
     * commonTabEntry and gives the list to the tab layout in a single call.
     */
    private void initTabs(){
        for(String tag : commonTabTitles){

            CustomTabEntity customTabEntity = new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    // The loop variable is captured per iteration, so each entity returns its own
                    // title.
                    return tag;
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
