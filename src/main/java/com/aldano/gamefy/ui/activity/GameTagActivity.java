/*
 * Shows three ranking pages for one tag under a tab strip, with the tag's name as the screen
 * title. Each page is a different fragment class in a ViewPager below a CommonTabLayout2. start
 * passes the Game.Tag and a boolean "game" flag, and the flag picks which id goes to each fragment
 * as its "tagid" argument: getTagId when true, getTid otherwise. initTabs builds the tab entries
 * and a per-tab title width. initView then builds the pages and links tab and page selection both
 * ways, and the back image finishes the activity.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.ui.fragment.DownloadOrderFragment;
import com.aldano.gamefy.ui.fragment.ExpectGameFragment;
import com.aldano.gamefy.ui.fragment.GoodGameFragment;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.widget.tablayout.CommonTabLayout2;
import com.aldano.library.widget.tablayout.listener.CustomTabEntity;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class GameTagActivity extends BaseActivity {
    private CommonTabLayout2 commonTabLayout;
    private ViewPager fragmentViewPager;
    private FragmentTabAdapter fragmentPagerAdapter;
    /**
     * Order must match commonTabTitles, since tab i selects page i.
     */
    private Class[] fragments = {DownloadOrderFragment.class, ExpectGameFragment.class, GoodGameFragment.class};
    private String commonTabTitles[] = new String[]{"下载榜", "期待榜", "好评榜"};
    private ArrayList<CustomTabEntity> commonTabEntry = new ArrayList<>();
    private Game.Tag tagData;
    private TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context, Game.Tag tagData, boolean game) {
        Intent intent = new Intent(context, GameTagActivity.class);
        // Read back with getSerializableExtra in initView, so the tag travels as a Serializable.
        intent.putExtra("tag", tagData);
        intent.putExtra("game", game);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        tagData = (Game.Tag) getIntent().getSerializableExtra("tag");
        findViewById(R.id.img_back).setOnClickListener(this);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(tagData.getName());
        commonTabLayout = (CommonTabLayout2) findViewById(R.id.tabs_common);
        // Must run after commonTabLayout is assigned, because initTabs passes the entries to it.
        initTabs();

        fragmentViewPager = (ViewPager) findViewById(R.id.tabs_viewpager);
        fragmentPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        Fragment fragment;
        for (Class fragmentClz : fragments) {
            try {
                fragment = (Fragment) fragmentClz.newInstance();
                Bundle bundle = new Bundle();
                // The flag defaults to false when absent, in which case every fragment gets
                // getTid.
                bundle.putInt("tagid", getIntent().getBooleanExtra("game", false) ? tagData.getTagId() : tagData.getTid());
                fragment.setArguments(bundle);
                // The class name is passed as the adapter title; the tab strip shows
                // commonTabTitles instead.
                fragmentPagerAdapter.addFragment(fragment, fragmentClz.getName());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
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
                commonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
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

    private void initTabs() {
        for (final String commonTabTitle : commonTabTitles) {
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
        int screenWidth = (int) (GamefyApp.getScreenHeight() - DensityUtil
                .dp2px(getResources(), 20));
        // The width left after 9 × 16 dp is split among the tabs and then halved. At 3× density on
        // a 1080 px screen, 16 dp is 48 px, so (1080 − 432) / 3 / 2 = 108.
        float titleWidth = (GamefyApp.getScreenWidth() - DensityUtil
                .dp2px(getResources(), 16)
                * 9)
                / commonTabTitles.length / 2;

        commonTabLayout.setTabData(commonTabEntry, titleWidth);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_tag;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back image is the only click source registered here.
            case R.id.img_back:
                finish();
                break;
        }
    }
}
