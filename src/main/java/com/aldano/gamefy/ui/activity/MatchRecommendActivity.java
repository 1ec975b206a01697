/*
 * Shows a match's season page: a collapsing header with the match name, money figure, background
 * image and logo, over a four-page ViewPager driven by a custom tab strip. initView wires the
 * views and listeners, then asks API_Team for the season info of the match id passed in. The
 * response callback fills the header and is the only place that creates the page fragments and
 * sets the pager's adapter. currentPosition is shared by the tab click handler, the page-change
 * listener and initTitlePosition, which restyles the tabs from it. The app bar's offset decides
 * whether the header shows the money row or the small title, and whether the second page may pull
 * to refresh.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Team;
import com.aldano.gamefy.server.entry.MatchRecommend;
import com.aldano.gamefy.ui.match.MatchRecommendDetailFragment;
import com.aldano.gamefy.ui.match.MatchRecommendSchFragment;
import com.aldano.gamefy.ui.match.MatchRecommendTeamFragment;
import com.aldano.gamefy.ui.fragment.MatchDataFragment;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.PhoneUtil;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONObject;

public class MatchRecommendActivity extends BaseActivity implements PtrHandler {
    private static final String TAG = "MatchRecommendActivity";
    private View imgTab1;
    private View imgTab2;
    private View imgTab3;
    private View imgTab4;
    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;
    private RelativeLayout rlTab4;
    private TextView txtTab1;
    private TextView txtTab2;
    private TextView txtTab3;
    private TextView txtTab4;
    /**
     * Selected page index, 0 to 3. onPageSelected writes it on every page change, and
     * initTitlePosition reads it to style the tabs.
     */
    private int currentPosition = 0;
    public ViewPager fragmentViewPager;
    private MatchRecommendDetailFragment detailFragment;
    private MatchRecommendSchFragment schFragment;
    private MatchRecommendTeamFragment teamFragment;
    /**
     * Stays null until a successful season response builds the pages, which is why the offset
     * listener checks it before toggling refresh.
     */
    private MatchNormalFragment normalfragment;
    private MatchDataFragment dataFragment;
    private FragmentTabAdapter fragmentPagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TextView money, match_title,match_title_center;
    private ImageView logo, recommend_bg;
    private AppBarLayout appbarlayout;
    private LinearLayout money_ll;
    private CoordinatorLayout topLayout;
    /**
     * Read from the "id" extra in initView, or 0 when the extra is absent; it is sent with the
     * season request and handed to the normal fragment.
     */
    private int matchid = 0;

    /**
     * Stores the match id under "id", the same key initView reads back.
     */
    public static void startActivity(Context mContext, int matchid) {
        Intent intent = new Intent(mContext, MatchRecommendActivity.class);
        intent.putExtra("id", matchid);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_matchrecommend;
    }

    @Override
    public void onClick(View v) {
        // Tabs map to pages in order: tab 1 to 0, tab 2 to 1, tab 3 to 2, tab 4 to 3. A tap on the
        // tab already selected does nothing. Only tab 1 sets currentPosition itself; the other
        // tabs rely on onPageSelected, which the ViewPager calls when the page actually changes.
        switch (v.getId()) {
            case R.id.rl_tab_1:
                if (currentPosition != 0) {
                    currentPosition = 0;
                    fragmentViewPager.setCurrentItem(currentPosition);
                }
                break;
            case R.id.rl_tab_2:
                if (currentPosition != 1) {
                    fragmentViewPager.setCurrentItem(1);
                }
                break;
            case R.id.rl_tab_3:
                if (currentPosition != 2) {
                    fragmentViewPager.setCurrentItem(2);
                }
                break;
            case R.id.rl_tab_4:
                if (currentPosition != 3) {
                    fragmentViewPager.setCurrentItem(3);
                }
                break;
        }
    }

    @Override
    public void initView() {
        setSwipeBackEnable(false);
        matchid = getIntent().getIntExtra("id", 0);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        money = (TextView) findViewById(R.id.money);
        logo = (ImageView) findViewById(R.id.logo);
        match_title_center = (TextView) findViewById(R.id.match_title_center);
        match_title = (TextView) findViewById(R.id.match_title);
        match_title.setVisibility(View.GONE);
        recommend_bg = (ImageView) findViewById(R.id.recommend_bg);
        appbarlayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        money_ll = (LinearLayout) findViewById(R.id.money_ll);
        topLayout = (CoordinatorLayout) findViewById(R.id.toplayout);
        rlTab1 = (RelativeLayout) findViewById(R.id.rl_tab_1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rl_tab_2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rl_tab_3);
        rlTab4 = (RelativeLayout) findViewById(R.id.rl_tab_4);
        txtTab1 = (TextView) findViewById(R.id.txt_tab_1);
        txtTab2 = (TextView) findViewById(R.id.txt_tab_2);
        txtTab3 = (TextView) findViewById(R.id.txt_tab_3);
        txtTab4 = (TextView) findViewById(R.id.txt_tab_4);
        imgTab1 = findViewById(R.id.v_tab_1);
        imgTab2 = findViewById(R.id.v_tab_2);
        imgTab3 = findViewById(R.id.v_tab_3);
        imgTab4 = findViewById(R.id.v_tab_4);
        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);
        rlTab3.setOnClickListener(this);
        rlTab4.setOnClickListener(this);
        fragmentViewPager = (ViewPager) findViewById(R.id.tabs_viewpager);
        fragmentPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        // Keeps currentPosition and the tab styling in step with swipes as well as with taps.
        fragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                initTitlePosition();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Styles tab 1 as selected at once, because no page-change callback has run yet to do it.
        initTitlePosition();
        appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                DLOG.e("dip2px===" + PhoneUtil.dip2px(MatchRecommendActivity.this, 168));
                DLOG.e("verticalOffset===" + verticalOffset);
                // verticalOffset is 0 with the app bar fully expanded and grows negative as it
                // collapses. For example, on a screen where 168dp is 336px, an offset of -332
                // gives 4, which is under 5, so the money row hides and the small title appears.
                // An offset of -300 gives 36, which restores the money row.
                if (PhoneUtil.dip2px(MatchRecommendActivity.this, 168) + verticalOffset < 5) {
                    money_ll.setVisibility(View.INVISIBLE);
                    match_title.setVisibility(View.VISIBLE);
                } else {
                    money_ll.setVisibility(View.VISIBLE);
                    match_title.setVisibility(View.GONE);
                }
                // Refresh on the normal page is enabled only at offset 0, the fully expanded
                // state. Any collapse, even by one pixel, turns it off.
                if (verticalOffset == 0) {
                    if (normalfragment!=null){
                        normalfragment.setRefreshEnabled(true);
                    }
                } else {
                    if (normalfragment!=null){
                        normalfragment.setRefreshEnabled(false);
                    }
                }
            }
        });
        // The reply arrives in callback, which builds the pages. Until a 200 response carrying
        // MSCount comes back, the pager has no adapter and no pages.
        API_Team.ins().getMatchSeasonInfo(TAG, matchid, callback);
    }

    @Override
    public void initData() {

    }

    /**
     * Rebuilds the whole strip from currentPosition, so no earlier tab state needs undoing. The
     * selected tab gets the c0091f9 colour and a visible indicator, and every other tab gets
     * black_90 with its indicator GONE.
     */
    private void initTitlePosition() {
        txtTab1.setTextColor(getResources().getColor(currentPosition == 0 ? R.color.c0091f9 : R.color.black_90));
        txtTab2.setTextColor(getResources().getColor(currentPosition == 1 ? R.color.c0091f9 : R.color.black_90));
        txtTab3.setTextColor(getResources().getColor(currentPosition == 2 ? R.color.c0091f9 : R.color.black_90));
        txtTab4.setTextColor(getResources().getColor(currentPosition == 3 ? R.color.c0091f9 : R.color.black_90));
        imgTab1.setVisibility(currentPosition == 0 ? View.VISIBLE : View.GONE);
        imgTab2.setVisibility(currentPosition == 1 ? View.VISIBLE : View.GONE);
        imgTab3.setVisibility(currentPosition == 2 ? View.VISIBLE : View.GONE);
        imgTab4.setVisibility(currentPosition == 3 ? View.VISIBLE : View.GONE);
        // 14dp is converted to pixels and set with COMPLEX_UNIT_PX so the size is not scaled a
        // second time. Both branches give 14, so every tab has the same size.
        txtTab1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(currentPosition == 0 ? 14 : 14, this));
        txtTab2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(currentPosition == 1 ? 14 : 14, this));
        txtTab3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(currentPosition == 2 ? 14 : 14, this));
        txtTab4.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(currentPosition == 3 ? 14 : 14, this));
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, topLayout, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }


    /**
     * Only errCode 200 is handled. The whole JSON body is parsed into MatchRecommend with Gson.
     * Any other code is just logged and leaves the screen as it was. If MSCount is null, neither
     * the header nor the pages are filled.
     */
    JsonResponseCallback callback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int tag, boolean fromCache) {
            DLOG.e("errCode=" + errCode);
            DLOG.e("errMsg=" + errMsg);
            if (errCode == 200) {
                DLOG.e(jsonObject.toString());
                MatchRecommend matchRecommend = new Gson().fromJson(jsonObject.toString(), MatchRecommend.class);
                if (matchRecommend.getMSCount() != null) {
                    // Appending "" turns each value into a String, so a null shows as the text
                    // "null". A numeric money value also goes to setText(CharSequence) and is not
                    // taken as a resource id.
                    match_title.setText(matchRecommend.getMSCount().getEn_name() + "");
                    match_title_center.setText(matchRecommend.getMSCount().getEn_name() + "");
                    money.setText(matchRecommend.getMSCount().getMoney() + "");
                    ImageLoader.getInstance().loadImage(MatchRecommendActivity.this, matchRecommend.getMSCount().getIntroPic(), recommend_bg);
                    ImageLoader.getInstance().loadImage(MatchRecommendActivity.this, matchRecommend.getMSCount().getPeopImage(), logo);
                    detailFragment = MatchRecommendDetailFragment.newInstance(matchRecommend);
                    schFragment = MatchRecommendSchFragment.newInstance(matchRecommend);
                    normalfragment = MatchNormalFragment.newInstance(matchRecommend.getMSCount().getGame_gid(), matchid, true);
                    teamFragment = MatchRecommendTeamFragment.newInstance(matchRecommend.getMSCount().getId(),matchRecommend.getMSCount().getGame_gid());
                    dataFragment = MatchDataFragment.newInstance(matchRecommend.getMSCount().getId(),matchRecommend.getMSCount().getGame_gid());
                    // Add order fixes page order and must match the tab mapping in onClick:
                    // detail, normal, team, data. Each page's class name serves as its title.
                    fragmentPagerAdapter.addFragment(detailFragment, detailFragment.getClass().getName());
                    fragmentPagerAdapter.addFragment(normalfragment, normalfragment.getClass().getName());
                    fragmentPagerAdapter.addFragment(teamFragment, teamFragment.getClass().getName());
                    fragmentPagerAdapter.addFragment(dataFragment, dataFragment.getClass().getName());
                    fragmentViewPager.setAdapter(fragmentPagerAdapter);
                    // With four pages, a limit of 4 keeps every page created while the user
                    // switches tabs.
                    fragmentViewPager.setOffscreenPageLimit(4);
                    fragmentViewPager.setCurrentItem(0);
                }
            }
            return false;
        }
    };
}
