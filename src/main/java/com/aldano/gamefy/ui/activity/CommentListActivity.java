/*
 * Shows two comment lists as swipeable pages under a tab strip, one page per title. Both pages are
 * instances of the same fragment class, told apart by a "type" argument. Two listeners keep the
 * selected tab and the visible page in step in both directions.
 */
package com.aldano.gamefy.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.ui.fragment.CommentListFragment;
import com.aldano.gamefy.ui.widget.imagepick.ui.ViewPagerFixed;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.widget.tablayout.CommonTabLayout;
import com.aldano.library.widget.tablayout.listener.CustomTabEntity;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 类名：评论列表
 *
 */
public class CommentListActivity extends BaseActivity {
    // 评论列表
    private CommonTabLayout commonTabLayout;
    private ViewPager fragmentViewPager;
    private FragmentTabAdapter fragmentPagerAdapter;
    /**
     * Parallel to commonTabTitles: the page at index i receives "type" i, so page 0 matches the
     * first title and page 1 the second.
     */
    private Class[] fragments = new Class[]{CommentListFragment.class, CommentListFragment.class};
    private String[] commonTabTitles = new String[]{"评论我的", "我评论的"};
    private ArrayList<CustomTabEntity> commonTabEntry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_list;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {

        commonTabLayout = findViewById(R.id.tabs_common);
        initTabs();

        // The view is a ViewPagerFixed, held through the plain ViewPager type.
        fragmentViewPager = (ViewPagerFixed) findViewById(R.id.tabs_viewpager);
        fragmentPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        for(int i=0;i<fragments.length;i++) {
            try {
                // newInstance needs a public no-argument constructor. If creation fails, the
                // exception is only printed and that page is skipped, which leaves fewer pages
                // than tabs.
                Fragment fragment = (Fragment)fragments[i].newInstance();
                Bundle bundle = new Bundle();
                // The loop position doubles as the list type the fragment receives: 0 for the
                // first title, 1 for the second.
                bundle.putInt("type",i);
                fragment.setArguments(bundle);
                // Pages get empty titles; the visible labels come from the tab strip instead.
                fragmentPagerAdapter.addFragment(fragment,"");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        fragmentViewPager.setAdapter(fragmentPagerAdapter);
        
        // Swiping the pager moves the tab highlight to the selected page.
        fragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                commonTabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Tapping a tab scrolls the pager to that page; reselecting the current tab does nothing.
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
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

    private void initTabs() {
        for (String tab : commonTabTitles) {
            // The enhanced for loop gives each pass a fresh, effectively final variable, so each
            // anonymous entry captures and returns its own title.
            commonTabEntry.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return tab;
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        commonTabLayout.setTabData(commonTabEntry);
    }
}
