/*
 * A fragment that shows a paged feed of Information items from API_Information.getHomePage. A
 * pull-to-refresh replaces the list starting at offset 0, and load-more appends pages using the
 * current list size as the offset. On a non-mobile network, when scrolling stops, it picks one
 * muted video in the visible rows to play inline, using the row heights measured in onCreateView
 * and the first and last visible positions saved during scrolling. An EventManager listener pauses
 * or resumes that playback, resumes a video that was opened elsewhere at a given seek position,
 * and bumps comment counts. Item clicks open a detail screen chosen from the item's type and
 * btype.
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
 * Description ：每日界面
 */
public class InfoEveryDayFragment extends BaseFragment implements View.OnClickListener
        , InformationAdapter5.UnLikeListener, InformationAdapter5.VideoActionListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    /**
     * Used in three ways: as the HTTP tag that onDestroy cancels, as the tag given to the adapter,
     * and as the value compared with GSYVideoManager's play tag to tell whether the current video
     * belongs to this list.
     */
    private static final String FRAGMENT_TAG = "InfoEveryDayFragment";

    /**
     * Passed unchanged as the source argument of every getHomePage request, whether it is the
     * first load, a retry, a refresh or a load-more.
     */
    private final int sourceType = 1;

    private View rootView;

    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;

    private InformationAdapter5 adapter;
    private List<Information> informationList;

    /**
     * Set once in onCreateView. videoHeight is a 16:9 height for the screen width minus 40dp.
     * playableHeight is two thirds of it: a video row must show more than this many pixels to keep
     * or start playback.
     */
    private int videoHeight;
    private int playableHeight;

    /**
     * Updated only in onScrolled, so until the first scroll both stay 0 and autoplay looks at row
     * 0.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;

    /**
     * Together with currentInformation, recorded by onVideoAction so that event 12290 can restart
     * this same view at the seek position it carries.
     */
    private NoAudioNoneVideoView clickedVideoView;

    private Information currentInformation;

    /**
     * The view most recently started by autoplay. The network-change event pauses it.
     */
    private NoAudioNoneVideoView playingVideoView;

    private static final int PAGE_SIZE = 20;
    private static final int MAX_SIZE = 100;
    /**
     * Reset to 0 before each refresh or retry. Set to the list size before each load-more.
     */
    private int pageOffset = 0;

    /**
     * 返回顶部
     */
    public void scrollToTopAndRefresh() {
        // Both views are null-checked, so this may be called before onCreateView. autoRefresh
        // leads to onRefreshBegin, which reloads the first page.
        if (recyclerView != null) recyclerView.smoothScrollToPosition(0);
        if (refreshLayout != null) refreshLayout.autoRefresh();
    }

    public void scrollToTop() {
        // Not null-checked, unlike scrollToTopAndRefresh: this needs onCreateView to have run
        // already.
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * One listener is registered for several event ids in onCreateView and removed again in
     * onDestroy. Each case below handles one id, and ids with no case are ignored.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int id, int arg1, int arg2, Object obj) {
            switch (id){
                    case 4101:
                        // When NetUtils reports type 0 or a mobile network, a running autoplay is
                        // paused. In any other network state, autoplay is re-evaluated for the
                        // rows on screen.
                        if (NetUtils.getNetWorkType(getContext()) == 0) {
                            if (playingVideoView != null && playingVideoView.isInPlayingState()) {
                                playingVideoView.onVideoPause();
                            }
                        } else if (NetUtils.isMobile(getContext())) {
                            if (playingVideoView != null && playingVideoView.isInPlayingState()) {
                                playingVideoView.onVideoPause();
                            }
                        } else {
                            playVisibleVideo();
                        }
                        break;
                case 12290:
                    // The payload must be a boxed Integer seek position, in the same unit that
                    // getCurrentPositionWhenPlaying gave onVideoAction.
                    final int seekPosition = (int) obj;
                    // After 200 ms the clicked view restarts from the seek position. 100 ms after
                    // the start, mute is applied both to the shared manager and to the view, so
                    // the inline video stays silent.
                    new WeakHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (clickedVideoView != null) {
                                clickedVideoView.setSeekOnStart(seekPosition);
                                clickedVideoView.startPlayLogic();
                                rootView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        GSYVideoManager.instance().setNeedMute(true);
                                        clickedVideoView.setMute(true);
                                    }
                                }, 100);
                                // The seek position is stored back on the item, so later autoplay
                                // of this row resumes there through setSeekOnStart.
                                if (currentInformation != null) {
                                    currentInformation.setPosition(seekPosition);
                                }
                            }

                        }
                    }, 200);
                    break;
                case 36873:
                    // The item id may arrive as a Long or an Integer. An Integer is widened to
                    // long, and any other payload type changes nothing.
                    if (obj instanceof Long) {
                        incrementCommentCount((Long) obj);
                    } else if (obj instanceof Integer) {
                        incrementCommentCount(Long.valueOf("" + ((Integer) obj).intValue()));
                    }
                    break;
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is built only once per fragment instance. When the view is recreated, the
        // cached tree is returned and only the refresh header is closed, so no new request is sent
        // and no listener is registered twice.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_info_evaluating, container, false);

            refreshLayout = rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // Example: a 1080 px wide screen at density 3 gives 40dp = 120 px, so videoHeight =
            // (1080 - 120) * 9 / 16 = 540 and playableHeight = 540 * 2 / 3 = 360.
            videoHeight = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40, getActivity())) * 9 / 16;
            playableHeight = videoHeight * 2 / 3;

            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);

            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Image loading is paused while the list is dragged or settling and resumed
                    // when it goes idle. Autoplay is checked only at idle and only when not on a
                    // mobile network.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            //滚动停止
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
                    // Saved for playVisibleVideo and autoPlayFirstVideo, which run later and use
                    // these positions to choose a row.
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }
            });

            // Shows a loading state over refreshLayout until refreshCallback shows content, empty
            // or error.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    // A retry resets the offset and uses refreshCallback, so the response replaces
                    // the list rather than being appended.
                    pageOffset = 0;
                    API_Information.ins().getHomePage(FRAGMENT_TAG, UserManager.ins().getUid(), pageOffset, PAGE_SIZE,sourceType, refreshCallback);
                }
            });

            // The adapter is given this same list, so every change to informationList must be
            // followed by a notify call on the adapter.
            if (informationList == null)
                informationList = new ArrayList<>();

            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new InformationAdapter5(this.getActivity(), informationList, FRAGMENT_TAG);
            adapter.setOnItemClickListener(this);
            adapter.setVideoListener(this);
            recyclerView.setAdapter(adapter);
            adapter.setUnLikeListener(this);

            //加载资讯列表
            API_Information.ins().getHomePage(FRAGMENT_TAG, UserManager.ins().getUid(), pageOffset, PAGE_SIZE,sourceType, refreshCallback);

            // Removed in onDestroy rather than onDestroyView, matching the cached rootView that
            // outlives the view.
            EventManager.ins().registListener(20482, eventListener);
            EventManager.ins().registListener(12290, eventListener);
            EventManager.ins().registListener(4101, eventListener);
            EventManager.ins().registListener(36873, eventListener);
        } else {

            if (refreshLayout != null)
                refreshLayout.refreshComplete();

        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onUnLike(int position, Information information, UnLike unLike) {
        // Example: with 10 rows, removing position 3 leaves 9, and notifyItemRangeChanged(3, 6)
        // rebinds the rows now at 3 to 8 so their positions are correct.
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
        // Pauses playback through the shared GSYVideoManager whenever the fragment leaves the
        // foreground.
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        // Detaches the cached rootView from its old container. Without this, returning it from the
        // next onCreateView would add a view that still has a parent, which Android rejects with
        // an IllegalStateException.
        if (null != rootView) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests by tag before the event listeners are removed.
        HttpUtils.ins().cancelTag(FRAGMENT_TAG);
        EventManager.ins().removeListener(20482, eventListener);
        EventManager.ins().removeListener(12290, eventListener);
        EventManager.ins().removeListener(4101, eventListener);
        EventManager.ins().removeListener(36873, eventListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onVideoAction(NoAudioNoneVideoView videoView, Information information) {
        // Records the view, the item and the current playback position. Event 12290 can then
        // resume this exact view, and the position is passed on to the detail screen when the item
        // type is not 1.
        clickedVideoView = videoView;
        currentInformation = information;
        information.setPosition(videoView.getCurrentPositionWhenPlaying());
        if (information.getType() == 1) {
            InfoVideoDetailActivity.start(getActivity(), (int) information.getObjId());
        } else {
            GameDetailActivity2.start(getActivity(), (int) information.getObjId(), information.getPosition());
        }
    }

    @Override
    public void onItemClick(View view, int position, long subPosition) {
        // Items are routed by type. Type 5 is saved to history, then opens the article screen.
        // Type 1 opens the video screen. Type 6 is routed by btype, using bvalue. Every other type
        // is saved to history and opens the article screen.
        if (informationList != null && informationList.size() != 0) {
            Information information = informationList.get(position);
            if (informationList.get(position).getType() == 5) {//文章
                UserHistoryCache.saveInfoHistory((int) information.getObjId() + "", informationList.get(position));
                GameInformationDetailActivity.start(getContext(), (int) information.getObjId());
            } else if (information.getType() == 1) {//视频
                InfoVideoDetailActivity.start(getActivity(), (int) information.getObjId());
            } else if (information.getType() == 6) {
                // For btype 1, bvalue is passed as-is to the web screen. For btypes 2 to 5 it is
                // parsed with Integer.valueOf, which throws NumberFormatException on non-numeric
                // text. Btypes 3 and 4 both open GameDetailActivity2 at position 0. Any other
                // btype does nothing.
                if (information.getBtype() == 1) {
                    //链接
                    GeneralWebActivity.start(getContext(), information.getBvalue(), false);
                } else if (information.getBtype() == 2) {
                    //资讯
                    UserHistoryCache.saveInfoHistory(Integer.valueOf(information.getBvalue()) + "", informationList.get(position));
                    GameInformationDetailActivity.start(getContext(), Integer.valueOf(information.getBvalue()));
                } else if (information.getBtype() == 3) {
                    //游戏
                    GameDetailActivity2.start(getContext(), Integer.valueOf(information.getBvalue()), 0);
                } else if (information.getBtype() == 4) {
                    //视频
                    GameDetailActivity2.start(getContext(), Integer.valueOf(information.getBvalue()), 0);
                } else if (information.getBtype() == 5) {
                    //专题
                    SpecailTopicActivity.start(getContext(), Integer.valueOf(information.getBvalue()));
                }
            } else {
                UserHistoryCache.saveInfoHistory((int) informationList.get(position).getObjId() + "", informationList.get(position));
                GameInformationDetailActivity.start(getActivity(), (int) informationList.get(position).getObjId());
            }
        }
    }

    /**
     * Handles the first load, retries and pull-to-refresh. The response replaces the whole list,
     * so a refresh never keeps stale rows.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int error, String errMsg, int arg, boolean flag) {

            // Runs first, so the pull header closes on success and on failure alike.
            refreshLayout.refreshComplete();

            if (error == 200 && jsonObject != null) {
                if (informationList != null) {
                    informationList.clear();
                }
                JSONArray list = jsonObject.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    for (int z = 0; z < list.length(); z++) {
                        // Each array entry is converted back to a string and parsed into an
                        // Information by Gson.
                        Information information = new Gson().fromJson(list.optJSONObject(z).toString(),Information.class);
                        informationList.add(information);
                    }
                }

                adapter.notifyDataSetChanged();


                //自动播放首个视频
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // playVisibleVideo looks up child views through layoutManager, so it runs
                        // 1 s after the data change and only while the fragment is visible.
                        if(isVisible()){
                            playVisibleVideo();
                        }
                    }
                }, 1000);

                // A full first page may have more behind it. Example: 20 items enable further
                // load-more calls, while 12 items mark the end.
                if (informationList.size() >= PAGE_SIZE) {

                    loadMoreContainer.loadMoreFinish(false, true);
                } else {

                    loadMoreContainer.loadMoreFinish(false, false);
                }

                // showEmpty is used when a successful response has no items. Non-200 codes and
                // null bodies go to showEmptyOrError below.
                if (informationList == null || informationList.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }

            } else {
                // On failure the list and adapter are left untouched. Only the empty or error
                // state and a toast change.
                emptyLayout.showEmptyOrError(error);
                ToastUtils.showToast(errMsg);
            }

            return false;

        }
    };


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull only starts a refresh when the list cannot scroll up any further.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        pageOffset = 0;
        API_Information.ins().getHomePage(FRAGMENT_TAG, UserManager.ins().getUid(), pageOffset, PAGE_SIZE, sourceType,refreshCallback);
    }

    /**
     * Appends one page. Unlike refreshCallback, whether more pages exist is decided by this page's
     * length and not by the list total, and failures are silent.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int error, String errMsg, int arg, boolean flag) {
            // Closes the refresh header here too, because a load-more response can arrive while a
            // pull-to-refresh is in progress.
            refreshLayout.refreshComplete();

            if (error == 200 && jsonObject != null) {
                JSONArray list = jsonObject.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    for (int z = 0; z < list.length(); z++) {
                        Information information = new Gson().fromJson(list.optJSONObject(z).toString(),Information.class);
                        informationList.add(information);
                    }


                    // Example: a page of exactly 20 keeps load-more enabled, while a page of 7
                    // marks the end.
                    if (list != null && list.length() >= PAGE_SIZE) {

                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }

                adapter.notifyDataSetChanged();

            } else {
                // A failed request also marks the end, so auto load-more stops rather than
                // retrying.
                loadMoreContainer.loadMoreFinish(false, false);
            }
            return false;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset comes from the current list size, so rows removed by onUnLike shift it.
        // Example: after 20 rows are loaded and 1 is disliked, the next request starts at 19.
        pageOffset = informationList.size();
        API_Information.ins().getHomePage(FRAGMENT_TAG, UserManager.ins().getUid(), pageOffset, PAGE_SIZE,sourceType, loadMoreCallback);
    }


    /**
     * Acts only on API 19+, and only when the ROM is MIUI 6+, Flyme 4+, or the device is on API
     * 23+. On other devices it does nothing.
     */
    private void applyStatusBarStyle(boolean dark) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                //设置状态栏黑色字体
                SystemBarHelper.setStatusBarDarkMode(getActivity(), dark);
                // On API 23+, the decor view's flags are replaced as a whole. Dark adds
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark status icons, and both variants keep
                // the layout-fullscreen, layout-stable and immersive-sticky flags.
                if (Build.VERSION.SDK_INT >= 23) {
                    int flag = 0;
                    if (dark) {
                        flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(flag);
                    } else {
                        flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(flag);
                    }

                } else {
                    // 沉浸状态栏
                    SystemBarHelper.immersiveStatusBar(getActivity(), 0);
                }

            }
        }
    }

    /**
     * The only caller of applyStatusBarStyle shown here, and it always passes true.
     */
    public void setStatusBarDark() {
        applyStatusBarStyle(true);
    }


    /**
     * 评论数量加1
     */
    private void incrementCommentCount(long objId){
        // Every item whose objId matches is incremented, so duplicate entries each gain one, and
        // an unknown id changes nothing.
        for (Information information : informationList) {
            if(information.getObjId() == objId){
                information.setCommentNum(information.getCommentNum() + 1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 自动播放
     */
    public void playVisibleVideo() {
        // Runs only off mobile networks. A negative play position means nothing is tracked yet, so
        // the first visible video is auto-played.
        if(!NetUtils.isMobile(getContext())){
            if(GSYVideoManager.instance().getPlayPosition() >= 0){
                // The manager's play position plus one is taken as the layout position of the
                // playing row, which findViewByPosition then looks up.
                final int position = GSYVideoManager.instance().getPlayPosition() + 1;
                View view = layoutManager.findViewByPosition(position);
                // If the playing row is not laid out (scrolled off screen), all playback is
                // released, the row is rebound to its idle state, and the first visible video
                // starts 100 ms later.
                if(view == null){
                    GSYVideoManager.releaseAllVideos();
                    adapter.notifyItemChanged(position);
                    new WeakHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoPlayFirstVideo();
                        }
                    },100);
                }else {
                    NoAudioNoneVideoView video = view.findViewById(R.id.video_view);
                    if(video != null){
                        Rect rect = new Rect();
                        video.getLocalVisibleRect(rect);
                        int height = 0;
                        // The video's visible height is 0 when its visible rect has a negative
                        // edge. Example: with playableHeight 360, a playing row at the top edge
                        // showing 300 px hands playback to the row below, while one showing 400 px
                        // keeps playing.
                        if (rect.bottom >= 0 && rect.top >= 0) {
                            height = rect.bottom - rect.top;
                        }
                        // 判断是否滑动过半
                        if(position == firstVisiblePosition
                                && height <= playableHeight
                                && GSYVideoManager.instance().getPlayTag().equals(FRAGMENT_TAG)){
                            // 上滑过半
                            GSYVideoManager.releaseAllVideos();
                            // This row is the first visible one, at most two thirds shown, and
                            // playing for this fragment. It is released and rebound, and 100 ms
                            // later the row after the first visible one starts muted, from its
                            // saved position if it has one.
                            adapter.notifyItemChanged(position);
                            new WeakHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    View nextView = layoutManager.findViewByPosition(firstVisiblePosition + 1);
                                    NoAudioNoneVideoView video = nextView == null ? null : (NoAudioNoneVideoView) nextView.findViewById(R.id.video_view);

                                    if (video != null) {
                                        if (video.getInformation() != null && video.getInformation().getPosition() != 0) {
                                            video.setSeekOnStart(video.getInformation().getPosition());
                                        }
                                        video.startPlayLogic();
                                        playingVideoView = video;
                                        final NoAudioNoneVideoView finalVideo = video;
                                        rootView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                GSYVideoManager.instance().setNeedMute(true);
                                                finalVideo.setMute(true);
                                            }
                                        },100);
                                    }
                                }
                            },100);
                        }else if(position == lastVisiblePosition
                                && height <= playableHeight
                                && GSYVideoManager.instance().getPlayTag().equals(FRAGMENT_TAG)){
                            // 下滑过半
                            GSYVideoManager.releaseAllVideos();
                            // The mirror case at the bottom edge: the last visible row, at most
                            // two thirds shown, hands playback to the row above the last visible
                            // one.
                            adapter.notifyItemChanged(position);
                            new WeakHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    View prevView = layoutManager.findViewByPosition(lastVisiblePosition - 1);
                                    NoAudioNoneVideoView video = prevView == null ? null : (NoAudioNoneVideoView) prevView.findViewById(R.id.video_view);

                                    if (video != null) {
                                        if (video.getInformation() != null && video.getInformation().getPosition() != 0) {
                                            video.setSeekOnStart(video.getInformation().getPosition());
                                        }
                                        video.startPlayLogic();
                                        playingVideoView = video;
                                        final NoAudioNoneVideoView finalVideo = video;
                                        rootView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                GSYVideoManager.instance().setNeedMute(true);
                                                finalVideo.setMute(true);
                                            }
                                        },100);
                                    }
                                }
                            },100);
                        }
                        else if((position <= firstVisiblePosition
                                || position >= lastVisiblePosition)
                                && !(position == firstVisiblePosition
                                && height > playableHeight)
                                && !(position == lastVisiblePosition
                                && height > playableHeight)){
                            // Reached for a row at or beyond either edge that the two cases above
                            // did not take, such as an edge row playing under another tag, but not
                            // for an edge row showing more than two thirds. Such a row restarts
                            // autoplay from the first visible row. A playing row strictly inside
                            // the visible range is left playing.
                            GSYVideoManager.releaseAllVideos();
                            adapter.notifyItemChanged(position);
                            new WeakHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    autoPlayFirstVideo();
                                }
                            },100);
                        }
                    }
                }
            }else {
                autoPlayFirstVideo();
            }

        }

    }


    /**
     * Picks one video near the top of the list. When the first visible row has no video view, the
     * next row's video is used, and only if it is fully visible. Otherwise the first row's video
     * plays if more than playableHeight of it shows, and if not, the next row's video is tried.
     */
    private void autoPlayFirstVideo() {
        View view = layoutManager.findViewByPosition(firstVisiblePosition);
        if (view != null) {
            NoAudioNoneVideoView videoView;
            int height = 0;
            videoView = ((NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition).findViewById(R.id.video_view));
            if (videoView == null) {
                // The first row has no video, so the next row is checked. If that row is not laid
                // out, nothing plays.
                View nextView = layoutManager.findViewByPosition(firstVisiblePosition + 1);
                if (nextView == null) {
                    return;
                }
                videoView = ((NoAudioNoneVideoView) nextView.findViewById(R.id.video_view));
                if (videoView != null) {
                    Rect rect = new Rect();
                    videoView.getLocalVisibleRect(rect);
                    if (rect.bottom >= 0 && rect.top >= 0) {
                        height = rect.bottom - rect.top;
                    } else {
                        height = 0;
                    }
                    // The next row's video must show at least its full videoHeight before it may
                    // start, so a partly scrolled-in video stays idle.
                    if (height < videoHeight) {
                        return;
                    }
                }
            } else {
                Rect rect = new Rect();
                videoView.getLocalVisibleRect(rect);
                if (rect.bottom >= 0 && rect.top >= 0) {
                    height = rect.bottom - rect.top;
                } else {
                    height = 0;
                }
            }

            // Example: with videoHeight 540, a first-row video showing 400 px (more than 360)
            // plays itself, while one showing 200 px passes playback to the next row.
            if (height > playableHeight) {
                // A nonzero position saved on the item, by onVideoAction or event 12290, makes
                // playback resume there rather than from the start.
                if (videoView.getInformation() != null && videoView.getInformation().getPosition() != 0) {
                    videoView.setSeekOnStart(videoView.getInformation().getPosition());
                }
                videoView.startPlayLogic();
                playingVideoView = videoView;
                final NoAudioNoneVideoView finalVideoView = videoView;
                // Mute is applied to the shared manager and to the view 100 ms after
                // startPlayLogic, the same pattern used in every autoplay path.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GSYVideoManager.instance().setNeedMute(true);
                        finalVideoView.setMute(true);

                    }
                },100);
            } else {
                videoView = ((NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition + 1).findViewById(R.id.video_view));
                if (videoView != null) {
                    if (videoView.getInformation() != null && videoView.getInformation().getPosition() != 0) {
                        videoView.setSeekOnStart(videoView.getInformation().getPosition());
                    }
                    videoView.startPlayLogic();
                    playingVideoView = videoView;
                    final NoAudioNoneVideoView finalVideoView = videoView;
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GSYVideoManager.instance().setNeedMute(true);
                            finalVideoView.setMute(true);
                        }
                    },100);
                }
            }
        }
    }

}
