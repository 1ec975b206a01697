/*
 * Shows a scrollable list of related videos whose rows play through one shared player controller,
 * and overlays each playing video with danmaku comments. Related videos arrive in pages: the first
 * request replaces the list and later load-more requests append to it, with offset and videos
 * tracking the position. When a video is prepared, its stored comment JSON is split into scrolling
 * and fixed entries. A per-second progress listener then plays fixed entries as gift animations in
 * fullscreen. Sending a gift or a danmaku adds an entry to these lists and writes them back into
 * the video's comment string, so the next prepare restores them.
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
import com.aldano.gamefy.R;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.DanmuListEntry;
import com.aldano.gamefy.server.entry.IVideo;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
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
 * Serves as the player view's action listener for share, danmaku, gift and comment clicks, and as
 * the load-more handler that pages the related list.
 */
public class VideoDetailBottomFragment extends BaseFragment implements VideoDetailVideoView.ActionListener ,
       LoadMoreHandler {

    /**
     * Every request this class sends carries this tag, and onDestroy cancels them all through
     * HttpUtils by the same tag.
     */
    private final static String TAG = "InfoVideoDetailBottomFragment";
    /**
     * Cached after the first onCreateView, so later calls return the same tree without inflating
     * again, registering listeners again or sending another first request.
     */
    private View rootView;
    private ScrollRecyclerView recyclerView;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    /**
     * Updated only in onScrolled and read by onQuitSmallWidget; both stay 0 until the list has
     * scrolled once.
     */
    int firstVisiblePosition, lastVisiblePosition;
    /**
     * The one controller shared with the adapter through setPlayerViews; every row plays through
     * it.
     */
    public VideoPlayerController playerManager;
    LinearLayoutManager layoutManager;
    VideoListAdapter2 adapter;
    /**
     * The same builder is passed to both the controller and the adapter.
     */
    VideoPlayerController.Builder playerOptions;
    /**
     * Set from the "vid" argument or by reloadRelatedVideos; sent with every related-list request
     * and as the payload of event 36872.
     */
    private int videoId;

    /**
     * Start index of the page last requested; onLoadMore sets it to videos.size() and
     * loadMoreCallback compares the two before appending.
     */
    private int offset = 0;
    /**
     * A page holding exactly this many items leaves load-more open; a shorter page closes it.
     */
    private final int pageSize = 10;
    /**
     * The adapter holds this same list instance, so it is only cleared and appended in place, each
     * change followed by notifyDataSetChanged.
     */
    List<IVideo> videos = new ArrayList<>();
    /**
     * Entries for the playing video whose third comma field is "0"; rebuilt in onPrepared,
     * extended by danmakuSend and cleared by event 36868.
     */
    private ArrayList<DanMuEntry> scrollDanmus = new ArrayList<>();
    /**
     * Entries whose third comma field is anything other than "0"; the progress listener scans them
     * every second and gift success appends to them.
     */
    private ArrayList<DanMuEntry> fixedDanmus = new ArrayList<>();
    /**
     * True while onPrepared is filling the lists, so the progress listener skips its scan of
     * fixedDanmus during the rebuild.
     */
    private boolean parsingComments = false;
    /**
     * Whole second last handled by the progress listener; starting at -1 lets second 0 be handled
     * the first time.
     */
    private int lastProgressSecond = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // All setup below runs only once per fragment instance, guarded by the cached root view.
        if (rootView == null) {
            // Both branches tint the status bar dark; only MIUI 6+, Flyme 4+ or API 23+ also get
            // the dark-mode flag set to false.
            if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark), 0.0f);
            } else {
                SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark), 0.0f);
            }

            // The arguments must hold an int "vid"; the pager is the activity's.
            videoId = getArguments().getInt("vid");
            rootView = inflater.inflate(R.layout.fragment_info_video_detail_bottom2, null);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            // The footer is hidden, and auto load-more calls onLoadMore when the list nears its
            // end.
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);// 自动加载更多
            loadMoreContainer.setLoadMoreHandler(this);
            recyclerView = (ScrollRecyclerView) rootView.findViewById(R.id.list_item_recycler);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the videos list itself, which is why the callbacks below mutate it
            // and never replace it.
            adapter = new VideoListAdapter2(getContext(), videos);
            recyclerView.setAdapter(adapter);

            // The list's touches go to a ViewPagerTouchListener built on the activity's pager;
            // getActivity must be an InfoVideoDetailActivity or this cast throws
            // ClassCastException.
            recyclerView.setOnTouchListener(new ViewPagerTouchListener(((InfoVideoDetailActivity) getActivity()).getmViewPager()));
            // This class later casts the controller's player to both VideoDetailVideoView and
            // ItemGSYVideoPlayer2, and those casts depend on the player created here.
            ItemGSYVideoPlayer2 player = new ItemGSYVideoPlayer2(getContext());
            player.setEnlargeImageRes(R.drawable.img_quanping_dakai);
            player.setShrinkImageRes(R.drawable.img_video_feiquanping);
            playerManager = new VideoPlayerController(getContext(),player);
            ((VideoDetailVideoView)playerManager.getVideoPlayer()).setOnActionClickListener(this);
            //创建控制器构造对象。
            playerOptions = new VideoPlayerController.Builder();
            //构造配置对象。
            playerOptions.setHideActionBar(true)
                    .setHideStatusBar(true)
                    .setNeedLockFull(true)
                    .setShowPauseCover(false)
                    .setCachePath(new File(GamefyApp.cacheDir))
                    .setCacheWithPlay(true)
                    .setShowFullAnimation(false)
                    .setLockLand(true)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        // Runs on each prepare. It first attaches a new progress listener to the
                        // visible player, which may be the fullscreen copy, and then parses the
                        // comments of the video at the controller's play position.
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            Debuger.printfLog("Duration " + playerManager.getVideoPlayer().getDuration() + " CurrentPosition " + playerManager.getVideoPlayer().getCurrentPositionWhenPlaying());
                            getCurrentPlayer().setGSYVideoProgressListener(new GSYVideoProgressListener() {
                                @Override
                                public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                                    // Skips when the fragment is detached, the activity has no
                                    // pager, the pager shows page 0, or this second was already
                                    // handled. For example, 12100 ms and 12900 ms both give second
                                    // 12, so the second callback returns here.
                                    if(getActivity() == null || ((InfoVideoDetailActivity) getActivity()).getmViewPager() == null
                                            || ((InfoVideoDetailActivity) getActivity()).getmViewPager().getCurrentItem() == 0
                                            || lastProgressSecond == currentPosition / 1000
                                            ){
                                        return;
                                    }
                                    lastProgressSecond = (currentPosition / 1000);
                                    // If the lists are being rebuilt, this second is dropped
                                    // rather than scanned; lastProgressSecond is already set, so
                                    // it is not retried.
                                    if(!parsingComments) {
                                        for (DanMuEntry entry : fixedDanmus) {
                                            // Field 0 must be a whole number of seconds, or
                                            // Integer.valueOf throws NumberFormatException. For
                                            // example, an entry whose c starts "12," with third
                                            // field "1" matches any position from 12000 to 12999
                                            // ms.
                                            String[] ros = entry.getC().split(",");
                                            if (Integer.valueOf(ros[0]).intValue() == currentPosition / 1000
                                                    && getCurrentPlayer() instanceof VideoDetailVideoView
                                                    && TextUtils.equals(ros[2], "1")
                                                    ) {
                                                // Fixed entries are shown only in fullscreen; in the
                                                // normal or small window, a matching second passes
                                                // with nothing shown.
                                                if(getCurrentPlayer().isIfCurrentIsFullscreen()) {
                                                    ((VideoDetailVideoView) getCurrentPlayer()).restoreLandscapeUi();
                                                    ((VideoDetailVideoView) getCurrentPlayer()).getGiftAnimListView().setGiftBody(entry);
                                                    ((VideoDetailVideoView) getCurrentPlayer()).getPeriscopeLayout().addHeart(entry);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                            // Comments are parsed only when the play position points inside videos.
                            // A video with an empty comment string gets empty lists.
                            if (playerManager.getPlayPosition() >= 0 && videos != null && playerManager.getPlayPosition() < videos.size()) {
                                String commentsJson = "";
                                if (videos.get(playerManager.getPlayPosition()).getCommentStr() != null) {
                                    // A stored string that is escaped JSON is unescaped one level
                                    // before parsing; plain JSON is parsed as it is.
                                    commentsJson = videos.get(playerManager.getPlayPosition()).getCommentStr();
                                }
                                // Fresh lists replace the previous video's entries; the progress
                                // listener reads the fields on each call, so it picks up the new
                                // lists.
                                scrollDanmus = new ArrayList<>();
                                fixedDanmus = new ArrayList<>();
                                if (!TextUtils.isEmpty(commentsJson)) {
                                    try {
                                        parsingComments = true;
                                        // For example, the stored text {\"contents\":[]} does not
                                        // start with {" , so it is quoted and read by JSONTokener
                                        // as a string literal, which gives {"contents":[]}.
                                        JSONObject commentjson = new JSONObject(commentsJson.startsWith("{\"") ? commentsJson
                                                : (String) new JSONTokener("\"" + commentsJson + "\"").nextValue());
                                        // With "contents" missing or not an array, both lists stay
                                        // empty and the video is bound with no danmaku.
                                        JSONArray comments = commentjson.optJSONArray("contents");
                                        if (comments != null) {
                                            for (int j = 0; j < comments.length(); j++) {
                                                DanMuEntry entry = new Gson().fromJson(comments.optJSONObject(j).toString(), DanMuEntry.class);

                                                // Splits field 2 by value: "0" goes to the scrolling
                                                // list, and anything else to the fixed list that the
                                                // progress listener animates.
                                                if (TextUtils.equals(entry.getC().split(",")[2], "0")) {
                                                    scrollDanmus.add(entry);
                                                } else {
                                                    fixedDanmus.add(entry);
                                                }
                                            }
                                        }
                                        parsingComments = false;
                                    } catch (JSONException e) {
                                        // Entries parsed before the failing one stay in the lists,
                                        // and the video is still bound below with them.
                                        e.printStackTrace();
                                    } finally {
                                        parsingComments = false;
                                    }
                                }
                                ((VideoDetailVideoView)getCurrentPlayer()).bindVideo(videos.get(playerManager.getPlayPosition()),scrollDanmus);
                            }
                        }

                        // Fullscreen uses a transparent status bar, and the soft keyboard resizes
                        // the window and starts hidden.
                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                            setStatusBarTransparent(true);
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            // Returns the screen to portrait through the controller's orientation
                            // helper, when one exists.
                            if (playerManager.getOrientationUtils() != null) {
                                playerManager.getOrientationUtils().backToProtVideo();
                            }
                            // A stored navigation_height above 0 hides the player's
                            // navigation_view after leaving fullscreen.
                            if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0
                                    && ((VideoDetailVideoView) getCurrentPlayer()).findViewById(R.id.navigation_view) != null) {
                                ((VideoDetailVideoView) getCurrentPlayer()).findViewById(R.id.navigation_view).setVisibility(View.GONE);
                            }
                            // Restores the dark status bar and stops the keyboard from resizing
                            // the window, undoing onEnterFullscreen.
                            setStatusBarTransparent(false);
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        }

                        @Override
                        public void onEnterSmallWidget(String url, Object... objects) {
                            super.onEnterSmallWidget(url, objects);
                        }

                        @Override
                        public void onClickBlank(String url, Object... objects) {
                            super.onClickBlank(url, objects);
                        }


                        // When a list row was playing and its position lies outside the range seen
                        // at the last scroll, the player is released and the rows are redrawn
                        // without it.
                        @Override
                        public void onQuitSmallWidget(String s, Object... objects) {
                            super.onQuitSmallWidget(s, objects);
                            //大于0说明有播放,//对应的播放列表TAG
                            if (playerManager.getPlayPosition() >= 0 && playerManager.getPlayTag().equals("RecyclerItemViewHolder")) {
                                int position = playerManager.getPlayPosition();
                                if (position < firstVisiblePosition || position > lastVisiblePosition) {
                                    //小窗口并且不可视的时候释放
                                    playerManager.releaseVideoPlayer();
                                    //刷新列表
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
            //绑定
            playerManager.setOptionBuilder(playerOptions);
            // Lets each row start playback through the shared controller and options.
            adapter.setPlayerViews(playerManager, playerOptions);
            //滑动监听
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // These visible positions drive the float-or-restore choice below and the
                    // release check in onQuitSmallWidget.
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    Debuger.printfLog("firstVisibleItem " + firstVisiblePosition + " lastVisibleItem " + lastVisiblePosition);
                    // Works out whether the list sits at its top while the pager shows page 1; the
                    // result is only logged.
                    View firstItem = recyclerView.getChildAt(0);
                    int paddingTop = recyclerView.getPaddingTop();
                    int top = firstItem != null ? firstItem.getTop() : paddingTop;
                    if (firstVisiblePosition == 0 && ((InfoVideoDetailActivity) getActivity()).getmViewPager().getCurrentItem() == 1 && top >= paddingTop) {
                        Log.e("scroll", "false");
                    }
                    // A list row is playing and scrolled out of view, so it floats in a small
                    // window unless it is already small or fullscreen. Back in view, the small
                    // window returns to normal.
                    if (playerManager.getPlayPosition() >= 0
                            && playerManager.getPlayTag().equals("RecyclerItemViewHolder")) {
                        int position = playerManager.getPlayPosition();
                        //对应的播放列表TAG
                        if (position < firstVisiblePosition || position > lastVisiblePosition) {
                            if (!playerManager.isSmall()
                                    && !playerManager.isFull()) {
                                // The small window is 200dp wide at 16:9. For example, at density
                                // 2, cy is 400 px and the height is 400*9/16 = 225 px, using
                                // integer division.
                                int cy = CommonUtil.dip2px(getActivity(), 200);
                                playerManager.showSmallVideo(new Point(cy, cy * 9 / 16), false, true);
                            }
                        } else {
                            if (playerManager.isSmall()) {
                                playerManager.smallVideoToNormal();
                            }
                        }
                    }
                }
            });
            // The first page starts at offset 0 and is handled by relateVideosCallback, which
            // replaces the list.
            API_Video.ins().getRelateVideo(TAG, videoId, UserManager.ins().getUid(), offset, pageSize, relateVideosCallback);
            // Events 28705 and 4101 are registered here and removed in onDestroy; eventListener
            // also checks for 36868, which is not registered here.
            EventManager.ins().registListener(28705, eventListener);
            EventManager.ins().registListener(4101, eventListener);
        }
        return rootView;
    }

    /**
     * Switches the list to another video: offset goes to 0, the list empties, load-more is reset
     * with the same call a full page makes, and the first page is fetched again through
     * relateVideosCallback.
     */
    public void reloadRelatedVideos(int videoId){
        this.videoId = videoId;
        offset = 0;
        videos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (loadMoreContainer != null) {
            loadMoreContainer.loadMoreFinish(false, true);
        }
        API_Video.ins().getRelateVideo(TAG, videoId, UserManager.ins().getUid(), offset, pageSize, relateVideosCallback);
    }

    /**
     * Brings a floating small window back to normal before redrawing the rows, so the player sits
     * in its row again.
     */
    public void refreshList(){
        if (playerManager != null && playerManager.isSmall()) {
            playerManager.smallVideoToNormal();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the fullscreen copy while one exists, otherwise the controller's own player, so UI
     * updates reach the player that is on screen.
     */
    public GSYVideoPlayer getCurrentPlayer() {
        return playerManager.getVideoPlayer().getFullWindowPlayer() != null ? playerManager.getVideoPlayer().getFullWindowPlayer() : playerManager.getVideoPlayer();
    }

    /**
     * Handles event 28705 only while the pager shows page 1; it also handles 36868 and 4101.
     */
    private EventListener eventListener = new EventListener() {

        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            if (((InfoVideoDetailActivity) getActivity()).getmViewPager().getCurrentItem() == 1 && 28705 == what) {
                //送礼物
                final int count = (int) obj;
                IVideo video = ((VideoDetailVideoView) getCurrentPlayer()).getVideo();
                // Sends one gift item with the count and the current play second; the gift's owner
                // and id come from the video bound to the visible player.
                API_Video.ins().sendGift(TAG, video.getUserId(), video.getVideoId(), 1, count, getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject object, int code, String desc, int extra, boolean fromCache) {
                        // On success, stores the returned coin balance, saves the user, and fires
                        // events 36888 and 28696 with no payload.
                        if (code == 200) {
                            // 解析数据
                            UserManager.ins().setEnalbe_coins(object.optLong("enableCoins"));
                            UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                            EventManager.ins().sendEvent(36888, 0, 0, null);
                            EventManager.ins().sendEvent(28696, 0, 0, null);
                            //送礼物成功之后显示礼物
                            DanMuEntry entry = new DanMuEntry();
                            //固定文字直接添加在送礼成功后显示
                            entry.setC((getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000 - 1) + "," + 1111111111 + "," + "1" + "," + 25 + "," + UserManager.ins().getUid());
                            // Field m holds the sender's name and the gift count, separated by a
                            // comma.
                            entry.setM(UserManager.ins().getName() + "," + count);
                            //添加到数据等下次播放显示进度到时间显示
                            fixedDanmus.add(entry);
                            //push danmaku
                            DanmuListEntry danmaf = new DanmuListEntry();
                            // Scrolling entries come first, then fixed ones, all serialized into
                            // one string and written to every list video whose id matches the
                            // playing one; the next onPrepared parses that string again.
                            ArrayList<DanMuEntry> comments = new ArrayList<>();
                            comments.addAll(scrollDanmus);
                            comments.addAll(fixedDanmus);
                            danmaf.setComments(comments);
                            for(IVideo video : videos){
                                // Matches on the video held by the controller's player, not the
                                // fullscreen copy returned by getCurrentPlayer.
                                if(video.getVideoId() == ((VideoDetailVideoView)playerManager.getVideoPlayer()).getVideo().getVideoId()){
                                    video.setCommentStr(new Gson().toJson(danmaf));
                                }
                            }
                            ((VideoDetailVideoView) getCurrentPlayer()).restoreLandscapeUi();
                            //全屏稍作显示为加载出的礼物
                            ((VideoDetailVideoView) getCurrentPlayer()).getGiftAnimListView().setGiftBody(entry);
                            ((VideoDetailVideoView) getCurrentPlayer()).getPeriscopeLayout().addHeart(entry);

                        } else {
                            ToastUtils.showToast(desc);
                        }
                        return false;
                    }
                });
            } else if ( what == 36868) {
                // Empties both lists in place, so a progress listener or later write-back sees no
                // entries.
                if(scrollDanmus != null) {
                    scrollDanmus.clear();
                }
                if(fixedDanmus != null) {
                    fixedDanmus.clear();
                }
            }else if(what == 4101){
                // Network type 0 is treated as disconnected. Both branches do the same: release a
                // playing player, then return a small window to normal and redraw the rows.
                if(NetUtils.getNetWorkType(getContext()) == 0){
                    //断网
                    if (playerManager.getVideoPlayer() != null && playerManager.getVideoPlayer().isInPlayingState()) {
                        // The player is released only when it is in a playing state.
                        playerManager.getVideoPlayer().release();
                    }
                    if (playerManager != null && playerManager.isSmall()) {
                        playerManager.smallVideoToNormal();
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    //重连网络
                    if (playerManager.getVideoPlayer() != null && playerManager.getVideoPlayer().isInPlayingState()) {
                        playerManager.getVideoPlayer().release();
                    }
                    if (playerManager != null && playerManager.isSmall()) {
                        playerManager.smallVideoToNormal();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

    };

    /**
     * Handles the first page. On 200 with a body, the list is replaced, even by nothing when
     * "list" is missing or empty. Any other response leaves the list as it was, and the load-more
     * state is not touched.
     */
    JsonResponseCallback relateVideosCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject object, int code, String desc, int extra, boolean fromCache) {

            if (code == 200 && object != null) {
                // 解析数据
                if (videos != null) {
                    videos.clear();
                }
                JSONArray array = object.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int k = 0; k < array.length(); k++) {
                        // Each element is mapped to a Video with a new Gson instance.
                        Video video = new Gson().fromJson(array.optJSONObject(k).toString(), Video.class);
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

    /**
     * Appends a page only while offset still equals the list size; any other outcome reopens
     * load-more.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject object, int code, String desc, int extra, boolean fromCache) {
            // A page asked for before a reload no longer starts at the end of the list and is
            // dropped.
            if (code == 200 && object != null && offset == videos.size()) {
                // 解析数据
                JSONArray array = object.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int k = 0; k < array.length(); k++) {
                        Video video = new Gson().fromJson(array.optJSONObject(k).toString(), Video.class);
                        videos.add(video);
                    }
                }
                // For example, 10 items keep load-more open, while 7 items, or a missing "list",
                // close it.
                if (array != null && array.length() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A failed or mismatched page reopens load-more, so scrolling can request it
                // again.
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    /**
     * Shares the video bound to the controller's player, not the fullscreen copy.
     */
    @Override
    public void shareClick() {

        final IVideo video = ((VideoDetailVideoView)playerManager.getVideoPlayer()).getVideo();
        CustomShareBoard customShareBoard = new CustomShareBoard(getActivity() , CustomShareBoard.ShareFrom.DETAIL,video.getVideoId());
        String title = getString(R.string.app_name);
        // An empty title falls back to share_desc; the weibo text appends "@" and
        // share_prefix_sina.
        String content = TextUtils.isEmpty(video.getVideoTitle()) ? getString(R.string.share_desc) : video.getVideoTitle();
        String weiboContent = content + "@" + getString(R.string.share_prefix_sina);
        // With no cover, an empty image string goes into both image arguments.
        String image = "";
        if(video.getCoverPic() != null) {
            image = video.getCoverPic();
        }
        customShareBoard.setShareContent(title, content, weiboContent, image, image, ServerAddressManager.getVideoShareUrl(video.getVideoId(), 1));
        customShareBoard.setShareSource(1 , String.valueOf(video.getVideoId()));
        customShareBoard.showBoard();
    }

    @Override
    public void danmakuSend(final String sendContent) {
        showLoadingDialog();
        API_Video.ins().sendDanmu(TAG, UserManager.ins().getUid(), ((VideoDetailVideoView)playerManager.getVideoPlayer()).getVideo().getVideoId(), 1, "1111111111", 0, 25, getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000, sendContent, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject object, int code, String desc, int extra, boolean fromCache) {
                hideLoadingDialog();
                if (code == 200) {
                    // 解析数据
                    EventManager.ins().sendEvent(36872, 0, 0, videoId);
                    DanMuEntry danMuEntry = new DanMuEntry();
                    // time,icon,type,color,uuid
                    danMuEntry.setM(sendContent);
                    StringBuffer stringBuilder = new StringBuffer();
                    // Type field "0" sorts this entry into scrollDanmus when it is parsed again;
                    // the time is the current second minus one, so 41200 ms gives 40.
                    stringBuilder.append((getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000 - 1)).append(",").append(1111111111).append(",").append("0").append(",").append(25).append(",").append(UserManager.ins().getUid());
                    danMuEntry.setC(stringBuilder.toString());
                    scrollDanmus.add(danMuEntry);
                    //push danmaku
                    DanmuListEntry danmaf = new DanmuListEntry();
                    ArrayList<DanMuEntry> comments = new ArrayList<>();
                    comments.addAll(scrollDanmus);
                    comments.addAll(fixedDanmus);
                    danmaf.setComments(comments);
                    ((VideoDetailVideoView)playerManager.getVideoPlayer()).getVideo().setCommentStr(new Gson().toJson(danmaf));

                    // A live text danmaku goes straight to the visible player's danmaku manager,
                    // so the sender sees it at once.
                    Danmu danmu = new Danmu();
                    danmu.setType(Danmu.DANMU_TYPE_TEXT);
                    danmu.setUid(UserManager.ins().getUid());
                    danmu.setNickname(UserManager.ins().getName());
                    danmu.setLive(true);
                    danmu.setContent(sendContent);
                    if(getCurrentPlayer() instanceof VideoDetailVideoView) {
                        ((VideoDetailVideoView) getCurrentPlayer()).getDanmakuManager().addDanmaku(danmu);
                    }
                } else {
                    // 发送失败
                    ToastUtils.showToast("发送失败");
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

    /**
     * The next page starts at the current size. For example, after one full page, offset becomes
     * 10.
     */
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        offset = videos.size();
        API_Video.ins().getRelateVideo(TAG, videoId, UserManager.ins().getUid(), offset, pageSize, loadMoreCallback);
    }

    /**
     * Cancels this fragment's requests, releases the controller's player and all GSY players, and
     * unregisters the listeners added in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
        //销毁控制器
        playerManager.releaseVideoPlayer();
        GSYVideoManager.releaseAllVideos();
        EventManager.ins().removeListener(28705, eventListener);
        EventManager.ins().removeListener(4101, eventListener);
    }

    /**
     * Changes nothing below API 19. From API 19 up, the bar is tinted transparent or dark, with
     * the dark-mode flag set to false only on MIUI 6+, Flyme 4+ or API 23+.
     */
    private void setStatusBarTransparent(boolean isTransparent) {
        if (isTransparent) {
            if (Build.VERSION.SDK_INT >= 19) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0.0f);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0.0f);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark), 0.0f);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark), 0.0f);
                }
            }
        }
    }

    /**
     * Passes the configuration change to the player, then sets this fragment as action listener on
     * the player now visible, which may be a fullscreen copy.
     */
    public void applyConfiguration(Configuration config) {
        if (playerManager != null && playerManager.getVideoPlayer() != null) {
            playerManager.getVideoPlayer().onConfigurationChanged(getActivity(), config, null);
            ((VideoDetailVideoView)getCurrentPlayer()).setOnActionClickListener(this);
        }
    }

    /**
     * Seeks only while fullscreen; the position goes to seekTo unchanged, and a normal-window
     * player is left as it is.
     */
    public void seekPlayer(int position) {
        if(getCurrentPlayer().isIfCurrentIsFullscreen()){
            ((ItemGSYVideoPlayer2) getCurrentPlayer()).seekTo(position);
        }
    }

    /**
     * Releases the danmaku of the fullscreen player only; outside fullscreen it does nothing.
     */
    public void clearDanmaku() {
        if(getCurrentPlayer().isIfCurrentIsFullscreen()){
            ((ItemGSYVideoPlayer2) getCurrentPlayer()).releaseDanmaku((ItemGSYVideoPlayer2) getCurrentPlayer());
        }
    }
}
