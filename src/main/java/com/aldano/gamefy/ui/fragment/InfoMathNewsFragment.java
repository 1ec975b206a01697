/*
 * Shows a paged list of article search results for a keyword and auto-plays muted inline videos in
 * it. Each fetch goes through API_Search with the shared startOffset: zero clears the list, any
 * other value appends. responseCallback fills the list and updates the load-more footer and the
 * empty layout. When scrolling stops on a non-mobile network, autoPlayVideo and playVisibleVideo
 * use the cached first and last visible positions and each video's visible height to choose one
 * video. onVideoAction records the tapped player so a later progress event can resume it at the
 * reported position.
 */
package com.aldano.gamefy.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Search;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.entry.MatchInformation;
import com.aldano.gamefy.server.entry.UnLike;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.ui.adapter.InformationAdapter5;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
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
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own load-more handler, pull-to-refresh handler, item-click listener and receiver
 * of the adapter's dislike and video callbacks.
 */
@SuppressLint("ValidFragment")
public class InfoMathNewsFragment extends BaseFragment implements View.OnClickListener
        , InformationAdapter5.UnLikeListener, InformationAdapter5.VideoActionListener
        , LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    /**
     * Used as the request tag that onDestroy cancels, as the adapter tag, and compared with the
     * video manager's play tag.
     */
    private static final String TAG = "InfoMathNewsFragment";
    /**
     * Page size for every search request; a response with at least this many items is treated as a
     * full page.
     */
    private static final int PAGE_SIZE = 20;
    private static final int MAX_ITEMS = 100;

    private View rootView;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private InformationAdapter5 adapter;
    private int itemHeight;// 视频高度
    private int playThreshold;// 视频达到该高度时开始播放
    private int firstVisiblePosition;// 第一个可见位置
    private int lastVisiblePosition;// 最后一个可见位置
    private NoAudioNoneVideoView pendingVideoView;// 跳转详情页前点击的视频
    private Information playingInformation;// 正在进行的视频item

    private String searchKeyword;
    /**
     * Handed to the adapter at creation and then changed in place, with each change followed by an
     * adapter notify call.
     */
    private List<Information> informationList = new ArrayList<>();
    /**
     * The player most recently started by the auto-play code; the network handler pauses it.
     */
    private NoAudioNoneVideoView playingVideoView;
    /**
     * Offset of the request in flight; the callback reads it when the response arrives to choose
     * between replacing and appending.
     */
    private int startOffset = 0;
    private final int mode = 1;

    public InfoMathNewsFragment() {
    }

    /**
     * Stores the name in the arguments; onCreateView later reads it back as the search keyword.
     */
    @SuppressLint("ValidFragment")
    public InfoMathNewsFragment(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        setArguments(bundle);
    }

    /**
     * Checks for null so it can be called before onCreateView has built the list.
     */
    public void scrollToTopIfReady() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Requires onCreateView to have run, because recyclerView is dereferenced without a check.
     */
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the view only once and hands back the cached view later; onDestroyView detaches
        // it from its parent so it can be attached again.
        if (rootView == null) {
            if (!TextUtils.isEmpty(getArguments().getString("name"))) {
                searchKeyword = getArguments().getString("name");
            }
            rootView = inflater.inflate(R.layout.fragment_info_evaluating_match, container, false);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Video height is the screen width minus a 40dp margin at 16:9, e.g. 1080px wide at
            // density 3 gives (1080 - 120) * 9 / 16 = 540px.
            itemHeight = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40.0f, getActivity())) * 9 / 16;
            // With a 540px video this gives 360px, the visible height a video needs to keep
            // playing or to be picked.
            playThreshold = 2 * itemHeight / 3;
            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // Auto-play runs only when scrolling comes to rest and the phone is
                            // not on a mobile network.
                            if (!NetUtils.isMobile(getContext())) {
                                autoPlayVideo();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // These cached positions are the only source that the auto-play methods use;
                    // they stay 0 until the first scroll callback.
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }
            });
            emptyLayout = new EmptyLayout(getActivity(), recyclerView);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            // Shows the loading state until responseCallback switches it to content, empty or
            // error.
            emptyLayout.showLoading();
            emptyLayout.setEmptyText("当前资讯还未整理，小编正在整理中");
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        // A retry always starts again from the first page, so the callback clears
                        // the list before it fills it.
                        startOffset = 0;
                        API_Search.ins().getSearchSingle(TAG, searchKeyword, "article", startOffset, PAGE_SIZE, responseCallback);
                    }
                }
            });
            if (informationList == null) {
                informationList = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets TAG, the same value that autoPlayVideo compares with the video
            // manager's play tag.
            adapter = new InformationAdapter5(getActivity(), informationList, TAG);
            adapter.setOnItemClickListener(this);
            adapter.setVideoListener(this);
            recyclerView.setAdapter(adapter);
            adapter.setUnLikeListener(this);
            startOffset = 0;
            // Nothing is requested when there is no keyword, so the empty layout stays on loading
            // until setSearchKeyword is called.
            if (!TextUtils.isEmpty(searchKeyword)) {
                API_Search.ins().getSearchSingle(TAG, searchKeyword, "article", startOffset, PAGE_SIZE, responseCallback);
            }
            // Registered here and removed only in onDestroy, which matches the view being kept
            // across onDestroyView.
            EventManager.ins().registListener(4101, eventListener);
            EventManager.ins().registListener(12290, eventListener);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Event 4101 re-reads the network state: with no network or on mobile data it pauses the
     * playing video, and otherwise it runs auto-play again. Event 12290 resumes the tapped video.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventType, int arg1, int arg2, Object ob) {
            switch (eventType) {
                case 4101:
                    int status = NetUtils.getNetWorkType(getContext());
                    // A network type of 0 is handled here the same way as mobile data, pausing
                    // only when a video is actually playing.
                    if (status == 0) {
                        if (playingVideoView != null && playingVideoView.isInPlayingState()) {
                            playingVideoView.onVideoPause();
                        }
                    } else if (NetUtils.isMobile(getContext())) {
                        if (playingVideoView != null && playingVideoView.isInPlayingState()) {
                            playingVideoView.onVideoPause();
                        }
                    } else {
                        autoPlayVideo();
                    }
                    break;
                // 视频播放进度
                case 12290:
                    // The event object must be an Integer position, or this cast throws.
                    final int currentPosition = (Integer) ob;
                    // After 200ms, pendingVideoView from onVideoAction starts at the reported
                    // position and is muted 100ms after start. The position is also written into
                    // its Information so later auto-play seeks to it.
                    new WeakHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingVideoView != null) {
                                pendingVideoView.setSeekOnStart(currentPosition);
                                pendingVideoView.startPlayLogic();
                                rootView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        GSYVideoManager.instance().setNeedMute(true);
                                        pendingVideoView.setMute(true);
                                    }
                                }, 100);
                                if (playingInformation != null) {
                                    playingInformation.setPosition(currentPosition);
                                }
                            }
                        }
                    }, 200);
                    break;
            }
        }
    };

    JsonResponseCallback responseCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonResponse, int errCode, String msg
                , int errCount, boolean cache) {
            DLOG.e("errCode=" + errCode);
            if (errCode == 200 && jsonResponse != null) {
                DLOG.json("zhangsan", jsonResponse.toString());
                DLOG.e(jsonResponse.toString());
                MatchInformation information = new Gson().fromJson(jsonResponse.toString(), MatchInformation.class);
                // An offset of 0 means a first load, retry or refresh, so old items are dropped
                // before the new page is added.
                if (startOffset == 0) {
                    informationList.clear();
                }
                informationList.addAll(information.getList());
                adapter.notifyDataSetChanged();
                // The second argument is true only when the page was full, e.g. 20 items returned,
                // and false for a short page such as 7 items.
                if (information.getList().size() >= PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // Fewer than 10 items in the whole list overrides the call above with a first
                // argument of true and a second of false.
                if (informationList.size() < PAGE_SIZE / 2) {
                    loadMoreContainer.loadMoreFinish(true, false);
                }
                // An empty list after a successful response shows the empty text set in
                // onCreateView; otherwise the content is shown.
                if (informationList.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                // On any other code or a null body, the empty layout shows a state chosen from
                // errCode, the footer is finished with its second argument true, and the server
                // message is toasted.
                if (emptyLayout != null) {
                    emptyLayout.showEmptyOrError(errCode);
                }
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtils.showToast(msg);
            }
            return false;
        }
    };

    @Override
    public void onUnLike(int position, Information information, UnLike unLike) {
        // Removes the row and then rebinds every row after it so their positions stay correct,
        // e.g. removing index 3 of 10 rebinds indices 3 to 8.
        informationList.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, informationList.size() - position);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared video manager whenever the fragment leaves the foreground.
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root from its old parent so the next onCreateView can return it
        // without it already having a parent.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with TAG so responseCallback does not run after the
        // fragment is destroyed.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(4101, eventListener);
        EventManager.ins().removeListener(12290, eventListener);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Saves the view and item so event 12290 can later resume playback there, and records the
     * current playback position in the item before leaving.
     */
    @Override
    public void onVideoAction(NoAudioNoneVideoView view, Information information) {
        pendingVideoView = view;
        playingInformation = information;

        information.setPosition(pendingVideoView.getCurrentPositionWhenPlaying());

        // Type 1 opens the video detail screen with the object id; any other type opens the game
        // detail screen with the id and the saved position.
        if (information.getType() == 1) {
            InfoVideoDetailActivity.start(getActivity(), (int) information.getObjId());
        } else {
            GameDetailActivity2.start(getActivity(), (int) information.getObjId(), information.getPosition());
        }
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // Ignores clicks while the list is empty; otherwise opens the article detail for the
        // clicked item's aid.
        if (informationList == null || informationList.size() == 0) {
            return;
        }
        GameInformationDetailActivity.start(getContext(), informationList.get(position).getAid());
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is allowed only when the recycler view can no longer scroll up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting the offset makes the callback replace the list instead of appending to it.
        startOffset = 0;
        API_Search.ins().getSearchSingle(TAG, searchKeyword, "article", startOffset, PAGE_SIZE, responseCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // The next page starts after the loaded items, e.g. 20 loaded items give an offset of 20.
        startOffset = informationList.size();
        API_Search.ins().getSearchSingle(TAG, searchKeyword, "article", startOffset, PAGE_SIZE, responseCallback);
    }

    /**
     * Acts only on KitKat or newer, and only when SystemBarHelper reports a supported vendor
     * system or the version is at least M. On M and above it sets the decor view flags directly,
     * and below M it uses immersiveStatusBar.
     */
    private void applyStatusBarStyle(boolean darkStatus) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SystemBarHelper.setStatusBarDarkMode(getActivity(), darkStatus);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A true darkStatus adds the light-status-bar flag so the status bar icons are
                    // drawn dark; both branches keep the bar sticky immersive.
                    int flags = darkStatus ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    // 沉浸状态栏并切换状态栏文字深浅
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | flags);
                } else {
                    SystemBarHelper.immersiveStatusBar(getActivity(), 0f);
                }
            }
        }
    }

    /**
     * 设置顶部状态栏字体为黑色
     */
    public void setStatusBarLight() {
        applyStatusBarStyle(true);
    }

    /**
     * Returns early on mobile data or an empty list. If the manager reports a play position, it
     * decides whether that video has scrolled out and hands playback to a neighbour or to
     * playVisibleVideo; otherwise it calls playVisibleVideo directly.
     */
    public void autoPlayVideo() {
        if (NetUtils.isMobile(getContext())) {
            return;
        }
        if (informationList.size() == 0) {
            return;
        }
        // 判断是否有视频在播放
        if (GSYVideoManager.instance().getPlayPosition() >= 0) {
            // 获取之前正在播放的视频position
            int currentPlayingPosition = GSYVideoManager.instance().getPlayPosition() + 1;
            // 获取之前正在播放的视频条目View
            View view = layoutManager.findViewByPosition(currentPlayingPosition);
            // With no laid-out view at the playing position the video is off screen, so everything
            // is released, the row is rebound, and a visible video is chosen after 100ms.
            if (view == null) {
                GSYVideoManager.releaseAllVideos();
                adapter.notifyItemChanged(currentPlayingPosition);
                new WeakHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVisibleVideo();
                    }
                }, 100);
            } else {
                NoAudioNoneVideoView videoPlayer = (NoAudioNoneVideoView) view.findViewById(R.id.video_view);
                if (videoPlayer != null) {
                    // 获取之前正在播放的视频可见高度
                    Rect rect = new Rect();
                    videoPlayer.getLocalVisibleRect(rect);
                    int playingVisibleHeight = 0;
                    // The visible height counts only when both edges of the local visible rect are
                    // non-negative; otherwise it stays 0 and counts as hidden.
                    if (rect.bottom >= 0 && rect.top >= 0) {
                        playingVisibleHeight = rect.bottom - rect.top;
                    }
                    if (currentPlayingPosition == firstVisiblePosition && playingVisibleHeight <= playThreshold
                            && GSYVideoManager.instance().getPlayTag().equals(TAG)) {// 当前视频滑出顶部，播放下一个
                        // Releasing and rebinding first resets the old row; the 100ms delay gives
                        // the rebind time before the next player is looked up.
                        GSYVideoManager.releaseAllVideos();
                        adapter.notifyItemChanged(currentPlayingPosition);
                        new WeakHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Takes the row just below the first visible one; a video with a
                                // nonzero saved position resumes from it.
                                NoAudioNoneVideoView nowPlayer = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition + 1).findViewById(R.id.video_view);
                                if (nowPlayer != null) {
                                    if (nowPlayer.getInformation() != null && nowPlayer.getInformation().getPosition() != 0) {
                                        nowPlayer.setSeekOnStart(nowPlayer.getInformation().getPosition());
                                    }
                                    nowPlayer.startPlayLogic();
                                    playingVideoView = nowPlayer;
                                    // Mute is applied 100ms after start, both on the manager and
                                    // on the player.
                                    rootView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            GSYVideoManager.instance().setNeedMute(true);
                                            nowPlayer.setMute(true);
                                        }
                                    }, 100);
                                }
                            }
                        }, 100);
                    } else if (currentPlayingPosition == lastVisiblePosition && playingVisibleHeight <= playThreshold
                            && GSYVideoManager.instance().getPlayTag().equals(TAG)) {// 当前视频滑出底部，播放上一个
                        // Applies only when the playing video is the last visible row, shows 360px
                        // or less of a 540px height, and the play tag is TAG.
                        GSYVideoManager.releaseAllVideos();
                        adapter.notifyItemChanged(currentPlayingPosition);
                        new WeakHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Takes the row just above the last visible one.
                                NoAudioNoneVideoView nowPlayer = (NoAudioNoneVideoView) layoutManager.findViewByPosition(lastVisiblePosition - 1).findViewById(R.id.video_view);
                                if (nowPlayer != null) {
                                    if (nowPlayer.getInformation() != null && nowPlayer.getInformation().getPosition() != 0) {
                                        nowPlayer.setSeekOnStart(nowPlayer.getInformation().getPosition());
                                    }
                                    nowPlayer.startPlayLogic();
                                    playingVideoView = nowPlayer;
                                    rootView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            GSYVideoManager.instance().setNeedMute(true);
                                            nowPlayer.setMute(true);
                                        }
                                    }, 100);
                                }
                            }
                        }, 100);
                    } else if (!((currentPlayingPosition > firstVisiblePosition
                            && currentPlayingPosition < lastVisiblePosition)
                            || (currentPlayingPosition == firstVisiblePosition
                            && playingVisibleHeight > playThreshold)
                            || (currentPlayingPosition == lastVisiblePosition
                            && playingVisibleHeight > playThreshold))) {
                        // Reached when the playing row is neither strictly between the first and
                        // last visible rows nor an edge row showing more than playThreshold, e.g.
                        // a row above the first visible one.
                        GSYVideoManager.releaseAllVideos();
                        adapter.notifyItemChanged(currentPlayingPosition);
                        new WeakHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playVisibleVideo();
                            }
                        }, 100);
                    }
                }
            }
        } else {
            // With no play position reported, a video is picked from the visible rows right away.
            playVisibleVideo();
        }
    }

    /**
     * Checks only the first visible row and the one after it. The first row's video plays if more
     * than playThreshold of it shows; otherwise the next row's video plays, needing its full
     * height visible when the first row holds no video.
     */
    private void playVisibleVideo() {
        if (layoutManager.findViewByPosition(firstVisiblePosition) != null) {
            final NoAudioNoneVideoView videoPlayer = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition).findViewById(R.id.video_view);
            if (videoPlayer == null) {// 第一个可见条目不是视频，播放下一个
                NoAudioNoneVideoView nowPlayer = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition + 1).findViewById(R.id.video_view);
                if (nowPlayer != null) {
                    // 获取视频可见高度
                    Rect rect = new Rect();
                    nowPlayer.getLocalVisibleRect(rect);
                    int playingVisibleHeight = 0;
                    if (rect.bottom >= 0 && rect.top >= 0) {
                        playingVisibleHeight = rect.bottom - rect.top;
                    }

                    // A stricter test than the first row's: with a 540px video, all 540px must be
                    // visible, not just more than 360px.
                    if (playingVisibleHeight >= itemHeight) {
                        if (nowPlayer != null) {
                            if (nowPlayer.getInformation() != null && nowPlayer.getInformation().getPosition() != 0) {
                                nowPlayer.setSeekOnStart(nowPlayer.getInformation().getPosition());
                            }
                            nowPlayer.startPlayLogic();
                            playingVideoView = nowPlayer;
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GSYVideoManager.instance().setNeedMute(true);
                                    nowPlayer.setMute(true);
                                }
                            }, 100);
                        }
                    }
                }
            } else {
                // 获取视频可见高度
                Rect rect = new Rect();
                videoPlayer.getLocalVisibleRect(rect);
                int playingVisibleHeight = 0;
                if (rect.bottom >= 0 && rect.top >= 0) {
                    playingVisibleHeight = rect.bottom - rect.top;
                }

                // More than playThreshold must be visible, e.g. 361px of a 540px video plays and
                // 360px hands playback to the next row.
                if (playingVisibleHeight > playThreshold) {
                    if (videoPlayer != null) {
                        if (videoPlayer.getInformation() != null && videoPlayer.getInformation().getPosition() != 0) {
                            videoPlayer.setSeekOnStart(videoPlayer.getInformation().getPosition());
                        }
                        videoPlayer.startPlayLogic();
                        playingVideoView = videoPlayer;
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GSYVideoManager.instance().setNeedMute(true);
                                videoPlayer.setMute(true);
                            }
                        }, 100);
                    }
                } else {// 第一个可见条目是视频但可见高度不足，播放下一个
                    // This fallback starts the next row's video without checking how much of it is
                    // visible.
                    NoAudioNoneVideoView nowPlayer = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition + 1).findViewById(R.id.video_view);
                    if (nowPlayer != null) {
                        if (nowPlayer.getInformation() != null && nowPlayer.getInformation().getPosition() != 0) {
                            nowPlayer.setSeekOnStart(nowPlayer.getInformation().getPosition());
                        }
                        nowPlayer.startPlayLogic();
                        playingVideoView = nowPlayer;
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GSYVideoManager.instance().setNeedMute(true);
                                nowPlayer.setMute(true);
                            }
                        }, 100);
                    }
                }
            }
        }
    }

    /**
     * Resets the offset and fetches the first page for the new keyword, so the callback replaces
     * the current list.
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
        startOffset = 0;
        API_Search.ins().getSearchSingle(TAG, searchKeyword, "article", startOffset, PAGE_SIZE, responseCallback);
    }
}
