/*
 * Tabbed browser of review categories. The category list is fetched from API_TV, and each entry
 * becomes a Programme, a tab title and a ReviewCategoryFragment. A TabPagerAdapter binds the
 * fragments to the ViewPager and the SlidingTabLayout. The current page's fragment is tracked for
 * back handling and receives configuration changes. Position i in programmeList, titleList and
 * fragmentList always refers to the same category.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_TV;
import com.aldano.gamefy.server.entry.Programme;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.TabPagerAdapter;
import com.aldano.gamefy.ui.fragment.ReviewCategoryFragment;
import com.aldano.library.base.BackHandlerInterface;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewCategoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, BackHandlerInterface {
    private static final String TAG = "ReviewCategoryActivity";

    public static void start(Context context) {
        Intent intent = new Intent(context, ReviewCategoryActivity.class);
        context.startActivity(intent);
    }

    private ImageButton ib_back;
    private TextView tv_title;
    private SlidingTabLayout tab_layout;
    private ViewPager vp_category;
    private List<Fragment> fragmentList;
    private List<Programme> programmeList;
    private List<String> titleList;
    private BaseFragment selectedFragment;
    private TabPagerAdapter pagerAdapter;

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
        tv_title = (TextView) findViewById(R.id.tv_title);
        tab_layout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        vp_category = (ViewPager) findViewById(R.id.vp_category);
        ib_back.setOnClickListener(this);
        vp_category.addOnPageChangeListener(this);
    }

    @Override
    public void initData() {
        tv_title.setText(getString(R.string.tv_review_title));
        // The lists are created once and kept, because programCallback clears and refills them on
        // each reply.
        if (titleList == null) {
            titleList = new ArrayList<>();
        }
        if (programmeList == null) {
            programmeList = new ArrayList<>();
        }
        // The request is tagged with TAG so that onDestroy cancels it if the screen closes before
        // the reply arrives.
        API_TV.ins().getTVProgramme(TAG, programCallback);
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
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onBackPressed() {
        // The selected fragment handles back first. The activity goes back only when no fragment
        // is selected or the fragment returns false.
        if ((selectedFragment == null || !selectedFragment.onBackPressed())) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // pagerAdapter is null until the list arrives, and then nothing is forwarded. After that,
        // the current page's item is cast to ReviewCategoryFragment, which holds because
        // initViewPager fills the adapter with that type only.
        ReviewCategoryFragment fragment = pagerAdapter == null ? null : (ReviewCategoryFragment)
                pagerAdapter.getItem(vp_category.getCurrentItem());
        if (fragment != null) {
            fragment.handleConfigChange(newConfig);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // fragmentList is assigned in initViewPager, before the adapter that produces page
        // selections exists.
        setSelectedFragment((BaseFragment) fragmentList.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    JsonResponseCallback programCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject obj, int status, String msg, int pageInfo, boolean isLocal) {
            // The lists are cleared before parsing, so a repeated reply replaces the old entries
            // instead of adding to them. When "list" is missing or empty, the lists end up empty
            // but the pager is not rebuilt. Each item is parsed with Gson into a Programme, and
            // its name is added at the same index.
            if (status == 200 && obj != null) {
                if (programmeList != null) {
                    programmeList.clear();
                }
                if (titleList != null) {
                    titleList.clear();
                }
                JSONArray arr = obj.optJSONArray("list");
                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonObj = arr.optJSONObject(i);
                        Programme category = new Gson().fromJson(jsonObj.toString(), Programme.class);
                        titleList.add(category.getName());
                        programmeList.add(category);
                    }
                    initViewPager();
                }
            }
            return false;
        }
    };

    /**
     * Builds a new fragment list, passing false to newInstance for each category, and gives the
     * adapter the titles as an array of the same length. The first fragment is selected directly
     * so back handling has a target on the first page. An empty list leaves the selection unset.
     */
    private void initViewPager() {
        fragmentList = new ArrayList<>();
        for (int i = 0; i < programmeList.size(); i++) {
            Programme category = programmeList.get(i);
            fragmentList.add(ReviewCategoryFragment.newInstance(category, false));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList,
                titleList.toArray(new String[0]));
        vp_category.setAdapter(pagerAdapter);
        tab_layout.setViewPager(vp_category);
        vp_category.setCurrentItem(0);
        if (fragmentList.size() > 0) {
            setSelectedFragment((BaseFragment) fragmentList.get(0));
        }
    }

    /**
     * Builds the pager from a fixed array of eight names instead of the server reply. Each
     * Programme gets its array index as id, and the same array supplies the tab titles. Unlike
     * initViewPager, it does not set a selected fragment.
     */
    private void testData() {
        String[] categorys = new String[]{"休闲街区", "游戏大厅", "每日游报", "风云赛场", "电竞少女",
                "大神职点", "新游尝鲜坊", "玩物尚志"};
        fragmentList = new ArrayList<>();
        for (int i = 0; i < categorys.length; i++) {
            Programme category = new Programme();
            category.setId(i);
            category.setName(categorys[i]);
            fragmentList.add(ReviewCategoryFragment.newInstance(category, false));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, categorys);
        vp_category.setAdapter(pagerAdapter);
        tab_layout.setViewPager(vp_category);
        vp_category.setCurrentItem(0);
    }
}
