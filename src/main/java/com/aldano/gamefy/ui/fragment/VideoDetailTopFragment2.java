/*
 * Shows the top page of a recorded-video detail screen as a one-row RecyclerView whose view holder
 * binds the player, action buttons and comment popups into this fragment's fields and then
 * requests the record detail. detailCallback turns the reply into record, splits its embedded
 * comment list into normal and gift danmaku, and calls bindRecordUi to set up the GSY player, the
 * icons and a per-second progress listener that replays gift animations. Clicks, EventManager
 * events and player callbacks then change record and the danmaku lists through collect, follow,
 * gift and comment requests. Playback on mobile data waits for the traffic dialog, and
 * releasePlayer and resumePlayer carry the playback position across a release.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Collect;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.RecordEntry;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.RecordVideoDetailActivity;
import com.aldano.gamefy.ui.popup.VideoCommentPopup;
import com.aldano.gamefy.ui.popup.VideoCommentPopup2;
import com.aldano.gamefy.ui.view.GiftAnimView;
import com.aldano.gamefy.ui.widget.heart.PeriscopeVideoLayout;
import com.aldano.gamefy.ui.widget.vertical.ViewPagerTouchListener;
import com.aldano.gamefy.ui.widget.video.ItemRecordVideoPlayer;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情页顶部
 */

public class VideoDetailTopFragment2 extends BaseFragment implements View.OnClickListener, VideoCommentPopup2.CommentSendListener,
        ItemRecordVideoPlayer.ActionListener, VideoAllCallBack {
    private static final String TAG = "InfoVideoDetailTopFragment2";
    private RecyclerView recyclerView;
    /**
     * Holds a single row, so every view field below is filled by that row's holder constructor and
     * stays null until it runs.
     */
    private TopAdapter adapter;
    /*----------------头布局----------------*/

    private ItemRecordVideoPlayer playerView;//视频组件
    /**
     * Recreated on every bindRecordUi; the previous instance's listener is released first, and the
     * current one is released in onDestroy.
     */
    public OrientationUtils orientationUtils;//视频用
    private RelativeLayout bottomLayout;//评论
    /**
     * A fresh popup is created on each tap of the bottom comment bar; it is dismissed after a send
     * succeeds or from hideOverlays.
     */
    public VideoCommentPopup2 commentPopup;
    private LinearLayout nextScrollLayout;//下一个视频

    /*----------------标题栏--------------------*/
    private RoundedImageView avatarView;//头像
    private RelativeLayout avatarLayout;//头像所在的布局
    private ImageView followView;//关注按钮
    private ImageView shareView;//分享
    /*----------------标题栏--------------------*/

    /*----------------底部----------------*/
    private RelativeLayout commentLayout;
    private TextView commentCountView;//评论数
    private ImageView collectView;//收藏
    private ImageView danmuView;//弹幕开关
    private ImageView fullscreenView;//全屏
    private ImageView dashangView;//打赏
    /*----------------头布局----------------*/

    private VideoCommentPopup commentDialog;
    /**
     * Created lazily and reused; showMobileDataDialog resets its texts and buttons each time it is
     * shown.
     */
    private NormalDialog trafficDialog;

    /**
     * Null until detailCallback succeeds. The collect path checks for null, but follow, gift,
     * share and comment paths dereference it directly.
     */
    private RecordEntry record;
    /**
     * Read from the "vid" argument in onCreateView and replaced by loadRecord; the holder
     * constructor uses it for the first detail request.
     */
    private int videoId;//视频id
    private GiftAnimView giftAnimView;
    private PeriscopeVideoLayout heartLayout;
    /**
     * Playback position in milliseconds, as returned by getCurrentPositionWhenPlaying, captured by
     * releasePlayer. A value of 0 means no seek is scheduled when playback restarts.
     */
    private long savedPosition;
    /**
     * Made visible when the user stops playback from the traffic dialog, and hidden again when
     * tapped to start playback.
     */
    private ImageView playButton;

    /**
     * 弹幕数据
     */
    private ArrayList<DanMuEntry> normalDanmus = new ArrayList<>();
    /**
     * Danmaku whose third comma field is not "0" are kept here, and normal ones in normalDanmus.
     * detailCallback replaces both lists, event 36868 clears them, and local sends append to them.
     */
    private ArrayList<DanMuEntry> giftDanmus = new ArrayList<>();

    /**
     * Builds a RecyclerView the size of the screen with a TopAdapter. Creating the adapter's
     * single holder binds the fields and starts loading the detail, so the UI only fills in after
     * that network reply.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built only once; later calls return the same RecyclerView, so the three listeners are
        // registered once and match the three removals in onDestroy. Arguments must carry "vid".
        if (null == recyclerView) {
            // Tints the status bar transparent when the view is first created; applyStatusBarMode
            // later switches it between transparent and the dark colour.
            SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getContext(), R.color.transparent), 0);
            // getArguments() is dereferenced without a check, so the fragment must be created with
            // an arguments Bundle.
            videoId = getArguments().getInt("vid");
            recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(GamefyApp.getScreenWidth(), GamefyApp.getScreenHeight()));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            adapter = new TopAdapter(getContext());
            recyclerView.setAdapter(adapter);
            // Casts the host to RecordVideoDetailActivity; the touch listener is given the
            // activity's ViewPager so touches on this list can interact with page swiping.
            recyclerView.setOnTouchListener(new ViewPagerTouchListener(((RecordVideoDetailActivity) getActivity()).getmViewPager()));
            EventManager.ins().registListener(28704, eventListener);
            EventManager.ins().registListener(28705, eventListener);
            EventManager.ins().registListener(4101, eventListener);
        }
        return recyclerView;
    }

    /**
     * Set to true while detailCallback parses comments, so the progress listener skips its gift
     * scan during that time.
     */
    private boolean loadingComments = false;

    /**
     * Dispatches by event id: the two gift ids send a gift while the pager is on page 0, 36868
     * empties both danmaku lists, and 4101 reacts to a change in network type.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventID, int arg1, int arg2, Object tag) {
            // Gift events are ignored unless the pager's current item is 0. The tag must be a
            // boxed Integer amount, or the cast fails.
            if (((RecordVideoDetailActivity) getActivity()).getmViewPager().getCurrentItem() == 0 && (eventID == 28704 || eventID == 28705)) {//送礼
                final int amount  = (int) tag;
                // The position is sent in whole seconds, for example 42 for 42 870 ms. The request
                // is tagged with the same string that onDestroy cancels.
                API_Video.ins().sendGift("InfoVideoDetailTopFragment2", record.getUid(), record.getId(), 3, amount, getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int ret, String msg, int extra, boolean fromCache) {
                        // On success the coin balance is taken from "enableCoins" and stored on
                        // the login user, which is then saved.
                        if (ret == 200) {
                            UserManager.ins().setEnalbe_coins(response.optLong("enableCoins"));
                            UserManager.ins().saveUserInfo(UserManager.ins().loginUser);

                            EventManager.ins().sendEvent(36888, 0, 0, null);
                            EventManager.ins().sendEvent(28696, 0, 0, null);

                            /*动画*/
                            getCurrentPlayer().showLandscapeUi();
                            DanMuEntry body = new DanMuEntry();
                            // Builds a comma-separated c field whose first value is one second
                            // before the current position: at 30 500 ms it starts with "29". The
                            // third value "1" routes the entry to the gift list and lets the
                            // progress scan replay it.
                            body.setC(getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000 - 1 + ",1111111111,1,25," + UserManager.ins().getUid());
                            // The message holds the sender name and amount joined by a comma.
                            body.setM(UserManager.ins().getName() + "," + amount);
                            giftDanmus.add(body);
                            // The fullscreen player has its own gift list view and heart layout,
                            // so the animation target depends on the fullscreen state.
                            if (getCurrentPlayer().isIfCurrentIsFullscreen()) {
                                getCurrentPlayer().getGiftAnimListView().setGiftBody(body);
                                getCurrentPlayer().getPeriscopeLayout().addHeart(body);
                            } else {
                                giftAnimView.setGiftBody(body);
                                heartLayout.addHeart(body);
                            }
                        } else {
                            ToastUtils.showToast(msg);
                        }
                        return false;
                    }
                });
            } else if (36868 == eventID) {
                if (normalDanmus != null)
                    normalDanmus.clear();
                if (giftDanmus != null)
                    giftDanmus.clear();
            }else if (4101 == eventID){
                // When NetUtils reports type 0, a playing video is only paused and the handler
                // returns without touching the dialog.
                if (NetUtils.getNetWorkType(getContext()) == 0){
                    if (playerView != null && playerView.isInPlayingState())
                        playerView.onVideoPause();
                    return;
                }
                // On mobile data, a playing video is released (saving its position), the seek and
                // the callback are re-armed, and the traffic dialog decides whether playback
                // restarts. A video that is not playing is left alone.
                if (NetUtils.isMobile(getContext())){
                    if (playerView != null && playerView.isInPlayingState()){
                        releasePlayer();
                        if (savedPosition != 0) {
                            getCurrentPlayer().setSeekOnStart(savedPosition);
                        }
                        getCurrentPlayer().setVideoAllCallBack(VideoDetailTopFragment2.this);
                        showMobileDataDialog();
                    }
                    return;
                }
            }
        }
    };
    /**
     * 加载录播详细数据
     */
    public void loadRecord(int vid) {
        // Stores the new id and reuses detailCallback, so the reply replaces record and both
        // danmaku lists and runs bindRecordUi again.
        this.videoId = vid;
        API_Live.ins().getRecordDetail("InfoVideoDetailTopFragment2", UserManager.ins().getUid(), vid, detailCallback);
    }

    /**
     * Depends on the holder having filled the view fields and playerView; it does nothing until
     * record is set.
     */
    private void bindRecordUi() {
        if (record == null)
            return;

        // Refreshes the comment popup's total and reloads its comments for this record.
        if (commentDialog != null) {
            commentDialog.setCommentTotal(record.getCommentNum());
            commentDialog.loadComments(record.getId(), 3);
        }

        // A collect status of 1 shows the filled icon; any other value shows the empty one.
        if (record.getCollectStatus() == 1) {
            collectView.setImageResource(R.drawable.img_shoucang_yes);
        } else {
            collectView.setImageResource(R.drawable.img_shoucang3);
        }
        collectView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        // The danmaku icon mirrors the player's current show state instead of a saved preference.
        if (playerView.getDanmaKuShow()) {
            danmuView.setImageResource(R.drawable.img_danmu_dakai);
        } else {
            danmuView.setImageResource(R.drawable.img_danmu_guanbi);
        }
        danmuView.setOnClickListener(this);
        fullscreenView.setOnClickListener(this);

        // The follow button is hidden once the viewer follows the author (focus status 1).
        if (record.getFocusStatus() == 1) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
        }
        commentCountView.setText(StringUtil.formatNumber(getContext(), record.getCommentNum()));
        commentCountView.setOnClickListener(this);

        avatarLayout.setOnClickListener(this);
        ImageLoader.getInstance().loadAvatar(getContext(), record.getHeadpic(), R.drawable.ic_def_avatar, avatarView);

        // The title goes to the host only when it is a RecordVideoDetailActivity.
        if (getActivity() != null && getActivity() instanceof RecordVideoDetailActivity) {
            ((RecordVideoDetailActivity) getActivity()).setVideoTitle(record.getTitle());
        }

        GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder();
        builder.setEnlargeImageRes(R.drawable.video_tofullscreen_selector);
        builder.setShrinkImageRes(R.drawable.ic_video_toembedd);

        // Releasing the old instance first keeps repeated binds from leaving earlier orientation
        // listeners attached.
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        // Rotation starts disabled and without system rotation; only the lock click listener below
        // turns it on or off.
        orientationUtils = new OrientationUtils((RecordVideoDetailActivity) getContext(), getCurrentPlayer());
        orientationUtils.setEnable(false);
        orientationUtils.setRotateWithSystem(false);

        // Player options: the touch gestures in normal and fullscreen mode both follow the
        // "danmu_shoushi" preference, which defaults to true. The options are applied to the
        // current player instance through build().
        builder.setUrl(record.getPlayUrl()).
                setCacheWithPlay(false).
                setVideoTitle(record.getTitle()).
                setIsTouchWiget(PrefsStore.getInstance().getBoolean2("danmu_shoushi", true)).
                setIsTouchWigetFull(PrefsStore.getInstance().getBoolean2("danmu_shoushi", true)).
                setNeedLockFull(true).
                setShowPauseCover(false).
                setCachePath(new File(GamefyApp.cacheDir)).
                setCacheWithPlay(true).
                setShowFullAnimation(false).
                setLockLand(true).
                setVideoAllCallBack(this).
                build(getCurrentPlayer());

        // On mobile data playback waits for the traffic dialog; otherwise it starts right away.
        if (NetUtils.isMobile(getContext())){
            showMobileDataDialog();
        }else{
            getCurrentPlayer().startPlayLogic();
        }

        getCurrentPlayer().loadCover(record.getCoverImage());

        // Clearing the player's own fullscreen button handler leaves the iv_quanping button as the
        // entry into fullscreen.
        getCurrentPlayer().getFullscreenButton().setOnClickListener(null);
        getCurrentPlayer().getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Locking the screen disables orientation handling, and unlocking re-enables it.
        getCurrentPlayer().setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean isLock) {
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!isLock);
                }
            }
        });
        // Replays gift animations from giftDanmus once per second of playback.
        getCurrentPlayer().setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                // The scan runs only when the activity exists, the pager is not on item 1, the
                // danmaku view is shown, and the whole second differs from the last one handled.
                // For example, 12 300 ms and 12 800 ms both map to second 12, so only the first
                // runs.
                if (getActivity() != null && ((RecordVideoDetailActivity) getActivity()).getmViewPager() != null && ((RecordVideoDetailActivity)
                        getActivity()).getmViewPager().getCurrentItem() != 1 && playerView.getDanmakuView().isShown() && lastProgressSecond != currentPosition / 1000) {
                    // The second is recorded before the loadingComments check, so a second skipped
                    // during parsing is not retried.
                    lastProgressSecond = currentPosition / 1000;
                    if (loadingComments)
                        return;
                    /**送礼弹幕和动画*/
                    for (DanMuEntry entry : giftDanmus) {
                        // params[0] is the whole-second time. A non-numeric value makes
                        // Integer.valueOf throw a NumberFormatException.
                        String[] params = entry.getC().split(",");
                        // The boxed Integer is unboxed, so this is a numeric comparison with the
                        // current second.
                        if (Integer.valueOf(params[0]) == currentPosition / 1000) {
                            // Only entries whose third field is exactly "1" animate here; other
                            // gift-list entries are skipped.
                            if (getCurrentPlayer() instanceof ItemRecordVideoPlayer && TextUtils.equals(params[2], "1")) {
                                if (getCurrentPlayer().isIfCurrentIsFullscreen()) {//全屏状态的礼物动画的展示，展示层的UI和非全屏不同
                                    getCurrentPlayer().showLandscapeUi();
                                    getCurrentPlayer().getGiftAnimListView().setGiftBody(entry);
                                    getCurrentPlayer().getPeriscopeLayout().addHeart(entry);
                                } else {
                                    giftAnimView.setGiftBody(entry);
                                    heartLayout.addHeart(entry);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示移动网络流量提醒弹窗
     */
    private void showMobileDataDialog() {
        // Shows nothing while the dialog is already visible, so repeated network events do not
        // stack dialogs.
        if (trafficDialog == null || !trafficDialog.isShowing()) {
            if (trafficDialog == null)
                trafficDialog = new NormalDialog(getContext());
            trafficDialog.setPromptTitle(getString(R.string.dialog_net_traffic_title));
            trafficDialog.setTextDes(getString(R.string.dialog_net_traffic_desc));
            // The stop button pauses playback and reveals the manual play button.
            trafficDialog.setButton1(getString(R.string.dialog_net_traffic_stop), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v, NormalDialog dialog) {
                    if (getCurrentPlayer() != null) {
                        getCurrentPlayer().onVideoPause();
                    }
                    playButton.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
            });
            // The play button starts playback on the current player, honouring any seek set
            // earlier.
            trafficDialog.setButton2(getString(R.string.dialog_net_traffic_play), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v, NormalDialog dialog) {
                    if (getCurrentPlayer() != null) {
                        getCurrentPlayer().startPlayLogic();
                    }
                    dialog.dismiss();
                }
            });
            trafficDialog.show();
        }
    }

    /**
     * gsy在全屏时会copy，这里获取当前的播放实例
     */
    public ItemRecordVideoPlayer getCurrentPlayer() {
        // Returns the fullscreen copy when one exists, otherwise the embedded playerView, or null
        // before the holder has bound it.
        return (playerView != null && playerView.getFullWindowPlayer() != null) ? (ItemRecordVideoPlayer) playerView.getFullWindowPlayer() : playerView;
    }

    /**
     * 增加播放次数
     */
    private void addPlayCount() {
        // Reports one play to the server; the response is ignored. The local play count was
        // already raised in detailCallback.
        if (record != null) {
            API_Video.ins().addRecordPlayCount("InfoVideoDetailTopFragment2", record.getId(), new ResponseCallback() {
                @Override
                public boolean onResponse(Object r, int ret, String msg, int extra, boolean fromCache) {
                    return false;
                }
            });
        }
    }

    /**
     * 收藏点播
     */
    private void collectVideo() {
        // Assumes record is non-null; onClick checks this before calling. On success the local
        // count and status change, and the player is rebound with the current normal danmaku so
        // its own UI reflects the change.
        API_Collect.ins().addCollect("VideoDetailActivity", UserManager.ins().getUid(), record.getId(), 3, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int ret, String msg, int extra, boolean fromCache) {
                if (ret == 200) {
                    record.setCollectionNum(record.getCollectionNum() + 1);
                    record.setCollectStatus(1);
                    if (playerView != null)
                        playerView.bindVideo(record, normalDanmus);
                    if (collectView != null)
                        collectView.setImageResource(R.drawable.img_shoucang_yes);
                    ToastUtils.showCenterToast(GamefyApp.getResString(R.string.video_collect_success));
                    // The same event id is sent after both collect and un-collect succeed.
                    EventManager.ins().sendEvent(12323, 0, 0, null);
                } else {
                    ToastUtils.showCenterToast(msg);
                }
                return false;
            }
        });
    }

    /**
     * 取消点播收藏
     */
    private void cancelCollect() {
        API_Collect.ins().cancelCollect("VideoDetailActivity", UserManager.ins().getUid(), record.getId(), 3, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int ret, String msg, int extra, boolean fromCache) {
                if (ret == 200) {
                    // The count never goes below zero: 5 becomes 4, and 0 stays 0.
                    record.setCollectionNum(record.getCollectionNum() == 0 ? 0 : record.getCollectionNum() - 1);
                    record.setCollectStatus(0);
                    if (playerView != null)
                        playerView.bindVideo(record, normalDanmus);
                    if (collectView != null)
                        collectView.setImageResource(R.drawable.img_shoucang3);
                    ToastUtils.showCenterToast(GamefyApp.getResString(R.string.video_collect_cancel));
                    EventManager.ins().sendEvent(12323, 0, 0, null);
                } else {
                    ToastUtils.showCenterToast(msg);
                }
                return false;
            }
        });
    }

    private void followAuthor() {
        // On success the focus status becomes 1 and the follow button is hidden. Event 12336
        // carries the video id, with the tag 1 here and 0 after an unfollow.
        API_User.ins().followUser("http", UserManager.ins().getUid(), record.getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int ret, String msg, int extra, boolean fromCache) {
                if (ret == 200) {
                    record.setFocusStatus(1);
                    followView.setVisibility(View.GONE);
                    ToastUtils.showCenterToast("关注成功");
                    EventManager.ins().sendEvent(12328, 0, 0, null);
                    EventManager.ins().sendEvent(12336, record.getVideoId(), 0, 1);
                } else {
                    ToastUtils.showCenterToast(msg);
                }
                return false;
            }
        });
    }

    private void unfollowAuthor() {
        API_User.ins().cancelFollow("http", UserManager.ins().getUid(), record.getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int ret, String msg, int extra, boolean fromCache) {
                if (ret == 200) {
                    record.setFocusStatus(0);
                    followView.setVisibility(View.VISIBLE);
                    ToastUtils.showCenterToast("取消关注成功");
                    EventManager.ins().sendEvent(12328, 0, 0, null);
                    EventManager.ins().sendEvent(12336, record.getVideoId(), 0, 0);
                } else {
                    ToastUtils.showCenterToast(msg);
                }
                return false;
            }
        });
    }

    /**
     * A fast double click is ignored before any case runs. The comment, follow, collect and reward
     * actions open the login screen instead when no user is logged in.
     */
    @Override
    public void onClick(View view) {
        if (ClickUtil.isFastDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.rl_bottom://评论
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                    return;
                }
                // The popup reports back through CommentSendListener, which is either onSendDanmu
                // or sendComment on this fragment.
                commentPopup = new VideoCommentPopup2(getContext());
                commentPopup.setListener(this);
                commentPopup.show(getActivity().getWindow().getDecorView());
                break;

            case R.id.iv_play:
                getCurrentPlayer().startPlayLogic();
                playButton.setVisibility(View.GONE);
                break;

            case R.id.ll_pinglun://评论列表布局
                if (commentDialog == null)
                    commentDialog = new VideoCommentPopup(getContext());
                // The comment list is anchored at the bottom, lifted by 40 dp converted to pixels.
                commentDialog.showAtLocation(recyclerView, Gravity.BOTTOM, 0, DensityUtil.dip2px(40.0F, getContext()));
                break;

            case R.id.ll_next_scroll:
                //跳往下一个页
                ((RecordVideoDetailActivity) getActivity()).selectPage(1);
                break;

            case R.id.iv_zhuanfa:
                // The share data comes from the player's bound video and not from record, so it
                // follows the fullscreen copy when that is the current player.
                CustomShareBoard board = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.DETAIL, getCurrentPlayer().getVideo().getVideoId());
                String title = getString(R.string.app_name);
                // An empty video title falls back to the generic share description.
                String content = TextUtils.isEmpty(getCurrentPlayer().getVideo().getVideoTitle()) ? getString(R.string.share_desc) : getCurrentPlayer().getVideo().getVideoTitle();
                String sinaContent = content + "@" + getString(R.string.share_prefix_sina);
                // A null cover becomes an empty string, which is passed as both image arguments.
                String image = getCurrentPlayer().getVideo().getCoverPic() != null ? getCurrentPlayer().getVideo().getCoverPic() : "";
                board.setContentWithImages(title, content, sinaContent, image, image, ServerAddressManager.getVideoShareUrl(getCurrentPlayer().getVideo().getVideoId(), 3));
                board.setTargetId(1, String.valueOf(getCurrentPlayer().getVideo().getVideoId()));
                board.showPopup();
                break;

            case R.id.rl_video_detail_step:
                ToastUtils.showToast("进入直播");
                break;
            case R.id.rl_video_detail_avatar://关注
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                    return;
                }
                // Follows or unfollows depending on the stored focus status.
                if (record.getFocusStatus() == 1) {
                    unfollowAuthor();
                } else {
                    followAuthor();
                }
                break;
            case R.id.iv_shoucang://收藏
            case R.id.ll_shoucang://收藏
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                    return;
                }
                // Does nothing while the detail has not loaded.
                if (record != null) {
                    if (record.getCollectStatus() == 1) {
                        cancelCollect();
                    } else {
                        collectVideo();
                    }
                }
                break;

            case R.id.iv_danmu:
                // The toggle acts on the embedded playerView even when a fullscreen copy exists.
                if (playerView != null) {
                    playerView.toggleDanmakuShow();
                    if (playerView.getDanmaKuShow()) {
                        danmuView.setImageResource(R.drawable.img_danmu_dakai);
                    } else {
                        danmuView.setImageResource(R.drawable.img_danmu_guanbi);
                    }
                }
                break;

            case R.id.iv_video_detail_dashang://打赏
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                    return;
                }
                // Sends the whole record as the event tag.
                EventManager.ins().sendEvent(28695, 0, 0, record);
                break;
            case R.id.iv_quanping://全屏播放
                // The orientation change is requested before the player switches into its
                // fullscreen window.
                orientationUtils.resolveByClick();
                getCurrentPlayer().startWindowFullscreen(getActivity(), true, false);
                break;
            default:
                break;
        }
    }

    public void releasePlayer() {
        if (getCurrentPlayer() != null) {
            // The position is read before release so playback can seek back to it. The
            // callback stays detached until resumePlayer, or the switch to mobile data, reattaches
            // it.
            savedPosition = getCurrentPlayer().getCurrentPositionWhenPlaying();
            getCurrentPlayer().release();
            // Releases every video held by the GSY manager, not only this player.
            GSYVideoManager.releaseAllVideos();
            getCurrentPlayer().setVideoAllCallBack(null);
        }
    }

    /**
     * Counterpart to releasePlayer: it re-arms the saved seek and the callback, then starts
     * playback at once or shows the traffic dialog on mobile data.
     */
    public void resumePlayer() {
        if (getCurrentPlayer() != null) {
            if (savedPosition != 0) {
                getCurrentPlayer().setSeekOnStart(savedPosition);
            }
            getCurrentPlayer().setVideoAllCallBack(this);
            if (NetUtils.isMobile(getContext())) {
                showMobileDataDialog();
            }else {
                getCurrentPlayer().startPlayLogic();
            }
        }
    }

    /**
     * Forwards the keyboard height only while fullscreen, where the fullscreen player adjusts its
     * own layout.
     */
    public void applyFullscreenOption(int keyboardHeight) {
        if (getCurrentPlayer().isIfCurrentIsFullscreen()) {
            getCurrentPlayer().onKeyboardShown(keyboardHeight);
        }
    }

    /**
     * Dismisses the comment input popup if open, and tells a fullscreen player that the keyboard
     * is gone.
     */
    public void hideOverlays() {
        if (commentPopup != null && commentPopup.isShowing()) {
            commentPopup.dismiss();
        }
        if (getCurrentPlayer()!=null && getCurrentPlayer().isIfCurrentIsFullscreen()) {
            getCurrentPlayer().onKeyboardHidden();
        }
    }

    /**
     * 发送弹幕
     * @param content
     */
    @Override
    public void onSendDanmu(final String content) {
        // Sends through commentDialog, which the holder constructor creates. On success a local
        // danmaku is appended to normalDanmus with third field "0", so the progress gift scan
        // never picks it up.
        showLoadingDialog();
        commentDialog.sendComment(record.getId(), getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000, content, 3, new VideoCommentPopup.CommentSendListener() {
            @Override
            public void onSent() {
                hideLoadingDialog();
                if (commentPopup != null && commentPopup.isShowing())
                    commentPopup.dismiss();
                if (normalDanmus == null)
                    normalDanmus = new ArrayList<>();
                DanMuEntry entry = new DanMuEntry();
                entry.setM(content);
                StringBuffer cBuffer = new StringBuffer();
                // The first field is one second before the position at the moment of success: at
                // 61 200 ms it is "60".
                cBuffer.append((getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000 - 1)).append(",")
                        .append("1111111111").append(",")
                        .append("0").append(",")
                        .append("25").append(",")
                        .append(UserManager.ins().getUid());
                entry.setC(cBuffer.toString());
                normalDanmus.add(entry);
                // Sent after the local entry is added; there is no player refresh here.
                EventManager.ins().sendEvent(28697, 0, 0, null);
            }

            @Override
            public void onFailed() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * 视频播放事件回调
     */
    @Override
    public void onStartPrepared(String url, Object... objects) {
    }

    /**
     * Most VideoAllCallBack hooks are left empty; only start error, auto completion, entering and
     * leaving fullscreen, and play errors do anything.
     */
    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {

    }

    @Override
    public void onClickStartError(String url, Object... objects) {
        DLOG.e("onClickStartError");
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
        DLOG.d("onAutoComplete");
        // After completion the embedded player's UI is put back into its playing layout.
        playerView.changeUiToPlayingShow();
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        DLOG.d("onEnterFullscreen");
        // Fullscreen uses a transparent status bar with layout drawn behind it, and resize mode
        // for the soft input.
        applyStatusBarMode(true);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        DLOG.d("onQuitFullscreen");
        // Returns the orientation to portrait before the status bar and input mode are reset.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        // A positive saved navigation height hides the player's navigation_view after leaving
        // fullscreen.
        if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
            getCurrentPlayer().findViewById(R.id.navigation_view).setVisibility(View.GONE);
        }
        applyStatusBarMode(false);
        // Leaving fullscreen sets both pan and resize for the soft input, and hides the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The follow button is refreshed from the player's video focus state, since a follow may
        // have changed while fullscreen.
        if (getCurrentPlayer().getVideo().getFocusS() == 1) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
        }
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
        DLOG.e("onPlayError = " + objects.toString());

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

    @Override
    public void onExtraAction() {

    }

    @Override
    public void onComment() {

    }

    /**
     * Builds the same share board as the iv_zhuanfa click, triggered from the player's action
     * listener.
     */
    @Override
    public void onShare() {
        CustomShareBoard board = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.DETAIL, getCurrentPlayer().getVideo().getVideoId());
        String title = getString(R.string.app_name);
        String content = TextUtils.isEmpty(getCurrentPlayer().getVideo().getVideoTitle()) ? getString(R.string.share_desc) : getCurrentPlayer().getVideo().getVideoTitle();
        String sinaContent = content + "@" + getString(R.string.share_prefix_sina);
        String image = getCurrentPlayer().getVideo().getCoverPic() != null ? getCurrentPlayer().getVideo().getCoverPic() : "";
        board.setContentWithImages(title, content, sinaContent, image, image, ServerAddressManager.getVideoShareUrl(getCurrentPlayer().getVideo().getVideoId(), 3));
        board.setTargetId(1, String.valueOf(getCurrentPlayer().getVideo().getVideoId()));
        board.showPopup();
    }

    /**
     * Same flow as onSendDanmu, with one more event, 36873, that carries the record id once the
     * comment is stored.
     */
    @Override
    public void sendComment(final String content) {
        showLoadingDialog();
        commentDialog.sendComment(record.getId(), getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000, content, 3, new VideoCommentPopup.CommentSendListener() {
            @Override
            public void onSent() {
                hideLoadingDialog();
                if (commentPopup != null && commentPopup.isShowing())
                    commentPopup.dismiss();
                if (normalDanmus == null)
                    normalDanmus = new ArrayList<>();
                DanMuEntry entry = new DanMuEntry();
                entry.setM(content);
                StringBuffer cBuffer = new StringBuffer();
                // For example, at 5 900 ms the c field starts with "4".
                cBuffer.append((getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000 - 1)).append(",")
                        .append("1111111111").append(",")
                        .append("0").append(",")
                        .append("25").append(",")
                        .append(UserManager.ins().getUid());
                entry.setC(cBuffer.toString());
                normalDanmus.add(entry);
                EventManager.ins().sendEvent(28697, 0, 0, null);
                EventManager.ins().sendEvent(36873, 0, 0, record.getId());
            }

            @Override
            public void onFailed() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Always reports one item of view type 1. All binding happens in the holder constructor, so
     * onBindViewHolder is empty.
     */
    private class TopAdapter extends RecyclerView.Adapter {
        private Context context = null;

        public TopAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout parameters but not attached.
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_info_video_detail_top2, parent, false);
            return new TopViewHolder(view);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        /**
         * Binds the fragment's view fields, wires the click handlers, sizes the player and starts
         * the detail request. It must run before bindRecordUi or loadRecord results arrive,
         * because those use the fields assigned here.
         */
        public class TopViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
            public TopViewHolder(View view) {
                super(view);
                commentLayout = (RelativeLayout) view.findViewById(R.id.ll_pinglun);
                commentCountView = (TextView) view.findViewById(R.id.tv_pinglun);
                collectView = (ImageView) view.findViewById(R.id.iv_shoucang);
                danmuView = (ImageView) view.findViewById(R.id.iv_danmu);
                fullscreenView = (ImageView) view.findViewById(R.id.iv_quanping);
                shareView = (ImageView) view.findViewById(R.id.iv_zhuanfa);
                playButton = (ImageView) view.findViewById(R.id.iv_play);
                heartLayout = (PeriscopeVideoLayout) view.findViewById(R.id.heart_layout);
                giftAnimView = (GiftAnimView) view.findViewById(R.id.gift_land_anim_view);
                giftAnimView.setBackDrawableId(R.drawable.bg_gift_anim_port);
                followView = (ImageView) view.findViewById(R.id.iv_guanzhu);
                avatarLayout = (RelativeLayout) view.findViewById(R.id.rl_video_detail_avatar);
                playerView = (ItemRecordVideoPlayer) view.findViewById(R.id.playerView);
                avatarView = (RoundedImageView) view.findViewById(R.id.ri_video_detail_avatar);
                dashangView = (ImageView) view.findViewById(R.id.iv_video_detail_dashang);
                bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom);
                nextScrollLayout = (LinearLayout) view.findViewById(R.id.ll_next_scroll);
                bottomLayout.setOnClickListener(VideoDetailTopFragment2.this);
                nextScrollLayout.setOnClickListener(VideoDetailTopFragment2.this);
                dashangView.setOnClickListener(VideoDetailTopFragment2.this);
                playButton.setOnClickListener(VideoDetailTopFragment2.this);
                commentLayout.setOnClickListener(VideoDetailTopFragment2.this);
                // Keeps a 375:212 ratio from the screen width: 1080 px gives 1080 / 375 × 212 =
                // 610.56, cast down to 610.
                int videoHeight = (int) (GamefyApp.getScreenWidth() * 1.0 / 375 * 212);
                // playerView was assigned just above, so getCurrentPlayer returns it or its
                // fullscreen copy; its parent must be a RelativeLayout for this cast.
                RelativeLayout.LayoutParams exoParams = (RelativeLayout.LayoutParams) getCurrentPlayer().getLayoutParams();
                exoParams.height = videoHeight;
                getCurrentPlayer().setOnActionClickListener(VideoDetailTopFragment2.this);
                // Replaces any comment popup made earlier; the detail request below then fills it
                // in bindRecordUi.
                commentDialog = new VideoCommentPopup(VideoDetailTopFragment2.this.getContext());
                /**拉取录播详情*/
                API_Live.ins().getRecordDetail("InfoVideoDetailTopFragment2", UserManager.ins().getUid(), videoId, detailCallback);
            }
        }
    }

    /**
     * Shared by the holder's first request and loadRecord, so each successful reply rebuilds
     * record, both danmaku lists and the bound UI.
     */
    JsonResponseCallback detailCallback = new JsonResponseCallback() {
        @Override
        public boolean onPreRequest() {
            return super.onPreRequest();
        }

        @Override
        public boolean onJsonResponse(JSONObject response, int ret, String msg, int extra, boolean fromCache) {
            hideLoadingDialog();
            if (ret == 200 && response != null) {
                // The whole JSON reply is mapped onto a new RecordEntry, replacing the previous
                // one.
                record = new Gson().fromJson(response.toString(), RecordEntry.class);
                // Counts this view locally right away; addPlayCount reports the same play to the
                // server.
                record.setPlayNum(record.getPlayNum() + 1);
                bindRecordUi();
                addPlayCount();
                String comments = record.getComments();
                if (!TextUtils.isEmpty(comments)) {
                    // Both lists are replaced before parsing, so danmaku from a previous record
                    // are discarded.
                    loadingComments = true;
                    normalDanmus = new ArrayList<>();
                    giftDanmus = new ArrayList<>();
                    JSONArray array = null;
                    try {
                        // comments is itself a JSON string with a "contents" array. A parse error
                        // or a missing array leaves both lists empty.
                        array = new JSONObject(comments).optJSONArray("contents");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (array != null) {
                        for (int k = 0; k < array.length(); k++) {
                            // Each element becomes a DanMuEntry; a c value such as "8,...,0,..."
                            // has third field "0" and goes to normalDanmus, while any other value
                            // goes to giftDanmus.
                            DanMuEntry entry = new Gson().fromJson(array.optJSONObject(k).toString(), DanMuEntry.class);
                            if (TextUtils.equals(entry.getC().split(",")[2], "0")) {
                                normalDanmus.add(entry);
                            } else {
                                giftDanmus.add(entry);
                            }
                        }
                    }
                    loadingComments = false;
                } else {
                    normalDanmus = new ArrayList<>();
                    giftDanmus = new ArrayList<>();
                }
                // Also bound when comments are empty; in that case an empty normalDanmus list is
                // passed.
                getCurrentPlayer().bindVideo(record, normalDanmus);
            } else {
                // On failure the toast depends on connectivity, and the host activity is finished.
                if (!NetUtils.isConnection(getContext())){
                    ToastUtils.showToast("网络连接失败");
                }else{
                    ToastUtils.showToast("数据异常");
                }
                getActivity().finish();
            }
            return false;
        }
    };
    /**
     * Starts at -1 so that second 0 is not mistaken for an already handled second.
     */
    private int lastProgressSecond = -1;

    /**
     * In fullscreen the layout extends under a transparent status bar; otherwise the layout is
     * stable and the bar uses status_bar_dark. Dark status-bar icons are turned off only on MIUI
     * 6+, Flyme 4+ or Android M+, while the tint applies on every KitKat+ device.
     */
    private void applyStatusBarMode(boolean isFullscreen) {
        if (isFullscreen) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getContext(), R.color.transparent), 0);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getContext(), R.color.transparent), 0);
                }
            }
        } else {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getContext(), R.color.status_bar_dark), 0);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getContext(), R.color.status_bar_dark), 0);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Passes the new configuration to the current player, then reattaches the action listener and
     * back handler, since the current instance may be the fullscreen copy.
     */
    public void applyConfiguration(Configuration configuration) {
        getCurrentPlayer().onConfigurationChanged(getActivity(), configuration, null);
        getCurrentPlayer().setOnActionClickListener(this);
        getCurrentPlayer().getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * 增加评论数
     */
    public void increaseCommentCount() {
        // Needs record to be loaded; it updates the count label and the comment popup's total
        // together.
        record.setCommentNum(record.getCommentNum() + 1);
        commentCountView.setText(StringUtil.formatNumber(getContext(), record.getCommentNum()));
        if (null != commentDialog) {
            commentDialog.setCommentTotal(record.getCommentNum());
        }
    }

    /**
     * Cancels pending requests tagged with this fragment's string, releases danmaku and
     * orientation listeners, and removes the three listeners registered in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag("InfoVideoDetailTopFragment2");
        getCurrentPlayer().releaseDanmaku(getCurrentPlayer());
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        EventManager.ins().removeListener(28704, eventListener);
        EventManager.ins().removeListener(28705, eventListener);
        EventManager.ins().removeListener(4101, eventListener);
    }
}
