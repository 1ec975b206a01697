/*
 * Shows live categories as swipeable tabs, with one LiveCategoryFragment per category type.
 * initView sets up the views and an EmptyLayout in its loading state. initData then asks API_Live
 * for the category types, and refreshCallback fills two index-aligned lists, typeIdList and
 * titleList, from the "titles" array. initViewPager turns those lists into pages and tab labels,
 * and the EmptyLayout switches to content, empty or error depending on the reply. Requests carry
 * the TAG as their tag, so onDestroy can cancel whatever is still pending.
 */
package com.aldano.gamefy.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.fragment.LiveCategoryFragment;
import com.aldano.gamefy.ui.adapter.TabPagerAdapter;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播分类界面
 */
public class LiveCategoryActivity extends BaseActivity{

    /**
     * Passed as the request tag in every API call here, and cancelled under the same value in
     * onDestroy.
     */
    private static final String TAG = "LiveCategoryActivity";

    private ImageButton ib_back;
    private SlidingTabLayout tab_layout;
    private ViewPager vp_category;
    private LinearLayout ll_content;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragmentList;
    private List<Integer> typeIdList;
    private List<String> titleList;
    private EmptyLayout emptyLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_category;
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
    }

    @Override
    public void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tab_layout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        vp_category = (ViewPager) findViewById(R.id.vp_category);

        // The EmptyLayout wraps ll_content, so the tabs and pager are replaced by loading, empty
        // or error views until a reply arrives.
        emptyLayout = new EmptyLayout(this,ll_content);
        emptyLayout.setEmptyText(getString(R.string.live_category_tab_empty));
        emptyLayout.showLoading();
        // Retry from the error view repeats the same request as initData and reuses
        // refreshCallback, so a retry rebuilds the pager exactly like the first load.
        emptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                API_Live.ins().getLiveCategoryTypes(TAG,0,refreshCallback);
            }
        });
        ib_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The lists are created only when null, so later calls reuse the same instances, and
        // refreshCallback clears them before refilling.
        if(typeIdList == null){
            typeIdList = new ArrayList<>();
        }
        if(titleList == null){
            titleList = new ArrayList<>();
        }
        // The second argument is 0 here, while the game category picker passes 1 to the same call.
        API_Live.ins().getLiveCategoryTypes(TAG,0,refreshCallback);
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
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any category request still pending under this screen's TAG once the activity is
        // gone.
        HttpUtils.ins().cancelTag(TAG);
    }

    /**
     * Builds the fragments from scratch on every successful load. Position i holds the fragment
     * for typeIdList[i] and uses titleList[i] as its tab label, so the two lists must stay the
     * same length and order.
     */
    private void initViewPager() {
        fragmentList = new ArrayList<>();
        for(int i=0;i<typeIdList.size();i++){
            fragmentList.add(LiveCategoryFragment.newInstance(typeIdList.get(i)));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),fragmentList,titleList.toArray(new String[0]));
        vp_category.setAdapter(pagerAdapter);
        tab_layout.setViewPager(vp_category);
        // Always returns to the first tab after a rebuild, even if the user was on another tab
        // before a retry.
        vp_category.setCurrentItem(0);
    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int code, String message, int cacheTime, boolean isCache) {
            // Success needs both HTTP-style code 200 and a parsed body; anything else goes to the
            // toast and error branch.
            if (code == 200 && response != null) {
                // Clearing first keeps a repeated reply from appending duplicate tabs.
                if(titleList != null)titleList.clear();
                if(typeIdList != null)typeIdList.clear();
                JSONArray titles = response.optJSONArray("titles");
                if (titles != null && titles.length() > 0) {
                    for (int i = 0; i < titles.length(); i++) {
                        JSONObject jo = titles.optJSONObject(i);
                        // A missing "id" becomes 0. For example, titles
                        // [{id:3,name:"A"},{id:7,name:"B"}] yields typeIdList [3,7], titleList
                        // ["A","B"] and two tabs.
                        int id = jo.optInt("id", 0);
                        String name = jo.optString("name");
                        typeIdList.add(id);
                        titleList.add(name);
                    }
                    initViewPager();
                }
                // An empty or missing "titles" array skips initViewPager and leaves titleList
                // empty, so this shows the empty text set in initView.
                if(titleList.size() > 0){
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }
            } else {
                ToastUtils.showToast(message);
                // The error view's retry button is the one wired in initView.
                emptyLayout.showEmptyOrError(code);
            }
            return false;
        }
    };

}
