/*
 * Shows exchange records in two tabs, one for coin exchanges and one for score exchanges.
 * `initView` finds the app bar, tab strip and pager. `initData` then fills the pager adapter and
 * binds the tab strip to the pager. The back action runs through the ripple-complete callback
 * rather than `onClick`.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aldano.game.R;
import com.aldano.game.ui.adapter.MatchPagerAdapter;
import com.aldano.game.ui.fragment.ExchangeRecordCoinFragment;
import com.aldano.game.ui.fragment.ScoreExchangeRecordFragment;
import com.aldano.game.ui.view.RippleView;
import com.aldano.library.widget.smarttab.SmartTabLayout;

/**
 * 兑换记录
 */
public class MyExchangeRecordActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    private static final String TAG = "MyExchangeRecordActivity";

    private RippleView backRipple;
    private AppBarLayout appBar;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private MatchPagerAdapter pagerAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyExchangeRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_exchange_record;
    }

    @Override
    public void initView() {
        backRipple = (RippleView) findViewById(R.id.ripple_back);
        backRipple.setOnRippleCompleteListener(this);

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        tabLayout = (SmartTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp_exchange_record);
    }

    @Override
    public void initData() {
        // Fragments are added in tab order, so index 0, selected below, is the coin-exchange tab.
        pagerAdapter = new MatchPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new ExchangeRecordCoinFragment(), getString(R.string.shop_tab_coin_exchange));
        pagerAdapter.addFragment(new ScoreExchangeRecordFragment(), getString(R.string.shop_tab_score_exchange));
        // A limit of 2 keeps both record fragments alive when the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The pager already has its adapter when the tab strip is bound to it, so the tab strip
        // can build its tabs from the adapter's titles.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
    }

    public boolean isAppBarAtTop() {
        // True while the app bar's top edge has not been scrolled above its parent; returns false
        // before `initView` has set `appBar`.
        return appBar != null && appBar.getTop() >= 0;
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
        }
    }
}
