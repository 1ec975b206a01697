/*
 * Shows a list of match review videos under a header that is either an auto-scrolling banner (when
 * both ids are 0) or a horizontal season carousel with team, schedule and player tabs. When gameId
 * is 0, the recommendation list loads first and matchListCallback then requests the banner.
 * Otherwise the banner loads first and bannerCallback picks the first season and loads its list
 * through the same matchListCallback. One VideoPlayerController, built in initVideoPlayer and
 * handed to the list adapter, plays rows inline, in a floating window or fullscreen. The scroll
 * listener, event listener, auto-play handler and releasePlayers all act on that shared controller
 * and reset its play position to -1 when playback stops.
 */
package com.aldano.gamefy.ui.match;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.ChatMessage;
import com.aldano.gamefy.logic.MatchListLiveManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_GMatch;
import com.aldano.gamefy.server.api.API_Team;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.MatchHomeBanner;
import com.aldano.gamefy.server.entry.MatchLiveInfo;
import com.aldano.gamefy.server.entry.TeamVideo;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.MatchDataPersonActivity;
import com.aldano.gamefy.ui.activity.MatchNormalActivity;
import com.aldano.gamefy.ui.activity.MatchRecommendActivity;
import com.aldano.gamefy.ui.activity.MatchTeamActivity;
import com.aldano.gamefy.ui.adapter.MatchBannerAdapter;
import com.aldano.gamefy.ui.adapter.MatchHomeBannerAdapter;
import com.aldano.gamefy.ui.adapter.MatchVideoAdapter;
import com.aldano.gamefy.ui.view.InfoHeadView;
import com.aldano.gamefy.ui.view.VideoPlayerController;
import com.aldano.gamefy.ui.widget.banner.MZBannerView;
import com.aldano.gamefy.ui.widget.banner.holder.BannerViewHolder;
import com.aldano.gamefy.ui.widget.banner.holder.BannerHolderCreator;
import android.support.v7.widget.PagerSnapHelper;
import com.aldano.gamefy.ui.widget.recycler.ScaleLayoutMatchManager;
import com.aldano.gamefy.ui.widget.recycler.ViewPagerMatchLayoutManager;
import com.aldano.gamefy.ui.widget.video.VideoDetailMatchVideoView;
import com.aldano.gamefy.utils.MatchVideoGiftHelper;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p/>
 * 赛事页面电竞资讯
 * </p>
 */
@SuppressLint("ValidFragment")
public class MatchInfoFragment2 extends BaseFragment implements AndroidBug5497Workaround.OnKeyboardToggleListener,
        LoadMoreHandler, PtrHandler {

    /**
     * Passed as the request tag to every API call made here and to the gift helper.
     */
    String tag = "MatchInfoFragment";

    private WrapRecyclerView contentRecycler;
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayoutManager listLayoutManager;
    private View rootView;

    private EmptyLayout emptyLayout;
    private RelativeLayout enrollLayout;
    private RelativeLayout matchInfoLayout;
    private MZBannerView bannerView;
    private LinearLayoutManager bannerLayoutManager;
    private RecyclerView enrollRecycler;
    private ScaleLayoutMatchManager enrollLayoutManager;
    private MatchBannerAdapter enrollAdapter;
    private MatchVideoGiftHelper matchHelper;
    private TextView teamTab, scheduleTab, personTab;
    /**
     * Shared by reference with the carousel adapter, the second banner adapter and the banner
     * pages, so it is cleared and refilled in place. Only bannerCallback fills it, and both click
     * handlers index it by adapter position.
     */
    private ArrayList<MatchHomeBanner.MSCountEntity> bannerList = new ArrayList<>();
    /**
     * Holds the same entries as bannerList from the last banner response, or null before one
     * arrives. onPageSelected reads season ids from it.
     */
    private ArrayList<MatchHomeBanner.MSCountEntity> bannerEntries;
    private MatchHomeBanner bannerResult;

    private MatchHomeBannerAdapter entryAdapter;

    public VideoPlayerController videoController;
    VideoPlayerController.Builder videoOptions;

    private View headerView, loadMoreFooter, emptyView;
    private ImageView headerImage;
    private VideoDetailMatchVideoView videoView;
    /**
     * gameId and cGameId come from the fragment arguments, and gameId 0 selects the recommendation
     * endpoint. seasonId stays 0 until a banner response or a carousel page sets it, and it is
     * passed to the tab activities.
     */
    private int gameId, cGameId, seasonId;
    private TeamVideo teamVideo;
    private MatchVideoAdapter reviewAdapter;
    /**
     * The adapter holds this list and liveList by reference, so the callbacks mutate them in place
     * and then call notifyDataSetChanged.
     */
    List<TeamVideo.CReviewListEntity> reviewList = new ArrayList<>();
    private ArrayList<MatchLiveInfo.MSCountEntity> liveList = new ArrayList<>();
    /**
     * Written by the scroll listener and read by onQuitSmallWidget, so they hold the values from
     * the last scroll event.
     */
    int lastVisiblePosition, firstVisiblePosition;


    @SuppressLint("ValidFragment")
    public static MatchInfoFragment2 newInstance(int data, int data1) {
        // The "gid" and "cGid" keys written here are the ones onCreate reads back. A fragment
        // built any other way has no arguments for onCreate to read.
        MatchInfoFragment2 listFragment = new MatchInfoFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("gid", data);
        bundle.putInt("cGid", data1);
        listFragment.setArguments(bundle);
        return listFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateView because bindViews and the first request both branch on these
        // ids.
        cGameId = getArguments().getInt("cGid");
        gameId = getArguments().getInt("gid");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built once and cached. A repeated onCreateView returns the same tree
        // without registering the listeners again or refetching data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_match_info, null);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);

            // The recommendation screen (gameId 0) uses a white background and a game screen uses
            // the blue colour.
            if (gameId == 0) {
                refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                refreshLayout.setBackgroundColor(getResources().getColor(R.color.c3697F9));
            }
            contentRecycler = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            // Horizontal drags on the carousel or banner inside the header do not start a
            // pull-to-refresh.
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            // Keyboard show and hide events are reported to onKeyboardShown and onKeyboardClosed
            // on this fragment.
            AndroidBug5497Workaround.assistActivity(getActivity(), this);
            // The loading state covers the list until the first callback switches it to content,
            // empty or error.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    // Retry repeats the same first request that the initial load uses for this
                    // mode.
                    if (gameId == 0) {
                        API_GMatch.ins().getGameMatchTj(tag, matchListCallback);
                    } else {
                        API_Team.ins().getMatchHomeBanner(tag, gameId, bannerCallback);
                    }
                }
            });

            // The header is bound before the adapter is set, and bindViews relies on gameId and
            // cGameId already read in onCreate.
            headerView = View.inflate(getActivity(), R.layout.fragment_match_info_header, null);
            bindViews(headerView);
            contentRecycler.addHeaderView(headerView);
            emptyView = View.inflate(getActivity(), R.layout.def_empty_layout, null);
            ((TextView) emptyView.findViewById(R.id.tv_null_desc)).setText("木有找到视频,我们正在努力整理~");
            // The footer shows only a fixed "no more data" text, and it is attached after a
            // successful list response.
            loadMoreFooter = View.inflate(getActivity(), R.layout.cube_views_load_more_default_footer, null);
            applyFooterStyle(loadMoreFooter);

            listLayoutManager = new LinearLayoutManager(getActivity());
            listLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            contentRecycler.setLayoutManager(listLayoutManager);
            // The adapter shares reviewList and liveList, so later callbacks only need to notify
            // it.
            reviewAdapter = new MatchVideoAdapter(getActivity(), reviewList, liveList, videoView);
            contentRecycler.setAdapter(reviewAdapter);

            // Must run after reviewAdapter exists, because it hands the controller and option
            // builder to the adapter.
            initVideoPlayer();
            contentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (videoView == null || !videoView.isIfCurrentIsFullscreen()) {
                        // A first child whose top is at or below the top padding means the list is
                        // scrolled to its start. In that case the parent may intercept touches
                        // again; otherwise the list keeps them.
                        if (recyclerView.getChildAt(0).getTop() >= recyclerView.getPaddingTop()) {
                            rootView.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            rootView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // 只能返回当前可见区域（列表可滚动）的子项
                        firstVisiblePosition = listLayoutManager.findFirstVisibleItemPosition();
                        lastVisiblePosition = listLayoutManager.findLastVisibleItemPosition();
                        // The play position counts data rows, while layout positions include the
                        // header at 0, hence the minus 1. Example: with first=1 and last=3, data
                        // rows 0 to 2 are on screen. A playing row 2 then returns from the
                        // floating window to inline, and a playing row 5 shrinks into the floating
                        // window.
                        if (videoController.getPlayPosition() >= 0 && videoController.getPlayTag().equals("MatchRecyclerItemViewHolder")) {
                            int position = videoController.getPlayPosition();
                            if (position >= (firstVisiblePosition - 1) && position <= (lastVisiblePosition - 1)) {
                                if (videoController.isSmall()) {
                                    videoController.smallVideoToNormal();
                                }
                            } else {
                                if (!videoController.isSmall() && !videoController.isFull()) {
                                    // The floating window is 200dp wide at 16:9. At a density of
                                    // 3, x is 600px and the height is 600*9/16 = 337 after integer
                                    // division.
                                    int x = CommonUtil.dip2px(getActivity(), 200);
                                    // The "danmu_small_window" preference, default true, decides
                                    // whether an off-screen row keeps playing in a floating
                                    // window.
                                    if (PrefsStore.getInstance().getBoolean2("danmu_small_window", true)) {
                                        videoController.showSmallVideo(new Point(x, x * 9 / 16), true, true);
                                    }
                                }
                            }

                        }
                    }

                }
            });

            // Registered only inside the one-time build branch, so each of the four codes has one
            // registration per instance. onDestroy removes the same four.
            EventManager.ins().registListener(32769, eventListener);
            EventManager.ins().registListener(4117, eventListener);
            EventManager.ins().registListener(393236, eventListener);
            EventManager.ins().registListener(4118, eventListener);

            // Recommendation mode loads the list first. Game mode loads the banner first, because
            // the list needs a season id from it.
            if (gameId == 0) {
                API_GMatch.ins().getGameMatchTj(tag, matchListCallback);
            } else {
                API_Team.ins().getMatchHomeBanner(tag, gameId, bannerCallback);
            }
        }
        return rootView;
    }


    /**
     * Creates the shared match video view, wraps it in a VideoPlayerController and attaches the
     * gift helper to the view. It then configures a builder whose callbacks handle fullscreen and
     * floating-window exits. The builder is passed to both the controller and the adapter, so
     * every row plays through the same player.
     */
    private void initVideoPlayer() {
        videoView = new VideoDetailMatchVideoView(getActivity());
        videoView.setEnlargeImageRes(R.drawable.ic_video_tofullscreen);
        videoView.setShrinkImageRes(R.drawable.ic_video_toembedd);
        videoController = new VideoPlayerController(getContext(), videoView);

        matchHelper = new MatchVideoGiftHelper(getContext(), tag, videoView);
        videoView.setMatchHelper(matchHelper);


        videoOptions = new VideoPlayerController.Builder();
        // Playback caches to GamefyApp.cacheDir while playing, and fullscreen is locked to
        // landscape with no automatic rotation.
        videoOptions.setHideActionBar(true)
                .setRotateViewAuto(false)
                .setRotateWithSystem(false)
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
                        Debuger.printfLog("Duration " + videoController.getVideoPlayer().getDuration() + " CurrentPosition " + videoController.getVideoPlayer().getCurrentPositionWhenPlaying());
                        DLOG.e("onPrepared");
                        if (videoView != null) {
                        }
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        DLOG.e("onEnterFullscreen");

                        // Entering fullscreen switches the system bars to the transparent
                        // fullscreen style.
                        setFullscreenUi(true);

                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        DLOG.e("onQuitFullscreen");
                        // The player returns to portrait before setFullscreenUi restores the
                        // normal status bar tint.
                        if (videoController.getOrientationUtils() != null) {
                            videoController.getOrientationUtils().backToProtVideo();
                        }
                        if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
                        }

                        setFullscreenUi(false);
                    }

                    @Override
                    public void onQuitSmallWidget(String url, Object... objects) {
                        super.onQuitSmallWidget(url, objects);
                        DLOG.e("onQuitSmallWidget");
                        // When the floating window closes, playback is kept only if the playing
                        // row is within one position of the first visible item. Example: row 8
                        // with first visible 2 gives |6| > 1, so the player is paused and released
                        // and the row redraws its cover. Row 2 with first visible 2 keeps playing.
                        if (videoController.getPlayPosition() >= 0 && videoController.getPlayTag().equals("MatchRecyclerItemViewHolder")) {
                            int position = videoController.getPlayPosition();
                            DLOG.d("position=" + position + ", firstVisibleItem=" + firstVisiblePosition + ", lastVisibleItem=" + lastVisiblePosition);
                            if (Math.abs(position - firstVisiblePosition) > 1) {
                                GSYVideoManager.onPause();
                                videoController.getVideoPlayer().onVideoPause();
                                videoController.releaseVideoPlayer();
                                // A position of -1 marks that no row is playing. The scroll
                                // listener and the other checks test for a value of 0 or more.
                                videoController.setPlayPositionAndTag(-1, "MatchRecyclerItemViewHolder");
                                reviewAdapter.notifyDataSetChanged();
                            }

                        }

                    }
                });
        try {
            // Exceptions from applying the builder are logged, so view creation still completes.
            videoController.setOptionBuilder(videoOptions);
            reviewAdapter.setController(videoController, videoOptions);
        } catch (Exception e) {
            DLOG.e(e.getMessage());
        }
    }

    /**
     * Turns the load-more footer into a static end marker: the spinner is hidden, the background
     * is set, and the text shows the no-more-data string.
     */
    private void applyFooterStyle(View condoView) {
        condoView.findViewById(R.id.loadmore_progressbar).setVisibility(View.GONE);
        condoView.findViewById(R.id.llContainer).setBackgroundColor(Color.parseColor("#F7F7F7"));
        TextView tvDesc = ((TextView) condoView.findViewById(R.id.cube_views_load_more_default_footer_text_view));
        tvDesc.setText(getResources().getString(R.string.no_more_data));
    }


    @Override
    public void onPause() {
        super.onPause();
        // The "danmu_houtai" preference, default false, keeps video playing in the background when
        // true. The live chat room is left on every pause.
        if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false)) {
            //配置后台不播放时暂停
            GSYVideoManager.onPause();
        }
        MatchListLiveManager.ins(getActivity()).exitRoom();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes exactly the four codes registered in onCreateView. bannerView is set in
        // bindViews, so this relies on the view having been created.
        EventManager.ins().removeListener(32769, eventListener);
        EventManager.ins().removeListener(4117, eventListener);
        EventManager.ins().removeListener(393236, eventListener);
        EventManager.ins().removeListener(4118, eventListener);
        bannerView.release();
    }

    EventListener eventListener = new EventListener() {

        @Override
        public void handleMessage(int code, int arg1, int arg2, Object data) {
            switch (code) {
                // Pauses both the full-window and the inline player and clears the play position
                // so rows redraw their covers.
                case 4117:
                    if (videoController != null) {
                        videoController.getFullWindowPlayer().onVideoPause();
                        videoController.getVideoPlayer().onVideoPause();
                        videoController.setPlayPositionAndTag(-1, "MatchRecyclerItemViewHolder");
                        if (reviewAdapter != null) {
                            reviewAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 4118:
                    // Auto-play is reposted only while visible. Removing the pending message first
                    // keeps at most one message queued.
                    if (visibleToUser) {
                        autoPlayHandler.removeMessages(autoPlayMessage);
                        autoPlayHandler.sendEmptyMessage(autoPlayMessage);
                    }
                    break;
                case 393236:
                    if (data instanceof ChatMessage) {
                        ChatMessage message = (ChatMessage) data;

                        // Only chat messages for the room currently held by MatchListLiveManager,
                        // with non-empty text, become live text danmu on the shared video view.
                        if (message.getRoomId().equals(MatchListLiveManager.ins(getActivity()).getRoId()) && message.getBody() != null && !TextUtils.isEmpty(message.getBody().getChatContent())) {
                            Danmu danmu = new Danmu();
                            danmu.setType(Danmu.DANMU_TYPE_TEXT);
                            danmu.setContent(message.getBody().getChatContent());
                            danmu.setUid(message.getBody().getUid());
                            danmu.setNickname(message.getBody().getUname());
                            danmu.setLive(true);
                            DLOG.e("socket", "-----" + message.getBody().getChatContent());
                            videoView.setDanmuKu(danmu);
                        }
                    }
                    break;
                case 32769:
                    // Acts only while the floating window is showing. The window returns to
                    // normal, both players pause and the play position is cleared.
                    if (videoController != null && videoController.isSmall()) {
                        videoController.smallVideoToNormal();
                        videoController.getFullWindowPlayer().onVideoPause();
                        videoController.getVideoPlayer().onVideoPause();
                        videoController.setPlayPositionAndTag(-1, "MatchRecyclerItemViewHolder");
                        if (reviewAdapter != null) {
                            reviewAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };


    public GSYVideoPlayer getCurrentVideoPlayer() {
        // Returns the full-window player when one exists and the inline player otherwise. The
        // keyboard callbacks use this to reach whichever player is on screen.
        return videoController.getVideoPlayer().getFullWindowPlayer() != null ? videoController.getVideoPlayer().getFullWindowPlayer() : videoController.getVideoPlayer();
    }


    /**
     * Binds the header views and chooses its layout. The banner is shown only when both ids are 0;
     * otherwise the carousel and tabs are shown and their page-selection and click handlers are
     * wired. The PagerSnapHelper, the banner click handler and the three tab handlers are set up
     * in both cases.
     */
    private void bindViews(View headerView) {
        enrollLayout = (RelativeLayout) headerView.findViewById(R.id.rel_enroll_rel);
        matchInfoLayout = (RelativeLayout) headerView.findViewById(R.id.match_info_ll);
        enrollRecycler = (RecyclerView) headerView.findViewById(R.id.rv_enroll);
        bannerView = (MZBannerView) headerView.findViewById(R.id.banner_view);
        bannerView.getLayoutParams().width = GamefyApp.getScreenWidth();
        // The banner keeps a 570:322 ratio to the screen width. Example: a width of 1080 gives
        // 1080*322/570 = 610 after integer division.
        bannerView.getLayoutParams().height = GamefyApp.getScreenWidth() * 322 / 570;
        if (gameId == 0 && cGameId == 0) {
            matchInfoLayout.setVisibility(View.GONE);
            enrollLayout.setVisibility(View.GONE);
            bannerView.setVisibility(View.VISIBLE);
        } else {
            matchInfoLayout.setVisibility(View.VISIBLE);
            enrollLayout.setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.GONE);
            // The -20dp spacing overlaps neighbouring pages. Side pages shrink to 73% of full
            // size, and the carousel stops at its ends instead of wrapping.
            enrollLayoutManager = new ScaleLayoutMatchManager(getActivity(), PhoneUtil.dip2px(getActivity(), -20));
            enrollLayoutManager.setMinScale(0.73f);
            enrollLayoutManager.setInfinite(false);
            enrollLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            enrollRecycler.setLayoutManager(enrollLayoutManager);
            enrollRecycler.setHasFixedSize(false);
            enrollRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
            enrollAdapter = new MatchBannerAdapter(getActivity(), bannerList);
            enrollRecycler.setAdapter(enrollAdapter);
            enrollLayoutManager.setOnPageChangeListener(new ViewPagerMatchLayoutManager.PageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    DLOG.i(hashCode() + "=position=" + position);
                    // A season list is requested only once entries exist, the page id is non-zero
                    // and the id differs from the current season. Re-selecting the same season
                    // therefore does not refetch, and the response goes to matchListCallback.
                    if (bannerEntries != null && bannerEntries.size() != 0 && bannerEntries.get(position).getId() != 0 && seasonId != bannerEntries.get(position).getId()) {
                        seasonId = bannerEntries.get(position).getId();
                        API_GMatch.ins().getGameHomeBySeason(tag, gameId, seasonId, matchListCallback);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    DLOG.i("state=" + state);
                }

                @Override
                public void onPageScrolled(View v, float position) {

                }
            });

            enrollAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, long itemId) {
                    // Entries with id 0 ignore clicks, and playback stops before any navigation.
                    if (bannerList.get(position).getId() != 0) {
                        releasePlayers();

                        //跳转赛事详情页
                        if (bannerList.get(position).getEntry_type() == 2) {
                            // Type 1 opens a web page with the uid appended and requires login
                            // first; type 2 and all other types open the recommendation screen.
                            // The uid joins with "&" when the URL already has a query and "?"
                            // otherwise: "a?x=1" becomes "a?x=1&uid=…" and "a" becomes "a?uid=…".
                            MatchRecommendActivity.startActivity(MatchInfoFragment2.this.getActivity(), bannerList.get(position).getId());
                        } else if (bannerList.get(position).getEntry_type() == 1) {
                            if (UserManager.ins().isLogin()) {
                                if (bannerList.get(position).getEntry_h5().contains("?")) {
                                    GeneralWebActivity.start(getActivity(), "", bannerList.get(position).getEntry_h5() + "&uid=" + UserManager.ins().getUid());
                                } else {
                                    GeneralWebActivity.start(getActivity(), "", bannerList.get(position).getEntry_h5() + "?uid=" + UserManager.ins().getUid());
                                }
                            } else {
                                LoginActivity.start(getActivity());
                            }
                        } else {
                            MatchRecommendActivity.startActivity(MatchInfoFragment2.this.getActivity(), bannerList.get(position).getId());
                        }
                    }
                }
            });
        }
        // The carousel snaps one page per fling. The helper is attached in both header modes.
        new PagerSnapHelper().attachToRecyclerView(enrollRecycler);

        teamTab = (TextView) headerView.findViewById(R.id.match_team);
        scheduleTab = (TextView) headerView.findViewById(R.id.match_schedu);
        personTab = (TextView) headerView.findViewById(R.id.match_person);

        bannerLayoutManager = new LinearLayoutManager(getActivity());
        bannerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Mirrors the carousel click handling, except that type 1 opens the URL directly with no
        // login check or uid.
        bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                if (bannerList.get(i).getId() != 0) {
                    releasePlayers();

                    //跳转赛事详情页
                    if (bannerList.get(i).getEntry_type() == 2) {
                        MatchRecommendActivity.startActivity(MatchInfoFragment2.this.getActivity(), bannerList.get(i).getId());
                    } else if (bannerList.get(i).getEntry_type() == 1) {
                        GeneralWebActivity.start(getActivity(), "", bannerList.get(i).getEntry_h5());
                    } else {
                        MatchRecommendActivity.startActivity(MatchInfoFragment2.this.getActivity(), bannerList.get(i).getId());
                    }
                }
            }
        });
        entryAdapter = new MatchHomeBannerAdapter(getActivity(), bannerList);

        // Each tab stops playback and then opens its screen for the current game and the selected
        // season.
        scheduleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releasePlayers();
                MatchNormalActivity.startActivity(getActivity(), gameId, seasonId);
            }
        });
        teamTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releasePlayers();
                MatchTeamActivity.startActivity(getActivity(), gameId, seasonId);
            }
        });
        personTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releasePlayers();
                MatchDataPersonActivity.startActivity(getActivity(), gameId, seasonId);
            }
        });
    }


    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
        // The list itself is checked rather than the view passed in, so pull-to-refresh starts
        // only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, contentRecycler, view1);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Game mode reloads the current season without refetching the banner. Recommendation mode
        // refetches the list, and matchListCallback then refetches the banner.
        if (gameId == 0) {
            API_GMatch.ins().getGameMatchTj(tag, matchListCallback);
        } else {
            API_GMatch.ins().getGameHomeBySeason(tag, gameId, seasonId, matchListCallback);
        }
    }


    /**
     * Parses live entries into liveList and refreshes the adapter. A parse error is logged, and a
     * non-200 response is only logged.
     */
    JsonResponseCallback liveInfoCallback = new JsonResponseCallback() {
        private MatchLiveInfo liveInfo;

        @Override
        public boolean onJsonResponse(JSONObject jo, int msgRspType, String errMsg, int netTag, boolean fromCache) {
            DLOG.e("gid=" + gameId);
            DLOG.e("errCode=" + msgRspType);

            if (msgRspType == 200 && jo != null) {
                try {
                    liveInfo = new Gson().fromJson(jo.toString(), MatchLiveInfo.class);
                } catch (Exception e) {
                    DLOG.e(e.getMessage());
                }
                if (liveInfo != null && liveInfo.getMSCount() != null) {
                    liveList.clear();
                    liveList.addAll(liveInfo.getMSCount());
                    reviewAdapter.notifyDataSetChanged();

                }
            } else {
                DLOG.e(errMsg);
            }
            return false;
        }
    };


    JsonResponseCallback matchListCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jo, int msgRspType, String errMsg, int netTag, boolean fromCache) {
            // On success it parses TeamVideo, picks the review list for the mode, refreshes the
            // adapter and shows content. In recommendation mode it then chains the banner request.
            // A failed response shows the empty or error state.
            if (msgRspType == 200 && jo != null) {
                try {
                    teamVideo = new Gson().fromJson(jo.toString(), TeamVideo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    DLOG.e(e.getMessage());
                }
                if (teamVideo != null) {
                    reviewList.clear();
                    if (gameId == 0) {
                        reviewList.addAll(teamVideo.getReviewList());
                    } else {
                        reviewList.addAll(teamVideo.getC_review_list());
                    }
                    reviewAdapter.notifyDataSetChanged();
                    if (gameId == 0) {
                        API_Team.ins().getMatchHomeBanner(tag, gameId, bannerCallback);
                    }
                }
                // Auto-play starts only when rows exist and the page is visible. Otherwise
                // setUserVisibleHint posts the message later.
                if (reviewList.size() != 0 && visibleToUser) {
                    autoPlayHandler.removeMessages(autoPlayMessage);

                    autoPlayHandler.sendEmptyMessage(autoPlayMessage);

                }
                emptyLayout.showContent();
                contentRecycler.addFootView(loadMoreFooter);


            } else {
                //网络加载失败
                emptyLayout.showEmptyOrError(msgRspType);
            }
            // Runs on success and on failure, so the refresh indicator always ends. Any playback
            // tied to rows that were just replaced is stopped and released, and the play position
            // is cleared.
            refreshLayout.refreshComplete();
            GSYVideoManager.onPause();
            videoController.getVideoPlayer().hideSmallVideo();
            videoController.getVideoPlayer().onVideoPause();
            videoController.releaseVideoPlayer();
            videoController.setPlayPositionAndTag(-1, "MatchRecyclerItemViewHolder");
            reviewAdapter.notifyDataSetChanged();
            return false;
        }
    };

    JsonResponseCallback bannerCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jo, int msgRspType, String errMsg, int netTag, boolean fromCache) {
            if (msgRspType == 200 && jo != null) {
                try {
                    // A parse error is logged, and the emptiness check below then decides the
                    // state.
                    bannerResult = new Gson().fromJson(jo.toString(), MatchHomeBanner.class);
                } catch (Exception e) {
                    DLOG.e(e.getMessage());
                }
                // With an empty banner list, only the non-zero gameId screen shows the empty
                // state, because its list depends on a season id. A failed response shows the
                // error state on that screen only.
                if (bannerResult != null && bannerResult.getMSCount().size() != 0) {
                    bannerList.clear();
                    bannerEntries = bannerResult.getMSCount();

                    bannerList.addAll(bannerEntries);

                    if (enrollAdapter != null) {
                        enrollAdapter.notifyDataSetChanged();
                    }
                    bannerView.setPages(bannerList, new BannerHolderCreator() {
                        @Override
                        public BannerViewHolder createViewHolder() {
                            return new InfoHeadView.MatchBannerHolder();
                        }
                    });
                    // Pausing before starting restarts the banner's auto-scroll on the new pages.
                    bannerView.pause();
                    bannerView.start();
                    if (gameId != 0) { // 非首页用这，首页用接口
                        // seasonId is set before the request, so a later onPageSelected for page 0
                        // with the same id does not send a second request.
                        seasonId = bannerEntries.get(0).getId();
                        API_GMatch.ins().getGameHomeBySeason(tag, gameId, bannerEntries.get(0).getId(), matchListCallback);
                    }
                } else {
                    if (gameId != 0) {
                        emptyLayout.showEmpty();
                    }
                }
            } else if (gameId != 0) {
                emptyLayout.showEmptyOrError(msgRspType);
            }
            return false;
        }
    };


    /**
     * Kept in step with the pager's visibility hint and checked before any auto-play message is
     * posted.
     */
    boolean visibleToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager may call this before onCreateView, hence the null checks on bannerView.
        // Becoming hidden cancels pending auto-play and stops the banner. Becoming visible
        // restarts the banner and posts auto-play when the list has rows.
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (!isVisibleToUser) {
            autoPlayHandler.removeMessages(autoPlayMessage);
            DLOG.d("setUserVisibleHint");

            if (bannerView != null) {
                bannerView.pause();
            }
        } else {

            if (bannerView != null) {
                bannerView.pause();
                bannerView.start();
            }

            if (reviewList.size() != 0) {
                autoPlayHandler.removeMessages(autoPlayMessage);

                autoPlayHandler.sendEmptyMessage(autoPlayMessage);
            }

        }

    }

    /**
     * The message id is local to autoPlayHandler, and every post removes pending copies first.
     */
    final int autoPlayMessage = 1001;
    Handler autoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case autoPlayMessage:
                    // The "danmu_auto" preference, default true, enables auto-play. An empty list
                    // never triggers it.
                    if (reviewList.size() != 0 && PrefsStore.getInstance().getBoolean2("danmu_auto", true)) {

                        autoPlayNext();

                    }
                    break;
                default:
                    break;
            }
        }

    };


    private void autoPlayNext() {
        // Runs only while resumed and while layout position 0 (the header) is laid out, that is,
        // with the list at its top.
        if (isResumed() && listLayoutManager != null && listLayoutManager.findViewByPosition(0) != null) {
            try {
                // Layout position 1 is the first data row. Clicking its play button starts
                // playback through the adapter's own click path. If that row is not laid out, the
                // lookup throws inside the try and nothing plays.
                View viewHolder = listLayoutManager.findViewByPosition(1);
                //下一个

                ImageView imgBtn = (ImageView) viewHolder.findViewById(R.id.list_item_btn);
                if (imgBtn != null) {

                    if (reviewList.size() != 0) {

                    }
                    imgBtn.performClick();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Lets the host return the player to portrait, for example when it handles back while the
     * player is fullscreen.
     */
    public void backFromFullscreen() {
        if (videoController != null) {
            if (videoController.getOrientationUtils() != null) {
                videoController.getOrientationUtils().backToProtVideo();
            }
        }
    }


    /**
     * In fullscreen, content is laid out behind a transparent status bar. On exit, a stable layout
     * is restored and tinted blue where SystemBarHelper reports text-mode support or the API level
     * is 23 or higher, and dark otherwise. Tinting is applied only from API 19.
     */
    private void setFullscreenUi(boolean fullscreen) {
        if (fullscreen) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0
                    );
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent), 0f);
                }
            }
        } else {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_blue), 0
                    );
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark), 0f);
                }
            }
        }
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // The keyboard height goes to the landscape bars only when the player on screen is the
        // match video view type.
        if (getCurrentVideoPlayer() != null) {
            if (getCurrentVideoPlayer() instanceof VideoDetailMatchVideoView) {
                ((VideoDetailMatchVideoView) getCurrentVideoPlayer()).showLandscapeBars(keyboardHeight);
            }
        }
    }

    @Override
    public void onKeyboardClosed() {
        // Hides the landscape bars again when the keyboard closes, under the same type check as
        // onKeyboardShown.
        if (getCurrentVideoPlayer() != null) {
            if (getCurrentVideoPlayer() instanceof VideoDetailMatchVideoView) {
                ((VideoDetailMatchVideoView) getCurrentVideoPlayer()).hideLandscapeBars();
            }
        }
    }


    /**
     * The helper is created in initVideoPlayer, so this returns null before the first
     * onCreateView.
     */
    public MatchVideoGiftHelper getMatchHelper() {
        return matchHelper;
    }


    /**
     * Stops every kind of playback before leaving the screen. It pauses the manager, hides the
     * floating window, pauses and releases the shared player, clears the play position, redraws
     * rows, releases all videos and leaves the live chat room.
     */
    private void releasePlayers() {
        GSYVideoManager.onPause();

        if (videoController != null) {
            videoController.getVideoPlayer().hideSmallVideo();
            videoController.getVideoPlayer().onVideoPause();

            videoController.releaseVideoPlayer();
            videoController.setPlayPositionAndTag(-1, "MatchRecyclerItemViewHolder");
        }
        if (reviewAdapter != null) {
            reviewAdapter.notifyDataSetChanged();
        }
        GSYVideoManager.releaseAllVideos();
        MatchListLiveManager.ins(getActivity()).exitRoom();
    }


}
