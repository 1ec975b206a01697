/*
 * Shows the related-video list under the video detail pager and plays one list item at a time
 * through a single VideoPlayerController shared by the fragment and the adapter. onCreateView
 * builds the list, player and scroll handling once, then asks API_Live for the first page;
 * onLoadMore appends later pages to the same videos list the adapter reads. When a video is
 * prepared, its comment string is split into text danmaku, which go to the player, and gift
 * danmaku, which the progress listener plays by second in fullscreen. Sending a danmaku or a gift
 * posts it, adds a local entry to these lists and rewrites the video's comment string. onDestroy
 * cancels every request made with TAG and removes the two event listeners registered in
 * onCreateView.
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
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.DanmuListEntry;
import com.aldano.gamefy.server.entry.IVideo;
import com.aldano.gamefy.server.entry.LiveRecordEntry;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.activity.RecordVideoDetailActivity;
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
 * Receives share, gift, danmaku and comment taps from the player through
 * VideoDetailVideoView.ActionListener, and paging requests from the load-more container through
 * LoadMoreHandler.
 */
public class VideoInfoBottomFragment extends BaseFragment implements VideoDetailVideoView.ActionListener, LoadMoreHandler {
    private static final String TAG = "InfoVideoDetailBottomFragment2";
    /**
     * Item offset sent with each related-video request: 0 for a fresh load, and the current list
     * size when loading more.
     */
    private int pageOffset = 0;
    private final int pageSize = 10;
    private ScrollRecyclerView recyclerView;
    public VideoPlayerController playerHolder;
    VideoListAdapter2 adapter;
    LinearLayoutManager layoutManager;
    int lastVisiblePosition;
    int firstVisiblePosition;
    /**
     * The same list instance is passed to VideoListAdapter2, so any change here must be followed
     * by notifyDataSetChanged for the list to show it.
     */
    List<IVideo> videos = new ArrayList<IVideo>();
    VideoPlayerController.Builder playerOptions;
    /**
     * Rebuilt on each onPrepared from the playing video's comment string; the send and gift
     * callbacks append to these lists, and the event with id 36868 clears them.
     */
    private  ArrayList<DanMuEntry> scrollDanmus = new ArrayList<>();
    private  ArrayList<DanMuEntry> giftDanmus = new ArrayList<>();
    private LoadMoreRecycleViewContainer loadMoreContainer;
    /**
     * Set while the comment JSON is being parsed; onProgress returns early while it is set so it
     * never walks giftDanmus mid-rebuild.
     */
    private boolean isParsingComments = false;
    private View rootView;
    private int videoId;
    /**
     * Starts at -1 so a first progress tick at second 0 is not mistaken for a repeat.
     */
    private int lastProgressSecond = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and everything wired to it are built only once per fragment instance; later
        // calls return the cached rootView, so the first-page request and the listener
        // registration also happen just once.
        if (rootView == null) {
            // Dark status-bar text is turned off only on MIUI 6+, Flyme 4+ or API 23+; every
            // device gets the status_bar_dark tint.
            if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SystemBarHelper.setStatusBarDarkMode(this.getActivity(), false);
                SystemBarHelper.tintStatusBar(this.getActivity(), ContextCompat.getColor(this.getActivity(), R.color.status_bar_dark), 0);//这里可以修改状态栏背景颜色
            } else {
                SystemBarHelper.tintStatusBar(this.getActivity(), ContextCompat.getColor(this.getActivity(), R.color.status_bar_dark), 0);//这里可以修改状态栏背景颜色
            }
            Bundle bundle = getArguments();
            // The arguments must carry "vid"; the pager is the activity's.
            videoId = bundle.getInt("vid");
            // Inflated with no parent, so it can be returned again from the cached field on later
            // calls.
            rootView = inflater.inflate(R.layout.fragment_info_video_detail_bottom2, null);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            // Hides the default footer, loads automatically at the list end and sends load
            // requests to onLoadMore.
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            recyclerView = (ScrollRecyclerView) rootView
                    .findViewById(R.id.list_item_recycler);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            adapter = new VideoListAdapter2(getContext(), videos);
            recyclerView.setAdapter(adapter);
            // The cast requires the host activity to be RecordVideoDetailActivity; touches on the
            // list are passed to that activity's pager listener.
            recyclerView.setOnTouchListener(new ViewPagerTouchListener(((RecordVideoDetailActivity) getActivity()).getmViewPager()));


            // One player view serves the whole list; the adapter receives the controller and
            // options below and places this player in whichever item is playing.
            ItemGSYVideoPlayer2 itemVideoPlayer = new ItemGSYVideoPlayer2(getContext());
            itemVideoPlayer.setEnlargeImageRes(R.drawable.img_quanping_dakai);
            itemVideoPlayer.setShrinkImageRes(R.drawable.img_video_feiquanping);
            playerHolder = new VideoPlayerController(getContext(), itemVideoPlayer);
            ((VideoDetailVideoView) playerHolder.getVideoPlayer()).setOnActionClickListener(this);
            playerOptions = new VideoPlayerController.Builder();
            playerOptions
                    .setHideActionBar(true)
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
                            super.onPrepared(url, objects);
                            Debuger.printfLog("Duration " + playerHolder.getVideoPlayer().getDuration() + " CurrentPosition " + playerHolder.getVideoPlayer().getCurrentPositionWhenPlaying());
                            // A new progress listener is set each time a video is prepared, on the
                            // fullscreen player if one exists, else on the inline one.
                            getCurrentPlayer().setGSYVideoProgressListener(new GSYVideoProgressListener() {
                                @Override
                                public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                                    // Skips the tick when the activity or pager is gone, when the
                                    // pager shows item 0, or when the whole second has not
                                    // changed. For example, positions 12040 ms and 12900 ms both
                                    // give second 12, so the second tick returns here.
                                    if (getActivity() == null || ((RecordVideoDetailActivity) getActivity()).getmViewPager() == null || ((RecordVideoDetailActivity) getActivity()).getmViewPager().getCurrentItem() == 0 || lastProgressSecond == currentPosition / 1000)
                                        return;
                                    lastProgressSecond = currentPosition / 1000;
                                    // lastProgressSecond is already updated, so a second that
                                    // falls while parsing is skipped and is not retried.
                                    if(isParsingComments) return;
                                    // Each gift entry's first comma field must be an integer
                                    // second and it must have at least three fields. An entry with
                                    // info "12,x,1,..." plays its animation and heart at second
                                    // 12, but only when the current player is a fullscreen
                                    // VideoDetailVideoView.
                                    for (DanMuEntry entry : giftDanmus) {
                                        String[] info = entry.getC().split(",");
                                        if (Integer.valueOf(info[0]) == currentPosition / 1000 && getCurrentPlayer() instanceof VideoDetailVideoView && TextUtils.equals(info[2], "1")&& getCurrentPlayer().isIfCurrentIsFullscreen()) {
                                            ((VideoDetailVideoView) getCurrentPlayer()).restoreLandscapeUi();
                                            ((VideoDetailVideoView) getCurrentPlayer()).getGiftAnimListView().setGiftBody(entry);
                                            ((VideoDetailVideoView) getCurrentPlayer()).getPeriscopeLayout().addHeart(entry);

                                        }
                                    }
                                }
                            });
                            // Runs only while the play position points inside the videos list;
                            // otherwise the old danmaku lists stay in place and nothing is bound.
                            if (playerHolder.getPlayPosition() >= 0) {
                                if (videos != null && playerHolder.getPlayPosition() < videos.size()) {
                                    String comment = "";
                                    if (videos.get(playerHolder.getPlayPosition()) != null)
                                        comment = videos.get(playerHolder.getPlayPosition()).getCommentStr();
                                    // New lists replace the old ones instead of clearing them, so
                                    // lists handed to an earlier bindVideo are not emptied and the
                                    // previous video's danmaku don't carry over.
                                    scrollDanmus = new ArrayList<>();
                                    giftDanmus = new ArrayList<>();
                                    // The if covers only the try block; bindVideo below still runs
                                    // with two empty lists when the comment string is empty.
                                    if (!TextUtils.isEmpty(comment))
                                        try {
                                            isParsingComments = true;
                                            // A missing "contents" array leaves both lists empty,
                                            // so the video binds with no danmaku. Escaped JSON is
                                            // unescaped one level; plain JSON is parsed as it is.
                                            JSONArray array = new JSONObject(comment.startsWith("{\"") ? comment
                                                    : (String) new JSONTokener("\"" + comment + "\"").nextValue()).optJSONArray("contents");
                                            if (array != null)
                                                for (int i = 0; i < array.length(); i++) {
                                                    // Each array element is mapped to a DanMuEntry
                                                    // through its JSON text; the entry's info string
                                                    // must have at least three comma fields or the split
                                                    // lookup throws.
                                                    DanMuEntry danMuEntry = new Gson().fromJson(array.optJSONObject(i).toString(), DanMuEntry.class);
                                                    // the third field of the info string is "0" for text danmaku, anything else is a gift
                                                    String[] info = danMuEntry.getC().split(",");
                                                    if (TextUtils.equals(info[2], "0"))
                                                        scrollDanmus.add(danMuEntry);
                                                    else
                                                        giftDanmus.add(danMuEntry);
                                                }
                                            isParsingComments = false;
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Resets the flag on the JSONException path as well;
                                            // entries parsed before the failure remain in the
                                            // lists that are then bound.
                                            isParsingComments = false;
                                        }
                                    ((VideoDetailVideoView) getCurrentPlayer()).bindVideo(videos.get(playerHolder.getPlayPosition()), scrollDanmus);
                                }
                            }
                        }

                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                            // Switches the status bar to transparent and lets the window resize
                            // for the keyboard while fullscreen.
                            applyStatusBarStyle(true);
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            // Returns the orientation to portrait before the portrait status bar
                            // and ADJUST_NOTHING input mode are restored.
                            if (playerHolder.getOrientationUtils() != null)
                                playerHolder.getOrientationUtils().backToProtVideo();
                            // The navigation view in the player is hidden when a positive
                            // navigation height was stored in prefs.
                            if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0 && ((VideoDetailVideoView) getCurrentPlayer()).findViewById(R.id.navigation_view) != null)
                                ((VideoDetailVideoView) getCurrentPlayer()).findViewById(R.id.navigation_view).setVisibility(View.GONE);
                            applyStatusBarStyle(false);
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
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
                            super.onQuitSmallWidget(url, objects);
                            // When the floating window closes while its item is outside the range
                            // seen at the last scroll, the player is released and the list redrawn
                            // so that item shows its idle state.
                            if (playerHolder.getPlayPosition() >= 0) {
                                if (playerHolder.getPlayTag().equals("RecyclerItemViewHolder")) {
                                    int position = playerHolder.getPlayPosition();
                                    if (position < firstVisiblePosition || position > lastVisiblePosition) {
                                        playerHolder.releaseVideoPlayer();
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });
            // The holder and the adapter get the same options object, so players started from list
            // items use these callbacks.
            playerHolder.setOptionBuilder(playerOptions);
            adapter.setPlayerViews(playerHolder, playerOptions);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // These positions are also read by onQuitSmallWidget, so they reflect the list
                    // as of the last scroll.
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    Debuger.printfLog("firstVisibleItem " + firstVisiblePosition + " lastVisibleItem " + lastVisiblePosition);
                    View firstChild = recyclerView.getChildAt(0);
                    int top = firstChild != null ? firstChild.getTop() : 0;
                    int padding = recyclerView.getPaddingTop();
                    // Only logs when the list is at its top with the pager on item 1; nothing else
                    // depends on it.
                    if (firstVisiblePosition == 0 && ((RecordVideoDetailActivity) getActivity()).getmViewPager().getCurrentItem() == 1 && top >= padding)
                        Log.e("scroll", "false");
                    // A playing item scrolled out of view moves to a floating small window unless
                    // it is already small or fullscreen, and returns to normal once its row is
                    // visible again.
                    if (playerHolder.getPlayPosition() >= 0) {
                        if (playerHolder.getPlayTag().equals("RecyclerItemViewHolder")) {
                            int position = playerHolder.getPlayPosition();
                            if (position < firstVisiblePosition || position > lastVisiblePosition) {
                                if (!playerHolder.isSmall() && !playerHolder.isFull()) {
                                    // The window is 200 dp wide at 16:9; at a density of 2 that is
                                    // 400 px by 400 * 9 / 16 = 225 px.
                                    int size = CommonUtil.dip2px(getActivity(), 200);
                                    playerHolder.showSmallVideo(new Point(size, size * 9 / 16), false, true);
                                }
                            } else {
                                if (playerHolder.isSmall())
                                    playerHolder.smallVideoToNormal();
                            }
                        }
                    }
                }
            });
            // First page at offset 0; its reply goes to recordRelationCallback, which replaces the
            // list contents.
            API_Live.ins().getRecordRelation(TAG, UserManager.ins().getUid(), pageOffset, pageSize, recordRelationCallback);


            // Both ids are removed again in onDestroy.
            EventManager.ins().registListener(28705, eventListener);
            EventManager.ins().registListener(4101, eventListener);
        }

        return rootView;
    }


    /**
     * Stores the new id and reloads from offset 0; the list is emptied at once, though the adapter
     * is only notified when the reply arrives.
     */
    public void refreshRelatedVideos(int videoId) {
        this.videoId = videoId;
        pageOffset = 0;
        videos.clear();
        API_Live.ins().getRecordRelation(TAG, UserManager.ins().getUid(), pageOffset, pageSize, recordRelationCallback);
    }

    /**
     * Brings a floating player back inline before redrawing the list.
     */
    public void refreshList() {
        if (playerHolder != null && playerHolder.isSmall()) {
            playerHolder.smallVideoToNormal();
        }
        adapter.notifyDataSetChanged();
    }



    /**
     * While fullscreen the library creates a separate window player; callers use this so seeks,
     * overlays and danmaku reach the player on screen.
     */
    public GSYVideoPlayer getCurrentPlayer() {
        return playerHolder.getVideoPlayer().getFullWindowPlayer() != null ? playerHolder.getVideoPlayer().getFullWindowPlayer() : playerHolder.getVideoPlayer();
    }


    /**
     * Replaces the list with the returned "list" array. A reply without errno 200 or without a
     * result leaves the list and adapter as they were, while a 200 reply with no array empties the
     * list.
     */
    JsonResponseCallback recordRelationCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int errno, String errmsg, int totalPage, boolean isFromCache) {
            if (errno == 200 && result != null) {

                if (videos != null)
                    videos.clear();
                JSONArray array = result.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        LiveRecordEntry video = new Gson().fromJson(array.optJSONObject(i).toString(), LiveRecordEntry.class);
                        videos.add(video);
                    }
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }

            return false;
        }
    };

    /**
     * Forwards the change to the inline player, which may switch between inline and fullscreen.
     */
    public void handleConfigChange(Configuration newConfig) {
        // After a configuration change getCurrentPlayer may return a different player, so the
        // action listener is set again on it.
        if(playerHolder!=null&&playerHolder.getVideoPlayer()!=null) {
            playerHolder.getVideoPlayer().onConfigurationChanged(getActivity(), newConfig, null);
            ((VideoDetailVideoView) getCurrentPlayer()).setOnActionClickListener(this);
        }
    }

    /**
     * Shares the video bound to the inline player; the Sina text appends "@" and a prefix string
     * to the message.
     */
    @Override
    public void shareClick() {
        IVideo v = ((VideoDetailVideoView)playerHolder.getVideoPlayer()).getVideo();
        CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.DETAIL, v.getVideoId());
        String title = getString(R.string.app_name);
        // Falls back to the generic share description when the video has no title.
        String message = TextUtils.isEmpty(v.getVideoTitle()) ? getString(R.string.share_desc) : v.getVideoTitle();
        String messageSina = message + "@" + getString(R.string.share_prefix_sina);
        String thumb = "";
        // A missing cover leaves an empty string, and the same value is used for both image
        // arguments below.
        if (v.getCoverPic() != null)
            thumb = v.getCoverPic();


        // The share link and target id are both built from the video id.
        String targetUrl = ServerAddressManager.getVideoShareUrl(v.getVideoId(), 3);
        shareBoard.setContentWithImages(title, message, messageSina, thumb, thumb, targetUrl);
        shareBoard.setTargetId(1, String.valueOf(v.getVideoId()));
        shareBoard.showPopup();
    }

    @Override
    public void giftClick() {
    }

    @Override
    public void danmakuSend(final String content) {
        showLoadingDialog();
        API_Video.ins().sendDanmu(TAG, UserManager.ins().getUid(), ((VideoDetailVideoView)playerHolder.getVideoPlayer()).getVideo().getVideoId(), 3, "1111111111", 0, 25, getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000, content, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject result, int errno, String errmsg, int totalPage, boolean isFromCache) {
                hideLoadingDialog();
                if (errno == 200) {
                    // Notifies other listeners with this fragment's stored videoId.
                    EventManager.ins().sendEvent(36872, 0, 0, videoId);
                    DanMuEntry danMuEntry = new DanMuEntry();
                    danMuEntry.setM(content);
                    StringBuffer danmuId = new StringBuffer();
                    // Builds the info string of a text danmaku: the third field is "0", as the
                    // parser in onPrepared expects for text entries. At 30500 ms the first field
                    // is 30 - 1 = 29.
                    danmuId.append((getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000) - 1).append(",").append("1111111111").append(",").append("0").append(",").
                            append("25").append(",").append(UserManager.ins().getUid());
                    danMuEntry.setC(danmuId.toString());
                    // Added to the current text list, and the video's comment string is replaced
                    // with the JSON of all text and gift entries held now.
                    scrollDanmus.add(danMuEntry);
                    DanmuListEntry entry = new DanmuListEntry();
                    ArrayList<DanMuEntry> video = new ArrayList<>();
                    video.addAll(scrollDanmus);
                    video.addAll(giftDanmus);
                    entry.setComments(video);

                    ((VideoDetailVideoView)playerHolder.getVideoPlayer()).getVideo().setCommentStr(new Gson().toJson(entry));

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


    /**
     * Handles gift sends with id 28705, which act only while the pager shows item 1, the clear
     * event with id 36868, and the event with id 4101.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int id, int arg1, int arg2, Object s) {
            if (((RecordVideoDetailActivity)getActivity()).getmViewPager().getCurrentItem() == 1 && id == 28705) {
                // The event payload must be an Integer gift id, or the cast throws.
                final int giftId = (int) s;
                final IVideo video = ((VideoDetailVideoView)getCurrentPlayer()).getVideo();
                // Sends the gift to the video's owner at the current playback second of the player
                // on screen.
                API_Video.ins().sendGift(TAG, video.getUserId(), video.getVideoId(), 3, giftId, getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject result, int errno, String errmsg, int totalPage, boolean isFromCache) {
                        if (errno == 200) {
                            // Stores the coin balance returned by the server and saves the user
                            // before notifying others.
                            UserManager.ins().setEnalbe_coins(result.optLong("enableCoins"));
                            UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                            EventManager.ins().sendEvent(36888, 0, 0, null);
                            EventManager.ins().sendEvent(28696, 0, 0, null);
                            DanMuEntry danMuEntry = new DanMuEntry();
                            // Gift entry info uses "1" as its third field, the same value
                            // onProgress matches when playing gifts; at 45200 ms the first field
                            // is 45 - 1 = 44, and the text is the user name and gift id joined by
                            // a comma.
                            danMuEntry.setC((getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000 - 1) + "," + "1111111111" + ",1," + "25,"+ UserManager.ins().getUid());
                            danMuEntry.setM(UserManager.ins().getName()+","+giftId);
                            giftDanmus.add(danMuEntry);
                            DanmuListEntry entry = new DanmuListEntry();
                            ArrayList<DanMuEntry> allDanmus = new ArrayList<>();
                            allDanmus.addAll(scrollDanmus);
                            allDanmus.addAll(giftDanmus);
                            entry.setComments(allDanmus);

                            // Every list item whose id equals the inline player's video gets the
                            // new comment string, so the gift is kept when that video is prepared
                            // again.
                            for(IVideo v:videos){
                                if(v.getVideoId()==((VideoDetailVideoView) playerHolder.getVideoPlayer()).getVideo().getVideoId()){
                                    v.setCommentStr(new Gson().toJson(entry));
                                }
                            }
                            ((VideoDetailVideoView)getCurrentPlayer()).restoreLandscapeUi();
                            ((VideoDetailVideoView)getCurrentPlayer()).getGiftAnimListView().setGiftBody(danMuEntry);
                            ((VideoDetailVideoView)getCurrentPlayer()).getPeriscopeLayout().addHeart(danMuEntry);
                        } else {
                            ToastUtils.showToast(errmsg);
                        }
                        return false;
                    }
                });

            } else if (36868 == id) {
                // Empties both lists in place, so lists already bound to the player are emptied
                // too.
                if (scrollDanmus != null)
                    scrollDanmus.clear();
                if (giftDanmus != null)
                    giftDanmus.clear();
            } else if (4101 == id) {
                // Both branches run the same steps: release a playing inline player, then bring a
                // floating window back inline and redraw the list.
                if(NetUtils.getNetWorkType(getContext())== 0){
                    if (playerHolder.getVideoPlayer() != null && playerHolder.getVideoPlayer().isInPlayingState()) {
                        playerHolder.getVideoPlayer().release();
                    }
                    if (playerHolder != null && (playerHolder.isSmall())) {
                        playerHolder.smallVideoToNormal();
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    if (playerHolder.getVideoPlayer() != null && playerHolder.getVideoPlayer().isInPlayingState()) {
                        playerHolder.getVideoPlayer().release();
                    }
                    if (playerHolder != null && (playerHolder.isSmall())) {
                        playerHolder.smallVideoToNormal();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };



    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        pageOffset = videos.size();
        API_Live.ins().getRecordRelation(TAG, UserManager.ins().getUid(), pageOffset, pageSize, loadMoreCallback);
    }

    /**
     * Appends to the list instead of replacing it, and tells the container whether another page
     * may follow.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int errno, String errmsg, int totalPage, boolean isFromCache) {
            if (errno == 200 && result != null) {

                JSONArray array = result.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        LiveRecordEntry video = new Gson().fromJson(array.optJSONObject(i).toString(), LiveRecordEntry.class);
                        videos.add(video);
                    }
                }
                // A full page of 10 passes true as the second argument; a short or empty page,
                // such as 7 items, passes false. An error reply below also passes true.
                if (array != null && array.length() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else {
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
        playerHolder.releaseVideoPlayer();
        GSYVideoManager.releaseAllVideos();
        EventManager.ins().removeListener(28705, eventListener);
        EventManager.ins().removeListener(4101, eventListener);
    }


    /*
    * 调整状态栏状态
    * */
    private void applyStatusBarStyle(boolean isFull) {
        // Runs only on API 19 and up; fullscreen uses the transparent tint, inline uses
        // status_bar_dark, and dark text is turned off on the same devices as in onCreateView.
        if (isFull) {//全屏状态设置状态栏为透明
            if (Build.VERSION.SDK_INT >= 19) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemBarHelper.setStatusBarDarkMode(this.getActivity(), false);
                    SystemBarHelper.tintStatusBar(this.getActivity(), ContextCompat.getColor(this.getActivity(), R.color.transparent), 0);//这里可以修改状态栏背景颜色
                } else {
                    SystemBarHelper.tintStatusBar(this.getActivity(), ContextCompat.getColor(this.getActivity(), R.color.transparent), 0);//这里可以修改状态栏背景颜色
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemBarHelper.setStatusBarDarkMode(this.getActivity(), false);
                    SystemBarHelper.tintStatusBar(this.getActivity(), ContextCompat.getColor(this.getActivity(), R.color.status_bar_dark), 0);//这里可以修改状态栏背景颜色
                } else {
                    SystemBarHelper.tintStatusBar(this.getActivity(), ContextCompat.getColor(this.getActivity(), R.color.status_bar_dark), 0);//这里可以修改状态栏背景颜色
                }
            }
        }
    }

    /**
     * Seeks only while the player on screen is fullscreen, and requires it to be an
     * ItemGSYVideoPlayer2; otherwise the call does nothing.
     */
    public void seekFullscreen(int time) {
        if(getCurrentPlayer().isIfCurrentIsFullscreen()) {
            ((ItemGSYVideoPlayer2) getCurrentPlayer()).seekTo(time);
        }
    }

    /**
     * Redraws the landscape controls only while fullscreen, with the same cast as seekFullscreen.
     */
    public void refreshFullscreenOverlay() {
        if(getCurrentPlayer().isIfCurrentIsFullscreen()) {
            ((ItemGSYVideoPlayer2) getCurrentPlayer()).restoreLandscapeUi();
        }
    }
}
