/*
 * Shows a paged, pull-to-refresh feed of Information items for one feed type, and keeps one muted
 * video autoplaying in the item that is most in view. Pages come from API_Information.getHomePage.
 * firstPageCallback replaces the shared mList, while nextPageCallback appends to it using the list
 * size as the offset, and both set the load-more footer state. Scroll callbacks record the first
 * and last visible positions, which playVisibleVideo (it acts only when NetUtils.isMobile is
 * false) and playFirstVideo use to pick the video view to start. Item clicks open screens chosen
 * by item type. An EventManager listener pauses or restarts playback, resumes a video after a
 * detail screen, and raises comment counts.
 */
package com.aldano.gamefy.ui.fragment;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.entry.UnLike;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.ui.adapter.InformationAdapter5;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.UserHistoryCache;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh, load-more, item-click and adapter callback target, so the view
 * setup in onCreateView must run before any of these callbacks can fire.
 */
public class InfoFeedFragment extends BaseFragment implements View.OnClickListener, InformationAdapter5.UnLikeListener,
        InformationAdapter5.VideoActionListener,
        LoadMoreHandler,
        BaseRecyclerAdapter.OnItemClickListener,
        PtrHandler {
    /**
     * Used both as the HTTP request tag cancelled in onDestroy and as the tag compared with
     * GSYVideoManager's play tag before playVisibleVideo stops a video.
     */
    private final static String TAG = "InfoNormalFragment";
    /**
     * Page size sent with every request, and the item count a page must reach for the footer to
     * report that more may follow.
     */
    private final static int PAGE_SIZE = 20;
    private final static int MAX_ITEMS = 100;

    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private View rootView;
    private InformationAdapter5 adapter;
    private List<Information> mList;
    /**
     * Offset sent to getHomePage: 0 for the first page, otherwise the number of items already
     * loaded.
     */
    private int pageOffset = 0;
    private LinearLayoutManager layoutManager;
    /**
     * Both visible positions are refreshed on every scroll by onScrolled and read later by the
     * autoplay logic; they stay 0 until the first scroll.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    /**
     * Pixel height of a 16:9 video slot, set once in onCreateView; playFirstVideo starts a
     * second-item video only when this full height is visible.
     */
    private int videoHeight = 0;
    /**
     * Two thirds of videoHeight; an item showing no more than this many video pixels is treated as
     * mostly out of view.
     */
    private int visibleThreshold = 0;
    /**
     * Read from the "type" argument and passed with every request; Bundle.getInt yields 0 when the
     * key is absent, but getArguments must not be null.
     */
    private int feedType = 0;
    /**
     * Video view and item that were active when a detail screen was opened, kept so event 12290
     * can resume them at the returned position.
     */
    private NoAudioNoneVideoView pendingVideoView;
    private Information playingInformation;
    /**
     * Video this fragment started most recently; event 4101 pauses it when the network drops or
     * becomes mobile.
     */
    private NoAudioNoneVideoView currentVideoView;

    /**
     * Scrolls to the first item and triggers the pull-to-refresh, which runs onRefreshBegin and
     * reloads page one.
     */
    public void scrollToTopAndRefresh() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in rootView, so setup and the first request happen only once
        // per fragment instance; later calls return the same view and just end any pending
        // refresh.
        if (rootView == null) {
            feedType = getArguments().getInt("type");
            rootView = inflater.inflate(R.layout.fragment_info_evaluating, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // 16:9 video height for the screen width minus horizontal padding
            videoHeight = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40.0F, getActivity())) * 9 / 16;
            // Worked example: a 1080px-wide screen where 40dp is 120px gives (1080 - 120) * 9 / 16
            // = 540 for videoHeight, and this line gives 540 * 2 / 3 = 360.
            visibleThreshold = videoHeight * 2 / 3;

            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);

            // The listener goes on the load-more container rather than on the RecyclerView, which
            // leaves the container's own scroll handling in charge of auto load-more.
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // Image loading is paused while the list is dragged or settling and
                            // resumed at rest; autoplay is also re-evaluated only at rest and only
                            // off mobile networks.
                            GameVideoApplication.instance.resumeImageLoader(getActivity());

                            if (!NetUtils.isMobile(getContext())) {
                                playVisibleVideo();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            GameVideoApplication.instance.pauseImageLoader(getActivity());
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // layoutManager is assigned later in this method, but scroll callbacks cannot
                    // fire before the adapter is attached, so it is set by then.
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }
            });
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            // Retry from the empty or error screen: shows the loader and requests page one again
            // through the same callback as a refresh.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    pageOffset = 0;
                    API_Information.ins().getHomePage(TAG, UserManager.ins().getUid(), pageOffset, PAGE_SIZE, feedType, firstPageCallback);
                }
            });
            // mList survives view recreation inside the fragment instance and is shared by
            // reference with the adapter, so every change below must be followed by an adapter
            // notify call.
            if (mList == null) {
                mList = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new InformationAdapter5(getActivity(), mList, TAG);
            adapter.setOnItemClickListener(this);
            adapter.setVideoListener(this);
            recyclerView.setAdapter(adapter);
            adapter.setUnLikeListener(this);

            // First page request; its result arrives in firstPageCallback, which hides the loading
            // state.
            API_Information.ins().getHomePage(TAG, UserManager.ins().getUid(), pageOffset, PAGE_SIZE, feedType, firstPageCallback);

            // The same four ids are removed in onDestroy, so keep both lists in step.
            EventManager.ins().registListener(4101, eventListener);
            EventManager.ins().registListener(20482, eventListener);
            EventManager.ins().registListener(12290, eventListener);
            EventManager.ins().registListener(36873, eventListener);
        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    @Override
    public void onUnLike(int position, Information bean, UnLike unLike) {
        // Removes the item and notifies both the removal and the shift of later rows; for example,
        // removing position 3 of 10 leaves 9 items and reports positions 3 to 8 as changed so
        // their bound positions update.
        mList.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, mList.size() - position);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the player shared through GSYVideoManager whenever this fragment pauses.
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        // Detaches the cached rootView from its old parent so onCreateView can return it again;
        // Android rejects adding a view that still has a parent.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests made with TAG and drops the four event subscriptions made in
        // onCreateView, so late callbacks do not reach this fragment.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(4101, eventListener);
        EventManager.ins().removeListener(20482, eventListener);
        EventManager.ins().removeListener(12290, eventListener);
        EventManager.ins().removeListener(36873, eventListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onVideoAction(NoAudioNoneVideoView video, Information information) {
        // Remembers the view and item so event 12290 can later restart this video at the position
        // reported back.
        pendingVideoView = video;
        playingInformation = information;
        // Stores the current playback position in the item; the game detail screen receives it
        // directly, and playFirstVideo and playVisibleVideo later seek to it.
        information.setPosition(video.getCurrentPositionWhenPlaying());
        if (information.getType() == 1) {
            InfoVideoDetailActivity.start(getActivity(), (int) information.getObjId());
        } else {
            GameDetailActivity2.start(getActivity(), (int) information.getObjId(), information.getPosition());
        }
    }


    @Override
    public void onItemClick(View view, int position, long id) {
        // Ignores clicks while the list is empty; otherwise dispatches on the item type.
        if (mList == null || mList.size() == 0) {
            return;
        }
        Information information = mList.get(position);
        // Type 5 and the final else both record the item in UserHistoryCache under its integer
        // objId before opening the information detail screen.
        if (mList.get(position).getType() == 5) {
            UserHistoryCache.saveInfoHistory("" + (int) information.getObjId(), mList.get(position));
            GameInformationDetailActivity.start(getContext(), (int) information.getObjId());
        } else if (information.getType() == 1) {
            InfoVideoDetailActivity.start(getActivity(), (int) information.getObjId());
        } else if (information.getType() == 6) {
            // For type 6 the destination comes from btype and the bvalue string: 1 opens bvalue in
            // the web screen, 2 opens an information detail, and 3 and 4 open a game detail at
            // position 0; any other btype does nothing. For btype 2 to 4, Integer.valueOf throws
            // NumberFormatException when bvalue is not an integer.
            if (information.getBtype() == 1) {
                GeneralWebActivity.start(getContext(), information.getBvalue(), false);
            } else if (information.getBtype() == 2) {
                UserHistoryCache.saveInfoHistory("" + Integer.valueOf(information.getBvalue()), mList.get(position));
                GameInformationDetailActivity.start(getContext(), Integer.valueOf(information.getBvalue()));
            } else if (information.getBtype() == 3) {
                GameDetailActivity2.start(getContext(), Integer.valueOf(information.getBvalue()), 0);
            } else if (information.getBtype() == 4) {
                GameDetailActivity2.start(getContext(), Integer.valueOf(information.getBvalue()), 0);
            }
        } else {
            UserHistoryCache.saveInfoHistory("" + (int) mList.get(position).getObjId(), mList.get(position));
            GameInformationDetailActivity.start(getActivity(), (int) mList.get(position).getObjId());
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the RecyclerView rather than the passed content view, so pull-down starts only
        // when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh always restarts from offset 0, and firstPageCallback then replaces the whole
        // list.
        pageOffset = 0;
        API_Information.ins().getHomePage(TAG, UserManager.ins().getUid(), pageOffset, PAGE_SIZE, feedType, firstPageCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Offset-based paging: with 40 items loaded, the next request asks for 20 items starting
        // at 40.
        pageOffset = mList.size();
        API_Information.ins().getHomePage(TAG, UserManager.ins().getUid(), pageOffset, PAGE_SIZE, feedType, nextPageCallback);
    }

    JsonResponseCallback firstPageCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int extra, boolean isLocalCache) {
            // Ends the refresh animation for success and failure alike.
            refreshLayout.refreshComplete();
            if (errno == 200 && response != null) {
                // The list is cleared only on success, so a failed refresh keeps the items already
                // shown.
                if (mList != null) {
                    mList.clear();
                }
                JSONArray array = response.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element is parsed separately by Gson into an Information
                        // object, in server order.
                        Information information = new Gson().fromJson(array.optJSONObject(i).toString(), Information.class);
                        mList.add(information);
                    }
                }
                adapter.notifyDataSetChanged();
                // Autoplay is attempted one second after the data is bound, giving the rows time
                // to lay out, and only if the fragment is still visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible()) {
                            playVisibleVideo();
                        }
                    }
                }, 1000);
                // A full page (20 or more items) enables further loading; for example, 7 items
                // tells the footer that nothing more follows.
                if (mList.size() >= PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                if (mList == null || mList.size() == 0) {
                    emptyLayout.showEmpty();
                }else {
                    emptyLayout.showContent();
                }
            } else {
                // On failure the empty layout picks an empty or error view from errno, and the
                // server message is shown as a toast.
                emptyLayout.showEmptyOrError(errno);
                ToastUtils.showMessage(errmsg);
            }
            return false;
        }
    };

    /**
     * Appends one page to mList; on failure or an empty page the footer is told that no more data
     * follows, so auto load-more stops until the next refresh.
     */
    JsonResponseCallback nextPageCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int extra, boolean isLocalCache) {
            refreshLayout.refreshComplete();
            if (errno == 200 && response != null) {
                JSONArray array = response.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        Information information = new Gson().fromJson(array.optJSONObject(i).toString(), Information.class);
                        mList.add(information);
                    }
                    // A short page, for example 12 items against PAGE_SIZE 20, marks the end of
                    // the feed.
                    if (array == null || array.length() < PAGE_SIZE) {
                        loadMoreContainer.loadMoreFinish(false, false);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, true);
                    }
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                adapter.notifyDataSetChanged();
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }
            return false;
        }
    };

    /**
     * Switches the status bar icons between dark and light mode.
     */
    private void setStatusBarDarkMode(boolean darkmode) {
        // Acts only on API 19 and up, and only on MIUI 6+, Flyme 4+ or API 23+; on older systems
        // the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SystemBarHelper.setStatusBarDarkMode(getActivity(), darkmode);
                // On API 23+ the layout flags are reset, with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                // added only in dark mode so the system draws dark status bar icons; other
                // matching systems get SystemBarHelper.immersiveStatusBar with 0.0F.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int flag = darkmode ?
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE :
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(flag);
                } else {
                    SystemBarHelper.immersiveStatusBar(getActivity(), 0.0F);
                }
            }
        }
    }

    public void setStatusBarLight() {
        // Passes true, which adds the light-status-bar flag (dark icons) on API 23+.
        setStatusBarDarkMode(true);
    }


    /**
     * Keeps a muted video playing in the visible area, moving playback to a
     * neighbouring item when the current one scrolls mostly out of view.
     */
    public void playVisibleVideo() {
        // Runs only when the connection is not mobile; a play position below 0 means nothing is
        // registered in GSYVideoManager, so the first visible video is started instead.
        if (!NetUtils.isMobile(getContext())) {
            if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                // The player's stored position plus one is the layout position looked up here and
                // in every notifyItemChanged call below.
                int playPosition = GSYVideoManager.instance().getPlayPosition() + 1;
                View currentView = layoutManager.findViewByPosition(playPosition);
                // If the playing row has been scrolled off and recycled, playback is released and
                // the row redrawn; after 100 ms autoplay restarts from the first visible row.
                if (currentView == null) {
                    GSYVideoManager.releaseAllVideos();
                    adapter.notifyItemChanged(playPosition);
                    new WeakHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playFirstVideo();
                        }
                    }, 100);
                } else {
                    NoAudioNoneVideoView videoView = (NoAudioNoneVideoView) currentView.findViewById(R.id.video_view);
                    if (videoView != null) {
                        Rect rect = new Rect();
                        videoView.getLocalVisibleRect(rect);
                        int height = 0;
                        // Visible height counts only when the local visible rect has non-negative
                        // top and bottom; otherwise it stays 0 and the video counts as hidden.
                        if (rect.bottom >= 0 && rect.top >= 0) {
                            height = rect.bottom - rect.top;
                        }
                        // Playing row at the top with no more than visibleThreshold pixels showing
                        // (for example 200 of 540 against 360): playback moves to the next row
                        // after 100 ms, resuming from its saved position.
                        if (playPosition == firstVisiblePosition && height <= visibleThreshold && GSYVideoManager.instance().getPlayTag().equals(TAG)) {
                            GSYVideoManager.releaseAllVideos();
                            adapter.notifyItemChanged(playPosition);
                            new WeakHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final NoAudioNoneVideoView nextView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition + 1).findViewById(R.id.video_view);
                                    if (nextView != null) {
                                        if (nextView.getInformation() != null && nextView.getInformation().getPosition() != 0) {
                                            nextView.setSeekOnStart(nextView.getInformation().getPosition());
                                        }
                                        nextView.startPlayLogic();
                                        currentVideoView = nextView;
                                        rootView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Muting is applied 100 ms after the start, both on
                                                // the shared manager and on the view.
                                                GSYVideoManager.instance().setNeedMute(true);
                                                nextView.setMute(true);
                                            }
                                        }, 100);
                                    }
                                }
                            }, 100);
                        } else if (playPosition == lastVisiblePosition && height <= visibleThreshold && GSYVideoManager.instance().getPlayTag().equals(TAG)) {
                            GSYVideoManager.releaseAllVideos();
                            adapter.notifyItemChanged(playPosition);
                            new WeakHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final NoAudioNoneVideoView lastView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(lastVisiblePosition - 1).findViewById(R.id.video_view);
                                    if (lastView != null) {
                                        if (lastView.getInformation() != null && lastView.getInformation().getPosition() != 0) {
                                            lastView.setSeekOnStart(lastView.getInformation().getPosition());
                                        }
                                        lastView.startPlayLogic();
                                        currentVideoView = lastView;

                                        rootView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                GSYVideoManager.instance().setNeedMute(true);
                                                lastView.setMute(true);
                                            }
                                        }, 100);
                                    }
                                }
                            }, 100);
                        } else if ((playPosition <= firstVisiblePosition || playPosition >= lastVisiblePosition)
                                && !(playPosition == firstVisiblePosition && height > visibleThreshold)
                                && !(playPosition == lastVisiblePosition && height > visibleThreshold)) {
                            GSYVideoManager.releaseAllVideos();
                            adapter.notifyItemChanged(playPosition);
                            new WeakHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playFirstVideo();
                                }
                            }, 100);
                        }
                    }
                }
            } else {
                playFirstVideo();
            }
        }
    }

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int msgType, int arg1, int arg2, Object obj) {
            switch (msgType) {
                // 4101 checks the network type: type 0 or a mobile connection pauses the current
                // video, and any other connection re-runs autoplay.
                case 4101:

                    int netType = NetUtils.getNetWorkType(getContext());
                    if (netType == 0) {
                        // no network
                        if (currentVideoView != null) {
                            if (currentVideoView.isInPlayingState()) {
                                currentVideoView.onVideoPause();
                            }
                        }
                    } else if (!NetUtils.isMobile(getContext())) {
                        // WIFI
                        playVisibleVideo();
                    } else {
                        if (currentVideoView != null) {
                            if (currentVideoView.isInPlayingState()) {
                                currentVideoView.onVideoPause();
                            }
                        }
                    }
                    break;
                case 12290:
                    // obj must be an Integer here; the cast throws otherwise. After 200 ms the
                    // remembered video restarts at that position, is muted 500 ms later, and the
                    // item keeps the new position for later seeks.
                    final int seekPosition = (int) obj;
                    new WeakHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingVideoView != null) {
                                pendingVideoView.setSeekOnStart(seekPosition);
                                pendingVideoView.startPlayLogic();

                                rootView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        GSYVideoManager.instance().setNeedMute(true);
                                        pendingVideoView.setMute(true);
                                    }
                                }, 500);

                                if (null != playingInformation) {
                                    playingInformation.setPosition(seekPosition);
                                }
                            }
                        }
                    }, 200);
                    break;
                case 36873:
                    // 36873 accepts the item id as a Long or an Integer; other types are ignored.
                    if (obj instanceof Long) {
                        increaseCommentNum((Long) obj);
                    } else if (obj instanceof Integer) {
                        increaseCommentNum(Long.valueOf("" + (Integer) obj));
                    }
                    break;
            }
        }
    };

    private void increaseCommentNum(long objId) {
        // Increments every item whose objId matches, so duplicate entries for one id all change,
        // then rebinds the whole list.
        for (Information information : mList) {
            if (information.getObjId() == objId) {
                information.setCommentNum(information.getCommentNum() + 1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void playFirstVideo() {
        // Does nothing when the first visible row has no laid-out view.
        if (layoutManager.findViewByPosition(firstVisiblePosition) != null) {
            final NoAudioNoneVideoView firstView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition).findViewById(R.id.video_view);
            // When the top row has no video view, the second row's video starts only if its full
            // videoHeight is visible (for example 540 of 540), resuming at its saved position.
            if (firstView == null) {
                final NoAudioNoneVideoView nextView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition + 1).findViewById(R.id.video_view);
                if (nextView != null) {
                    Rect rect = new Rect();
                    nextView.getLocalVisibleRect(rect);
                    int height = 0;
                    if (rect.bottom >= 0 && rect.top >= 0) {
                        height = rect.bottom - rect.top;
                    }
                    if (height >= videoHeight) {
                        if (nextView != null) {
                            if (nextView.getInformation() != null && nextView.getInformation().getPosition() != 0) {
                                nextView.setSeekOnStart(nextView.getInformation().getPosition());
                            }
                            nextView.startPlayLogic();
                            currentVideoView = nextView;
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GSYVideoManager.instance().setNeedMute(true);
                                    nextView.setMute(true);
                                }
                            }, 100);
                        }
                    }
                }
            } else {
                Rect rect = new Rect();
                firstView.getLocalVisibleRect(rect);
                int height = 0;
                if (rect.bottom >= 0 && rect.top >= 0) {
                    height = rect.bottom - rect.top;
                }
                // A top video showing more than visibleThreshold pixels (for example 400 against
                // 360) plays; otherwise playback falls to the second row's video without any
                // height check.
                if (height > visibleThreshold) {
                    if (firstView.getInformation() != null && firstView.getInformation().getPosition() != 0) {
                        firstView.setSeekOnStart(firstView.getInformation().getPosition());
                    }
                    firstView.startPlayLogic();
                    currentVideoView = firstView;
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GSYVideoManager.instance().setNeedMute(true);
                            firstView.setMute(true);
                        }
                    }, 100);
                } else {
                    final NoAudioNoneVideoView nextView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition + 1).findViewById(R.id.video_view);
                    if (nextView != null) {
                        if (nextView.getInformation() != null && nextView.getInformation().getPosition() != 0) {
                            nextView.setSeekOnStart(nextView.getInformation().getPosition());
                        }
                        nextView.startPlayLogic();
                        currentVideoView = nextView;
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GSYVideoManager.instance().setNeedMute(true);
                                nextView.setMute(true);
                            }
                        }, 100);
                    }
                }
            }
        }
    }
}
