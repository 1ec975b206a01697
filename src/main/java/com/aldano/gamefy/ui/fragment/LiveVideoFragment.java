/*
 * A fragment for the live-TV home tab. It stacks a header (the live video area, a three-way tab
 * switcher and one content view per tab) above a paged video list, with pull-to-refresh and auto
 * load-more on the list. One shared `videos` list backs the adapter and is rebuilt in place by
 * every tab switch and network callback. `recommendCache` and `videoListCache` keep per-tab
 * copies, so switching tabs restores a list without a new request. Scroll events decide whether
 * LiveTVManager pauses or resumes the header video, and whether a playing list video shrinks to a
 * small window, returns to normal or is released. Listeners registered in onCreateView live until
 * onDestroy; those registered in onResume live only until onPause.
 */
package com.aldano.gamefy.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.LiveTVManager;
import com.aldano.gamefy.logic.TVProgramManager;
import com.aldano.gamefy.server.api.API_TV;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.gamefy.server.entry.Programme;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.adapter.VideoListAdapter4;
import com.aldano.gamefy.ui.view.LiveTVHeadView;
import com.aldano.gamefy.ui.view.TVChildView1;
import com.aldano.gamefy.ui.view.TVChildView2;
import com.aldano.gamefy.ui.view.TVChildView3;
import com.aldano.gamefy.ui.view.TVTabView;
import com.aldano.gamefy.ui.view.VideoPlayerController;
import com.aldano.gamefy.ui.widget.video.ItemGSYVideoPlayer;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ItemVideoGiftHelper;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BackHandlerInterface;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.TryCatchLinearLayoutManager;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <Pre>
 * 直播
 * </Pre>
 */
public class LiveVideoFragment extends BaseFragment implements VideoListAdapter4.VideoActionListener, TVTabView.OnTabCheckListener, AndroidBug5497Workaround.OnKeyboardToggleListener, LoadMoreHandler, PtrHandler {
    /**
     * Passed as the request tag to every API call made here, so `HttpUtils.cancelTag(TAG)` in
     * onDestroy covers them all; it is also the id given to the child views and to the gift
     * helper.
     */
    private static final String TAG = "LiveTVFragment";

    /**
     * Page size for the video tab. A page that returns exactly this many items is taken to mean
     * more may follow, so load-more stays on; a shorter page turns it off.
     */
    private static final int PAGE_SIZE = 10;

    // 顶部滚动偏移
    private int scrollY = 0;

    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private EmptyLayout emptyLayout;

    private View headView;
    private LiveTVHeadView liveHeadView;
    private TVTabView tabView;
    private ViewStub childView2Stub;
    private ViewStub childView3Stub;
    private TVChildView1 childView1;
    private TVChildView2 childView2;
    private TVChildView3 childView3;

    private LinearLayoutManager layoutManager;
    private VideoListAdapter4 adapter;
    /**
     * The single list handed to the adapter in initViews. It is always cleared and refilled in
     * place, never reassigned, so the adapter keeps seeing the same instance.
     */
    private List<Video> videos;
    /**
     * Copy of the last recommend result, including its trailing "more" row. Rendered again
     * whenever tab 0 is reselected or a video-list response arrives while tab 0 is active.
     */
    private List<Video> recommendCache;
    /**
     * Copy of the video tab's list. It is refreshed by videoListCallback and moreVideosCallback
     * only while tab 2 is active, and restored into `videos` when tab 2 is reselected.
     */
    private List<Video> videoListCache;
    /**
     * Set only by event 8197 and stays null until then. onTabChecked(0) reloads programmes while
     * it is null or empty, and the recommend "more" row carries whatever value it holds at parse
     * time.
     */
    private List<Category> categories;

    private VideoPlayerController playerController;
    private VideoPlayerController.Builder builder;
    private BackHandlerInterface backHandler;
    /**
     * The gift helper bound to the list player; onBackPressed consults it before any other back
     * handling.
     */
    private ItemVideoGiftHelper videoItemHelper;

    // 播放器位置
    private int firstVisiblePosition;
    /**
     * Together with firstVisiblePosition, the visible range in adapter positions (layout position
     * minus one for the header). Updated by onScrolled and read again in onQuitSmallWidget.
     */
    private int lastVisiblePosition;
    /**
     * Small-window size used when a list video scrolls off screen: half the screen width at 16:9.
     * For example a 1080-pixel-wide screen gives 540 by 303 after integer division.
     */
    private int coverWidth;
    private int coverHeight;
    /**
     * Height of a full-width 16:9 video, e.g. 1080 * 9 / 16 = 607. It is both the scroll threshold
     * past which the header video pauses and the minimum row height in getScrollOffset.
     */
    private int videoHeight;

    /**
     * Active tab index: 0 is recommend, 1 is channel, 2 is video, following the comments in
     * onRefreshBegin. It is read by every network callback to decide what to do with a response.
     */
    private int tabType = 0;

    // 当前播放的条目
    private int playingPosition = -1;
    /**
     * Set on onItemPlay and promoted to playingItemView only once the player reports onPrepared. A
     * play request that never prepares therefore leaves playingItemView unchanged.
     */
    private View pendingItemView;
    private View playingItemView;
    /**
     * Offset of the next video-tab request. It is reset to 0 on refresh or first visit and set to
     * `videos.size()` on load-more.
     */
    private int pageOffset = 0;

    private boolean fullscreen = false;
    /**
     * Read from preferences with a default of true, and read again when event 12329 arrives. When
     * false, a list video scrolled off screen is released instead of shrunk.
     */
    private boolean smallWindowEnabled = true;
    /**
     * Set by onPause when the app went to the background. The next onResume then applies the same
     * "danmu_houtai" preference check instead of resuming unconditionally.
     */
    private boolean pausedInBackground = false;

    /** 当前 Tab 是否支持滚动收起视频 */
    private boolean supportScrollClose() {
        // Tab 1 is excluded, so on the channel tab scrolling never shrinks or releases a list
        // video.
        return tabType == 0 || tabType == 2;
    }

    /**
     * Latch for the scroll-up return to live. It is set when that branch runs, so later scroll
     * events skip it, and cleared only after the offset passes videoHeight again.
     */
    private boolean liveScrollTriggered = false;


    /**
     * Both callbacks compare only `getVid()`, so two entries with equal vids count as the same
     * item with the same content.
     */
    private class VideoDiffCallback extends DiffUtil.Callback {
        private List<Video> oldList, newList;

        public VideoDiffCallback(List<Video> oldList, List<Video> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            // A null list is treated as empty, here and in getNewListSize.
            return oldList != null ? oldList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newList != null ? newList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getVid() == newList.get(newItemPosition).getVid();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getVid() == newList.get(newItemPosition).getVid();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws when the hosting activity does not implement BackHandlerInterface; it is
        // rethrown as a ClassCastException stating that requirement.
        try {
            backHandler = (BackHandlerInterface) getActivity();
        } catch (Exception e) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != backHandler) {
            // Each start marks this fragment as the host's selected fragment again.
            backHandler.setSelectedFragment(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives the view lifecycle. The first call builds everything; later calls
        // return the cached view and only stop a refresh left running. onDestroyView detaches it
        // so it can be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_tv, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_video);

            // The header is inflated without a parent and added as a WrapRecyclerView header. This
            // is why list positions are shifted by one against adapter positions throughout this
            // class.
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_tv_all_head, null);
            recyclerView.addHeaderView(headView);
            liveHeadView = (LiveTVHeadView) headView.findViewById(R.id.head_view);
            tabView = (TVTabView) headView.findViewById(R.id.tab_view);
            childView1 = (TVChildView1) headView.findViewById(R.id.childview1);
            // Tabs 1 and 2 are inflated from these stubs on their first selection, so childView2
            // and childView3 stay null until the user visits those tabs.
            childView2Stub = (ViewStub) headView.findViewById(R.id.vs_tab2);
            childView3Stub = (ViewStub) headView.findViewById(R.id.vs_tab3);

            refreshLayout.setPtrHandler(this);
            refreshLayout.disableWhenHorizontalMove(true);
            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            tabView.setOnTabCheckListener(this);

            smallWindowEnabled = PrefsStore.getInstance().getBoolean2("danmu_small_window", true);

            // Registers this fragment for keyboard show and hide, which arrive in onKeyboardShown
            // and onKeyboardClosed.
            AndroidBug5497Workaround.assistActivity(getActivity(), this);
            videoHeight = GamefyApp.getScreenWidth() * 9 / 16;

            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (playerController != null && playerController.getVideoPlayer() != null
                            && playerController.getVideoPlayer().isIfCurrentIsFullscreen()) {
                        // 全屏状态下忽略
                        return;
                    }
                    // Header and list rows are treated as rows at least videoHeight tall, so
                    // scrollY is an estimate (see getScrollOffset).
                    int scrollOffset = getScrollOffset();
                    scrollY = scrollOffset;

                    // 顶部直播区域滚出时暂停，竖屏下回滚时收起列表视频并恢复直播
                    if (scrollY > videoHeight) {
                        // Once the estimated offset exceeds videoHeight the header video is paused
                        // and the latch is cleared, arming the next upward scroll.
                        LiveTVManager.ins(getActivity()).scrollPauseVideo();
                        liveScrollTriggered = false;
                    } else if (dy <= 0 && Math.abs(dy) > 5
                            && getResources().getConfiguration().orientation
                                    == Configuration.ORIENTATION_PORTRAIT
                            && !liveScrollTriggered) {
                        DLOG.d("onScrolled");
                        // Reached for an upward scroll of more than 5 pixels in portrait, within
                        // videoHeight of the top, while the latch is clear. The latch is set
                        // first; the list video is closed before the manager switches back to live
                        // and resumes.
                        liveScrollTriggered = true;
                        closeVideoIfPlaying();
                        LiveTVManager.ins(getActivity()).changeToLive();
                        LiveTVManager.ins(getActivity()).scrollResumeVideo();
                    }

                    // 视频关闭
                    if (!supportScrollClose() || layoutManager == null) return;
                    if (playerController.getVideoPlayer().isIfCurrentIsFullscreen()) return;

                    // Minus one turns layout positions into adapter positions. For example, with
                    // the header counted as layout position 0, a first visible row at layout
                    // position 3 is adapter position 2.
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition() - 1;
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition() - 1;
                    // Only a list player, one with play position 0 or more and the
                    // "VideoListAdapter" tag, is shrunk, restored or released by scrolling.
                    if (playerController.getPlayPosition() >= 0) {
                        if (playerController.getPlayTag().equals("VideoListAdapter")) {
                            int playPosition = playerController.getPlayPosition();
                            if (playPosition < firstVisiblePosition
                                    || playPosition > lastVisiblePosition) {
                                // Off screen and neither small nor full: it shrinks to a
                                // coverWidth by coverHeight window when small windows are enabled.
                                // Otherwise all videos are released, the list is redrawn so the
                                // row shows its cover again, and playingPosition is reset.
                                if (!playerController.isSmall() && !playerController.isFull()) {
                                    if (smallWindowEnabled) {
                                        playerController.showSmallVideo(new Point(coverWidth, coverHeight), false, true);
                                    } else {
                                        playerController.setPlayPositionAndTag(-1, "");
                                        GSYVideoManager.releaseAllVideos();
                                        adapter.notifyDataSetChanged();
                                        playingPosition = -1;
                                    }
                                }
                            } else {
                                // Back in the visible range: a small window returns to the row.
                                if (playerController.isSmall()) {
                                    playerController.smallVideoToNormal();
                                }
                            }
                        }
                    }
                }
            });

            // The empty layout wraps the refresh layout. Its button shows loading, reloads the
            // hall through the parent (which must be a HomeLiveFragment for the cast to hold) and
            // reinitialises program data.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    ((HomeLiveFragment) getParentFragment()).loadLiveHall();
                    TVProgramManager.ins().initData();
                }
            });

            // These eight listeners are registered only while rootView is first built, so once per
            // fragment instance, and removed in onDestroy.
            EventManager.ins().registListener(8197, eventListener);
            EventManager.ins().registListener(4117, eventListener);
            EventManager.ins().registListener(4102, eventListener);
            EventManager.ins().registListener(8201, eventListener);
            EventManager.ins().registListener(4118, eventListener);
            EventManager.ins().registListener(12329, eventListener);
            EventManager.ins().registListener(4097, eventListener);
            EventManager.ins().registListener(4098, eventListener);

            // Creates the lists, player and adapter that the scroll listener, callbacks and tab
            // switches all rely on, before programmes are requested.
            initViews();
            childView1.loadProgrammes(TAG);
        } else {
            if (refreshLayout != null) {
                // On a reused view, any refresh animation left from before is ended.
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // The soft keyboard starts hidden and the window resizes when it opens.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onTabChecked(int position) {
        // The tab is recorded before anything else, so responses arriving after this point are
        // routed by the new tab.
        tabType = position;
        if (position == 0) {
            ((ViewGroup) headView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // The pair (true, false) is used wherever load-more should stop; tab 2 uses (false,
            // true) to keep paging on.
            loadMoreContainer.loadMoreFinish(true, false);
            // The swap runs only when childView1 is hidden, so tapping the already active tab does
            // nothing further.
            if (!childView1.isShown()) {
                emptyLayout.showLoading();
                if (childView2 != null)
                    childView2.setVisibility(View.GONE);
                if (childView3 != null) {
                    // A list video is closed here only if tab 2's view has been created.
                    closeVideo();
                    childView3.setVisibility(View.GONE);
                }
                childView1.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    videos.clear();
                    // Restores the cached recommend rows. Before the first recommend response this
                    // is the empty list created in initViews.
                    videos.addAll(recommendCache);
                    // The whole list is redrawn because its size may change. The restored list
                    // comes from recommendCache, which holds the last recommend result with its
                    // trailing "more" row.
                    adapter.notifyDataSetChanged();
                }
                emptyLayout.showContent();
                // Programmes are requested again only while no categories have arrived.
                if (categories == null || categories.size() == 0)
                    childView1.loadProgrammes(TAG);
            }
        } else if (position == 1) {
            ((ViewGroup) headView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            loadMoreContainer.loadMoreFinish(true, false);
            // First visit to tab 1: the list is emptied, any list video closed and the stub
            // inflated. Later visits take the next branch and only toggle visibility.
            if (childView2 == null) {
                emptyLayout.showLoading();
                if (adapter != null) {
                    videos.clear();
                    adapter.notifyDataSetChanged();
                }
                closeVideo();
                childView1.setVisibility(View.GONE);
                if (childView3 != null)
                    childView3.setVisibility(View.GONE);
                // A ViewStub can be inflated only once, which the null check on childView2
                // guarantees.
                View view = childView2Stub.inflate();
                childView2 = (TVChildView2) view.findViewById(R.id.childview2);
                childView2.setTvId(TAG);
                emptyLayout.showContent();
            } else if (!childView2.isShown()) {
                emptyLayout.showLoading();
                if (adapter != null) {
                    videos.clear();
                    adapter.notifyDataSetChanged();
                }
                closeVideo();
                childView1.setVisibility(View.GONE);
                if (childView3 != null)
                    childView3.setVisibility(View.GONE);
                childView2.setVisibility(View.VISIBLE);
                emptyLayout.showContent();
            }
        } else if (position == 2) {
            ((ViewGroup) headView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // First visit to tab 2: restores videoListCache (empty at this point), inflates the
            // stub and requests page 0, whose result videoListCallback stores in the cache.
            if (childView3 == null) {
                emptyLayout.showLoading();
                if (adapter != null) {
                    videos.clear();
                    videos.addAll(videoListCache);
                    adapter.notifyItemRangeChanged(1, videos.size());
                }
                closeVideo();
                childView1.setVisibility(View.GONE);
                if (childView2 != null)
                    childView2.setVisibility(View.GONE);
                View view = childView3Stub.inflate();
                childView3 = (TVChildView3) view.findViewById(R.id.childview3);
                // Load-more is switched on before the first page arrives.
                loadMoreContainer.loadMoreFinish(false, true);
                childView3.bindTvId(TAG);
                pageOffset = 0;
                API_TV.ins().getVideoList(TAG, pageOffset, PAGE_SIZE, 0, videoListCallback);
                emptyLayout.showContent();
            } else {
                // On tab 2, load-more is switched on even when the tab is already showing.
                loadMoreContainer.loadMoreFinish(false, true);
                if (!childView3.isShown()) {
                    emptyLayout.showLoading();
                    if (adapter != null) {
                        videos.clear();
                        videos.addAll(videoListCache);
                        adapter.notifyItemRangeChanged(1, videos.size());
                    }
                    closeVideo();
                    childView1.setVisibility(View.GONE);
                    if (childView2 != null)
                        childView2.setVisibility(View.GONE);
                    childView3.setVisibility(View.VISIBLE);
                    emptyLayout.showContent();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These five listeners exist only while the fragment is resumed; onPause removes the same
        // five.
        EventManager.ins().registListener(8195, eventListener);
        EventManager.ins().registListener(8196, eventListener);
        EventManager.ins().registListener(8198, eventListener);
        EventManager.ins().registListener(8199, eventListener);
        EventManager.ins().registListener(4116, eventListener);
        if (childView2 != null) {
            childView2.startPresenter();
        }

        // After a background pause, the player resumes only when "danmu_houtai" is false (the
        // default), the same condition under which onPause paused it.
        if (pausedInBackground) {
            pausedInBackground = false;
            boolean danmuHoutai = PrefsStore.getInstance().getBoolean2("danmu_houtai", false);
            if (!danmuHoutai && playerController != null && playerController.getVideoPlayer() != null) {
                playerController.getVideoPlayer().onVideoResume();
            }
        } else {
            // A normal resume always resumes the list player when one exists.
            if (playerController != null) {
                if (playerController != null && playerController.getVideoPlayer() != null)
                    playerController.getVideoPlayer().onVideoResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventManager.ins().removeListener(8195, eventListener);
        EventManager.ins().removeListener(8196, eventListener);
        EventManager.ins().removeListener(8198, eventListener);
        EventManager.ins().removeListener(8199, eventListener);
        EventManager.ins().removeListener(4116, eventListener);
        if (liveHeadView != null)
            liveHeadView.stopMarquee();
        if (childView2 != null)
            childView2.stopPresenter();
        // The background check picks the branch and sets the flag that onResume reads.
        if (DensityUtil.isAppInBackground(GamefyApp.application)) {
            pausedInBackground = true;
            boolean danmuHoutai = PrefsStore.getInstance().getBoolean2("danmu_houtai", false);
            if (!danmuHoutai && playerController != null && playerController.getVideoPlayer() != null) {
                playerController.getVideoPlayer().onVideoPause();
            }
        } else {
            if (playerController != null)
                if (playerController != null && playerController.getVideoPlayer() != null)
                    playerController.getVideoPlayer().onVideoPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends any running pull-to-refresh animation before the view goes away.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        if (null != liveHeadView) {
            liveHeadView.onPause();
        }
        // Detaching the cached root from its parent lets onCreateView return the same view later,
        // since Android refuses to add a view that already has a parent.
        if (rootView != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the eight listeners added in onCreateView.
        EventManager.ins().removeListener(8197, eventListener);
        EventManager.ins().removeListener(4117, eventListener);
        EventManager.ins().removeListener(4102, eventListener);
        EventManager.ins().removeListener(8201, eventListener);
        EventManager.ins().removeListener(4118, eventListener);
        EventManager.ins().removeListener(12329, eventListener);
        EventManager.ins().removeListener(4097, eventListener);
        EventManager.ins().removeListener(4098, eventListener);
        // Cancels outstanding requests made with TAG.
        HttpUtils.ins().cancelTag(TAG);
        // Danmaku is released before the player itself, and then every GSY video is released.
        if (playerController.getVideoPlayer() != null)
            ((ItemGSYVideoPlayer) playerController.getVideoPlayer()).releaseDanmaku((ItemGSYVideoPlayer) playerController.getVideoPlayer());
        playerController.releaseVideoPlayer();
        GSYVideoManager.releaseAllVideos();
        if (childView2 != null) {
            childView2.releasePresenter();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The gift helper gets the first chance: when its onBackPressed returns false, the press
        // is consumed here.
        if (videoItemHelper != null && !videoItemHelper.onBackPressed())
            return true;
        // Next, a window fullscreen is left and exitFullscreen restores portrait; otherwise the
        // base class handles the press.
        if (GSYVideoManager.backFromWindowFull(getActivity())) {
            exitFullscreen();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onKeyboardShown(int height) {
        // Keyboard height goes to the current player only when it is an ItemGSYVideoPlayer, since
        // the full-window player may be a different instance.
        if (playerController.getVideoPlayer() != null && playerController.getVideoPlayer().getCurrentPlayer() instanceof ItemGSYVideoPlayer)
            ((ItemGSYVideoPlayer) playerController.getVideoPlayer().getCurrentPlayer()).onKeyboardShow(height);
    }

    @Override
    public void onKeyboardClosed() {
        if (playerController.getVideoPlayer() != null && playerController.getVideoPlayer().getCurrentPlayer() instanceof ItemGSYVideoPlayer)
            ((ItemGSYVideoPlayer) playerController.getVideoPlayer().getCurrentPlayer()).onKeyboardHide();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling to refresh is allowed only when the parent's app bar is expanded and the list
        // can be pulled down from its top.
        return ((HomeLiveFragment)getParentFragment()).isAppBarExpanded() && PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        ((HomeLiveFragment)getParentFragment()).loadLiveHall();
        TVProgramManager.ins().initData();
        if (tabType == 0) {
            // 推荐: 返回结果在onJsonResponse中停止刷新
            if (childView1 != null)
                childView1.loadProgrammes(TAG);
            // The recommend response ends the refresh in recommendCallback.
            API_TV.ins().getRecommendVideoList(TAG, recommendCallback);
        } else if (tabType == 1) {
            // 频道
            if (childView2 != null)
                childView2.setTvId(TAG);
            // The channel tab has no response to wait for here, so the indicator closes after a
            // fixed 2000 ms.
            refreshLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.refreshComplete();
                }
            }, 2000);
        } else if (tabType == 2) {
            //视频
            if (childView3 != null)
                childView3.bindTvId(TAG);
            pageOffset = 0;
            // The video tab refetches page 0 through videoListCallback, which replaces the whole
            // list.
            API_TV.ins().getVideoList(TAG, pageOffset, PAGE_SIZE, 0, videoListCallback);
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        if (tabType == 0 || tabType == 1)
            this.loadMoreContainer.loadMoreFinish(true, false);
        else if (tabType == 2) {
            // The next page starts at the current row count. For example, after two full pages of
            // 10 the request uses offset 20.
            pageOffset = videos.size();
            API_TV.ins().getVideoList(TAG, pageOffset, PAGE_SIZE, 0, moreVideosCallback);
        }
    }

    @Override
    public void onItemPlay(View view, View playBtn, int position) {
        // The row view stays pending until the player prepares; the manager is then switched from
        // live to list playback.
        pendingItemView = view;
        playingPosition = position;
        LiveTVManager.ins(getContext()).changeToVideoList();
    }

    @Override
    public void onMoreClick(Video entity) {
        if (entity != null) {
            // The share title falls back to share_desc when the video has none, the description
            // appends "@" and share_prefix_sina, and a missing cover becomes an empty string used
            // for both image fields.
            CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.LIST, entity.getVid());
            String appName = getString(R.string.app_name);
            String shareTitle = TextUtils.isEmpty(entity.getVideoTitle()) ? getString(R.string.share_desc) : entity.getVideoTitle();
            String shareDesc = shareTitle + "@" + getString(R.string.share_prefix_sina);
            String cover = "";
            if (entity.getCoverPic() != null)
                cover = entity.getCoverPic();

            shareBoard.setShareContent(appName, shareTitle, shareDesc, cover, cover, ServerAddressManager.getVideoShareUrl(entity.getVid(), 4));
            shareBoard.setShareSource(1, String.valueOf(entity.getVideoId()));
            shareBoard.showBoard();
        }
    }

    private void initViews() {
        // Small-window size: half the screen width, with a 16:9 height.
        coverWidth = GamefyApp.getScreenWidth() / 2;
        coverHeight = coverWidth * 9 / 16;
        // Each list is created only when null, so existing contents survive another call.
        if (videos == null) {
            videos = new ArrayList<>();
        }
        if (recommendCache == null) {
            recommendCache = new ArrayList<>();
        }
        if (videoListCache == null) {
            videoListCache = new ArrayList<>();
        }
        // The player and builder must exist before adapter.setPlayer hands them to the adapter.
        initVideoPlayer();

        layoutManager = new TryCatchLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        adapter = new VideoListAdapter4(getContext(), videos);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setPlayer(playerController, builder);
    }

    private void initVideoPlayer() {
        // One ItemGSYVideoPlayer is shared by the controller and the gift helper, and through the
        // controller by the adapter's rows.
        ItemGSYVideoPlayer player = new ItemGSYVideoPlayer(getContext());
        player.setSmallBottomOffset(PhoneUtil.dip2px(getContext(), 50));
        player.setEnlargeImageRes(R.drawable.ic_video_tofullscreen);
        player.setShrinkImageRes(R.drawable.ic_video_toembedd);
        videoItemHelper = new ItemVideoGiftHelper(getActivity(), TAG, player);
        player.setVideoItemHelper(videoItemHelper);
        playerController = new VideoPlayerController(getContext(), player);
        builder = new VideoPlayerController.Builder();
        // The builder is handed to the controller here and to the adapter in initViews, together
        // with the callback below.
        builder.setHideActionBar(true)
                .setCachePath(new File(GamefyApp.cacheDir))
                .setCacheWithPlay(true)
                .setRotateViewAuto(false)
                .setRotateWithSystem(false)
                .setNeedLockFull(true)
                .setShowFullAnimation(false)
                .setIsTouchWiget(false)
                .setLockLand(false)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        // Only records the state; nothing in this class reads the flag.
                        fullscreen = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // Leaving fullscreen restores portrait through the orientation utils and
                        // puts back the non-fullscreen status bar style.
                        exitFullscreen();
                        applyStatusBarStyle(false);

                        fullscreen = false;
                    }

                    @Override
                    public void onQuitSmallWidget(String url, Object... objects) {
                        super.onQuitSmallWidget(url, objects);
                        // When the small window is closed while its row is still outside the last
                        // visible range, the player is released and the list redrawn; if the row
                        // is visible nothing happens.
                        if (playerController.getPlayPosition() >= 0) {
                            if (playerController.getPlayTag().equals("VideoListAdapter")) {
                                int playPosition = playerController.getPlayPosition();
                                if (playPosition < firstVisiblePosition
                                        || playPosition > lastVisiblePosition) {
                                    playerController.releaseVideoPlayer();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // The pending row becomes the playing row only after preparation.
                        if (pendingItemView != null)
                            playingItemView = pendingItemView;
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        // On completion the playing row view is made visible again.
                        if (playingItemView != null)
                            playingItemView.setVisibility(View.VISIBLE);
                    }
                });
        playerController.setOptionBuilder(builder);
    }

    /**
     * Multiplies the first visible position by the larger of its row height and videoHeight, then
     * subtracts its top. For example, position 2 with a 300-pixel row, videoHeight 607 and top -50
     * gives 2 * 607 + 50 = 1264.
     */
    public int getScrollOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableItemView = layoutManager.findViewByPosition(position);
        // Returns 0 when the first visible row has no laid-out view.
        if (firstVisiableItemView == null) {
            return 0;
        }
        int itemHeight = firstVisiableItemView.getHeight();
        int finalHeight = itemHeight < videoHeight ? videoHeight : itemHeight;
        return position * finalHeight - firstVisiableItemView.getTop();
    }

    JsonResponseCallback recommendCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String error, int status, boolean fromCache) {
            // The refresh indicator stops whether the request succeeded or not.
            refreshLayout.refreshComplete();
            // Only errno 200 with a body rebuilds the list; any other result shows the error text
            // and leaves the list as it was.
            if (response != null && errno == 200) {

                // The list is cleared before parsing, so an absent or empty "list" leaves only the
                // rows added below.
                if (videos != null) {
                    videos.clear();
                }

                JSONArray jsonarr = response.optJSONArray("list");
                if (jsonarr != null && jsonarr.length() > 0) {
                    for (int i = 0; i < jsonarr.length(); i++) {
                        JSONObject object = jsonarr.optJSONObject(i);
                        if (object != null) {
                            // Missing fields come back from org.json as "" for strings and 0 for
                            // the id.
                            String name = object.optString("category");
                            int id = object.optInt("id");
                            String backImg = object.optString("backimg");
                            String des = object.optString("des");
                            String icon = object.optString("icon");
                            Programme programme = new Programme();
                            programme.setName(name);
                            programme.setId(id);
                            programme.setBackimg(backImg);
                            programme.setIcon(icon);
                            programme.setDes(des);
                            Video video = new Video();
                            // Each category becomes a title row followed by its video rows,
                            // flattening the response into one list.
                            video.setItemType(Video.ITEM_TYPE_TITLE);
                            video.setProgramme(programme);
                            videos.add(video);
                            JSONArray jsonVideos = object.optJSONArray("videos");
                            if (jsonVideos != null && jsonVideos.length() > 0) {
                                for (int k = 0; k < jsonVideos.length(); k++) {
                                    JSONObject obj = jsonVideos.optJSONObject(k);
                                    Video video1 = new Video(obj);
                                    video1.setItemType(Video.ITEM_TYPE_VIDEO);
                                    // The first video of each category is drawn without a divider
                                    // line, and the rest with one.
                                    if (k == 0) {
                                        video1.setHasLine(false);
                                    } else {
                                        video1.setHasLine(true);
                                    }
                                    videos.add(video1);
                                }
                            }
                        }
                    }
                }
                // Only the recommend tab gets the trailing "more" row, carrying the current
                // categories, and the result is copied into recommendCache so switching tabs can
                // restore it without a request. On the video tab its own cached list is restored.
                if (tabType == 0) {
                    // 加更多按钮
                    Video video = new Video();
                    video.setItemType(Video.ITEM_TYPE_MORE);
                    // The "more" row carries the categories reference as it stands when the
                    // response arrives.
                    video.setCategoryList(categories);
                    videos.add(video);
                    recommendCache.clear();
                    recommendCache.addAll(videos);
                } else if (tabType == 2) {
                    // When tab 2 became active before the response, the parsed rows are dropped
                    // and the video list is shown instead. On tab 1 the parsed rows stay in the
                    // list, and recommendCache is not updated.
                    videos.clear();
                    videos.addAll(videoListCache);
                }
                // The whole list is redrawn, since its size may have changed.
                adapter.notifyDataSetChanged();
                if (tabType == 0 || tabType == 1) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    // Reached only on tab 2, where the restored list is measured against
                    // PAGE_SIZE: exactly 10 rows keeps load-more on, anything else turns it off.
                    if (videos.size() == PAGE_SIZE)
                        loadMoreContainer.loadMoreFinish(false, true);
                    else
                        loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                ToastUtils.showToast(error);
            }
            return false;
        }
    };

    JsonResponseCallback videoListCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String error, int status, boolean fromCache) {
            refreshLayout.refreshComplete();
            // The first video page replaces the whole list, with the first row drawn without a
            // divider line.
            if (response != null && errno == 200) {
                if (videos != null) {
                    videos.clear();
                }
                JSONArray jsonarr = response.optJSONArray("list");
                if (jsonarr != null && jsonarr.length() > 0) {
                    for (int i = 0; i < jsonarr.length(); i++) {
                        JSONObject object = jsonarr.optJSONObject(i);
                        Video video = new Video(object);
                        if (i == 0) {
                            video.setHasLine(false);
                        } else {
                            video.setHasLine(true);
                        }
                        video.setItemType(Video.ITEM_TYPE_VIDEO);
                        videos.add(video);
                    }
                }
                // When tab 0 is active the parsed page is replaced by the recommend cache; on tab
                // 2 it becomes the new videoListCache; on tab 1 the parsed rows stay in the list.
                if (tabType == 0) {
                    videos.clear();
                    videos.addAll(recommendCache);
                } else if (tabType == 2) {
                    videoListCache.clear();
                    videoListCache.addAll(videos);
                }
                adapter.notifyItemRangeChanged(1, videos.size());
                if (tabType == 0 || tabType == 1) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    // For example, 10 rows keeps load-more on while 7 rows ends it; on tabs 0 and
                    // 1 paging always stops.
                    if (videos.size() == PAGE_SIZE)
                        loadMoreContainer.loadMoreFinish(false, true);
                    else
                        loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                ToastUtils.showToast(error);
            }
            return false;
        }
    };

    /**
     * Appends the next page to the existing list. Rows are parsed with Gson rather than the
     * Video(JSONObject) constructor, and their item type and divider line are not set here.
     */
    JsonResponseCallback moreVideosCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String error, int status, boolean fromCache) {
            refreshLayout.refreshComplete();
            if (response != null && errno == 200) {
                JSONArray jsonarr = response.optJSONArray("list");
                if (jsonarr != null && jsonarr.length() > 0) {
                    for (int i = 0; i < jsonarr.length(); i++) {
                        JSONObject object = jsonarr.optJSONObject(i);
                        Video video = new Gson().fromJson(object.toString(), Video.class);
                        videos.add(video);
                    }
                    // The cache follows the appended list only while tab 2 is active.
                    if (tabType == 2) {
                        videoListCache.clear();
                        videoListCache.addAll(videos);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The decision uses this page's length, not the total; a missing or empty page
                // ends paging.
                if (jsonarr != null && jsonarr.length() == PAGE_SIZE)
                    loadMoreContainer.loadMoreFinish(false, true);
                else
                    loadMoreContainer.loadMoreFinish(false, false);
            } else {
                // On failure load-more is left enabled, so scrolling can request the same offset
                // again.
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtils.showToast(error);
            }
            return false;
        }
    };

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventID, int arg1, int arg2, Object obj) {
            switch (eventID) {
                case 8197:
                    // A non-null payload is taken as the category list; it resets the offset and
                    // refetches recommendations.
                    if (null != obj) {
                        categories = (List<Category>) obj;
                        pageOffset = 0;
                        API_TV.ins().getRecommendVideoList(TAG, recommendCallback);
                    }
                    break;
                case 4117:
                    closeVideo();
                    break;
                case 4102: {
                    // The payload is unboxed as an Integer volume, so this event must carry a
                    // non-null Integer.
                    int value = (Integer) obj;
                    if (liveHeadView != null) {
                        liveHeadView.setVolume(value);
                    }
                    break;
                }
                case 8201:
                    if (childView3 != null) {
                        childView3.loadVotes(TAG);
                    }
                    break;
                case 4118:
                    if (childView2 != null) {
                        childView2.emptyHook();
                    }
                    break;
                case 12329:
                    // The small-window preference is read again; if it is now off while a small
                    // window shows, that window returns to normal.
                    smallWindowEnabled = PrefsStore.getInstance().getBoolean2("danmu_small_window", true);
                    if (!smallWindowEnabled && playerController.isSmall()) {
                        playerController.smallVideoToNormal();
                    }
                    break;
                case 4097:
                    if (childView3 != null) {
                        childView3.loadVotes(TAG);
                    }
                    break;
                case 4098:
                    if (childView3 != null) {
                        childView3.loadVotes(TAG);
                    }
                    break;
                case 8195:
                    if (liveHeadView != null)
                        liveHeadView.refreshProgram();
                    break;
                case 8196:
                    if (liveHeadView != null)
                        liveHeadView.refreshTime();
                    break;
                case 8198:
                    // The online count comes from arg2; obj is only checked for null.
                    if (null != obj && liveHeadView != null)
                        liveHeadView.setOnlineNum(arg2);
                    break;
                case 8199:
                    closeVideo();
                    break;
                case 4116:
                    // Fullscreen is left only on tabs 0 and 2.
                    if (tabType == 0 || tabType == 2)
                        exitFullscreen();
                    break;
            }
        }
    };

    public void applyConfiguration(Configuration newConfig) {
        if (playerController != null && playerController.getVideoPlayer() != null) {
            // When a full-window player exists, its back button is rebound so that leaving window
            // fullscreen also calls backToProtVideo; the configuration is then forwarded with the
            // context cast to Activity.
            if (playerController.getFullWindowPlayer() != null) {
                playerController.getFullWindowPlayer().getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = getContext();
                        if (GSYVideoManager.backFromWindowFull(context)) {
                            if (playerController.getOrientationUtils() != null) {
                                playerController.getOrientationUtils().backToProtVideo();
                            }
                        }
                    }
                });
            }
            playerController.getVideoPlayer().onConfigurationChanged((Activity) this.getContext(), newConfig, null);
        }
    }

    public ViewGroup getVideoContainer() {
        // Null until the header has been inflated in onCreateView.
        return liveHeadView != null ? liveHeadView.getVideoContainer() : null;
    }

    public ImageButton getStartButton() {
        return liveHeadView != null ? liveHeadView.getStartButton() : null;
    }

    /**
     * The live tab is showing again: the header marquee restarts and the hall video follows the
     * current scroll position.
     */
    public void resumeVideo() {
        startHeadMarquee();
        syncScrollPlayback();
    }

    public void pauseVideo() {
        stopHeadMarquee();
        if (playerController != null && playerController.getVideoPlayer() != null)
            playerController.getVideoPlayer().onVideoPause();
    }

    /**
     * True while a list video is playing, that is while playingPosition is above -1.
     */
    public boolean isVideoPlaying() {
        return playingPosition > -1;
    }

    /**
     * Runs once the shared hall player sits in this tab's header again: a list video still playing
     * is closed, which also switches the manager back to live.
     */
    public void attachVideo() {
        closeVideo();
    }

    public void setCoverImage(String imgUrl) {
        if (liveHeadView != null) {
            liveHeadView.setCoverImage(imgUrl);
        }
    }

    public void setProgramTitle(String title) {
        if (liveHeadView != null) {
            liveHeadView.setProgramTitle(title);
        }
    }

    public void startHeadMarquee() {
        if (liveHeadView != null) {
            liveHeadView.startMarquee();
        }
    }

    public void stopHeadMarquee() {
        if (liveHeadView != null) {
            liveHeadView.stopMarquee();
        }
    }

    public void syncScrollPlayback() {
        // Uses the same threshold as onScrolled: past videoHeight the manager pauses, otherwise it
        // resumes.
        if (scrollY > videoHeight) {
            LiveTVManager.ins(getActivity()).scrollPauseVideo();
        } else {
            LiveTVManager.ins(getActivity()).scrollResumeVideo();
        }
    }

    public void stopPlayingVideo() {
        // Unlike closeVideo, this does not switch the manager back to live.
        playingPosition = -1;
        playerController.setPlayPositionAndTag(-1, "");
        GSYVideoManager.releaseAllVideos();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public boolean closeVideo() {
        DLOG.d("closeVideo");
        // 切回直播
        LiveTVManager.ins(getActivity()).changeToLive();
        // Only a playing list video is torn down. The controller leaves the small window, danmaku
        // is released before the player, all videos are released and the list is redrawn; true is
        // returned only in this case.
        if (playingPosition > -1) {
            playingPosition = -1;
            if (playerController != null) {
                playerController.setPlayPositionAndTag(-1, "");
                playerController.smallVideoToNormal();
                if (playerController.getVideoPlayer() != null) {
                    ((ItemGSYVideoPlayer) playerController.getVideoPlayer()).releaseDanmaku((ItemGSYVideoPlayer) playerController.getVideoPlayer());
                    playerController.getVideoPlayer().release();
                }
            }
            GSYVideoManager.releaseAllVideos();
            if (adapter != null)
                adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public void closeVideoIfPlaying() {
        // A small-window video is first restored and released, then closeVideo runs in all cases.
        if (playerController.isSmall()) {
            playerController.smallVideoToNormal();
            playerController.releaseVideoPlayer();
            GSYVideoManager.releaseAllVideos();
        }
        closeVideo();
    }

    public void exitFullscreen() {
        // Runs only when both the controller and its orientation utils exist.
        if (playerController != null && playerController.getOrientationUtils() != null) {
            playerController.getOrientationUtils().backToProtVideo();
        }
    }

    private void applyStatusBarStyle(boolean isFullscreen) {
        if (isFullscreen) {
            // The fullscreen style lays content out under the status and navigation bars and tints
            // the status bar transparent; the other style tints it status_bar_blue.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            // Status bar tinting happens only on API 19 and above; both inner branches tint, and
            // the first also clears dark mode.
            if (Build.VERSION.SDK_INT >= 19) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0f);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0f);
                }
            }
        } else {
            // Below API 19 the low-profile flag is used instead of the flag value given here.
            int uiOptions = Build.VERSION.SDK_INT >= 19 ? 0x00000800 : View.SYSTEM_UI_FLAG_LOW_PROFILE;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | uiOptions);

            if (Build.VERSION.SDK_INT >= 19) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_blue), 0f);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_blue), 0f);
                }
            }
        }
    }
}
