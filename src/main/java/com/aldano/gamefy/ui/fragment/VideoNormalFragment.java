/*
 * Shows a pull-to-refresh, auto-paging list of videos of one type, plays them inline in list rows
 * through a single shared player controller, and adds sharing, danmaku sending and per-second gift
 * animations to that player. onCreateView builds the views, player and callbacks once, caches the
 * root view and requests the first page. refreshCallback replaces the contents of the shared
 * videos list and loadMoreCallback appends to it; both then notify the adapter. Scroll listeners
 * record the visible row range and release the inline player when its row scrolls away. onDestroy
 * cancels tagged requests, releases players and unregisters the two event listeners added in
 * onCreateView.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.res.Configuration;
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
import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.Banner;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.DanmuListEntry;
import com.aldano.gamefy.server.entry.IVideo;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.adapter.VideoHomeAdapter;
import com.aldano.gamefy.ui.view.InfoHeadView;
import com.aldano.gamefy.ui.view.VideoPlayerController;
import com.aldano.gamefy.ui.widget.video.ItemGSYVideoPlayer2;
import com.aldano.gamefy.ui.widget.video.VideoDetailVideoView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.VideoDetailGiftHelper;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own player action listener, keyboard toggle listener, load-more handler and
 * pull-to-refresh handler, so all of those callbacks arrive on this one instance and share its
 * fields.
 */
public class VideoNormalFragment extends BaseFragment implements VideoDetailVideoView.ActionListener, AndroidBug5497Workaround.OnKeyboardToggleListener,
        LoadMoreHandler, PtrHandler {

    private static final String TAG = "VideoNormalFragment";
    /**
     * Set on the first onCreateView; when it is already non-null, later calls reuse it, so the
     * list, player and loaded data survive view recreation without a new request.
     */
    private View rootView;

    LinearLayoutManager layoutManager;
    VideoHomeAdapter adapter;
    private WrapRecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;


    /**
     * Start index sent to getNaviVideo. It is reset to 0 on refresh and retry and set to
     * videos.size() before a load-more, so after two full pages of 10 the next request starts at
     * 20.
     */
    private int offset = 0;
    /**
     * Page size for every request; for videoType other than 0 it is also the threshold that
     * decides whether another page may follow.
     */
    private final int pageSize = 10;
    /**
     * Passed to the adapter's constructor; the callbacks clear and append to this same list and
     * then notify the adapter.
     */
    List<Video> videos = new ArrayList<>();
    /**
     * 视频播放
     */
    public VideoPlayerController playManager;
    /**
     * Player options built in onCreateView, set on playManager and also given to the adapter, so
     * rows start playback with the same options.
     */
    VideoPlayerController.Builder playConfig;
    /**
     * This field and the next are updated by the list scroll listener only while the player is not
     * fullscreen; onQuitSmallWidget compares the playing position against this range.
     */
    int lastVisiblePosition;
    int firstVisiblePosition;
    private InfoHeadView headView;
    /**
     * Filled by bannerCallback with type-1 entries only; onResume and onPause touch the banner
     * view only when this list is non-empty.
     */
    private List<Banner> banners = new ArrayList<>();

    /**
     * The one inline player created in onCreateView and wrapped by playManager; eventListener also
     * updates the focus status of the video it holds.
     */
    private ItemGSYVideoPlayer2 videoPlayer;
    /**
     * Entries scanned once per playback second for gift animations; danmakuSend appends locally
     * sent entries here.
     */
    private ArrayList<DanMuEntry> danmus = new ArrayList<>();
    /**
     * Merged before danmus when danmakuSend rebuilds the video's comment JSON.
     */
    private ArrayList<DanMuEntry> historyDanmus = new ArrayList<>();
    /**
     * When true, the per-second gift scan in the progress listener is skipped.
     */
    private boolean danmuDisabled = false;
    /**
     * Last whole playback second seen by the progress listener. Starting at -1 makes the first
     * progress event always run the scan; reports at 4200 ms and 4900 ms both give second 4, so
     * the scan runs once for that second.
     */
    private int lastSecond = -1;
    private VideoDetailGiftHelper playerHelper;

    /**
     * Both null checks let this run before onCreateView has built views; autoRefresh leads to
     * onRefreshBegin, which reloads from offset 0.
     */
    public void scrollToTopAndRefresh() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    public void onTabReselected() {
    }

    /**
     * No null check here, so this must only be called after onCreateView has set recyclerView.
     */
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Builds the whole screen only on the first call; later calls with a cached rootView only end
     * any refresh state. The arguments Bundle must be set before the first call, since it is read
     * without a null check.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Bundle.getInt returns 0 when the "type" key is absent, which selects the videoType 0
            // paging rule.
            videoType = getArguments().getInt("type");
            rootView = inflater.inflate(R.layout.fragment_info_video_detail_bottom3, null);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            // Pauses the image loader while the list is being dragged or is settling, and resumes
            // it once scrolling goes idle.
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
                }
            });
            // Keeps horizontal swipes from starting a pull-to-refresh.
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);

            loadMoreContainer.useDefaultFooter(8);
            // With auto load enabled, onLoadMore is invoked when the list reaches its end, with no
            // tap on the footer.
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);

            // Registers this fragment for keyboard show and hide, which onKeyboardShown and
            // onKeyboardClosed use to shift the fullscreen player.
            AndroidBug5497Workaround.assistActivity(getActivity(), this);


            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The adapter reports share taps through this listener; the title falls back to
            // share_desc when empty, the image stays an empty string when the cover is null, and
            // the share URL and target id both come from the video id.
            adapter = new VideoHomeAdapter(getContext(), videos, new VideoClickListener() {
                @Override
                public void onClick(IVideo video) {
                    CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.DETAIL, video.getVideoId());
                    String appName = getString(R.string.app_name);
                    String title = TextUtils.isEmpty(video.getVideoTitle()) ? getString(R.string.share_desc) : video.getVideoTitle();
                    String text = title + "@" + getString(R.string.share_prefix_sina);
                    String image = "";
                    if (null != video.getCoverPic()) {
                        image = video.getCoverPic();
                    }
                    shareBoard.setContentWithImages(title, video.getNick() + " - " + getString(R.string.app_name),
                            text, image, image, ServerAddressManager.getVideoShareUrl(video.getVideoId(), 1));
                    shareBoard.setTargetId(1, String.valueOf(video.getVideoId()));
                    shareBoard.showPopup();
                }
            });
            recyclerView.setAdapter(adapter);
            // The empty layout wraps refreshLayout and stays in its loading state until a
            // refreshCallback result calls showContent, showEmpty or showEmptyOrError.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            // Retry resets offset to 0 and goes through refreshCallback, so a successful retry
            // replaces the list rather than appending to it.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    offset = 0;
                    API_Information.ins().getNaviVideo("VideoNormalFragment", offset, pageSize, videoType, refreshCallback);
                }
            });

            videoPlayer = new ItemGSYVideoPlayer2(getContext());
            videoPlayer.setEnlargeImageRes(R.drawable.ic_video_tofullscreen);
            videoPlayer.setShrinkImageRes(R.drawable.ic_video_toembedd);
            // Must run before the next line, because getCurrentPlayer reads playManager; the cast
            // there requires the current player to be a VideoDetailVideoView.
            playManager = new VideoPlayerController(getContext(), videoPlayer);
            ((VideoDetailVideoView) getCurrentPlayer()).setOnActionClickListener(this);

            playerHelper = new VideoDetailGiftHelper(getContext(), "VideoNormalFragment", videoPlayer, 1);
            playConfig = new VideoPlayerController.Builder();
            // Options: no automatic rotation, fullscreen locked to landscape, caching to
            // GamefyApp.cacheDir while playing, no touch gestures and no fullscreen animation.
            playConfig.setHideActionBar(true)
                    .setRotateViewAuto(false)
                    .setRotateWithSystem(false)
                    .setNeedLockFull(true)
                    .setShowPauseCover(false)
                    .setCachePath(new File(GamefyApp.cacheDir))
                    .setCacheWithPlay(true)
                    .setShowFullAnimation(false)
                    .setLockLand(true)
                    .setIsTouchWiget(false)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            Debuger.printfLog("Duration " + playManager.getVideoPlayer().getDuration() + " CurrentPosition " + playManager.getVideoPlayer().getCurrentPositionWhenPlaying());
                            getCurrentPlayer().setGSYVideoProgressListener(new GSYVideoProgressListener() {
                                @Override
                                public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                                    // Progress can still arrive after the fragment is detached; a
                                    // null activity ends the callback before any UI work.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // Integer division gives whole seconds, so the scan below runs
                                    // only when the second changes.
                                    if (lastSecond != currentPosition / 1000) {
                                        lastSecond = currentPosition / 1000;
                                        if (!danmuDisabled) {
                                            // 全屏时在弹幕对应的秒数播放礼物动画
                                            for (DanMuEntry entry : danmus) {
                                                // Each entry's C value must have at least three
                                                // comma-separated fields with an integer first. A
                                                // gift plays only when field 0 equals the current
                                                // second, field 2 is "1" and the current player is a
                                                // fullscreen VideoDetailVideoView. Entries built by
                                                // danmakuSend have "0" in field 2, so they never
                                                // trigger it.
                                                String[] temp = entry.getC().split(",");
                                                if (Integer.valueOf(temp[0]) == (currentPosition / 1000) && getCurrentPlayer() instanceof VideoDetailVideoView &&
                                                        TextUtils.equals(temp[2], "1") && getCurrentPlayer().isIfCurrentIsFullscreen()) {
                                                    ((VideoDetailVideoView) getCurrentPlayer()).restoreLandscapeUi();
                                                    ((VideoDetailVideoView) getCurrentPlayer()).getGiftAnimListView().setGiftBody(entry);
                                                    ((VideoDetailVideoView) getCurrentPlayer()).getPeriscopeLayout().addHeart(entry);
                                                }
                                            }
                                        }
                                    }
                                }
                            });

                        }

                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                            // Entering fullscreen lets the layout extend under the status bar and
                            // tints the bar transparent.
                            applyFullscreenStatusBar(true);
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            // Leaving fullscreen turns the orientation back to portrait, hides
                            // navigation_view when the stored navigation_height is above 0, then
                            // restores the normal status bar.
                            if (playManager.getOrientationUtils() != null) {
                                playManager.getOrientationUtils().backToProtVideo();
                            }

                            // The cast requires the current player to be a VideoDetailVideoView;
                            // the view is hidden only when it exists in that player.
                            if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0 && ((VideoDetailVideoView) getCurrentPlayer()).findViewById(R.id.navigation_view) != null) {
                                ((VideoDetailVideoView) getCurrentPlayer()).findViewById(R.id.navigation_view).setVisibility(View.GONE);
                            }
                            applyFullscreenStatusBar(false);
                        }

                        @Override
                        public void onQuitSmallWidget(String url, Object... objects) {
                            // After the small floating player closes, a list-started video whose
                            // row is outside the last recorded visible range is released, and
                            // every row is rebound.
                            super.onQuitSmallWidget(url, objects);
                            //大于0说明有播放,//对应的播放列表TAG
                            int positon = playManager.getPlayPosition();
                            if (positon >= 0) {
                                if (playManager.getPlayTag().equals("RecyclerItemViewHolder")) {
                                    if ((positon < firstVisiblePosition || positon > lastVisiblePosition)) {
                                        //如果滑出去了上面和下面就是否，和图片滑动一致
                                        playManager.releaseVideoPlayer();
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });
            // The options must be set on the controller before the adapter receives it, so rows
            // start playback with this configuration.
            playManager.setOptionBuilder(playConfig);
            adapter.setPlayerViews(playManager, playConfig);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // While fullscreen, scrolling neither updates the recorded range nor releases
                    // the player.
                    if (playManager != null && playManager.getVideoPlayer() != null
                            && playManager.getVideoPlayer().isIfCurrentIsFullscreen()) {
                        return;
                    }
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // The position is negative when nothing is playing; eventListener's check
                    // against -1 uses the same convention.
                    int position = playManager.getPlayPosition();
                    //大于0说明有播放
                    if (position >= 0) {
                        //对应的播放列表TAG
                        if (playManager.getPlayTag().equals("RecyclerItemViewHolder")
                                && (position < firstVisiblePosition || position > lastVisiblePosition)) {
                            // The small window and fullscreen modes keep playing away from the
                            // list row, so only inline playback is released; just the affected row
                            // is rebound.
                            if (!playManager.isSmall() && !playManager.isFull()) {
                                //如果滑出去了上面和下面就是否，和图片滑动一致
                                playManager.releaseVideoPlayer();
                                adapter.notifyItemChanged(position);
                            }
                        }
                    }
                }
            });

            // First page request. The "VideoNormalFragment" tag lets onDestroy's cancelTag drop it
            // if it is still pending.
            API_Information.ins().getNaviVideo("VideoNormalFragment", offset, pageSize, videoType, refreshCallback);
            // Both registrations are matched by removeListener calls in onDestroy; eventListener
            // handles both codes.
            EventManager.ins().registListener(36889, eventListener);
            EventManager.ins().registListener(12336, eventListener);
        } else {
            // On a reused view, ends any refresh animation that was still showing.
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    /**
     * Read from the "type" argument. 0 keeps paging while pages are non-empty; any other value
     * pages only while full pages of pageSize arrive.
     */
    private int videoType = 0;
    /**
     * Set by onPause when the whole app went to the background; the next onResume clears it once.
     */
    private boolean pausedOnLeave = false;
    /**
     * The banner is paused and then resumed so it restarts from a known state. After a return from
     * the background with the "danmu_houtai" preference true, the video is not resumed, matching
     * onPause, which skipped pausing it in that case.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (headView != null && banners.size() != 0) {
            headView.pauseBanner();
            headView.resumeBanner();
        }
        if (pausedOnLeave) {
            pausedOnLeave = false;
            if (PrefsStore.getInstance().getBoolean2("danmu_houtai", false)) {
                return;
            }
            if (playManager == null || playManager.getVideoPlayer() == null) {
                return;
            }
            playManager.getVideoPlayer().onVideoResume();
        } else {
            if (playManager == null || playManager.getVideoPlayer() == null) {
                return;
            }
            playManager.getVideoPlayer().onVideoResume();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        if (headView != null && banners.size() != 0) {
            headView.pauseBanner();
        }
        if (DensityUtil.isAppInBackground(GamefyApp.application)) {
            pausedOnLeave = true;
            if (PrefsStore.getInstance().getBoolean2("danmu_houtai", false)) {
                return;
            }
            if (playManager == null || playManager.getVideoPlayer() == null) {
                return;
            }
            playManager.getVideoPlayer().onVideoPause();
        } else {
            if (playManager == null || playManager.getVideoPlayer() == null) {
                return;
            }
            playManager.getVideoPlayer().onVideoPause();
        }

    }

    /**
     * Returns the fullscreen window player when one exists, otherwise the inline player, so
     * callers act on whatever player is on screen.
     */
    public GSYVideoPlayer getCurrentPlayer() {
        if (playManager.getVideoPlayer().getFullWindowPlayer() != null) {
            return playManager.getVideoPlayer().getFullWindowPlayer();
        }
        return playManager.getVideoPlayer();
    }

    public VideoDetailGiftHelper getPlayerHelper() {
        return playerHelper;
    }


    /**
     * Forwards the configuration change to the player, then attaches this listener to whichever
     * player getCurrentPlayer now returns, which may be a fullscreen window player.
     */
    public void handleConfigChange(Configuration newConfig) {
        if (playManager == null || playManager.getVideoPlayer() == null) {
            return;
        }
        playManager.getVideoPlayer().onConfigurationChanged(getActivity(), newConfig, null);
        ((VideoDetailVideoView) getCurrentPlayer()).setOnActionClickListener(this);
    }

    /**
     * Builds the share board from the current player's video. The current player must be an
     * ItemGSYVideoPlayer2 holding a non-null video; the same empty-title and null-cover fallbacks
     * as the list share apply.
     */
    @Override
    public void shareClick() {
        CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.DETAIL, ((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoId());
        String appName = getString(R.string.app_name);
        String title = TextUtils.isEmpty(((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoTitle()) ? getString(R.string.share_desc) :
                ((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoTitle();
        String text = title + "@" + getString(R.string.share_prefix_sina);
        String image = "";
        if (null != ((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getCoverPic()) {
            image = ((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getCoverPic();
        }
        shareBoard.setContentWithImages(title, title,
                text, image, image, ServerAddressManager.getVideoShareUrl(((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoId(), 1));
        shareBoard.setTargetId(1, String.valueOf(((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoId()));
        shareBoard.showPopup();
    }

    /**
     * Sends the text with the player's whole-second position. On status 200 it broadcasts event
     * 36872 with the video id, appends a local entry, rebuilds the video's comment JSON and shows
     * the text as a live danmaku. Any other status shows a send-failed toast; the loading dialog
     * is hidden in both cases.
     */
    @Override
    public void danmakuSend(final String content) {
        showLoadingDialog();
        API_Video.ins().sendDanmu("VideoNormalFragment", UserManager.ins().getUid(),
                ((VideoDetailVideoView) playManager.getVideoPlayer()).getVideo().getVideoId(), 1, "1111111111", 0, 25,
                getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000, content, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int errCode, String msg, int extra, boolean cached) {
                        hideLoadingDialog();
                        if (errCode == 200) {
                            EventManager.ins().sendEvent(36872, 0, 0, ((VideoDetailVideoView) playManager.getVideoPlayer()).getVideo().getVideoId());
                            if (danmus == null) {
                                danmus = new ArrayList<>();
                            }
                            DanMuEntry entry = new DanMuEntry();
                            entry.setM(content);
                            StringBuffer sb = new StringBuffer();
                            // The position is read again when the response arrives, and one second
                            // is subtracted; for example 30.5 s gives "29" as field 0.
                            sb.append((((getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000) - 1) + "")).append(",")
                                    .append("1111111111").append(",")
                                    .append("0").append(",")
                                    .append("25").append(UserManager.ins().getUid());
                            entry.setC(sb.toString());
                            danmus.add(entry);
                            DanmuListEntry listEntry = new DanmuListEntry();
                            ArrayList<DanMuEntry> allEntry = new ArrayList<>();
                            // History entries go first, then all entries in danmus, so the stored
                            // JSON holds the full comment set in that order.
                            allEntry.addAll(historyDanmus);
                            allEntry.addAll(danmus);
                            listEntry.setComments(allEntry);
                            ((VideoDetailVideoView) playManager.getVideoPlayer()).getVideo().setCommentStr(new Gson().toJson(listEntry));

                            Danmu danmu = new Danmu();
                            danmu.setType(Danmu.DANMU_TYPE_TEXT);
                            danmu.setUid(UserManager.ins().getUid());
                            danmu.setNickname(UserManager.ins().getName());
                            danmu.setLive(true);
                            danmu.setContent(content);
                            // The live danmaku is added only when the current player is a
                            // VideoDetailVideoView; otherwise only the stored data changes.
                            if (getCurrentPlayer() instanceof VideoDetailVideoView) {
                                ((VideoDetailVideoView) getCurrentPlayer()).getDanmakuManager().addDanmaku(danmu);
                            }
                        } else {
                            ToastUtils.showToast(GamefyApp.getResString(R.string.send_failed));
                        }
                        return false;
                    }
                });
    }

    /**
     * Code 36889 releases an active player and rebinds all rows. Code 12336 with a non-zero arg1
     * copies obj, which must be a non-null Integer, as the focus status onto every video with that
     * id, and onto the inline player's video when its id matches.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int code, int arg1, int arg2, Object obj) {
            if (code == 36889) {
                if (playManager != null && playManager.getPlayPosition() != -1) {
                    playManager.releaseVideoPlayer();
                    adapter.notifyDataSetChanged();
                }
            } else if (code == 12336 && arg1 != 0) {
                for (Video video : videos) {
                    if (video.getVideoId() == arg1) {
                        video.setFocusStatus((int) obj);
                        if (videoPlayer != null && videoPlayer.getVideo() != null && videoPlayer.getVideo().getVideoId() == arg1) {
                            videoPlayer.getVideo().setFocusS(video.getFocusStatus());
                        }
                    }
                }
            }
        }
    };

    /**
     * Parses the raw byte response as JSON. Status 200 clears banners, keeps only type-1 items and
     * shows the head view when the data array is non-empty, even if no item is type 1; otherwise
     * the head view is hidden. Other statuses, parse errors and a result of -1 show the same fixed
     * toast.
     */
    ResponseCallback bannerCallback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object obj, int result, String msg, int extra, boolean isCacheData) {
            if (result == 0 && obj != null && obj instanceof byte[]) {
                try {
                    JSONObject rspJson = new JSONObject(new String((byte[]) obj));
                    int status = rspJson.optInt("status", -1);
                    msg = rspJson.optString("msg");
                    if (status == -1) {
                        ToastUtils.showToast("\u7f51\u7edc\u5f02\u5e38");
                    } else if (status == 200) {
                        if (banners != null) {
                            banners.clear();
                        }
                        JSONArray jsonArray = rspJson.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            headView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.optJSONObject(i);
                                Banner info = new Gson().fromJson(json.toString(), Banner.class);
                                if (info.getType() == 1) {
                                    banners.add(info);
                                }

                            }
                            headView.setBannerData(banners);
                        } else {
                            headView.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showToast("\u7f51\u7edc\u5f02\u5e38");
                    }
                } catch (Exception je) {
                    je.printStackTrace();
                    DLOG.d("json parse error!");
                    ToastUtils.showToast("\u7f51\u7edc\u5f02\u5e38");
                }
            } else if (result == -1) {
                ToastUtils.showToast("\u7f51\u7edc\u5f02\u5e38");
            }
            return false;
        }
    };

    @Override
    public void commentClick() {
    }

    @Override
    public void giftClick() {
    }

    /**
     * Callback the adapter uses to hand a video to the share flow defined in onCreateView.
     */
    public interface VideoClickListener {
        void onClick(IVideo videos);
    }

    /**
     * Pulling down is allowed only when recyclerView itself is scrolled to the top; the check uses
     * recyclerView rather than the content view passed in.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    /**
     * Always ends the refresh animation first. On success the list is replaced; videoType 0 always
     * signals that more may follow, while other types do so only when a full page arrived, so 7
     * items against a pageSize of 10 ends paging. On failure the old list stays and the error
     * state and message are shown.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String msg, int extra, boolean cached) {

            refreshLayout.refreshComplete();
            if (errCode == 200 && jsonObject != null) {
                if (videos != null) {
                    videos.clear();
                }
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Video info = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Video.class);
                        videos.add(info);
                    }
                }
                adapter.notifyDataSetChanged();
                if (videoType == 0) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    if (videos.size() >= pageSize) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }
                if (videos != null && videos.size() != 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }
            } else {
                emptyLayout.showEmptyOrError(errCode);
                ToastUtils.showToast(msg);
            }
            return false;
        }
    };

    /**
     * On success the page is appended. For type 0 paging continues while pages are non-empty; for
     * other types only while a page holds at least pageSize items. On failure paging stays open,
     * so the next scroll to the end retries the load.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String msg, int extra, boolean cached) {
            if (errCode == 200 && jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Video info = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Video.class);
                        videos.add(info);
                    }
                }
                if (videoType == 0) {
                    if (jsonArray != null && jsonArray.length() != 0) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                } else {
                    if (jsonArray != null && jsonArray.length() >= pageSize) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    /**
     * Starts from offset 0 and uses refreshCallback, so the result replaces the list instead of
     * appending to it.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        offset = 0;
        API_Information.ins().getNaviVideo("VideoNormalFragment", offset, pageSize, videoType, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        offset = videos.size();
        API_Information.ins().getNaviVideo("VideoNormalFragment", offset, pageSize, videoType, loadMoreCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag("VideoNormalFragment");
        if (playManager != null) {
            playManager.releaseVideoPlayer();
        }
        GSYVideoManager.releaseAllVideos();
        EventManager.ins().removeListener(36889, eventListener);
        EventManager.ins().removeListener(12336, eventListener);
    }

    public void backToPortrait() {
        if (playManager != null && playManager.getOrientationUtils() != null) {
            playManager.getOrientationUtils().backToProtVideo();
        }
    }

    /**
     * Fullscreen lays content under the status bar and tints it transparent. Leaving fullscreen
     * keeps only LAYOUT_STABLE and tints it status_bar_blue on MIUI 6+, Flyme 4+ or API 23+, and
     * status_bar_dark elsewhere. Below API 19 only the visibility flags change.
     */
    private void applyFullscreenStatusBar(boolean isFull) {
        DLOG.d("full " + isFull);
        if (isFull) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            if (Build.VERSION.SDK_INT >= 19) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0.0F);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0.0F);
                }
            }
        } else {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= 19) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_blue), 0.0F);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark), 0.0F);
                }
            }
        }
    }


    /**
     * Shifts the player by the keyboard height only when the current player is fullscreen and an
     * ItemGSYVideoPlayer2; the inline player is left as is.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        if (getCurrentPlayer().isIfCurrentIsFullscreen() && getCurrentPlayer() instanceof ItemGSYVideoPlayer2) {
            ((ItemGSYVideoPlayer2) getCurrentPlayer()).applyKeyboardShift(keyboardHeight);
        }
    }

    /**
     * Undoes the shift applied in onKeyboardShown, under the same fullscreen and type conditions.
     */
    @Override
    public void onKeyboardClosed() {
        if (getCurrentPlayer().isIfCurrentIsFullscreen() && getCurrentPlayer() instanceof ItemGSYVideoPlayer2) {
            ((ItemGSYVideoPlayer2) getCurrentPlayer()).clearKeyboardShift();
        }
    }
}
