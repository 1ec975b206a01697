/*
 * Shows a paged list of one user's videos, plays one of them inline through a single shared
 * player, and replays that video's danmaku in step with playback. onCreateView builds everything
 * once: the load-more list, the adapter, and a VideoPlayerController whose option builder carries
 * the player callbacks. When a video is prepared, its comments JSON is parsed into danmuEntries,
 * and a progress listener emits the matching entries each new second. Scrolling moves the playing
 * item into a small floating window when it leaves the screen and back when it returns. The
 * lifecycle methods pause and resume the player, honouring a background-play preference, while the
 * listener methods handle sharing, sending danmaku, paging and keyboard shifts.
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
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.DanmuListEntry;
import com.aldano.gamefy.server.entry.IVideo;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.adapter.VideoHomeAdapter;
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
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the action listener for the inline player, the keyboard-toggle listener for the activity
 * and the load-more handler for the list, so one instance links all three to the same player and
 * list state.
 */
public class PersonVideoFragment extends BaseFragment implements VideoDetailVideoView.ActionListener, AndroidBug5497Workaround.OnKeyboardToggleListener , LoadMoreHandler {

    /**
     * Used both as the request tag passed to every API call and as the tag cancelled in onDestroy,
     * so all of this fragment's pending requests are dropped together.
     */
    private static final String TAG = "PersonVideoFragment";
    private View rootView;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    VideoHomeAdapter adapter;
    private EmptyLayout emptyLayout;
    public VideoPlayerController videoManager;
    VideoPlayerController.Builder playerBuilder;
    /**
     * Refreshed on every scroll event; onScrolled and onQuitSmallWidget compare the play position
     * against this range to decide whether the playing item is off screen.
     */
    int lastVisiblePosition, firstVisiblePosition;
    private String uid;
    /**
     * Index of the first item to request: 0 for the first load and for retry, and set to
     * videos.size() before each load-more request.
     */
    private int offset = 0;
    /**
     * Compared with the size of each response to decide whether the list may hold more pages.
     */
    private final int pageSize = 10;
    /**
     * Shared by reference with the adapter, so both callbacks change it in place and then notify;
     * assigning a new list here would leave the adapter showing the old one.
     */
    List<Video> videos = new ArrayList<>();
    /**
     * Danmaku of the video that is currently prepared; a new list replaces it on every onPrepared,
     * and danmakuSend appends to it.
     */
    private ArrayList<DanMuEntry> danmuEntries = new ArrayList<>();
    /**
     * True while onPrepared fills danmuEntries; the progress listener skips emission during that
     * time and does not iterate a list that is still being built.
     */
    private boolean parsingDanmu = false;
    /**
     * Last whole playback second already processed. Progress fires several times per second, so
     * this keeps each second's entries from being emitted more than once; it starts at -1 so that
     * second 0 still counts as new.
     */
    private int lastDanmuSecond = -1;
    /**
     * Set by onPause when the app went to the background and cleared by onResume, so resume only
     * applies the background-play preference after a trip out of the app.
     */
    private boolean pausedByHome = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and then cached, so recreating the view reuses the same list,
        // player and data without a new request.
        if(rootView==null) {
            // Requires arguments that carry a "uid" string; this is the user whose videos are
            // requested.
            uid = getArguments().getString("uid");
            rootView = inflater.inflate(R.layout.fragment_info_video_detail_bottom, null);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            // The auto-load footer calls onLoadMore, registered below, when the list reaches its
            // end.
            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            recyclerView = rootView.findViewById(R.id.rv_community);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(WrapRecyclerView.OVER_SCROLL_NEVER);
            // The adapter holds the videos list itself; its click callback opens a share board for
            // the tapped video, using the same fields that shareClick reads from the playing
            // video.
            adapter = new VideoHomeAdapter(getContext(), videos, true, new VideoNormalFragment.VideoClickListener() {
                @Override
                public void onClick(IVideo data) {
                    CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.DETAIL, data.getVideoId());
                    String appName = getString(R.string.app_name);
                    // Falls back to the generic share description when the video has no title.
                    String title = TextUtils.isEmpty(data.getVideoTitle()) ? getString(R.string.share_desc) : data.getVideoTitle();
                    String sinaDesc = title + "@" + getString(R.string.share_prefix_sina);
                    // Stays an empty string when the video has no cover picture, so the share
                    // board never receives null.
                    String coverPic = "";

                    if (data.getCoverPic() != null) {
                        coverPic = data.getCoverPic();
                    }

                    shareBoard.setShareContent(appName, title, sinaDesc, coverPic, coverPic, ServerAddressManager.getVideoShareUrl(data.getVideoId(), 1));
                    shareBoard.setShareSource(1, String.valueOf(data.getVideoId()));
                    shareBoard.show();
                }
            });
            adapter.setHighlighted(true);
            recyclerView.setAdapter(adapter);
            // Wraps the list container and starts in the loading state; listCallback later
            // switches it to content, empty or error.
            emptyLayout = new EmptyLayout(getActivity(), loadMoreContainer);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setTempViewShow(true, DensityUtil.dip2px(170.0F, getContext()));
            // Retry resets offset to 0 and uses listCallback, which clears the list before
            // refilling it, so a retry never duplicates items.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    offset = 0;
                    API_Information.ins().getPersonVideoList(TAG, uid, offset, pageSize, listCallback);
                }
            });
            // One player instance for the whole list; the adapter receives it through
            // setPlayerViews and attaches it to whichever item plays.
            ItemGSYVideoPlayer2 gsyVideoPlayer = new ItemGSYVideoPlayer2(getContext());
            gsyVideoPlayer.setEnlargeImageRes(R.drawable.ic_video_tofullscreen);
            gsyVideoPlayer.setShrinkImageRes(R.drawable.ic_video_toembedd);
            videoManager = new VideoPlayerController(getContext(), gsyVideoPlayer);
            ((VideoDetailVideoView) videoManager.getVideoPlayer()).setOnActionClickListener(this);
            // Lets keyboard height changes reach onKeyboardShown and onKeyboardClosed so the
            // fullscreen player can shift its input.
            AndroidBug5497Workaround.assistActivity(getActivity(), this);
            playerBuilder = new VideoPlayerController.Builder();
            // The builder's options and callbacks apply to every item the adapter plays, because
            // the same builder goes to both the controller and the adapter below.
            playerBuilder.setHideActionBar(true)
                    .setHideStatusBar(true)
                    .setShowPauseCover(false)
                    .setNeedLockFull(true)
                    .setCachePath(new File(GamefyApp.cacheDir))
                    .setCacheWithPlay(true)
                    .setShowFullAnimation(false)
                    .setIsTouchWiget(false)
                    .setLockLand(true)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        // Installs the per-second progress listener on the player that is current
                        // now (fullscreen or inline), then rebuilds danmuEntries from the comments
                        // of the video at the play position.
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            Debuger.printfLog("Duration " + videoManager.getVideoPlayer().getDuration() + " CurrentPosition " + videoManager.getVideoPlayer().getCurrentPositionWhenPlaying());
                            getCurrentPlayer().setGSYVideoProgressListener(new GSYVideoProgressListener() {
                                @Override
                                public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                                    // Works in whole seconds: at 12,345 ms the second is 12; later
                                    // ticks that still fall in second 12 are skipped, and at
                                    // 13,010 ms the loop runs again.
                                    if (lastDanmuSecond != (currentPosition / 1000)) {
                                        lastDanmuSecond = (currentPosition / 1000);
                                        if (!parsingDanmu) {
                                            for (DanMuEntry danMuEntry : danmuEntries) {
                                                // Field c is comma-separated as second, colour,
                                                // type, font size, uid, the same layout danmakuSend
                                                // writes; the first field must parse as an integer
                                                // or Integer.valueOf throws.
                                                String danmuTime = danMuEntry.getC().split(",")[0];
                                                if (Integer.valueOf(danmuTime) == (currentPosition / 1000)) {
                                                    Danmu danmu = new Danmu();
                                                    danmu.setType(Danmu.DANMU_TYPE_TEXT);
                                                    String[] str = danMuEntry.getC().split(",");
                                                    // Entries with fewer than five fields get an empty
                                                    // uid; otherwise the uid field also serves as the
                                                    // nickname, and it marks the danmaku as the user's
                                                    // own when it matches the signed-in uid.
                                                    if (str.length >= 5) {
                                                        danmu.setUid(str[4]);
                                                        danmu.setNickname(str[4]);
                                                        if (TextUtils.equals(str[4], UserManager.ins().getUid())) {
                                                            danmu.setSelf(true);
                                                        }
                                                    } else {
                                                        danmu.setUid("");
                                                    }
                                                    danmu.setLive(true);
                                                    // Picks a gift id from 1 to 8 inclusive, because
                                                    // nextInt(8) yields 0 to 7.
                                                    danmu.setGiftId(new Random().nextInt(8) + 1);
                                                    danmu.setGiftName("弹幕");
                                                    danmu.setGiftNum(1);
                                                    danmu.setContent(danMuEntry.getM());
                                                    danmu.setColorType(1);
                                                    if (getCurrentPlayer() instanceof VideoDetailVideoView) {
                                                        // Type field "1" marks a gift entry. Content of the
                                                        // form "a,b" is rewritten to "a打赏b钻石", and the gift
                                                        // animation and heart run only in fullscreen. Any
                                                        // other type goes to the danmaku overlay. This reads
                                                        // str[2], so the entry needs at least three fields.
                                                        if (TextUtils.equals(str[2], "1")) {
                                                            String[] strings = danmu.getContent().split(",");
                                                            if (strings.length == 2) {
                                                                danmu.setContent(strings[0] + "打赏" + strings[1] + "钻石");
                                                            }
                                                            if (getCurrentPlayer().isIfCurrentIsFullscreen()) {
                                                                ((VideoDetailVideoView) getCurrentPlayer()).restoreLandscapeUi();

                                                                ((VideoDetailVideoView) getCurrentPlayer()).getGiftAnimListView().setGiftBody(danMuEntry);
                                                                ((VideoDetailVideoView) getCurrentPlayer()).getPeriscopeLayout().addHeart(danMuEntry);
                                                            }
                                                        } else {
                                                            ((VideoDetailVideoView) getCurrentPlayer()).getDanmakuManager().addDanmaku(danmu);
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            });
                            // Expects the comments to be a JSON object whose "contents" array
                            // holds objects that Gson maps onto DanMuEntry. An empty string leaves
                            // the fresh list empty.
                            String  comments = videos.get(videoManager.getPlayPosition()).getComments();
                            // A new list rather than clear(), so the entries of the previous video
                            // are dropped before any of this video's entries are added.
                            danmuEntries = new ArrayList<>();
                            if (!TextUtils.isEmpty(comments)) {
                                try {
                                    parsingDanmu = true;
                                    JSONObject jsonObject = new JSONObject(comments);
                                    JSONArray danmuArray = jsonObject.optJSONArray("contents");
                                    if (danmuArray != null) {
                                        for (int i = 0; i < danmuArray.length(); i++) {
                                            DanMuEntry danMuEntry = new Gson().fromJson(danmuArray.optJSONObject(i).toString(), DanMuEntry.class);
                                            danmuEntries.add(danMuEntry);
                                        }
                                    }
                                    // The finally block also resets the flag when the JSON is
                                    // malformed; otherwise the progress listener would stay silent
                                    // for this video.
                                    parsingDanmu = false;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    parsingDanmu = false;

                                }
                            }
                        }

                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            // Returns the screen to portrait and hides the player's navigation
                            // view when a navigation height greater than 0 has been stored.
                            super.onQuitFullscreen(url, objects);
                            if (videoManager.getOrientationUtils() != null)
                                videoManager.getOrientationUtils().backToProtVideo();
                            if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
                                ((VideoDetailVideoView) getCurrentPlayer()).findViewById(R.id.navigation_view).setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onQuitSmallWidget(String url, Object... objects) {
                            // When the small window closes while its item is still off screen, the
                            // player is released and the adapter refreshed, so the item shows its
                            // idle state instead of an empty slot.
                            super.onQuitSmallWidget(url, objects);
                            //大于等于0说明有播放,//对应的播放列表TAG
                            if (videoManager.getPlayPosition() >= 0 && videoManager.getPlayTag().equals("RecyclerItemViewHolder")) {

                                //当前播放的位置
                                int position = videoManager.getPlayPosition();
                                //不可视的时候
                                if ((position < firstVisiblePosition) ||
                                        (position > lastVisiblePosition)) {
                                    videoManager.releaseVideoPlayer();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });

            // The controller and the adapter get the same builder, so inline playback started from
            // any row uses these options and callbacks.
            videoManager.setOptionBuilder(playerBuilder);
            adapter.setPlayerViews(videoManager, playerBuilder);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Recorded before the check so that onQuitSmallWidget also sees the current
                    // visible range.
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    //大于等于0说明有播放,//对应的播放列表TAG
                    if (videoManager.getPlayPosition() >= 0 && videoManager.getPlayTag().equals("RecyclerItemViewHolder")) {

                        //当前播放的位置
                        int position = videoManager.getPlayPosition();
                        //不可视的时候
                        if ((position < firstVisiblePosition) ||
                                (position > lastVisiblePosition)) {
                            //如果是小窗口就不需要处理
                            if (!videoManager.isSmall() && !videoManager.isFull()) {

                                //小屏宽度
                                int size = CommonUtil.dip2px(getActivity(), 200);
                                // Sizes the small window to 200 dp at 16:9: at a density of 3 that
                                // is 600 px wide and 600*9/16 = 337 px high, since integer
                                // division drops the fraction.
                                videoManager.showSmallVideo(new Point(size, size * 9 / 16), false, true);
                            }
                        } else {
                            //滚动回来后，如果正在小窗口，则关闭
                            if (videoManager.isSmall()) {
                                // Scrolling the playing item back into view returns it from the
                                // small window to its row.
                                videoManager.smallVideoToNormal();
                            }
                        }
                    }
                }
            });

            // First page request; listCallback fills the list and switches the empty layout out of
            // loading.
            API_Information.ins().getPersonVideoList(TAG, uid, offset, pageSize, listCallback);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a trip to the background, the player resumes only when "danmu_houtai" is false,
        // which matches onPause pausing it only in that case. Any other resume always resumes the
        // player.
        if (pausedByHome) {
            pausedByHome = false;
            if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false)) {
                if(videoManager!=null && videoManager.getVideoPlayer()!=null){
                    videoManager.getVideoPlayer().onVideoResume();
                }
            }
        } else {
            if(videoManager!=null && videoManager.getVideoPlayer()!=null) {
                videoManager.getVideoPlayer().onVideoResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Going to the background pauses only when background play is off; any other pause, such
        // as another screen covering this one, always pauses.
        if (DensityUtil.isAppInBackground(GamefyApp.application)) {
            pausedByHome = true;
            if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false)) {
                if(videoManager!=null && videoManager.getVideoPlayer()!=null){
                    videoManager.getVideoPlayer().onVideoPause();
                }
            }
        } else {
            if(videoManager!=null && videoManager.getVideoPlayer()!=null) {
                videoManager.getVideoPlayer().onVideoPause();
            }
        }
    }
    /**
     * Returns the fullscreen player while one exists, otherwise the inline one; danmaku, sharing
     * and keyboard handling all act through this so they follow whichever player is visible.
     */
    public GSYVideoPlayer getCurrentPlayer() {
        if (videoManager.getVideoPlayer().getFullWindowPlayer() != null) {
            return videoManager.getVideoPlayer().getFullWindowPlayer();
        }
        return videoManager.getVideoPlayer();
    }

    /**
     * 横竖屏切换处理
     */
    public void applyConfiguration(Configuration newConfig) {
        // Does nothing before onCreateView has created the controller and player.
        if (videoManager == null || videoManager.getVideoPlayer() == null)
            return;
        // The listener is set again after the configuration change, so the player that
        // getCurrentPlayer now returns also reports share and danmaku actions.
        videoManager.getVideoPlayer().onConfigurationChanged(getActivity(), newConfig, null);
        ((VideoDetailVideoView) getCurrentPlayer()).setOnActionClickListener(this);

    }
    /**
     * Takes the video from the current player, so in fullscreen it shares the fullscreen copy; the
     * casts require that player to be an ItemGSYVideoPlayer2.
     */
    @Override
    public void shareClick() {
        final CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.DETAIL, ((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoId());

        String appName = getString(R.string.app_name);
        String title = TextUtils.isEmpty(((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoTitle()) ? getString(R.string.share_desc) : ((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoTitle();
        String sinaDesc = title + "@" + getString(R.string.share_prefix_sina);
        String coverPic = "";

        if (((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getCoverPic() != null) {
            coverPic = ((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getCoverPic();
        }

        shareBoard.setShareContent(appName, title, sinaDesc, coverPic, coverPic, ServerAddressManager.getVideoShareUrl(((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoId(), 1));
        shareBoard.setShareSource(1, String.valueOf(((ItemGSYVideoPlayer2) getCurrentPlayer()).getVideo().getVideoId()));
        shareBoard.show();
    }

    @Override
    public void giftClick() {

    }

    @Override
    public void commentClick() {

    }

    @Override
    public void danmakuSend(String content) {
        // Sends the text with fixed colour "1111111111", type 0 (normal), font size 25 and the
        // current playback second; the loading dialog is hidden in the callback whatever the
        // result.
        showLoadingDialog();
        API_Video.ins().sendDanmu(TAG, UserManager.ins().getUid(), ((VideoDetailVideoView) videoManager.getVideoPlayer()).getVideo().getVideoId(), 3, "1111111111", 0, 25, getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000, content
                , new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject obj, int code, String msg, int page, boolean fromCache) {
                        hideLoadingDialog();
                        if (code == 200) {
                            // On success, broadcasts an app event with the video id, then records
                            // the new danmaku locally so it replays without reloading.
                            EventManager.ins().sendEvent(36872, 0, 0, ((VideoDetailVideoView) videoManager.getVideoPlayer()).getVideo().getVideoId());
                            if (danmuEntries == null) {
                                danmuEntries = new ArrayList<>();
                            }
                            DanMuEntry danMuEntry = new DanMuEntry();
                            danMuEntry.setM(content);
                            // Builds c in the same layout the progress listener parses, stamped
                            // one second before the send time: at 42,700 ms it becomes
                            // "41,1111111111,0,25,<uid>".
                            StringBuffer sb = new StringBuffer();
                            sb.append(getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000 - 1)//发送时刻
                                    .append(",");
                            sb.append("1111111111")//字体颜色
                                    .append(",");
                            sb.append("0")//0 普通弹幕  1 礼物弹幕
                                    .append(",");
                            sb.append("25")//弹幕字体属性
                                    .append(",")
                                    .append(UserManager.ins().getUid())//uid
                            ;
                            danMuEntry.setC(sb.toString());
                            danmuEntries.add(danMuEntry);
                            DanmuListEntry danmuListEntry = new DanmuListEntry();
                            // Serializes the updated list and stores it on the playing video
                            // through setCommentStr.
                            danmuListEntry.setComments(danmuEntries);
                            ((VideoDetailVideoView) videoManager.getVideoPlayer()).getVideo().setCommentStr(new Gson().toJson(danmuListEntry));
                            // Shows the sent text straight away with the user's own uid and name;
                            // it is added to the overlay only when the current player is a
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
                        // Returns false in every case, as both list callbacks do.
                        return false;
                    }
                });
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Uses the number of items already loaded as the offset: after one full page of 10 the
        // next request starts at 10.
        offset = videos.size();
        API_Information.ins().getPersonVideoList(TAG, uid, offset, pageSize, loadMoreCallback);
    }
    JsonResponseCallback listCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject responseObject, int code, String msg, int page, boolean fromCache) {
            // Replaces the whole list, so it serves both the first load and the retry button.
            if (code == 200 && responseObject != null) {
                if(videos!= null){
                    videos.clear();
                }

                JSONArray array = responseObject.optJSONArray("list");
                if (array != null && array.length() > 0) {

                    for (int i = 0; i < array.length(); i++) {
                        Video video = new Gson().fromJson(array.optJSONObject(i).toString(), Video.class);

                        videos.add(video);
                    }
                }
                adapter.notifyDataSetChanged();
                // Chooses the footer state from the item count: exactly pageSize (10) gets (false,
                // true), the same as a full load-more page; 1 to 4 items get (true, false); 0 or 5
                // to 9 get (false, false).
                if(videos.size()==pageSize){
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if(videos.size()>0&&videos.size()<5){
                    loadMoreContainer.loadMoreFinish(true, false);
                }else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // An empty result shows the empty text and a non-empty one shows the list; the
                // null check never matches, because videos is created when the field is declared.
                if(videos ==null || videos.size()==0){
                    emptyLayout.showEmptyText();
                }else{
                    emptyLayout.showContent();
                }

            } else {
                // A failed request or null body shows the empty or error state for the code
                // and toasts the server message.
                emptyLayout.showEmptyOrError(code);
                ToastUtils.showToast(msg);
            }
            return false;
        }
    };
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject obj, int code, String msg, int pageNo, boolean fromCache) {
            // Appends to the existing list instead of replacing it; a page of exactly pageSize
            // reports (false, true), and a shorter or missing array reports (false, false).
            if (code == 200 && obj != null) {
                JSONArray array = obj.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        Video video = new Gson().fromJson(array.optJSONObject(i).toString(), Video.class);

                        videos.add(video);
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
                // A failed request reports the same state as a full page and leaves the loaded
                // items as they are.
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with TAG before releasing the player.
        HttpUtils.ins().cancelTag(TAG);
        if (videoManager != null) {
            videoManager.releaseVideoPlayer();
        }
    }
    /**
     * Fullscreen makes the player as tall as the screen, lays content behind the system bars and
     * tints the status bar transparent. Otherwise the height is width*9/16, for example 1080 →
     * 607, and the tint goes back to the dark colour. On KitKat and later, MIUI 6+, Flyme 4+ and
     * API 23+ also switch dark mode off first.
     */
    private void applyFullscreenStyle(boolean fullscreen) {
        if (fullscreen) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoManager.getVideoPlayer().getLayoutParams();
            params.height = GamefyApp.getScreenHeight();
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //有导航原时，设置全屏后设置 statusbar 透明处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0.0f);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0.0f);
                }
            }
        } else {
            int vh = GamefyApp.getScreenWidth() * 9 / 16;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoManager.getVideoPlayer().getLayoutParams();
            params.height = vh;
            //清除有导航原时，设置全屏后设置 statusbar 透明处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark), 0.0f);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark), 0.0f);
                }
            }
        }
    }
    @Override
    public void onKeyboardShown(int height) {
        // Shifts the player for the keyboard only in fullscreen and only for an
        // ItemGSYVideoPlayer2; in inline mode the keyboard is ignored.
        if (getCurrentPlayer().isIfCurrentIsFullscreen() && getCurrentPlayer() instanceof ItemGSYVideoPlayer2) {
            ((ItemGSYVideoPlayer2) getCurrentPlayer()).applyKeyboardShift(height);
        }
    }

    @Override
    public void onKeyboardClosed() {
        // Undoes the shift from onKeyboardShown under the same fullscreen and type conditions.
        if (getCurrentPlayer().isIfCurrentIsFullscreen() && getCurrentPlayer() instanceof ItemGSYVideoPlayer2) {
            ((ItemGSYVideoPlayer2) getCurrentPlayer()).clearKeyboardShift();
        }
    }
}
