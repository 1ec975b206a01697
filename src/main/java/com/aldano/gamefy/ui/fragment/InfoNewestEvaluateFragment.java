/*
 * A fragment that shows a paged, pull-to-refresh list of information items loaded through
 * API_Information.getHomePage, and auto-plays a muted video from the visible rows. A pull or the
 * retry button resets the offset and replaces the shared informations list in place. Load-more
 * appends to the same list, using its size as the next offset. A scroll listener records the first
 * and last visible rows. When scrolling stops, those rows plus videoHeight and playThreshold
 * decide which video keeps playing, which is released, and which starts. EventManager messages
 * bump comment counts or resume the remembered video, and item clicks open a detail screen chosen
 * by item type.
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
 * 资讯首页：最新评测
 */
public class InfoNewestEvaluateFragment extends BaseFragment implements View.OnClickListener, InformationAdapter5.UnLikeListener, InformationAdapter5.VideoActionListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    /**
     * Used as the HTTP request tag cancelled in onDestroy, passed to the adapter, and compared
     * with GSYVideoManager's play tag so that only videos started from this list are released
     * here.
     */
    private static final String TAG = "InfoNewestEvaluateFragment";


    /**
     * Items asked for per request; a response with at least this many items is treated as a sign
     * that another page may exist.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Milliseconds to wait after releasing the player and calling notifyItemChanged before another
     * video is started, giving the row time to rebind.
     */
    private static final int DEFAULT_DELAY = 100;
    /**
     * Inflated once and cached; later onCreateView calls return this same view instead of
     * rebuilding the list.
     */
    private View rootView;

    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private InformationAdapter5 adapter;
    /**
     * Shared by reference with the adapter, so every change here must be followed by an adapter
     * notify call; its size is also the offset for the next page.
     */
    private List<Information> informations;


    /**
     * 标准视频高度
     */

    private int videoHeight;
    /**
     * 视频可见高度超过三分之二就算看到，可以自动播放
     */
    private int playThreshold;
    /**
     * 第一个可见item
     */
    private int firstVisiblePosition;
    /**
     * 最后一个可见item
     */
    private int lastVisiblePosition;
    /**
     * 正在播放的视频播放控件
     */
    private NoAudioNoneVideoView playingVideoView;
    /**
     * Only read by the 12290 event handler, which stores the resume position into it when it is
     * non-null.
     */
    private Information playingInformation;

    ////////分页时的标记///////////
    private int offset = 0;

    /**
     * autoRefresh shows the refresh header, and the PtrHandler then calls onRefreshBegin, which
     * reloads from offset 0. The null checks allow calls before the view exists.
     */
    public void scrollToTopAndRefresh() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Null check covers calls made before onCreateView has created the list.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Adds nothing to the base class; playback is resumed only by scroll, refresh or event
     * handling.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared player so a list video does not keep running after the fragment leaves
        // the foreground.
        GSYVideoManager.onPause();
    }

    /**
     * Builds the views, adapter, listeners and first request only when rootView is null; later
     * calls only end any pending refresh animation and return the cached view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            //展示
            rootView = inflater.inflate(R.layout.fragment_info_evaluating, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            //提高RecycleView性能：当知道Adapter内容的改变不会影响到RecyclerView布局的时，设置setHasFixedSize(true);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // Width of a 16:9 video with 40dp of horizontal margin removed. Example: a 1080px
            // screen where 40dp is 120px gives (1080 - 120) * 9 / 16 = 540px.
            videoHeight = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40.0F, getActivity())) * 9 / 16;

            // With videoHeight 540 this gives 360px. Autoplay needs more than this many visible
            // pixels, and a playing first or last row is released at this height or less.
            playThreshold = videoHeight * 2 / 3;

            // Stops horizontal swipes inside rows from starting a pull-to-refresh.
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            //加载更多
            loadMoreContainer.useDefaultFooter(View.GONE);
            // With auto load enabled, reaching the end of the list calls onLoadMore on this
            // fragment.
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            //监听recycleview滚动
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                // Autoplay is checked only when scrolling comes to rest, and only when
                // NetUtils.isMobile reports false; dragging and settling do nothing.
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        //滚动停止
                        case RecyclerView.SCROLL_STATE_IDLE:
                            if (!NetUtils.isMobile(getContext())) {
                                autoPlayVisibleVideo();
                            }
                            break;
                        //用户正在滚动
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            break;
                        //自由滚动
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            break;
                    }
                }

                // The autoplay code reads these two fields instead of asking the layout manager
                // again. Both stay 0 until the first scroll callback.
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //记录第一个可见条目和最后一个可见条目
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }
            });
            // The empty layout wraps the refresh layout and shows a loading state until
            // refreshCallback chooses empty, content or error.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            // Retry resets paging to the start and routes the result through refreshCallback, so
            // the list is replaced, not appended.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    offset = 0;
                    // getSimpleName gives the same string as TAG, so this request is also covered
                    // by cancelTag in onDestroy.
                    API_Information.ins().getHomePage(InfoNewestEvaluateFragment.class.getSimpleName(), UserManager.ins().getUid(),
                            offset, PAGE_SIZE, 3, refreshCallback);
                }
            });
            // Keeps an existing list rather than replacing the one the adapter would be bound to.
            if (informations == null) {
                informations = new ArrayList<>();
            }
            //创建默认的布局管理器
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter is given the live list, not a copy; the callbacks below mutate it and
            // then notify.
            adapter = new InformationAdapter5(getActivity(), informations, TAG);
            adapter.setOnItemClickListener(this);
            adapter.setVideoListener(this);
            recyclerView.setAdapter(adapter);
            adapter.setUnLikeListener(this);
            // First page, offset 0; its result replaces the list through refreshCallback.
            API_Information.ins().getHomePage(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, 3, refreshCallback);

            // Each registration is matched by a removeListener with the same id and listener
            // object in onDestroy.
            EventManager.ins().registListener(20482, eventListener);
            EventManager.ins().registListener(12290, eventListener);
            EventManager.ins().registListener(4101, eventListener);
            EventManager.ins().registListener(36873, eventListener);

        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 事件监听
     */
    EventListener eventListener = new EventListener() {
        // Event 36873 bumps the comment count of items whose objId matches the argument. Event
        // 12290 resumes playingVideoView at the position carried in objArg. All other ids are
        // ignored.
        @Override
        public void handleMessage(int mId, int subId, int intArg, Object objArg) {
            switch (mId) {
                case 36873://评论数加一
                    // The id may arrive boxed as Long or Integer; any other type is ignored.
                    if (objArg instanceof Long) {
                        increaseCommentCount((long) objArg);
                    } else if (objArg instanceof Integer) {
                        // Converts through a string, for example Integer 42 becomes "42" and then
                        // 42L, so it can be compared with getObjId.
                        increaseCommentCount(Long.valueOf("" + (int) objArg));
                    }
                    break;
                case 12290:
                    // For this event objArg must be an Integer; the cast fails on any other type.
                    final int seekPosition = (int) objArg;
                    WeakHandler weakHandler = new WeakHandler();
                    // Waits 200ms before resuming. It does nothing if no video was remembered
                    // through onVideoAction.
                    weakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (playingVideoView != null) {

                                // The seek must be set before startPlayLogic so playback begins at
                                // the passed position, not at zero.
                                playingVideoView.setSeekOnStart(seekPosition);
                                playingVideoView.startPlayLogic();
                                // Mute is applied 100ms after the start call, the same order used
                                // by every autoplay path in this class.
                                rootView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        GSYVideoManager.instance().setNeedMute(true);
                                        playingVideoView.setMute(true);
                                    }
                                }, 100);

                                if (playingInformation != null) {
                                    playingInformation.setPosition(seekPosition);
                                }
                            }
                        }
                    }, 200);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Detaches the cached rootView from its parent so a later onCreateView can return it and have
     * it attached again.
     */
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

    //屏蔽资讯回调
    @Override
    public void onUnLike(int position, Information data, UnLike unLike) {
        // Removes the hidden item. It then re-binds every row after it so their positions match.
        // Example: with 10 items, removing position 3 leaves 9, and rows 3 to 8 (count 9 - 3 = 6)
        // are re-bound.
        informations.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, informations.size() - position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests tagged with TAG so their callbacks do not touch views of a
        // destroyed fragment.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(20482, eventListener);
        EventManager.ins().removeListener(12290, eventListener);
        EventManager.ins().removeListener(4101, eventListener);
        EventManager.ins().removeListener(36873, eventListener);
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled here; every click falls to default.
        switch (v.getId()) {
            default:
                break;
        }
    }

    //视频点击回调
    @Override
    public void onVideoAction(NoAudioNoneVideoView t, Information data) {
        // Remembers the tapped view for the 12290 resume event and stores its current play
        // position in the item. Type 1 opens the video detail screen; any other type passes that
        // position to GameDetailActivity2.
        playingVideoView = t;
        data.setPosition(t.getCurrentPositionWhenPlaying());
        if (data.getType() == 1) {
            InfoVideoDetailActivity.start(getActivity(), (int) data.getObjId());
        } else {
            GameDetailActivity2.start(getActivity(), (int) data.getObjId(), data.getPosition());
        }

    }


    @Override
    public void onItemClick(View view, int position, long itemId) {

        // Guards against taps arriving while the list is empty, for example between a refresh
        // clearing it and the adapter being notified.
        if (informations == null || informations.size() == 0) {
            return;
        }

        Information data = informations.get(position);

        // Type 5 and every type other than 1 and 6 open the article detail screen and record
        // history first. Type 6 routes by btype, and other btype values do nothing.
        if (informations.get(position).getType() == 5) {
            //记录浏览历史
            UserHistoryCache.saveInfoHistory("" + (int) data.getObjId(), informations.get(position));
            GameInformationDetailActivity.start(getContext(), (int) data.getObjId());

        } else {
            //视频资讯
            if (data.getType() == 1) {
                InfoVideoDetailActivity.start(getActivity(), (int) data.getObjId());
            } else if (data.getType() == 6) {     //专题跳转
                // For btype 2 to 5, getBvalue must be a decimal integer string, because
                // Integer.valueOf throws on any other text; btype 1 uses it unchanged as the web
                // page address.
                if (data.getBtype() == 1) {       //web
                    GeneralWebActivity.start(getContext(), data.getBvalue(), false);
                } else if (data.getBtype() == 2) {  //资讯
                    UserHistoryCache.saveInfoHistory("" + Integer.valueOf(data.getBvalue()), informations.get(position));
                    GameInformationDetailActivity.start(getContext(), Integer.valueOf(data.getBvalue()));
                } else if (data.getBtype() == 3) {  //游戏
                    // Btype 3 and 4 open the same screen, starting from position 0.
                    GameDetailActivity2.start(getContext(), Integer.valueOf(data.getBvalue()),0);
                } else if (data.getBtype() == 4) {  //试玩
                    GameDetailActivity2.start(getContext(), Integer.valueOf(data.getBvalue()),0);
                } else if (data.getBtype() == 5) {
                    //专区
                    SpecailTopicActivity.start(getContext(), Integer.valueOf(data.getBvalue()));
                }
            } else {    //图文资讯详情
                //记录浏览历史
                UserHistoryCache.saveInfoHistory("" + (int) informations.get(position).getObjId(), informations.get(position));
                GameInformationDetailActivity.start(getActivity(), (int) informations.get(position).getObjId());
            }
        }

    }

    /**
     * Uses recyclerView, not the content view passed in, so a pull only refreshes when the list
     * itself is scrolled to the top.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, view1);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Offset goes back to 0 so the first page is requested again and replaces the list.
        offset = 0;
        API_Information.ins().getHomePage(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, 3, refreshCallback);
    }

    /**
     * 刷新回调
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        // Handles results of the initial load, retry and pull requests. On success the list is
        // cleared and refilled, the adapter notified, load-more state and the empty or content
        // view set, and autoplay scheduled. On failure the error view and a toast are shown. It
        // returns false.
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int apiid, boolean fromCache) {
            // Ends the refresh animation on success and failure alike.
            refreshLayout.refreshComplete();
            if (errCode == 200 && response != null) {
                // The list is cleared only after a successful response, so a failed refresh leaves
                // the old items in place.
                if (informations != null) {
                    informations.clear();
                }

                JSONArray jsArr = response.optJSONArray("list");
                if (jsArr != null && jsArr.length() > 0) {
                    for (int i = 0; i < jsArr.length(); i++) {
                        JSONObject object = jsArr.optJSONObject(i);
                        // Each element is mapped onto Information by Gson field names; elements
                        // that are not objects would give null here.
                        Gson gson = new Gson();
                        Information goup = gson.fromJson(object.toString(), Information.class);
                        informations.add(goup);
                    }
                }

                adapter.notifyDataSetChanged();

                //自动播放可视范围内第一个视频,延时避免和刷新冲突
                Handler handler = new Handler();

                // Waits 1000ms so autoplay runs after the new rows are laid out, and only if the
                // fragment is still visible.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible()) {
                            autoPlayVisibleVideo();
                        }
                    }
                }, 1000);

                // Example: 20 items gives true as the second argument, allowing another page; 13
                // items gives false.
                if (informations.size() >= PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else loadMoreContainer.loadMoreFinish(false, false);

                // A successful but empty list shows the empty view, not the error view.
                if (informations == null || informations.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                emptyLayout.showEmptyOrError(errCode);
                ToastUtils.showToast(errMsg);
            }

            // Returns false on every path.
            return false;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The next page starts after the items now held. Example: after one page of 20 the offset
        // becomes 20.
        offset = informations.size();
        API_Information.ins().getHomePage(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, 3, loadMoreCallback);
    }

    /**
     * 加载更多回调
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        // Appends a page to the list. A page of at least PAGE_SIZE items keeps load-more open. A
        // short page, an empty page or an error ends it with false as the second argument.
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int apiid, boolean fromCache) {
            // Also stops any refresh animation, since load-more and pull share the refresh layout.
            refreshLayout.refreshComplete();
            if (errCode == 200 && response != null) {

                JSONArray jsArr = response.optJSONArray("list");
                if (jsArr != null && jsArr.length() > 0) {
                    for (int i = 0; i < jsArr.length(); i++) {
                        JSONObject object = jsArr.optJSONObject(i);
                        Gson gson = new Gson();
                        Information goup = gson.fromJson(object.toString(), Information.class);
                        informations.add(goup);
                    }
                    // Decided by this page's length, not the total. Example: a 20-item page keeps
                    // more pages possible; a 7-item page ends paging.
                    if (jsArr != null && jsArr.length() >= PAGE_SIZE) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else loadMoreContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }

                // The adapter is notified even when the page was empty, which only rebinds the
                // unchanged rows.
                adapter.notifyDataSetChanged();

            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }

            return false;
        }
    };

    /**
     * Acts only on KitKat or later, and only on MIUI 6+, Flyme 4+ or Android M+. On M+ the
     * light-status-bar flag, which draws dark icons, is added only when darkmode is true, together
     * with the immersive layout flags. Below M it sets an immersive status bar with alpha 0.
     */
    private void setStatusBarDarkMode(boolean darkmode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SystemBarHelper.setStatusBarDarkMode(getActivity(), darkmode);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int uiOptions = darkmode ? (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE) : (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                } else {
                    SystemBarHelper.immersiveStatusBar(getActivity(), 0.0F);
                }
            }
        }
    }

    /**
     * Public entry that switches the status bar to dark icons on a light background.
     */
    public void applyDarkStatusBar() {
        setStatusBarDarkMode(true);
    }

    private void increaseCommentCount(long gameId) {
        // Every item with a matching objId is incremented, so duplicate entries for the same
        // object all change.
        for (Information data : informations) {
            if (data.getObjId() == gameId) {
                data.setCommentNum(data.getCommentNum() + 1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 自动播放视频，先看是否有正在显示的视频，没有就看有无可自动播放的视频
     */
    public void autoPlayVisibleVideo() {
        // If a video is playing, it is checked against the visible rows. If it scrolled away or
        // shows too little at the first or last row, it is released and the nearest video is
        // started after DEFAULT_DELAY. If nothing is playing, the nearest video starts at once.
        if (!NetUtils.isMobile(getContext())) {
            // A negative play position means no list video is registered as playing.
            if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                //当前播放的位置
                int position = GSYVideoManager.instance().getPlayPosition() + 1;
                // The layout position is the play position plus one, for example play position 2
                // is row 3. A null view means that row is off screen.
                if (layoutManager.findViewByPosition(position) == null) {
                    GSYVideoManager.releaseAllVideos();
                    adapter.notifyItemChanged(position);
                    WeakHandler weakHandler = new WeakHandler();
                    weakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoPlayNearestVideo();
                        }
                    }, DEFAULT_DELAY);

                } else {
                    final NoAudioNoneVideoView videoView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(position).findViewById(R.id.video_view);
                    if (videoView != null) {
                        //当前播放视频item可见高度
                        Rect r = new Rect();
                        videoView.getLocalVisibleRect(r);
                        // Visible height counts as 0 if either rect edge is negative. Example: top
                        // 0 and bottom 300 gives 300, which is at or under a 360 threshold.
                        int currentHeight = r.bottom >= 0 && r.top >= 0 ? r.bottom - r.top : 0;

                        //如果视频可见部分不超过三分之二就释放
                        if (position == firstVisiblePosition && currentHeight <= playThreshold && GSYVideoManager.instance().getPlayTag().equals(TAG)) {
                            GSYVideoManager.releaseAllVideos();
                            adapter.notifyItemChanged(position);

                            WeakHandler weakHandler = new WeakHandler();
                            weakHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final NoAudioNoneVideoView videoView1 = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition + 1).findViewById(R.id.video_view);
                                    //没有加载数据时可能为null
                                    if (videoView1 != null) {
                                        // A nonzero stored position means the item was watched
                                        // before, so playback resumes there instead of at the
                                        // start.
                                        if (videoView1.getInformation() != null && videoView1.getInformation().getPosition() != 0) {
                                            videoView1.setSeekOnStart(videoView1.getInformation().getPosition());
                                        }
                                        videoView1.startPlayLogic();
                                        rootView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                GSYVideoManager.instance().setNeedMute(true);

                                                videoView1.setMute(true);
                                            }
                                        }, 100);
                                    }
                                }
                            }, DEFAULT_DELAY);
                        } else if (position == lastVisiblePosition && currentHeight <= playThreshold && GSYVideoManager.instance().getPlayTag().equals(TAG)) {
                            // Mirror of the first-row case for the last visible row: release, then
                            // start the row above, lastVisiblePosition - 1.
                            GSYVideoManager.releaseAllVideos();
                            adapter.notifyItemChanged(position);

                            WeakHandler weakHandler = new WeakHandler();
                            weakHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final NoAudioNoneVideoView videoView1 = (NoAudioNoneVideoView) layoutManager.findViewByPosition(lastVisiblePosition - 1).findViewById(R.id.video_view);
                                    //没有加载数据时可能为null
                                    if (videoView1 != null) {

                                        if (videoView1.getInformation() != null && videoView1.getInformation().getPosition() != 0) {
                                            videoView1.setSeekOnStart(videoView1.getInformation().getPosition());
                                        }
                                        videoView1.startPlayLogic();
                                        rootView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                GSYVideoManager.instance().setNeedMute(true);
                                                videoView1.setMute(true);
                                            }
                                        }, 100);
                                    }
                                }
                            }, DEFAULT_DELAY);

                        }
                        //其他情况：当前视频不在首尾可见条目之间，且位于首尾条目时可见部分不超过三分之二，释放播放器
                        else if ((position <= firstVisiblePosition || position >= lastVisiblePosition) && (position != firstVisiblePosition || currentHeight <= playThreshold) && (position != lastVisiblePosition || currentHeight <= playThreshold)) {
                            // Reached for rows outside the visible range, or first and last rows
                            // at or under the threshold. Example: first 4, last 7, playing row 7
                            // with 400px visible is kept. Rows strictly between first and last are
                            // never released.
                            GSYVideoManager.releaseAllVideos();

                            adapter.notifyItemChanged(position);

                            WeakHandler weakHandler = new WeakHandler();
                            weakHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    autoPlayNearestVideo();
                                }
                            }, DEFAULT_DELAY);

                        }
                    }
                }
            } else {
                // No video is playing, so choose one from the current first visible rows.
                autoPlayNearestVideo();
            }
        }
    }

    /**
     * 自动播放最近的视频
     */
    private void autoPlayNearestVideo() {
        // Returns without playing anything if the recorded first row is not laid out, for example
        // before any scroll has updated it.
        if (layoutManager.findViewByPosition(firstVisiblePosition) == null) {
            return;
        }
        //第一个条目播放控件
        final NoAudioNoneVideoView videoView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition).findViewById(R.id.video_view);
        //如果第一个条目播放控件为空，先判断第二个播放控件可见部分是否达到完整视频高度，如果是，则自动播放第二个条目的视频
        if (videoView == null) {
            //第二个条目播放控件
            final NoAudioNoneVideoView videoView1 = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition + 1).findViewById(R.id.video_view);
            // When the first row has no video view, the second row plays only if its video is
            // fully visible.
            if (videoView1 != null) {
                Rect r = new Rect();
                videoView1.getLocalVisibleRect(r);
                int currentHeight = r.bottom >= 0 && r.top >= 0 ? r.bottom - r.top : 0;

                // This needs the whole videoHeight, stricter than playThreshold. Example: 540px
                // must be visible, not just more than 360.
                if (currentHeight >= videoHeight && videoView1 != null) {
                    if (videoView1.getInformation() != null && videoView1.getInformation().getPosition() != 0) {
                        videoView1.setSeekOnStart(videoView1.getInformation().getPosition());
                    }
                    videoView1.startPlayLogic();
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GSYVideoManager.instance().setNeedMute(true);
                            videoView1.setMute(true);
                        }
                    }, 100);
                }
            }

        } else {
            //如果第一个条目播放控件可见部分大于2/3，自动播放第一个条目的视频内容，否则播放第二条目的内容
            Rect r = new Rect();
            videoView.getLocalVisibleRect(r);
            int currentHeight = r.bottom >= 0 && r.top >= 0 ? r.bottom - r.top : 0;
            // A strict comparison, so exactly 360 visible pixels does not start the first row; it
            // matches the release check, which uses at-or-under.
            if (currentHeight > playThreshold) {
                if (videoView.getInformation() != null && videoView.getInformation().getPosition() != 0) {
                    videoView.setSeekOnStart(videoView.getInformation().getPosition());
                }
                videoView.startPlayLogic();
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GSYVideoManager.instance().setNeedMute(true);
                        videoView.setMute(true);
                    }
                }, 100);
            } else {
                //第二个条目播放控件
                final NoAudioNoneVideoView videoView2 = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition + 1).findViewById(R.id.video_view);
                // Fallback when the first row shows too little: the second row starts without
                // checking how much of it is visible.
                if (videoView2 != null) {
                    if (videoView2.getInformation() != null && videoView2.getInformation().getPosition() != 0) {
                        videoView2.setSeekOnStart(videoView2.getInformation().getPosition());
                    }
                    videoView2.startPlayLogic();
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GSYVideoManager.instance().setNeedMute(true);
                            videoView2.setMute(true);
                        }
                    }, 100);

                }
            }
        }
    }

}
