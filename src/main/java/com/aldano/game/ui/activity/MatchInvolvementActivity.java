/*
 * Shows one match season in two pager tabs below a title bar. initView creates both tab fragments
 * and binds the pager, and initData reads the "match_item" extra, sets the title from getZhName
 * and passes the season id as a string to both fragments, so initView must run first.
 * isAppBarAtTop lets others check whether the app bar is scrolled.
 */
package com.aldano.game.ui.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.HomeDataMatchResult;
import com.aldano.game.ui.adapter.MatchPagerAdapter;
import com.aldano.game.ui.fragment.MatchInvolvementTab2Fragment;
import com.aldano.game.ui.fragment.MatchInvolvementTab1Fragment;
import com.aldano.game.ui.view.RippleView;
import com.aldano.library.widget.smarttab.SmartTabLayout;

public class MatchInvolvementActivity extends BaseActivity implements RippleView.OnRippleCompleteListener{

    public static final String TAG = "MatchInvolvementActivity";
    private SmartTabLayout tabLayout;
    private AppBarLayout appBar;
    private ViewPager viewPager;
    private MatchPagerAdapter pagerAdapter;
    private RippleView backRipple;
    private TextView titleView;
    /**
     * Read from the "match_item" extra in initData.
     */
    private HomeDataMatchResult.Data.Item matchItem;
    private MatchInvolvementTab1Fragment tab1Fragment;
    private MatchInvolvementTab2Fragment tab2Fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_involvement;
    }

    @Override
    public void initView() {
        appBar = (AppBarLayout)findViewById(R.id.appbar);
        tabLayout = (SmartTabLayout)findViewById(R.id.tab_layout);
        viewPager = (ViewPager)findViewById(R.id.vpMatchInvolvement);
        titleView = (TextView)findViewById(R.id.tvMatchName);
        backRipple = (RippleView)findViewById(R.id.ripple_back);
        backRipple.setOnRippleCompleteListener(this);

        pagerAdapter = new MatchPagerAdapter(getSupportFragmentManager());

        tab1Fragment = new MatchInvolvementTab1Fragment();
        tab2Fragment = new MatchInvolvementTab2Fragment();

        pagerAdapter.addFragment(tab1Fragment, getString(R.string.matchInvolvemetnTab1));
        pagerAdapter.addFragment(tab2Fragment, getString(R.string.matchInvolvemetnTab2));

        // 设置ViewPager的预加载页面数量
        viewPager.setOffscreenPageLimit(2);
        // With two pages and an offscreen limit of 2, both fragments stay attached while the user
        // swipes between them.
        viewPager.setAdapter(pagerAdapter);
        // 设置起始页为第一页
        viewPager.setCurrentItem(0);

        // Bound after setAdapter so the tab strip builds from the two titled pages added above.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()){
            case R.id.ripple_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        if(getIntent().hasExtra("match_item")){
            matchItem = (HomeDataMatchResult.Data.Item)getIntent().getSerializableExtra("match_item");

            if(matchItem!=null){
                if(!TextUtils.isEmpty(matchItem.getZhName())){
                    titleView.setText(matchItem.getZhName());
                }
            }


            // Relies on initView having created both fragments; the season id is converted to a
            // string for each.
            tab1Fragment.setMatchSeasonId(String.valueOf(matchItem.getMatchSeasonId()));
            tab2Fragment.setMatchSeasonId(String.valueOf(matchItem.getMatchSeasonId()));
        }
    }

    public boolean isAppBarAtTop(){
        // True when the app bar's top edge is at or below its parent's top, meaning it is not
        // scrolled up; false if appBar was not found.
        return appBar != null && appBar.getTop() >= 0;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
