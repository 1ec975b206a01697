/*
 * Plays one video with a danmaku overlay and a paged comment list, and handles gifting,
 * collecting, following and sharing for it. Startup reads vid and type from the intent, then
 * requests the video detail and the first comment page. detailCallback parses the detail into
 * video, splits its embedded danmaku into text entries (danmuList) and gift entries (dashangList),
 * configures the GSY player, and starts playback or shows a mobile-data warning. refreshCallback
 * replaces mData with the first page and moreCallback appends later pages, with the offset taken
 * from the list size. EventManager events drive gift sending, network changes and the gift panel,
 * and getCurPlay routes player calls to whichever player, embedded or fullscreen, is on screen.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Collect;
import com.aldano.gamefy.server.api.API_TV;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.TvRecordEntry;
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
 * The activity is its own listener for the comment popup, player action buttons, keyboard toggles,
 * load-more and the player callbacks. Most VideoAllCallBack methods are empty; only auto-complete
 * and fullscreen enter and quit change the UI.
 */
public class VideoFinal3Activity extends BaseActivity implements VideoCommentPopup2.CommentSendListener,
                                                                 VideoDetailVideoView.ActionListener,
                                                                    AndroidBug5497Workaround.OnKeyboardToggleListener,
                                                                LoadMoreHandler,
                                                                VideoAllCallBack {


    private static final String TAG = "VideoFinal3Activity";
    /**
     * Number of comments asked for per request. A page that returns exactly this many leaves
     * load-more open, and a shorter page closes it.
     */
    private static final int PAGE_SIZE = 30;
    private VideoDetailVideoView playerView;

    /**
     * Puts vid and type into the intent. initView and onNewIntent read them back with a fallback
     * of 0, so a caller must pass both for the right video to load.
     */
    public static void start(Context context, int vid, int type) {
        Intent intent = new Intent(context, VideoFinal3Activity.class);
        intent.putExtra("vid", vid);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * initView and onNewIntent overwrite both fields from the intent, whose fallback is 0, so the
     * initializer value 4 for type only holds until initView runs.
     */
    private int vid = 0;
    private int type = 4;
    /**
     * Text danmaku entries, whose comma-separated c field has "0" in its third item; these are
     * handed to the player through bindVideo.
     */
    private ArrayList<DanMuEntry> danmuList = new ArrayList<>();
    /**
     * Gift entries, i.e. every parsed entry whose third c item is not "0". They are kept here and
     * replayed by the progress listener rather than bound to the player.
     */
    private ArrayList<DanMuEntry> dashangList = new ArrayList<>();
    private ImageView iv_play;
    private WrapRecyclerView rv_comment;
    /**
     * Offset sent to getCommentList: 0 for a refresh and mData.size() for load-more. For example,
     * after two full pages it is 60.
     */
    private int page_start = 0;
    private LoadMoreRecycleViewContainer load_more;
    private VideoFinalHeadView headView;
    /**
     * Cleared and appended in place, never reassigned, and each change is followed by
     * notifyDataSetChanged on the adapter built from this list.
     */
    private List<VideoCommentEntry> mData = new ArrayList<>();
    private VideoFinalCommentAdapter adapter;
    /**
     * Null until detailCallback succeeds. Collect, follow and the comment count then update this
     * object in place and redraw from it.
     */
    private TvRecordEntry video;
    private VideoCommentPopup2 inputPop;
    private ImageView iv_dashang;
    private View fl_gift;
    private GiftVideoFragment giftFragment;
    private GiftVideoLandFragment giftLandFragment;
    private PeriscopeVideoLayout heart_layout;
    private GiftAnimView gift_land_anim_view;
    private TextView followBtn;
    private TextView tv_pinglun;
    /**
     * Created on first use and reused, so repeated network warnings do not stack dialogs.
     */
    private NormalDialog warnDialog;
    private OrientationUtils orientationUtils;
    private ImageView emptyView;

    /**
     * Reuses the running activity for another video. When offline it only toasts and keeps the
     * current video. Otherwise it releases the danmaku view, empties both lists, reads the new
     * extras, resets paging and re-requests the detail and the first comment page; detailCallback
     * then rebinds the player.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!NetUtils.isConnection(this)) {
            ToastUtils.showToast("网络连接失败");
            return;
        }
        if (playerView != null) {
            if (playerView.getDanmakuView() != null) {
                playerView.getDanmakuView().release();
            }
        }
        if (danmuList!=null){
            danmuList.clear();
        }
        if (dashangList!=null){
            dashangList.clear();
        }
        vid = intent.getIntExtra("vid", 0);
        type = intent.getIntExtra("type", 0);
        page_start = 0;
        API_TV.ins().getTVVideoInfo("VideoFinal3Activity", UserManager.ins().getUid(), vid, detailCallback);
        API_Video.ins().getCommentList("VideoFinal3Activity", UserManager.ins().loginUser != null ? UserManager.ins().getUid() : "",
                vid, type, page_start, PAGE_SIZE, refreshCallback);

    }

    /**
     * Handles every id this activity registers, dispatching on what; arg1 and arg2 are not used.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            // For 28704 and 28705, obj is read as the coin count to send. The playback position is
            // converted from milliseconds to whole seconds for the request.
            if (28704 == what || 28705 == what) {
                final int coins = (Integer) obj;
                API_Video.ins().sendGift("VideoFinal3Activity", video.getUid(), video.getVideoId(),
                        type, coins, getCurPlay().getCurrentPositionWhenPlaying() / 1000, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int code, final String msg, final int errCode, boolean cache) {

                        if (code == 200) {
                            // The balance returned by the server replaces the local one, which is
                            // then saved with the login user.
                            UserManager.ins().setEnalbe_coins(response.optLong("enableCoins"));

                            UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                            EventManager.ins().sendEvent(36888, 0, 0, null);
                            // 28696 is also registered here, so this call comes back to this
                            // listener and hides the gift panel.
                            EventManager.ins().sendEvent(28696, 0, 0, null);
                            getCurPlay().restoreLandscapeUi();
                            DanMuEntry entry = new DanMuEntry();
                            // Builds c in the same comma layout the server sends. The first item
                            // is the current second minus 1 and the third is "1", so the split in
                            // detailCallback would file it as a gift. Example: at 42800 ms the
                            // integer division gives 42, so c starts with "41". The progress
                            // listener replays only entries matching the current second, so this
                            // entry shows again only if playback reaches second 41 again.
                            entry.setC("" + (getCurPlay().getCurrentPositionWhenPlaying() / 1000 - 1) + "," + "1111111111" + "," +
                                    "1" + "," + "25" + "," + UserManager.ins().getUid());
                            // The m field carries the sender name and the coin count joined by a
                            // comma.
                            entry.setM(UserManager.ins().getName() + "," + coins);
                            dashangList.add(entry);
                            // In fullscreen the gift animation and hearts go to the full-window
                            // player's own views; otherwise they go to the activity's portrait
                            // views.
                            if (getCurPlay().isIfCurrentIsFullscreen()) {
                                getCurPlay().getGiftAnimListView().setGiftBody(entry);
                                getCurPlay().getPeriscopeLayout().addHeart(entry);
                            } else {
                                gift_land_anim_view.setGiftBody(entry);
                                heart_layout.addHeart(entry);
                            }
                        } else {
                            ToastUtils.showToast(msg);
                        }
                        return false;
                    }
                });
            } else if (36868 == what) {
                if (danmuList != null)
                    danmuList.clear();
                if (dashangList != null)
                    dashangList.clear();
            } else if (4101 == what) {
                if (NetUtils.getNetWorkType(VideoFinal3Activity.this) == 0) {
                    if (playerView != null) {
                        if (playerView.isInPlayingState())
                            playerView.onVideoPause();
                    }
                } else {
                    if (NetUtils.isMobile(VideoFinal3Activity.this)) {
                        if (playerView != null) {
                            if (playerView.isInPlayingState()) {
                                pauseVideo();
                                showTrafficWarnDialog();
                            }
                        }
                    }
                }
            } else if (28695 == what) {
                if (UserManager.ins().isLogin()) {
                    if (giftFragment != null && giftFragment.isVisible(VideoFinal3Activity.this)) {
                        hideGiftVideoFragment();
                    } else {
                        showGiftVideoFragment();
                    }
                }
            } else if (28696 == what) {
                hideGiftVideoFragment();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_final3;
    }


    /**
     * The empty body and the missing super call mean the base class status-bar setup does not run
     * here; full() tints the bar when fullscreen changes.
     */
    @Override
    protected void setStatusBar() {

    }

    /**
     * After a trip to the background, playback resumes only when the "danmu_houtai" pref is false,
     * which is the same case in which onPause paused it. Otherwise an idle player starts from
     * scratch and a paused one resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isBackground) {
            isBackground = false;
            if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false))
                if (getCurPlay() != null)
                    getCurPlay().onVideoResume();
        } else {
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
     * Set by onPause when the whole app went to the background and cleared by the next onResume,
     * so the two methods can tell a background trip from an in-app pause.
     */
    private boolean isBackground = false;

    /**
     * With the app in the background and "danmu_houtai" true, the video keeps playing. In every
     * other case it is paused through pauseVideo.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (DensityUtil.isAppInBackground(GamefyApp.application)) {
            isBackground = true;
            if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false))
                pauseVideo();
        } else {
            pauseVideo();
        }
    }

    /**
     * Dispatches taps for every view wired in initData, the share and collect rows in the header,
     * and the play overlay. Actions that need an account send a guest to LoginActivity and return
     * without acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_input_touch:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                // A new popup is built on each tap. inputPop keeps the latest one so callbacks and
                // the back key can dismiss it.
                inputPop = new VideoCommentPopup2(this);
                inputPop.setListener(this);
                inputPop.show(getWindow().getDecorView());
                break;
            case R.id.iv_play:
                // This overlay is shown only when the traffic dialog's stop button was chosen, so
                // tapping it starts playback and hides it again.
                getCurPlay().startPlayLogic();
                iv_play.setVisibility(View.GONE);
                break;
            case R.id.ll_pinglun:
            case R.id.rl_danmu:
                // Position 0 is the header view added in initView, so position 1 is the first
                // comment.
                rv_comment.scrollToPosition(1);
                break;
            case R.id.video_empty:
                // Retry from the empty view; refreshCallback clears mData before filling it, so
                // the retry never duplicates rows.
                API_Video.ins().getCommentList("VideoFinal3Activity", UserManager.ins().loginUser != null ? UserManager.ins().getUid() : "",
                        vid, type, page_start, PAGE_SIZE, refreshCallback);
                break;
            case R.id.iv_shoucang_bottom:
            case R.id.rl_shoucang:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                if (video != null) {
                    // A status of 1 is treated as already collected, so the tap removes the
                    // collection; any other value adds it.
                    if (video.getCollectStatus() == 1) {
                        cancelCollect();
                    } else {
                        collect();
                    }
                }
                break;
            case R.id.rl_share:
            case R.id.iv_zhuanfa:
                // Same share flow as shareClick, reading the video bound to the player on screen.
                if (getCurPlay() != null && getCurPlay().getVideo() != null) {
                    CustomShareBoard shareBoard = new CustomShareBoard(this, CustomShareBoard.ShareFrom.DETAIL,
                            getCurPlay().getVideo().getVideoId());
                    String title = getString(R.string.app_name);
                    // Falls back to a string resource when the title is empty. finalContent adds
                    // "@" and another resource, and the cover URL, or an empty string, fills both
                    // image slots.
                    String content = TextUtils.isEmpty(getCurPlay().getVideo().getVideoTitle()) ? getString(R.string.share_desc) : getCurPlay().getVideo().getVideoTitle();
                    String finalContent = content + "@" + getString(R.string.share_prefix_sina);
                    String thnuburl = "";
                    if (getCurPlay().getVideo().getCoverPic() != null) {
                        thnuburl = getCurPlay().getVideo().getCoverPic();
                    }
                    String url = ServerAddressManager.getVideoShareUrl(getCurPlay().getVideo().getVideoId(), 1);
                    shareBoard.setContentWithImages(title, content, finalContent, thnuburl, thnuburl, url);
                    shareBoard.setTargetId(1, String.valueOf(getCurPlay().getVideo().getVideoId()));
                    shareBoard.showPopup();
                }
                break;
            case R.id.iv_dashang://打赏
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                // Passes the video as obj; eventListener receives 28695 and toggles the gift
                // panel.
                EventManager.ins().sendEvent(28695, 0, 0, video);
                break;
            case R.id.textView22:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                if (video == null) {
                    break;
                }
                // A focus status of 1 means already followed, so the tap unfollows; other values
                // follow.
                if (video.getFocusStatus() == 1) {
                    cancelFollow();
                } else {
                    follow();
                }
                break;
            case R.id.roundedImageView:
                if (video != null) {
                    PersonActionDetailActivity.start(this, video.getUid());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the extras again here because onNewIntent is not called on first launch. It then finds
     * the views, puts the header (which holds the empty view) above the comment list, and
     * registers this activity for keyboard toggles and events.
     */
    @Override
    public void initView() {
        vid = getIntent().getIntExtra("vid", 0);
        type = getIntent().getIntExtra("type", 0);

        tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
        fl_gift = findViewById(R.id.fl_gift);
        iv_dashang = findViewById(R.id.iv_dashang);
        followBtn = findViewById(R.id.textView22);
        gift_land_anim_view = findViewById(R.id.gift_land_anim_view);
        gift_land_anim_view.setBackDrawableId(R.drawable.bg_gift_anim_port);
        iv_play = findViewById(R.id.iv_play);//竖屏暂停播放
        iv_play.setVisibility(View.GONE);
        load_more = findViewById(R.id.load_more);
        // The footer is hidden and auto load-more is on, so scrolling near the end calls
        // onLoadMore with no visible footer.
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);

        headView = new VideoFinalHeadView(this);
        headView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView = headView.findViewById(R.id.video_empty);
        rv_comment = findViewById(R.id.rv_comment);
        heart_layout = (PeriscopeVideoLayout) findViewById(R.id.heart_layout);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_comment.setLayoutManager(manager);

        adapter = new VideoFinalCommentAdapter(this, mData);
        // The header must be added before setAdapter so the comment list starts at position 1.
        rv_comment.addHeaderView(headView);
        rv_comment.setAdapter(adapter);
        // Registers this activity as the keyboard listener, which is how onKeyboardShown and
        // onKeyboardClosed get called.
        AndroidBug5497Workaround.assistActivity(this, this);
        playerView = findViewById(R.id.playerView);
        int width = GamefyApp.getScreenWidth();
        // Keeps a 375:213 frame for the player area. Example: a 1080 px screen gives 1080 / 375 *
        // 213 = 613.44, truncated to 613 px.
        int height = (int) (width * 1.0 / 375 * 213);
        View relativeLayout = findViewById(R.id.relativeLayout);
        ConstraintLayout.LayoutParams relayoutparams = (ConstraintLayout.LayoutParams) relativeLayout.getLayoutParams();
        relayoutparams.height = height;
        // Connects the player's share and danmaku buttons to shareClick and danmakuSend.
        getCurPlay().setOnActionClickListener(this);

        // The same six ids are removed in onDestroy, so any id added here needs a matching removal
        // there.
        EventManager.ins().registListener(28696, eventListener);
        EventManager.ins().registListener(28695, eventListener);
        EventManager.ins().registListener(28704, eventListener);
        EventManager.ins().registListener(28705, eventListener);
        EventManager.ins().registListener(4101, eventListener);
        EventManager.ins().registListener(12323, eventListener);

    }

    /**
     * Uses views found in initView, so initView must have run first. After wiring the clicks it
     * starts the first detail and comment requests.
     */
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
        API_TV.ins().getTVVideoInfo("VideoFinal3Activity", UserManager.ins().getUid(), vid, detailCallback);
        API_Video.ins().getCommentList("VideoFinal3Activity", UserManager.ins().loginUser != null ? UserManager.ins().getUid() : "",
                vid, type, page_start, PAGE_SIZE, refreshCallback);
    }


    /**
     * The offset is the number of comments already loaded; with 30 rows the next request starts at
     * 30. The result goes to moreCallback, which appends.
     */
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        page_start = mData.size();
        API_Video.ins().getCommentList("VideoFinal3Activity", UserManager.ins().loginUser != null ? UserManager.ins().getUid() : "",
                vid, type, page_start, PAGE_SIZE, moreCallback);
    }

    /**
     * Needs a non-null video. It fills the counts, header, author row, follow button and collect
     * icons, then configures the player and starts it or warns about mobile data.
     */
    private void refreshVideoDetail() {
        if (video.getComment_num() != 0) {
            tv_pinglun.setVisibility(View.VISIBLE);
            tv_pinglun.setText(StringUtil.formatNumber(this, video.getComment_num()));
        } else {
            tv_pinglun.setVisibility(View.GONE);
        }
        headView.setData(video);
        headView.getDanmuTitle().setText(video.getComment_num() + "条弹幕");
        ImageLoader.getInstance().display(this, video.getHeadpic(), R.drawable.ic_def_avatar,
                (RoundedImageView) findViewById(R.id.roundedImageView));
        ((TextView) findViewById(R.id.textView20)).setText(video.getNickname());
        followBtn.setText(video.getFocusStatus() == 1 ? "已关注" : "关注");
        followBtn.setBackgroundResource(video.getFocusStatus() == 1 ? R.drawable.bg_follow_video2 : R.drawable.bg_follow_video);

        // The header's collect icon and the bottom icon both follow collectStatus, and collect and
        // cancelCollect keep them in step.
        headView.getCommentIV().setImageResource(video.getCollectStatus() == 1 ? R.drawable.img_shoucang_yes : R.drawable.img_shoucang2);
        ((ImageView) findViewById(R.id.iv_shoucang_bottom)).setImageResource(video.getCollectStatus() == 1 ? R.drawable.img_shoucang_yes : R.drawable.img_shoucang2);
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setEnlargeImageRes(R.drawable.video_tofullscreen_selector);
        gsyVideoOption.setShrinkImageRes(R.drawable.ic_video_toembedd);
        // Auto rotation stays off, so the screen turns only through resolveByClick on the
        // fullscreen button; the lock listener below toggles it while fullscreen.
        orientationUtils = new OrientationUtils(this, getCurPlay());
        orientationUtils.setEnable(false);
        orientationUtils.setRotateWithSystem(false);
        gsyVideoOption.setUrl(video.getPlay_url());
        // The later setCacheWithPlay(true) is the value in effect when build runs, and the cache
        // goes under the app cache directory.
        gsyVideoOption.setCacheWithPlay(false);
        gsyVideoOption.setVideoTitle(video.getVideoTitle());
        // Touch gestures in both modes follow the "danmu_shoushi" pref, which defaults to true.
        gsyVideoOption.setIsTouchWiget(PrefsStore.getInstance().getBoolean2("danmu_shoushi", true));
        gsyVideoOption.setIsTouchWigetFull(PrefsStore.getInstance().getBoolean2("danmu_shoushi", true));
        gsyVideoOption.setNeedLockFull(true);
        gsyVideoOption.setShowPauseCover(false);
        File file = new File(GamefyApp.cacheDir);
        gsyVideoOption.setCachePath(file);
        gsyVideoOption.setCacheWithPlay(true);
        gsyVideoOption.setShowFullAnimation(false);
        gsyVideoOption.setLockLand(true);
        gsyVideoOption.setRotateViewAuto(false);
        gsyVideoOption.setRotateWithSystem(false);
        gsyVideoOption.setVideoAllCallBack(this);
        gsyVideoOption.build(getCurPlay());

        // On mobile data, playback waits for the dialog's play button; on any other network it
        // starts at once.
        if (NetUtils.isMobile(this)) {
            showTrafficWarnDialog();
        } else {
            getCurPlay().startPlayLogic();
        }
        getCurPlay().loadCover(video.getCoverPic());


        // Drops the player's own fullscreen handler before installing the one below.
        getCurPlay().getFullscreenButton().setOnClickListener(null);
        getCurPlay().getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Rotates to landscape first, then opens the full-window player; from then on getCurPlay
        // returns that player.
        getCurPlay().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                getCurPlay().startWindowFullscreen(VideoFinal3Activity.this, true, false);
            }
        });

        // While the fullscreen UI is locked, orientation handling is turned off, and unlocking
        // turns it back on.
        getCurPlay().setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        });

        // Replays gift entries in time with the video, and only while the danmaku view is shown.
        // It acts once per whole second, skips while detailCallback is rebuilding the lists, and
        // shows every gift entry whose first c item equals the current second and whose third item
        // is "1".
        getCurPlay().setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                if (isFinishing())
                    return;
                if (playerView.getDanmakuView().isShown()) {
                    // Progress ticks arrive several times a second, so this check lets each second
                    // through once. Example: ticks at 41200 and 41700 ms both give 41; only the
                    // first shows the entries stamped 41.
                    if (currentSecond != currentPosition / 1000) {
                        currentSecond = currentPosition / 1000;
                        if (!isLoadDanmu) {
                            for (DanMuEntry entry : dashangList) {
                                String s = entry.getC();
                                String[] data = s.split(",");
                                if (Integer.valueOf(data[0]) == (currentPosition / 1000)) {
                                    // In fullscreen the gift goes to the full-window player's
                                    // views after its landscape UI is restored; otherwise it goes
                                    // to the portrait gift view and heart layout.
                                    if (getCurPlay() instanceof VideoDetailVideoView) {
                                        if (TextUtils.equals(data[2], "1")) {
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
                            }
                        }
                    }

                }
            }
        });

    }

    /**
     * Handles the video detail. On success it parses the video, updates the UI, reports a play,
     * rebuilds the danmaku lists from the comments JSON and binds the player. On any failure it
     * toasts and closes the activity.
     */
    JsonResponseCallback detailCallback = new JsonResponseCallback() {
        @Override
        public boolean onPreRequest() {
            return super.onPreRequest();
        }

        @Override
        public boolean onJsonResponse(JSONObject result, int code, String msg, int errCode, boolean fromCache) {
            hideLoadingDialog();
            if (code == 200 && result != null) {
                Gson gson = new Gson();
                video = gson.fromJson(result.toString(), TvRecordEntry.class);
                // Raises the play count by one locally, so the page counts the view that
                // addPlayerCount reports to the server.
                video.setPlay_num(video.getPlay_num() + 1);
                refreshVideoDetail();
                addPlayerCount();
                String comments = video.getComments();
                // When the comments string is empty, the current lists are bound as they are;
                // after onNewIntent they are empty.
                if (!TextUtils.isEmpty(comments)) {
                    // Tells the progress listener to skip dashangList while both lists are being
                    // replaced.
                    isLoadDanmu = true;
                    // New lists are assigned rather than the old ones cleared, so a list passed to
                    // bindVideo earlier is not changed; the new danmuList is bound below.
                    danmuList = new ArrayList<>();
                    dashangList = new ArrayList<>();
                    JSONObject jsonObject;
                    JSONArray array = null;
                    try {
                        jsonObject = new JSONObject(comments);
                        array = jsonObject.optJSONArray("contents");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject1 = array.optJSONObject(i);
                            DanMuEntry entryDm = new Gson().fromJson(jsonObject1.toString(), DanMuEntry.class);
                            // Sorts each entry by the third comma item of c. Example: "12,…,0,…"
                            // goes to danmuList, and "12,…,1,…" goes to dashangList.
                            if (TextUtils.equals(entryDm.getC().split(",")[2], "0"))
                                danmuList.add(entryDm);
                            else
                                dashangList.add(entryDm);
                        }
                    }
                    isLoadDanmu = false;
                }
                // Only the text list reaches the player; gift entries stay in dashangList for the
                // progress listener.
                getCurPlay().bindVideo(video, danmuList);
            } else {
                // Offline and server failures get different toasts, but both end the activity.
                if (!NetUtils.isConnection(VideoFinal3Activity.this)) {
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
     * Starts at -1 so the first progress tick, even at second 0, counts as a new second.
     */
    private int currentSecond = -1;
    /**
     * Set only for the time detailCallback rebuilds the lists, and read by the progress listener.
     */
    private boolean isLoadDanmu = false;

    /**
     * Handles a first-page comment response given as raw bytes. It needs transport code 0 and a
     * JSON status of 200, then replaces mData. This handleFailure changes nothing, so a failed
     * refresh keeps the old rows and load-more state.
     */
    ResponseCallback refreshCallback = new ResponseCallback() {


        @Override
        public boolean onResponse(Object content, int code, String errMsg, int errCode, boolean cache) {
            boolean ret = false;
            if (code == 0 && content != null && content instanceof byte[]) {
                try {
                    JSONObject result = new JSONObject(new String((byte[]) content));
                    // A missing status reads as -1, and the message is then replaced with a
                    // generic network message before being passed to handleFailure.
                    int status = result.optInt("status", -1);
                    String msg = result.optString("msg");
                    if (status == -1)
                        msg = "网络异常";
                    if (status == 200) {
                        mData.clear();
                        JSONArray array = result.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.optJSONObject(i);
                                VideoCommentEntry entry = new Gson().fromJson(jsonObject.toString(), VideoCommentEntry.class);
                                mData.add(entry);
                            }

                        }
                        // An empty first page stops auto load-more. A full first page of
                        // PAGE_SIZE items leaves load-more open, as in moreCallback.
                        if (mData.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            load_more.loadMoreFinish(true, false);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            load_more.loadMoreFinish(false, mData.size() == PAGE_SIZE);
                        }
                        // Runs after the empty-view and load-more updates so the list redraws from
                        // the final mData.
                        adapter.notifyDataSetChanged();
                    } else {
                        ret = handleFailure(null, status, msg, errCode, cache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DLOG.d("json parse error!");
                    ret = handleFailure(null, -1, "", errCode, cache);
                }
            } else {
                ret = handleFailure(null, code, (code == -1 ? "" : errMsg), errCode, cache);
            }
            return ret;
        }

        public boolean handleFailure(JSONObject object, int code, String errMsg,
                                     int errCode, boolean cache) {
            return true;
        }
    };

    /**
     * Handles a later comment page. Items are appended to mData in order; a full page keeps
     * load-more open and a short or empty page closes it. Example: 30 items keep it open, 12 items
     * close it.
     */
    ResponseCallback moreCallback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object content, int code, String errMsg, int errCode, boolean cache) {
            boolean ret = false;
            if (code == 0 && content != null && content instanceof byte[]) {
                try {
                    JSONObject result = new JSONObject(new String((byte[]) content));
                    int status = result.optInt("status", -1);
                    String msg = result.optString("msg");
                    if (status == -1)
                        msg = "网络异常";
                    if (status == 200) {
                        JSONArray array = result.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.optJSONObject(i);
                                VideoCommentEntry entry = new Gson().fromJson(jsonObject.toString(), VideoCommentEntry.class);
                                mData.add(entry);
                            }
                            if (array.length() == PAGE_SIZE) {
                                load_more.loadMoreFinish(false, true);
                            } else {
                                load_more.loadMoreFinish(false, false);
                            }
                        } else {
                            load_more.loadMoreFinish(false, false);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ret = handleFailure(null, status, msg, errCode, cache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DLOG.d("json parse error!");
                    ret = handleFailure(null, -1, "", errCode, cache);
                }
            } else {
                ret = handleFailure(null, code, (code == -1 ? "" : errMsg), errCode, cache);
            }
            return ret;
        }

        public boolean handleFailure(JSONObject object, int code, String errMsg,
                                     int errCode, boolean cache) {
            // A failed page reports more data as still available, so the next scroll near the end
            // sends the same offset again.
            load_more.loadMoreFinish(false, true);
            return true;
        }
    };


    /**
     * Reports one play of the loaded video; the response is ignored.
     */
    private void addPlayerCount() {
        if (video != null) {
            API_Video.ins().addVideoPlayCount("VideoFinal3Activity", video.getVideoId(), new ResponseCallback() {
                @Override
                public boolean onResponse(Object content, int code, String errMsg, int errCode, boolean cache) {
                    return false;
                }
            });
        }
    }

    /**
     * Returns the full-window player while one exists, otherwise the embedded player, or null when
     * playerView is null. Callers should call it again after a fullscreen change rather than keep
     * the result.
     */
    public VideoDetailVideoView getCurPlay() {

        if (playerView != null && playerView.getFullWindowPlayer() != null) {
            return (VideoDetailVideoView) playerView.getFullWindowPlayer();
        }
        return playerView;
    }

    /**
     * 显示非wifi提示下载狂
     */
    private void showTrafficWarnDialog() {

        if (warnDialog != null && warnDialog.isShowing()) {
            return;
        }
        if (warnDialog == null) {
            warnDialog = new NormalDialog(this);
        }
        warnDialog.setPromptTitle(getString(R.string.dialog_net_traffic_title));
        warnDialog.setTextDes(getString(R.string.dialog_net_traffic_desc));
        warnDialog.setButton1(getString(R.string.dialog_net_traffic_stop), new NormalDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View view, NormalDialog dialog) {
                if (getCurPlay() != null)
                    getCurPlay().onVideoPause();
                iv_play.setVisibility(View.VISIBLE);
                dialog.dismiss();

            }
        });
        warnDialog.setButton2(getString(R.string.dialog_net_traffic_play), new NormalDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View view, NormalDialog dialog) {
                if (getCurPlay() != null)
                    getCurPlay().startPlayLogic();
                dialog.dismiss();

            }
        });
        warnDialog.show();

    }


    /**
     * Cancels requests sent with the "VideoFinal3Activity" tag, then stops danmaku, the player and
     * the gift animations, and removes the six listeners added in initView. Collect requests use a
     * different tag, so this cancel does not cover them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag("VideoFinal3Activity");
        getCurPlay().releaseDanmaku(getCurPlay());
        playerView.release();
        heart_layout.release();
        gift_land_anim_view.stopAnim();
        EventManager.ins().removeListener(28696, eventListener);
        EventManager.ins().removeListener(28695, eventListener);
        EventManager.ins().removeListener(28704, eventListener);
        EventManager.ins().removeListener(28705, eventListener);
        EventManager.ins().removeListener(4101, eventListener);
        EventManager.ins().removeListener(12323, eventListener);
    }

    /**
     * Player share button handler, using the same content rules as the share case in onClick.
     */
    @Override
    public void shareClick() {
        if (getCurPlay() != null && getCurPlay().getVideo() != null) {
            CustomShareBoard shareBoard = new CustomShareBoard(this, CustomShareBoard.ShareFrom.DETAIL,
                    getCurPlay().getVideo().getVideoId());
            String title = getString(R.string.app_name);
            String content = TextUtils.isEmpty(getCurPlay().getVideo().getVideoTitle()) ? getString(R.string.share_desc) : getCurPlay().getVideo().getVideoTitle();
            String finalContent = content + "@" + getString(R.string.share_prefix_sina);
            String thnuburl = "";
            if (getCurPlay().getVideo().getCoverPic() != null) {
                thnuburl = getCurPlay().getVideo().getCoverPic();
            }
            String url = ServerAddressManager.getVideoShareUrl(getCurPlay().getVideo().getVideoId(), 1);
            shareBoard.setContentWithImages(title, content, finalContent, thnuburl, thnuburl, url);
            shareBoard.setTargetId(1, String.valueOf(getCurPlay().getVideo().getVideoId()));
            shareBoard.showPopup();
        }
    }

    /**
     * Sends a danmaku typed into the player at the current second. On success it posts 36872 with
     * vid, closes the input popup, records a local text entry whose c starts one second earlier
     * with "0" as its third item, and shows it at once as a live danmaku. It then raises the
     * comment count and reloads the first comment page.
     */
    @Override
    public void danmakuSend(String content) {
        showLoadingDialog();
        API_Video.ins().sendDanmu("VideoFinal3Activity", UserManager.ins().getUid(), video.getVideoId(),
                type, "1111111111", 0, 25, getCurPlay().getCurrentPositionWhenPlaying() / 1000,
                content, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject result, int code, String msg, int errCode, boolean fromCache) {
                        if (code == 200) {
                            EventManager.ins().sendEvent(36872, 0,
                                    0, vid);
                            hideLoadingDialog();
                            if (inputPop != null && inputPop.isShowing())
                                inputPop.dismiss();
                            if (danmuList == null) {
                                danmuList = new ArrayList<>();
                            }
                            DanMuEntry entry = new DanMuEntry();
                            entry.setM(content);
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append(getCurPlay().getCurrentPositionWhenPlaying() / 1000 - 1).append(",")
                                    .append("1111111111").append(",").append("0").append(",")
                                    .append("25").append(",").append(UserManager.ins().getUid());
                            entry.setC(stringBuffer.toString());
                            danmuList.add(entry);
                            Danmu danmu = new Danmu();
                            danmu.setType(Danmu.DANMU_TYPE_TEXT);
                            danmu.setContent(content);
                            danmu.setUid(UserManager.ins().getUid());
                            danmu.setNickname(UserManager.ins().getName());
                            danmu.setLive(true);
                            getCurPlay().getDanmakuManager().addDanmaku(danmu);
                            video.setComment_num(video.getComment_num()+1);
                            tv_pinglun.setVisibility(View.VISIBLE);
                            tv_pinglun.setText(StringUtil.formatNumber(VideoFinal3Activity.this, video.getComment_num()));
                            headView.getDanmuTitle().setText(video.getComment_num() + "条弹幕");
                            // The list is reloaded from the first page.
                            page_start = 0;
                            API_Video.ins().getCommentList("VideoFinal3Activity", UserManager.ins().loginUser!=null?UserManager.ins().getUid():"",
                                    vid, type, page_start, PAGE_SIZE, refreshCallback);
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

    /**
     * Same send and update flow as danmakuSend, for text from the comment popup. It does nothing
     * until the video has loaded and does not post 36872.
     */
    @Override
    public void sendComment(String content) {
        if (video != null) {
            showLoadingDialog();
            API_Video.ins().sendDanmu("VideoFinal3Activity", UserManager.ins().getUid(), video.getVideoId(),
                    type, "1111111111", 0, 25, getCurPlay().getCurrentPositionWhenPlaying() / 1000,
                    content, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject result, int code, String msg, int errCode, boolean fromCache) {
                            if (code == 200) {
                                hideLoadingDialog();
                                if (inputPop != null && inputPop.isShowing())
                                    inputPop.dismiss();
                                if (danmuList == null) {
                                    danmuList = new ArrayList<>();
                                }
                                DanMuEntry entry = new DanMuEntry();
                                entry.setM(content);
                                StringBuffer stringBuffer = new StringBuffer();
                                stringBuffer.append(getCurPlay().getCurrentPositionWhenPlaying() / 1000 - 1).append(",")
                                        .append("1111111111").append(",").append("0").append(",")
                                        .append("25").append(",").append(UserManager.ins().getUid());
                                entry.setC(stringBuffer.toString());
                                danmuList.add(entry);
                                Danmu danmu = new Danmu();
                                danmu.setType(Danmu.DANMU_TYPE_TEXT);
                                danmu.setUid(UserManager.ins().getUid());
                                danmu.setNickname(UserManager.ins().getName());
                                danmu.setLive(true);
                                danmu.setContent(content);
                                getCurPlay().getDanmakuManager().addDanmaku(danmu);
                                video.setComment_num(video.getComment_num()+1);
                                tv_pinglun.setVisibility(View.VISIBLE);
                                tv_pinglun.setText(StringUtil.formatNumber(VideoFinal3Activity.this, video.getComment_num()));
                                headView.getDanmuTitle().setText(video.getComment_num() + "条弹幕");
                                page_start = 0;
                                API_Video.ins().getCommentList("VideoFinal3Activity", UserManager.ins().loginUser != null ? UserManager.ins().getUid() : "",
                                        vid, type, page_start, PAGE_SIZE, refreshCallback);
                            } else {
                                hideLoadingDialog();
                                ToastUtils.showToast(msg);
                            }
                            return false;
                        }
                    });
        }
    }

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

    /**
     * Puts the embedded player's controls back into the playing layout when the video ends.
     */
    @Override
    public void onAutoComplete(String url, Object... objects) {
        playerView.changeUiToPlayingShow();
    }

    /**
     * Hides the bottom input bar while fullscreen and makes the status bar transparent.
     */
    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        full(true);
    }

    /**
     * Restores the bottom bar, rotates back to portrait and tints the status bar black.
     */
    @Override
    public void onQuitFullscreen(String url, Object... objects) {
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
     * Entering fullscreen sets layout flags so content draws behind the status and navigation
     * bars, and tints the bar transparent. Leaving does not reset those flags and only tints the
     * bar black. On API 19 and later, MIUI 6+, Flyme 4+ and API 23+ also turn status-bar dark mode
     * off; other devices only tint.
     */
    private void full(boolean fullscreen) {
        if (fullscreen) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 19) {
                //MIUI或者魅族
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                    SystemBarHelper.setStatusBarDarkMode(this, false);
                    SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.transparent), 0);
                } else {
                    SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.transparent), 0);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                //MIUI或者魅族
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
     * Shows the back button again in portrait and passes the change to the player. Listeners are
     * then set on getCurPlay again, because it may now return a different player instance.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (playerView != null) {
                playerView.getBackButton().setVisibility(View.VISIBLE);
            }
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


    /**
     * Shifts the player by the keyboard height minus the status bar height. Example: an 800 px
     * keyboard with a 72 px status bar shifts it 728 px.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        if (getCurPlay() != null) {
            getCurPlay().applyKeyboardShift(keyboardHeight - ViewUtil.getStatusBarHeight(this));
        }
    }

    @Override
    public void onKeyboardClosed() {
        if (getCurPlay() != null) {
            getCurPlay().clearKeyboardShift();
        }
    }

    /**
     * Position in milliseconds saved by pauseVideo just before each pause.
     */
    private int curSeekPosition;

    /**
     * Saves the position, then pauses whichever player is on screen.
     */
    public void pauseVideo() {
        if (getCurPlay() != null) {
            curSeekPosition = getCurPlay().getCurrentPositionWhenPlaying();
            getCurPlay().onVideoPause();
        }
    }

    /**
     * On success it raises the collect count, sets status 1, rebinds the embedded player with the
     * text danmaku list, switches both collect icons and posts 12323. On failure it shows the
     * server message.
     */
    private void collect() {
        API_Collect.ins().addCollect("VideoDetailActivity", UserManager.ins().getUid(), video.getVideoId(),
                type, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String content, int code, String errMsg, int errCode, boolean cache) {
                        if (code == 200) {
                            video.setCollect_num(video.getCollect_num() + 1);
                            video.setCollectStatus(1);
                            if (playerView != null)
                                playerView.bindVideo(video, danmuList);
                            if (headView.getCommentIV() != null) {
                                headView.getCommentIV().setImageResource(R.drawable.img_shoucang_yes);
                            }
                            ((ImageView) findViewById(R.id.iv_shoucang_bottom)).setImageResource(R.drawable.img_shoucang_yes);
                            ToastUtils.showCenterToast(GamefyApp.getResString(R.string.video_collect_success));
                            EventManager.ins().sendEvent(12323, 0, 0, null);
                        } else {
                            ToastUtils.showCenterToast(errMsg);
                        }
                        return false;
                    }
                });
    }

    /**
     * On success it lowers the count with a floor of zero (5 becomes 4, 0 stays 0), sets status 0,
     * rebinds, resets both icons and posts 12323.
     */
    private void cancelCollect() {
        API_Collect.ins().cancelCollect("VideoDetailActivity", UserManager.ins().getUid(), video.getVideoId(), type,
                new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String content, int code, String errMsg, int errCode, boolean cache) {
                        if (code == 200) {
                            video.setCollect_num(video.getCollect_num() == 0 ? 0 : (video.getCollect_num() - 1));
                            video.setCollectStatus(0);
                            if (playerView != null)
                                playerView.bindVideo(video, danmuList);
                            if (headView.getCommentIV() != null) {
                                headView.getCommentIV().setImageResource(R.drawable.img_shoucang2);
                            }
                            ((ImageView) findViewById(R.id.iv_shoucang_bottom)).setImageResource(R.drawable.img_shoucang2);
                            ToastUtils.showCenterToast(GamefyApp.getResString(R.string.video_collect_cancel));
                            EventManager.ins().sendEvent(12323, 0, 0, null);
                        } else {
                            ToastUtils.showCenterToast(errMsg);
                        }
                        return false;
                    }
                });
    }

    /**
     * On success it sets focus status 1 and relabels the button from string resources, while
     * refreshVideoDetail uses literal labels for the same states.
     */
    private void follow() {
        API_User.ins().followUser("http", UserManager.ins().getUid(), video.getUserId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject result, int code, String msg, int errCode, boolean fromCache) {
                if (code == 200) {
                    video.setFocusStatus(1);
                    followBtn.setText(video.getFocusStatus() == 1 ? GamefyApp.getResString(R.string.follow_ok) : GamefyApp.getResString(R.string.personal_follow_add));
                    followBtn.setBackgroundResource(video.getFocusStatus() == 1 ? R.drawable.bg_follow_video2 : R.drawable.bg_follow_video);
                    ToastUtils.showToast(GamefyApp.getResString(R.string.follow_success));
                } else {
                    ToastUtils.showToast(msg);
                }
                return false;
            }
        });
    }

    /**
     * Mirror of follow: on success it sets status 0 and restores the unfollowed label and
     * background.
     */
    private void cancelFollow() {
        API_User.ins().cancelFollow("http", UserManager.ins().getUid(), video.getUserId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject result, int code, String msg, int errCode, boolean fromCache) {
                if (code == 200) {
                    video.setFocusStatus(0);
                    followBtn.setText(video.getFocusStatus() == 1 ? GamefyApp.getResString(R.string.follow_ok) : GamefyApp.getResString(R.string.personal_follow_add));
                    followBtn.setBackgroundResource(video.getFocusStatus() == 1 ? R.drawable.bg_follow_video2 : R.drawable.bg_follow_video);
                    ToastUtils.showToast(GamefyApp.getResString(R.string.follow_cancel));
                } else {
                    ToastUtils.showToast(msg);
                }
                return false;
            }
        });
    }

    /**
     * 展示礼物界面
     */
    private void showGiftVideoFragment() {
        // In landscape, a new land fragment is created on each show and the player's land gift
        // layout is made visible.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getCurPlay().getLandGiftLayout().setVisibility(View.VISIBLE);
            giftLandFragment = GiftVideoLandFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
            if (!giftLandFragment.isAdded()) {
                transaction.add(R.id.id_gift_video_land_layout, giftLandFragment);
            }
            transaction.show(giftLandFragment).commitAllowingStateLoss();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, one fragment is created and kept for reuse; later calls only show it
            // again.
            if (giftFragment == null) {
                giftFragment = GiftVideoFragment.newInstance();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
            if (!giftFragment.isAdded()) {
                transaction.add(R.id.fl_gift, giftFragment);
            }
            transaction.show(giftFragment).commitAllowingStateLoss();
            fl_gift.setVisibility(View.VISIBLE);
        }
        
    }
    
    /**
     * 隐藏礼物界面
     */
    private boolean hideGiftVideoFragment() {
        // In landscape the fragment is removed, so the next show starts fresh; in portrait it is
        // only hidden. Returns false when a panel was closed and true when none was visible, and
        // no caller here reads the result.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (giftLandFragment != null && giftLandFragment.isVisible(this)) {
                transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
                transaction.remove(giftLandFragment).commitAllowingStateLoss();
                fl_gift.setVisibility(View.GONE);
                return false;
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (giftFragment != null && giftFragment.isVisible(this)) {
                transaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
                transaction.hide(giftFragment).commitAllowingStateLoss();
                fl_gift.setVisibility(View.GONE);
                return false;
            }
        }
        return true;
    }

    /**
     * On a touch-down it closes the first open item in this order: portrait count popup, landscape
     * count popup, portrait panel if the touch falls outside fl_gift, then landscape panel if the
     * touch falls outside the player's land gift layout. A touch used this way returns true and
     * never reaches the views underneath.
     */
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

    /**
     * Back closes open items in the same order as dispatchTouchEvent. It then returns to portrait
     * and leaves the full-window player if one is open. Only when none of these apply does the
     * activity close.
     */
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
        // Only the first back event of a press is handled here. A fast double press goes straight
        // to the default handling; a single press first closes an open comment popup.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (ClickUtil.isFastDoubleClick()) {
                return super.onKeyDown(keyCode, event);
            } else {
                if (inputPop != null && inputPop.isShowing()) {
                    inputPop.dismiss();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
