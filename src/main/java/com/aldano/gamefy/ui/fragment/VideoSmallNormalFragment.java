/*
 * Shows a two-column grid of short videos that it fetches page by page from
 * API_Information.getNaviVideo for the list type passed in the fragment arguments, with
 * pull-to-refresh, automatic load-more and an empty/error layout. onCreateView builds the view
 * once and caches it, wiring the list, one ItemGSYVideoPlayer2 driven by a VideoPlayerController,
 * and three EventManager listeners that onDestroy removes again. Refresh replaces videos2 and
 * load-more appends to it, and each decides from listType and the returned count whether another
 * page may be requested. While a video plays, a progress listener shows entries from danmuEntries
 * at their second when the player is fullscreen, and danmakuSend posts a new comment and then
 * appends it locally. Lifecycle, configuration and keyboard callbacks all go to whichever player
 * getCurrentPlayer returns, which is the full-window player when one exists.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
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
import com.aldano.gamefy.ui.adapter.SmallVideoHomeAdapter;
import com.aldano.gamefy.ui.view.InfoHeadView;
import com.aldano.gamefy.ui.view.VideoPlayerController;
import com.aldano.gamefy.ui.widget.video.ItemGSYVideoPlayer2;
import com.aldano.gamefy.ui.widget.video.VideoDetailVideoView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.VideoDetailGiftHelper;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.PhoneUtil;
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
 * Acts as the player's action listener (share, danmaku send, gift, comment), as the keyboard
 * toggle listener registered through AndroidBug5497Workaround, and as both the load-more and the
 * pull-to-refresh handler for its own list.
 */
public class VideoSmallNormalFragment extends VideoNormalFragment implements VideoDetailVideoView.ActionListener, AndroidBug5497Workaround.OnKeyboardToggleListener, LoadMoreHandler, PtrHandler {
    /**
     * Passed to SmallVideoHomeAdapter, which calls it with a video item; here that call opens the
     * share board for that video.
     */
    public interface VideoClickListener {
        void onClick(IVideo video);
    }
    SmallVideoHomeAdapter adapter2;//资讯视频的adapter
    private static final String FRAGMENT_TAG = "VideoSmallNormalFragment";
    private ItemGSYVideoPlayer2 videoPlayer2;//资讯视频的播放器
    public VideoPlayerController playerController;//资讯视频池
    private EmptyLayout emptyLayout2;//资讯视频的emptyView

    private VideoDetailGiftHelper orientationUtils;
    /**
     * Together with firstVisiblePosition2, bounds the visible range that onQuitSmallWidget checks;
     * a playing position outside [first, last] releases the player.
     */
    int lastVisiblePosition2;//资讯页面列表最后可见
    int firstVisiblePosition2;//资讯页面列表第一个可见


    /**
     * Holds the player options until setOptionBuilder hands them to playerController at the end of
     * onCreateView.
     */
    VideoPlayerController.Builder playerConfig;//资讯视频的播放器配置

    //pageSize
    private int offset3 = 0;
    /**
     * Used both as the request size and as the threshold for deciding whether a full page came
     * back, so a shorter page ends load-more for non-zero list types.
     */
    private final int pageSize2 = 10;

    //UI
    private View rootView3;
    private PtrClassicFrameLayout refreshLayout3;
    private LoadMoreRecycleViewContainer loadMoreContainer3;//列表加载更多

    //资讯视频列表
    private WrapRecyclerView recyclerView2;
    /**
     * This same list instance is given to adapter2, so every add or clear here must be followed by
     * notifyDataSetChanged for the grid to match.
     */
    ArrayList<Video> videos2 = new ArrayList<>();
    private InfoHeadView headView2;
    private List<Banner> banners2 = new ArrayList<>();
    //资讯视频，弹幕
    private ArrayList<DanMuEntry> danmuEntries = new ArrayList<>();
    private ArrayList<DanMuEntry> danmuHistory = new ArrayList<>();

    private boolean danmuPaused = false;
    /**
     * Starts at -1 so that the first progress callback, even at second 0, differs from it and is
     * processed.
     */
    private int lastDanmuSecond = -1;
    /**
     * Starts at -1 so the first successful send always clears danmuEntries and records the current
     * video id.
     */
    private long danmuVideoId = -1;
    /**
     * Read from the "type" argument; 0 keeps load-more open after every refresh and after any
     * non-empty page, while other values require a full page.
     */
    private int listType=0;



    @Override
    public void onTabReselected() {


    }

    @Override
    public void scrollToTopAndRefresh() {
        // The null checks make this a no-op if it is called before onCreateView has built the list
        // and refresh layout.
        if(recyclerView2 != null) {
            recyclerView2.smoothScrollToPosition(0);
        }
        if(refreshLayout3 != null) {
            refreshLayout3.autoRefresh();
        }
    }

    @Override
    public void scrollToTop() {
        // Unlike scrollToTopAndRefresh this does not check for null, so it must only run after
        // onCreateView.
        recyclerView2.smoothScrollToPosition(0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView3 and returned again when the fragment view is
        // recreated, so all setup below, including the first request and the event registrations,
        // runs only once per fragment instance.
        if(rootView3 == null) {
            // Bundle.getInt yields 0 when the key is absent, which selects the listType 0
            // load-more rule.
            listType = getArguments().getInt("type");
            rootView3 = inflater.inflate(R.layout.fragment_info_video_detail_bottom3, null);
            refreshLayout3 = (PtrClassicFrameLayout) rootView3.findViewById(R.id.refresh_layout);
            refreshLayout3.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer3 = (LoadMoreRecycleViewContainer) rootView3.findViewById(R.id.load_more);
            loadMoreContainer3.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Image loading is paused while the list is dragged or settling and resumed
                    // only at idle, so fast flings do not start loads for rows that scroll
                    // straight past.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            GameVideoApplication.instance.resumeImageLoader(getActivity());
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            GameVideoApplication.instance.pauseImageLoader(getActivity());
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            GameVideoApplication.instance.pauseImageLoader(getActivity());
                            break;
                    }
                }
            });
            // Keeps horizontal swipes from triggering pull-to-refresh; checkCanDoRefresh below
            // decides when a vertical pull may start.
            refreshLayout3.disableWhenHorizontalMove(true);
            refreshLayout3.setPtrHandler(this);
            loadMoreContainer3.useDefaultFooter(View.GONE);
            // With auto load-more, reaching the list end calls onLoadMore without a footer tap;
            // the default footer is created but hidden.
            loadMoreContainer3.setAutoLoadMore(true);
            loadMoreContainer3.setLoadMoreHandler(this);
            // Registers this fragment for keyboard show and hide, handled in onKeyboardShown and
            // onKeyboardClosed at the end of the class.
            AndroidBug5497Workaround.assistActivity(getActivity(), this);

            recyclerView2 = (WrapRecyclerView) rootView3.findViewById(R.id.rv_community);
            // Two spans per row, which is why GridSpacingDecoration splits items by position
            // parity.
            GridLayoutManager mLinearLayoutManager = new GridLayoutManager(getActivity(),2);


            recyclerView2.addItemDecoration(new GridSpacingDecoration(PhoneUtil.dip2px(getActivity(),1)));
            recyclerView2.setLayoutManager(mLinearLayoutManager);
            recyclerView2.setHasFixedSize(false);
            recyclerView2.setOverScrollMode(View.OVER_SCROLL_NEVER);


            // The click callback builds the share content from the tapped video: its title, or the
            // share_desc string when the title is empty, plus the cover image when present, and a
            // share URL from ServerAddressManager for the video id.
            adapter2 = new SmallVideoHomeAdapter(getContext(), videos2, new VideoClickListener() {
                @Override
                public void onClick(IVideo video) {
                    //调用分享实现
                    CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.DETAIL, video.getVideoId());
                    String title = getResources().getString(R.string.app_name);
                    String qqtitle = TextUtils.isEmpty(video.getVideoTitle()) ? getResources().getString(R.string.share_desc) : video.getVideoTitle();
                    String content = qqtitle + "@" + getResources().getString(R.string.share_prefix_sina);
                    String imageUrl = "";
                    if (video.getCoverPic() != null)
                        imageUrl = video.getCoverPic();
                    shareBoard.setShareContent(qqtitle, video.getNick() + " - " + getString(R.string.app_name), content, imageUrl, imageUrl, ServerAddressManager.getVideoShareUrl(video.getVideoId(), 1));
                    shareBoard.setShareSource(1, String.valueOf(video.getVideoId()));
                    shareBoard.showBoard();
                }
            });
            recyclerView2.setAdapter(adapter2);


            // Wraps refreshLayout3 and starts in the loading state until refreshCallback2 switches
            // it to content, empty or error.
            emptyLayout2 = new EmptyLayout(getActivity(), refreshLayout3);
            emptyLayout2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout2.showLoading();
            emptyLayout2.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry restarts from offset 0 and goes through refreshCallback2, so it
                    // replaces the list just as a pull-to-refresh does.
                    emptyLayout2.showLoading();
                    offset3 = 0;
                    API_Information.ins().getNaviVideo(FRAGMENT_TAG, offset3, pageSize2,listType,refreshCallback2);
                }
            });



            //创建播放器
            videoPlayer2 = new ItemGSYVideoPlayer2(getContext());

            // One player instance is created here and shared with playerController;
            // getCurrentPlayer later returns either it or its full-window player.
            videoPlayer2.setEnlargeImageRes(R.drawable.ic_video_tofullscreen);
            videoPlayer2.setShrinkImageRes(R.drawable.ic_video_toembedd);
            //播放器控制器
            playerController = new VideoPlayerController(getContext(), videoPlayer2);


            //设置操作按钮回调
            ((VideoDetailVideoView) getCurrentPlayer()).setOnActionClickListener(this);
            orientationUtils = new VideoDetailGiftHelper(getContext(), FRAGMENT_TAG, videoPlayer2, 1);
            //初始化不打开外部的旋转
            playerConfig = new VideoPlayerController.Builder();
            // Rotation by sensor and by system is turned off, and fullscreen is locked to
            // landscape, so orientation changes happen only through the player controls and the
            // orientation helper.
            playerConfig.setHideActionBar(true)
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
                            //开始播放后监听进度，全屏时按时间显示礼物弹幕
                            Debuger.printfLog("Duration " + playerController.getVideoPlayer().getDuration() + " CurrentPosition " + playerController.getVideoPlayer().getCurrentPositionWhenPlaying());
                            // The progress listener is attached on each onPrepared, to whatever
                            // getCurrentPlayer returns at that moment.
                            getCurrentPlayer().setGSYVideoProgressListener(new GSYVideoProgressListener() {
                                @Override
                                public void onProgress(int progress, int secProgress, final int currentPosition, int duration) {
                                    // Progress callbacks can arrive after the fragment is
                                    // detached; without an activity nothing below should run.
                                    if (getActivity() == null)
                                        return;
                                    // Progress reports arrive several times per second, so
                                    // comparing whole seconds makes each second's entries fire
                                    // once; for example positions 12,100 and 12,600 ms both give
                                    // 12 and only the first is handled.
                                    if (lastDanmuSecond != currentPosition / 1000) {
                                        lastDanmuSecond = currentPosition / 1000;
                                        if (!danmuPaused) {
                                            for (DanMuEntry entry : danmuEntries) {
                                                String c = entry.getC();
                                                // Each C string is split on commas: index 0 is
                                                // parsed as the second to match, and index 2 must
                                                // equal "1" for the entry to be shown.
                                                String[] cs = c.split(",");
                                                int time = Integer.valueOf(cs[0]);
                                                if (time == currentPosition / 1000) {
                                                    if (getCurrentPlayer() instanceof VideoDetailVideoView) {
                                                        if (TextUtils.equals(cs[2], "1")) {
                                                            // The entry is shown only in fullscreen: the
                                                            // landscape UI is restored first, then the entry
                                                            // goes to the gift list view and to the heart
                                                            // layout.
                                                            if (getCurrentPlayer().isIfCurrentIsFullscreen()) {
                                                                ((VideoDetailVideoView) getCurrentPlayer()).restoreLandscapeUi();
                                                                ((VideoDetailVideoView) getCurrentPlayer()).getGiftAnimListView().setGiftBody(entry);
                                                                ((VideoDetailVideoView) getCurrentPlayer()).getPeriscopeLayout().addHeart(entry);
                                                            }
                                                        }
                                                    }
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
                            applyFullscreenStatusBar(true);
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            // On leaving fullscreen the orientation helper returns the screen to
                            // portrait before the status bar is reset below.
                            if (playerController.getOrientationUtils() != null)
                                playerController.getOrientationUtils().backToProtVideo();
                            // The navigation view inside the player is hidden only when a positive
                            // navigation_height was stored and the view exists in the current
                            // player layout.
                            if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0 && ((VideoDetailVideoView) getCurrentPlayer()).findViewById(R.id.navigation_view) != null)
                                ((VideoDetailVideoView) getCurrentPlayer()).findViewById(R.id.navigation_view).setVisibility(View.GONE);
                            applyFullscreenStatusBar(false);
                        }

                        @Override
                        public void onQuitSmallWidget(String url, Object... objects) {
                            super.onQuitSmallWidget(url, objects);
                            //大于等于0说明有播放,//对应的播放列表TAG
                            if (playerController.getPlayPosition() >= 0 && playerController.getPlayTag().equals("RecyclerItemViewHolder")) {
                                //当前播放的位置
                                int position = playerController.getPlayPosition();
                                //不可见时释放播放器
                                if (position < firstVisiblePosition2 || position > lastVisiblePosition2) {
                                    // After release the adapter is fully refreshed so the row that
                                    // held the player redraws without it.
                                    playerController.releaseVideoPlayer();
                                    adapter2.notifyDataSetChanged();
                                }
                            }

                        }
                    });

            // Must run after the builder is fully configured, because the callbacks above are part
            // of these options.
            playerController.setOptionBuilder(playerConfig);
            // First page request; its result fills the grid and clears the loading state in
            // refreshCallback2.
            API_Information.ins().getNaviVideo(FRAGMENT_TAG, offset3, pageSize2,listType,refreshCallback2);
            // These three registrations are matched one-to-one by removeListener calls in
            // onDestroy.
            EventManager.ins().registListener(36889, eventListener3);
            EventManager.ins().registListener(12336, eventListener3);
            EventManager.ins().registListener(65555, eventListener3);
        }else {
            if(refreshLayout3 != null) {
                // When the cached view is returned again, this stops any refresh indicator that
                // was left running.
                refreshLayout3.refreshComplete();
            }
        }
        return rootView3;
    }

    /**
     * Adds a left gap only to right-column items and a top gap to every item after the first row,
     * so the two columns and the rows are separated without an outer margin.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public GridSpacingDecoration(int spacing) {

            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Even adapter positions are in the left column, with no left gap; odd positions get
            // spacing. RecyclerView.NO_POSITION (-1) gives a remainder of -1 in Java and falls
            // through to the last branch.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                //左
                outRect.left = 0;
            } else if (parent.getChildAdapterPosition(view) % 2 == 1) {
                //右
                outRect.left = spacing;
            } else {
                outRect.left = spacing * 2;
            }
            // Positions 0 and 1 form the first row and get no top offset; from position 2 on each
            // item gets 2dp above it.
            if (parent.getChildAdapterPosition(view) >= 2) {
                //其它部分
                outRect.top = PhoneUtil.dip2px(getActivity(),2);
            }else{
                outRect.top =0;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pausing before resuming restarts the banner, and it is skipped when there are no banners
        // to rotate.
        if (headView2 != null&&banners2.size()!=0) {
            headView2.pauseBanner();
            headView2.resumeBanner();
        }
        // The flag set in onPause decides the resume path: after a background pause the player
        // resumes only if the danmu_houtai preference is off, mirroring the pause that onPause
        // then made.
        if (pausedInBackground) {
            pausedInBackground = false;
            if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false))
                if (playerController != null && playerController.getVideoPlayer() != null)
                    playerController.getVideoPlayer().onVideoResume();
        } else {

            if (playerController != null && playerController.getVideoPlayer() != null)
                playerController.getVideoPlayer().onVideoResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (headView2 != null&&banners2.size()!=0) {
            headView2.pauseBanner();
        }
        // When the whole app has gone to the background, pausedInBackground is set and playback is
        // paused only if danmu_houtai is off; a pause within the app always pauses the player.
        if (DensityUtil.isBackground(GamefyApp.application)) {
            pausedInBackground = true;
            if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false))
                if (playerController != null && playerController.getVideoPlayer() != null)
                    playerController.getVideoPlayer().onVideoPause();
        } else {
            if (playerController != null && playerController.getVideoPlayer() != null)
                playerController.getVideoPlayer().onVideoPause();
        }
    }

    @Override
    public GSYVideoPlayer getCurrentPlayer() {
        // Returns the full-window player while fullscreen is active and the inline player
        // otherwise, so every caller acts on the visible player.
        return playerController.getVideoPlayer().getFullWindowPlayer() != null ? playerController.getVideoPlayer().getFullWindowPlayer() : playerController.getVideoPlayer();
    }

    @Override
    public VideoDetailGiftHelper getPlayerHelper() {
        return orientationUtils;
    }

    @Override
    public void handleConfigChange(Configuration newConfig) {
        if (playerController != null && playerController.getVideoPlayer() != null) {
            // Forwards the change to the player first, then binds this fragment again as the
            // action listener on whichever player getCurrentPlayer now returns.
            playerController.getVideoPlayer().onConfigurationChanged(getActivity(), newConfig, null);
            ((VideoDetailVideoView) getCurrentPlayer()).setOnActionClickListener(VideoSmallNormalFragment.this);
        }
    }

    /**
     * Set only in onPause when the app is in the background and cleared in the next onResume.
     */
    private boolean pausedInBackground = false;

    @Override
    public void shareClick() {
        // Shares the video loaded in the current player, which must be an ItemGSYVideoPlayer2; it
        // uses the same title fallback and cover logic as the list click handler, but with the
        // title also as the second text.
        CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.DETAIL, ((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoId());
        String title = getResources().getString(R.string.app_name);
        String qqtitle = TextUtils.isEmpty(((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoTitle()) ? getResources().getString(R.string.share_desc) : ((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoTitle();
        String content = qqtitle + "@" + getResources().getString(R.string.share_prefix_sina);
        String imageUrl = "";
        if (((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getCoverPic() != null)
            imageUrl = ((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getCoverPic();
        shareBoard.setShareContent(qqtitle, qqtitle, content, imageUrl, imageUrl, ServerAddressManager.getVideoShareUrl(((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoId(), 1));
        shareBoard.setShareSource(1, String.valueOf(((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoId()));
        shareBoard.showBoard();
    }

    @Override
    public void danmakuSend(final String content) {
        // The loading dialog is hidden at the start of the callback, so it closes on success and
        // on failure alike.
        showLoadingDialog();
        // The video id comes from the inline player, while the time sent is the current player's
        // position in whole seconds, for example 45,800 ms sends 45.
        API_Video.ins().sendDanmu(FRAGMENT_TAG,
                UserManager.ins().getUid(),
                ((VideoDetailVideoView) playerController.getVideoPlayer()).getVideo().getVideoId(), 1, "1111111111", 0, 25, getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000, content, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int error_code, String message, int extra, boolean fromCache) {
                        hideLoadingDialog();
                        if (error_code == 200) {
                            EventManager.ins().sendEvent(36872, 0, 0, ((VideoDetailVideoView) playerController.getVideoPlayer()).getVideo().getVideoId());
                            // A response code of 200 counts as success; the comment is then added
                            // to the local list, written into the video's comment string and shown
                            // live.
                            if (danmuEntries == null) {
                                danmuEntries = new ArrayList<>();
                            }
                            // danmuEntries holds entries for one video only: when the video id
                            // differs from danmuVideoId the list is cleared and the new id stored,
                            // so entries never mix between videos.
                            if (danmuVideoId != ((VideoDetailVideoView) playerController.getVideoPlayer()).getVideo().getVideoId()) {
                                danmuEntries.clear();
                                danmuVideoId = ((VideoDetailVideoView) playerController.getVideoPlayer()).getVideo().getVideoId();
                            }
                            DanMuEntry entry = new DanMuEntry();
                            entry.setM(content);
                            Gson gson = new Gson();
                            StringBuffer cBuffer = new StringBuffer();
                            // The stored entry uses the position read again at response time,
                            // minus one second; a response at 30,400 ms gives second 29, followed
                            // by the same fixed fields used in the request and the user's uid.
                            cBuffer.append(getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000 - 1).append(",")
                                    .append("1111111111").append(",")
                                    .append("0").append(",")
                                    .append("25").append(",").append(UserManager.ins().getUid());
                            entry.setC(cBuffer.toString());
                            danmuEntries.add(entry);
                            DanmuListEntry danmuListEntry = new DanmuListEntry();
                            ArrayList<DanMuEntry> comments = new ArrayList<DanMuEntry>();
                            // History entries come first and locally sent entries after them; the
                            // merged list is serialized with Gson into the video's comment string.
                            comments.addAll(danmuHistory);
                            comments.addAll(danmuEntries);
                            danmuListEntry.setComments(comments);
                            ((VideoDetailVideoView) playerController.getVideoPlayer()).getVideo().setCommentStr(gson.toJson(danmuListEntry));
                            Danmu danmu = new Danmu();
                            danmu.setType(Danmu.DANMU_TYPE_TEXT);
                            danmu.setUid(UserManager.ins().getUid());
                            danmu.setNickname(UserManager.ins().getName());
                            danmu.setLive(true);
                            danmu.setContent(content);
                            // The live danmaku is added only when the current player is a
                            // VideoDetailVideoView, since that type provides the danmaku manager.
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

    @Override
    public void giftClick() {

    }

    @Override
    public void commentClick() {

    }

    //资讯视频的刷新回调
    JsonResponseCallback refreshCallback2 = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int error_code, String message, int extra, boolean fromCache) {
            // The refresh indicator is stopped before checking the result, so it ends on failures
            // too.
            refreshLayout3.refreshComplete();//刷新完成
            if (error_code == 200 && response != null) {
                // The list is cleared only after a successful response, so a failed refresh keeps
                // the items already shown.
                if (videos2 != null) {
                    videos2.clear();
                }
                JSONArray array = response.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        Video video = new Gson().fromJson(array.optJSONObject(i).toString(), Video.class);
                        videos2.add(video);
                    }
                }
                adapter2.notifyDataSetChanged();
                //type 0 时始终可加载更多，否则按返回数量判断
                if(listType==0){
                    loadMoreContainer3.loadMoreFinish(false, true);
                }else if(videos2.size() >= pageSize2){
                    loadMoreContainer3.loadMoreFinish(false, true);//可加载更多
                }else {
                    loadMoreContainer3.loadMoreFinish(false, false);//无法继续加载更多
                }
                //判断数据是否为空
                if (videos2 == null || videos2.size() == 0) {
                    emptyLayout2.showEmpty();
                }else{
                    emptyLayout2.showContent();
                }
            } else {
                // On failure the empty layout chooses an empty or error view from the error code,
                // and the server message is shown as a toast.
                emptyLayout2.showEmptyOrError(error_code);
                ToastUtils.showToast(message);
            }
            return false;
        }
    };
    //资讯视频的加载更多回调
    JsonResponseCallback loadMoreCallback3 = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int error_code, String message, int extra, boolean fromCache) {
            // A successful page is appended after the existing items, and offset3 was already set
            // to the old list size in onLoadMore.
            if (error_code == 200 && response != null) {
                JSONArray array = response.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        Video video = new Gson().fromJson(array.optJSONObject(i).toString(), Video.class);
                        videos2.add(video);
                    }
                }
                //type 0 时有数据就可加载更多，否则按返回数量判断
                if(listType==0){
                    if(array==null||array.length()==0){
                        loadMoreContainer3.loadMoreFinish(false, false);
                    }else{
                        loadMoreContainer3.loadMoreFinish(false, true);
                    }
                }else if(array != null && array.length() >= pageSize2){
                    loadMoreContainer3.loadMoreFinish(false, true);//可加载更多
                }else {
                    loadMoreContainer3.loadMoreFinish(false, false);//无法继续加载更多
                }

                // Sends the newly loaded array to other listeners under event 65556, before the
                // adapter is refreshed.
                EventManager.ins().sendEvent(65556,0,0,response.optJSONArray("list"));
                if (adapter2 != null) adapter2.notifyDataSetChanged();
            } else {
                // On failure load-more stays enabled, so the next scroll to the end requests the
                // same offset again.
                loadMoreContainer3.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    //资讯视频的轮播图回调
    ResponseCallback bannerCallback2 = new ResponseCallback() {
        @Override
        public boolean onResponse(Object obj, int error_code, String message, int extra, boolean fromCache) {
            // This callback expects raw bytes and error code 0; the body is parsed as JSON, where
            // a missing "status" defaults to -1 and shows a network error toast.
            if (error_code == 0 && obj != null && obj instanceof byte[]) {
                try {
                    JSONObject response = new JSONObject(new String((byte[]) obj));
                    int status = response.optInt("status", -1);
                    String msg = response.optString("msg");
                    if (status == -1) {
                        ToastUtils.showToast("网络异常");
                    } else if (status == 200) {
                        if (banners2 != null) {
                            banners2.clear();
                        }
                        JSONArray array = response.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            headView2.setVisibility(View.VISIBLE);
                            for (int i = 0; i < array.length(); i++) {
                                Banner banner = new Gson().fromJson(array.optJSONObject(i).toString(), Banner.class);
                                // Only banners of type 1 are kept, and the header stays visible
                                // even if none of the returned items pass this filter.
                                if (banner.getType() == 1) {
                                    banners2.add(banner);
                                }
                            }
                            headView2.setBannerData(banners2);
                        } else {
                            headView2.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showToast("网络异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DLOG.d("json parse error!");
                    ToastUtils.showToast("网络异常");
                }
            } else if (error_code == -1) {
                ToastUtils.showToast("网络异常");
            }
            return false;
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when the list itself cannot scroll further up, checked on
        // recyclerView2 rather than on the content view passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView2, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Refresh always restarts at offset 0 and uses refreshCallback2, which replaces the list.
        offset3 = 0;
        API_Information.ins().getNaviVideo(FRAGMENT_TAG, offset3, pageSize2,listType,refreshCallback2);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset is the number of items already held, so with 20 videos the next request
        // starts at 20.
        offset3 = videos2.size();
        API_Information.ins().getNaviVideo(FRAGMENT_TAG, offset3, pageSize2,listType,loadMoreCallback3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests tagged FRAGMENT_TAG are cancelled before the players are released, so
        // their callbacks should not reach a destroyed fragment.
        HttpUtils.ins().cancelTag(FRAGMENT_TAG);
        if (playerController != null) {
            playerController.releaseVideoPlayer();
        }
        // Releases the controller's player and then every GSY video, so no playback survives the
        // fragment.
        GSYVideoManager.releaseAllVideos();
        EventManager.ins().removeListener(36889, eventListener3);
        EventManager.ins().removeListener(12336, eventListener3);
        EventManager.ins().removeListener(65555, eventListener3);
    }

    @Override
    public void backToPortrait() {
        // Returns to portrait through the controller's orientation helper, and does nothing if the
        // controller or helper is absent.
        if (playerController != null && playerController.getOrientationUtils() != null) {
            playerController.getOrientationUtils().backToProtVideo();
        }
    }

    /**
     * Entering fullscreen lays the content out under a transparent status bar; leaving it keeps
     * the stable layout flag and tints the bar again.
     */
    private void applyFullscreenStatusBar(boolean isFullscreen) {
        DLOG.d("full " + isFullscreen);
        if (isFullscreen) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On MIUI 6 and later, Flyme 4 and later, or API 23 and up, the status bar's dark
                // mode is turned off before tinting; other KitKat and newer devices are only
                // tinted.
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0f);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0f);
                }
            }
        } else {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // When leaving fullscreen, those systems get the blue status bar color, and other
                // KitKat and newer devices get the dark color instead.
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_blue), 0f);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark), 0f);
                }
            }
        }
    }


    //资讯视频的事件回调
    private EventListener eventListener3 = new EventListener() {
        // One listener serves the three event types registered in onCreateView, and it runs on
        // whatever thread EventManager delivers on.
        @Override
        public void handleMessage(final int eventType, final int arg0, final int arg1, Object obj) {
            if (eventType == 36889) {//清除视频
                // The player is released only when a position is being played (not -1), and the
                // adapter is then refreshed so the row drops its player.
                if (playerController != null && playerController.getPlayPosition() != -1) {
                    playerController.releaseVideoPlayer();
                    adapter2.notifyDataSetChanged();
                }
            } else if (eventType == 65555) {//加载更多视频并滚动到对应位置
                // A page is prefetched when fewer than four items remain after position arg1; with
                // 20 videos and arg1 = 17 the gap is 3, so a load starts at offset 20 before
                // scrolling.
                if (videos2.size() - arg1 < 4) {
                    offset3 = videos2.size();
                    API_Information.ins().getNaviVideo(FRAGMENT_TAG, offset3, pageSize2,listType,loadMoreCallback3);
                }
                recyclerView2.scrollToPosition(arg1);
            } else if (eventType == 12336) {//关注用户
                // arg0 is matched against each video's id, and 0 is skipped; obj must be an
                // Integer, which becomes the focus status of every matching video.
                int uid = arg0;
                if (uid != 0) {
                    for (Video video : videos2) {
                        if (video.getVideoId() == uid) {
                            video.setFocusStatus((Integer) obj);
                            // If the video loaded in the player has the same id, its focus state
                            // is updated too, so the player and the list agree.
                            if (videoPlayer2 != null && videoPlayer2.getVideo() != null && videoPlayer2.getVideo().getVideoId() == uid)
                                videoPlayer2.getVideo().setFocusS(video.getFocusStatus());
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onKeyboardShown(int i) {
        // The keyboard shift is applied only while the current player is fullscreen and is an
        // ItemGSYVideoPlayer2, where the shift methods exist; inline playback is left as it is.
        if (getCurrentPlayer().isIfCurrentIsFullscreen() && getCurrentPlayer() instanceof ItemGSYVideoPlayer2) {
            ((ItemGSYVideoPlayer2) getCurrentPlayer()).applyKeyboardShift(i);
        }
    }

    @Override
    public void onKeyboardClosed() {
        // Undoes the shift under the same fullscreen and type conditions, so a shift made in
        // fullscreen is cleared when the keyboard closes.
        if (getCurrentPlayer().isIfCurrentIsFullscreen() && getCurrentPlayer() instanceof ItemGSYVideoPlayer2) {
            ((ItemGSYVideoPlayer2) getCurrentPlayer()).clearKeyboardShift();
        }
    }

}
