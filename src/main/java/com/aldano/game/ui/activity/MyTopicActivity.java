/*
 * Shows a two-tab screen: a ViewPager holding a MyTopicFragment page and a PersonalReplyFragment
 * page, with a SmartTabLayout as its tab strip. initView builds the pager adapter, attaches it,
 * selects the first page and then binds the tabs, and the ripple back button finishes the
 * activity. Activity results are forwarded to UMShareAPI, and isAppBarExpanded lets callers ask
 * whether the app bar is fully shown.
 */
package com.aldano.game.ui.activity;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aldano.game.R;
import com.aldano.game.ui.adapter.MatchPagerAdapter;
import com.aldano.game.ui.fragment.PersonalReplyFragment;
import com.aldano.game.ui.fragment.MyTopicFragment;
import com.aldano.game.ui.view.RippleView;
import com.aldano.library.widget.smarttab.SmartTabLayout;
import com.umeng.socialize.UMShareAPI;

public class MyTopicActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    public static final String TAG = "MyTopicActivity";

    private AppBarLayout appBarLayout;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private MatchPagerAdapter pagerAdapter;
    private RippleView rippleBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_topic;
    }

    @Override
    public void initView() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        tabLayout = (SmartTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vpMyTipic);
        rippleBack = (RippleView) findViewById(R.id.ripple_back);
        rippleBack.setOnRippleCompleteListener(this);

        pagerAdapter = new MatchPagerAdapter(getSupportFragmentManager());

        // Pages are added in tab order, so index 0 is the topic list and index 1 the replies, each
        // titled from a string resource.
        pagerAdapter.addFragment(new MyTopicFragment(), getString(R.string.myTopic));
        pagerAdapter.addFragment(new PersonalReplyFragment(), getString(R.string.personal_reply));
        // A limit of 2 covers both pages, so switching tabs never has the pager tear down and
        // rebuild the other fragment's view.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The tab strip is bound last, once the pager already has its adapter and starting page.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the superclass call so the share SDK receives results for flows it
        // started from this activity or its fragments.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public boolean isAppBarExpanded() {
        // AppBarLayout's top is 0 when fully expanded and goes negative as it collapses, so any
        // non-negative top counts as expanded; before initView sets the field this returns false.
        return appBarLayout != null && appBarLayout.getTop() >= 0;
    }
}
