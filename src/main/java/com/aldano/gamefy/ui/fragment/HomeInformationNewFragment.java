/*
 * Home screen for information: a collapsible app bar with search and publish buttons over a tab
 * strip that pages through child fragments. The tabs come from a navigation request. A follow page
 * is added first, then one InfoRecommendFragment per returned entry, each added to both the
 * fragments list and the pager adapter so their positions match. The ViewPager and
 * SlidingTabLayout keep each other in sync through listeners, and the app bar's offset picks the
 * status bar colour. Event types 12312 and 12313 are registered when the view is built and removed
 * in onDestroy, and they act on the currently shown recommend page.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.entry.NaviEntry;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.PublishActionActivity;
import com.aldano.gamefy.ui.activity.PublishActivity;
import com.aldano.gamefy.ui.activity.SearchVideoActivity;
import com.aldano.gamefy.ui.activity.VideoSelectActivity;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.ui.popup.InputMenuPopup;
import com.aldano.gamefy.ui.view.FilterImageView;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.tablayout.SlidingTabLayout;
import com.aldano.library.widget.tablayout.listener.CustomTabEntity;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeInformationNewFragment extends BaseFragment implements InputMenuPopup.OnItemSelectListener {

    /**
     * Tag passed with the navigation request.
     */
    private static final String TAG = "HomeInformationNewFragment";

    private View rootView;
    private AppBarLayout appBarLayout;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private View searchView;
    private TextView updateCountView;

    private FilterImageView addButton;
    //tab 最大偏移值
    private int tabHeight;
    private EmptyLayout emptyLayout;


        /**
         * Matches the pager's pages index for index, because every page is appended here and to
         * pagerAdapter together. eventListener relies on this to find the current page.
         */
        private List<Fragment> fragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();


    /**
     * Last app bar offset reported by AppBarLayout: 0 when fully expanded, growing more negative
     * as it collapses.
     */
    private int verticalOffset = 0;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Events are ignored until the tabs exist. Each handled event first expands the app bar, then
     * scrolls the current page to top when it is a recommend page. 12313 also refreshes that page.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int type, int arg1, int arg2, Object arg3) {
            if (fragments == null || fragments.size() == 0) {
                return;
            }
            appBarLayout.setExpanded(true, true);
            // Position 0 is the follow page, so an event while it is shown only expands the app
            // bar.
            if (!(fragments.get(viewPager.getCurrentItem()) instanceof InfoRecommendFragment)) {
                return;
            }
            switch (type) {
                case 12312:
                    ((InfoRecommendFragment) fragments.get(viewPager.getCurrentItem())).scrollToTop();
                    break;
                case 12313:
                    ((InfoRecommendFragment) fragments.get(viewPager.getCurrentItem())).scrollToTopAndRefresh();
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view tree is built once per fragment instance, so listeners and event registration
        // also happen once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_information, container, false);


            addButton = (FilterImageView) rootView.findViewById(R.id.img_add);
            updateCountView = (TextView) rootView.findViewById(R.id.txt_update_nums);

            // APPBAR
            appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbarlayout);
            // Each offset change is stored before the status bar colour is recomputed from it.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    verticalOffset = i;
                    updateStatusBarColor();
                }
            });

            // APPBAR INNER VIEW
            searchView = rootView.findViewById(R.id.rl_search);

            tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tabs_common);
            viewPager = (ViewPager) rootView.findViewById(R.id.tabs_viewpager);
            pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());

            // The app bar collapse distance at which the status bar turns white: 42dp, for example
            // 126 px at density 3.
            tabHeight = PhoneUtil.dip2px(getActivity(), 42);

            // Covers the pager with a loading state until the navigation response arrives. The
            // empty-state button shows loading again and repeats the request.
            emptyLayout = new EmptyLayout(getContext(), rootView.findViewById(R.id.tabs_viewpager));
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    loadNavigation();
                }
            });
            loadNavigation();

            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // On a page change the app bar expands and any playing video pauses, so it
                    // does not keep playing on the page left behind.
                    appBarLayout.setExpanded(true, true);
                    GSYVideoManager.onPause();

                    // Pager-to-tab half of the sync; the tab listener below moves the pager in the
                    // other direction.
                    tabLayout.setCurrentTab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    viewPager.setCurrentItem(position);
                }

                @Override
                public void onTabReselect(int position) {
                }
            });

            rootView.findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchVideoActivity.start(getContext(), 2);
                }
            });
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Publishing requires a login; otherwise the login screen opens.
                    if (UserManager.ins().isLogin()) {
                        startActivity(new Intent(getContext(), PublishActivity.class));
                    } else {
                        LoginActivity.start(getActivity());
                    }
                }
            });

            // EVENT
            EventManager.ins().registListener(12312, eventListener);
            // Both event types share one listener, which onDestroy removes for each type.
            EventManager.ins().registListener(12313, eventListener);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the expanded state and a matching status bar colour as soon as the activity exists.
        appBarLayout.setExpanded(true, true);
        updateStatusBarColor();
    }

    public boolean isAtTop() {
        // True once the view exists and the app bar's top has not moved above its parent, i.e. it
        // is not scrolled away.
        return appBarLayout != null && appBarLayout.getTop() >= 0;
    }

    private void loadNavigation() {
        API_Information.ins().getNavic(TAG, new JsonResponseCallback() {

            @Override
            public boolean onJsonResponse(JSONObject response, int responseCode, String msg, int extra, boolean fromCache) {
                // A 200 with a null body counts as an error. Otherwise each object in the "navi"
                // array is parsed with Gson into a NaviEntry, and a missing or empty array gives
                // zero entries.
                if (responseCode == 200) {
                    if (response == null) {
                        emptyLayout.showError();
                    } else {
                        List<NaviEntry> info = new ArrayList<>();
                        JSONArray array = response.optJSONArray("navi");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                NaviEntry entry = new Gson().fromJson(array.optJSONObject(i).toString(), NaviEntry.class);
                                info.add(entry);
                            }
                        }
                        // The follow page is added only while no page exists yet, so it stays at
                        // position 0.
                        if (fragments.isEmpty()) {
                            LiveFollowFragment followFragment = new LiveFollowFragment();
                            fragments.add(followFragment);
                            pagerAdapter.addFragment(followFragment, "关注");
                        }

                        for (int i = 0; i < info.size(); i++) {
                            InfoRecommendFragment recommendFragment =
                                    InfoRecommendFragment.newInstance(info.get(i).getNaviId());
                            fragments.add(recommendFragment);
                            pagerAdapter.addFragment(recommendFragment, info.get(i).getName());
                        }

                        // Tab padding from screen width: at 1080 px and density 3, 16dp = 48 px,
                        // 1080 - 48 * 16 = 312, 312 / 5 = 62, 62 / 2 = 31 px.
                        tabLayout.setPPading((int) (GamefyApp.getScreenWidth() -
                                DensityUtil.dpToPx(getResources(), 16) * 16) / 5 / 2);
                        tabLayout.setViewPager(viewPager);
                        tabLayout.setTextBold(1);
                        pagerAdapter.notifyDataSetChanged();

                        // Opens on position 1, the first page built from the server's entries,
                        // after the follow page.
                        tabLayout.setCurrentTab(1);

                        // Zero navigation entries show the empty state even though the follow page
                        // exists.
                        if (info.size() == 0) {
                            emptyLayout.showEmpty();
                        } else {
                            emptyLayout.showContent();
                        }
                    }
                } else {
                    // For any code other than 200, the empty layout chooses between empty and
                    // error from the code.
                    emptyLayout.showEmptyOrError(responseCode);
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both types so the event manager no longer calls into this fragment's views
        // after destruction.
        EventManager.ins().removeListener(12312, eventListener);
        EventManager.ins().removeListener(12313, eventListener);
    }

    @Override
    public void onItemSelected(int position) {
        // Maps popup items: 1 opens the publish screen, 2 the publish-action screen and 3 video
        // selection. Other positions are ignored.
        if (position == 1) {
            startActivity(new Intent(getContext(), PublishActivity.class));
        } else if (position == 2) {
            Intent intent = new Intent(getContext(), PublishActionActivity.class);
            startActivity(intent);
        } else if (position == 3) {
            VideoSelectActivity.start(getContext(), false);
        }
    }

    private final static int REQUEST_SELECT_VIDEO = 0x11;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to the video-select request code, and only when the result carries data.
        if (requestCode == REQUEST_SELECT_VIDEO && data != null) {
            data.getStringArrayListExtra("select_result");

            Toast.makeText(getActivity(), "onActivityResult", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases every GSY video when the view goes away, while onPageSelected only pauses.
        GSYVideoManager.releaseAllVideos();
    }

    //更新tab位置
    private void updateTabPadding() {
        float ppadding = (GamefyApp.getScreenWidth() - DensityUtil.dpToPx(getResources(), 16) * 13) / 5 / 2;
        tabLayout.setTabPadding(ppadding);
    }

    private void updateStatusBarColor() {
        // White only at an offset of exactly tabHeight, for example -126 when tabHeight is 126.
        // Every other offset, including 0 when expanded, gets the accent colour.
        if (Math.abs(verticalOffset) == tabHeight) {
            // Casts the context, so the host activity must be a BaseActivity or a
            // ClassCastException is thrown.
            GamefyApp.setStatusBarColor2((BaseActivity) getContext(), R.color.white);
        } else {
            GamefyApp.applyAccentStatusBar((BaseActivity) getContext());
        }
    }

    private void setStatusBarDark(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SystemBarHelper.isMIUI6Later()
                    || SystemBarHelper.isFlyme4Later()
                    || Build.VERSION.SDK_INT >= 23) {
                SystemBarHelper.setStatusBarDarkMode(getActivity(), dark);

                if (dark) {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.white), 0);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(),
                            ContextCompat.getColor(getActivity(), R.color.status_bar_blue), 0);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(0);
                }
            }
        }
    }
}
