/*
 * Builds the game center screen: a banner carousel, a horizontal strip of tag chips, a
 * search-topic entry, and three ranking tabs in a ViewPager with a hand-made tab header, all
 * inside a pull-to-refresh container. The header data comes from three requests: banner list, tag
 * list and search topic. They are sent once from initViews, again from every pull-to-refresh, and
 * again when one of the four event codes registered in initViews arrives. Those listeners are
 * removed in onDestroy. The currentTab field is shared by the tab clicks and the pager's page
 * listener, and updateTabStyle redraws the header from it. Pull-to-refresh is enabled only while
 * the app bar is fully expanded.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.api.API_Home;
import com.aldano.gamefy.server.entry.Banner;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.ui.fragment.DownloadOrderFragment;
import com.aldano.gamefy.ui.fragment.ExpectGameFragment;
import com.aldano.gamefy.ui.fragment.GoodGameFragment;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.ui.popup.InputMenuPopup;
import com.aldano.gamefy.ui.view.GameCenterHeadView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.widget.EmptyLayout;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.aldano.library.widget.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏中心
 */
public class GameCenterFragment extends BaseFragment implements View.OnClickListener, PtrHandler {
    /**
     * Passed as the first argument of every API request made by this fragment.
     */
    private static final String TAG = "GameCenterActivity";
    /**
     * Cached view tree: onCreateView inflates only while this is null, so initViews, the listener
     * registration and the first requests run once per fragment instance, even if the view is
     * requested again.
     */
    private View rootView;

    //头部布局
    private RelativeLayout rlSearchGame;//搜索游戏布局
    private RelativeLayout rlMineGame;//我的游戏布局
    private AppBarLayout appBarLayout;
    private TextView txtSearchName;//搜索游戏名字
    private TextView txtSearchCount;//搜索游戏条数
    private PtrClassicFrameLayout refreshLayout;
    private CoordinatorLayout topLayout;
    private EmptyLayout emptyLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter tabAdapter;
    private ImageView imgScrollMore;
    private ImageView imgScrollPre;
    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;
    private TextView txtTab1;
    private TextView txtTab2;
    private TextView txtTab3;
    private View vTab1;
    private View vTab2;
    private View vTab3;

    private RelativeLayout tabsLayout;
    private ImageView backButton;
    private ImageView rlSearch;
    private GameCenterHeadView bannerHeadView;

    private LinearLayout llTags;
    private HorizontalScrollView tagsScrollView;
    /**
     * Indexed by ViewPager position: 0 is the download ranking, 1 the expected ranking, 2 the
     * well-rated ranking. onRefreshBegin casts each slot by its index, so the slots and their
     * classes must stay matched.
     */
    private Fragment[] fragments = new Fragment[3];
    private String[] tabTitles = new String[]{"下载榜", "期待榜", "好评榜"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    /**
     * Replaced with a new list on each non-empty banner response. onPause and onResume check its
     * size so the carousel is only paused or started once it holds data.
     */
    private List<Banner> banners = new ArrayList<>();
    /**
     * Cleared and refilled by tagCallback, which then builds one chip per entry.
     */
    private List<Game.Tag> tags = new ArrayList<>();

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Judged on topLayout rather than the content view passed in, so a pull starts only when
        // the coordinator layout as a whole can no longer scroll up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, topLayout, header);
    }

    /**
     * Handles only the four codes registered in initViews. The first pair reloads banners, tags
     * and the search topic. The second pair reloads only the search topic. Any other code is
     * ignored.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            if (what == 36896 || what == 32774) {
                // 刷新banner、标签和搜索专题
                API_Home.ins().getBannerList(TAG, UserManager.ins().getUid(), bannerCallback);
                API_Home.ins().getTagList(TAG, UserManager.ins().getUid(), 0, 100, tagCallback);
                API_Game.ins().getSearchTopic(TAG, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int ret, String errMsg, int totalCount, boolean isCacheData) {
                        // Only status 200 with a list object fills the two texts. Any other reply
                        // blanks them so an old topic is not left showing.
                        if (ret == 200 && null != jsonObject && null != jsonObject.optJSONObject("list")) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("list");
                            int snum = jsonObject1.optInt("num", 0);
                            String topname = jsonObject1.optString("name");
                            txtSearchName.setText(topname);
                            txtSearchCount.setText(snum + "款");
                        } else {
                            txtSearchName.setText("");
                            txtSearchCount.setText("");
                        }
                        return false;
                    }
                });
            } else if (what == 12323 || what == 36883) {
                // 只刷新搜索专题
                API_Game.ins().getSearchTopic(TAG, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int ret, String errMsg, int totalCount, boolean isCacheData) {
                        if (ret == 200 && null != jsonObject && null != jsonObject.optJSONObject("list")) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("list");
                            int snum = jsonObject1.optInt("num", 0);
                            String topname = jsonObject1.optString("name");
                            txtSearchName.setText(topname);
                            txtSearchCount.setText(snum + "款");
                        } else {
                            txtSearchName.setText("");
                            txtSearchCount.setText("");
                        }
                        return false;
                    }
                });
            }
        }
    };

    /**
     * Mirrors the ViewPager page. Tab clicks set it before moving the pager, and swipes set it in
     * onPageSelected, so updateTabStyle always reads the page shown.
     */
    private int currentTab = 0;

    /**
     * Given to the visible tab's fragment so it can end the pull-to-refresh animation by calling
     * onComplete once its own reload finishes.
     */
    public interface RefreshCallback {
        void onComplete();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The frame argument is never read, which lets the error button call this method with
        // null. With no network the error view is shown and nothing is requested.
        boolean isNetConnect = NetUtils.isConnection(getContext());
        if (!isNetConnect) {
            emptyLayout.showError();
            return;
        }
        // Only the visible page reloads. Pages 0 and 1 take the callback through attachListener,
        // while page 2 takes it through refreshList.
        if (viewPager.getCurrentItem() == 0) {
            ((DownloadOrderFragment) fragments[0]).attachListener(new RefreshCallback() {
                @Override
                public void onComplete() {
                    refreshLayout.refreshComplete();
                }
            });
        } else if (viewPager.getCurrentItem() == 1) {
            ((ExpectGameFragment) fragments[1]).attachListener(new RefreshCallback() {
                @Override
                public void onComplete() {
                    refreshLayout.refreshComplete();
                }
            });
        } else if (viewPager.getCurrentItem() == 2) {
            ((GoodGameFragment) fragments[2]).refreshList(new RefreshCallback() {
                @Override
                public void onComplete() {
                    refreshLayout.refreshComplete();
                }
            });
        }

        // The header requests are sent no matter which tab is visible, so every pull also
        // refreshes the banners, the tag strip and the search topic.
        API_Home.ins().getBannerList(TAG, UserManager.ins().getUid(), bannerCallback);
        API_Home.ins().getTagList(TAG, UserManager.ins().getUid(), 0, 100, tagCallback);
        API_Game.ins().getSearchTopic(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int ret, String errMsg, int totalCount, boolean isCacheData) {
                if (ret == 200 && null != jsonObject && null != jsonObject.optJSONObject("list")) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("list");
                    int snum = jsonObject1.optInt("num", 0);
                    String topname = jsonObject1.optString("name");
                    txtSearchName.setText(topname);
                    // Appends the count unit, for example num 12 gives "12款". A list object
                    // without num gives "0款".
                    txtSearchCount.setText(snum + "款");
                } else {
                    txtSearchName.setText("");
                    txtSearchCount.setText("");
                }
                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate and wire the views only on the first call. Later calls return the same tree with
        // its state kept.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.activity_game_center, container, false);
            initViews();
            // Created after initViews because it wraps refreshLayout, which initViews looks up.
            // Error, loading and content states are switched on this wrapper.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry: if the network is back, a full refresh starts and content is shown at
                    // once, without waiting for the responses. Otherwise the error view comes
                    // back.
                    emptyLayout.showLoading();
                    if (NetUtils.isConnection(getContext())) {
                        onRefreshBegin(null);
                        emptyLayout.showContent();
                    } else {
                        emptyLayout.showError();
                    }
                }
            });

            // The first state is chosen by connectivity only at inflation. After that it changes
            // only through refresh or retry.
            boolean isNetConnect = NetUtils.isConnection(getContext());
            if (isNetConnect) {
                emptyLayout.showContent();
            } else {
                emptyLayout.showError();
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets this app-wide static flag each time the host activity is created.
        GamefyApp.screenOn = false;
        // false selects the blue status bar with light icons.
        applyStatusBar(false);
    }

    /**
     * 改变状态栏的颜色和图标
     */
    private void applyStatusBar(boolean bool) {
        // Acts only on KitKat and later, and only on MIUI 6+, Flyme 4+ or Android M+, where the
        // helper can switch icon darkness. true gives a white bar with dark icons, false gives a
        // blue bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SystemBarHelper.setStatusBarDarkMode(getActivity(), bool);
                if (bool) {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.white), 0.f);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_blue), 0.f);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M and later this replaces all system UI visibility flags. 0 clears them
                    // all, including the light status bar flag, and does not merely unset that one
                    // bit.
                    int flag = 0;
                    if (bool) {
                        flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(flag);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped for every id handled below.
        if (!ClickUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;
                case R.id.rl_search:
                    SearchVideoActivity.start(getContext(), 1);
                    break;

                case R.id.rl_search_game:
                    startActivity(new Intent(getContext(), FindGameActivity.class));
                    break;
                case R.id.rl_mine_game:
                    // My games needs a logged-in user. Otherwise the login screen opens instead.
                    if (!UserManager.ins().isLogin()) {
                        LoginActivity.start(getContext());
                    } else {
                        startActivity(new Intent(getContext(), MineGameActivity.class));
                    }
                    break;
                case R.id.rl_tab_1:
                    // Moves the pager only when the tab changes. The page listener then calls
                    // updateTabStyle, so the header is not restyled here.
                    if (currentTab != 0) {
                        currentTab = 0;
                        viewPager.setCurrentItem(currentTab);
                    }
                    break;
                case R.id.rl_tab_2:
                    if (currentTab != 1) {
                        currentTab = 1;
                        viewPager.setCurrentItem(currentTab);
                    }
                    break;
                case R.id.rl_tab_3:
                    if (currentTab != 2) {
                        currentTab = 2;
                        viewPager.setCurrentItem(currentTab);
                    }
                    break;
            }
        }
    }

    private void initViews() {
        // Looked up first because setPtrHandler(this) and checkCanDoRefresh both depend on
        // topLayout and refreshLayout.
        topLayout = (CoordinatorLayout) rootView.findViewById(R.id.toplayout);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);

        txtSearchName = (TextView) rootView.findViewById(R.id.txt_des_1);
        txtSearchCount = (TextView) rootView.findViewById(R.id.txt_des_2);
        rlSearchGame = (RelativeLayout) rootView.findViewById(R.id.rl_search_game);
        rlMineGame = (RelativeLayout) rootView.findViewById(R.id.rl_mine_game);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbarlayout);
        imgScrollMore = (ImageView) rootView.findViewById(R.id.img_scroll_more);
        imgScrollPre = (ImageView) rootView.findViewById(R.id.img_scroll_pre);

        tagsScrollView = (HorizontalScrollView) rootView.findViewById(R.id.hs_tags);
        llTags = (LinearLayout) rootView.findViewById(R.id.ll_tags);
        backButton = (ImageView) rootView.findViewById(R.id.back);
        rlSearch = (ImageView) rootView.findViewById(R.id.rl_search);
        backButton.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        bannerHeadView = (GameCenterHeadView) rootView.findViewById(R.id.bannerTop);
        bannerHeadView.setIndicatorStyle();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerHeadView.getLayoutParams();
        // Sets the banner height to 37% of the screen width. For example a 1080 px wide screen
        // gives (int) 399.6 = 399 px. The existing params object is edited in place.
        layoutParams.height = (int) (GamefyApp.getScreenWidth() * 0.37);

        tabsLayout = (RelativeLayout) rootView.findViewById(R.id.tabs_layout);
        rlTab1 = (RelativeLayout) rootView.findViewById(R.id.rl_tab_1);
        rlTab2 = (RelativeLayout) rootView.findViewById(R.id.rl_tab_2);
        rlTab3 = (RelativeLayout) rootView.findViewById(R.id.rl_tab_3);
        txtTab1 = (TextView) rootView.findViewById(R.id.txt_tab_1);
        txtTab2 = (TextView) rootView.findViewById(R.id.txt_tab_2);
        txtTab3 = (TextView) rootView.findViewById(R.id.txt_tab_3);
        vTab1 = rootView.findViewById(R.id.v_tab_1);
        vTab2 = rootView.findViewById(R.id.v_tab_2);
        vTab3 = rootView.findViewById(R.id.v_tab_3);
        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);
        rlTab3.setOnClickListener(this);

        // Set before the pager exists so the header starts with the first tab marked, matching the
        // pager's initial page 0.
        currentTab = 0;
        updateTabStyle();


        //三个fragment
        viewPager = (ViewPager) rootView.findViewById(R.id.tabs_viewpager);
        // Uses the child fragment manager so the three tab fragments are owned by this fragment
        // and not by the host activity.
        tabAdapter = new FragmentTabAdapter(getChildFragmentManager());
        //下载榜单带刷新
        fragments[0] = new DownloadOrderFragment();
        // The creation order here does not matter. The loop below adds fragments in array order,
        // so the array index alone sets each page's position.
        fragments[2] = new GoodGameFragment();
        fragments[1] = new ExpectGameFragment();

        for (Fragment fragment : fragments) {
            // Each fragment's class name is used as its entry name, and the three classes are
            // distinct.
            tabAdapter.addFragment(fragment, fragment.getClass().getName());
        }

        viewPager.setAdapter(tabAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentTab in step with swipes and with setCurrentItem calls from the tab
                // clicks.
                currentTab = position;
                updateTabStyle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rootView.findViewById(R.id.img_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users get the popup menu, where positions 1, 2 and 3 open the publish,
                // publish-action and video-select screens, and any other position does nothing.
                // Logged-out users go to login instead.
                if (UserManager.ins().isLogin()) {
                    InputMenuPopup inputMenuPopup = new InputMenuPopup(getContext());
                    inputMenuPopup.setOnItemSelectListener(new InputMenuPopup.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            if (position == 1) {
                                startActivity(new Intent(getContext(), PublishActivity.class));
                            } else if (position == 2) {
                                startActivity(new Intent(getContext(), PublishActionActivity.class));
                            } else if (position == 3) {
                                VideoSelectActivity.start(getContext(), false);
                            }
                        }
                    });
                    inputMenuPopup.showAtCorner(rootView);
                } else {
                    LoginActivity.start(getActivity());
                }
            }
        });

        rootView.findViewById(R.id.img_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCenterActivity.startActivity(getActivity());
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means the app bar is fully expanded. Refresh is disabled at any
                // other offset so a downward drag collapses or expands the bar instead of starting
                // a refresh.
                if (i == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });

        rlSearchGame.setOnClickListener(this);
        rlMineGame.setOnClickListener(this);
        // Initial header loads. Their callbacks fill the views found above, so they must run after
        // those lookups.
        API_Home.ins().getBannerList(TAG, UserManager.ins().getUid(), bannerCallback);

        API_Home.ins().getTagList(TAG, UserManager.ins().getUid(), 0, 100, tagCallback);

        //搜索游戏
        API_Game.ins().getSearchTopic(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int ret, String errMsg, int totalCount, boolean isCacheData) {
                if (ret == 200 && null != jsonObject && null != jsonObject.optJSONObject("list")) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("list");
                    int snum = jsonObject1.optInt("num", 0);
                    String topname = jsonObject1.optString("name");
                    txtSearchName.setText(topname);
                    txtSearchCount.setText(snum + "款");
                } else {
                    txtSearchName.setText("");
                    txtSearchCount.setText("");
                }
                return false;
            }
        });
        // The same four codes are removed in onDestroy. Any code added here must also be added
        // there and handled in eventListener.
        EventManager.ins().registListener(12323, eventListener);
        EventManager.ins().registListener(36883, eventListener);
        EventManager.ins().registListener(32774, eventListener);
        EventManager.ins().registListener(36896, eventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed in onDestroy, not onDestroyView, matching the cached rootView. The listener
        // therefore stays active for as long as the fragment itself lives.
        EventManager.ins().removeListener(12323, eventListener);
        EventManager.ins().removeListener(36883, eventListener);
        EventManager.ins().removeListener(32774, eventListener);
        EventManager.ins().removeListener(36896, eventListener);
    }

    private void updateTabStyle() {
        //tab切换
        txtTab1.getPaint().setFakeBoldText(currentTab == 0);
        txtTab2.getPaint().setFakeBoldText(currentTab == 1);
        txtTab3.getPaint().setFakeBoldText(currentTab == 2);
        txtTab1.setTextColor(Color.parseColor((currentTab == 0) ? "#000000" : "#5E6D7C"));
        txtTab2.setTextColor(Color.parseColor((currentTab == 1) ? "#000000" : "#5E6D7C"));
        txtTab3.setTextColor(Color.parseColor((currentTab == 2) ? "#000000" : "#5E6D7C"));
        vTab1.setVisibility(currentTab == 0 ? View.VISIBLE : View.GONE);
        vTab2.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);
        vTab3.setVisibility(currentTab == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped when no banner has been loaded, so the carousel is not paused or started with no
        // data.
        if (null != bannerHeadView && banners.size() != 0) {
            bannerHeadView.pauseBanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != bannerHeadView && banners.size() != 0) {
            bannerHeadView.startBanner();
        }
    }

    //banner数据回调
    JsonResponseCallback bannerCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int ret, String errMsg, int totalCount, boolean isCacheData) {
            // A success with a non-empty list rebuilds the banners, parsing each item with Gson.
            // An empty list hides the carousel. A failure hides it and shows errMsg as a toast.
            // Every branch returns false.
            if (ret == 200 && null != jsonObject) {
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // A new list is built instead of clearing the old one, so the list already
                    // given to setBannerData is not changed in place.
                    banners = new ArrayList<>();
                    bannerHeadView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Banner entity = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Banner.class);
                        banners.add(entity);
                    }
                    bannerHeadView.setBannerData(banners);
                } else {//没数据不显示
                    bannerHeadView.setVisibility(View.GONE);
                }
            } else {
                bannerHeadView.setVisibility(View.GONE);
                ToastUtils.showToast(errMsg);
            }
            return false;
        }
    };
    //tags更新数据回调
    JsonResponseCallback tagCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int ret, String errMsg, int totalCount, boolean isCacheData) {
            if (ret == 200 && null != jsonObject) {
                // Old chips are removed only on success. A failed response keeps them but hides
                // the whole strip.
                llTags.removeAllViews();
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    tags.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Game.Tag entity = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Game.Tag.class);
                        tags.add(entity);
                    }
                    if (tags.size() != 0) {
                        tagsScrollView.setVisibility(View.VISIBLE);
                        // The more arrow pages the strip right. Its listener is set again on each
                        // successful load.
                        imgScrollMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tagsScrollView.pageScroll(View.FOCUS_RIGHT);
                            }
                        });

                        // A synthetic "all" entry with tid 0 always comes first. It opens the tag
                        // screen with that entry and gets 20 dp of left padding, compared with 12
                        // dp for the server tags.
                        Game.Tag tag = new Game.Tag();
                        tag.setTid(0);
                        tag.setName("全部");
                        tag.setIcon("http://cdn.example/article/image/all_game@3x.png");

                        // Inflated without a parent, so the layout params are set explicitly to
                        // centre each chip vertically in the row.
                        View view0 = LayoutInflater.from(getContext()).inflate(R.layout.view_game_tag, null);
                        ImageView img = (ImageView) view0.findViewById(R.id.img_tag);
                        ImageLoader.getInstance().loadImage(getContext(), tag.getIcon(), R.drawable.ic_def_game, img);
                        TextView text = (TextView) view0.findViewById(R.id.txt_tag);
                        text.setText(tag.getName());
                        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params0.gravity = Gravity.CENTER_VERTICAL;
                        view0.setPadding((int) DensityUtil.dp2px(getResources(), 20.0F), 0, (int) DensityUtil.dp2px(getResources(), 12.0F), 0);
                        view0.setLayoutParams(params0);
                        view0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GameTagActivity.start(getContext(), tag, false);
                            }
                        });
                        llTags.addView(view0);


                        // One chip per tag, in server order, after the "all" chip. For example, 3
                        // tags give 4 child views in llTags.
                        for (int i = 0; i < tags.size(); i++) {
                            // A final copy for each chip, so each click listener opens the tag it
                            // was built for.
                            final Game.Tag tag1 = tags.get(i);

                            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_game_tag, null);
                            ImageView img1 = (ImageView) view.findViewById(R.id.img_tag);
                            ImageLoader.getInstance().loadImage(getContext(), tag1.getIcon(), R.drawable.ic_def_game, img1);
                            TextView text1 = (TextView) view.findViewById(R.id.txt_tag);
                            text1.setText(tag1.getName());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER_VERTICAL;
                            view.setLayoutParams(params);
                            view.setPadding((i == 0) ? (int) DensityUtil.dp2px(getResources(), 12.0F) : (int) DensityUtil.dp2px(getResources(), 12.0F), 0, (int) DensityUtil.dp2px(getResources(), 12.0F), 0);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GameTagActivity.start(getContext(), tag1, false);
                                }
                            });
                            llTags.addView(view);
                        }
                    } else {
                        // Hides the strip when the tag list comes back empty.
                        tagsScrollView.setVisibility(View.GONE);
                    }
                } else {
                    tagsScrollView.setVisibility(View.GONE);
                }
            } else {
                // A failed tag request hides the strip and shows no toast, unlike the banner
                // request.
                tagsScrollView.setVisibility(View.GONE);
            }
            return false;
        }
    };
}
