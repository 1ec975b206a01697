/*
 * Screen that plays one video and shows its danmaku, timed reward gifts and a paged comment list,
 * with actions to comment, collect, follow, share and send gifts. initView and initData read the
 * video id and type from the intent, wire the views and send two requests. detailCallback parses
 * the video, fills the header and player through refreshVideoDetail, and splits the embedded
 * comments into plain danmaku (danmuList) and reward entries (dashangList). refreshCallback and
 * moreCallback fill mData for the comment adapter. A progress listener on the player replays
 * rewards once per second, and EventManager events registered in initView and removed in onDestroy
 * tie the gift panels and network changes back to this screen.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Collect;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.entry.VideoCommentEntry;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.fragment.GiftVideoFragment;
import com.aldano.gamefy.ui.fragment.GiftVideoLandFragment;
import com.aldano.gamefy.ui.adapter.VideoFinalCommentAdapter;
import com.aldano.gamefy.ui.popup.VideoCommentPopup2;
import com.aldano.gamefy.ui.view.GiftAnimView;
import com.aldano.gamefy.ui.view.VideoFinalHeadView;
import com.aldano.gamefy.ui.widget.heart.PeriscopeVideoLayout;
import com.aldano.gamefy.ui.widget.video.VideoDetailVideoView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the callbacks from the comment input popup, the player's action bar, the keyboard
 * workaround, the load-more container and the GSY player, so user input, paging and playback
 * events are all handled here.
 */
public class VideoFinalActivity extends BaseActivity implements VideoCommentPopup2.CommentSendListener, VideoDetailVideoView.ActionListener, AndroidBug5497Workaround.OnKeyboardToggleListener, LoadMoreHandler, VideoAllCallBack {
    private static final String TAG = "VideoFinalActivity";
    /**
     * Video id read from the "vid" extra, with 0 as the default; it is sent in every detail,
     * comment and danmaku request and is replaced in onNewIntent.
     */
    private int vid;
    private Video video;
    /**
     * Plain danmaku entries given to the player through bindVideo. The list is rebuilt on each
     * detail response, cleared on a new intent, and appended to when the user sends a comment.
     */
    private ArrayList<DanMuEntry> danmuList = new ArrayList<>();
    /**
     * Reward entries, whose third comma-separated field is not "0". The progress listener scans
     * this list each second, and the gift-send callback appends to it.
     */
    private ArrayList<DanMuEntry> dashangList = new ArrayList<>();
    /**
     * Page size for comment requests; a page that comes back with exactly 30 items is taken to
     * mean more may follow.
     */
    private static final int PAGE_SIZE = 30;
    private int type;
    /**
     * Offset of the next comment page. It is 0 for a fresh load, and onLoadMore sets it to the
     * number of comments already held.
     */
    private int page_start = 0;
    private WrapRecyclerView rv_comment;
    private ImageView emptyView;
    private VideoFinalCommentAdapter adapter;
    private NormalDialog warnDialog;
    private ImageView iv_play;
    private ImageView iv_dashang;
    private VideoCommentPopup2 inputPop;
    private List<VideoCommentEntry> mData = new ArrayList<>();
    private LoadMoreRecycleViewContainer load_more;
    private VideoDetailVideoView playerView;
    private PeriscopeVideoLayout heart_layout;

    private GiftVideoFragment giftFragment;
    private GiftVideoLandFragment giftLandFragment;
    private VideoFinalHeadView headView;
    private View fl_gift;
    private TextView followBtn, tv_pinglun;
    private GiftAnimView gift_land_anim_view;
    /**
     * Starts at -1 so the first progress tick, even at second 0, counts as a new second and is
     * processed.
     */
    private int currentSecond = -1;
    private OrientationUtils orientationUtils;
    /**
     * Playback position in milliseconds, recorded by pauseVideo just before it pauses.
     */
    private int curSeekPosition;


    /**
     * Builds the intent with the "vid" and "type" extras that initView and onNewIntent read back.
     */
    public static void start(Context context, int vid, int type) {
        Intent intent = new Intent(context, VideoFinalActivity.class);
        intent.putExtra("vid", vid);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When offline, returns before anything is reset, so the current video and its lists stay
        // as they are.
        if (!NetUtils.isConnection(VideoFinalActivity.this)) {
            ToastUtils.showToast("网络连接失败");
            return;
        }
        // Releases the danmaku view of the previous video before the new detail response binds
        // fresh lists to the player.
        if (playerView != null && playerView.getDanmakuView() != null) {
            playerView.getDanmakuView().release();
        }
        if (danmuList != null)
            danmuList.clear();
        if (dashangList != null)
            dashangList.clear();
        vid = intent.getIntExtra("vid", 0);
        type = intent.getIntExtra("type", 0);
        // Resets paging so refreshCallback replaces the old video's comments with the first page
        // of the new one.
        page_start = 0;
        API_Video.ins().getVideoDetail(TAG, vid, UserManager.ins().getUid(), detailCallback);
        // A guest with no logged-in user sends an empty uid string.
        API_Video.ins().getCommentList(TAG, UserManager.ins().loginUser == null ? "" : UserManager.ins().getUid(), vid, type, page_start, PAGE_SIZE, refreshCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_final2;
    }

    /**
     * Left empty on purpose; status bar tinting is done only in full() when fullscreen is entered
     * or left.
     */
    @Override
    protected void setStatusBar() {

    }

    /**
     * Handles two cases: a return from the app being in the background, and a return from another
     * screen of the app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isBackground) {
            isBackground = false;
            // With the "danmu_houtai" preference on, onPause did not pause the player, so there is
            // nothing to resume here.
            if (PrefsStore.getInstance().getBoolean2("danmu_houtai", false)) {

            } else if (getCurPlay() != null) {
                getCurPlay().onVideoResume();
            }
        } else {
            // On a return from another screen, playback starts if the player is not in a playing
            // state and resumes otherwise.
            if (getCurPlay() != null) {
                if (!getCurPlay().isInPlayingState()) {
                    getCurPlay().startPlayLogic();
                } else {
                    getCurPlay().onVideoResume();
                }
            }
        }
    }

    /**
     * Set by onPause only when the whole app went to the background, so onResume can tell the two
     * kinds of return apart.
     */
    private boolean isBackground = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing depends on the preference only when the app itself is in the background; when
        // another screen of the app covers this one, playback always pauses.
        if (DensityUtil.isAppBackground(GamefyApp.application)) {
            isBackground = true;
            if (PrefsStore.getInstance().getBoolean2("danmu_houtai", false)) {

            } else {
                pauseVideo();
            }
        } else {
            pauseVideo();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Commenting, following, collecting and rewarding first send a
        // logged-out user to LoginActivity and stop there.
        switch (v.getId()) {
            case R.id.rl_input_touch:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                inputPop = new VideoCommentPopup2(this);
                inputPop.setListener(this);
                inputPop.show(getWindow().getDecorView());
                break;

            case R.id.iv_play:
                // iv_play is made visible only after the user chooses stop in the mobile-traffic
                // dialog; this restarts playback and hides the button again.
                getCurPlay().startPlayLogic();
                iv_play.setVisibility(View.GONE);
                break;
            case R.id.roundedImageView:
                if (video == null)
                    return;
                PersonActionDetailActivity.start(this, video.getUid());
                break;
            case R.id.textView22:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                if (video == null)
                    return;
                // A focus status of 1 means the viewer already follows the uploader, so the button
                // toggles between cancelFollow and follow.
                if (video.getFocusStatus() == 1) {
                    cancelFollow();
                } else {
                    follow();
                }
                break;
            case R.id.iv_shoucang_bottom:
            case R.id.rl_shoucang:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                if (video == null)
                    return;
                // A collect status of 1 means the video is already collected, so the same buttons
                // toggle between cancelCollect and collect.
                if (video.getCollectStatus() == 1) {
                    cancelCollect();
                } else {
                    collect();

                }
                break;
            case R.id.iv_zhuanfa:
            case R.id.rl_share:
                // Share data comes from the video bound to the current player, not from the video
                // field. The description falls back to share_desc when the title is empty, and the
                // cover picture is used for both image arguments.
                if (getCurPlay() != null && getCurPlay().getVideo() != null) {
                    CustomShareBoard shareBoard = new CustomShareBoard(this, CustomShareBoard.ShareFrom.DETAIL, getCurPlay().getVideo().getVideoId());
                    String shareTitle = getString(R.string.app_name);
                    String shareDes = TextUtils.isEmpty(getCurPlay().getVideo().getVideoTitle()) ? getString(R.string.share_desc) : getCurPlay().getVideo().getVideoTitle();
                    String shareNative = shareDes + '@' + getString(R.string.share_prefix_sina);
                    String sharePic = "";
                    if (getCurPlay().getVideo().getCoverPic() != null)
                        sharePic = getCurPlay().getVideo().getCoverPic();
                    shareBoard.setShareContent(shareDes, getCurPlay().getVideo().getNick() + " - " + getString(R.string.app_name), shareNative, sharePic, sharePic, ServerAddressManager.getVideoShareUrl(getCurPlay().getVideo().getVideoId(), 1));
                    shareBoard.setShareInfo(1, String.valueOf(getCurPlay().getVideo().getVideoId()));
                    shareBoard.show();
                }
                break;
            case R.id.iv_dashang:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                // The eventListener below receives this event and opens or closes the gift panel.
                // The video is passed as the payload.
                EventManager.ins().sendEvent(28695, 0, 0, video);
                break;
            case R.id.ll_pinglun:
            case R.id.rl_danmu:
                // The comment list has the header view at position 0, so position 1 is the first
                // comment.
                rv_comment.scrollToPosition(1);
                break;
            case R.id.video_empty:
                // Tapping the empty-state image retries the first page, with an offset of 0.
                API_Video.ins().getCommentList(TAG, UserManager.ins().loginUser == null ? "" : UserManager.ins().getUid(), vid, type, 0, PAGE_SIZE, refreshCallback);
                break;
        }
    }

    @Override
    public void initView() {
        // The same extras are read again in onNewIntent when the activity is reused for another
        // video.
        vid = getIntent().getIntExtra("vid", 0);
        type = getIntent().getIntExtra("type", 0);

        tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
        fl_gift = findViewById(R.id.fl_gift);
        iv_dashang = (ImageView) findViewById(R.id.iv_dashang);
        followBtn = (TextView) findViewById(R.id.textView22);
        gift_land_anim_view = (GiftAnimView) findViewById(R.id.gift_land_anim_view);
        gift_land_anim_view.setBackDrawableId(R.drawable.bg_gift_anim_port);

        iv_play = (ImageView) findViewById(R.id.iv_play);
        // Stays hidden until the stop button of the traffic dialog shows it.
        iv_play.setVisibility(View.GONE);
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        // The default footer is hidden and loading is automatic; when the list nears its end the
        // container calls onLoadMore.
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        headView = new VideoFinalHeadView(this);
        headView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        // The empty-state image sits inside the header, so refreshCallback can show it while the
        // list itself has no items.
        emptyView = (ImageView) headView.findViewById(R.id.video_empty);

        rv_comment = (WrapRecyclerView) findViewById(R.id.rv_comment);
        heart_layout = (PeriscopeVideoLayout) findViewById(R.id.heart_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(layoutManager.VERTICAL);
        rv_comment.setLayoutManager(layoutManager);
        adapter = new VideoFinalCommentAdapter(this, mData);

        // Adding the header shifts every comment down one position, which the scroll in onClick
        // relies on.
        rv_comment.addHeaderView(headView);
        rv_comment.setAdapter(adapter);

        // Keyboard show and hide events are sent to onKeyboardShown and onKeyboardClosed.
        AndroidBug5497Workaround.assistActivity(this, this);// 解决键盘遮挡问题

        playerView = (VideoDetailVideoView) findViewById(R.id.playerView);
        // Keeps the player container at a 375:213 width-to-height ratio. For example, a 1080 px
        // wide screen gives 1080 / 375 * 213 = 613.44, which is truncated to 613 px.
        int relativeLayoutHeight = (int) ((GamefyApp.getScreenWidth() * 1.0 / 375) * 213);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) findViewById(R.id.relativeLayout).getLayoutParams();
        params.height = relativeLayoutHeight;

        // Routes the player's share, danmaku, gift and comment buttons to shareClick, danmakuSend,
        // giftClick and commentClick.
        getCurPlay().setOnActionClickListener(this);
        // These registrations are undone one by one in onDestroy. handleMessage acts on 28704,
        // 28705, 4101, 28695 and 28696.
        EventManager.ins().registListener(28696, eventListener);
        EventManager.ins().registListener(28695, eventListener);
        EventManager.ins().registListener(28704, eventListener);
        EventManager.ins().registListener(28705, eventListener);
        EventManager.ins().registListener(4101, eventListener);
        EventManager.ins().registListener(12323, eventListener);
    }

    @Override
    public void initData() {
        // Wires the click handlers, then sends the same two requests that onNewIntent sends: video
        // detail, and the first comment page.
        findViewById(R.id.rl_input_touch).setOnClickListener(this);
        iv_play.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        headView.getCollectRl().setOnClickListener(this);
        headView.getCommentRl().setOnClickListener(this);
        headView.getShareRl().setOnClickListener(this);
        iv_dashang.setOnClickListener(this);
        followBtn.setOnClickListener(this);
        findViewById(R.id.ll_pinglun).setOnClickListener(this);
        findViewById(R.id.iv_shoucang_bottom).setOnClickListener(this);
        findViewById(R.id.iv_zhuanfa).setOnClickListener(this);
        findViewById(R.id.roundedImageView).setOnClickListener(this);
        API_Video.ins().getVideoDetail(TAG, vid, UserManager.ins().getUid(), detailCallback);
        API_Video.ins().getCommentList(TAG, UserManager.ins().loginUser == null ? "" : UserManager.ins().getUid(), vid, type, page_start, PAGE_SIZE, refreshCallback);
    }


    /**
     * Fetches the uploader's profile only to show the followNum value, with a suffix, in
     * textView21.
     */
    private void getUserinfo(String userId) {
        API_User.ins().getUserInfo(TAG, UserManager.ins().getUid(), userId, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonPager, int statusCode, String message, int requestId, boolean fromCache) {
                // Any other status, or a null body, leaves the text as it was.
                if (statusCode == 200 && jsonPager != null) {
                    int fansNum = jsonPager.optInt("followNum");
                    ((TextView) findViewById(R.id.textView21)).setText(fansNum + "粉丝");
                }
                return false;
            }
        });
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset equals the number of comments loaded so far; after two full pages, for
        // example, it is 60.
        page_start = mData.size();
        API_Video.ins().getCommentList(TAG, UserManager.ins().loginUser == null ? "" : UserManager.ins().getUid(), vid, type, page_start, PAGE_SIZE, moreCallback);
    }

    /**
     * 初始化视频控件
     */
    private void refreshVideoDetail() {
        // Needs video to be non-null; it is called from detailCallback right after parsing. A
        // count of zero hides the badge instead of showing "0".
        if (video.getCommentNum() != 0) {
            tv_pinglun.setVisibility(View.VISIBLE);
            tv_pinglun.setText(StringUtil.formatNumber(this, video.getCommentNum()));
        } else {
            tv_pinglun.setVisibility(View.GONE);
        }
        headView.setData(video);
        headView.getDanmuTitle().setText(video.getCommentNum() + "条弹幕");

        // Fills the uploader bar and sets the follow and collect icons from the status flags,
        // where 1 means active.
        ImageLoader.getInstance().display(this, video.getHeadpic(), R.drawable.ic_def_avatar, (RoundedImageView) findViewById(R.id.roundedImageView));
        ((TextView) findViewById(R.id.textView20)).setText(video.getNickname());
        followBtn.setText(video.getFocusStatus() == 1 ? "已关注" : "关注");
        followBtn.setBackgroundResource(video.getFocusStatus() == 1 ? R.drawable.bg_follow_video2 : R.drawable.bg_follow_video);
        headView.getCommentIV().setImageResource(video.getCollectStatus() == 1 ? R.drawable.img_shoucang_yes : R.drawable.img_shoucang2);
        ((ImageView) (findViewById(R.id.iv_shoucang_bottom))).setImageResource(video.getCollectStatus() == 1 ? R.drawable.img_shoucang_yes : R.drawable.img_shoucang2);
        //初始化
        GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder();
        builder.setEnlargeImageRes(R.drawable.video_tofullscreen_selector);
        builder.setShrinkImageRes(R.drawable.ic_video_toembedd);
        // Runs again for every detail response, so the previous OrientationUtils listener is
        // released before a new one is made for the current player.
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        orientationUtils = new OrientationUtils(this, getCurPlay());
        // Sensor rotation is turned off; rotation happens only when the fullscreen button calls
        // resolveByClick.
        orientationUtils.setEnable(false);
        orientationUtils.setRotateWithSystem(false);

        // Configures the player for this URL. Touch gestures in both window and fullscreen follow
        // the "danmu_shoushi" preference, which defaults to true. The player is locked to
        // landscape in fullscreen, and the callbacks come back to this activity.
        builder.setUrl(video.getPlayUrl())
                .setCacheWithPlay(true)
                .setVideoTitle(video.getTitle())
                .setIsTouchWiget(PrefsStore.getInstance().getBoolean2("danmu_shoushi", true))
                .setIsTouchWigetFull(PrefsStore.getInstance().getBoolean2("danmu_shoushi", true))
                .setNeedLockFull(true)
                .setShowPauseCover(false)
                .setCachePath(new File(GamefyApp.cacheDir))
                .setCacheWithPlay(true)
                .setShowFullAnimation(false)
                .setLockLand(true)
                .setRotateViewAuto(false)
                .setRotateWithSystem(false)
                .setVideoAllCallBack(this)
                .build(getCurPlay());
        // On mobile data, playback waits for the user's choice in the traffic dialog; on other
        // connections it starts at once.
        if (NetUtils.isMobile(this)) {
            showTrafficWarnDialog();
        } else {
            getCurPlay().startPlayLogic();
        }
        getCurPlay().loadCover(video.getHarPic());


        // Clears the library's fullscreen listener before setting the custom one below, which
        // rotates first and then opens the full window.
        getCurPlay().getFullscreenButton().setOnClickListener(null);
        getCurPlay().getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //设置旋转
        getCurPlay().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                getCurPlay().startWindowFullscreen(VideoFinalActivity.this, true, false);
            }
        });
        // While the screen is locked, orientation handling is disabled; unlocking enables it
        // again.
        getCurPlay().setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        });

        // Replays rewards at the moment they were given. It works on each new whole second only,
        // and only while the danmaku view is shown.
        getCurPlay().setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                if (isFinishing()) {
                    return;
                }
                // Positions are in milliseconds, so ticks at 4100 and 4900 both give second 4; the
                // second tick returns early and no reward fires twice.
                if (playerView.getDanmakuView().isShown()) {
                    if (currentSecond != currentPosition / 1000) {
                        currentSecond = currentPosition / 1000;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                // Skips the scan while detailCallback is rebuilding dashangList.
                if (isLoadDanmu) {
                    return;
                }

                // 在当前秒展示打赏礼物
                for (DanMuEntry entry : dashangList) {
                    // The c field is comma-separated, with the second in item 0 and a type flag in
                    // item 2. An entry starting "12," with item 2 equal to "1" fires when playback
                    // reaches second 12.
                    String item[] = entry.getC().split(",");
                    if (Integer.valueOf(item[0]) != currentPosition / 1000)
                        continue;

                    if (getCurPlay() instanceof VideoDetailVideoView && TextUtils.equals(item[2], "1")) {
                        // In fullscreen, the animation plays in the player's own gift list and
                        // heart layout after its landscape UI is restored; otherwise the
                        // activity's overlay views are used.
                        if (getCurPlay().isIfCurrentIsFullscreen()) {
                            getCurPlay().restoreLandscapeUi();
                            getCurPlay().getGiftAnimListView().setGiftBody(entry);
                            getCurPlay().getPeriscopeLayout().addHeart(entry);
                        } else {
                            gift_land_anim_view.setGiftBody(entry);
                            heart_layout.addHeart(entry);
                        }
                    }
                }
            }
        });

    }

    /**
     * 添加播放量
     */
    private void addPlayerCount() {
        // The response is ignored; the displayed play count was already raised by one in
        // detailCallback.
        if (video != null) {
            API_Video.ins().addVideoPlayCount(TAG, video.getVid(), new ResponseCallback() {
                @Override
                public boolean onResponse(Object data, int statusCode, String message, int requestId, boolean fromCache) {
                    return false;
                }
            });
        }
    }

    /**
     * Returns the full-window player while one exists and the embedded player otherwise, so calls
     * reach whichever player is on screen. It returns null only when playerView is null.
     */
    public VideoDetailVideoView getCurPlay() {
        return playerView != null && playerView.getFullWindowPlayer() != null ? (VideoDetailVideoView) playerView.getFullWindowPlayer() : playerView;
    }

    private void showTrafficWarnDialog() {
        // One dialog instance is kept and reused; when it is already showing, nothing is done, so
        // network events cannot stack dialogs.
        if (warnDialog == null || !warnDialog.isShowing()) {
            if (warnDialog == null)
                warnDialog = new NormalDialog(this);
            warnDialog.setPromptTitle(getString(R.string.dialog_net_traffic_title));
            warnDialog.setTextDes(getString(R.string.dialog_net_traffic_desc));
            // Stop pauses playback and shows iv_play so the user can start it by hand later; Play
            // starts playback at once.
            warnDialog.setButton1(getString(R.string.dialog_net_traffic_stop), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v, final NormalDialog dialog) {
                    if (getCurPlay() != null)
                        getCurPlay().onVideoPause();
                    iv_play.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
            });
            warnDialog.setButton2(getString(R.string.dialog_net_traffic_play), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v, NormalDialog dialog) {
                    if (getCurPlay() != null)
                        getCurPlay().startPlayLogic();
                    dialog.dismiss();
                }
            });
            warnDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests tagged with TAG, then releases the danmaku, player, hearts,
        // gift animation and orientation listener.
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
        getCurPlay().releaseDanmaku(getCurPlay());
        playerView.release();
        heart_layout.release();
        gift_land_anim_view.stopAnim();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        // Mirrors the registrations in initView one for one, so this instance is no longer called
        // after it is destroyed.
        EventManager.ins().removeListener(28696, eventListener);
        EventManager.ins().removeListener(28695, eventListener);
        EventManager.ins().removeListener(28704, eventListener);
        EventManager.ins().removeListener(28705, eventListener);
        EventManager.ins().removeListener(4101, eventListener);
        EventManager.ins().removeListener(12323, eventListener);
    }

    @Override
    public void shareClick() {
        if (getCurPlay() != null && getCurPlay().getVideo() != null) {
            CustomShareBoard shareBoard = new CustomShareBoard(this, CustomShareBoard.ShareFrom.DETAIL, getCurPlay().getVideo().getVideoId());
            String shareTitle = getString(R.string.app_name);
            String shareDes = TextUtils.isEmpty(getCurPlay().getVideo().getVideoTitle()) ? getString(R.string.share_desc) : getCurPlay().getVideo().getVideoTitle();
            String shareNative = shareDes + '@' + getString(R.string.share_prefix_sina);
            String sharePic = "";
            if (getCurPlay().getVideo().getCoverPic() != null)
                sharePic = getCurPlay().getVideo().getCoverPic();
            shareBoard.setShareContent(shareTitle, shareDes, shareNative, sharePic, sharePic, ServerAddressManager.getVideoShareUrl(getCurPlay().getVideo().getVideoId(), 1));
            shareBoard.setShareInfo(1, String.valueOf(getCurPlay().getVideo().getVideoId()));
            shareBoard.show();
        }
    }

    @Override
    public void danmakuSend(final String content) {
        showLoadingDialog();
        API_Video.ins().sendDanmu(TAG, UserManager.ins().getUid(), video.getVid(), type, "1111111111", 0, 25, getCurPlay().getCurrentPositionWhenPlaying() / 1000, content, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonPager, int statusCode, String message, int requestId, boolean fromCache) {
                if (statusCode == 200) {
                    // Broadcasts event 36872 with the video id; sendComment does not send it.
                    EventManager.ins().sendEvent(36872, 0, 0, vid);
                    hideLoadingDialog();
                    if (inputPop != null) {
                        if (inputPop.isShowing()) {
                            inputPop.dismiss();
                        }
                    }
                    if (danmuList == null)
                        danmuList = new ArrayList<>();
                    DanMuEntry entry = new DanMuEntry();
                    entry.setM(content);
                    StringBuffer sb = new StringBuffer();
                    // Builds a c field in the same layout as the server entries, with "0" as item
                    // 2 so it counts as plain danmaku, stamped one second earlier. At 10500 ms the
                    // prefix is "9".
                    sb.append((getCurPlay().getCurrentPositionWhenPlaying() / 1000 - 1)).append(",").append("1111111111").append(",").append("0").append(",").append("25").append(",").append(UserManager.ins().getUid());
                    entry.setC(sb.toString());
                    danmuList.add(entry);

                    Danmu danmu = new Danmu();
                    danmu.setType(Danmu.DANMU_TYPE_TEXT);
                    danmu.setContent(content);
                    danmu.setUid(UserManager.ins().getUid());
                    danmu.setNickname(UserManager.ins().getName());
                    danmu.setLive(true);
                    getCurPlay().getDanmakuManager().addDanmaku(danmu);
                    // The count is raised locally instead of fetching the detail again, and the
                    // badge is shown even if it was hidden at zero.
                    video.setCommentNum(video.getCommentNum() + 1);
                    tv_pinglun.setVisibility(View.VISIBLE);
                    tv_pinglun.setText(StringUtil.formatNumber(VideoFinalActivity.this, video.getCommentNum()));
                    headView.getDanmuTitle().setText(video.getCommentNum() + "条弹幕");
                    // Reloads from offset 0 so the new comment shows up in the list;
                    // refreshCallback replaces mData.
                    API_Video.ins().getCommentList(TAG, UserManager.ins().loginUser == null ? "" : UserManager.ins().getUid(), vid, type, 0, PAGE_SIZE, refreshCallback);
                } else {
                    hideLoadingDialog();
                    ToastUtils.showToast(message);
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

    @Override
    public void sendComment(final String content) {
        if (video == null)
            return;
        showLoadingDialog();
        API_Video.ins().sendDanmu(TAG, UserManager.ins().getUid(), video.getVid(), type, "1111111111", 0, 25, getCurPlay().getCurrentPositionWhenPlaying() / 1000, content, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonPager, int statusCode, String message, int requestId, boolean fromCache) {
                if (statusCode == 200) {
                    hideLoadingDialog();
                    if (inputPop != null) {
                        if (inputPop.isShowing()) {
                            inputPop.dismiss();
                        }
                    }
                    if (danmuList == null)
                        danmuList = new ArrayList<>();
                    DanMuEntry entry = new DanMuEntry();
                    entry.setM(content);
                    StringBuffer sb = new StringBuffer();
                    sb.append((getCurPlay().getCurrentPositionWhenPlaying() / 1000 - 1)).append(",").append("1111111111").append(",").append("0").append(",").append("25").append(",").append(UserManager.ins().getUid());
                    entry.setC(sb.toString());
                    danmuList.add(entry);

                    Danmu danmu = new Danmu();
                    danmu.setType(Danmu.DANMU_TYPE_TEXT);
                    danmu.setUid(UserManager.ins().getUid());
                    danmu.setNickname(UserManager.ins().getName());
                    danmu.setLive(true);
                    danmu.setContent(content);
                    getCurPlay().getDanmakuManager().addDanmaku(danmu);
                    video.setCommentNum(video.getCommentNum() + 1);
                    tv_pinglun.setVisibility(View.VISIBLE);
                    tv_pinglun.setText(StringUtil.formatNumber(VideoFinalActivity.this, video.getCommentNum()));
                    headView.getDanmuTitle().setText(video.getCommentNum() + "条弹幕");
                    API_Video.ins().getCommentList(TAG, UserManager.ins().loginUser == null ? "" : UserManager.ins().getUid(), vid, type, 0, PAGE_SIZE, refreshCallback);
                } else {
                    hideLoadingDialog();
                    ToastUtils.showToast(message);
                }
                return false;
            }
        });
    }

    /**
     * Of the GSY callbacks, only onAutoComplete, onEnterFullscreen and onQuitFullscreen do any
     * work; the rest are empty.
     */
    @Override
    public void onStartPrepared(String url, Object... objects) {

    }

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {

    }

    @Override
    public void onClickStartError(String url, Object... objects) {

    }

    @Override
    public void onClickStop(String url, Object... objects) {

    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickResume(String url, Object... objects) {

    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {

    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        // Puts the embedded player back into its playing-show UI state when the video ends.
        playerView.changeUiToPlayingShow();
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        // Hides the bottom bar for fullscreen; onQuitFullscreen shows it again.
        findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        full(true);
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);
        if (orientationUtils != null) {
            // Returns the screen to portrait before the status bar is restored by full(false).
            orientationUtils.backToProtVideo();
        }
        if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
        }
        full(false);
    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {

    }


    @Override
    public void onEnterSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {

    }

    @Override
    public void onPlayError(String url, Object... objects) {

    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {

    }

    @Override
    public void onClickBlank(String url, Object... objects) {

    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {

    }

    /**
     * Entering fullscreen sets layout flags so content draws under the system bars and tints the
     * status bar transparent; leaving tints it black. Tinting is done only on API 19 and up, and
     * the MIUI 6+, Flyme 4+ or API 23+ branch also turns dark status-bar mode off.
     */
    private void full(boolean full) {
        if (full) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                    SystemBarHelper.setStatusBarDarkMode(this, false);
                    SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.transparent), 0);
                } else {
                    SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.transparent), 0);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                    SystemBarHelper.setStatusBarDarkMode(this, false);
                    SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.black), 0);
                } else {
                    SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.black), 0);
                }
            }

        }
    }

    /**
     * The current player can change with the configuration, so the action and back listeners are
     * set again on whatever getCurPlay returns.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (playerView != null)
                playerView.getBackButton().setVisibility(View.VISIBLE);
        }
        playerView.onConfigurationChanged(this, newConfig, null);
        getCurPlay().setOnActionClickListener(this);
        getCurPlay().getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onKeyboardShown(int height) {
        if (getCurPlay() != null) {
            int statusHeight = ViewUtil.getStatusBarHeight(this);
            height = height - statusHeight;
            getCurPlay().applyKeyboardShift(height);
        }
    }

    @Override
    public void onKeyboardClosed() {
        if (getCurPlay() != null) {
            getCurPlay().clearKeyboardShift();
        }
    }

    /**
     * 暂停视频
     */
    public void pauseVideo() {
        // Records the position in milliseconds, then pauses whichever player is current.
        if (getCurPlay() != null) {
            curSeekPosition = getCurPlay().getCurrentPositionWhenPlaying();
            getCurPlay().onVideoPause();
        }
    }

    /**
     * 添加收藏
     */
    private void collect() {
        // On success it raises the collect count, sets the status to 1, binds the video to the
        // player again, switches both collect icons and broadcasts event 12323.
        API_Collect.ins().addCollect("VideoDetailActivity", UserManager.ins().getUid(), video.getVid(), 1, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String content, int statusCode, String message, int requestId, boolean fromCache) {
                if (statusCode == 200) {
                    video.setCollectNum(video.getCollectNum() + 1);
                    video.setCollectStatus(1);
                    if (playerView != null) {
                        playerView.bindVideo(video, danmuList);
                    }
                    if (headView.getCommentIV() != null) {
                        headView.getCommentIV().setImageResource(R.drawable.img_shoucang_yes);
                    }
                    ((ImageView) (findViewById(R.id.iv_shoucang_bottom))).setImageResource(R.drawable.img_shoucang_yes);
                    ToastUtils.showCenterToast(GamefyApp.getResString(R.string.video_collect_success));
                    EventManager.ins().sendEvent(12323, 0, 0, null);
                } else {
                    ToastUtils.showCenterToast(message);
                }
                return false;
            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        API_Collect.ins().cancelCollect("VideoDetailActivity", UserManager.ins().getUid(), video.getVid(), 1, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String content, int statusCode, String message, int requestId, boolean fromCache) {
                if (statusCode == 200) {
                    // Never goes below zero; a count of 0 stays 0 when the collection is
                    // cancelled.
                    video.setCollectNum(video.getCollectNum() == 0 ? 0 : video.getCollectNum() - 1);
                    video.setCollectStatus(0);
                    if (playerView != null) {
                        playerView.bindVideo(video, danmuList);
                    }
                    if (headView.getCommentIV() != null) {
                        headView.getCommentIV().setImageResource(R.drawable.img_shoucang2);
                    }
                    ((ImageView) (findViewById(R.id.iv_shoucang_bottom))).setImageResource(R.drawable.img_shoucang2);
                    ToastUtils.showCenterToast(GamefyApp.getResString(R.string.video_collect_cancel));
                    EventManager.ins().sendEvent(12323, 0, 0, null);
                } else {
                    ToastUtils.showCenterToast(message);
                }
                return false;
            }
        });
    }

    private void follow() {
        // On success the focus status becomes 1 and the button shows the followed text and
        // background; on failure the server message is shown as a toast.
        API_User.ins().followUser("http", UserManager.ins().getUid(), video.getUserId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonPager, int statusCode, String message, int requestId, boolean fromCache) {
                if (statusCode == 200) {
                    video.setFocusStatus(1);
                    followBtn.setText(video.getFocusStatus() == 1 ? "已关注" : "关注");
                    followBtn.setBackgroundResource(video.getFocusStatus() == 1 ? R.drawable.bg_follow_video2 : R.drawable.bg_follow_video);
                    ToastUtils.showToast("关注成功");
                } else {
                    ToastUtils.showToast(message);
                }
                return false;
            }
        });
    }

    private void cancelFollow() {
        // Mirrors follow: on success the status becomes 0 and the button goes back to its
        // unfollowed look.
        API_User.ins().cancelFollow("http", UserManager.ins().getUid(), video.getUserId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonPager, int statusCode, String message, int requestId, boolean fromCache) {
                if (statusCode == 200) {
                    video.setFocusStatus(0);
                    followBtn.setText(video.getFocusStatus() == 1 ? "已关注" : "关注");
                    followBtn.setBackgroundResource(video.getFocusStatus() == 1 ? R.drawable.bg_follow_video2 : R.drawable.bg_follow_video);
                    ToastUtils.showToast("取消关注成功");
                } else {
                    ToastUtils.showToast(message);
                }
                return false;
            }
        });
    }

    /**
     * In landscape, a new land fragment is created on each call and placed inside the player,
     * sliding in from the right. In portrait, one GiftVideoFragment is reused in fl_gift and
     * slides up from the bottom.
     */
    private void showGiftVideoFragment() {
        FragmentTransaction fragmentTransaction;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getCurPlay().getLandGiftLayout().setVisibility(View.VISIBLE);
            giftLandFragment = GiftVideoLandFragment.newInstance();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);//放右边
            if (!giftLandFragment.isAdded()) {
                fragmentTransaction.add(R.id.id_gift_video_land_layout, giftLandFragment);
            }
            fragmentTransaction.show(giftLandFragment).commitAllowingStateLoss();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (giftFragment == null) {
                giftFragment = GiftVideoFragment.newInstance();
            }
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);//放底部
            if (!giftFragment.isAdded()) {
                fragmentTransaction.add(R.id.fl_gift, giftFragment);
            }
            fragmentTransaction.show(giftFragment).commitAllowingStateLoss();
            fl_gift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false when a visible panel was closed and true when there was nothing to close. The
     * landscape fragment is removed, while the portrait one is only hidden so it can be shown
     * again.
     */
    private boolean hideGiftVideoFragment() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (giftLandFragment != null && giftLandFragment.isVisible(this)) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);//放右边
                fragmentTransaction.remove(giftLandFragment).commitAllowingStateLoss();
                getCurPlay().getLandGiftLayout().setVisibility(View.GONE);
                return false;
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (giftFragment != null && giftFragment.isVisible(this)) {
                fragmentTransaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);//放底部
                fragmentTransaction.hide(giftFragment).commitAllowingStateLoss();
                fl_gift.setVisibility(View.GONE);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (giftFragment != null && giftFragment.isVisible(this) && giftFragment.getNumberPopup() != null && giftFragment.getNumberPopup().isShowing()) {
                giftFragment.getNumberPopup().dismiss();
                return true;
            }
            if (giftLandFragment != null && giftLandFragment.isVisible(this) && giftLandFragment.getCustomNumPopup() != null && giftLandFragment.getCustomNumPopup().isShowing()) {
                giftLandFragment.getCustomNumPopup().dismiss();
                return true;
            }

            if (giftFragment != null && giftFragment.isVisible(this) && !ViewUtil.isInsideView(ev, fl_gift)) {
                hideGiftVideoFragment();
                return true;
            }
            if (giftLandFragment != null && giftLandFragment.isVisible(this) && !ViewUtil.isInsideView(ev, getCurPlay().getLandGiftLayout())) {
                hideGiftVideoFragment();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (giftFragment != null && giftFragment.isVisible(this) && giftFragment.getNumberPopup() != null && giftFragment.getNumberPopup().isShowing()) {
            giftFragment.getNumberPopup().dismiss();
            return;
        }
        if (giftLandFragment != null && giftLandFragment.isVisible(this) && giftLandFragment.getCustomNumPopup() != null && giftLandFragment.getCustomNumPopup().isShowing()) {
            giftLandFragment.getCustomNumPopup().dismiss();
            return;
        }
        if (giftFragment != null && giftFragment.isVisible(this)) {
            hideGiftVideoFragment();
            return;
        }
        if (giftLandFragment != null && giftLandFragment.isVisible(this)) {
            hideGiftVideoFragment();
            return;
        }
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first, non-repeated and not fast-repeated back press closes an open comment popup and
        // consumes the key; every other case goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0
                && !ClickUtil.isFastDoubleClick()) {
            if (inputPop != null && inputPop.isShowing()) {
                inputPop.dismiss();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the detail response for both the first load and onNewIntent.
     */
    JsonResponseCallback detailCallback = new JsonResponseCallback() {

        @Override
        public boolean onPreRequest() {
            return super.onPreRequest();
        }

        @Override
        public boolean onJsonResponse(JSONObject object, int statusCode, String message, int requestId, boolean fromCache) {
            hideLoadingDialog();
            if (statusCode == 200 && object != null) {
                // Parses the whole body into the Video model, then starts the uploader profile
                // request.
                video = new Gson().fromJson(object.toString(), Video.class);
                getUserinfo(video.getUid());
                // Raises the play count locally to match the addPlayerCount request sent right
                // after.
                video.setPlayNum(video.getPlayNum() + 1);
                refreshVideoDetail();
                addPlayerCount();
                // The comments field holds a JSON string whose "contents" array has the danmaku
                // entries. When it is empty, the lists keep what they already hold.
                String danmu = video.getComments();
                if (!TextUtils.isEmpty(danmu)) {
                    // Guards the progress listener while both lists are replaced.
                    isLoadDanmu = true;
                    danmuList = new ArrayList<>();
                    dashangList = new ArrayList<>();
                    JSONArray array = null;
                    try {
                        // A parse error leaves array null, so both new lists stay empty and the
                        // player is bound with no danmaku.
                        array = new JSONObject(danmu).optJSONArray("contents");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 第三项为 "0" 的是普通弹幕，其余为打赏
                    if (array != null)
                        for (int i = 0; i < array.length(); i++) {
                            DanMuEntry entry = new Gson()
                                    .fromJson(array.optJSONObject(i).toString(), DanMuEntry.class);
                            // For example, a c value of "5,x,0,y,z" goes to danmuList, and
                            // "5,x,1,y,z" goes to dashangList.
                            if (TextUtils.equals(entry.getC().split(",")[2], "0"))
                                danmuList.add(entry);
                            else
                                dashangList.add(entry);
                        }
                    isLoadDanmu = false;
                }
                // Only plain danmaku go to the player; rewards are replayed by the progress
                // listener.
                getCurPlay().bindVideo(video, danmuList);
            } else {
                // On failure it shows a network or data error toast and closes the screen, since
                // there is no video to show.
                if (!NetUtils.isConnection(VideoFinalActivity.this)) {
                    ToastUtils.showToast("网络连接失败");
                } else {
                    ToastUtils.showToast("数据异常");
                }
                finish();
            }
            return false;
        }
    };

    /**
     * Loads the first page and replaces mData. It expects a status code of 0 with a raw byte body
     * that holds a JSON envelope of status, msg and data.
     */
    ResponseCallback refreshCallback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object responseData, int statusCode, String message,
                                  int requestId, boolean fromCache) {
            boolean unHandle = false;
            if (statusCode == 0 && responseData != null
                    && responseData instanceof byte[]) {
                try {
                    JSONObject responseJson = new JSONObject(new String(
                            (byte[]) responseData));
                    int status = responseJson.optInt("status", -1);
                    String msg = responseJson.optString("msg");
                    // A missing status reads as -1 and is given the "网络异常" message before failure
                    // handling.
                    if (status == -1) {
                        msg = "网络异常";
                    }
                    if (status == 200) {
                        mData.clear();

                        JSONArray potentialsList = responseJson.optJSONArray("data");
                        if (potentialsList != null && potentialsList.length() > 0) {
                            for (int i = 0; i < potentialsList.length(); i++) {
                                JSONObject json = potentialsList.optJSONObject(i);
                                VideoCommentEntry entry = new Gson().fromJson(json.toString(), VideoCommentEntry.class);
                                mData.add(entry);
                            }
                        }
                        // An empty page shows the empty image and ends paging. Otherwise more
                        // pages are allowed only when the page is full: 30 items allow more, 12 do
                        // not.
                        if (mData.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            load_more.loadMoreFinish(true, false);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            load_more.loadMoreFinish(false, mData.size() == PAGE_SIZE);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        unHandle = handleFailure(null, status, msg, requestId,
                                fromCache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DLOG.d("json parse error!");
                    unHandle = handleFailure(null, -1, "",
                            requestId, fromCache);
                }
            } else {
                if (statusCode == -1)
                    message = "";
                unHandle = handleFailure(null, statusCode, message, requestId,
                        fromCache);
            }
            return unHandle;
        }

        // Returns true without changing the UI, so a failed refresh leaves the current list on
        // screen.
        public boolean handleFailure(JSONObject jsonObject, int statusCode, String message, int requestId, boolean fromCache) {
            return true;
        }
    };

    /**
     * Appends the next page to mData; the offset was set in onLoadMore.
     */
    ResponseCallback moreCallback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object responseData, int statusCode, String message,
                                  int requestId, boolean fromCache) {
            boolean unHandle = false;
            if (statusCode == 0 && responseData != null
                    && responseData instanceof byte[]) {
                try {
                    JSONObject responseJson = new JSONObject(new String(
                            (byte[]) responseData));
                    int status = responseJson.optInt("status", -1);
                    String msg = responseJson.optString("msg");
                    if (status == -1) {
                        msg = "网络异常";
                    }
                    if (status == 200) {
                        JSONArray potentialsList = responseJson.optJSONArray("data");
                        if (potentialsList != null && potentialsList.length() > 0) {
                            for (int i = 0; i < potentialsList.length(); i++) {
                                JSONObject json = potentialsList.optJSONObject(i);
                                VideoCommentEntry entry = new Gson().fromJson(json.toString(), VideoCommentEntry.class);
                                mData.add(entry);
                            }
                            // Exactly PAGE_SIZE items means another page may exist; a short or
                            // empty page stops auto-loading.
                            if (potentialsList.length() == PAGE_SIZE)
                                load_more.loadMoreFinish(false, true);
                            else
                                load_more.loadMoreFinish(false, false);
                        } else {
                            load_more.loadMoreFinish(false, false);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        unHandle = handleFailure(null, status, msg, requestId,
                                fromCache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DLOG.d("json parse error!");
                    unHandle = handleFailure(null, -1, "",
                            requestId, fromCache);
                }
            } else {
                if (statusCode == -1)
                    message = "";
                unHandle = handleFailure(null, statusCode, message, requestId,
                        fromCache);
            }
            return unHandle;
        }

        // Ends the load with more pages still allowed, so a failed page can be requested again.
        public boolean handleFailure(JSONObject jsonObject, int statusCode, String message, int requestId, boolean fromCache) {
            load_more.loadMoreFinish(false, true);
            return true;
        }
    };

    /**
     * True only while detailCallback rebuilds the danmaku lists; the progress listener reads it to
     * skip that window.
     */
    private boolean isLoadDanmu = false;

    /**
     * Handles events from the gift panel, the network monitor and this activity. The gift-send,
     * network and close-panel branches return early; 28695 falls through to the 28696 check, which
     * does not match it.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int arg0, int arg1, int arg2, Object arg3) {
            if (arg0 == 28704 || arg0 == 28705) {
                // The payload is the number of gifts chosen.
                int number = (int) arg3;
                // Sends the gift for the current playback second; the response carries the
                // sender's new enableCoins balance.
                API_Video.ins().sendGift(TAG, video.getUid(), video.getVid(), 1, number, getCurPlay().getCurrentPositionWhenPlaying() / 1000, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonPager, int statusCode, String message, int requestId, boolean fromCache) {
                        if (statusCode == 200) {

                            // Saves the new coin balance, broadcasts 36888 and 28696 (the second
                            // closes the gift panel here), and then animates the gift at once.
                            UserManager.ins().setEnalbe_coins(jsonPager.optLong("enableCoins"));
                            UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                            EventManager.ins().sendEvent(36888, 0, 0, null);
                            EventManager.ins().sendEvent(28696, 0, 0, null);
                            getCurPlay().restoreLandscapeUi();
                            DanMuEntry entry = new DanMuEntry();
                            // Item 2 is "1" so the progress scanner treats the entry as a reward;
                            // m holds the sender name and count, for example "name,3".
                            entry.setC((getCurPlay().getCurrentPositionWhenPlaying() / 1000 - 1) + "," + "1111111111" + "," + "1" + "," + "25" + "," + UserManager.ins().getUid());
                            entry.setM(UserManager.ins().getName() + "," + number);
                            dashangList.add(entry);
                            if (getCurPlay().isIfCurrentIsFullscreen()) {
                                getCurPlay().getGiftAnimListView().setGiftBody(entry);
                                getCurPlay().getPeriscopeLayout().addHeart(entry);
                            } else {
                                gift_land_anim_view.setGiftBody(entry);
                                heart_layout.addHeart(entry);
                            }
                        } else {
                            ToastUtils.showToast(message);
                        }
                        return false;
                    }
                });
                return;
            }

            // Empties both lists without rebinding the player.
            if (arg0 == 36868) {
                if (danmuList != null)
                    danmuList.clear();
                if (dashangList != null)
                    dashangList.clear();
            }

            if (arg0 == 4101) {
                // When getNetWorkType returns 0, a playing video pauses. When the network is
                // mobile, a playing video pauses and the traffic dialog asks before playback
                // continues.
                if (NetUtils.getNetWorkType(VideoFinalActivity.this) == 0) {
                    if (playerView != null && playerView.isInPlayingState()) {
                        playerView.onVideoPause();
                    }
                } else if (NetUtils.isMobile(VideoFinalActivity.this)) {//移动网络，提示流量
                    if (playerView != null && playerView.isInPlayingState()) {
                        pauseVideo();
                        showTrafficWarnDialog();
                    }
                }
                return;
            }

            // Toggles the gift panel, but only for a logged-in user.
            if (28695 == arg0) {
                if (UserManager.ins().isLogin()) {
                    if (giftFragment != null && giftFragment.isVisible(VideoFinalActivity.this)) {
                        hideGiftVideoFragment();
                    } else {
                        showGiftVideoFragment();
                    }
                }
            }
            if (28696 == arg0) {
                hideGiftVideoFragment();
                return;
            }
        }
    };

}
