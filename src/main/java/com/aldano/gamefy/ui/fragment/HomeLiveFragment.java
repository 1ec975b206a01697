/*
 * Runs the live home screen: a collapsing app bar with search, user, history and go-live buttons
 * sits above a three-page tab pager holding a recommended list, the live hall video and a follow
 * page. The view and its child fragments are built once and reused. A hall request fills the
 * title, cover, stream URL and room id, which are handed to the shared LiveTVManager player when
 * the hall page is shown. Page changes and lifecycle callbacks move, pause, resume or destroy that
 * one shared player, and the "danmu_small_window" preference, re-read on event 12329, controls its
 * small window. The go-live menu checks login, then asks the server for the room type: type 1
 * opens streaming setup, and any other type opens the anchor verification web page.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.aldano.gamefy.logic.LiveTVManager;
import com.aldano.gamefy.logic.TVProgramManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.MyManagerCenter;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.activity.CameraLiveConfigActivity;
import com.aldano.gamefy.ui.activity.GameLivePrepareActivity;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.HistoryActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.SearchVideoActivity;
import com.aldano.gamefy.ui.activity.UserCenterActivity;
import com.aldano.gamefy.ui.adapter.TabPagerAdapter;
import com.aldano.gamefy.ui.popup.LiveMenuPopup;
import com.aldano.gamefy.ui.view.FilterImageView;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.widget.tablayout.SlidingTabLayout;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Desc: 首页直播父Fragment
 */
public class HomeLiveFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, LiveMenuPopup.OnLiveMenuListener {


    /**
     * Also used as the HTTP request tag, so cancelTag(TAG) in onDestroy cancels the hall request
     * and both room-type requests started here.
     */
    private static final String TAG = "HomeLiveFragment";

    /**
     * Cached root view: onCreateView inflates and wires everything only while this is null, so
     * returning to the fragment reuses the same hierarchy and child fragments.
     */
    private View rootView;
    private AppBarLayout appBarLayout;
    private RelativeLayout searchLayout;

    private ImageView userButton;
    private FilterImageView historyButton;
    private SlidingTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private LiveListFragment recommendFragment;
    private LiveVideoFragment liveVideoFragment;
    private FollowFragment followFragment;

    private String[] tabTitles;
    private List<Fragment> fragments;

    private ViewPager viewPager;
    private ImageView liveButton;


    /**
     * Hall data filled in by hallCallback. Until a response arrives, selecting page 1 passes room
     * "0" and null strings to initVideo.
     */
    private String hallTitle;
    //直播地址
    private String rtmpUrl;
    private String hallPic;
    /**
     * A value of 0 means no hall room is known, and onResume re-enters the room only when this is
     * nonzero.
     */
    private int roomId = 0;
    /**
     * Set true on any response with errno 200 and a body, even if it has no "hall" object, and
     * false otherwise.
     */
    private boolean hallLoaded = false;
    private int tabHeight = 0;
    /**
     * Latest offset from the app bar listener: 0 when fully expanded, growing more negative as the
     * bar collapses.
     */
    private int verticalOffset = 0;
    /**
     * Mirrors the "danmu_small_window" preference, default true. When it is false, LiveTVManager
     * is told to close the small window.
     */
    private boolean smallWindowEnabled = true;
    /**
     * Set by onPause only when the app went to the background, not when another screen opened. The
     * next onResume reads it and clears it.
     */
    private boolean pausedInBackground = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_live, container, false);
            appBarLayout = rootView.findViewById(R.id.appbar);
            searchLayout = rootView.findViewById(R.id.rl_search);
            userButton = rootView.findViewById(R.id.img_user);
            historyButton = rootView.findViewById(R.id.ib_history);
            tabLayout = rootView.findViewById(R.id.tab_layout);
            viewPager = rootView.findViewById(R.id.vp_live);
            liveButton = rootView.findViewById(R.id.iv_live);
            // Gets the shared LiveTVManager with this activity before any listener or preference
            // code below uses it.
            LiveTVManager.ins(getActivity());

            searchLayout.setOnClickListener(this);
            userButton.setOnClickListener(this);
            historyButton.setOnClickListener(this);
            liveButton.setOnClickListener(this);
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    verticalOffset = i;
                    refreshHeader();
                }
            });
            // A missing preference key counts as enabled.
            smallWindowEnabled = PrefsStore.getInstance().getBoolean2("danmu_small_window", true);
            if (smallWindowEnabled) {
                LiveTVManager.ins(getActivity()).setCloseSmall(false);
            } else {
                LiveTVManager.ins(getActivity()).setCloseSmall(true);
            }
            // 42 dp in pixels; on a density-3 screen this is 126 px.
            tabHeight = PhoneUtil.dip2px(getActivity(), 42);
            tabTitles = getResources().getStringArray(R.array.live_home_tab_titles);
            recommendFragment = new LiveListFragment();
            liveVideoFragment = new LiveVideoFragment();
            followFragment = new FollowFragment();
            fragments = new ArrayList<>();
            fragments.add(recommendFragment);
            fragments.add(liveVideoFragment);
            fragments.add(followFragment);
            // Page order follows this list: 0 recommended, 1 live hall video, 2 follow. onResume,
            // onPause and onPageSelected test these indexes, so reordering the list means changing
            // those checks too.
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(this);
            tabLayout.setViewPager(viewPager);
            // The limit equals the page count (3), so every page's fragment stays alive and keeps
            // its video views across tab switches.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setCurrentItem(0);
            // The response may arrive after page 1 is already showing; hallCallback handles that
            // case.
            loadLiveHall();
            TVProgramManager.ins().initData();

            // Selecting and reselecting a tab both broadcast event 4118 with zero arguments and no
            // payload.
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    EventManager.ins().sendEvent(4118, 0, 0, null);
                }

                @Override
                public void onTabReselect(int position) {
                    EventManager.ins().sendEvent(4118, 0, 0, null);
                }
            });
            // Registered only when the view is first built, and removed in onDestroy rather than
            // onDestroyView, because the cached view outlives view destruction.
            EventManager.ins().registListener(12329, eventListener);
        }

        return rootView;
    }


    /**
     * On event 12329 it re-reads the preference. When the small window is now disabled, it hides
     * the small video before setting the close flag; onCreateView only sets the flag.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            switch (what) {
                case 12329:
                    smallWindowEnabled = PrefsStore.getInstance().getBoolean2("danmu_small_window", true);
                    if (smallWindowEnabled) {
                        LiveTVManager.ins(getActivity()).setCloseSmall(false);
                    } else {
                        LiveTVManager.ins(getActivity()).hideSmallVideo();
                        LiveTVManager.ins(getActivity()).setCloseSmall(true);
                    }
                    break;
            }
        }
    };


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Expands the app bar with animation once the activity exists, then refreshes the header.
        appBarLayout.setExpanded(true, true);
        refreshHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        TVProgramManager.ins().reStartTimer();
        LiveTVManager.ins(getActivity()).registChatEvent();
        // The timer and chat events above restart on every page. On the follow page the method
        // returns here, with no video resume or room re-entry, because selecting that page
        // destroyed the video.
        if (viewPager != null && viewPager.getCurrentItem() == 2) {
            return;
        }
        // Back from the background: onPause paused the video only when "danmu_houtai" was false,
        // so it is resumed only in that case. Back from another screen: onPause both paused and
        // left the room, so the video resumes and the room is re-entered if one is known.
        if (pausedInBackground) {
            pausedInBackground = false;
            if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false)) {
                LiveTVManager.ins(getActivity()).resumeVideo();
            }
        } else {
            LiveTVManager.ins(getActivity()).resumeVideo();
            if (roomId != 0) {
                LiveTVManager.ins(getActivity()).innerRoom();
            }
        }
        // Page 0 stops the recommended list's video and page 1 resumes the hall video.
        if (viewPager != null && viewPager.getCurrentItem() == 0 && recommendFragment != null) {
            recommendFragment.stopVideo();
        } else if (viewPager != null && viewPager.getCurrentItem() == 1 && liveVideoFragment != null) {
            liveVideoFragment.resumeVideo();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        LiveTVManager.ins(getActivity()).removeChatEvent();
        //判断是在走home键还是在走跳转 而出现的暂停
        boolean isApproach = DensityUtil.isBackground(GamefyApp.application);
        if (isApproach) {
            pausedInBackground = true;
            //暂停视频
            if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false)) {
                LiveTVManager.ins(getActivity()).pauseVideo();
            }
        } else {
            // Navigating away always pauses the video and leaves the room. onResume reverses both
            // when this fragment returns.
            LiveTVManager.ins(getActivity()).pauseVideo();
            LiveTVManager.ins(getActivity()).exitRoom();
        }
        if (viewPager != null && viewPager.getCurrentItem() == 0 && recommendFragment != null) {
            recommendFragment.pauseVideo();
        } else if (viewPager != null && viewPager.getCurrentItem() == 1 && liveVideoFragment != null) {
            liveVideoFragment.pauseVideo();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old parent so the next onCreateView can return it and
        // it can be attached again.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Tears down the shared player, the room, the program manager and, if it was started, the
        // danmu timer.
        LiveTVManager.ins(getActivity()).destoryVideo();
        LiveTVManager.ins(getActivity()).exitRoom();
        TVProgramManager.ins().destory();
        if (danmuTimer != null) {
            danmuTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(12329, eventListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_user:
                UserCenterActivity.startActivity(getActivity());
                break;
            case R.id.rl_search:
                SearchVideoActivity.start(getActivity(), 3);
                break;
            case R.id.iv_live:
                //如果未登录：跳转到登录页
                //已登录：弹出直播类型选择菜单
                if (UserManager.ins().isLogin()) {
                    // The popup is anchored to the go-live button and shown at the bottom right of
                    // the window. Its camera and game choices come back through onCameraClick and
                    // onGameClick.
                    LiveMenuPopup liveMenuPopup = new LiveMenuPopup(getActivity(), liveButton);
                    liveMenuPopup.setListener(this);
                    liveMenuPopup.showAtBottomRight(getActivity().getWindow().getDecorView());
                } else {
                    LoginActivity.start(getActivity());
                }
                break;
            case R.id.ib_history:
                HistoryActivity.startActivity(getActivity());
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //系統避免內存不足
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every page change expands the app bar again.
        appBarLayout.setExpanded(true, true);
        // Page 0 reads whether the hall video was playing before releasing the shared player. It
        // then moves the player into the recommended list's container and passes that playing
        // state on.
        if (position == 0) {
            liveButton.setVisibility(View.VISIBLE);
            boolean playing = liveVideoFragment.isVideoPlaying();
            LiveTVManager.ins(getContext()).releaseVideo();
            recommendFragment.playVideo();
            LiveTVManager.ins(getActivity()).replaceLayout(recommendFragment.getVideoContainer(), recommendFragment.getStartButton());
            recommendFragment.updateVideoPlayback(playing);
            recommendFragment.stopVideo();
            liveVideoFragment.pauseVideo();
        } else if (position == 1) {
            liveButton.setVisibility(View.GONE);
            LiveTVManager.ins(getContext()).releaseVideo();
            LiveTVManager.ins(getActivity()).initVideo(String.valueOf(roomId), hallTitle, rtmpUrl, hallPic, true);
            LiveTVManager.ins(getActivity()).replaceLayout(liveVideoFragment.getVideoContainer(), liveVideoFragment.getStartButton());
            liveVideoFragment.attachVideo();
            recommendFragment.pauseVideo();
            liveVideoFragment.resumeVideo();
        } else {
            liveButton.setVisibility(View.GONE);
            liveVideoFragment.isVideoPlaying();
            LiveTVManager.ins(getActivity()).hideSmallVideo();
            LiveTVManager.ins(getActivity()).destoryVideo();
            recommendFragment.pauseVideo();
            liveVideoFragment.pauseVideo();
        }


    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the live hall page receives configuration changes.
        if (liveVideoFragment != null)
            liveVideoFragment.applyConfiguration(newConfig);
    }

    public boolean isAppBarExpanded() {
        // A top of 0 or more means the bar has not scrolled up at all; any collapse gives a
        // negative top. Before the view exists this returns false.
        return appBarLayout != null && appBarLayout.getTop() >= 0;
    }

    public void loadLiveHall() {
        // Sent with TAG so onDestroy can cancel it. The result arrives in hallCallback.
        API_Live.ins().getLiveHall(TAG, hallCallback);
    }

    private void refreshHeader() {
        // Nothing in the header depends on the offset at present.
    }

    JsonResponseCallback hallCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int taskid, boolean cache) {
            // Success needs errno 200 and a non-null body. Missing string fields become empty
            // strings through optString, and a missing roomid becomes 0.
            if (errno == 200 && response != null) {
                hallLoaded = true;
                JSONObject object = response.optJSONObject("hall");
                if (null != object) {
                    hallTitle = object.optString("hallTitle");
                    hallPic = object.optString("hallPic");
                    rtmpUrl = object.optString("rtmpLiveUrl");
                    roomId = object.optInt("roomid", 0);
                    TVProgramManager.ins().setCurrentTitle(hallTitle);
                    if (liveVideoFragment != null) {
                        liveVideoFragment.setCoverImage(hallPic);
                        liveVideoFragment.setProgramTitle(hallTitle);
                        // If the hall page is already visible, the player is initialised again
                        // with the real hall data, because the earlier initVideo from
                        // onPageSelected used the previous values.
                        if (viewPager != null && viewPager.getCurrentItem() == 1) {
                            LiveTVManager.ins(HomeLiveFragment.this.getContext())
                                    .initVideo(String.valueOf(roomId), hallTitle, rtmpUrl, hallPic, true);
                        }
                    }
                }
            } else {
                hallLoaded = false;
            }
            return false;
        }
    };

    /**
     * Does nothing below KitKat, and only acts on MIUI 6+, Flyme 4+ or Android M+. Dark icons get
     * a white tint, otherwise blue. On M+ the whole system UI visibility is set to only the
     * light-status-bar flag, or to 0 when false.
     */
    private void applyStatusBarStyle(boolean darkStatusBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;

        // check if supports dark status bar
        if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SystemBarHelper.setStatusBarDarkMode(getActivity(), darkStatusBar);
            if (darkStatusBar) {
                SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.white), 0f);
            } else {
                SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_blue), 0f);
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                int vis = darkStatusBar ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
                this.getActivity().getWindow().getDecorView().setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * Cancelled in onDestroyView if it was ever created.
     */
    CountDownTimer danmuTimer;

    /**
     * Not logged in opens the login screen. Otherwise Gson parses the room-type response into
     * MyManagerCenter: map type 1 opens camera live setup, any other type opens the anchor
     * verification page, and a failed request shows errmsg in a toast.
     */
    @Override
    public void onCameraClick() {
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(getActivity());
        } else {
            API_UserCenter.ins().getRoomType(TAG, UserManager.ins().getUid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int taskid, boolean cache) {
                    if (errno == 200 && response != null) {
                        DLOG.e(TAG, response.toString());
                        Gson gson = new Gson();
                        MyManagerCenter managerCenter = gson.fromJson(response.toString(), MyManagerCenter.class);
                        if (managerCenter.getMap().getType() == 1) {
                            CameraLiveConfigActivity.start(getActivity());
                        } else {
                            GeneralWebActivity.start(getActivity(), "主播认证", ServerAddressManager.getAnchorAuthUrl());
                        }
                    } else {
                        ToastUtils.showYuyueToast(getActivity(), errmsg);
                    }
                    return false;
                }
            });

        }
    }

    /**
     * Works like onCameraClick, but type 1 also needs Android API 21 or higher before the game
     * live setup opens; on lower versions a toast is shown instead.
     */
    @Override
    public void onGameClick() {
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(getActivity());
        } else {
            API_UserCenter.ins().getRoomType(TAG, UserManager.ins().getUid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int taskid, boolean cache) {
                    if (errno == 200 && response != null) {
                        DLOG.e(TAG, response.toString());
                        Gson gson = new Gson();
                        MyManagerCenter managerCenter = gson.fromJson(response.toString(), MyManagerCenter.class);
                        if (managerCenter.getMap().getType() == 1) {
                            //可以推流
                            if (Build.VERSION.SDK_INT >= 21) {
                                GameLivePrepareActivity.start(getActivity());
                            } else {
                                ToastUtils.showToast(getString(R.string.app_sdk_low));
                            }
                        } else {
                            //不可以推流直播，去认证
                            GeneralWebActivity.start(getActivity(), "主播认证", ServerAddressManager.getAnchorAuthUrl());
                        }
                    } else {
                        ToastUtils.showYuyueToast(getActivity(), errmsg);
                    }
                    return false;
                }
            });

        }
    }

    /**
     * 每500毫秒添加一条随机测试弹幕
     */
    private void startDanmuTimer() {
        // A 1,000,000 ms run with 500 ms ticks gives about 2000 danmu, roughly 16.7 minutes.
        danmuTimer = new CountDownTimer(1000000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                Danmu danmu = new Danmu();
                // tye is 1 to 3, and 2 is mapped to 1, so the type is 1 two times in three and 3
                // one time in three.
                int tye = new Random().nextInt(3) + 1;
                danmu.setType(tye == 2 ? 1 : tye);
                danmu.setUid("12344");
                danmu.setNickname("猜猜猜");
                danmu.setLive(true);
                // Gift id is 1 to 8 and colour type is 1 to 3, each drawn from a new Random.
                danmu.setGiftId(new Random().nextInt(8) + 1);
                danmu.setGiftName("游轮");
                danmu.setGiftNum(1314);
                danmu.setContent("这是一条弹幕");
                danmu.setColorType(new Random().nextInt(3) + 1);
                // Each danmu goes to the shared LiveTVManager's danmaku manager, so it appears in
                // whichever container the player currently uses.
                LiveTVManager.ins(getContext()).getDanmakuManager().addDanmaku(danmu);
            }

            @Override
            public void onFinish() {

            }
        };
        danmuTimer.start();
    }


}
