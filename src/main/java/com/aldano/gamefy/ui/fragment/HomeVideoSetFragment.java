/*
 * Builds the video home screen: a collapsing app bar over a tab strip and a pager whose pages come
 * from a navigation list fetched from the server. onCreateView inflates and wires the view once,
 * keeping tab strip and pager in step, then starts loadNavigation. loadNavigation's callback fills
 * the shared fragments list and the pager adapter in the same order, so a pager index is also an
 * index into fragments. One EventManager listener acts on the page currently shown, and the
 * lifecycle callbacks register and remove it. The host receives this fragment in onStart for back
 * handling, and app bar scrolling drives the status bar colour.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BackHandlerInterface;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.ResponseCallback;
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

/**
 * Also implements InputMenuPopup.OnItemSelectListener, so a popup menu can open publishing screens
 * by tag through onItemSelected.
 */
public class HomeVideoSetFragment extends BaseFragment implements InputMenuPopup.OnItemSelectListener {
    private static final String              TAG = "HomeVideoSetFragment";
    private AppBarLayout appBarLayout;
    private SlidingTabLayout                 tabLayout;
    private ViewPager                        viewPager;
    private ImageView                        addButton;
    private View                             rootView;
    private FragmentTabAdapter               pagerAdapter;
    /**
     * Pages in pager order, with index 0 the follow page once loaded; the list is typed
     * VideoNormalFragment, so by the language's rules every page type added below must be
     * assignable to it.
     */
    private List<VideoNormalFragment>        fragments  = new ArrayList<>();
    private boolean                          resumed;
    private int                              pendingPosition;

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();

    /**
     * Index of the page last selected; onPageSelected uses it to notify the page being left before
     * overwriting it.
     */
    private int            currentPage    = 0;
    private EmptyLayout    emptyLayout;
    private BackHandlerInterface backHandler;
    /**
     * Height in pixels of 42dp, set in onCreateView; updateStatusBarColor treats an app bar offset
     * of exactly this size as collapsed.
     */
    private int  tabHeight = 0;
    private static final int REQUEST_SELECT_VIDEO = 0x11;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast is rethrown as a ClassCastException with a readable message, so attaching
        // to a host without BackHandlerInterface fails at once.
        try {
            backHandler = (BackHandlerInterface) getActivity();
        } catch (Exception e) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
    }

    @Override public void onStart() {
        super.onStart();
        // backHandler is cleared in onDestroy, hence the null check; each start hands this
        // fragment to the host as the selected one.
        if (backHandler != null) {
            backHandler.setSelectedFragment(this);
        }
    }

    /**
     * Events 28695 and 28696 are registered only between onResume and onPause, so
     * gift panel requests are ignored while paused. The other events are registered once
     * in onCreateView and live until onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        EventManager.ins().registListener(28695, eventListener);
        EventManager.ins().registListener(28696, eventListener);
    }

    /**
     * Shared listener for every event type this fragment registers; whatever the type, it first
     * expands the app bar, so 12312 and 12313, which have no case, do only that.
     */
    private EventListener eventListener = new EventListener() {

        @Override
        public void handleMessage(int eventType, int arg1, int arg2, Object data) {
            appBarLayout.setExpanded(true, true);
            switch (eventType) {
                case 36884:
                    refreshCurrentItem();
                    break;
                case 28695:
                    // Opens the gift panel of the page currently shown, not of every page.
                    VideoNormalFragment fragmentToRelease = fragments.isEmpty() ? null : fragments.get(viewPager.getCurrentItem());
                    // Releases the player of the page at the pager's current index, if it has one;
                    // an empty list means navigation has not loaded yet.
                    if(fragmentToRelease!= null && fragmentToRelease.getPlayerHelper()!= null) {
                        fragmentToRelease.getPlayerHelper().releasePlayer();
                    }
                    break;
                case 28696:
                    // Counterpart of 28695: starts playback again on the visible page's player.
                    VideoNormalFragment fragmentToStart = fragments.isEmpty() ? null : fragments.get(viewPager.getCurrentItem());
                    if(fragmentToStart!= null && fragmentToStart.getPlayerHelper()!= null) {
                        fragmentToStart.getPlayerHelper().startPlay();
                    }
                    break;
                case 12325:
                    // Scroll requests reach only the visible page.
                    fragments.get(viewPager.getCurrentItem()).scrollToTop();
                    break;
                case 12326:
                    fragments.get(viewPager.getCurrentItem()).scrollToTopAndRefresh();
                    break;
            }
        }
    };
    /**
     * Latest AppBarLayout offset: 0 when fully expanded and negative as the bar collapses.
     */
    private int verticalOffset = 0;

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once per fragment instance; later onCreateView calls
        // return the kept rootView, so listeners, pages and event registrations are not added
        // twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_information, container, false);
            addButton = (ImageView) rootView.findViewById(R.id.img_add);
            addButton.setImageResource(R.drawable.img_shipin_submit);
            appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbarlayout);
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    // Every offset change re-evaluates the status bar colour.
                    verticalOffset = i;
                    updateStatusBarColor();
                }
            });
            tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tabs_common);
            viewPager = (ViewPager) rootView.findViewById(R.id.tabs_viewpager);
            // Child fragment manager, so the pages belong to this fragment.
            pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
            // The request is started before the adapter is attached to the pager; pages are added
            // later, in the response callback.
            loadNavigation();
            tabHeight = PhoneUtil.dip2px(getActivity(), 42.0F);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // On a page switch the bar is expanded, GSYVideoManager playback is paused and
                    // event 36889 is broadcast before any state changes.
                    appBarLayout.setExpanded(true, true);
                    GSYVideoManager.onPause();
                    EventManager.ins().sendEvent(36889, 0, 0, null);
                    // Keeps the tab strip in step when the page changes by swiping; tab clicks
                    // travel the other way through onTabSelect.
                    tabLayout.setCurrentTab(position);
                    // Example: moving from page 2 to page 3 calls onTabReselected on page 2, then
                    // currentPage becomes 3.
                    if (currentPage != position) {
                        fragments.get(currentPage).onTabReselected();
                    }
                    currentPage = position;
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
                    SearchVideoActivity.start(getContext(), 3);
                }
            });
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a video needs a logged-in user; otherwise the login screen opens
                    // instead.
                    if (UserManager.ins().isLogin()) {
                        VideoSelectActivity.start(getContext(), false);
                    } else {
                        LoginActivity.start(getActivity());
                    }
                }
            });
            // Wraps the pager and starts in the loading state until loadNavigation's callback
            // switches it to content, empty or error.
            emptyLayout = new EmptyLayout(getContext(), rootView.findViewById(R.id.tabs_viewpager));
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The retry button shows loading again and repeats the same request.
                    emptyLayout.showLoading();
                    loadNavigation();
                }
            });
            EventManager.ins().registListener(12312, eventListener);
            EventManager.ins().registListener(12313, eventListener);
            EventManager.ins().registListener(36884, eventListener);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so appBarLayout is set; the bar starts expanded and the status
        // bar gets its first colour.
        appBarLayout.setExpanded(true, true);
        updateStatusBarColor();
    }

    /**
     * Fetches the navigation list and turns each entry into a pager page; the callback gets
     * requesttag 0 with a byte[] JSON body on a reply and -1 when the request failed, and always
     * returns false.
     */
    private void loadNavigation() {
        API_Information.ins().getNavicVideo("HomeVideoSetFragment", new ResponseCallback() {

            @Override
            public boolean onResponse(Object object, final int requesttag, String errMsg, final int parmasttag, boolean isSuccess) {
                if (requesttag == 0) {
                    try {
                        if (object != null && object instanceof byte[]) {
                            JSONObject json = new JSONObject(new String((byte[]) object));
                            // A missing or non-numeric status reads as -1 and is treated as a
                            // network failure; 200 builds pages; any other value shows empty or
                            // error.
                            int status = json.optInt("status", -1);
                            json.optString("msg");
                            if (status == -1) {
                                ToastUtils.showToast("网络异常");
                                emptyLayout.showEmptyOrError(requesttag);
                            } else if (status == 200) {
                                if (json == null) {
                                    emptyLayout.showError();
                                    return false;
                                }
                                ArrayList<NaviEntry> list = new ArrayList<>();
                                JSONArray array = json.optJSONArray("data");
                                if (array != null) {
                                    if (array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject arrayObject = array.optJSONObject(i);
                                            // Each array element is mapped to a NaviEntry by Gson
                                            // through its JSON text.
                                            NaviEntry entry = new Gson().fromJson(arrayObject.toString(), NaviEntry.class);
                                            list.add(entry);
                                        }
                                    }
                                }
                                // The follow tab is added once, even when the server list is empty,
                                // so a successful load always yields at least one page.
                                if (fragments.isEmpty()) {
                                    LiveFollowFragment liveFollowFragment  = new LiveFollowFragment();
                                    fragments.add(liveFollowFragment);
                                    pagerAdapter.addFragment(liveFollowFragment,"关注");
                                }
                                for (int i = 0; i <list.size() ; i++) {
                                    VideoNormalFragment videoNormalFragment = new VideoNormalFragment();
                                    Bundle bundle = new Bundle();
                                    // The "type" argument carries the navigation id to the page.
                                    bundle.putInt("type", list.get(i).getNaviId());
                                    videoNormalFragment.setArguments(bundle);

                                    // Id 30 gets a live list page built from fixed arguments with
                                    // no type bundle, id 33 the small-video page, and any other id
                                    // the standard video page; each tab title is the entry's name,
                                    // added in the same order as fragments.
                                    if (list.get(i).getNaviId() == 30) {
                                        BeautyLiveListFragment folloadFragment = BeautyLiveListFragment.newInstance(3, 0, "new");
                                        fragments.add(folloadFragment);
                                        pagerAdapter.addFragment(folloadFragment, list.get(i).getName());
                                    } else if (list.get(i).getNaviId() == 33) {
                                        VideoSmallNormalFragment videoSmallNormalFragment = new VideoSmallNormalFragment();
                                        Bundle smallBundle = new Bundle();
                                        smallBundle.putInt("type", list.get(i).getNaviId());
                                        videoSmallNormalFragment.setArguments(smallBundle);
                                        fragments.add(videoSmallNormalFragment);
                                        pagerAdapter.addFragment(videoSmallNormalFragment, list.get(i).getName());
                                    } else {
                                        fragments.add(videoNormalFragment);
                                        pagerAdapter.addFragment(videoNormalFragment, list.get(i).getName());
                                    }

                                }
                                // Tab padding from screen width: with a 1080 px screen and dp2px
                                // returning 48, 1080 − 48 × 16 = 312, then 312 / 5 = 62 and 62 / 2
                                // = 31 px, using integer division after the cast.
                                tabLayout.setPPading((int) (GamefyApp.getScreenWidth() - DensityUtil.dp2px(getResources(), 16.0F) * 16.0F) / 5 / 2);
                                // The tab strip is bound to the pager only after all pages are in
                                // the adapter.
                                tabLayout.setViewPager(viewPager);
                                tabLayout.setTextBold(1);
                                pagerAdapter.notifyDataSetChanged();
                                // Selects index 1, the first server page right after the follow
                                // page at index 0.
                                tabLayout.setCurrentTab(1);
                                // An empty server list still leaves the follow page in the pager,
                                // but the empty state is shown over it.
                                if (list.size() == 0) {
                                    emptyLayout.showEmpty();
                                } else {
                                    emptyLayout.showContent();
                                }
                            } else {
                                emptyLayout.showEmptyOrError(requesttag);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        DLOG.d("json parse error!");
                        emptyLayout.showEmptyOrError(requesttag);
                    }
                } else if (requesttag == -1) {
                    ToastUtils.showToast("网络异常");
                    emptyLayout.showEmptyOrError(requesttag);
                }
                return false;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dispatchConfigurationChanged(newConfig);
    }

    /**
     * Forwards a configuration change to the visible page only; nothing happens before the adapter
     * and pager exist, and the adapter item is cast to VideoNormalFragment.
     */
    public void dispatchConfigurationChanged(Configuration newConfig) {
        if (pagerAdapter == null || viewPager == null) {
            return;
        }
        VideoNormalFragment homeChildPageFragment = (VideoNormalFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (homeChildPageFragment != null) {
            homeChildPageFragment.handleConfigChange(newConfig);
        }
    }

    public void refreshCurrentItem() {
        // Guarded because pages exist only after loadNavigation succeeds; reached through event
        // 36884.
        if (fragments != null && fragments.size() > 0) {
            fragments.get(currentPage).onTabReselected();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Mirrors onResume, so the two player events are not handled while paused.
        EventManager.ins().removeListener(28695, eventListener);
        EventManager.ins().removeListener(28696, eventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing pages and backHandler and removing the three listeners registered in
        // onCreateView stops EventManager from calling into a destroyed fragment.
        fragments.clear();
        backHandler = null;
        EventManager.ins().removeListener(36884, eventListener);
        EventManager.ins().removeListener(12312, eventListener);
        EventManager.ins().removeListener(12313, eventListener);
    }

    @Override
    public void onItemSelected(int msgtag) {
        // 1 opens PublishActivity, 2 PublishActionActivity and 3 the video picker, which here
        // skips the login check made by the add button; other tags do nothing.
        if (msgtag == 1) {
            Intent intent = new Intent(getContext(), PublishActivity.class);
            startActivity(intent);
        }else if(msgtag == 2){
            startActivity(new Intent(getContext(), PublishActionActivity.class));
        }else if(msgtag == 3){
            VideoSelectActivity.start(getContext(), false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_VIDEO && data != null) {
            data.getStringArrayListExtra("select_result");
            Toast.makeText(getActivity(), "onActivityResult", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every player is released when the view goes, while rootView and the pages are kept for
        // reuse.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public boolean onBackPressed() {
        if (viewPager == null) {
            return false;
        }
        if ((fragments != null && fragments.size() > 0)) {

                VideoNormalFragment videoNormalFragment = fragments.get(viewPager.getCurrentItem());
                if (videoNormalFragment == null) {
                    return false;
                }
                // The press is consumed when the visible page's player helper returns false from
                // its own onBackPressed.
                if (videoNormalFragment.getPlayerHelper() != null)
                    if (!videoNormalFragment.getPlayerHelper().onBackPressed()) {
                        return true;
                    }

                // Next, if GSYVideoManager leaves full-screen playback, the page returns to
                // portrait and the press is consumed; otherwise BaseFragment decides.
                if (GSYVideoManager.backFromWindowFull(getActivity())) {
                    videoNormalFragment.backToPortrait();
                    return true;
                }

        }
        return super.onBackPressed();
    }

    /**
     * Example: with tabHeight 126 px, an offset of −126 gives a white status bar, and any other
     * offset, including a partly collapsed bar, the accent one; the host must be a BaseActivity
     * for the cast.
     */
    private void updateStatusBarColor() {
        if (Math.abs(verticalOffset) == tabHeight) {
            GamefyApp.setStatusBarColor2((BaseActivity) getContext(), R.color.white);
        } else {
            GamefyApp.applyAccentStatusBar((BaseActivity) getContext());
        }
    }

    private void applyStatusBarStyle(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SystemBarHelper.setStatusBarDarkMode(getActivity(), dark);
                if (dark) {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.white), 0.0F);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_blue), 0.0F);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decor = getActivity().getWindow().getDecorView();
                    int ui = dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
                    decor.setSystemUiVisibility(ui);
                }
            }
        }
    }

    public interface HomeCallback {

        boolean handleBackPressed();

        boolean handleTouch(MotionEvent event);

        void dispatchConfigurationChanged(Configuration newConfig);
    }
}
