/*
 * Shows a shop with coin and score tabs, held in a ViewPager linked to SmartTabLayout. On each
 * onResume it fetches user centre data, and when the reply is good and a user is logged in it
 * stores the coin and credit balances in UserManager and asks the score fragment to refresh.
 * isAppBarExpanded reports whether the app bar's top is at or below the parent's top edge.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.aldano.game.R;
import com.aldano.game.server.api.API_Center;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.MatchPagerAdapter;
import com.aldano.game.ui.fragment.ShopCoinFragment;
import com.aldano.game.ui.fragment.ShopScoreFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.smarttab.SmartTabLayout;

import org.json.JSONObject;

public class ShopActivity extends BaseActivity {
    private final static String TAG = "ShopActivity";
    private ViewPager viewPager;
    private MatchPagerAdapter pagerAdapter;
    private SmartTabLayout tabLayout;
    private AppBarLayout appBar;
    private ImageButton backButton;
    private ImageButton helpButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, ShopActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        helpButton = (ImageButton) findViewById(R.id.ib_help);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        tabLayout = (SmartTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp_shop);

        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        pagerAdapter = new MatchPagerAdapter(getSupportFragmentManager());
        scoreFragment = new ShopScoreFragment();
        pagerAdapter.addFragment(new ShopCoinFragment(), getString(R.string.shop_tab_coin));
        pagerAdapter.addFragment(scoreFragment, getString(R.string.shop_tab_score));

        // A limit of 2 covers both pages, so neither tab's fragment is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.ib_help:
                // Help opens H5Activity with a full URL that HttpUtils builds from a relative
                // path.
                H5Activity.start(ShopActivity.this, "说明", HttpUtils.ins().getRequsetUrl("desc/explain_an.html"));
                break;
        }

    }

    public boolean isAppBarExpanded() {
        // A collapsing AppBarLayout moves its top above zero into negative values, so true means
        // it is not scrolled away. A null appBar gives false.
        return (appBar != null && appBar.getTop() >= 0);
    }
    /**
     * Kept so onResume can ask it to refresh; it is null until initData runs.
     */
    ShopScoreFragment scoreFragment;


    @Override
    protected void onResume() {
        super.onResume();
        if (scoreFragment != null) {
            API_Center.ins().getUserCenterData(TAG, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject content, int statusCode, String msg, int tag, boolean isFromCache) {
                    // The login check means a reply that arrives after logout changes nothing.
                    if (statusCode == 200 && content != null && UserManager.ins().isLogin()) {
                        // Missing keys count as 0. Credits go both to the login user object and to
                        // the saved score, and coins are saved as the balance.
                        long coins = content.optLong("coins", 0);
                        long credits = content.optLong("credits", 0);

                        UserManager.ins().loginUser.setCredits(credits);
                        UserManager.ins().saveBalance(coins);
                        UserManager.ins().saveScore(credits);
                        scoreFragment.refreshScore();
                    }
                    return false;
                }
            });
        }

    }

}
