/*
 * Shows one category's videos as a vertical, paged list, with an optional header and inline
 * playback through a single shared player. onAttach reads the category and header flag from the
 * arguments. onCreateView builds the views once, creates the player and requests the first page.
 * videoListCallback replaces the list and loadMoreCallback appends to it, while pull-to-refresh
 * and auto load-more drive the offset. A scroll listener tracks the visible range, with the header
 * subtracted, and compares it with the player's position to move playback into a small window,
 * release it, or bring it back inline. The lifecycle methods pause and resume the player, and
 * onDestroy cancels tagged requests and unregisters the settings event.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_TV;
import com.aldano.gamefy.server.entry.Programme;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.adapter.VideoListAdapter4;
import com.aldano.gamefy.ui.view.VideoPlayerController;
import com.aldano.gamefy.ui.widget.video.ItemGSYVideoPlayer;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ItemVideoGiftHelper;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BackHandlerInterface;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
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
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 回忆页视频Tab Fragment
 */
public class ReviewCategoryFragment extends BaseFragment implements VideoListAdapter4.VideoActionListener, AndroidBug5497Workaround.OnKeyboardToggleListener,
        LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    /**
     * Tag given to every video-list request so onDestroy can cancel them as a group; also passed
     * to ItemVideoGiftHelper.
     */
    private static final String FRAGMENT_TAG = "ReviewCategoryFragment";

    /**
     * Kept across view recreation: onCreateView only builds the views while this is null, and
     * later calls return the same instance.
     */
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private View headView;
    private ImageView headCover;
    private TextView headIntro;

    /**
     * Both are filled from the arguments in onAttach; hasHead decides whether a header row is
     * added and whether visible positions are shifted by one.
     */
    private Programme programme;
    private boolean hasHead = false;

    /**
     * Item offset sent with each request: reset to 0 for the first page or a refresh, set to
     * videos.size() before a load-more.
     */
    private static final int PAGE_SIZE = 10;
    private int pageOffset = 0;

    private VideoListAdapter4 adapter;
    private List<Video> videos;

    /**
     * Created together in initVideoPlayer; the adapter receives playerManager and playerOptions so
     * every row plays through this one player.
     */
    private ItemVideoGiftHelper playerHelper;
    private VideoPlayerController playerManager;
    private VideoPlayerController.Builder playerOptions;
    private BackHandlerInterface backHandler;
    /**
     * clickedView is set by onItemPlay, copied to coverView once playback is prepared, and
     * coverView is made visible again when the video completes.
     */
    private View clickedView, coverView;
    private LinearLayoutManager layoutManager;
    /**
     * Visible range in video-list indices (header excluded), refreshed in onScrolled and compared
     * with playerManager.getPlayPosition().
     */
    private int lastVisiblePosition;
    private int firstVisiblePosition;

    /**
     * Small-window size: half the screen width at 16:9. For a 1080 px screen, 540 x 303, since
     * 540*9/16 is truncated by integer division.
     */
    private int coverWidth;
    private int coverHeight;
    private int categoryId;
    /**
     * Re-read from preferences in onCreateView and whenever event 12329 arrives.
     */
    private boolean danmuSmallWindow = true;//默认滑出屏幕后为小窗播放

    /**
     * The keys written here must match the ones read back in onAttach.
     */
    public static ReviewCategoryFragment newInstance(Programme category, boolean hasHead) {
        ReviewCategoryFragment f = new ReviewCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("category_object", category);
        args.putBoolean("hasHead", hasHead);
        f.setArguments(args);
        return f;
    }

    /**
     * Any failure of the cast is rethrown as a ClassCastException, so a host without
     * BackHandlerInterface fails at attach. If the argument holds no Programme, categoryId stays 0
     * and that id is sent with every request.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            backHandler = (BackHandlerInterface) getActivity();
        } catch (Exception e) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
        if (getArguments() != null) {
            programme = (Programme) getArguments().getSerializable("category_object");
            if (programme != null) {
                categoryId = programme.getId();
            }
            hasHead = getArguments().getBoolean("hasHead");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation builds everything and starts loading. On later calls the cached view is
        // reused, and only a pending refresh indicator is stopped.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_review_category, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_video);
            //去除滑动到顶部或者底部时的渐变阴影
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            if (hasHead) {
                // Cover stretched to full width at a 438:207 ratio; for 1080 px the height is
                // 1080*207/438 = 510 after truncation.
                headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_review_head, null);
                headCover = (ImageView) headView.findViewById(R.id.iv_head_cover);
                headIntro = (TextView) headView.findViewById(R.id.tv_head_intro);
                LinearLayout.LayoutParams headCoverParams = (LinearLayout.LayoutParams) headCover.getLayoutParams();
                headCoverParams.width = GamefyApp.getScreenWidth();
                headCoverParams.height = GamefyApp.getScreenWidth() * 207 / 438;
                if (programme != null) {
                    ImageLoader.getInstance().loadImage(getActivity(), programme.getBackimg(), R.drawable.ic_def_cover, headCover);
                    headIntro.setText(programme.getDes());
                }
                // This header occupies adapter position 0, which is why onScrolled subtracts one
                // from the visible positions when hasHead is set.
                recyclerView.addHeaderView(headView);
            }

            coverWidth = GamefyApp.getScreenWidth() / 2;
            coverHeight = coverWidth * 9 / 16;
            refreshLayout.setPtrHandler(this);

            // Footer hidden; with auto load-more on, reaching the end calls onLoadMore.
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);

            // Registers this fragment for the keyboard show/hide callbacks, which forward the
            // keyboard height to the player.
            AndroidBug5497Workaround.assistActivity(getActivity(), this);
            danmuSmallWindow = PrefsStore.getInstance().getBoolean2("danmu_small_window", true);
            // Covers refreshLayout with a loading state until the first response. Its empty button
            // resets the offset and requests the first page again, through the same callback as
            // the initial load.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    pageOffset = 0;
                    API_TV.ins().getVideoList(FRAGMENT_TAG, pageOffset, PAGE_SIZE, categoryId, videoListCallback);
                }
            });

            // Must run after loadMoreContainer is found, because it installs the scroll listener
            // there. It must also run before adapter.setPlayer, because it creates playerManager
            // and playerOptions.
            initVideoPlayer();

            // An existing list is kept, so a recreated adapter shows the videos already loaded.
            if (videos == null) {
                videos = new ArrayList<>();
            }

            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new VideoListAdapter4(getActivity(), videos);
            adapter.setOnItemClickListener(this);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
            adapter.setPlayer(playerManager, playerOptions);

            // The first page arrives in videoListCallback. The listener registered here is removed
            // in onDestroy with the same code.
            API_TV.ins().getVideoList(FRAGMENT_TAG, pageOffset, PAGE_SIZE, categoryId, videoListCallback);
            EventManager.ins().registListener(12329, eventListener);
        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }

        return rootView;
    }

    /**
     * Set by onPause only when the pause came from the app going to background, and cleared by the
     * next onResume.
     */
    private boolean pausedByPlayer = false;

    /**
     * After a background pause with "danmu_houtai" set, the player was never paused, so resume is
     * skipped. In every other case the player is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pausedByPlayer) {
            pausedByPlayer = false;
            if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false)) {
                //如果弹幕特意设置为后台不停止,则不需要后台暂停的处理
                if (playerManager != null && playerManager.getVideoPlayer() != null) {
                    playerManager.getVideoPlayer().onVideoResume();
                }
            }
        } else {
            if (playerManager != null && playerManager.getVideoPlayer() != null) {
                playerManager.getVideoPlayer().onVideoResume();
            }
        }
    }

    /**
     * Pauses playback except when the app went to background and "danmu_houtai" is true, which
     * lets the video keep playing behind other apps.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (DensityUtil.isAppInBackground(GamefyApp.application)) {
            pausedByPlayer = true;
            if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false)) {
                //如果弹幕特意设置为后台不停止,则不需要后台暂停的处理
                if (playerManager != null && playerManager.getVideoPlayer() != null) {
                    playerManager.getVideoPlayer().onVideoPause();
                }
            }
        } else {
            if (playerManager != null && playerManager.getVideoPlayer() != null) {
                playerManager.getVideoPlayer().onVideoPause();
            }
        }
    }

    /**
     * Detaches the cached rootView from its old parent, because the next onCreateView returns the
     * same view and a view can have only one parent.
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

    /**
     * Cancels outstanding requests tagged FRAGMENT_TAG and unregisters the settings listener added
     * in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(FRAGMENT_TAG);
        EventManager.ins().removeListener(12329, eventListener);
    }

    /**
     * A false result from playerHelper means it handled the press, and true is returned.
     * Otherwise, leaving the full window consumes the press and returns to portrait; if no full
     * window is open, the player is released and the default handling decides.
     */
    @Override
    public boolean onBackPressed() {
        if (playerHelper == null || playerHelper.onBackPressed()) {
            if (GSYVideoManager.backFromWindowFull(getActivity())) {
                exitFullscreenVideo();
            } else {
                if (playerManager != null) {
                    playerManager.releaseVideoPlayer();
                }
                return super.onBackPressed();
            }
        }

        return true;
    }

    /**
     * Forwarded only when the current player is an ItemGSYVideoPlayer; playerManager itself is
     * used without a null check.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        if (playerManager.getVideoPlayer() != null && playerManager.getVideoPlayer().getCurrentPlayer() instanceof ItemGSYVideoPlayer) {
            ((ItemGSYVideoPlayer) (playerManager.getVideoPlayer().getCurrentPlayer())).onKeyboardShow(keyboardHeight);
        }
    }

    @Override
    public void onKeyboardClosed() {
        if (playerManager.getVideoPlayer() != null && playerManager.getVideoPlayer().getCurrentPlayer() instanceof ItemGSYVideoPlayer) {
            ((ItemGSYVideoPlayer) (playerManager.getVideoPlayer().getCurrentPlayer())).onKeyboardHide();
        }
    }

    /**
     * Pull-to-refresh starts only when the list cannot scroll further up; it checks recyclerView
     * rather than the content view passed in.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    /**
     * A refresh reloads from offset 0 through videoListCallback, which replaces the whole list.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        pageOffset = 0;
        API_TV.ins().getVideoList(FRAGMENT_TAG, pageOffset, PAGE_SIZE, categoryId, videoListCallback);
    }

    /**
     * The offset equals the item count, so with 10 videos loaded the next request asks for items
     * 10 to 19; results are appended by loadMoreCallback.
     */
    @Override
    public void onLoadMore(LoadMoreContainer container) {
        pageOffset = videos.size();
        API_TV.ins().getVideoList(FRAGMENT_TAG, pageOffset, PAGE_SIZE, categoryId, loadMoreCallback);
    }


    /**
     * Row clicks do nothing here; playback starts from the adapter, which reports through
     * onItemPlay.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
    }

    /**
     * Only remembers the view; onPrepared later turns it into coverView.
     */
    @Override
    public void onItemPlay(View video, View cover, int position) {
        clickedView = video;
    }

    /**
     * Builds the share sheet for one video. An empty title falls back to share_desc, the centre
     * text is the title followed by "@" and share_prefix_sina, and a missing cover becomes an
     * empty image URL.
     */
    @Override
    public void onMoreClick(Video video) {
        if (video != null) {
            CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.LIST, video.getVid());
            String targetTitle = getString(R.string.app_name);
            String title = TextUtils.isEmpty(video.getVideoTitle()) ? getString(R.string.share_desc) : video.getVideoTitle();
            String center = title + "@" + getString(R.string.share_prefix_sina);
            String imageUrl = "";
            if (video.getCoverPic() != null) {
                imageUrl = video.getCoverPic();
            }
            shareBoard.setShareContent(targetTitle, title, center, imageUrl, imageUrl,
                    ServerAddressManager.getVideoShareUrl(video.getVid(), 4));

            shareBoard.setShareTarget(1, String.valueOf(video.getVideoId()));
            shareBoard.showBoard();
        }
    }

    /**
     * Rewires the full-window back button to leave the full window and restore portrait, then
     * passes the configuration change to the player; nothing happens before the player exists.
     */
    public void handleConfigChange(Configuration newConfig) {
        if (playerManager != null && playerManager.getVideoPlayer() != null) {
            if (playerManager.getFullWindowPlayer() != null) {
                playerManager.getFullWindowPlayer().getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //先返回正常状态
                        if (GSYVideoManager.backFromWindowFull(getActivity())) {
                            if (playerManager.getOrientationUtils() != null) {
                                playerManager.getOrientationUtils().backToProtVideo();
                            }
                        }
                    }
                });
            }

            playerManager.getVideoPlayer().onConfigurationChanged(getActivity(), newConfig, null);
        }
    }

    /**
     * Always returns false; onBackPressed ignores the value and reports the press as handled.
     */
    public boolean exitFullscreenVideo() {
        if (playerManager != null && playerManager.getOrientationUtils() != null) {
            playerManager.getOrientationUtils().backToProtVideo();
        }

        return false;
    }

    /**
     * Creates the single ItemGSYVideoPlayer that all rows share, wraps it in
     * VideoPlayerController, and attaches ItemVideoGiftHelper to it.
     */
    private void initVideoPlayer() {
        final ItemGSYVideoPlayer player = new ItemGSYVideoPlayer(getContext());
        playerManager = new VideoPlayerController(getContext(), player);

        player.setEnlargeImageRes(R.drawable.ic_video_tofullscreen);
        player.setShrinkImageRes(R.drawable.ic_video_toembedd);

        playerHelper = new ItemVideoGiftHelper(getActivity(), FRAGMENT_TAG, player);
        player.setVideoItemHelper(playerHelper);
        playerOptions = new VideoPlayerController.Builder();
        playerOptions.setHideActionBar(true)
                .setHideStatusBar(true)
                .setRotateViewAuto(false)
                .setRotateWithSystem(false)
                .setShowPauseCover(false)
                .setNeedLockFull(true)
                .setCachePath(new File(GamefyApp.cacheDir))
                .setCacheWithPlay(true)
                .setShowFullAnimation(false)
                .setIsTouchWiget(false)
                .setLockLand(true) //设置竖屏也会旋转的Landscape
                .setVideoAllCallBack(new GSYSampleCallBack() {

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                    }

                    // Restores the non-fullscreen system bars whenever the player leaves full
                    // screen.
                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        //exit full screen
                        super.onQuitFullscreen(url, objects);
                        applyFullscreenUi(false);
                    }

                    // When the small window closes and the playing list item is outside the
                    // visible range, the player is released and the rows are rebound.
                    @Override
                    public void onQuitSmallWidget(String url, Object... objects) {
                        super.onQuitSmallWidget(url, objects);
                        if (playerManager.getPlayPosition() >= 0) {//大于等于0说明有播放
                            if (playerManager.getPlayTag().equals("VideoListAdapter")) {
                                int position = playerManager.getPlayPosition();
                                if (position < firstVisiblePosition || position > lastVisiblePosition) {
                                    //如果小窗口播放的视频已经离开屏幕可见区域
                                    playerManager.releaseVideoPlayer();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    // clickedView becomes coverView only once playback is prepared, so a tap that
                    // never prepares leaves the earlier cover in place.
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        if (clickedView != null) {
                            coverView = clickedView;
                        }
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        //手动处理完成后把封面显示出来
                        if (coverView != null) {
                            coverView.setVisibility(View.VISIBLE);
                        }
                    }
                });

        playerManager.setOptionBuilder(playerOptions);
        // Pauses Glide image loading while the list is dragged or settling and resumes it when
        // idle. Any exception from Glide.with, such as one for a finished activity, is only
        // printed.
        loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:// The RecyclerView is not currently scrolling.
                        try {
                            if (getActivity() != null)
                                Glide.with(getActivity()).resumeRequests();//恢复 Glide 加载界面图片
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:// The RecyclerView is currently being dragged by outside input such as user touch input.
                        try {
                            if (getActivity() != null)
                                Glide.with(getActivity()).pauseRequests();//暂停 Glide 加载界面图片
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://The RecyclerView is currently animating to a final position while not under outside control.
                        try {
                            if (getActivity() != null)
                                Glide.with(getActivity()).pauseRequests();//暂停 Glide 加载界面图片
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            // Recomputes the visible range on every scroll. With a header, adapter positions 3 to
            // 6 become video indices 2 to 5.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (hasHead) {
                        firstVisiblePosition = firstVisiblePosition - 1;
                        lastVisiblePosition = lastVisiblePosition - 1;
                    }

                    // Applies only while a video plays and its tag is "VideoListAdapter". An
                    // off-screen video that is neither small nor full moves to the small window if
                    // the preference allows; otherwise the play position is cleared and all videos
                    // are released. A video back in range leaves the small window.
                    if (playerManager.getPlayPosition() >= 0) {//大于等于0说明有播放
                        if (playerManager.getPlayTag().equals("VideoListAdapter")) {
                            int position = playerManager.getPlayPosition();
                            if (position < firstVisiblePosition || position > lastVisiblePosition) {
                                //如果滑动后小窗口播放的视频已经离开屏幕可见区域
                                if (!playerManager.isSmall() && !playerManager.isFull()) {
                                    if (danmuSmallWindow) {
                                        playerManager.showSmallVideo(new Point(coverWidth, coverHeight), false, true);
                                    } else {
                                        playerManager.setPlayPositionAndTag(-1, "");
                                        GSYVideoManager.releaseAllVideos();
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                if (playerManager.isSmall()) {
                                    playerManager.smallVideoToNormal();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Fullscreen lays the content under the system bars with a transparent status bar. Otherwise
     * it uses low profile before KitKat and immersive from KitKat on, with a blue status bar on
     * MIUI 6+, Flyme 4+ or API 23+ and a dark one elsewhere.
     */
    private void applyFullscreenUi(boolean fullscreen) {
        if (fullscreen) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0f);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0f);
                }
            }
        } else {
            int uiFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
            getActivity().getWindow().getDecorView().setSystemUiVisibility(uiFlags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_blue), 0f);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark), 0f);
                }
            }
        }
    }

    /**
     * Handles the first page and refreshes by clearing the list and parsing "list" with the Video
     * JSON constructor. Only the first item has no divider line, and every item is typed as a
     * video.
     */
    JsonResponseCallback videoListCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int error_code, String msg, int what, boolean isFromCache) {
            refreshLayout.refreshComplete();
            if (result != null && error_code == 200) {
                if (videos != null) {
                    videos.clear();
                }
                JSONArray data = result.optJSONArray("list");
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        Video video = new Video(data.optJSONObject(i));
                        if(i == 0){
                            video.setHasLine(false);
                        }else{
                            video.setHasLine(true);
                        }
                        video.setItemType(Video.ITEM_TYPE_VIDEO);
                        videos.add(video);
                    }
                }
                adapter.notifyDataSetChanged();

                // Exactly 10 items leaves load-more enabled. 1 to 4 items calls
                // loadMoreFinish(true, false). Any other count, including 0 and 5 to 9, calls
                // loadMoreFinish(false, false).
                if (videos.size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (videos.size() > 0 && videos.size() < 5) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }


                if (videos == null || videos.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else if (!isFromCache) {
                emptyLayout.showEmptyOrError(error_code);
                ToastUtils.showToast(msg);
            }

            return false;
        }
    };

    /**
     * Appends a load-more page parsed with Gson; these items are not given hasLine or an item
     * type. More pages are expected only when exactly PAGE_SIZE items arrived, and a failure
     * leaves load-more enabled and shows the message.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int error_code, String msg, int what, boolean isFromCache) {
            refreshLayout.refreshComplete();
            if (error_code == 200 && result != null) {
                JSONArray data = result.optJSONArray("list");
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        Video video = new Gson().fromJson(data.optJSONObject(i).toString(), Video.class);
                        videos.add(video);
                    }
                }
                adapter.notifyDataSetChanged();

                if (data != null && data.length() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }

            } else {
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtils.showToast(msg);
            }

            return false;
        }
    };

    /**
     * Event 12329 re-reads the small-window preference. When it is turned off, a video already in
     * the small window returns to its normal inline view.
     */
    EventListener eventListener = new EventListener() {

        @Override
        public void handleMessage(int EventCode, int arg1, int arg2, Object obj) {
            switch (EventCode) {
                case 12329:// 小窗播放设置变化
                    danmuSmallWindow = PrefsStore.getInstance().getBoolean2("danmu_small_window", true);
                    if (!danmuSmallWindow) {
                        if (playerManager.isSmall()) {
                            playerManager.smallVideoToNormal();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
