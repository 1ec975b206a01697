/*
 * Shows the related-video list under a video detail page and drives the one inline player shared
 * by its rows. onCreateView builds everything once, gives the same VideoPlayerController and
 * option builder to the list adapter, and requests the first page; onLoadMore and
 * reloadRelatedVideos page through the same list using pageOffset. When a clip is prepared, its
 * comment string is parsed into a normal and a scrolling danmaku list, which the progress
 * listener, the gift event handler and danmakuSend then read or extend. Scrolling moves the
 * playing row into a small window when it leaves view and back when it returns. onDestroy cancels
 * requests, releases players and removes the event listeners.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.DanmuListEntry;
import com.aldano.gamefy.server.entry.IVideo;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.activity.LiveRecordVideoDetailActivity;
import com.aldano.gamefy.ui.adapter.VideoListAdapter2;
import com.aldano.gamefy.ui.view.VideoPlayerController;
import com.aldano.gamefy.ui.widget.ScrollRecyclerView;
import com.aldano.gamefy.ui.widget.vertical.ViewPagerTouchListener;
import com.aldano.gamefy.ui.widget.video.ItemGSYVideoPlayer2;
import com.aldano.gamefy.ui.widget.video.VideoDetailVideoView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 视频详情-底部详情-相关视频
 */

public class VideoDetailBottomFragment2 extends BaseFragment implements VideoDetailVideoView.ActionListener, LoadMoreHandler {
    /**
     * Serves as the request tag passed to every API_Video call, so onDestroy can cancel all of
     * them at once with HttpUtils.cancelTag.
     */
    private final static String TAG = "InfoVideoDetailBottomFragment";
    /**
     * Cached so onCreateView inflates and wires the view, player and listeners only on its first
     * call; later calls return this same view.
     */
    private View rootView;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private ScrollRecyclerView recyclerView;
    VideoListAdapter2 adapter;
    public VideoPlayerController detailController;
    LinearLayoutManager layoutManager;
    VideoPlayerController.Builder detailOptions;
    /**
     * Id whose related videos are fetched; read from the arguments and replaced by
     * reloadRelatedVideos.
     */
    private int videoId;
    /**
     * Start index of the page being requested. onLoadMore sets it to videos.size(), so with 10
     * rows loaded the next request asks from offset 10.
     */
    private int pageOffset = 0;
    private final int pageSize = 10;
    /**
     * Handed to the adapter by reference and only cleared or appended in place, so
     * notifyDataSetChanged always sees the current rows.
     */
    List<IVideo> videos = new ArrayList<>();
    /**
     * Entries whose third comma-separated property is "0"; this list is passed to the player in
     * bindVideo and extended by danmakuSend.
     */
    private ArrayList<DanMuEntry> normalDanmus = new ArrayList<>();
    /**
     * Entries whose third property is anything other than "0"; the progress listener scans them
     * once per second to show gift animations.
     */
    private ArrayList<DanMuEntry> scrollDanmus = new ArrayList<>();
    /**
     * Set while onPrepared refills the two lists, so the progress listener skips its scan during
     * the rebuild.
     */
    private boolean parsingComments = false;
    /**
     * Both bounds are updated only in onScrolled; onQuitSmallWidget reads them to tell whether the
     * playing row is off screen.
     */
    int firstVisiblePosition;
    int lastVisiblePosition;
    /**
     * Last whole second the progress listener handled. Starting at -1 lets the first report
     * through, since no position divides to -1.
     */
    private int lastSecond = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs once per fragment instance; a recreated view hierarchy reuses rootView and skips
        // all wiring below.
        if (rootView == null) {
            // Both branches tint the status bar dark; the second first switches the bar's
            // dark-icon mode off when the helper's two system checks pass or the API level is 23
            // or above.
            if (!SystemBarHelper.isMIUI6Later() && !SystemBarHelper.isFlyme4Later() && Build.VERSION.SDK_INT < 23) {
                SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark), 0f);
            } else {
                SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark), 0f);
            }
            // The arguments must hold an int "vid"; the pager is the activity's.
            videoId = getArguments().getInt("vid");
            // Inflated without a parent; the returned view is attached by the fragment machinery.
            rootView = inflater.inflate(R.layout.fragment_info_video_detail_bottom2, null);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            // The footer is hidden and auto loading is on, so reaching the end of the list calls
            // onLoadMore on this fragment.
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            recyclerView = (ScrollRecyclerView) rootView.findViewById(R.id.list_item_recycler);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            adapter = new VideoListAdapter2(getContext(), videos);
            recyclerView.setAdapter(adapter);
            // The cast means the host activity must be a LiveRecordVideoDetailActivity; list
            // touches are routed through a listener built on its pager.
            recyclerView.setOnTouchListener(new ViewPagerTouchListener(((LiveRecordVideoDetailActivity) getActivity()).getmViewPager()));
            // A single player is created here and owned by the controller; every row plays through
            // it.
            ItemGSYVideoPlayer2 player = new ItemGSYVideoPlayer2(getContext());
            player.setEnlargeImageRes(R.drawable.img_quanping_dakai);
            player.setShrinkImageRes(R.drawable.img_video_feiquanping);
            // The controller's player must be a VideoDetailVideoView for this cast; this fragment
            // then receives its share, gift, danmaku and comment actions.
            detailController = new VideoPlayerController(getContext(), player);
            ((VideoDetailVideoView) detailController.getVideoPlayer()).setOnActionClickListener(VideoDetailBottomFragment2.this);
            detailOptions = new VideoPlayerController.Builder();
            // Fullscreen hides the action and status bars and locks landscape; the stream is
            // cached under the app cache directory while it plays.
            detailOptions.setHideActionBar(true)
                    .setHideStatusBar(true)
                    .setNeedLockFull(true)
                    .setShowPauseCover(false)
                    .setCachePath(new File(GamefyApp.cacheDir))
                    .setCacheWithPlay(true)
                    .setShowFullAnimation(false)
                    .setLockLand(true)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            // The progress listener is attached to getCurrentPlayer, the
                            // fullscreen window when one exists, so it reports on the player that
                            // is actually on screen.
                            super.onPrepared(url, objects);
                            Debuger.printfLog("Duration " + detailController.getVideoPlayer().getDuration() +
                                    " CurrentPosition " + detailController.getVideoPlayer().getCurrentPositionWhenPlaying());
                            //播放弹幕
                            getCurrentPlayer().setGSYVideoProgressListener(new GSYVideoProgressListener() {
                                @Override
                                public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                                    // Nothing runs when the fragment is detached, the pager is
                                    // missing, or the pager shows item 0.
                                    if (getActivity() == null || ((LiveRecordVideoDetailActivity) getActivity()).getmViewPager() == null || ((LiveRecordVideoDetailActivity) getActivity()).getmViewPager().getCurrentItem() == 0) {
                                        return;
                                    }
                                    // Progress arrives many times per second; positions 12100 ms
                                    // and 12900 ms both give 12, so the second report returns here
                                    // and the scan runs once per second.
                                    if (lastSecond == currentPosition / 1000) {
                                        return;
                                    }
                                    lastSecond = currentPosition / 1000;
                                    if (parsingComments) {
                                        return;
                                    }
                                    // Example: an entry with c "12,1111111111,1,25,42" matches at
                                    // 12400 ms, and because its third property is "1" it restores
                                    // the landscape UI, shows the gift and adds a heart, but only
                                    // while fullscreen.
                                    for (DanMuEntry danMuEntry : scrollDanmus) {
                                        String[] danmuPropertys = danMuEntry.getC().split(",");
                                        if (Integer.valueOf(danmuPropertys[0]) == currentPosition / 1000) {
                                            if (getCurrentPlayer() instanceof VideoDetailVideoView) {
                                                if (TextUtils.equals(danmuPropertys[2], "1") && getCurrentPlayer().isIfCurrentIsFullscreen()) {
                                                    ((VideoDetailVideoView) getCurrentPlayer()).restoreLandscapeUi();
                                                    ((VideoDetailVideoView) getCurrentPlayer()).getGiftAnimListView().setGiftBody(danMuEntry);
                                                    ((VideoDetailVideoView) getCurrentPlayer()).getPeriscopeLayout().addHeart(danMuEntry);
                                                }
                                            }
                                        }
                                    }
                                }
                            });

                            // With no valid play position the method returns before bindVideo. A
                            // video with no comment string is bound with empty lists.
                            if (detailController.getPlayPosition() < 0 || videos == null || detailController.getPlayPosition() >= videos.size()) {
                                return;
                            }
                            String commentStr = "";
                            if (videos.get(detailController.getPlayPosition()) != null && !TextUtils.isEmpty(videos.get(detailController.getPlayPosition()).getCommentStr())) {
                                // Escaped JSON is unescaped one level before it is parsed; plain
                                // JSON is parsed as it is.
                                commentStr = videos.get(detailController.getPlayPosition()).getCommentStr();
                            }
                            // Fresh lists are created for every prepared clip, so entries from the
                            // previously played row never carry over.
                            normalDanmus = new ArrayList<>();
                            scrollDanmus = new ArrayList<>();
                            if (!TextUtils.isEmpty(commentStr)) {
                                try {
                                    // Raised before parsing and lowered both here and in finally,
                                    // so even a JSONException leaves the flag cleared.
                                    parsingComments = true;
                                    // Example of the unescape path: the text {\"contents\":[]}
                                    // does not start with {" so it is wrapped as
                                    // "{\"contents\":[]}", and nextValue returns the string
                                    // {"contents":[]}, which is then parsed.
                                    JSONObject danmuObj = new JSONObject(commentStr.startsWith("{\"") ? commentStr
                                            : (String) new JSONTokener("\"" + commentStr + "\"").nextValue());
                                    // A missing or non-array "contents" leaves both lists empty.
                                    JSONArray contentsArr = danmuObj.optJSONArray("contents");
                                    if (contentsArr != null) {
                                        for (int i = 0; i < contentsArr.length(); i++) {
                                            DanMuEntry danmu = new Gson().fromJson(contentsArr.optJSONObject(i).toString(), DanMuEntry.class);
                                            // Split by comma; the third field "0" sends the entry
                                            // to normalDanmus, any other value to scrollDanmus.
                                            if (TextUtils.equals(danmu.getC().split(",")[2], "0")) {
                                                normalDanmus.add(danmu);
                                            } else {
                                                scrollDanmus.add(danmu);
                                            }
                                        }
                                    }
                                    parsingComments = false;
                                } catch (JSONException e) {
                                    // Entries parsed before the error stay in the lists and are
                                    // still bound below.
                                    e.printStackTrace();
                                } finally {
                                    parsingComments = false;
                                }
                            }
                            ((VideoDetailVideoView) getCurrentPlayer()).bindVideo(videos.get(detailController.getPlayPosition()), normalDanmus);
                        }

                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                            // Entering fullscreen makes the status bar transparent and lets the
                            // window resize for the keyboard while keeping it hidden.
                            updateStatusBar(true);
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            // Leaving fullscreen returns to portrait through the orientation
                            // helper when one exists before the bar is restored.
                            if (detailController.getOrientationUtils() != null) {
                                detailController.getOrientationUtils().backToProtVideo();
                            }
                            // A stored navigation height above 0 hides the player's
                            // navigation_view, when that view exists.
                            if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
                                if (((VideoDetailVideoView) getCurrentPlayer()).findViewById(R.id.navigation_view) != null) {
                                    ((VideoDetailVideoView) getCurrentPlayer()).findViewById(R.id.navigation_view).setVisibility(View.GONE);
                                }
                            }
                            // The status bar goes back to dark, and the window stops resizing for
                            // the keyboard.
                            updateStatusBar(false);
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        }

                        @Override
                        public void onEnterSmallWidget(String url, Object... objects) {
                            super.onEnterSmallWidget(url, objects);
                        }

                        @Override
                        public void onClickBlank(String url, Object... objects) {
                            super.onClickBlank(url, objects);
                        }

                        @Override
                        public void onQuitSmallWidget(String url, Object... objects) {
                            // Once the small window closes, a player with tag
                            // "RecyclerItemViewHolder" whose row lies outside the range last
                            // recorded by onScrolled is released, and the adapter rebinds every
                            // row.
                            super.onQuitSmallWidget(url, objects);
                            //大于0说明有播放,//对应的播放列表TAG
                            if (detailController.getPlayPosition() >= 0 && detailController.getPlayTag().equals("RecyclerItemViewHolder")) {
                                //当前播放的位置
                                int position = detailController.getPlayPosition();
                                //不可视的是时候
                                if ((position < firstVisiblePosition) || (position > lastVisiblePosition)) {
                                    //释放掉视频
                                    detailController.releaseVideoPlayer();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
            // The same controller and builder go to the adapter, so rows play through the one
            // player configured above.
            detailController.setOptionBuilder(detailOptions);

            adapter.setPlayerViews(detailController, detailOptions);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Recorded on each scroll for the small-window logic below and for
                    // onQuitSmallWidget.
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    Debuger.printfLog("firstVisibleItem " + firstVisiblePosition + " lastVisibleItem " + lastVisiblePosition);
                    // Top of the first child, or 0 for an empty list; the at-top check below only
                    // logs.
                    int top = recyclerView.getChildAt(0) != null ? recyclerView.getChildAt(0).getTop() : 0;
                    int padding = recyclerView.getPaddingTop();
                    if (firstVisiblePosition == 0 && ((LiveRecordVideoDetailActivity) getActivity()).getmViewPager().getCurrentItem() == 1 && top >= padding) {
                        Log.e("scroll", "false");
                    }
                    //大于0说明有播放//小窗口
                    if (detailController.getPlayPosition() >= 0 && detailController.getPlayTag().equals("RecyclerItemViewHolder")) {
                        // Example: with row 3 playing and rows 0..5 visible, a small window
                        // returns to normal; after scrolling to rows 6..10 it opens a small window
                        // unless already small or fullscreen.
                        int playPosition = detailController.getPlayPosition();
                        if ((playPosition >= firstVisiblePosition) &&
                                (playPosition <= lastVisiblePosition)) {
                            if (detailController.isSmall()) {
                                detailController.smallVideoToNormal();
                            }
                        } else {
                            //不在小窗口和全屏状态时才显示小窗口
                            if (!detailController.isSmall() && !detailController.isFull()) {
                                // 200 dp wide with a 16:9 height; at density 2 that is 400 by
                                // 400*9/16 = 225 pixels.
                                int wightVideo = CommonUtil.dip2px(getActivity(), 200);
                                detailController.showSmallVideo(new Point(wightVideo, wightVideo * 9 / 16), false, true);
                            }
                        }
                    }
                }
            });
            // First page starts at offset 0 with 10 items; relatedCallback replaces the list with
            // the result.
            API_Video.ins().getRelateVideo(TAG, videoId, UserManager.ins().getUid(), pageOffset, pageSize, relatedCallback);
            // Only events 28705 and 4101 are registered; onDestroy removes exactly these two.
            EventManager.ins().registListener(28705, eventListener);
            EventManager.ins().registListener(4101, eventListener);
        }
        return rootView;
    }

    /**
     * Resets paging to offset 0, empties the list and tells the adapter, calls
     * loadMoreFinish(false, true) on the container, then requests the first page for the new id.
     * Safe to call before onCreateView since adapter and container are null-checked.
     */
    public void reloadRelatedVideos(int videoId) {
        this.videoId = videoId;
        pageOffset = 0;
        videos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (loadMoreContainer != null) {
            loadMoreContainer.loadMoreFinish(false, true);
        }
        API_Video.ins().getRelateVideo(TAG, videoId, UserManager.ins().getUid(), pageOffset, pageSize, relatedCallback);
    }

    /**
     * The adapter is not null-checked, so this needs onCreateView to have run first.
     */
    public void refreshPlayer() {
        if (detailController != null && detailController.isSmall()) {
            detailController.smallVideoToNormal();
        }
        adapter.notifyDataSetChanged();
    }

    //获取当前的播放器
    public GSYVideoPlayer getCurrentPlayer() {
        // The fullscreen window player when one exists, otherwise the inline player; the danmaku,
        // gift, seek and configuration code go through this so they act on whichever is on screen.
        return detailController.getVideoPlayer().getFullWindowPlayer() != null ? detailController.getVideoPlayer().getFullWindowPlayer() : detailController.getVideoPlayer();
    }

    /**
     * Forwards the configuration to the player, then re-attaches this fragment as action listener
     * on the current player, which after rotation may be the fullscreen one.
     */
    public void handleConfigurationChange(Configuration newConfig) {
        //如果旋转了就全屏
        if (detailController != null && detailController.getVideoPlayer() != null) {
            detailController.getVideoPlayer().onConfigurationChanged(getActivity(), newConfig, null);
            ((VideoDetailVideoView) getCurrentPlayer()).setOnActionClickListener(this);
        }
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            // Event 28705 is handled only while the pager shows item 1; obj must be an Integer,
            // used as the gift count.
            if (((LiveRecordVideoDetailActivity) getActivity()).getmViewPager().getCurrentItem() == 1 && what == 28705) {
                final int number = (int) obj;
                IVideo info = ((VideoDetailVideoView) getCurrentPlayer()).getVideo();
                // The gift is stamped with the current second of the on-screen player, and the
                // reply is handled in the callback below.
                API_Video.ins().sendGift("LiveRecordVideoDetailActivity", info.getUserId(), info.getVideoId(), 4, number, getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int errno, String msg, int page, boolean isCached) {
                        if (errno == 200) {
                            // On success the user's coins are updated from "enableCoins" and
                            // saved, and events 36888 and 28696 are broadcast.
                            UserManager.ins().setEnalbe_coins(response.optLong("enableCoins"));
                            UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                            EventManager.ins().sendEvent(36888, 0, 0, null);
                            EventManager.ins().sendEvent(28696, 0, 0, null);
                            DanMuEntry danmuEntry = new DanMuEntry();
                            // Stamped one second before the current position: at 30500 ms the c
                            // string is "29,1111111111,1,25," followed by the uid, and m is the
                            // user name, a comma and the count.
                            danmuEntry.setC((getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000 - 1) + "," + "1111111111" + "," + "1" + "," + "25," + UserManager.ins().getUid());
                            danmuEntry.setM(UserManager.ins().getName() + "," + number);
                            // Added as a scrolling entry so the per-second scan treats it like the
                            // parsed ones.
                            scrollDanmus.add(danmuEntry);
                            DanmuListEntry danmuListEntry = new DanmuListEntry();
                            ArrayList<DanMuEntry> danmuEntrys = new ArrayList<>();
                            danmuEntrys.addAll(normalDanmus);
                            danmuEntrys.addAll(scrollDanmus);
                            danmuListEntry.setComments(danmuEntrys);
                            // Both lists are serialized into commentStr of every loaded row whose
                            // id matches the inline player's video.
                            for (IVideo video : videos) {
                                if (video.getVideoId() == ((VideoDetailVideoView) detailController.getVideoPlayer()).getVideo().getVideoId()) {
                                    video.setCommentStr(new Gson().toJson(danmuListEntry));
                                }
                            }
                            ((VideoDetailVideoView) getCurrentPlayer()).restoreLandscapeUi();
                            ((VideoDetailVideoView) getCurrentPlayer()).getGiftAnimListView().setGiftBody(danmuEntry);
                            ((VideoDetailVideoView) getCurrentPlayer()).getPeriscopeLayout().addHeart(danmuEntry);
                        } else {
                            // Any other errno shows the server message.
                            ToastUtils.showToast(msg);
                        }
                        return false;
                    }
                });
            } else if (36868 == what) {
                // Clears the shared lists in place, so the progress scan finds nothing until the
                // next onPrepared.
                if (normalDanmus != null) {
                    normalDanmus.clear();
                }
                if (scrollDanmus != null) {
                    scrollDanmus.clear();
                }
            } else if (4101 == what) {
                // Both branches run the same steps: release a player that is playing, then return
                // a small window to normal and rebind the rows.
                if (NetUtils.getNetWorkType(getContext()) == 0) {
                    if (detailController.getVideoPlayer() != null && detailController.getVideoPlayer().isInPlayingState()) {
                        detailController.getVideoPlayer().release();
                    }
                    if (detailController != null && detailController.isSmall()) {
                        detailController.smallVideoToNormal();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (detailController.getVideoPlayer() != null && detailController.getVideoPlayer().isInPlayingState()) {
                        detailController.getVideoPlayer().release();
                    }
                    if (detailController != null && detailController.isSmall()) {
                        detailController.smallVideoToNormal();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * 视频详情页面是横屏状态时需要更新状态栏
     *
     * @param isLandscape
     */
    private void updateStatusBar(boolean isLandscape) {
        // Below API 19 nothing changes; from 19 up, landscape gets a transparent bar and portrait
        // the dark one, with dark-icon mode off on the second branch.
        if (isLandscape) {
            if (Build.VERSION.SDK_INT >= 19) {
                if (!SystemBarHelper.isMIUI6Later() && !SystemBarHelper.isFlyme4Later() && Build.VERSION.SDK_INT < 23) {
                    //这样的透明是6.0以下的透明
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0f);
                } else {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0f);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                if (!SystemBarHelper.isMIUI6Later() && !SystemBarHelper.isFlyme4Later() && Build.VERSION.SDK_INT < 23) {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark), 0f);
                } else {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark), 0f);
                }
            }
        }
    }

    /**
     * Acts only in fullscreen, where the current player must be an ItemGSYVideoPlayer2; time goes
     * to seekTo unchanged.
     */
    public void seekPlayer(int time) {
        if (getCurrentPlayer().isIfCurrentIsFullscreen()) {
            ((ItemGSYVideoPlayer2) getCurrentPlayer()).seekTo(time);
        }
    }

    /**
     * Same fullscreen-only rule and cast as seekPlayer; the player releases its own danmaku.
     */
    public void clearDanmakuView() {
        if (getCurrentPlayer().isIfCurrentIsFullscreen()) {
            ((ItemGSYVideoPlayer2) getCurrentPlayer()).releaseDanmaku((ItemGSYVideoPlayer2) getCurrentPlayer());
        }
    }

    @Override
    public void shareClick() {
        // Shares the inline player's video, not a list row.
        IVideo videoInfo = ((VideoDetailVideoView) detailController.getVideoPlayer()).getVideo();
        CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.DETAIL, videoInfo.getVideoId());
        String videoName = getString(R.string.app_name);
        // An empty title falls back to share_desc; the same text plus "@" and share_prefix_sina
        // fills the third field.
        String videoDesc = TextUtils.isEmpty(videoInfo.getVideoTitle()) ? getString(R.string.share_desc) : videoInfo.getVideoTitle();
        // A null cover becomes an empty string for both cover arguments.
        String videoCover = "";
        if (videoInfo.getCoverPic() != null) {
            videoCover = videoInfo.getCoverPic();
        }
        shareBoard.setShareContent(videoName, videoDesc, videoDesc + "@" + getString(R.string.share_prefix_sina), videoCover, videoCover, ServerAddressManager.getVideoShareUrl(videoInfo.getVideoId(), 2));
        shareBoard.setShareSource(1, String.valueOf(videoInfo.getVideoId()));
        shareBoard.showShareBoard();
    }

    @Override
    public void giftClick() {

    }

    @Override
    public void danmakuSend(final String content) {
        // The dialog is hidden on every response, success or not.
        showLoadingDialog();
        // Sent with the inline video's id and the current second of the on-screen player.
        API_Video.ins().sendDanmu(TAG, UserManager.ins().getUid(), ((VideoDetailVideoView) detailController.getVideoPlayer()).getVideo().getVideoId(), 4, "1111111111", 0, 25, getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000, content, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String msg, int page, boolean isCached) {
                hideLoadingDialog();
                if (errno == 200) {
                    // Broadcasts 36872 with this fragment's videoId, the id whose related list is
                    // shown.
                    EventManager.ins().sendEvent(36872, 0, 0, videoId);
                    DanMuEntry entry = new DanMuEntry();
                    entry.setM(content);
                    StringBuffer sb = new StringBuffer();
                    // Example: at 45800 ms the c string becomes "44,1111111111,0,25," followed by
                    // the uid; the third field "0" matches the normal list it joins.
                    sb.append(getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000 - 1).append(",")
                            .append("1111111111").append(",").append("0").append(",").append("25").append(",")
                            .append(UserManager.ins().getUid());
                    entry.setC(sb.toString());
                    normalDanmus.add(entry);
                    DanmuListEntry danmuListEntry = new DanmuListEntry();
                    ArrayList<DanMuEntry> danmuEntrys = new ArrayList<>();
                    danmuEntrys.addAll(normalDanmus);
                    danmuEntrys.addAll(scrollDanmus);
                    danmuListEntry.setComments(danmuEntrys);
                    ((VideoDetailVideoView) detailController.getVideoPlayer()).getVideo().setCommentStr(new Gson().toJson(danmuListEntry));

                    // The text also shows at once as a live danmaku when the on-screen player is a
                    // VideoDetailVideoView.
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
                    ToastUtils.showToast("发送失败");
                }
                return false;
            }
        });
    }

    @Override
    public void commentClick() {

    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Next page starts after the rows already held: with 20 rows, offset 20.
        pageOffset = videos.size();
        API_Video.ins().getRelateVideo(TAG, videoId, UserManager.ins().getUid(), pageOffset, pageSize, loadMoreCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged TAG, then releases this controller's player and all players
        // in the GSY manager, and removes the two listeners added in onCreateView.
        HttpUtils.ins().cancelTag(TAG);
        detailController.releaseVideoPlayer();
        GSYVideoManager.releaseAllVideos();
        EventManager.ins().removeListener(28705, eventListener);
        EventManager.ins().removeListener(4101, eventListener);
    }

    /**
     * On errno 200 with a body, the list is replaced by the "list" array, each element read by
     * Gson as a Video; an error or null body leaves the rows as they were. The footer is not
     * touched here.
     */
    JsonResponseCallback relatedCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String msg, int page, boolean isCached) {
            if (errno == 200 && response != null) {
                if (videos != null) {
                    videos.clear();
                }
                JSONArray array = response.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    Video video;
                    for (int i = 0; i < array.length(); i++) {
                        video = new Gson().fromJson(array.optJSONObject(i).toString(), Video.class);
                        videos.add(video);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            return false;
        }
    };

    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String msg, int page, boolean isCached) {
            // A page asked for before a reload no longer starts at the end of the list and is
            // dropped.
            if (errno == 200 && response != null && pageOffset == videos.size()) {
                JSONArray array = response.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    Video video;
                    for (int i = 0; i < array.length(); i++) {
                        video = new Gson().fromJson(array.optJSONObject(i).toString(), Video.class);
                        videos.add(video);
                    }
                }
                // A full page of 10 calls loadMoreFinish(false, true); a shorter page, such as 7,
                // or a missing array passes false as the second argument.
                if (array != null && array.length() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Errors and mismatched pages add no rows and call loadMoreFinish(false, true).
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };
}
