/*
 * Shows the signed-in user's viewing history as a paged, pull-to-refresh list inside an
 * empty/error overlay. onCreateView builds the views once, caches them in rootView and sends the
 * first request. Refresh, load-more, the empty button, reloadHistory and a login event all call
 * API_UserCenter.getHistoryInfo with pageOffset and pageSize. Each result goes to historyCallback,
 * which replaces or appends to dataList, the list the adapter shares. A video callback stores the
 * player and its position in playingVideoView and playingInformation, and a later seek event
 * resumes that player from a given point. Requests tagged with TAG are cancelled, and both event
 * listeners are removed, in onDestroy.
 */
package com.aldano.gamefy.ui.fragment;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.entry.HistoryInfomation;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.entry.UnLike;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.ui.adapter.HistoryInfoAdapter;
import com.aldano.gamefy.ui.adapter.InformationAdapter5;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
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

import org.json.JSONObject;

/**
 * Implements its own pull-to-refresh, load-more, item-click, unlike and video-action callbacks.
 * These share dataList, pageOffset and the current player.
 */
public class HistoryInfoFragment extends BaseFragment implements View.OnClickListener, InformationAdapter5.UnLikeListener, InformationAdapter5.VideoActionListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    private static final String TAG = "HistoryInfoFragment";
    private static final int DEFAULT_LIMIT = 100;
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private HistoryInfoAdapter adapter;
    private List<HistoryInfomation.MapEntity> dataList;
    private int videoHeight;
    private int videoPartHeight;
    /**
     * Refreshed on every scroll event and read by autoPlayVideo to find which rows are on screen.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    private NoAudioNoneVideoView playingVideoView;
    private Information playingInformation;
    /**
     * Holds an item offset, not a page number. onLoadMore sets it to the number of rows already
     * loaded.
     */
    private int pageOffset = 0;
    /**
     * Each request asks for this many entries.
     */
    private int pageSize = 2;

    /**
     * Registered for both event IDs in onCreateView and removed in onDestroy.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventID, int arg1, int arg2, final Object event) {
            switch (eventID) {
                // login success: reload the history
                case 20482:
                    pageOffset = 0;
                    API_UserCenter.ins().getHistoryInfo(TAG, UserManager.ins().getUid(), pageOffset, pageSize, historyCallback);
                    break;
                // seek the playing video to the given position
                case 12290:
                    // The event payload is unboxed as an int playback position.
                    final int Y = (int) event;
                    // Waits 200 ms before acting. The player is null-checked inside the runnable,
                    // since no video may have been acted on yet. The stored position is updated
                    // too, so the seek target is kept.
                    final WeakHandler weakHandler = new WeakHandler();
                    weakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (playingVideoView != null) {
                                playingVideoView.setSeekOnStart(Y);
                                playingVideoView.startPlayLogic();
                                if (playingInformation != null) {
                                    playingInformation.setPosition(Y);
                                }
                            }
                        }
                    }, 200);
                    break;
            }
        }
    };

    /**
     * 视频高度用于确定窗口播放位置，始终在第一个显示窗口播放
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the views only on the first call. On a later call it reuses the cached tree and
        // only ends a pending refresh.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_info_evaluating, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // 16:9 height of a video whose width is the screen minus 40dp. Example: a 1080 px
            // screen at density 3 gives (1080 − 120) × 9 / 16 = 540, and videoPartHeight becomes
            // 360.
            videoHeight = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40, getActivity())) * 9 / 16;
            videoPartHeight = videoHeight * 2 / 3;
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            // While the list is dragged or flinging, image loading is paused, and it resumes once
            // scrolling stops. Each scroll also records the visible row range.
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            //空闲状态
                            GameVideoApplication.instance.resumeImageLoader(getActivity());
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            //滑动状态
                            GameVideoApplication.instance.pauseImageLoader(getActivity());
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            //飞一般的感觉
                            GameVideoApplication.instance.pauseImageLoader(getActivity());
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }
            });
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            // Shows the loading view until the first response arrives.
            emptyLayout.showLoading();
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    pageOffset = 0;
                    API_UserCenter.ins().getHistoryInfo(TAG, UserManager.ins().getUid(), pageOffset, pageSize, historyCallback);
                }
            });
            // Reuses an existing list, so rows already loaded stay when the view is rebuilt.
            if (dataList == null) {
                dataList = new ArrayList<HistoryInfomation.MapEntity>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new HistoryInfoAdapter(getActivity(), dataList);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            // The first request uses pageOffset 0. Its callback replaces the loading view.
            API_UserCenter.ins().getHistoryInfo(TAG, UserManager.ins().getUid(), pageOffset, pageSize, historyCallback);
            EventManager.ins().registListener(20482, eventListener);
            EventManager.ins().registListener(12290, eventListener);
        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    @Override
    public void onUnLike(int position, Information information, UnLike item) {
        // Removes the row, then rebinds every row after it, so their positions match the list
        // again. Example: with 5 rows, removing row 1 rebinds rows 1 to 3.
        dataList.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, dataList.size() - position);
    }

    JsonResponseCallback historyCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int totalCount, boolean fromCache) {
            DLOG.e(pageSize + "--------------------" + pageSize);
            DLOG.e(errno);
            DLOG.e(errmsg);
            // Stops the refresh indicator on every response, whether it succeeded or failed.
            refreshLayout.refreshComplete();
            if (errno == 200 && response != null) {
                DLOG.e(response.toString());
                // Offset 0 means a refresh or first load, so the old rows are replaced rather than
                // appended to.
                if (pageOffset == 0) {
                    dataList.clear();
                }
                HistoryInfomation historyVideo = new Gson().fromJson(response.toString(), HistoryInfomation.class);
                // A response with no map stops here and returns true, after notifying the
                // adapter and updating the empty layout.
                if (historyVideo == null || historyVideo.getMap() == null) {
                    adapter.notifyDataSetChanged();
                    // Ends loading with no further pages, and passes whether the list is empty.
                    loadMoreContainer.loadMoreFinish(dataList.isEmpty(), false);
                    if (dataList.size() != 0) {
                        emptyLayout.showContent();
                    } else {
                        emptyLayout.setEmptyText("您没有观看历史，精彩内容等你去看");
                        emptyLayout.showEmpty();
                    }
                    return true;
                }
                dataList.addAll(historyVideo.getMap());
                adapter.notifyDataSetChanged();
                // Only a page of exactly 10 entries is treated as full. With pageSize 2, a 2-entry
                // page takes the else branch.
                if (historyVideo.getMap().size() == 10) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(true, false);
                }
                if (dataList.size() != 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.setEmptyText("您没有观看历史，精彩内容等你去看");
                    emptyLayout.showEmpty();
                }
            } else {
                // On failure, rows already loaded stay visible. The error overlay appears only
                // when nothing is loaded. The footer is left able to load again.
                if (dataList.isEmpty()) {
                    emptyLayout.showEmptyOrError(errno);
                }
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtils.showToast(errmsg);
            }
            return false;
        }
    };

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
        // Pauses the shared GSYVideoManager player when the fragment leaves the foreground.
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight history requests, so none reach historyCallback after destruction, and
        // unregisters both event IDs added in onCreateView.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(20482, eventListener);
        EventManager.ins().removeListener(12290, eventListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void onVideoAction(NoAudioNoneVideoView videoPlayer, Information information) {
        // Keeps this player so a later 12290 event can seek it, and saves its current position
        // into the item before opening a detail screen.
        playingVideoView = videoPlayer;
        information.setPosition(videoPlayer.getCurrentPositionWhenPlaying());
        // type 1为资讯视频
        if (information.getType() == 1) {
            InfoVideoDetailActivity.start(getContext(), (int) information.getObjId());
        } else {
            // Non-type-1 items open the game detail screen, which receives the saved playback
            // position.
            GameDetailActivity2.start(getActivity(), (int) information.getObjId(), information.getPosition());
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Ignores clicks while nothing is loaded. Otherwise it opens the detail screen for the
        // clicked entry's info id.
        if (dataList == null || dataList.size() == 0) return;
        GameInformationDetailActivity.start(getActivity(), dataList.get(position).getInfo().getId());
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh starts only when the list is scrolled to the top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Cancels any request still running so an older page cannot land after the reset to offset
        // 0.
        HttpUtils.ins().cancelTag(TAG);
        pageOffset = 0;
        API_UserCenter.ins().getHistoryInfo(TAG, UserManager.ins().getUid(), pageOffset, pageSize, historyCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Example: with 4 rows loaded, the next request starts at offset 4 and asks for pageSize
        // (2) more.
        pageOffset = dataList.size();
        API_UserCenter.ins().getHistoryInfo(TAG, UserManager.ins().getUid(), pageOffset, pageSize, historyCallback);
    }

    /**
     * Acts only on API 19 and above, and only when MIUI 6+, Flyme 4+ or API 23+ is detected. On
     * API 23+ the decor view is set to a fullscreen, stable, sticky-immersive layout, and the
     * light-status-bar flag is added when isDark is true. Below 23 it falls back to
     * SystemBarHelper's immersive mode with 0 alpha.
     */
    private void applyStatusBarStyle(boolean isDark) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (SystemBarHelper.isMIUI6Later() || (SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                SystemBarHelper.setStatusBarDarkMode(getActivity(), isDark);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int vis = isDark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | vis);
                } else {
                    SystemBarHelper.immersiveStatusBar(getActivity(), 0.0f);
                }
            }
        }
    }

    public void setDarkStatusBar() {
        applyStatusBarStyle(true);
    }

    /**
     * Plays one video among the top rows, judged by how many pixels of it are visible. If the
     * first visible row has no video view, the next row plays only when at least videoHeight of it
     * shows. If the first row has one, it plays when more than videoPartHeight shows; otherwise
     * the next row's video plays. Example: with videoHeight 540 and videoPartHeight 360, 400
     * visible px plays the first row, and 300 moves to the second.
     */
    private void autoPlayVideo() {
        NoAudioNoneVideoView videoPlayer = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition)
                .findViewById(R.id.video_view);
        if (videoPlayer == null) {
            videoPlayer = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition + 1)
                    .findViewById(R.id.video_view);
            if (videoPlayer != null) {
                int height = 0;
                Rect localVisibleRect = new Rect();
                videoPlayer.getLocalVisibleRect(localVisibleRect);
                // A negative top or bottom means the view is scrolled off screen, so height stays
                // 0 and nothing plays.
                if (localVisibleRect.bottom >= 0 && localVisibleRect.top >= 0) {
                    int bottom = localVisibleRect.bottom;
                    int top = localVisibleRect.top;
                    height = bottom - top;
                }
                if (height >= videoHeight) {
                    if (videoPlayer != null) {
                        videoPlayer.startPlayLogic();
                    }
                }
            }
        } else {
            int height = 0;
            Rect localVisibleRect = new Rect();
            videoPlayer.getLocalVisibleRect(localVisibleRect);
            if (localVisibleRect.bottom >= 0 && localVisibleRect.top >= 0) {
                int bottom = localVisibleRect.bottom;
                int top = localVisibleRect.top;
                height = bottom - top;
            }
            if (height > videoPartHeight) {
                videoPlayer.startPlayLogic();
            } else {
                videoPlayer = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition + 1)
                        .findViewById(R.id.video_view);
                if (videoPlayer != null) {
                    videoPlayer.startPlayLogic();
                }
            }
        }
    }

    /**
     * Restarts from offset 0. historyCallback then clears the list and loads the first page.
     */
    public void reloadHistory() {
        pageOffset = 0;
        API_UserCenter.ins().getHistoryInfo(TAG, UserManager.ins().getUid(), pageOffset, pageSize, historyCallback);
    }
}
