/*
 * Shows a paged feed of Information rows loaded through API_Information.getHomePage, with
 * pull-to-refresh and auto load-more, and auto-plays one muted video among the visible rows when
 * the device is not on a mobile network. The views and the first request are set up once in
 * onCreateView, and the cached rootView is reused afterwards. informationList is the same list the
 * adapter draws from. The two JSON callbacks fill it and then notify the adapter. The scroll
 * listener caches the first and last visible positions that autoPlayVideo and playVisibleVideo
 * read. onVideoAction records the playing view so that a later 12290 event can resume it.
 * onDestroy cancels tagged requests and removes the event listeners that onCreateView registered.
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
import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.GamefyApp;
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
import com.aldano.gamefy.ui.activity.SpecailTopicActivity;
import com.aldano.gamefy.ui.adapter.InformationAdapter5;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
import com.aldano.gamefy.utils.DensityUtil;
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

public class InfoEvaluatingFragment extends BaseFragment implements View.OnClickListener, InformationAdapter5.UnLikeListener, InformationAdapter5.VideoActionListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    /**
     * Passed as the request tag, so onDestroy can cancel this fragment's requests. It is also
     * handed to the adapter, and autoPlayVideo compares it with GSYVideoManager's play tag before
     * swapping videos.
     */
    private static final String FRAGMENT_TAG = "InfoGameCircleFragment";
    /**
     * Number of rows asked for per request. A page shorter than this tells the load-more container
     * there is nothing more to load.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Delay in milliseconds between releasing one video and starting the next, and between
     * startPlayLogic and muting the new player.
     */
    private static final int PLAY_DELAY = 100;

    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private InformationAdapter5 adapter;
    private List<Information> informationList;
    /**
     * Index of the first row to request: reset to 0 for refreshes and set to the current list size
     * for load-more.
     */
    private int offset = 0;
    /**
     * Sent unchanged with every getHomePage call.
     */
    private int pageType = 2;
    /**
     * Pixel height of a 16:9 video that spans the screen width minus 40dp. It is computed in
     * onCreateView.
     */
    private int videoHeight;
    /**
     * Two thirds of videoHeight. An edge row's video needs more visible height than this to start
     * or keep playing.
     */
    private int playThreshold;
    private int topScrollLimit;
    private int bottomScrollLimit;
    /**
     * Written only by onScrolled, so both stay 0 until the first scroll callback. The play logic
     * uses these cached values rather than querying the layout manager again.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;

    /**
     * The null checks let this run before the view exists. autoRefresh goes through
     * onRefreshBegin, which reloads from offset 0.
     */
    public void scrollToTopAndRefresh() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
        if (refreshLayout != null){
            refreshLayout.autoRefresh();
        }
    }

    /**
     * No null check here, so this must be called only after onCreateView has built the list.
     */
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views, adapter and first request are created only on the first call. Later calls return
        // the same rootView and just stop any refresh animation left running.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_info_evaluating, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Example: width 1080 px and 40dp = 120 px give (1080-120)*9/16 = 540.
            videoHeight = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40f, getActivity()))*9/16;
            // With a 540 px video this is 540*2/3 = 360.
            playThreshold = videoHeight*2/3;
            //上方偏移 屏幕2分之一高度-(视频高度+76dp(px))
            topScrollLimit = GamefyApp.getScreenHeight()/2 - (videoHeight + DensityUtil.dipToPx(76f, getContext()));
            //下方偏移 屏幕2分之一高度+(视频高度+76dp(px))
            bottomScrollLimit = GamefyApp.getScreenHeight()/2 + (videoHeight + DensityUtil.dipToPx(76f, getContext()));

            // Pull-to-refresh ignores mostly horizontal drags. The fragment itself is the handler,
            // so checkCanDoRefresh and onRefreshBegin below decide when and how to refresh.
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);


            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        // When scrolling stops, image loading resumes and autoplay is tried unless
                        // on a mobile network. Dragging and settling pause image loading.
                        case RecyclerView.SCROLL_STATE_IDLE: //闲置
                            //恢复图片加载
                            GameVideoApplication.instance.resumeImageLoader(getActivity());
                            if (!NetUtils.isMobile(getContext())) {
                                autoPlayVideo();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING: //拖曳
                        case RecyclerView.SCROLL_STATE_SETTLING: //松手
                            //暂停图片加载
                            GameVideoApplication.instance.pauseImageLoader(getActivity());
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Keeps the visible range current for the autoplay code, which runs later
                    // without re-querying.
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }
            });
            // Wraps refreshLayout and shows a loading state until the first response arrives. Its
            // button retries from offset 0 through homePageCallback, so a retry replaces the list.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    offset = 0;
                    API_Information.ins().getHomePage(FRAGMENT_TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, pageType, homePageCallback);
                }
            });
            // The adapter is built on this same list instance, so the callbacks only mutate it and
            // then notify.
            if (informationList == null){
                informationList = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new InformationAdapter5(getActivity(), informationList, FRAGMENT_TAG);
            adapter.setOnItemClickListener(this);
            adapter.setVideoListener(this);
            recyclerView.setAdapter(adapter);
            adapter.setUnLikeListener(this);
            // First page request. Its result arrives in homePageCallback.
            API_Information.ins().getHomePage(FRAGMENT_TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, pageType, homePageCallback);

            // Four event codes are registered here, and onDestroy removes the same four. The
            // handler has cases only for 12290 and 36873.
            EventManager.ins().registListener(20482,eventListener);
            EventManager.ins().registListener(12290,eventListener);
            EventManager.ins().registListener(4101,eventListener);
            EventManager.ins().registListener(36873,eventListener);

        }else{
            if (refreshLayout != null){
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    @Override
    public void onUnLike(int position, Information information, UnLike unLike) {
        // The row is removed from the shared list first, then the adapter is told about the
        // removal and about the shifted rows after it. Example: removing position 3 of 10 leaves 9
        // rows and rebinds positions 3 to 8 (count 6).
        informationList.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position,informationList.size()-position);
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
        // Pauses GSY playback while the fragment is not in the foreground.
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
        // Cancels pending requests tagged with FRAGMENT_TAG and unregisters the four listeners
        // added in onCreateView.
        HttpUtils.ins().cancelTag(FRAGMENT_TAG);
        EventManager.ins().removeListener(20482,eventListener);
        EventManager.ins().removeListener(12290,eventListener);
        EventManager.ins().removeListener(4101,eventListener);
        EventManager.ins().removeListener(36873,eventListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onVideoAction(NoAudioNoneVideoView videoView, Information info) {
        // Remembers the view and its row so a later 12290 event can restart playback there. The
        // current play position is saved into the row before opening the detail screen. Type 1
        // opens the video detail with the id only, and other types open the game detail with the
        // saved position.
        playingVideoView = videoView;
        playingInformation = info;
        info.setPosition(videoView.getCurrentPositionWhenPlaying());
        if (info.getType() == 1) {
            InfoVideoDetailActivity.start(getActivity(), (int) info.getObjId());
        } else {
            GameDetailActivity2.start(getActivity(), (int) info.getObjId(), info.getPosition());
        }
    }

    @Override
    public void onItemClick(View itemView, int position, long id) {
        // Routes by row type. Type 5 saves history and opens the information detail. Type 1 opens
        // the video detail. Type 6 routes on btype. Any other type saves history and opens the
        // information detail by objId. For btype 2 to 5 bvalue must be numeric text, since
        // Integer.valueOf parses it.
        if (informationList == null || informationList.size() == 0){
            return;
        }
        Information information = informationList.get(position);
        if (informationList.get(position).getType() == 5) {
            UserHistoryCache.saveInfoHistory((int) information.getObjId() + "", informationList.get(position));
            GameInformationDetailActivity.start(getContext(), (int) information.getObjId());
        } else if (information.getType() == 1) {
            InfoVideoDetailActivity.start(getActivity(), (int) information.getObjId());
        }else if(information.getType() == 6){
            //btype跳转类型: 1外链，2资讯id，3、4游戏id，5专题id
            if (information.getBtype() == 1){
                // btype 1 passes bvalue unparsed as the address string.
                GeneralWebActivity.start(getContext(), information.getBvalue(), false);
            }else if (information.getBtype() == 2){
                UserHistoryCache.saveInfoHistory(Integer.valueOf(information.getBvalue()) + "", informationList.get(position));
                GameInformationDetailActivity.start(getContext(), Integer.valueOf(information.getBvalue()));
            }else if (information.getBtype() == 3){
                GameDetailActivity2.start(getContext(), Integer.valueOf(information.getBvalue()), 0);
            }else if (information.getBtype() == 4){
                GameDetailActivity2.start(getContext(), Integer.valueOf(information.getBvalue()), 0);
            }else if (information.getBtype() == 5){
                SpecailTopicActivity.start(getContext(), Integer.valueOf(information.getBvalue()));
            }
        }
        else {
            UserHistoryCache.saveInfoHistory((int) informationList.get(position).getObjId() + "", informationList.get(position));
            GameInformationDetailActivity.start(getActivity(), (int) informationList.get(position).getObjId());
        }

    }
    private NoAudioNoneVideoView playingVideoView;
    private Information playingInformation;
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventCode, int arg1, int arg2, final Object data) {
            switch (eventCode) {
                case 12290:
                    // The payload is cast to int and used as the seek position. After 200 ms, the
                    // view recorded by onVideoAction restarts from that point and is muted
                    // PLAY_DELAY later. The row stores the position so that later autoplay seeks
                    // there too.
                    final int seekPosition = (int) data;
                    new WeakHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (playingVideoView != null) {
                                playingVideoView.setSeekOnStart(seekPosition);
                                playingVideoView.startPlayLogic();
                                rootView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        GSYVideoManager.instance().setNeedMute(true);
                                        playingVideoView.setMute(true);
                                    }
                                }, PLAY_DELAY);

                                if (playingInformation != null) {
                                    playingInformation.setPosition(seekPosition);
                                }

                            }
                        }
                    }, 200);

                    break;
                case 36873://添加评论完成后刷新评论数量
                    // The id may arrive as Long or Integer. Both are turned into a long for
                    // updateCommentCount.
                    if (data instanceof Long) {
                        updateCommentCount((long) data);
                    } else if (data instanceof Integer) {
                        updateCommentCount(Long.valueOf((int) data + ""));
                    }
                    break;
            }
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, final View content, View header) {
        // A pull only starts a refresh when recyclerView itself cannot scroll further up. The
        // recyclerView is passed instead of the supplied content view.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh always restarts at offset 0, and homePageCallback then replaces the list.
        offset = 0;
        API_Information.ins().getHomePage(FRAGMENT_TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, pageType, homePageCallback);

    }

    JsonResponseCallback homePageCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int resultCode, String errorMsg, int extra, boolean isCache) {
            // Refresh result: on code 200 the list is cleared and refilled from "list", with each
            // object converted by Gson. On any other code the list is left as it was, and the
            // error state and a toast are shown.
            refreshLayout.refreshComplete();
            if (resultCode == 200 && json != null) {
                if (informationList != null){
                    informationList.clear();
                }
                JSONArray list = json.optJSONArray("list");
                if (list != null && list.length() > 0){
                    for (int i = 0; i < list.length(); i++){
                        JSONObject object = list.optJSONObject(i);
                        Information information = new Gson().fromJson(object.toString(), Information.class);
                        informationList.add(information);
                    }
                }
                adapter.notifyDataSetChanged();

                // Waits 1 s so the new rows are laid out before autoplay looks them up. It runs
                // only if the fragment is then visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible()) {
                            autoPlayVideo();
                        }
                    }
                }, 1000);

                // Example: 20 rows mean more may exist, so load-more stays on. 13 rows mean the
                // end was reached.
                if (informationList.size() >= PAGE_SIZE){
                    loadMoreContainer.loadMoreFinish(false, true);
                }else{
                    loadMoreContainer.loadMoreFinish(false, false);
                }

                // An empty reply shows the empty state instead of an empty list.
                if (informationList == null || informationList.size() == 0){
                    emptyLayout.showEmpty();
                }else{
                    emptyLayout.showContent();
                }
            } else {
                emptyLayout.showEmptyOrError(resultCode);
                ToastUtils.showToast(errorMsg);
            }
            return false;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The next page starts right after the loaded rows. Example: 40 rows give offset 40.
        offset = informationList.size();
        API_Information.ins().getHomePage(FRAGMENT_TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, pageType, loadMoreCallback);
    }

    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int resultCode, String errorMsg, int extra, boolean isCache) {
            // Load-more result: rows are appended, never cleared. Whether more exist depends only
            // on this page's length. An empty or failed page stops further loading.
            refreshLayout.refreshComplete();
            if (resultCode == 200 && json != null) {
                JSONArray list = json.optJSONArray("list");
                if (list != null && list.length() > 0){
                    for (int i = 0; i < list.length(); i++){
                        JSONObject object = list.optJSONObject(i);
                        Information information = new Gson().fromJson(object.toString(), Information.class);
                        informationList.add(information);
                    }
                    // Example: a page of 20 keeps load-more enabled, and a page of 7 ends it.
                    if (list != null && list.length() >= PAGE_SIZE){
                        loadMoreContainer.loadMoreFinish(false, true);
                    }else{
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }else{
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                adapter.notifyDataSetChanged();
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }
            return false;
        }
    };

    private void setStatusBarDark(boolean dark) {
        // 4.4以下系统不切换状态栏字体颜色
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Does nothing below KitKat, or on other builds that are not MIUI6+, Flyme4+ or M+. On M
        // and above it also sets window flags and adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR when dark
        // is true. SYSTEM_UI_FLAG_VISIBLE is 0, so the else branch adds nothing. Below M it calls
        // immersiveStatusBar with 0f.
        if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SystemBarHelper.setStatusBarDarkMode(getActivity(), dark);
            //第二步：设置整体window状态
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                if (dark) {
                    visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }else{
                    visibility |= View.SYSTEM_UI_FLAG_VISIBLE;
                }
                getActivity().getWindow().getDecorView().setSystemUiVisibility(visibility);
            } else {
                SystemBarHelper.immersiveStatusBar(getActivity(), 0f);
            }
        }
    }
    /**
     * 设置状态栏字体颜色(亮)
     */
    public void lightStatusBar() {
        // Passes true, which on M and above adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        setStatusBarDark(true);
    }

    private void updateCommentCount(long objId) {
        // Every row whose objId matches is incremented by one, so duplicate rows all change. The
        // whole list is then rebound.
        for (Information info : informationList) {
            if (info.getObjId() == objId) {
                info.setCommentNum(info.getCommentNum() + 1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 自动播放视频
     */
    public void autoPlayVideo() {

        // No autoplay on a mobile network. Otherwise there are two paths. If a video is playing,
        // the row at its play position plus one is checked and the video is kept or swapped. If
        // nothing is playing, playVisibleVideo picks one.
        if (NetUtils.isMobile(getContext())) {
            return;
        }

        if (GSYVideoManager.instance().getPlayPosition() >= 0) {
            //当前播放的位置
            int position = GSYVideoManager.instance().getPlayPosition() + 1;

            // The playing row is no longer laid out, so playback is released, the row rebound, and
            // a visible video started after PLAY_DELAY.
            if (layoutManager.findViewByPosition(position) == null) {
                GSYVideoManager.releaseAllVideos();
                adapter.notifyItemChanged(position);
                new WeakHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVisibleVideo();
                    }
                }, PLAY_DELAY);
            } else {
                // If that row has no video view, nothing changes.
                NoAudioNoneVideoView videoView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(position).findViewById(R.id.video_view);

                //当前播放的视频可见高度不足时，停止并切换到可见的视频
                if (videoView != null) {
                    Rect rect = new Rect();
                    videoView.getLocalVisibleRect(rect);
                    int videoposition = 0;
                    // The visible height counts only when both rect edges are non-negative, and
                    // stays 0 otherwise. Example: top 100 and bottom 540 give 440, which is above
                    // a 360 threshold.
                    if (rect.bottom >= 0 && rect.top >=0) {
                        videoposition = rect.bottom - rect.top;
                    }
                    // The playing row is the first visible one but shows no more than the
                    // threshold, and the player belongs to this list. So playback moves to the row
                    // below. The play tag must be non-null for equals here.
                    if (position == firstVisiblePosition && videoposition <= playThreshold && GSYVideoManager.instance().getPlayTag().equals(FRAGMENT_TAG)) {
                        GSYVideoManager.releaseAllVideos();
                        adapter.notifyItemChanged(position);
                        new WeakHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs after PLAY_DELAY using the cached position at that moment.
                                // The row below must be laid out, since findViewById is called on
                                // it directly.
                                NoAudioNoneVideoView videoView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition + 1).findViewById(R.id.video_view);
                                if (videoView != null) {
                                    if (videoView.getInformation() != null && videoView.getInformation().getPosition() != 0){
                                        videoView.setSeekOnStart(videoView.getInformation().getPosition());
                                    }
                                    videoView.startPlayLogic();
                                    rootView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            GSYVideoManager.instance().setNeedMute(true);
                                            videoView.setMute(true);
                                        }
                                    }, PLAY_DELAY);
                                }
                            }
                        }, PLAY_DELAY);
                        return;
                    }
                    // Same as above for the last visible row, except playback moves to the row
                    // above it.
                    if (position == lastVisiblePosition && videoposition <= playThreshold && GSYVideoManager.instance().getPlayTag().equals(FRAGMENT_TAG)) {
                        GSYVideoManager.releaseAllVideos();
                        adapter.notifyItemChanged(position);
                        new WeakHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NoAudioNoneVideoView videoView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(lastVisiblePosition-1).findViewById(R.id.video_view);
                                if (videoView != null) {
                                    if (videoView.getInformation() != null && videoView.getInformation().getPosition() != 0){
                                        videoView.setSeekOnStart(videoView.getInformation().getPosition());
                                    }
                                    videoView.startPlayLogic();
                                    rootView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            GSYVideoManager.instance().setNeedMute(true);
                                            videoView.setMute(true);
                                        }
                                    }, PLAY_DELAY);
                                }
                            }
                        }, PLAY_DELAY);
                        return;
                    }
                    // 当前视频仍足够可见时继续播放，否则切换
                    if (!((position > firstVisiblePosition && position < lastVisiblePosition) || (position == firstVisiblePosition && videoposition > playThreshold) || (position == lastVisiblePosition && videoposition > playThreshold))) {
                        GSYVideoManager.releaseAllVideos();
                        adapter.notifyItemChanged(position);
                        new WeakHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playVisibleVideo();
                            }
                        }, PLAY_DELAY);
                    }
                }
            }
        } else {
            playVisibleVideo();
        }
    }

    /**
     * 播放可见的视频
     */
    private void playVisibleVideo() {
        int videoposition = 0;
        // Returns when the layout manager does not exist yet or the cached first row is not laid
        // out.
        if (layoutManager == null || layoutManager.findViewByPosition(firstVisiblePosition) == null){
            return;
        }
        // Picks a video view to play. It starts with the first visible row and falls back to the
        // row below it. Each candidate resumes from its row's saved position when that is non-zero
        // and is muted PLAY_DELAY after it starts.
        NoAudioNoneVideoView videoView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition).findViewById(R.id.video_view);
        if (videoView==null) {
            // When the first row has no video, the next row's video must be fully visible to play.
            View nextRow = layoutManager.findViewByPosition(firstVisiblePosition + 1);
            videoView = nextRow == null ? null : (NoAudioNoneVideoView) nextRow.findViewById(R.id.video_view);
            if (videoView != null) {
                Rect rect = new Rect();
                videoView.getLocalVisibleRect(rect);

                if (rect.bottom >= 0 && rect.top >=0) {
                    videoposition = rect.bottom - rect.top;
                }
                // Stricter than playThreshold. Example: with a 540 px video, 539 visible pixels
                // means no playback.
                if (videoposition < videoHeight) {
                    return;
                }
                if (videoView != null) {
                    if (videoView.getInformation() != null && videoView.getInformation().getPosition() != 0){
                        videoView.setSeekOnStart(videoView.getInformation().getPosition());
                    }
                    videoView.startPlayLogic();
                    final NoAudioNoneVideoView finalVideoView = videoView;
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GSYVideoManager.instance().setNeedMute(true);
                            finalVideoView.setMute(true);
                        }
                    }, PLAY_DELAY);
                }
            }
        } else {
            Rect rect = new Rect();
            videoView.getLocalVisibleRect(rect);

            if (rect.bottom >= 0 && rect.top >=0) {
                videoposition = rect.bottom - rect.top;
            }
            // The first row's own video plays when more than two thirds of it shows. Otherwise the
            // row below is tried.
            if (videoposition > playThreshold) {
                if (videoView.getInformation() != null && videoView.getInformation().getPosition() != 0){
                    videoView.setSeekOnStart(videoView.getInformation().getPosition());
                }
                videoView.startPlayLogic();
                final NoAudioNoneVideoView finalVideoView1 = videoView;
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GSYVideoManager.instance().setNeedMute(true);
                        finalVideoView1.setMute(true);
                    }
                }, PLAY_DELAY);
            } else {
                // Here the next row is dereferenced directly, so it must be laid out.
                videoView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition + 1).findViewById(R.id.video_view);
                if (videoView != null) {
                    if (videoView.getInformation() != null && videoView.getInformation().getPosition() != 0){
                        videoView.setSeekOnStart(videoView.getInformation().getPosition());
                    }
                    videoView.startPlayLogic();
                    final NoAudioNoneVideoView finalVideoView2 = videoView;
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GSYVideoManager.instance().setNeedMute(true);
                            finalVideoView2.setMute(true);
                        }
                    }, PLAY_DELAY);
                }
            }
        }
    }

}
