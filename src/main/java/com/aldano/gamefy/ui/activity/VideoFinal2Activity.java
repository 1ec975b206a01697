/*
 * Runs a detail screen for one recorded video, picked by the "vid" and "type" extras. initView
 * wires the views and registers event listeners, and initData sends the record-detail and
 * first-comment-page requests side by side. detailCallback then builds the player through
 * refreshVideoDetail, splits the embedded danmu JSON into danmuList and dashangList, and binds
 * them. Comments are fetched by offset into mData, which the adapter shares: refreshCallback
 * replaces it and moreCallback appends. getCurPlay() returns the fullscreen player when one
 * exists, so player calls follow whichever window is on screen. onDestroy undoes the listener
 * registrations and cancels requests tagged with TAG.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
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
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.RecordEntry;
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
 * 视频详情页
 */
public class VideoFinal2Activity extends BaseActivity implements VideoCommentPopup2.CommentSendListener,
        VideoDetailVideoView.ActionListener, AndroidBug5497Workaround.OnKeyboardToggleListener, LoadMoreHandler, VideoAllCallBack {
    /**
     * Tag passed with every comment, detail, gift and danmu request, so that
     * HttpUtils.cancelTag(TAG) in onDestroy can cancel them as a group.
     */
    private static final String TAG = "VideoFinal2Activity";
    /**
     * Number of comments asked for per request. A page that comes back with exactly this many
     * items is taken to mean more may exist. For example, 30 items leaves load-more on, while 12
     * items turns it off.
     */
    private static final int PAGE_SIZE = 30;

    /**
     * Video id read from the "vid" extra in initView and onNewIntent. It defaults to 0 when the
     * extra is missing.
     */
    private int vid;
    /**
     * The initializer is overwritten in initView by the "type" extra, which defaults to 0. The
     * value is then sent with the comment, gift, danmu and collect requests.
     */
    private int type = 3;
    private VideoDetailVideoView playerView;
    /**
     * Null until detailCallback parses a successful detail response. The follow, collect and share
     * branches of onClick check it before use.
     */
    private RecordEntry video;
    private View fl_gift;
    private TextView tv_pinglun, followBtn;
    private GiftVideoLandFragment giftLandFragment;
    private GiftVideoFragment giftFragment;
    private ImageView iv_dashang, emptyView, iv_play;
    private OrientationUtils orientationUtils;
    /**
     * Entries whose third comma field of getC() is "0". Rebuilt from the detail JSON, passed to
     * bindVideo, and appended to when the user sends a danmu.
     */
    private ArrayList<DanMuEntry> danmuList = new ArrayList<>();
    /**
     * Entries whose third field is not "0". The progress listener replays them as gift animations
     * when playback reaches their second, and the gift-send callback appends the user's own gifts
     * here.
     */
    private ArrayList<DanMuEntry> dashangList = new ArrayList<>();
    private WrapRecyclerView rv_comment;
    private VideoFinalHeadView headView;
    private VideoCommentPopup2 inputPop;
    /**
     * Offset for the next comment request. It is reset to 0 before each refresh and set to
     * mData.size() by onLoadMore.
     */
    private int page_start = 0;
    private VideoFinalCommentAdapter adapter;
    /**
     * Backing list owned by the adapter. It is only changed inside the two comment callbacks, and
     * each change is followed by notifyDataSetChanged.
     */
    private List<VideoCommentEntry> mData = new ArrayList<>();
    private NormalDialog warnDialog;
    /**
     * Last whole playback second the progress listener handled. Starting at -1 lets second 0 be
     * processed on the first callback.
     */
    private int currentSecond = -1;
    /**
     * Set while detailCallback rebuilds the two danmu lists, so the progress listener skips
     * scanning dashangList during that window.
     */
    private boolean isLoadDanmu = false;
    /**
     * Playback position in milliseconds, saved by pauseVideo just before pausing.
     */
    private int curSeekPosition;
    private GiftAnimView gift_land_anim_view;
    private PeriscopeVideoLayout heart_layout;
    /**
     * Set by onPause when the whole app went to the background, and cleared by the next onResume,
     * which then follows the resume-from-background branch.
     */
    private boolean isBackground = false;
    private LoadMoreRecycleViewContainer load_more;

    /**
     * Callers must pass both values: initView reads "type" with a default of 0, not the field's
     * initial 3.
     */
    public static void start(Context context, int vid, int type) {
        Intent intent = new Intent(context, VideoFinal2Activity.class);
        intent.putExtra("vid", vid);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Reloads the screen for a new video id when the activity is reused. With no connection it
     * only shows a toast and leaves the current video and lists in place.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!NetUtils.isConnection(this)) {
            ToastUtils.showToast("网络连接失败");
        } else {
            // The danmaku view is released and both lists are cleared before the new detail
            // arrives, so entries from the previous video are not replayed.
            if (playerView != null && playerView.getDanmakuView() != null) {
                playerView.getDanmakuView().release();
            }
            if (danmuList != null) danmuList.clear();
            if (dashangList != null) dashangList.clear();
            vid = intent.getIntExtra("vid", 0);
            type = intent.getIntExtra("type", 0);
            // The offset is reset so the refreshCallback result starts at the first comment and
            // replaces mData.
            page_start = 0;
            API_Live.ins().getRecordDetail(TAG, UserManager.ins().getUid(), vid, detailCallback);
            API_Video.ins().getCommentList(TAG, UserManager.ins().loginUser != null ? UserManager.ins().getUid() : "", vid, type, page_start, PAGE_SIZE, refreshCallback);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_final3;
    }

    /**
     * Left empty on purpose; status bar colour is set by full() as the player enters or leaves
     * fullscreen.
     */
    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the background: if the "danmu_houtai" preference (default false) is
        // off, onPause paused the video, so it is resumed here. If the preference is on, the video
        // kept playing and nothing is needed.
        if (isBackground) {
            isBackground = false;
            if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false) && getCurPlay() != null)
                getCurPlay().onVideoResume();
        } else {
            // Normal return, such as from another activity. A player not in a playing state starts
            // from startPlayLogic, and one already in that state is resumed.
            if (getCurPlay() != null) {
                if (!getCurPlay().isInPlayingState()) {
                    getCurPlay().startPlayLogic();
                } else {
                    getCurPlay().onVideoResume();
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Local value that shadows the field; it is recomputed at each pause. Only a pause caused
        // by the app going to the background with "danmu_houtai" on leaves the video playing.
        boolean isBackground = DensityUtil.isAppBackground(GamefyApp.application);
        if (isBackground) {
            this.isBackground = true;
            if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false)) {
                pauseVideo();
            }
        } else {
            pauseVideo();
        }
    }

    @Override
    public void onClick(View v) {
        // Single click handler for the header and the bottom bar. Pairs of views with the same
        // role, such as ll_pinglun/rl_danmu and iv_zhuanfa/rl_share, share one branch.
        int i = v.getId();
        // Opening the input popup needs a logged-in user; otherwise the login screen opens
        // instead. The popup reports back through sendComment.
        if (i == R.id.rl_input_touch) {
            if (!UserManager.ins().isLogin()) {
                LoginActivity.start(this);
            } else {
                inputPop = new VideoCommentPopup2(this);
                inputPop.setListener(this);
                inputPop.show(getWindow().getDecorView());
            }
        } else if (i == R.id.iv_play) {
            // iv_play is only made visible by the traffic dialog's stop button, so this branch
            // resumes after the user chose not to play over mobile data.
            getCurPlay().startPlayLogic();
            iv_play.setVisibility(View.GONE);
        } else if (i == R.id.roundedImageView) {
            if (video != null) PersonActionDetailActivity.start(this, video.getUid());
        } else if (i == R.id.textView22) {
            if (!UserManager.ins().isLogin()) {
                LoginActivity.start(this);
            } else if (video != null) {
                // Uses the focusStatus convention from follow()/cancelFollow(): 1 toggles to
                // unfollow, and any other value toggles to follow.
                if (video.getFocusStatus() == 1) {
                    cancelFollow();
                } else {
                    follow();
                }
            }
        } else if (i == R.id.ll_pinglun || i == R.id.rl_danmu) {
            // Position 1 is used because the one header view was added ahead of the comments in
            // initView.
            rv_comment.scrollToPosition(1);
        } else if (i == R.id.iv_zhuanfa || i == R.id.rl_share) {
            // Builds the same share payload as shareClick. The title falls back to share_desc when
            // empty, the cover becomes "" when null, and the link comes from
            // getVideoShareUrl(videoId, 1).
            if (getCurPlay() != null && getCurPlay().getVideo() != null) {
                CustomShareBoard mShareBoard = new CustomShareBoard(this, CustomShareBoard.ShareFrom.DETAIL,
                        getCurPlay().getVideo().getVideoId());
                String appName = getString(R.string.app_name);
                String videoTitle = TextUtils.isEmpty(getCurPlay().getVideo().getVideoTitle()) ? getString(R.string.share_desc)
                        : getCurPlay().getVideo().getVideoTitle();
                String sincontent = videoTitle + "@" + getString(R.string.share_prefix_sina);
                String coverImg = "";
                if (getCurPlay().getVideo().getCoverPic() != null)
                    coverImg = getCurPlay().getVideo().getCoverPic();
                mShareBoard.setShareData(appName, videoTitle, sincontent, coverImg, coverImg, ServerAddressManager.getVideoShareUrl(getCurPlay().getVideo().getVideoId(), 1));
                mShareBoard.setShareSource(1, String.valueOf(getCurPlay().getVideo().getVideoId()));
                mShareBoard.show();
            }
        } else if (i == R.id.iv_shoucang_bottom || i == R.id.rl_shoucang) {
            if (!UserManager.ins().isLogin()) {
                LoginActivity.start(this);
            } else {
                if (video != null) {
                    // A collectStatus of 1 means already collected, so the tap cancels; any other
                    // value collects.
                    if (video.getCollectStatus() == 1) {
                        cancelCollect();
                    } else {
                        collect();
                    }
                }
            }
        } else if (i == R.id.iv_dashang) {
            if (!UserManager.ins().isLogin()) {
                LoginActivity.start(this);
            } else {
                // Routes through the event bus to eventListener's 28695 branch, which toggles the
                // gift panel. That branch does not read the video object passed as obj.
                EventManager.ins().sendEvent(28695, 0, 0, video);
            }
        } else if (i == R.id.video_empty) {
            // Retry from the empty view goes through refreshCallback, so whatever comes back
            // replaces mData.
            API_Video.ins().getCommentList(TAG, UserManager.ins().loginUser != null ? UserManager.ins().getUid() : "", vid, type, page_start, PAGE_SIZE, refreshCallback);
        }
    }


    @Override
    public void initView() {
        vid = getIntent().getIntExtra("vid", 0);
        type = getIntent().getIntExtra("type", 0);
        tv_pinglun = findViewById(R.id.tv_pinglun);
        fl_gift = findViewById(R.id.fl_gift);
        iv_dashang = findViewById(R.id.iv_dashang);
        followBtn = findViewById(R.id.textView22);
        gift_land_anim_view = findViewById(R.id.gift_land_anim_view);
        gift_land_anim_view.setBackDrawableId(R.drawable.bg_gift_anim_port);
        iv_play = findViewById(R.id.iv_play);
        // Kept hidden until the traffic dialog's stop button shows it.
        iv_play.setVisibility(View.GONE);
        load_more = findViewById(R.id.load_more);
        // Auto load-more with a hidden footer: scrolling near the end calls onLoadMore.
        // moreCallback and refreshCallback tell the container through loadMoreFinish whether more
        // pages exist.
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        headView = new VideoFinalHeadView(this);
        headView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // The empty placeholder sits inside the header view, so it scrolls with the header above
        // the comment rows.
        emptyView = headView.findViewById(R.id.video_empty);
        rv_comment = findViewById(R.id.rv_comment);
        heart_layout = findViewById(R.id.heart_layout);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_comment.setLayoutManager(manager);

        adapter = new VideoFinalCommentAdapter(this, mData);
        rv_comment.addHeaderView(headView);
        rv_comment.setAdapter(adapter);

        // Registers this activity for keyboard show and hide callbacks, which land in
        // onKeyboardShown and onKeyboardClosed.
        AndroidBug5497Workaround.assistActivity(this, this);
        playerView = findViewById(R.id.playerView);
        //设置视频高度
        int videoHeight = (int) (GamefyApp.getScreenWidth() * 1.0 / 375 * 213);
        View relativeLayout = findViewById(R.id.relativeLayout);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) relativeLayout.getLayoutParams();
        // The height is written straight into the existing layout params object of relativeLayout.
        params.height = videoHeight;
        // Player action callbacks (shareClick, danmakuSend, giftClick, commentClick) land in this
        // activity. onConfigurationChanged sets this listener again on whichever player is
        // current.
        getCurPlay().setOnActionClickListener(this);

        // Six event ids are registered with the one listener. onDestroy removes exactly these six,
        // so the two lists must change together.
        EventManager.ins().registListener(28696, eventListener);
        EventManager.ins().registListener(28695, eventListener);
        EventManager.ins().registListener(28704, eventListener);
        EventManager.ins().registListener(28705, eventListener);
        EventManager.ins().registListener(4101, eventListener);
        EventManager.ins().registListener(12323, eventListener);
    }

    @Override
    public void initData() {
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
        // The detail and comment requests run independently. The comment list does not wait for
        // the video detail, and each has its own callback.
        API_Live.ins().getRecordDetail(TAG, UserManager.ins().getUid(), vid, detailCallback);
        API_Video.ins().getCommentList(TAG, UserManager.ins().loginUser != null ? UserManager.ins().getUid() : "", vid, type, page_start, PAGE_SIZE, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        page_start = mData.size();
        API_Video.ins().getCommentList(TAG, UserManager.ins().loginUser != null ? UserManager.ins().getUid() : "", vid, type, page_start, PAGE_SIZE, moreCallback);
    }

    /**
     * Single dispatcher for the bus events this screen reacts to. The branch is chosen by the
     * event id, and obj carries a payload only for the gift-send ids.
     */
    private EventListener eventListener = new EventListener() {

        @Override
        public void handleMessage(int event, int arg1, int arg2, Object obj) {
            // For these two ids obj is an int gift type. The local name type hides the field,
            // which is why the field is passed as VideoFinal2Activity.this.type. The position is
            // sent in whole seconds.
            if (event == 28704 || event == 28705) {   //发送礼物
                int type = (int) obj;
                API_Video.ins().sendGift(TAG, video.getUid(), video.getVideoId(), VideoFinal2Activity.this.type, type,
                        getCurPlay().getCurrentPositionWhenPlaying() / 1000, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject jsonObject, int status, String msg, int errCode, boolean isCache) {
                                if (status == 200) {
                                    // On success the balance from "enableCoins" is stored and
                                    // saved. Event 28696 is raised, which this same listener
                                    // handles by hiding the gift panel.
                                    UserManager.ins().setEnalbe_coins(jsonObject.optLong("enableCoins"));
                                    UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                                    EventManager.ins().sendEvent(36888, 0, 0, null);
                                    EventManager.ins().sendEvent(28696, 0, 0, null);
                                    getCurPlay().restoreLandscapeUi();
                                    DanMuEntry danMuEntry1 = new DanMuEntry();
                                    StringBuffer buffer = new StringBuffer();
                                    // The string is built in the comma layout that the progress
                                    // listener parses: the current second minus one, two fixed
                                    // fields, then the user id. The third field "1" puts it with
                                    // the replayed gift entries. For example, at 42.7 s it starts
                                    // with 42 - 1 = 41.
                                    buffer.append(getCurPlay().getCurrentPositionWhenPlaying() / 1000 - 1).append(",")
                                            .append("1111111111").append(",").append("1").append(",").append("25")
                                            .append(",").append(UserManager.ins().getUid());
                                    danMuEntry1.setC(buffer.toString());
                                    // The gift entry's getM() holds the sender name and the gift
                                    // type joined by a comma.
                                    danMuEntry1.setM(UserManager.ins().getName() + "," + type);
                                    // Adding the gift to dashangList lets it replay when playback
                                    // passes that second again.
                                    dashangList.add(danMuEntry1);
                                    // The animation plays on the fullscreen player's own views
                                    // when fullscreen is active, otherwise on the in-page gift and
                                    // heart views.
                                    if (getCurPlay().isIfCurrentIsFullscreen()) {
                                        getCurPlay().getGiftAnimListView().setGiftBody(danMuEntry1);
                                        getCurPlay().getPeriscopeLayout().addHeart(danMuEntry1);

                                    } else {
                                        gift_land_anim_view.setGiftBody(danMuEntry1);
                                        heart_layout.addHeart(danMuEntry1);
                                    }
                                } else {
                                    ToastUtils.showToast(msg);
                                }
                                return false;
                            }
                        });
            } else if (36868 == event) {
                if (danmuList != null) danmuList.clear();
                if (dashangList != null) dashangList.clear();
            } else if (4101 == event) {
                // A network type of 0 only pauses a playing video. Switching to mobile data while
                // playing pauses through pauseVideo, which saves the position, and then asks
                // through the traffic dialog.
                if (NetUtils.getNetWorkType(VideoFinal2Activity.this) == 0) {
                    if (playerView != null && playerView.isInPlayingState()) {
                        playerView.onVideoPause();
                    }
                } else if (NetUtils.isMobile(VideoFinal2Activity.this)
                        && playerView != null && playerView.isInPlayingState()) {
                    pauseVideo();
                    showTrafficWarnDialog();
                }

            } else if (28695 == event) {//显示礼物
                // Toggles the gift panel for logged-in users only. The portrait fragment's
                // visibility decides whether to hide or show.
                if (UserManager.ins().isLogin()) {
                    if (giftFragment != null && giftFragment.isVisible(VideoFinal2Activity.this)) {
                        hideGiftVideoFragment();
                    } else {
                        showGiftVideoFragment();
                    }
                }
            } else if (28696 == event) {
                hideGiftVideoFragment();
            }
        }

    };

    /**
     * Fills the page from video and configures and starts the player. Runs once per successful
     * detail response, so the orientation helper and player options are rebuilt for each video.
     */
    private void refreshVideoDetail() {
        // The badge is hidden at zero comments and otherwise shows the count formatted by
        // StringUtil.formatNumber.
        if (video.getCommentNum() != 0) {
            tv_pinglun.setVisibility(View.VISIBLE);
            tv_pinglun.setText(StringUtil.formatNumber(this, video.getCommentNum()));
        } else {
            tv_pinglun.setVisibility(View.GONE);
        }
        headView.setData(video);
        headView.getDanmuTitle().setText(video.getCommentNum() + "条弹幕");
        ImageLoader.getInstance().display(this, video.getHeadpic(), R.drawable.ic_def_avatar, (RoundedImageView) (findViewById(R.id.roundedImageView)));
        ((TextView) findViewById(R.id.textView20)).setText(video.getNickname());
        // Follow and collect UI follow the 1/other convention: 1 shows the active text and
        // drawable.
        followBtn.setText(video.getFocusStatus() == 1 ? "已关注" : "关注");
        followBtn.setBackgroundResource(video.getFocusStatus() == 1 ? R.drawable.bg_follow_video2 : R.drawable.bg_follow_video);
        headView.getCommentIV().setImageResource(video.getCollectStatus() == 1 ? R.drawable.img_shoucang_yes : R.drawable.img_shoucang2);
        ((ImageView) findViewById(R.id.iv_shoucang_bottom)).setImageResource(video.getCollectStatus() == 1 ? R.drawable.img_shoucang_yes : R.drawable.img_shoucang2);

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setEnlargeImageRes(R.drawable.video_tofullscreen_selector)
                .setShrinkImageRes(R.drawable.ic_video_toembedd);

        // Automatic rotation is turned off here. Landscape only happens through the fullscreen
        // button, which calls resolveByClick.
        orientationUtils = new OrientationUtils(this, getCurPlay());
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        orientationUtils.setRotateWithSystem(false);

        // Touch gestures in both normal and fullscreen modes follow the "danmu_shoushi"
        // preference, which defaults to true. setVideoAllCallBack(this) routes the player events
        // into the VideoAllCallBack methods below.
        gsyVideoOption.setUrl(video.getPlayUrl())
                .setCacheWithPlay(false)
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
                .setVideoAllCallBack(this);

        // Options are applied to the current player. On the first load that is the embedded
        // playerView.
        gsyVideoOption.build(getCurPlay());
        // On mobile data, playback waits for the user's choice in the traffic dialog; otherwise it
        // starts right away.
        if (NetUtils.isMobile(this)) {
            showTrafficWarnDialog();
        } else {
            getCurPlay().startPlayLogic();
        }
        getCurPlay().loadCover(video.getCoverImage());
        //设置返回按键功能
        getCurPlay().getFullscreenButton().setOnClickListener(null);

        getCurPlay().getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // After startWindowFullscreen, getCurPlay() returns the fullscreen window player, so later
        // calls go to that player.
        getCurPlay().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个参数是否需要隐藏actionbar，第二个参数是否需要隐藏statusbar
                getCurPlay().startWindowFullscreen(VideoFinal2Activity.this, true, false);
            }
        });
        //锁屏时禁用旋转
        getCurPlay().setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // While the screen lock is on, the orientation helper is disabled; unlocking turns
                // it back on.
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        });
        // Replays gift entries in step with playback. It runs only while the danmaku view is
        // shown, and only once per whole second.
        getCurPlay().setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                // Progress callbacks can still arrive while the activity is closing, and they are
                // ignored then.
                if (isFinishing()) return;
                // Several callbacks fall in the same second. For example, 5100, 5400 and 5900 ms
                // all give 5, and only the first one passes this check.
                if (playerView.getDanmakuView().isShown() && currentSecond != (currentPosition / 1000)) {
                    currentSecond = currentPosition / 1000;
                    if (!isLoadDanmu) {
                        for (DanMuEntry dan : dashangList) {
                            String[] part = dan.getC().split(",");
                            // The first field is parsed to an Integer and unboxed for ==, so the
                            // comparison is numeric against the current second. Only entries whose
                            // third field is "1" animate.
                            if (Integer.valueOf(part[0]) == (currentPosition / 1000)) {
                                if (getCurPlay() instanceof VideoDetailVideoView && TextUtils.equals(part[2], "1")) {
                                    // Fullscreen playback first restores the landscape UI and then
                                    // animates on the fullscreen player's views; otherwise the
                                    // in-page views are used.
                                    if (getCurPlay().isIfCurrentIsFullscreen()) {
                                        getCurPlay().restoreLandscapeUi();
                                        getCurPlay().getGiftAnimListView().setGiftBody(dan);
                                        getCurPlay().getPeriscopeLayout().addHeart(dan);
                                    } else {
                                        gift_land_anim_view.setGiftBody(dan);
                                        heart_layout.addHeart(dan);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

    }



    /**
     * Reports one play to the server. The response is ignored, and nothing is sent while video is
     * null.
     */
    private void addPlayerCount() {
        if (video != null) {
            API_Video.ins().addVideoPlayCount(TAG, video.getVideoId(), new ResponseCallback() {
                @Override
                public boolean onResponse(Object obj, int status, String msg, int errCode, boolean isCache) {
                    return false;
                }
            });
        }
    }

    JsonResponseCallback detailCallback = new JsonResponseCallback() {
        @Override
        public boolean onPreRequest() {
            return super.onPreRequest();
        }

        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int status, String msg, int errCode, boolean isCache) {
            // Closes the loading dialog on every response, whether it succeeded or failed.
            hideLoadingDialog();
            if (status == 200 && jsonObject != null) {
                // Each response parses a fresh RecordEntry. The play count shown is bumped by one
                // locally to include this view, and addPlayerCount reports it to the server.
                video = new Gson().fromJson(jsonObject.toString(), RecordEntry.class);
                video.setPlayNum(video.getPlayNum() + 1);
                refreshVideoDetail();
                addPlayerCount();
                // getComments() holds a JSON object whose "contents" array is split by the third
                // comma field of each entry's getC(): "0" goes to danmuList and anything else to
                // dashangList. For example, "12,x,0,y,u" lands in danmuList and "12,x,1,y,u" in
                // dashangList.
                String danmuJson = video.getComments();
                if (!TextUtils.isEmpty(danmuJson)) {
                    isLoadDanmu = true;
                    // Fresh lists replace the old ones, so the player and earlier bindings keep
                    // their own references.
                    danmuList = new ArrayList<>();
                    dashangList = new ArrayList<>();
                    JSONArray danmuArray = null;
                    try {
                        JSONObject danmuJsonObj = new JSONObject(danmuJson);
                        danmuArray = danmuJsonObj.optJSONArray("contents");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (danmuArray != null) {
                        for (int j = 0; j < danmuArray.length(); j++) {
                            DanMuEntry danMuEntry = new Gson().fromJson(danmuArray.optJSONObject(j).toString(), DanMuEntry.class);
                            if (TextUtils.equals(danMuEntry.getC().split(",")[2], "0")) {
                                danmuList.add(danMuEntry);
                            } else {
                                dashangList.add(danMuEntry);
                            }
                        }
                    }
                    isLoadDanmu = false;
                }
                // Only danmuList is bound to the player; dashangList is replayed by the progress
                // listener. If getComments() was empty, the lists keep their current contents.
                getCurPlay().bindVideo(video, danmuList);
            } else {
                // Any failed or empty detail response closes the screen. The toast tells a missing
                // connection apart from bad data.
                if (!NetUtils.isConnection(VideoFinal2Activity.this)) {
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
     * Replaces mData with the first comment page. Transport success is status 0 with a byte[]
     * body, and the JSON "status" inside must be 200.
     */
    ResponseCallback refreshCallback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object responsePojo, int status, String msg, int errCode, boolean isCache) {
            boolean handleError = false;
            if (status == 0 && responsePojo != null && responsePojo instanceof byte[]) {
                try {
                    String reponse = new String((byte[]) responsePojo);
                    JSONObject json = new JSONObject(reponse);
                    // A body without "status" counts as -1, and its message becomes "网络异常".
                    int code = json.optInt("status", -1);
                    String message = json.optString("msg");
                    if (code == -1) {
                        message = "网络异常";
                    }
                    if (code == 200) {
                        mData.clear();
                        JSONArray array = json.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                VideoCommentEntry entry = new Gson().fromJson(array.optJSONObject(i).toString(), VideoCommentEntry.class);
                                mData.add(entry);
                            }
                        }
                        // An empty page shows the placeholder and ends load-more. Otherwise more
                        // is allowed only when the page is full, so 30 items enables it and 29
                        // does not.
                        if (mData.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            load_more.loadMoreFinish(true, false);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            load_more.loadMoreFinish(false, mData.size() == PAGE_SIZE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Server errors, parse errors and transport errors all end in onFailure,
                        // whose result becomes the return value of onResponse.
                        handleError = onFailure(null, code, message, errCode, isCache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DLOG.d("json parse error!");
                    handleError = onFailure(null, -1, "", errCode, isCache);
                }
            } else {
                // A transport status of -1 has its message blanked before it is passed on.
                if (status == -1) msg = "";
                handleError = onFailure(null, status, msg, errCode, isCache);
            }
            return handleError;
        }

        // Returns true and changes no views, so a failed refresh leaves the current list and
        // placeholder as they were.
        public boolean onFailure(JSONObject json, int code, String msg, int errNo, boolean isCache) {
            return true;
        }
    };

    /**
     * Appends a further page to mData after onLoadMore. It uses the same transport and JSON status
     * checks as refreshCallback.
     */
    ResponseCallback moreCallback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object responsePojo, int status, String msg, int errCode, boolean isCache) {
            boolean handleError = false;
            if (status == 0 && responsePojo != null && responsePojo instanceof byte[]) {
                try {
                    String reponse = new String((byte[]) responsePojo);
                    JSONObject json = new JSONObject(reponse);
                    int code = json.optInt("status", -1);
                    String message = json.optString("msg");
                    if (code == -1) {
                        message = "网络异常";
                    }
                    if (code == 200) {
                        // Load-more pages are read from "data", like a refresh.
                        JSONArray array = json.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                VideoCommentEntry entry = new Gson().fromJson(array.optJSONObject(i).toString(), VideoCommentEntry.class);
                                mData.add(entry);
                            }
                            // More pages are assumed only when this page was full. For example, 30
                            // new items keeps load-more on, and 7 items ends it.
                            if (array.length() == PAGE_SIZE) {
                                load_more.loadMoreFinish(false, true);
                            } else {
                                load_more.loadMoreFinish(false, false);
                            }
                        } else {
                            // An empty page ends loading and switches further load-more off.
                            load_more.loadMoreFinish(false, false);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        handleError = onFailure(null, code, message, errCode, isCache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DLOG.d("json parse error!");
                    handleError = onFailure(null, -1, "", errCode, isCache);
                }
            } else {
                if (status == -1) msg = "";
                handleError = onFailure(null, status, msg, errCode, isCache);
            }
            return handleError;
        }

        public boolean onFailure(JSONObject json, int code, String msg, int errNo, boolean isCache) {
            // Load-more stays enabled after a failure, so the next scroll to the end sends the
            // request again.
            load_more.loadMoreFinish(false, true);
            return true;
        }
    };

    /**
     * Returns the fullscreen window player while one exists, and the embedded playerView
     * otherwise. Callers therefore act on whatever the user sees. The cast expects the fullscreen
     * player to be a VideoDetailVideoView.
     */
    public VideoDetailVideoView getCurPlay() {
        if (playerView != null && playerView.getFullWindowPlayer() != null) {
            return (VideoDetailVideoView) playerView.getFullWindowPlayer();
        }
        return playerView;
    }

    //网络提醒
    private void showTrafficWarnDialog() {
        // The dialog instance is reused, and it is configured and shown only when not already on
        // screen. The detail load and the network event can therefore both call this without
        // stacking dialogs.
        if (warnDialog == null || !warnDialog.isShowing()) {
            if (warnDialog == null) {
                warnDialog = new NormalDialog(this);
            }
            warnDialog.setPromptTitle(getString(R.string.dialog_net_traffic_title));
            warnDialog.setTextDes(getString(R.string.dialog_net_traffic_desc));
            // The stop choice pauses and shows iv_play, so the user can start playback later
            // through onClick.
            warnDialog.setButton1(getString(R.string.dialog_net_traffic_stop), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View view, NormalDialog dialog) {
                    if (getCurPlay() != null) {
                        getCurPlay().onVideoPause();
                    }
                    iv_play.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
            });
            // The play choice starts playback without showing the dialog again for this video.
            warnDialog.setButton2(getString(R.string.dialog_net_traffic_play), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View view, NormalDialog dialog) {
                    if (getCurPlay() != null) {
                        getCurPlay().startPlayLogic();
                    }
                    dialog.dismiss();
                }
            });
            warnDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests started with TAG, and then releases the danmaku, player and
        // animation views.
        HttpUtils.ins().cancelTag(TAG);
        getCurPlay().releaseDanmaku(getCurPlay());
        playerView.release();
        heart_layout.release();
        gift_land_anim_view.stopAnim();
        // Removes the same six ids that initView registered.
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
            CustomShareBoard mShareBoard = new CustomShareBoard(this, CustomShareBoard.ShareFrom.DETAIL,
                    getCurPlay().getVideo().getVideoId());
            String appName = getString(R.string.app_name);
            String videoTitle = TextUtils.isEmpty(getCurPlay().getVideo().getVideoTitle()) ? getString(R.string.share_desc)
                    : getCurPlay().getVideo().getVideoTitle();
            String sincontent = videoTitle + "@" + getString(R.string.share_prefix_sina);
            String coverImg = "";
            if (getCurPlay().getVideo().getCoverPic() != null)
                coverImg = getCurPlay().getVideo().getCoverPic();
            mShareBoard.setShareData(appName, videoTitle, sincontent, coverImg, coverImg, ServerAddressManager.getVideoShareUrl(getCurPlay().getVideo().getVideoId(), 1));
            mShareBoard.setShareSource(1, String.valueOf(getCurPlay().getVideo().getVideoId()));
            mShareBoard.show();
        }
    }

    @Override
    public void danmakuSend(final String content) {
        showLoadingDialog();
        API_Video.ins().sendDanmu(TAG, UserManager.ins().getUid(), video.getVideoId(), type, "1111111111",
                0, 25, getCurPlay().getCurrentPositionWhenPlaying() / 1000, content, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int status, String msg, int errCode, boolean isCache) {
                        if (status == 200) {
                            // Raises 36872 with the video id, which is the only difference from
                            // sendComment's success path.
                            EventManager.ins().sendEvent(36872, 0, 0, vid);
                            hideLoadingDialog();
                            if (inputPop != null && inputPop.isShowing()) {
                                inputPop.dismiss();
                            }
                            // Covers danmuList being null before the local entry is appended.
                            if (danmuList == null) {
                                danmuList = new ArrayList<>();
                            }
                            DanMuEntry danMuEntry = new DanMuEntry();
                            danMuEntry.setM(content);
                            StringBuffer buffer = new StringBuffer();
                            // Local entry in the same comma layout as detailCallback's entries,
                            // with third field "0", so it counts as a plain danmu. For example, at
                            // 8.2 s the first field is 8 - 1 = 7.
                            buffer.append(getCurPlay().getCurrentPositionWhenPlaying() / 1000 - 1).append(",")
                                    .append("1111111111").append(",").append("0").append(",").append("25")
                                    .append(",").append(UserManager.ins().getUid());
                            danMuEntry.setC(buffer.toString());
                            danmuList.add(danMuEntry);
                            //添加自定义弹幕
                            Danmu danmu = new Danmu();
                            danmu.setType(Danmu.DANMU_TYPE_TEXT);
                            danmu.setContent(content);
                            danmu.setUid(UserManager.ins().getUid());
                            danmu.setNickname(UserManager.ins().getName());
                            danmu.setLive(true);
                            // The text is also pushed straight into the running danmaku manager,
                            // so it shows at once without rebinding.
                            getCurPlay().getDanmakuManager().addDanmaku(danmu);
                            //评论数、底部数量布局
                            video.setCommentNum(video.getCommentNum() + 1);
                            tv_pinglun.setVisibility(View.VISIBLE);
                            tv_pinglun.setText(StringUtil.formatNumber(VideoFinal2Activity.this, video.getCommentNum()));
                            headView.getDanmuTitle().setText(video.getCommentNum() + "条弹幕");
                            // The offset is reset to 0 and the first page refetched through
                            // refreshCallback, so the new comment appears in the list.
                            page_start = 0;
                            API_Video.ins().getCommentList(TAG, UserManager.ins().loginUser != null ? UserManager.ins().getUid() : "", vid, type, page_start, PAGE_SIZE, refreshCallback);
                        } else {
                            hideLoadingDialog();
                            ToastUtils.showToast(msg);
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
        if (video != null) {
            showLoadingDialog();
            API_Video.ins().sendDanmu(TAG, UserManager.ins().getUid(), video.getVideoId(), type, "1111111111",
                    0, 25, getCurPlay().getCurrentPositionWhenPlaying() / 1000, content, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject jsonObject, int status, String msg, int errCode, boolean isCache) {
                            if (status == 200) {
                                hideLoadingDialog();
                                if (inputPop != null && inputPop.isShowing()) {
                                    inputPop.dismiss();
                                }
                                if (danmuList == null) {
                                    danmuList = new ArrayList<>();
                                }
                                DanMuEntry danMuEntry = new DanMuEntry();
                                danMuEntry.setM(content);
                                StringBuffer buffer = new StringBuffer();
                                buffer.append(getCurPlay().getCurrentPositionWhenPlaying() / 1000 - 1).append(",")
                                        .append("1111111111").append(",").append("0").append(",").append("25")
                                        .append(",").append(UserManager.ins().getUid());
                                danMuEntry.setC(buffer.toString());
                                danmuList.add(danMuEntry);
                                //添加自定义弹幕
                                Danmu danmu = new Danmu();
                                danmu.setType(Danmu.DANMU_TYPE_TEXT);
                                danmu.setUid(UserManager.ins().getUid());
                                danmu.setNickname(UserManager.ins().getName());
                                danmu.setLive(true);
                                danmu.setContent(content);
                                getCurPlay().getDanmakuManager().addDanmaku(danmu);
                                //评论数、底部数量布局
                                video.setCommentNum(video.getCommentNum() + 1);
                                tv_pinglun.setVisibility(View.VISIBLE);
                                tv_pinglun.setText(StringUtil.formatNumber(VideoFinal2Activity.this, video.getCommentNum()));
                                headView.getDanmuTitle().setText(video.getCommentNum() + "条弹幕");
                                page_start = 0;
                                API_Video.ins().getCommentList(TAG, UserManager.ins().loginUser != null ? UserManager.ins().getUid() : "", vid, type, page_start, PAGE_SIZE, refreshCallback);
                            } else {
                                hideLoadingDialog();
                                ToastUtils.showToast(msg);
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Of the VideoAllCallBack hooks, only onAutoComplete, onEnterFullscreen and onQuitFullscreen
     * act; the others, starting here, are left empty.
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
        // After playback completes, the embedded player is switched back to its playing-state UI.
        playerView.changeUiToPlayingShow();
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        // The bottom bar is hidden while fullscreen, and full(true) makes the status bar
        // transparent.
        findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        full(true);
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        // Leaving fullscreen restores the bottom bar and returns the orientation helper to
        // portrait before full(false) paints the status bar black.
        findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);
        if (orientationUtils != null) {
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
     * 是否全屏
     *
     * @param isFull true 全屏
     */
    private void full(boolean isFull) {
        // The flags let content lay out under the status and navigation bars. From API 19 the
        // status bar is tinted transparent in fullscreen and black otherwise. MIUI6+, Flyme4+ and
        // API 23+ also get setStatusBarDarkMode(false) first.
        if (isFull) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 19) {//修改状态栏颜色为透明
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemBarHelper.setStatusBarDarkMode(this, false);
                    SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.transparent), 0);
                } else {
                    SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.transparent), 0);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= 19) {//修改状态栏颜色为黑色
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemBarHelper.setStatusBarDarkMode(this, false);
                    SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.black), 0);
                } else {
                    SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.black), 0);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration.ORIENTATION_PORTRAIT: the embedded player's back button is shown again
        // after returning from landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { //转为竖屏了
            if (playerView != null) {
                playerView.getBackButton().setVisibility(View.VISIBLE);
            }
        }
        // After the player handles the change, the current player may differ, so the action
        // listener and back button are attached again through getCurPlay().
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
            // The status bar height is subtracted from the reported keyboard height. For example,
            // 800 - 72 = 728 pixels of shift.
            getCurPlay().applyKeyboardShift(height - ViewUtil.getStatusBarHeight(this));
        }
    }

    @Override
    public void onKeyboardClosed() {
        if (getCurPlay() != null) {
            getCurPlay().clearKeyboardShift();
        }
    }

    /**
     * 暂停视频播放
     */
    public void pauseVideo() {
        // The position is saved before pausing. Both onPause and the mobile-data event go through
        // here.
        if (getCurPlay() != null) {
            curSeekPosition = getCurPlay().getCurrentPositionWhenPlaying();
            getCurPlay().onVideoPause();
        }
    }

    /**
     * 收藏
     */
    private void collect() {
        // Raises the collect count by one and sets collectStatus to 1. It then rebinds the player
        // with the new values, updates both collect icons and raises 12323.
        API_Collect.ins().addCollect("VideoDetailActivity", UserManager.ins().getUid(), video.getVideoId(), type, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String data, int status, String msg, int errCode, boolean isCache) {
                if (status == 200) {
                    video.setCollectionNum(video.getCollectionNum() + 1);
                    video.setCollectStatus(1);//收藏状态
                    if (playerView != null) {
                        playerView.bindVideo(video, danmuList);
                    }
                    if (headView.getCommentIV() != null)
                        headView.getCommentIV().setImageResource(R.drawable.img_shoucang_yes);
                    ((ImageView) findViewById(R.id.iv_shoucang_bottom)).setImageResource(R.drawable.img_shoucang_yes);
                    ToastUtils.showCenterToast(GamefyApp.getResString(R.string.video_collect_success));
                    EventManager.ins().sendEvent(12323, 0, 0, null);
                } else {
                    ToastUtils.showCenterToast(msg);
                }
                return false;
            }


        });

    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        API_Collect.ins().cancelCollect("VideoDetailActivity", UserManager.ins().getUid(), video.getVideoId(), type, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String data, int status, String msg, int errCode, boolean isCache) {
                if (status == 200) {
                    //收藏数
                    video.setCollectionNum(video.getCollectionNum() == 0 ? 0 : video.getCollectionNum() - 1);
                    video.setCollectStatus(0);//收藏状态
                    if (playerView != null) {
                        playerView.bindVideo(video, danmuList);
                    }
                    if (headView.getCommentIV() != null)
                        headView.getCommentIV().setImageResource(R.drawable.img_shoucang2);
                    ((ImageView) findViewById(R.id.iv_shoucang_bottom)).setImageResource(R.drawable.img_shoucang2);
                    ToastUtils.showCenterToast(GamefyApp.getResString(R.string.video_collect_cancel));
                    EventManager.ins().sendEvent(12323, 0, 0, null);
                } else {
                    ToastUtils.showCenterToast(msg);
                }
                return false;
            }


        });

    }

    private void follow() {
        // Follows the author by getUserId(). On success the follow button's text and background
        // are redrawn from the new focusStatus of 1.
        API_User.ins().followUser("http", UserManager.ins().getUid(), video.getUserId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int status, String msg, int errNo, boolean isCache) {
                if (status == 200) {
                    //1-关注；0-取消关注
                    video.setFocusStatus(1);
                    followBtn.setText(video.getFocusStatus() == 1 ? "已关注" : "关注");
                    followBtn.setBackgroundResource(video.getFocusStatus() == 1 ? R.drawable.bg_follow_video2 : R.drawable.bg_follow_video);
                    ToastUtils.showToast("关注成功");
                } else {
                    ToastUtils.showToast(msg);
                }
                return false;
            }
        });
    }

    private void cancelFollow() {
        // Unfollows by getUserId(). On success focusStatus becomes 0 and the button goes back to
        // its follow text and background.
        API_User.ins().cancelFollow("http", UserManager.ins().getUid(), video.getUserId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int status, String msg, int errNo, boolean isCache) {
                if (status == 200) {
                    //1-关注；0-取消关注
                    video.setFocusStatus(0);
                    followBtn.setText(video.getFocusStatus() == 1 ? "已关注" : "关注");
                    followBtn.setBackgroundResource(video.getFocusStatus() == 1 ? R.drawable.bg_follow_video2 : R.drawable.bg_follow_video);
                    ToastUtils.showToast("取消关注成功");
                } else {
                    ToastUtils.showToast(msg);
                }
                return false;
            }
        });

    }

    /**
     * 显示礼物模块
     */
    private void showGiftVideoFragment() {
        // Configuration orientation 2 is landscape. There a new land fragment is created for each
        // show and added to the player's land gift layout, sliding in from the right.
        if (getResources().getConfiguration().orientation == 2) {//横屏时 样式
            getCurPlay().getLandGiftLayout().setVisibility(View.VISIBLE);
            giftLandFragment = GiftVideoLandFragment.newInstance();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
            if (!giftLandFragment.isAdded()) {
                transaction.add(R.id.id_gift_video_land_layout, giftLandFragment);
            }
            transaction.show(giftLandFragment).commitAllowingStateLoss();

        } else if (getResources().getConfiguration().orientation == 1) {//竖屏时 样式
            // Portrait (orientation 1) reuses a single GiftVideoFragment. It is added only once,
            // then shown, and its container fl_gift is made visible.
            if (giftFragment == null) {
                giftFragment = GiftVideoFragment.newInstance();
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
            if (!giftFragment.isAdded()) {
                transaction.add(R.id.fl_gift, giftFragment);
            }
            transaction.show(giftFragment).commitAllowingStateLoss();
            fl_gift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏礼物模块
     *
     * @return 没有可隐藏的礼物模块时返回 true
     */
    private boolean hideGiftVideoFragment() {
        // Landscape removes the land fragment, which matches showGiftVideoFragment creating a
        // fresh one each time. Portrait only hides its fragment, so the same one is shown again
        // later.
        if (getResources().getConfiguration().orientation == 2) {//横屏时 样式
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (giftLandFragment != null && giftLandFragment.isVisible(this)) {
                transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
                transaction.remove(giftLandFragment).commitAllowingStateLoss();
                getCurPlay().getLandGiftLayout().setVisibility(View.GONE);
                return false;
            }
        } else if (getResources().getConfiguration().orientation == 1) {//竖屏时 样式
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (giftFragment != null && giftFragment.isVisible(this)) {
                transaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
                transaction.hide(giftFragment).commitAllowingStateLoss();
                fl_gift.setVisibility(View.GONE);
                return false;
            }
        }
        // Reached when no panel for the current orientation was visible, in which case nothing
        // changed.
        return true;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On ACTION_DOWN, an open quantity popup is closed first. Next, a touch outside a visible
        // gift panel hides that panel. Each case consumes the touch, so it does not reach the
        // views underneath.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (giftFragment != null && giftFragment.isVisible(this) && giftFragment.getNumberPopup() != null && giftFragment.getNumberPopup().isShowing()) {
                giftFragment.getNumberPopup().dismiss();
                return true;
            } else if (giftLandFragment != null && giftLandFragment.isVisible(this) && giftLandFragment.getCustomNumPopup() != null && giftLandFragment.getCustomNumPopup().isShowing()) {
                giftLandFragment.getCustomNumPopup().dismiss();
                return true;
            } else if (giftFragment != null && giftFragment.isVisible(this)
                    && !ViewUtil.isInsideView(event, fl_gift)) {
                hideGiftVideoFragment();
                return true;
            } else if (giftLandFragment != null && giftLandFragment.isVisible(this)
                    && !ViewUtil.isInsideView(event, getCurPlay().getLandGiftLayout())) {
                hideGiftVideoFragment();
                return true;
            }

        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void onBackPressed() {
        // Back follows the same order as touch: popups first, then gift panels. Only when neither
        // is open does back leave the orientation and fullscreen state.
        if (giftFragment != null && giftFragment.isVisible(this) && giftFragment.getNumberPopup() != null && giftFragment.getNumberPopup().isShowing()) {
            giftFragment.getNumberPopup().dismiss();
            return;
        } else if (giftLandFragment != null && giftLandFragment.isVisible(this) && giftLandFragment.getCustomNumPopup() != null && giftLandFragment.getCustomNumPopup().isShowing()) {
            giftLandFragment.getCustomNumPopup().dismiss();
            return;
        } else if (giftFragment != null && giftFragment.isVisible(this)) {
            hideGiftVideoFragment();
            return;
        } else if (giftLandFragment != null && giftLandFragment.isVisible(this)) {
            hideGiftVideoFragment();
            return;
        }
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        // If the player was in a fullscreen window, backFromWindowFull leaves it and the activity
        // stays open. Otherwise the normal back closes the screen.
        if (GSYVideoManager.backFromWindowFull(this)) {

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press (no repeat, and isFastDoubleClick returning false) closes an open
        // input popup. Every other case falls through to default handling, which ends in
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && !ClickUtil.isFastDoubleClick()) {
            if (inputPop != null && inputPop.isShowing()) {
                inputPop.dismiss();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
