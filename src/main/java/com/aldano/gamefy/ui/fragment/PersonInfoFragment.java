/*
 * Shows one user's published articles as a paged RecyclerView, loading them through
 * API_Information.getPersonArticleList by offset and PAGE_SIZE. The first page replaces the list
 * and later pages are appended through two separate callbacks, and the load-more footer state
 * follows the size of each reply. When scrolling stops on a non-mobile network, autoPlayVideo and
 * playCenteredVideo choose one item's NoAudioNoneVideoView from how much of it is visible and
 * start it muted, resuming at the position saved in its Information. Item clicks open detail
 * screens chosen by item type. Event 12290 restarts the last tapped video at a given offset, and
 * requests and listeners are cancelled in onDestroy.
 */
package com.aldano.gamefy.ui.fragment;

import android.graphics.Rect;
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
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonInfoFragment extends BaseFragment implements View.OnClickListener, InformationAdapter5.UnLikeListener, InformationAdapter5.VideoActionListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Requested page size; a reply with exactly this many items is the only case where the footer
     * is told to expect more.
     */
    private static final int PAGE_SIZE = 20;
    private static final String TAG = "PersonInfoFragment";
    private static final int MAX_CACHED_ITEMS = 100;
    /**
     * Two thirds of videoHeight; a playing video is only left running while more than this many
     * pixels of it are visible.
     */
    private int visibleHeightThreshold;
    /**
     * Full on-screen height of a 16:9 video in pixels, computed once in onCreateView.
     */
    private int videoHeight;// 视频真实高度
    /**
     * Offset of the next request; reset to 0 for the first page and set to the current item count
     * before each later page.
     */
    private int loadOffset = 0;
    /**
     * Refreshed only in onScrolled, so it and lastVisiblePosition stay 0 until the list has
     * scrolled at least once.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    /**
     * The video view last handed to onVideoAction, kept so event 12290 can restart that same view.
     */
    private NoAudioNoneVideoView playingVideoView;
    private View rootView;
    private EmptyLayout emptyLayout;
    private LinearLayoutManager layoutManager;
    private WrapRecyclerView recyclerView;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private InformationAdapter5 adapter;
    private List<Information> items;
    private String userId;
    /**
     * Registered for events 20482 and 12290 in onCreateView, but it only acts on 12290; every
     * other event code falls through to default.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int param1, int param2, Object obj) {
            switch (what) {
                case 12290: //延迟后从给定位置静音继续播放视频
                    // The event's object must be a boxed Integer holding the seek position,
                    // because the cast unboxes it.
                    final int seekPosition = (int) obj;
                    // Playback restarts after 200ms; mute is applied 500ms after the start call,
                    // so the same view is restarted and then silenced.
                    WeakHandler handler = new WeakHandler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (playingVideoView != null){
                                playingVideoView.setSeekOnStart(seekPosition);
                                playingVideoView.startPlayLogic();
                                rootView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        GSYVideoManager.instance().setNeedMute(true);
                                        playingVideoView.setMute(true);
                                    }
                                }, 500);
                            }
                        }
                    }, 200);
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Requires a "uid" string argument; getArguments is not null-checked.
            userId = getArguments().getString("uid");
            rootView = inflater.inflate(R.layout.fragment_info_video_detail_bottom, container, false);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(WrapRecyclerView.OVER_SCROLL_NEVER);
            // Leaves 40dp of horizontal margin and applies a 9:16 ratio: on a 1080px-wide screen
            // at density 3, 40dp is 120px, so (1080 - 120) * 9 / 16 = 540, and the threshold below
            // is 540 * 2 / 3 = 360.
            videoHeight = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40, getActivity())) * 9 / 16;
            visibleHeightThreshold = videoHeight * 2 / 3;
            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            // The scroll listener feeds both the image loader state and the visible range that the
            // autoplay logic reads.
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        // Image loading resumes only when the list stops moving, and autoplay runs
                        // only off a mobile network.
                        case RecyclerView.SCROLL_STATE_IDLE: // (静止没有滚动)
                            GameVideoApplication.instance.resumeImageLoader(getActivity());
                            if (!NetUtils.isMobile(getContext())) {
                                autoPlayVideo();
                            }
                            break;
                        // Dragging and settling share the same branch, so image loading pauses for
                        // any movement.
                        case RecyclerView.SCROLL_STATE_DRAGGING: // (正在被外部拖拽,一般为用户正在用手指滚动)
                        case RecyclerView.SCROLL_STATE_SETTLING: // (自动滚动开始)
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
            emptyLayout = new EmptyLayout(getActivity(), loadMoreContainer);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setEmptyText("主人的空间，什么都没有发布");
            emptyLayout.setTempViewShow(true, DensityUtil.dp2px(170, getContext()));
            // The retry button reloads page one from offset 0 through the same callback used for
            // the first load, so the list is replaced rather than appended to.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    loadOffset = 0;
                    API_Information.ins().getPersonArticleList(TAG, userId, loadOffset, PAGE_SIZE, firstPageCallback);
                }
            });
            if (items == null) {
                items = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new InformationAdapter5(getActivity(), items, TAG);
            adapter.setOnItemClickListener(this);
            adapter.setVideoListener(this);
            recyclerView.setAdapter(adapter);
            adapter.setUnLikeListener(this);
            API_Information.ins().getPersonArticleList(TAG, userId, loadOffset, PAGE_SIZE, firstPageCallback);
            // Registration happens inside the rootView null check, so each listener is added once
            // per instance and removed once in onDestroy.
            EventManager.ins().registListener(20482, eventListener);
            EventManager.ins().registListener(12290, eventListener);
        }
        return rootView;
    }

    /**
     * Removes the item, then rebinds every row after it so their positions stay right: with 10
     * items and position 3 removed, rows 3 to 8 are rebound (9 - 3 = 6 items).
     */
    @Override
    public void onUnLike(int position, Information information, UnLike unLike) {//点击不喜欢后的回调，刷新列表
        items.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, items.size() - position);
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
        // Pauses the shared GSYVideoManager player whenever this fragment pauses.
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because rootView is cached and returned again from onCreateView, it must be detached
        // from its old parent here, or adding it to a new container would fail since a view can
        // only have one parent.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /** 取消请求 和 注销事件监听 */
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(20482, eventListener);
        EventManager.ins().removeListener(12290, eventListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    /**
     * Handles the first page, both from the initial load and from the retry button, by clearing
     * items before parsing.
     */
    JsonResponseCallback firstPageCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject obj, int httpcode, String httpstatus, int appcode, boolean fromCache) {
            // Only a 200 code with a body counts as success; anything else shows the empty or
            // error state chosen from the code and toasts the status text.
            if (httpcode == 200 && obj != null) {
                if (items != null) {
                    items.clear();
                }
                JSONArray array = obj.optJSONArray("list");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // Each entry of the "list" array is mapped to Information with Gson; a
                        // missing or empty array leaves the list empty.
                        Information st = new Gson().fromJson(array.optJSONObject(i).toString(), Information.class);
                        items.add(st);
                    }
                }
                adapter.notifyDataSetChanged();
                // Autoplay waits a second so the rows are laid out, and is skipped if the fragment
                // is no longer visible by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible()) {
                            autoPlayVideo();
                        }
                    }
                }, 1000);

                // Three footer outcomes follow from the item count: exactly 20 passes (false,
                // true), 1 to 4 passes (true, false), and 0 or 5 to 19 pass (false, false).
                if (items.size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (items.size() > 0 && items.size() < 5) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // An empty first page shows the empty-text state set up in onCreateView.
                if (items != null && items.size() != 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmptyText();
                }
            } else {
                emptyLayout.showEmptyOrError(httpcode);
                ToastUtils.showToast(httpstatus);
            }
            return false;
        }
    };

    /**
     * Appends later pages without clearing; a failed request leaves items unchanged and only
     * finishes the footer.
     */
    JsonResponseCallback morePageCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject obj, int errCode, String errMsg, int bizCode, boolean fromCache) {
            if (errCode == 200 && obj != null) {
                JSONArray array = obj.optJSONArray("list");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        Information st = new Gson().fromJson(array.optJSONObject(i).toString(), Information.class);
                        items.add(st);
                    }
                    // Tests the size of this reply, not the total list size, so a full page of 20
                    // keeps loading possible whatever the running total is.
                    if (array != null && array.length() == PAGE_SIZE) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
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
     * Stores the player's current position in the Information before leaving, so the detail screen
     * and later autoplay can resume from there.
     */
    @Override
    public void onVideoAction(NoAudioNoneVideoView view, Information information) {
        playingVideoView = view;
        information.setPosition(view.getCurrentPositionWhenPlaying());
        // Type 1 opens the video detail by object id; every other type opens the game detail with
        // the saved position.
        if (information.getType() == 1) {
            InfoVideoDetailActivity.start(getActivity(), (int) information.getObjId());
        } else {
            GameDetailActivity2.start(getActivity(), (int) information.getObjId(), information.getPosition());
        }
    }

    /**
     * Routes by item type: 5 and any unlisted type open the information detail by aid, 1 opens the
     * video detail, and 6 is routed by btype.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        if (items == null || items.size() == 0) {
            return;
        }
        Information item = items.get(position);
        if (items.get(position).getType() == 5) {
            GameInformationDetailActivity.start(getContext(), item.getAid());//资讯详情页面
        } else if (item.getType() == 1) {
            InfoVideoDetailActivity.start(getActivity(), item.getAid());//视频详情页面
        } else if (item.getType() == 6) {//广告
            // For type 6, btype 1 treats bvalue as a web address, 2 parses it as an information
            // id, and 3 and 4 both parse it as a game id opened at position 0; other btype values
            // do nothing.
            if (item.getBtype() == 1) {
                GeneralWebActivity.start(getContext(), item.getBvalue(), false);
            } else if (item.getBtype() == 2) {
                GameInformationDetailActivity.start(getContext(), Integer.valueOf(item.getBvalue()));//资讯详情页面
            } else if (item.getBtype() == 3) {
                GameDetailActivity2.start(getContext(), Integer.valueOf(item.getBvalue()), 0);//游戏详情页面
            } else if (item.getBtype() == 4) {
                GameDetailActivity2.start(getContext(), Integer.valueOf(item.getBvalue()), 0);
            }
        } else {
            GameInformationDetailActivity.start(getActivity(), items.get(position).getAid());
        }
    }

    /**
     * The next offset is the current list size, so 20 loaded items ask for offset 20; after one
     * item is removed with onUnLike the next request asks for offset 19.
     */
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        loadOffset = items.size();
        API_Information.ins().getPersonArticleList(TAG, userId, loadOffset, PAGE_SIZE, morePageCallback);
    }

    /**
     * Called when scrolling stops and after the first page loads. It either leaves the current
     * video playing, or releases it and starts a better-placed one after 100ms.
     */
    public void autoPlayVideo() {
        // A negative play position means nothing is playing, which goes straight to
        // playCenteredVideo.
        if (GSYVideoManager.instance().getPlayPosition() >= 0) {
            // 当前播放的位置
            int position = GSYVideoManager.instance().getPlayPosition() + 1;
            // The recorded play position plus one is used as the layout position. If that row is
            // not laid out, the video is released, the row rebound, and a new one chosen.
            View view = layoutManager.findViewByPosition(position);
            if (view == null) {
                GSYVideoManager.releaseAllVideos();
                adapter.notifyItemChanged(position);
                new WeakHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playCenteredVideo();
                    }
                }, 100);
            } else {
                // A row without a video_view child leaves playback untouched.
                NoAudioNoneVideoView geVideoView = (NoAudioNoneVideoView) view.findViewById(R.id.video_view);

                if (geVideoView != null) {
                    //如果播放的是当前第一个或者最后一个，则特殊处理，否则正常处理
                    Rect rect = new Rect();
                    // Visible height counts only when both rect edges are non-negative; otherwise
                    // it stays 0 and is treated as hidden.
                    geVideoView.getLocalVisibleRect(rect);
                    int visibleHeight = 0;
                    if (rect.bottom >= 0 && rect.top >= 0) {
                        visibleHeight = rect.bottom - rect.top;
                    }
                    // With the threshold at 360, a video at the first visible row showing 300px is
                    // released and the next row tried, while one showing 400px keeps playing.
                    // getPlayTag must equal TAG for this branch and the next one, so players
                    // started under another tag are not handled by them.
                    if (position == firstVisiblePosition && visibleHeight <= visibleHeightThreshold && GSYVideoManager.instance().getPlayTag().equals(TAG)) {//如果当前播放的位置为第一个位置，则判断如果是第一个,看下一个是否为视频播放
                        GSYVideoManager.releaseAllVideos();
                        adapter.notifyItemChanged(position);
                        new WeakHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Only row first + 1 is tried; if it has no video_view, nothing
                                // plays until the next scroll stops.
                                View view = layoutManager.findViewByPosition(firstVisiblePosition + 1);
                                final NoAudioNoneVideoView geVideoView = view == null ? null : (NoAudioNoneVideoView) view.findViewById(R.id.video_view);
                                if (geVideoView != null) {
                                    if (geVideoView.getInformation() != null && geVideoView.getInformation().getPosition() != 0) {
                                        geVideoView.setSeekOnStart(geVideoView.getInformation().getPosition());
                                    }
                                    geVideoView.startPlayLogic();
                                    rootView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            GSYVideoManager.instance().setNeedMute(true);
                                            geVideoView.setMute(true);
                                        }
                                    }, 100);
                                }
                            }
                        }, 100);
                    } else if (position == lastVisiblePosition && visibleHeight <= visibleHeightThreshold && GSYVideoManager.instance().getPlayTag().equals(TAG)) {//如果当前播放的位置为最后一个位置，则看上一个是否为视频播放
                        // 释放当前的视频
                        GSYVideoManager.releaseAllVideos();
                        // Mirrors the branch above for a partly hidden video at the last visible
                        // row, trying the row just before it.
                        adapter.notifyItemChanged(position);
                        new WeakHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //找到播放位置的上一个，是否为视频播放
                                View view = layoutManager.findViewByPosition(lastVisiblePosition - 1);
                                final NoAudioNoneVideoView geVideoView = view == null ? null : (NoAudioNoneVideoView) view.findViewById(R.id.video_view);
                                if (geVideoView != null) {
                                    if (geVideoView.getInformation() != null && geVideoView.getInformation().getPosition() != 0) {
                                        geVideoView.setSeekOnStart(geVideoView.getInformation().getPosition());
                                    }
                                    geVideoView.startPlayLogic();
                                    rootView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            GSYVideoManager.instance().setNeedMute(true);
                                            geVideoView.setMute(true);
                                        }
                                    }, 100);
                                }
                            }
                        }, 100);
                    } else if ((position <= firstVisiblePosition || position >= lastVisiblePosition)
                            && (position != firstVisiblePosition || visibleHeight <= visibleHeightThreshold)
                            && (position != lastVisiblePosition || visibleHeight <= visibleHeightThreshold)) {//当前播放的视频不在可见范围中间且可见高度不足，释放并重新选择播放

                        // Reached when the playing row is at or beyond either edge of the visible
                        // range and is not more than threshold-visible at that edge, e.g. a row
                        // above the first visible one, or an edge row under another player tag; it
                        // is released and a new video is chosen.
                        GSYVideoManager.releaseAllVideos();
                        adapter.notifyItemChanged(position);
                        new WeakHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playCenteredVideo();
                            }
                        }, 100);
                    }
                }
            }
        } else {
            // With nothing playing, a video is picked from the top of the visible range.
            playCenteredVideo();
        }
    }

    /**
     * 播放第一个可见位置的视频，可见高度不足时播放下一个位置的视频
     */
    private void playCenteredVideo() {
        // Only the first visible row and the row after it are looked at; if the first row is not
        // laid out, nothing starts.
        if (layoutManager.findViewByPosition(firstVisiblePosition) != null) {
            final NoAudioNoneVideoView geVideoView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisiblePosition).findViewById(R.id.video_view);
            // When the first row has no video, the next row's video starts only if it is fully
            // visible (visible height at least videoHeight, e.g. 540px).
            if (geVideoView == null) {// 第一个位置不是视频
                //获取下一位置，看是否为视频
                View nextView = layoutManager.findViewByPosition(firstVisiblePosition + 1);
                // Each start seeks to the position saved in Information when it is non-zero, then
                // mutes through both the manager and the view 100ms after starting.
                final NoAudioNoneVideoView geVideoView1 = nextView == null ? null : (NoAudioNoneVideoView) nextView.findViewById(R.id.video_view);
                if (geVideoView1 != null) {
                    Rect rect = new Rect();
                    geVideoView1.getLocalVisibleRect(rect);
                    int visibleHeight = 0;
                    if (rect.bottom >= 0 && rect.top >= 0) {
                        visibleHeight = rect.bottom - rect.top;
                    }
                    // Stricter than the threshold used for the first row: a partly visible
                    // second-row video never starts here.
                    if (visibleHeight >= videoHeight) {
                        if (geVideoView1 != null) {//如果当前播放的有视频
                            if (geVideoView1.getInformation() != null && geVideoView1.getInformation().getPosition() != 0) {
                                geVideoView1.setSeekOnStart(geVideoView1.getInformation().getPosition());
                            }
                            geVideoView1.startPlayLogic();
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GSYVideoManager.instance().setNeedMute(true);
                                    geVideoView1.setMute(true);
                                }
                            }, 100);
                        }
                    }
                }
            } else {//当前第一个位置是视频
                if (geVideoView != null) {
                    Rect rect = new Rect();
                    geVideoView.getLocalVisibleRect(rect);
                    int visibleHeight = 0;
                    if (rect.bottom >= 0 && rect.top >= 0) {
                        visibleHeight = rect.bottom - rect.top;
                    }
                    // A first-row video starts only when more than the threshold is visible, e.g.
                    // over 360px.
                    if (visibleHeight > visibleHeightThreshold) {//可见高度超过阈值
                        if (geVideoView.getInformation() != null && geVideoView.getInformation().getPosition() != 0) {
                            geVideoView.setSeekOnStart(geVideoView.getInformation().getPosition());
                        }
                        geVideoView.startPlayLogic();
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GSYVideoManager.instance().setNeedMute(true);
                                geVideoView.setMute(true);
                            }
                        }, 100);
                    } else {
                        //获取第二位置的视频
                        View nextView = layoutManager.findViewByPosition(firstVisiblePosition + 1);
                        // If the first row's video is mostly hidden, the next row's video starts
                        // without any check on how much of it is visible.
                        final NoAudioNoneVideoView geVideoView1 = nextView == null ? null : (NoAudioNoneVideoView) nextView.findViewById(R.id.video_view);
                        if (geVideoView1 != null) {//如果当前播放的有视频
                            if (geVideoView1.getInformation() != null && geVideoView1.getInformation().getPosition() != 0) {
                                geVideoView1.setSeekOnStart(geVideoView1.getInformation().getPosition());
                            }
                            geVideoView1.startPlayLogic();
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GSYVideoManager.instance().setNeedMute(true);
                                    geVideoView1.setMute(true);
                                }
                            }, 100);
                        }
                    }
                }
            }
        }
    }
}
