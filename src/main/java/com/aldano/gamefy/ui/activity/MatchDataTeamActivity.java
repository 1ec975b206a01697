/*
 * Shows a team screen: seven MatchInfoFragment pages in a ViewPager, tied to a SlidingTabLayout
 * titled from a fixed string array. A page swipe selects the matching tab, and a tab tap jumps the
 * pager to its page, keeping the two in step. All setup happens in initView and ends with the
 * first tab selected.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.ui.match.MatchInfoFragment;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.widget.tablayout.SlidingTabLayout;
import com.aldano.library.widget.tablayout.listener.CustomTabEntity;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class MatchDataTeamActivity extends BaseActivity {

    String TAG= "MatchDataTeamActivity";
    private TextView title;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MatchDataTeamActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_schedu;
    }

    @Override
    public void onClick(View v) {

    }
    private SlidingTabLayout commonTabLayout;
    private ViewPager fragmentViewPager;
    private FragmentTabAdapter fragmentPagerAdapter;
    /**
     * Filled alongside the pager adapter, which holds the fragments it shows.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<CustomTabEntity> commonTabEntry = new ArrayList<CustomTabEntity>();
    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("战队");
        commonTabLayout = (SlidingTabLayout) findViewById(R.id.tabs_common);

        commonTabLayout.setmTextsizeBig(18);
        fragmentViewPager = (ViewPager) findViewById(R.id.tabs_viewpager);

        fragmentPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());

        // Each title gets a fresh MatchInfoFragment with no arguments, so the pages differ here
        // only by their tab title.
        String[] strings = new String[]{"推荐", "王者", "吃鸡", "赛车", "风云", "竞技", "明日"};
        for (int i = 0; i < strings.length; i++) {
            MatchInfoFragment simpleCardFragment = new MatchInfoFragment();
            fragments.add(simpleCardFragment);
            fragmentPagerAdapter.addFragment(simpleCardFragment, strings[i]);

        }
        fragmentViewPager.setAdapter(fragmentPagerAdapter);

        fragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab strip when the user swipes pages.
                commonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The false jumps straight to the page without a scroll animation.
                fragmentViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The sum is cast to int before two integer divisions; e.g. a 1080 px screen with 16 dp at
        // 48 px gives 1080 - 48 × 16 = 312, then 312 / 5 = 62, then 62 / 2 = 31.
        commonTabLayout.setPPading(((int) (GamefyApp.getScreenWidth() - DensityUtil.dpToPx(getResources(), 16.0F) * 16.0F)) / 5 / 2);
        // Linked only after the pager has its adapter, so the tabs can be built from the adapter's
        // titles.
        commonTabLayout.setViewPager(fragmentViewPager);
        commonTabLayout.setTextBold(1);
        fragmentPagerAdapter.notifyDataSetChanged();
        commonTabLayout.setCurrentTab(0);
    }

    @Override
    public void initData() {
    }
}
