/*
 * Shows a paged list of one user's live recordings, fetched by the user id passed in the fragment
 * arguments. The list can play videos inline, and the playing video floats into a small window
 * while its row is scrolled out of view. onCreateView builds everything once and requests the
 * first page through refreshCallback, which replaces the contents of records. onLoadMore requests
 * the next page from an offset equal to the current record count, and loadMoreCallback appends
 * that page. records is the same list object the adapter reads, so every change to it is followed
 * by notifyDataSetChanged. Share, danmaku and keyboard callbacks act on getCurrentPlayer, and
 * onDestroy cancels all requests sent under TAG.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.res.Configuration;
import android.graphics.Point;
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
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.LiveRecordEntry;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.adapter.LiveVideoListAdapter;
import com.aldano.gamefy.ui.view.VideoPlayerController;
import com.aldano.gamefy.ui.widget.video.ItemGSYVideoPlayer2;
import com.aldano.gamefy.ui.widget.video.VideoDetailVideoView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is passed as the listener to the adapter (item clicks), the player (share and
 * danmaku actions), the keyboard workaround (keyboard shown or closed) and the load-more container
 * (next page).
 */
public class PersonLiveVideoFragment extends BaseFragment implements LiveVideoListAdapter.ItemClickListener, VideoDetailVideoView.ActionListener, AndroidBug5497Workaround.OnKeyboardToggleListener, LoadMoreHandler {
    private static final String TAG = "PersonLiveVideoFragment";
    private View rootView;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private EmptyLayout emptyLayout;

    LinearLayoutManager layoutManager;
    LiveVideoListAdapter adapter;
    public VideoPlayerController videoHelper;
    VideoPlayerController.Builder videoBuilder;
    /**
     * The first and last visible adapter positions are recomputed only in onScrolled.
     * onQuitSmallWidget reads these stored values, so they reflect the most recent scroll.
     */
    int lastVisiblePosition;
    int firstVisiblePosition;
    private String userId;//用户Id
    /**
     * Start index of the next page request. It is reset to 0 on retry and set to records.size() on
     * load-more.
     */
    private int offset = 0;
    /**
     * A page holding exactly this many items tells the callbacks that more pages may follow.
     */
    private final int pageSize = 10;

    /**
     * The adapter holds this same list object, so the callbacks mutate it in place. Assigning a
     * new list here would leave the adapter showing the old one.
     */
    List<LiveRecordEntry> records = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and its setup are built only on the first call. Later calls return the cached
        // rootView, so listeners are not registered twice and the first request is not repeated.
        // The arguments must contain "uid" before this runs.
        if (rootView == null) {
            userId = getArguments().getString("uid");
            rootView = inflater.inflate(R.layout.fragment_info_video_detail_bottom, null);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            // The footer is hidden. With auto load-more on, reaching the end of the list calls
            // onLoadMore on this fragment.
            loadMoreContainer.useDefaultFooter(View.GONE);
            //设置自动加载更多
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            adapter = new LiveVideoListAdapter(getContext(), records);
            adapter.setItemListener(this);
            recyclerView.setAdapter(adapter);

            // EmptyLayout wraps the load-more container. It starts in the loading state and stays
            // there until refreshCallback switches it to content, empty or error.
            emptyLayout = new EmptyLayout(getActivity(), loadMoreContainer);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setEmptyText(GamefyApp.getResString(R.string.personal_video_empty));
            // 170 dp is converted to pixels for the current screen density.
            emptyLayout.setTempViewShow(true, DensityUtil.dip2px(170.0f, getContext()));
            // Retry restarts from the first page. refreshCallback clears records, so items already
            // loaded are replaced rather than duplicated.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    offset = 0;
                    API_Live.ins().getRecordList(TAG, userId, offset, pageSize, refreshCallback);
                }
            });
            // The embedded player is created once and owned by the controller. The cast on the
            // next line requires the controller's player to be a VideoDetailVideoView.
            ItemGSYVideoPlayer2 detailPlayer = new ItemGSYVideoPlayer2(getContext());
            detailPlayer.setEnlargeImageRes(R.drawable.ic_video_tofullscreen);
            detailPlayer.setShrinkImageRes(R.drawable.ic_video_toembedd);
            videoHelper = new VideoPlayerController(getContext(), detailPlayer);
            ((VideoDetailVideoView) videoHelper.getVideoPlayer()).setOnActionClickListener(this);
            // Keyboard show and close events from the activity are routed to onKeyboardShown and
            // onKeyboardClosed.
            AndroidBug5497Workaround.assistActivity(getActivity(), this);
            videoBuilder = new VideoPlayerController.Builder();
            // The same builder is passed to the controller and to the adapter, so every row plays
            // with these options.
            videoBuilder.setHideActionBar(true)
                    .setHideStatusBar(true)
                    .setShowPauseCover(false)
                    .setNeedLockFull(true)
                    .setCachePath(new File(GamefyApp.cacheDir))
                    .setCacheWithPlay(true)
                    .setShowFullAnimation(false)
                    .setIsTouchWiget(false)
                    .setLockLand(true)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            Debuger.printfLog("Duration " + videoHelper.getVideoPlayer().getDuration() + " CurrentPosition " + videoHelper.getVideoPlayer().getCurrentPositionWhenPlaying());
                        }

                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);

                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            // On leaving fullscreen, the orientation helper, when present, returns
                            // the screen to the portrait layout.
                            if (videoHelper.getOrientationUtils() != null) {
                                videoHelper.getOrientationUtils().backToProtVideo();
                            }
                            if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
                            }
                        }

                        @Override
                        public void onQuitSmallWidget(String url, Object... objects) {
                            super.onQuitSmallWidget(url, objects);
                            // This applies only when a list row is playing under the
                            // "RecyclerItemViewHolder" tag. If the small window is closed while
                            // that row is still off screen, the player is released and the list is
                            // redrawn. For example, with rows 3 to 6 visible and row 9 playing,
                            // row 9 is released.
                            if (videoHelper.getPlayPosition() >= 0 && videoHelper.getPlayTag().equals("RecyclerItemViewHolder")) {
                                //大于0说明有播放,//对应的播放列表TAG
                                int playPosition = videoHelper.getPlayPosition();
                                if (playPosition < firstVisiblePosition || playPosition > lastVisiblePosition) {
                                    videoHelper.releaseVideoPlayer();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });

            videoHelper.setOptionBuilder(videoBuilder);
            adapter.setPlayerViews(videoHelper, videoBuilder);


            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //大于0说明有播放,//对应的播放列表TAG
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    if (videoHelper.getPlayPosition() >= 0 && videoHelper.getPlayTag().equals("RecyclerItemViewHolder")) {
                        int playPosition = videoHelper.getPlayPosition();
                        if (playPosition < firstVisiblePosition || playPosition > lastVisiblePosition) {
                            // A player that is already in a small window or fullscreen is left as
                            // it is, so the small window is opened only once.
                            if (videoHelper.isSmall() || videoHelper.isFull()) {

                            } else {
                                //如果不可视，播放小窗口
                                int width = CommonUtil.dip2px(PersonLiveVideoFragment.this.getActivity(), 200);
                                int height = width * 9 / 16;
                                videoHelper.showSmallVideo(new Point(width, height), false, true);
                            }

                        } else {
                            // When the playing row is back in view, the floating window is
                            // returned to its place in the row.
                            if (videoHelper.isSmall()) {
                                //如果可视，恢复
                                videoHelper.smallVideoToNormal();
                            }

                        }
                    }
                }
            });
            // Requests the first page. Its response replaces records and sets the state of the
            // empty layout.
            API_Live.ins().getRecordList(TAG, userId, offset, pageSize, refreshCallback);
        }
        return rootView;
    }

    /**
     * A status of 200 with a body counts as success. The records are cleared and refilled from the
     * "list" array, each element parsed with Gson. The load-more state then depends on the count.
     * Exactly 10 gives (false, true), 1 to 4 gives (true, false) because pageSize / 2 is 5, and 0
     * or 5 to 9 gives (false, false). For example, 3 records take the second branch and 7 take the
     * last.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean fromCache) {
            if (errno == 200 && response != null) {
                if (records != null) {
                    records.clear();
                }
                JSONArray array = response.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        LiveRecordEntry item = new Gson().fromJson(array.optJSONObject(i).toString(), LiveRecordEntry.class);
                        records.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
                if (records.size() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (records.size() > 0 && records.size() < pageSize / 2) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // With no records the empty text is shown instead of the list.
                if (records != null && records.size() != 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmptyText();
                }
            } else {
                // On failure the error state depends on errno, and the server message is also
                // shown as a toast.
                emptyLayout.showEmptyOrError(errno);
                ToastUtils.showToast(errmsg);
            }
            return false;
        }
    };
    /**
     * Appends the next page to records. Further paging is allowed only when this page itself held
     * exactly pageSize items. For example, 10 new items keep load-more on, while 4 turn it off.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean fromCache) {
            // On a failed page the list is left untouched and the page can be asked for again.
            if (errno == 200 && response != null) {
                JSONArray array = response.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        LiveRecordEntry item = new Gson().fromJson(array.optJSONObject(i).toString(), LiveRecordEntry.class);
                        records.add(item);
                    }
                }
                if (array != null && array.length() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Uses the same finish arguments as a full page.
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtils.showToast(errmsg);
            }
            return false;
        }
    };
    /**
     * Set by onPause when the app has gone to the background. onResume clears it and handles the
     * matching resume.
     */
    private boolean videoPausedOnLeave = false;

    @Override
    public void onResume() {
        super.onResume();
        // Resume mirrors the pause. After a pause in the background, the player is resumed only
        // when the "danmu_houtai" preference is false, which is the same condition under which
        // onPause paused it. The unbraced inner if belongs to the preference check.
        if (videoPausedOnLeave) {
            videoPausedOnLeave = false;
            if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false))
                if (videoHelper != null && videoHelper.getVideoPlayer() != null) {
                    videoHelper.getVideoPlayer().onVideoResume();
                }
        } else {
            if (videoHelper != null && videoHelper.getVideoPlayer() != null) {
                videoHelper.getVideoPlayer().onVideoResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the app is going to the background and "danmu_houtai" is true, the player keeps
        // playing. In every other case it is paused.
        if (DensityUtil.isBackground(GamefyApp.application)) {
            videoPausedOnLeave = true;
            if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false))
                if (videoHelper != null && videoHelper.getVideoPlayer() != null) {
                    videoHelper.getVideoPlayer().onVideoPause();
                }
        } else {
            if (videoHelper != null && videoHelper.getVideoPlayer() != null) {
                videoHelper.getVideoPlayer().onVideoPause();
            }
        }
    }

    /**
     * 获取当前操作的Player，用来做分享
     */
    public GSYVideoPlayer getCurrentPlayer() {
        if (videoHelper.getVideoPlayer().getFullWindowPlayer() != null) {
            return videoHelper.getVideoPlayer().getFullWindowPlayer();
        }
        return videoHelper.getVideoPlayer();
    }

    /**
     * Forwards the configuration change to the player. The action listener is then set again on
     * getCurrentPlayer, because that can be the full-window player, a different object from the
     * embedded one registered in onCreateView.
     */
    public void applyConfiguration(Configuration newConfig) {
        if (videoHelper != null && videoHelper.getVideoPlayer() != null) {
            videoHelper.getVideoPlayer().onConfigurationChanged(getActivity(), newConfig, null);
            ((VideoDetailVideoView) getCurrentPlayer()).setOnActionClickListener(this);
        }
    }

    @Override
    public void shareClick() {//分享
        // Shares the video of the current player, which must be an ItemGSYVideoPlayer2. The
        // description falls back to share_desc when the title is empty, a missing cover becomes an
        // empty string used for both image sizes, and the link comes from the video id with a
        // fixed argument of 3.
        CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.DETAIL, ((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoId());
        String title = getString(R.string.app_name);
        String desc = TextUtils.isEmpty(((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoTitle()) ? getString(R.string.share_desc) : ((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoTitle();
        String message = desc + "@" + getString(R.string.share_prefix_sina);
        String bigPic = ((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getCoverPic() != null ? ((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getCoverPic() : "";
        String miniPic = bigPic;
        shareBoard.setContentWithImages(title, desc, message, bigPic, miniPic, ServerAddressManager.getVideoShareUrl(((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoId(), 3));
        shareBoard.setTargetId(1, String.valueOf(((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoId()));
        shareBoard.showPopup();
    }

    @Override
    public void danmakuSend(final String content) {//发弹幕
        showLoadingDialog();
        // The playback position is sent in whole seconds. For example, 65,400 ms becomes 65. The
        // remaining arguments are passed as fixed literals.
        API_Video.ins().sendDanmu(TAG, UserManager.ins().getUid(), ((VideoDetailVideoView) videoHelper.getVideoPlayer()).getVideo().getVideoId(), 4, "1111111111", 0, 25, getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000, content, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean fromCache) {
                // The loading dialog is dismissed before the result is checked, so it closes on
                // success and on failure alike.
                hideLoadingDialog();
                if (errno == 200) {
                    // On success an event carrying the video id is posted. A comma-separated
                    // string is then built from the position at response time minus one second (66
                    // s gives 65) and the same literals, with the uid appended directly after the
                    // last literal.
                    EventManager.ins().sendEvent(36872, 0, 0, ((VideoDetailVideoView) videoHelper.getVideoPlayer()).getVideo().getVideoId());
                    DanMuEntry entry = new DanMuEntry();
                    entry.setM(content);
                    StringBuffer sb = new StringBuffer();
                    sb.append(getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000 - 1).append(",").append("1111111111").append(",").append("0").append(",").append("25").append(UserManager.ins().getUid());
                    entry.setC(sb.toString());

                    // The sent text is also added locally as a live text danmaku with the sender's
                    // uid and name. It is added only when the current player is a
                    // VideoDetailVideoView, so the sender sees it at once.
                    Danmu danmu = new Danmu();
                    danmu.setType(Danmu.DANMU_TYPE_TEXT);
                    danmu.setUid(UserManager.ins().getUid());
                    danmu.setNickname(UserManager.ins().getName());
                    danmu.setLive(true);
                    danmu.setContent(content);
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
    public void giftClick() {//礼物

    }

    @Override
    public void commentClick() {//评价

    }

    @Override
    public void onEntryClick(LiveRecordEntry entry) {
        // A null entry does nothing. Otherwise the share board is filled like shareClick, but from
        // the clicked row's entry instead of the playing video.
        if (entry != null) {
            CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.DETAIL, entry.getVideoId());
            String title = getString(R.string.app_name);
            String desc = TextUtils.isEmpty(entry.getVideoTitle()) ? getString(R.string.share_desc) : entry.getVideoTitle();
            String message = desc + "@" + getString(R.string.share_prefix_sina);
            String bigPic = entry.getCoverPic() != null ? entry.getCoverPic() : "";
            String miniPic = bigPic;
            shareBoard.setContentWithImages(title, desc, message, bigPic, miniPic, ServerAddressManager.getVideoShareUrl(entry.getVideoId(), 3));
            shareBoard.setTargetId(1, String.valueOf(entry.getVideoId()));
            shareBoard.showPopup();
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The next page starts after everything already loaded. For example, after two full pages
        // the offset is 20.
        offset = records.size();
        API_Live.ins().getRecordList(TAG, userId, offset, pageSize, loadMoreCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all pending requests sent with TAG, including list pages and danmaku sends.
        HttpUtils.ins().cancelTag(TAG);
    }

    /**
     * When hide is true, the player's height is set to the screen height, the layout flags let
     * content extend under the system bars, and the status bar is tinted transparent. When hide is
     * false, the height becomes screen width * 9 / 16 (1080 gives 607) and the tint becomes
     * status_bar_dark.
     */
    private void updateFullscreenLayout(boolean hide) {

        if (hide) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoHelper.getVideoPlayer().getLayoutParams();
            params.height = GamefyApp.getScreenHeight();
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
            // Status bar tinting is applied only from KitKat on. The MIUI 6, Flyme 4 and Android
            // M+ branch also turns off the dark status bar mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later()
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 隐藏状态栏黑色字体的颜色
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0);
                } else {
                    // 对于4.4~6.0以下的系统. status_bar_dark为黑色半透明的背景, 所以将其去掉
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0);
                }
            }
        } else {
            //切换为竖屏
            int height = GamefyApp.getScreenWidth() * 9 / 16;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoHelper.getVideoPlayer().getLayoutParams();
            params.height = height;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later()
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 隐藏状态栏黑色字体的颜色
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark), 0);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark), 0);
                }
            }
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        // Only a fullscreen ItemGSYVideoPlayer2 is shifted, by the reported keyboard height. An
        // embedded player is left in place.
        if (getCurrentPlayer().isIfCurrentIsFullscreen() && getCurrentPlayer() instanceof ItemGSYVideoPlayer2) {
            ((ItemGSYVideoPlayer2) getCurrentPlayer()).applyKeyboardShift(height);
        }
    }

    @Override
    public void onKeyboardClosed() {
        // Clears the shift set in onKeyboardShown, under the same fullscreen and type check.
        if (getCurrentPlayer().isIfCurrentIsFullscreen() && getCurrentPlayer() instanceof ItemGSYVideoPlayer2) {
            ((ItemGSYVideoPlayer2) getCurrentPlayer()).clearKeyboardShift();
        }
    }
}
