/*
 * Shows live rankings as one tab per ranking type sent by the server. initData prepares the type
 * and title lists and requests the ranking summary for the current user id; refreshCallback fills
 * typeIdList and titleList together, one entry per rank object, and initViewPager then creates one
 * RankListFragment per type id and binds the tabs to the pager with titles in the same order. The
 * empty layout over ll_content shows loading until a response arrives and offers a retry that
 * repeats the same request.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.LiveRank;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.fragment.RankListFragment;
import com.aldano.gamefy.ui.adapter.TabPagerAdapter;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRankActivity extends BaseActivity {

    private static final String TAG = "LiveRankActivity";

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveRankActivity.class);
        context.startActivity(intent);
    }

    private ImageButton ib_back;
    private SlidingTabLayout tab_layout;
    private ViewPager vp_rank;

    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragmentList;
    private List<Integer> typeIdList;
    private List<String> titleList;
    private EmptyLayout emptyLayout;
    private LinearLayout ll_content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_rank;
    }

    @Override
    protected void setStatusBar() {
        // From KitKat on, systems that match isMIUI6Later, isFlyme4Later or Android M and newer
        // get dark status-bar mode with a white tint; other KitKat-and-newer systems get the
        // status_bar_dark colour; older releases get no change here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SystemBarHelper.setStatusBarDarkMode(this, true);
                SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.white), 0);
            } else {
                int color = ContextCompat.getColor(this, R.color.status_bar_dark);
                SystemBarHelper.tintStatusBar(this, color, 0);
            }
        }
    }

    @Override
    public void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tab_layout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        vp_rank = (ViewPager) findViewById(R.id.vp_rank);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        ib_back.setOnClickListener(this);

        emptyLayout = new EmptyLayout(this, ll_content);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                API_Live.ins().getLiveSumRank(TAG, UserManager.ins().getUid(), refreshCallback);
            }
        });
    }

    @Override
    public void initData() {
        // Created before the first request because refreshCallback appends to both lists.
        if (typeIdList == null) {
            typeIdList = new ArrayList<>();
        }
        if (titleList == null) {
            titleList = new ArrayList<>();
        }
        API_Live.ins().getLiveSumRank(TAG, UserManager.ins().getUid(), refreshCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int statusCode, String errMsg, int method, boolean isLocal) {
            if (result != null && statusCode == 200) {
                if (titleList != null)
                    titleList.clear();
                if (typeIdList != null)
                    typeIdList.clear();

                JSONArray ranks = result.optJSONArray("ranks");
                // Both lists grow at the same index for each rank, so title i labels the tab of
                // type i.
                if (ranks != null && ranks.length() > 0) {
                    for (int i = 0; i < ranks.length(); i++) {
                        LiveRank liveRank = new LiveRank(ranks.optJSONObject(i));
                        typeIdList.add(liveRank.getType());
                        titleList.add(liveRank.getTitle());
                    }
                    // The pager is rebuilt only when at least one rank arrived; an empty reply
                    // leaves it untouched and shows the empty state.
                    initViewPager();
                }

                if (titleList.size() > 0)
                    emptyLayout.showContent();
                else
                    emptyLayout.showEmpty();
            } else if (!isLocal) {
                emptyLayout.showEmptyOrError(statusCode);
                ToastUtils.showToast(errMsg);
            }
            return false;
        }
    };

    private void initViewPager() {
        // Each call builds a fresh fragment list and adapter, so a later successful response
        // replaces all tabs.
        fragmentList = new ArrayList<>();
        for (int i = 0; i < typeIdList.size(); i++) {
            fragmentList.add(RankListFragment.newInstance(typeIdList.get(i)));
        }
        // Titles are turned into an array in list order, which matches fragmentList index for
        // index.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, titleList.toArray(new String[]{}));
        vp_rank.setAdapter(pagerAdapter);
        tab_layout.setViewPager(vp_rank);
        // Selects the first tab after the tabs are bound.
        vp_rank.setCurrentItem(0);
    }

}
