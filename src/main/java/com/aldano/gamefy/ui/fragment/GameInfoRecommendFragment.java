/*
 * Shows a paginated list of article search results for one game, with inline video autoplay and
 * taps routed to detail screens. loadForGame stores the game and requests the first page into
 * searchCallback, which replaces the list; onLoadMore requests from an offset equal to the loaded
 * item count into loadMoreCallback, which appends. Scroll events record the first and last visible
 * positions, and autoPlayVideo and playVisibleVideo compare each video's visible height against
 * screen-width-derived thresholds to decide which item plays. A shared event listener resumes a
 * previously opened video at a seek position and bumps comment counts; it is registered on first
 * view creation and removed in onDestroy, along with cancelling this page's tagged requests.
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
import com.aldano.gamefy.server.api.API_Search;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.SpecailTopicActivity;
import com.aldano.gamefy.ui.adapter.InformationListAdapter;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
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
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏资料 - 推荐资讯列表
 */
public class GameInfoRecommendFragment extends BaseFragment implements View.OnClickListener,
        InformationListAdapter.VideoClickListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Used as the request tag that onDestroy cancels, as the tag handed to the adapter, and as the
     * value autoPlayVideo compares with the player's play tag before releasing a video.
     */
    private final static String PAGE_TAG = "GameInfoRecomment";
    /**
     * Requested count per page; a response of exactly this many items is taken to mean another
     * page may exist.
     */
    private final static int PAGE_SIZE = 20;
    private final static int DELAY_MS = 100;

    /**
     * Kept across view recreation so onCreateView inflates and wires everything only once;
     * onDestroyView detaches it from its parent so it can be re-added later.
     */
    private View rootView;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private InformationListAdapter adapter;
    private List<Information> items;

    private int videoHeight;
    private int minPlayHeight;
    /**
     * Refreshed on every scroll in onScrolled; the autoplay logic reads these to know which
     * adapter positions are on screen.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    private int pageOffset = 0;//0开始
    /**
     * Player the user last tapped through to a detail screen; event 12290 restarts it at a seek
     * position.
     */
    private NoAudioNoneVideoView playingVideoView;

    /**
     * Null until loadForGame runs; onLoadMore calls game.getName() directly, so load-more must not
     * fire before a game is set.
     */
    private Game game;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null check makes setup, listener registration and event registration happen once per
        // fragment instance, not once per view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_info, container, false);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Video box is the screen width minus 40dp, at 16:9. Example: a 1080 px screen at
            // density 3 gives (1080 - 120) * 9 / 16 = 540 px, and minPlayHeight below is 540 * 2 /
            // 3 = 360 px.
            videoHeight = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40, getActivity())) * 9 / 16;
            // A video must show more than this many pixels to count as playable in the autoplay
            // checks.
            minPlayHeight = videoHeight * 2 / 3;

            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            // Pauses image loading while the list is dragged or settling and resumes it when
            // scrolling stops.
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            GameVideoApplication.instance.resumeImageLoader(getActivity());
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
                    // layoutManager is read when the callback runs, after it has been assigned
                    // further down in this method.
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }
            });
            emptyLayout = new EmptyLayout(getActivity(), loadMoreContainer);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            // Not logged in sends the user to login; otherwise it shows loading and re-requests
            // the first page, but only when a game has been set.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!UserManager.ins().isLogin()) {
                        LoginActivity.start(getContext());
                    } else {
                        if (emptyLayout != null) {
                            emptyLayout.showLoading();
                        }
                        pageOffset = 0;
                        if (game != null) {
                            API_Search.ins().getSearchSingle(PAGE_TAG, game.getName(), "article", pageOffset, PAGE_SIZE, searchCallback);
                        }
                    }
                }
            });
            // The item list survives view recreation, so previously loaded results stay in memory.
            if (items == null) {
                items = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new InformationListAdapter(getActivity(), items, true,PAGE_TAG);
            adapter.setOnItemClickListener(this);
            adapter.setVideoClickListener(this);
            recyclerView.setAdapter(adapter);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            // Each id registered here is removed in onDestroy; the switch in eventListener acts
            // only on 12290 and 36873.
            EventManager.ins().registListener(20482, eventListener);
            EventManager.ins().registListener(12290, eventListener);
            EventManager.ins().registListener(36873, eventListener);
        }
        return rootView;
    }

    public void invalidateView() {
        if (rootView != null) {
            rootView.invalidate();
            rootView.requestLayout();
        }
    }

    /**
     * Uses the current pageOffset rather than resetting it, so it requests page zero only while no
     * load-more has changed the offset. Must be called after onCreateView, because searchCallback
     * touches the adapter, container and empty layout.
     */
    public void loadForGame(Game game) {
        this.game = game;
        API_Search.ins().getSearchSingle(PAGE_TAG, game.getName(), "article", pageOffset, PAGE_SIZE, searchCallback);
    }

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int msg_id, final int code, int arg2, Object data) {
            switch (msg_id) {
                case 12290:
                    // Event data is cast straight to int and taken as the seek position for the
                    // remembered player.
                    final int seekPosition_game= (int) data;
                    // 延迟200ms后从指定位置继续播放
                    new WeakHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (playingVideoView != null) {
                                playingVideoView.setSeekOnStart(seekPosition_game);
                                playingVideoView.startPlayLogic();
                            }
                        }
                    }, DELAY_MS*2);
                    break;
                case 36873:
                    // Accepts the article id as Long or Integer; an Integer is widened to long
                    // through its string form, and any other type is ignored.
                    if(data instanceof Long){
                        incrementCommentCount((long)data);
                    }else if(data instanceof Integer){
                        incrementCommentCount(Long.valueOf(""+(int)data));
                    }
                    break;
            }
        }
    };

    JsonResponseCallback searchCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jo, int msgRet, String msg, int extra, boolean isCache) {
            // A successful response replaces the whole list, so it serves for both the first load
            // and a retry from the empty layout.
            if (msgRet == 200 && jo != null) {
                if (items != null) {
                    items.clear();
                }
                JSONArray msg_array = jo.optJSONArray("list");
                if (msg_array != null && msg_array.length() > 0) {
                    for (int i = 0; i < msg_array.length(); i++) {
                        // Each entry of the "list" array is mapped to an Information object with
                        // Gson.
                        Information information = new Gson().fromJson(msg_array.optJSONObject(i).toString(), Information.class);
                        items.add(information);
                    }
                }

                adapter.notifyDataSetChanged();
                // Because the list was cleared first, the size equals this response's count.
                // Example: 20 items signals more pages, 3 items is treated as finished, while 0 or
                // 12 items go to the last branch.
                if (items.size() == PAGE_SIZE) {//如果数量是20则有下一页
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (items.size() > 0 && items.size() < 5) {//如果数量大于0 但不够五个 则认为是加载完毕
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // The empty view is chosen after the load-more state so that an empty result shows
                // the empty layout rather than an empty list.
                if (items == null || items.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }

            } else {
                // Failure keeps the old state visible through the empty or error view chosen by
                // the response code, and shows the server message.
                emptyLayout.showEmptyOrError(msgRet);
                ToastUtils.showToast(msg);
            }
            return false;
        }
    };

    /**
     * Appends to the existing list instead of replacing it; only a non-empty page updates the
     * load-more state.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jo, int msgRet, String msg, int extra, boolean isCache) {
            if (msgRet == 200 && jo != null) {
                JSONArray msg_array = jo.optJSONArray("list");
                if (msg_array != null && msg_array.length() > 0) {

                    for (int i = 0; i < msg_array.length(); i++) {
                        Information information = new Gson().fromJson(msg_array.optJSONObject(i).toString(), Information.class);
                        items.add(information);
                    }

                    // 未加载完
                    if (msg_array != null && msg_array.length() == PAGE_SIZE) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showToast(msg);
                // A failed request reports the same state as a full page, so scrolling to the
                // bottom can trigger the request again.
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Override
    public void onVideoClick(NoAudioNoneVideoView gsyVideoPlayer, Information information) {
        // Remembers the player and its current playback position so the detail screen can start
        // from there and event 12290 can resume this player later.
        playingVideoView = gsyVideoPlayer;
        information.setPosition(playingVideoView.getCurrentPositionWhenPlaying());
        // Type 1 opens the video detail by article id; any other type opens the game detail with
        // the saved position.
        if (information.getType() == 1) {
            InfoVideoDetailActivity.start(getContext(), information.getAid());
        } else {
            GameDetailActivity2.start(getActivity(), information.getAid(), information.getPosition());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyDarkStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the cached root from its old parent lets onCreateView return it again without
        // an already-has-parent error.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests tagged with PAGE_TAG so their callbacks do not touch a
        // destroyed fragment.
        HttpUtils.ins().cancelTag(PAGE_TAG);
        EventManager.ins().removeListener(20482, eventListener);
        EventManager.ins().removeListener(12290, eventListener);
        EventManager.ins().removeListener(36873, eventListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

        }

    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Routes by item type: 5 and unknown types open the article detail, 1 opens the video
        // detail, and 6 follows btype with bvalue as the target.
        final Information information = items.get(position);
        if (information != null) {
            if (information.getType() == 5) {
                GameInformationDetailActivity.start(getContext(), information.getAid());
            } else if (information.getType() == 1) {//视频app内播放
                InfoVideoDetailActivity.start(getContext(), information.getAid());
            } else if (information.getType() == 6) {//强制跳转字段跳转
                if (information.getBtype() == 1) {//1－跳转外部网页（url）
                    GeneralWebActivity.start(getContext(), information.getBvalue(), false);
                } else if (information.getBtype() == 2) {//2 –跳转内部资讯
                    // For btype 2 to 5, bvalue must be a numeric string; Integer.valueOf throws
                    // NumberFormatException otherwise. An unmatched btype does nothing.
                    GameInformationDetailActivity.start(getContext(), Integer.valueOf(information.getBvalue()));
                } else if (information.getBtype() == 3) {//3 – 跳转指定游戏（gameid）
                    GameDetailActivity2.start(getContext(), Integer.valueOf(information.getBvalue()), 0);
                } else if (information.getBtype() == 4) {
                    GameDetailActivity2.start(getContext(), Integer.valueOf(information.getBvalue()), 0);
                } else if (information.getBtype() == 5) {//5 – 跳转专题
                    SpecailTopicActivity.start(getContext(), Integer.valueOf(information.getBvalue()));
                }
            } else {
                GameInformationDetailActivity.start(getActivity(), information.getAid());
            }
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset is the number of items already loaded. Example: after two full pages it is
        // 40, so the next request starts at item 40.
        pageOffset = items.size();
        API_Search.ins().getSearchSingle(PAGE_TAG,game.getName(), "article", pageOffset, PAGE_SIZE, loadMoreCallback);
    }

    private void setStatusBarMode(boolean isDark) {
        // Runs only on KitKat or later, and only on MIUI 6+, Flyme 4+ or Android M+, the systems
        // where the helper can switch status bar icon colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            SystemBarHelper.setStatusBarDarkMode(getActivity(), isDark);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int flag;
                if (isDark) {
                    // On M and later the light-status-bar flag is added only for dark mode, giving
                    // dark icons over a light bar; both branches keep the layout fullscreen and
                    // stable.
                    flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
                getActivity().getWindow().getDecorView().setSystemUiVisibility(flag);
            } else {
                // Before M, the immersive helper is applied with a 0f argument instead of setting
                // system UI flags.
                SystemBarHelper.immersiveStatusBar(getActivity(), 0f);
            }
        }
    }

    public void applyDarkStatusBar() {
        setStatusBarMode(true);
    }

    /**
     * Every item whose aid matches is incremented, so duplicates of the same article each gain one
     * comment; the whole list is then redrawn.
     */
    private void incrementCommentCount(long aid) {
        //更新评论数
        for (Information info : items) {
            if (info.getAid() == aid) {
                info.setCommentNum(info.getCommentNum() + 1);
            }
        }
        adapter.notifyDataSetChanged();
    }


    public void autoPlayVideo() {
        //根据当前播放位置和可见高度，决定切换、重新选择或继续播放视频
        if (GSYVideoManager.instance().getPlayPosition() >= 0) {
            // The layout position used here is always the player's recorded play position plus
            // one.
            int playPosition = GSYVideoManager.instance().getPlayPosition() + 1;

            View itemView = layoutManager.findViewByPosition(playPosition);
            // The playing item's view is off screen, so playback is released, the item is rebound,
            // and after DELAY_MS the first visible video is picked instead.
            if (itemView == null) {
                GSYVideoManager.releaseAllVideos();
                adapter.notifyItemChanged(playPosition);
                new WeakHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVisibleVideo();
                    }
                }, DELAY_MS);
                return;
            }
            NoAudioNoneVideoView videoView = (NoAudioNoneVideoView) itemView.findViewById(R.id.video_view);
            if (videoView == null) {
                return;
            }

            Rect videoRect = new Rect();
            videoView.getLocalVisibleRect(videoRect);
            // Local visible rect gives the on-screen part of the video; a negative edge is treated
            // as fully hidden and counts as zero.
            int visibleHeight = videoRect.bottom < 0 || videoRect.top < 0 ? 0 : videoRect.bottom - videoRect.top;

            // The playing video is the top visible item and shows no more than minPlayHeight.
            // Example: 300 px of a 540 px video against a 360 px threshold releases it and starts
            // the item below after DELAY_MS.
            if (playPosition == firstVisiblePosition && visibleHeight <= minPlayHeight && GSYVideoManager.instance().getPlayTag().equals(PAGE_TAG)) {
                GSYVideoManager.releaseAllVideos();
                adapter.notifyItemChanged(playPosition);
                new WeakHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NoAudioNoneVideoView itemVideoView = findVideoView(firstVisiblePosition + 1);
                        if (itemVideoView != null) {
                            itemVideoView.startPlayLogic();
                        }
                    }
                }, DELAY_MS);
            } else if (playPosition == lastVisiblePosition && visibleHeight <= minPlayHeight && GSYVideoManager.instance().getPlayTag().equals(PAGE_TAG)) {
                GSYVideoManager.releaseAllVideos();
                adapter.notifyItemChanged(playPosition);
                new WeakHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NoAudioNoneVideoView itemVideoView = findVideoView(lastVisiblePosition - 1);
                        if (itemVideoView != null) {
                            itemVideoView.startPlayLogic();
                        }
                    }
                }, DELAY_MS);
            } else if (!(playPosition > firstVisiblePosition && playPosition < lastVisiblePosition)/*判断playPosition在不在可视范围*/
                    && (!((playPosition == firstVisiblePosition && visibleHeight > minPlayHeight)
                    || (playPosition == lastVisiblePosition && visibleHeight > minPlayHeight)))) {
                GSYVideoManager.releaseAllVideos();
                adapter.notifyItemChanged(playPosition);
                new WeakHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVisibleVideo();
                    }
                }, DELAY_MS);
            }

        } else {
            // A negative play position means nothing is playing, so the first suitable visible
            // video is started.
            playVisibleVideo();
        }
    }

    private NoAudioNoneVideoView findVideoView(int position) {
        View itemView = layoutManager.findViewByPosition(position);
        // Returns null when the position is not laid out or its item has no video_view.
        return itemView == null ? null : (NoAudioNoneVideoView) itemView.findViewById(R.id.video_view);
    }

    /**
     * 播放第一个可视视频
     */
    private void playVisibleVideo() {
        // When the first visible item has no video, the next one plays only if its full
        // videoHeight is on screen.
        NoAudioNoneVideoView videoView = findVideoView(firstVisiblePosition);
        if (videoView == null) {
            NoAudioNoneVideoView nextVideoView = findVideoView(firstVisiblePosition + 1);
            if (nextVideoView != null) {
                Rect rect = new Rect();
                nextVideoView.getLocalVisibleRect(rect);
                int visibleHeight = rect.bottom < 0 || rect.top < 0 ? 0 : rect.bottom - rect.top;
                if (visibleHeight >= videoHeight && nextVideoView != null) {
                    nextVideoView.startPlayLogic();
                }
            }
            return;
        }
        Rect rect = new Rect();
        videoView.getLocalVisibleRect(rect);
        int visibleHeight = rect.bottom < 0 || rect.top < 0 ? 0 : rect.bottom - rect.top;
        if (visibleHeight > minPlayHeight) {//第一个的可见高度大于最小播放高度，则播放
            videoView.startPlayLogic();
        } else {//否则播放下一个视频
            // The next item is started without a visibility check, as soon as its video view
            // exists.
            NoAudioNoneVideoView nextVideoView = findVideoView(firstVisiblePosition + 1);
            if (nextVideoView != null) {
                nextVideoView.startPlayLogic();
            }
        }
    }
}
