/*
 * Builds the match home screen: a collapsing app bar over a sliding tab strip bound to a ViewPager
 * whose pages are MatchInfoFragment2 instances. The view is inflated once and immediately requests
 * the game list. gameListCallback turns the reply into one fixed first tab plus one tab per listed
 * game, then switches the EmptyLayout between loading, content, empty and error. The fragments
 * list is kept in step with the pager adapter so the back handler can find the visible page by
 * index. Tab and page selection drive each other, and changing page expands the app bar and pauses
 * video playback.
 */
package com.aldano.gamefy.ui.match;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_GMatch;
import com.aldano.gamefy.server.entry.MatchHomeTab;
import com.aldano.gamefy.ui.activity.HistoryActivity;
import com.aldano.gamefy.ui.activity.PublishActionActivity;
import com.aldano.gamefy.ui.activity.PublishActivity;
import com.aldano.gamefy.ui.activity.SearchVideoActivity;
import com.aldano.gamefy.ui.activity.UserCenterActivity;
import com.aldano.gamefy.ui.activity.VideoSelectActivity;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.ui.popup.InputMenuPopup;
import com.aldano.gamefy.ui.view.FilterImageView;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.library.base.BackHandlerInterface;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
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

import org.json.JSONObject;

/**
 * The host must be an activity implementing BackHandlerInterface, checked in onAttach. Item codes
 * from InputMenuPopup arrive through onItemSelected.
 */
public class MatchFragment extends BaseFragment implements View.OnClickListener, InputMenuPopup.OnItemSelectListener {

    /**
     * Passed as the request tag on every game-list call.
     */
    String tag = "MatchFragment";
    private FragmentTabAdapter pagerAdapter;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ImageView userImage;
    private FilterImageView historyButton;
    private RelativeLayout img_search;//搜索图标
    /**
     * Holds the pages in the order they were added to pagerAdapter, so an index from
     * viewPager.getCurrentItem() picks the matching page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private EmptyLayout emptyLayout;
    private AppBarLayout appBarLayout;
    private int tabPosition;
    private View rootView;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private int tabWidth = 0;
    private BackHandlerInterface backHandler;

    /**
     * Latest vertical offset reported by the app bar listener.
     */
    private int appBarOffset = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null check keeps the first inflated tree, so listeners and the game-list request are
        // set up only once per fragment instance even when the view is asked for again.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_match, null);
            userImage = (ImageView) rootView.findViewById(R.id.img_user);//用户头像
            historyButton = (FilterImageView) rootView.findViewById(R.id.ib_history);//历史
            appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbarlayout);
            // Each time the app bar moves, the new offset is stored and updateTabState runs.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    appBarOffset = i;
                    updateTabState();
                }
            });

            userImage.setOnClickListener(this);
            historyButton.setOnClickListener(this);

            tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tabs_common);
            viewPager = (ViewPager) rootView.findViewById(R.id.tabs_viewpager);
            pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
            // 42 dp converted to pixels for the current screen.
            tabWidth = PhoneUtil.dip2px(getActivity(), 42);
            img_search = (RelativeLayout) rootView.findViewById(R.id.img_search);
            img_search.setOnClickListener(this);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Switching page reopens a collapsed app bar, pauses any playing video, keeps
                    // the tab strip on the same index and sends event 32769 with zero arguments.
                    appBarLayout.setExpanded(true, true);
                    GSYVideoManager.onPause();
                    tabLayout.setCurrentTab(position);
                    EventManager.ins().sendEvent(32769, 0, 0, null);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Tab taps move the pager, and the pager listener then sets the tab again, so
                    // both paths end on the same index.
                    viewPager.setCurrentItem(position);
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
            // EmptyLayout wraps the pager and starts in the loading state until gameListCallback
            // picks content, empty or error.
            emptyLayout = new EmptyLayout(getActivity(), viewPager);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            // The retry button shows loading again and repeats the same request with the same
            // callback.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    API_GMatch.ins().getGameList(tag, gameListCallback);
                }
            });
            //请求游戏cat列表
            API_GMatch.ins().getGameList(tag, gameListCallback);

        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Expands the app bar with animation whenever the host activity is created, then refreshes
        // tab state.
        appBarLayout.setExpanded(true, true);
        updateTabState();
    }

    private void updateTabState() {
    }

    private void setStatusBarMode(boolean isDark) {
        // Below API 19 nothing changes. Above it, colours change only on MIUI 6 or later, Flyme 4
        // or later, or API 23+. A dark bar is tinted white and a light one status_bar_blue.
        if (Build.VERSION.SDK_INT >= 19) {
            if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                SystemBarHelper.setStatusBarDarkMode(getActivity(), isDark);
                if (isDark) {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.white), 0);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_blue), 0);
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    View decor = getActivity().getWindow().getDecorView();
                    // On API 23+ the light-status-bar flag is set for dark mode. Passing 0 clears
                    // every system UI flag on the decor view, not just that one.
                    int ui = isDark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
                    decor.setSystemUiVisibility(ui);
                }
            }
        }

    }


    JsonResponseCallback gameListCallback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String msg, int extra, boolean fromCache) {
            DLOG.e("errCode=" + errno);
            DLOG.e("errMsg=" + msg);
            // Only errno 200 with a body counts as success, and any other code goes to
            // showEmptyOrError.
            if (errno == 200 && null != response) {
                DLOG.e(response.toString());
                // The fixed first tab with ids 0 and 0 is added only while the adapter is still
                // empty, so a repeated success does not add a second copy.
                if (pagerAdapter != null && pagerAdapter.getCount() == 0) {
                    MatchInfoFragment2 matchInfoFragment = MatchInfoFragment2.newInstance(0, 0);
                    fragments.add(matchInfoFragment);
                    pagerAdapter.addFragment(matchInfoFragment, "推荐");

                }

                MatchHomeTab tabs = new Gson().fromJson(response.toString(), MatchHomeTab.class);
                // The null check runs on every pass, so a reply with no g_list adds no game tabs.
                // Each entry yields a page built from its gid and c_gid, titled with its name.
                for (int i = 0; tabs.getG_list() != null && i < tabs.getG_list().size(); i++) {
                    MatchInfoFragment2 matchInfoFragment = MatchInfoFragment2.newInstance(tabs.getG_list().get(i).getGid(), tabs.getG_list().get(i).getC_gid());
                    fragments.add(matchInfoFragment);
                    pagerAdapter.addFragment(matchInfoFragment, tabs.getG_list().get(i).getName());
                }


                viewPager.setAdapter(pagerAdapter);
                // Tab padding is (screen width − 16 × dp2px(16)) / 5 / 2 in integer steps. With a
                // 1080 px screen and dp2px(16) = 48: 1080 − 768 = 312, 312 / 5 = 62, 62 / 2 = 31
                // px.
                tabLayout.setPPading((int) (GamefyApp.getScreenWidth() - DensityUtil.dp2px(getResources(), 16) * 16) / 5 / 2);
                tabLayout.setViewPager(viewPager);
                pagerAdapter.notifyDataSetChanged();
                tabLayout.setCurrentTab(0);
                // Content is shown only when at least one game tab came back. An empty or missing
                // list shows the empty state even though the first tab was added.
                if (null != tabs.getG_list() && 0 != tabs.getG_list().size()) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }
            } else {
                emptyLayout.showEmptyOrError(errno);
            }
            return false;
        }
    };
    @Override
    public void onPause() {
        super.onPause();
        // Video pauses with the fragment unless the danmu_houtai preference is true, and it
        // defaults to false.
        if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false)) {
            GSYVideoManager.onPause();
        }
    }

    /**
     * 处理回退事件
     */
    @Override
    public boolean onBackPressed() {
        // Before the view exists there is no page to ask, so the back press is not handled here.
        if (viewPager == null) {
            return false;
        }

        if (fragments != null && fragments.size() > 0) {
            // Every entry is a MatchInfoFragment2, and the list index matches the pager index
            // because both are filled together in gameListCallback.
            MatchInfoFragment2 matchInfoFragment = (MatchInfoFragment2) fragments.get(viewPager.getCurrentItem());

            if (matchInfoFragment == null) {
                return false;
            }

            // When the page's helper returns false from its own onBackPressed, this fragment
            // consumes the press.
            if (matchInfoFragment.getMatchHelper() != null && !matchInfoFragment.getMatchHelper().onBackPressed()) {
                return true;
            }

            // If video was in window full screen, leaving it also restores the page's layout
            // through backFromFullscreen and consumes the press.
            if (GSYVideoManager.backFromWindowFull(getActivity())) {
                matchInfoFragment.backFromFullscreen();
                return true;
            }
        }
        return super.onBackPressed();
    }

    /**
     * 当前fragment绑定时
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any failure of the cast is rethrown as ClassCastException with a message naming the
        // required interface.
        try {
            backHandler = (BackHandlerInterface) getActivity();
        } catch (Exception e) {
            throw new ClassCastException(
                    "Hosting activity must implement BackHandlerInterface");
        }

    }

    /**
     * 在onStart中注册这个Fragment为焦点Fragment
     */
    @Override
    public void onStart() {
        super.onStart();
        // 将选中的Fragment（就是自己）传回给宿主Activity
        backHandler.setSelectedFragment(this);
    }

    @Override
    public void onClick(View v) {
        // Unknown view ids do nothing. Search pauses video before opening the search screen with
        // the argument 2.
        switch (v.getId()) {
            case R.id.img_user:
                UserCenterActivity.startActivity(getActivity());
                break;
            case R.id.img_search:
                GSYVideoManager.onPause();
                SearchVideoActivity.start(getContext(), 2);
                break;
            case R.id.ib_history:
                HistoryActivity.startActivity(getActivity());
                break;
        }
    }

    @Override
    public void onItemSelected(int selectedCode) {
        // Codes 1 to 3 open the matching publish or video-select screen, and any other code is
        // ignored.
        switch (selectedCode) {
            case 1:
                startActivity(new Intent(getContext(), PublishActivity.class));
                break;
            case 2:
                startActivity(new Intent(getContext(), PublishActionActivity.class));
                break;
            case 3:
                VideoSelectActivity.start(getContext(), false);
                break;
        }
    }
}
