/*
 * Shows the top page of a video detail pager: a one-row RecyclerView whose single row holds the
 * video player and its comment, collect, share, danmaku, follow and gift controls. Building that
 * row's view holder fills the fragment's view fields and requests the video info. The response in
 * detailCallback builds videoEntry, splits its comments into text and gift danmaku lists, and
 * calls bindVideoInfo to configure and start the GSY player. getPlayer is the single way to reach
 * the player and returns the fullscreen window player whenever one exists, so most calls act on
 * whichever player is visible. EventManager events drive gift sending, network changes and
 * collect-state refresh, and the host activity is cast to LiveRecordVideoDetailActivity
 * throughout, so the fragment only works inside that activity.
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
import com.aldano.gamefy.server.api.API_TV;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.TvRecordEntry;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.activity.LiveRecordVideoDetailActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.popup.VideoCommentPopup;
import com.aldano.gamefy.ui.popup.VideoCommentPopup2;
import com.aldano.gamefy.ui.view.GiftAnimView;
import com.aldano.gamefy.ui.widget.heart.PeriscopeVideoLayout;
import com.aldano.gamefy.ui.widget.vertical.ViewPagerTouchListener;
import com.aldano.gamefy.ui.widget.video.VideoDetailVideoView;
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
 * Acts as its own click listener, comment-popup listener, player action listener and GSY video
 * callback, so the popups and the player call straight back into the methods below.
 */
public class VideoDetailTopFragment3 extends BaseFragment implements View.OnClickListener, VideoCommentPopup2.CommentSendListener, VideoDetailVideoView.ActionListener, VideoAllCallBack {

    /**
     * Tags the info, play-count and gift requests so onDestroy can cancel any still pending in one
     * call; the collect and follow requests pass other tags and are not cancelled by it.
     */
    private static final String TAG = "InfoVideoDetailTopFragment";

    /**
     * Root view of the fragment. It is built once and returned on every later onCreateView, so its
     * null check also serves as the one-time setup flag for the arguments read and the event
     * registrations.
     */
    private RecyclerView recyclerView;
    private VideoTopAdapter adapter;

    /** commissie */
    private ImageView dashangButton;
    private RelativeLayout avatarLayout;
    private RoundedImageView avatarImage;

    /** comment */
    private ImageView shareButton;
    private ImageView collectButton;
    private ImageView fullscreenButton;
    private ImageView danmuButton;
    private RelativeLayout commentLayout;
    private TextView commentCountText;
    private ImageView playButton;
    private VideoCommentPopup commentPopup;

    /** bottom */
    public VideoCommentPopup2 actionPopup;
    private RelativeLayout bottomLayout;
    private LinearLayout nextScrollLayout;

    /** dialog */
    private NormalDialog trafficDialog;

    /** player */
    private VideoDetailVideoView playerView;
    public OrientationUtils orientationUtils;
    /**
     * Playback position in milliseconds saved by releasePlayer; zero means there is nothing to
     * seek to on the next start.
     */
    private long playPosition;

    /** follow info */
    private ImageView followButton;
    /**
     * Null until the first successful info response. The avatar, gift, comment-sending and
     * collect-event paths read it without a null check, so they rely on that response having
     * arrived first.
     */
    private TvRecordEntry videoEntry;
    private GiftAnimView giftAnimView;
    private PeriscopeVideoLayout heartLayout;

    /** 弹幕数据 */
    private boolean parsingComments;
    /**
     * Text entries are handed to the player through bindVideo; gift entries stay here and are
     * matched against the playback second by the progress listener, which skips them while
     * parsingComments is true. Both lists are replaced with new objects on every info response.
     */
    private ArrayList<DanMuEntry> textDanmus = new ArrayList<>();
    private ArrayList<DanMuEntry> giftDanmus = new ArrayList<>();

    /** 影像id */
    private int vid;

    /**
     * Does its work only on the first call. It tints the status bar, reads vid, sizes a
     * RecyclerView to the full screen with the one-row adapter, forwards touches to the activity's
     * pager, and registers eventListener for four event types that onDestroy removes again. Later
     * calls return the same view and register nothing new.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (recyclerView == null) {
            SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getContext(), R.color.transparent), 0);
            // Requires arguments holding an int "vid"; the pager is the activity's.
            this.vid = getArguments().getInt("vid");
            recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(GamefyApp.getScreenWidth(), GamefyApp.getScreenHeight()));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            adapter = new VideoTopAdapter(getContext());
            recyclerView.setAdapter(adapter);
            recyclerView.setOnTouchListener(new ViewPagerTouchListener(((LiveRecordVideoDetailActivity) getActivity()).getmViewPager()));
            EventManager.ins().registListener(28704, eventListener);
            EventManager.ins().registListener(28705, eventListener);
            EventManager.ins().registListener(4101, eventListener);
            EventManager.ins().registListener(12323, eventListener);
        }
        return recyclerView;
    }

    /**
     * Switches to another video id and requests its info with the current user's uid;
     * detailCallback then rebuilds videoEntry, both danmaku lists and the whole player setup.
     */
    public void loadVideo(int vid) {
        this.vid = vid;
        API_TV.ins().getTVVideoInfo(TAG, UserManager.ins().getUid(), vid, detailCallback);
    }

    /**
     * Copies videoEntry into the row's views and configures the player. It does nothing while
     * videoEntry is null, and it needs the view holder to have filled the view fields, since it
     * calls methods on them directly. The comment popup gets the total and loads the comments for
     * this video with the same type value 4 that gift, collect and comment requests pass.
     */
    private void bindVideoInfo() {
        if (videoEntry != null) {
            if (commentPopup != null) {
                commentPopup.setCommentTotal(videoEntry.getComment_num());
                commentPopup.loadComments(videoEntry.getVid(), 4);
            }
            // The collect icon reflects collectStatus, where 1 means collected; eventListener and
            // the collect callbacks use the same two drawables.
            if (videoEntry.getCollectStatus() == 1) {
                collectButton.setImageResource(R.drawable.img_shoucang_yes);
            } else {
                collectButton.setImageResource(R.drawable.img_shoucang3);
            }
            // Collect, share, danmaku, fullscreen, comment-count and avatar clicks are wired only
            // here, after data exists; the other buttons were wired in the view holder.
            collectButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            if (playerView.getDanmaKuShow()) {
                danmuButton.setImageResource(R.drawable.img_danmu_dakai);
            } else {
                danmuButton.setImageResource(R.drawable.img_danmu_guanbi);
            }
            danmuButton.setOnClickListener(this);
            fullscreenButton.setOnClickListener(this);
            if (videoEntry.getFocusStatus() == 1) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
            }
            commentCountText.setText(StringUtil.formatNumber(getContext(), videoEntry.getComment_num()));
            commentCountText.setOnClickListener(this);
            avatarLayout.setOnClickListener(this);
            ImageLoader.getInstance().display(getContext(), videoEntry.getHeadpic(), R.drawable.ic_def_avatar, avatarImage);
            if (getActivity() != null && getActivity() instanceof LiveRecordVideoDetailActivity) {
                ((LiveRecordVideoDetailActivity) getActivity()).setVideoTitle(videoEntry.getName());
            }

            GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
            gsyVideoOption.setEnlargeImageRes(R.drawable.video_tofullscreen_selector)
                    .setShrinkImageRes(R.drawable.ic_video_toembedd);
            // Any earlier OrientationUtils is released before a new one is made for the current
            // player, so repeated binds do not leave old listeners attached. Automatic and system
            // rotation are both turned off, so orientation changes only through the fullscreen
            // button and the lock listener below.
            if (orientationUtils != null) {
                orientationUtils.releaseListener();
            }
            orientationUtils = new OrientationUtils((LiveRecordVideoDetailActivity) getContext(), getPlayer());
            orientationUtils.setEnable(false);
            orientationUtils.setRotateWithSystem(false);
            gsyVideoOption.setUrl(videoEntry.getPlay_url());
            gsyVideoOption.setCacheWithPlay(false);
            gsyVideoOption.setVideoTitle(videoEntry.getName());
            // Touch gestures in both embedded and fullscreen modes follow the stored danmu_shoushi
            // preference, which defaults to true when unset.
            gsyVideoOption.setIsTouchWiget(PrefsStore.getInstance().getBoolean2("danmu_shoushi", true));
            gsyVideoOption.setIsTouchWigetFull(PrefsStore.getInstance().getBoolean2("danmu_shoushi", true));
            gsyVideoOption.setNeedLockFull(true);
            gsyVideoOption.setShowPauseCover(false);
            gsyVideoOption.setCachePath(new File(GamefyApp.cacheDir));
            gsyVideoOption.setCacheWithPlay(true);
            gsyVideoOption.setShowFullAnimation(false);
            gsyVideoOption.setLockLand(true);
            // Registering this fragment as the VideoAllCallBack routes fullscreen enter and quit
            // to onEnterFullscreen and onQuitFullscreen, which fix the system bars and soft-input
            // mode.
            gsyVideoOption.setVideoAllCallBack(this);
            gsyVideoOption.build(getPlayer());
            // On mobile data playback waits for the user's choice in the traffic dialog; on any
            // other connection it starts at once. The cover is loaded in both cases.
            if (NetUtils.isMobile(getContext())) {
                showTrafficDialog();
            } else {
                getPlayer().startPlayLogic();
            }
            getPlayer().loadCover(videoEntry.getPic());
            // Clearing the player's own fullscreen listener leaves fullscreenButton, handled in
            // onClick, as the way into fullscreen from this row.
            getPlayer().getFullscreenButton().setOnClickListener(null);
            getPlayer().getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            // Locking the fullscreen player disables orientation handling and unlocking enables it
            // again.
            getPlayer().setLockClickListener(new LockClickListener() {
                @Override
                public void onClick(View view, boolean lock) {
                    if (orientationUtils != null) {
                        orientationUtils.setEnable(!lock);
                    }
                }
            });
            // Plays gift animations in step with the video. It acts only when the pager is not on
            // item 1, the danmaku view is shown and the whole second has changed; lastSecond stops
            // repeats, so progress reports at 12300 ms and 12800 ms both give second 12 and the
            // gifts stamped 12 play once. A gift plays when the first field of its c equals that
            // second and the third is "1".
            getPlayer().setGSYVideoProgressListener(new GSYVideoProgressListener() {
                @Override
                public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    if (getActivity() != null)
                        if (((LiveRecordVideoDetailActivity) getActivity()).getmViewPager() != null)
                            if (((LiveRecordVideoDetailActivity) getActivity()).getmViewPager().getCurrentItem() != 1 ) {
                                if (playerView.getDanmakuView().isShown()&&lastSecond != currentPosition / 1000){
                                lastSecond = currentPosition / 1000;
                                if (!parsingComments) {
                                    for (DanMuEntry entry : giftDanmus) {
                                        // Each gift entry's c must hold at least three
                                        // comma-separated fields with an integer first, or the
                                        // split and parse here throw.
                                        String[] comments = entry.getC().split(",");
                                        if (Integer.valueOf(comments[0]) == currentPosition / 1000) {
                                            if (getPlayer() instanceof VideoDetailVideoView) {
                                                if (TextUtils.equals(comments[2], "1")) {
                                                    // In fullscreen the gift goes to the fullscreen
                                                    // player's gift list and heart layout; in the
                                                    // embedded view the row's own giftAnimView and
                                                    // heartLayout show it.
                                                    if (getPlayer().isIfCurrentIsFullscreen()) {
                                                        getPlayer().restoreLandscapeUi();
                                                        getPlayer().getGiftAnimListView().setGiftBody(entry);
                                                        getPlayer().getPeriscopeLayout().addHeart(entry);
                                                    } else {
                                                        giftAnimView.setGiftBody(entry);
                                                        heartLayout.addHeart(entry);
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
    }

    /**
     * Asks whether to play over mobile data. The dialog is created once and reused, and a call
     * while it is already showing does nothing, so repeated network events do not stack dialogs.
     * Stop pauses the player and shows playButton so the user can start later; play starts
     * playback.
     */
    private void showTrafficDialog() {
        if (trafficDialog == null || !trafficDialog.isShowing()) {
            if (trafficDialog == null) {
                trafficDialog = new NormalDialog(getContext());
            }
            trafficDialog.setPromptTitle(getString(R.string.dialog_net_traffic_title));
            trafficDialog.setTextDes(getString(R.string.dialog_net_traffic_desc));
            trafficDialog.setButton1(getString(R.string.dialog_net_traffic_stop), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v, NormalDialog dialog) {
                    if (getPlayer() != null) {
                        getPlayer().onVideoPause();
                    }
                    playButton.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
            });
            trafficDialog.setButton2(getString(R.string.dialog_net_traffic_play), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v, NormalDialog dialog) {
                    if (getPlayer() != null) {
                        getPlayer().startPlayLogic();
                    }
                    dialog.dismiss();
                }
            });
            trafficDialog.show();
        }
    }

    /**
     * Returns the fullscreen window player when the embedded playerView has one, otherwise
     * playerView itself, which stays null until the view holder is built. Callers that chain on
     * the result without a check, such as seekFullscreen, hideOverlays and onDestroy, need the row
     * to exist.
     */
    public VideoDetailVideoView getPlayer() {
        if (playerView != null && playerView.getFullWindowPlayer() != null) {
            return (VideoDetailVideoView) playerView.getFullWindowPlayer();
        }
        return playerView;
    }

    /**
     * Holds exactly one row of view type 1. The row is only a container for the fragment's views,
     * so onBindViewHolder is empty and all wiring happens once in the view holder's constructor.
     */
    private class VideoTopAdapter extends RecyclerView.Adapter {

        private Context context;

        public VideoTopAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_info_video_detail_top, parent, false);
            return new VideoTopViewHolder(view);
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
         * Its constructor writes straight into the enclosing fragment's fields, so those fields
         * stay null until the RecyclerView creates this holder; bindVideoInfo and the click
         * handlers depend on that having happened.
         */
        public class VideoTopViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

            public VideoTopViewHolder(View itemView) {
                super(itemView);

                // comment
                commentLayout = itemView.findViewById(R.id.ll_pinglun);
                commentCountText = itemView.findViewById(R.id.tv_pinglun);
                collectButton = itemView.findViewById(R.id.iv_shoucang);
                danmuButton = itemView.findViewById(R.id.iv_danmu);
                fullscreenButton = itemView.findViewById(R.id.iv_quanping);
                shareButton = itemView.findViewById(R.id.iv_zhuanfa);
                playButton = itemView.findViewById(R.id.iv_play);
                heartLayout = (PeriscopeVideoLayout) itemView.findViewById(R.id.heart_layout);
                giftAnimView = (GiftAnimView) itemView.findViewById(R.id.gift_land_anim_view);
                giftAnimView.setBackDrawableId(R.drawable.bg_gift_anim_port);
                followButton = itemView.findViewById(R.id.iv_guanzhu);
                // commission
                avatarLayout = itemView.findViewById(R.id.rl_video_detail_avatar);
                playerView = itemView.findViewById(R.id.playerView);
                avatarImage = itemView.findViewById(R.id.ri_video_detail_avatar);
                dashangButton = itemView.findViewById(R.id.iv_video_detail_dashang);
                // bottom
                bottomLayout = itemView.findViewById(R.id.rl_bottom);
                nextScrollLayout = itemView.findViewById(R.id.ll_next_scroll);
                // The bottom bar, next-page, gift, play and comment buttons are wired here and
                // work before any data arrives; their handlers in onClick check login or create
                // what they need.
                bottomLayout.setOnClickListener(VideoDetailTopFragment3.this);
                nextScrollLayout.setOnClickListener(VideoDetailTopFragment3.this);

                dashangButton.setOnClickListener(VideoDetailTopFragment3.this);
                playButton.setOnClickListener(VideoDetailTopFragment3.this);
                commentLayout.setOnClickListener(VideoDetailTopFragment3.this);

                // 设置高度
                int videoHeight = (int) (GamefyApp.getScreenWidth() * 1.0 / 375 * 212);
                // Keeps the player at a 375:212 ratio to the screen width: for a width of 1080
                // pixels, 1080 / 375 * 212 = 610.56, truncated to 610. The existing layout params
                // object is changed in place.
                RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) getPlayer().getLayoutParams();
                vlp.height = videoHeight;

                // The player's action buttons call back into this fragment, ending in shareClick
                // and the other ActionListener methods below.
                getPlayer().setOnActionClickListener(VideoDetailTopFragment3.this);

                // The comment popup is created here so that bindVideoInfo can fill its total and
                // comments; onClick creates one only if it is still null.
                commentPopup = new VideoCommentPopup(getContext());

                // Requests the video info only after all view fields are set, so detailCallback
                // can bind them; loadVideo makes the same request for a later video.
                API_TV.ins().getTVVideoInfo(TAG, UserManager.ins().getUid(), vid, detailCallback);
            }
        }
    }

    /**
     * Stops playback and frees the player, and also releases every video held by GSYVideoManager;
     * resumePlayer undoes it.
     */
    public void releasePlayer() {
        if (getPlayer() != null) {
            // The position is read before release so playback can seek back to it.
            playPosition = getPlayer().getCurrentPositionWhenPlaying();
            getPlayer().release();
            GSYVideoManager.releaseAllVideos();
            // The callback is detached after release and reattached in resumePlayer, or on the
            // switch to mobile data.
            getPlayer().setVideoAllCallBack(null);
        }
    }

    /**
     * Restarts playback after releasePlayer. A saved non-zero position becomes the seek target,
     * the video callback is reattached, and on mobile data the traffic dialog decides instead of
     * starting at once.
     */
    public void resumePlayer() {
        if (getPlayer() != null) {
            if (playPosition != 0) {
                getPlayer().setSeekOnStart(playPosition);
            }
            getPlayer().setVideoAllCallBack(this);
            if (NetUtils.isMobile(getContext())) {
                showTrafficDialog();
            } else {
                getPlayer().startPlayLogic();
            }
        }
    }

    /**
     * Forwards position to applyKeyboardShift only while the player is fullscreen; in the embedded
     * view the value is ignored.
     */
    public void seekFullscreen(int position) {
        if (getPlayer().isIfCurrentIsFullscreen()) {
            getPlayer().applyKeyboardShift(position);
        }
    }

    /**
     * Dismisses the bottom action popup if it is showing and, in fullscreen, calls
     * clearKeyboardShift to undo applyKeyboardShift.
     */
    public void hideOverlays() {
        if (actionPopup != null && actionPopup.isShowing()) {
            actionPopup.dismiss();
        }

        if (getPlayer().isIfCurrentIsFullscreen()) {
            getPlayer().clearKeyboardShift();
        }
    }

    /**
     * Receives the four event types registered in onCreateView. Gift events are handled only while
     * the activity's pager is on item 0; the branches read videoEntry and the player without null
     * checks, so they rely on the info having loaded.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int type, int arg1, int arg2, Object obj) {
            // obj carries the gift id as an Integer. It is sent with the current playback second,
            // so a position of 45300 ms sends 45.
            if (((LiveRecordVideoDetailActivity) getActivity()).getmViewPager().getCurrentItem() == 0 && (28704 == type || 28705 == type)) {
                // 直接走打赏
                int giftId = (int) obj;
                API_Video.ins().sendGift(TAG, videoEntry.getUid(), videoEntry.getVid(), 4, giftId, getPlayer().getCurrentPositionWhenPlaying() / 1000, new JsonResponseCallback() {

                    @Override
                    public boolean onJsonResponse(JSONObject jsonData, int status, String result, int count,
                                                  boolean isCache) {
                        if (status == 200) {
                            // 更新当前用户的余额
                            UserManager.ins().setEnalbe_coins(jsonData.optLong("enableCoins"));

                            // The new balance from enableCoins is saved with the login user before
                            // events 36888 and 28696 are sent, so listeners of those events see
                            // the updated user.
                            UserManager.ins().saveUserInfo(UserManager.ins().loginUser);

                            EventManager.ins().sendEvent(36888, 0, 0, null);
                            EventManager.ins().sendEvent(28696, 0, 0, null);
                            getPlayer().restoreLandscapeUi();
                            // The local gift entry is stamped one second before the current
                            // position with third field "1". It plays now through the direct calls
                            // below, and the progress listener meets it again only if playback
                            // returns to that second.
                            DanMuEntry rentity = new DanMuEntry();
                            rentity.setC((getPlayer().getCurrentPositionWhenPlaying() / 1000 - 1) + ",1111111111,1,25," + UserManager.ins().getUid());
                            rentity.setM(UserManager.ins().getName() + "," + giftId);
                            giftDanmus.add(rentity);

                            if (getPlayer().isIfCurrentIsFullscreen()) {
                                getPlayer().getGiftAnimListView().setGiftBody(rentity);
                                getPlayer().getPeriscopeLayout().addHeart(rentity);
                            } else {
                                giftAnimView.setGiftBody(rentity);
                                heartLayout.addHeart(rentity);
                            }
                        } else {
                            ToastUtils.showToast(result);
                        }
                        return false;
                    }
                });
            } else if (36868 == type) {
                if (textDanmus != null) {
                    textDanmus.clear();
                }
                if (giftDanmus != null) {
                    giftDanmus.clear();
                }
            } else if (4101 == type) {
                // A network type of 0 only pauses a playing video. A switch to mobile data while
                // playing releases the player, re-arms the saved position and the callback, and
                // lets the traffic dialog decide; any other network changes nothing.
                if (NetUtils.getNetWorkType(getContext()) == 0) {
                    if (playerView != null && playerView.isInPlayingState()) {
                        playerView.onVideoPause();
                    }
                } else {
                    if (NetUtils.isMobile(getContext())) {
                        if (playerView != null && playerView.isInPlayingState()) {
                            releasePlayer();
                            if (playPosition != 0) {
                                getPlayer().setSeekOnStart(playPosition);
                            }
                            getPlayer().setVideoAllCallBack(VideoDetailTopFragment3.this);
                            showTrafficDialog();
                        }
                    }
                }
            } else if (type == 12323) {
                // 收藏状态发生改变
                if (videoEntry.getCollectStatus() == 1) {
                    // Only the icon is refreshed, from videoEntry's status, which collectVideo and
                    // cancelCollectVideo set before sending this event.
                    collectButton.setImageResource(R.drawable.img_shoucang_yes);
                } else {
                    collectButton.setImageResource(R.drawable.img_shoucang3);
                }
            }
        }
    };

    /**
     * Drops any click that ClickUtil reports as a fast double click, then routes by view id. The
     * comment bar, avatar, gift and collect actions send a logged-out user to LoginActivity
     * instead.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_bottom:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                } else {
                    // A new VideoCommentPopup2 is built on every tap with this fragment as its
                    // listener, so sendComment and danmakuSend receive what it sends; actionPopup
                    // holds the latest one so it can be dismissed.
                    actionPopup = new VideoCommentPopup2(getContext());
                    actionPopup.setListener(this);
                    actionPopup.show(getActivity().getWindow().getDecorView());
                }
                break;
            case R.id.iv_play:
                // Starting from the play button also hides it; the traffic dialog's stop choice is
                // what makes it visible.
                getPlayer().startPlayLogic();
                playButton.setVisibility(View.GONE);
                break;
            case R.id.ll_pinglun:
                if (commentPopup == null) {
                    commentPopup = new VideoCommentPopup(getContext());
                }
                // The comment popup opens at the bottom of the screen, raised by 40 dp converted
                // to pixels.
                commentPopup.showAtLocation(recyclerView, Gravity.BOTTOM, 0, DensityUtil.dp2px(40.0F, getContext()));
                break;
            case R.id.iv_zhuanfa:
                // Share content comes from the player's video rather than videoEntry: the text
                // falls back to share_desc when the title is empty, and the cover falls back to an
                // empty string when null. shareClick builds the same board for the player's own
                // share action.
                CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.DETAIL, getPlayer().getVideo().getVideoId());
                String title = getString(R.string.app_name);
                String desc = TextUtils.isEmpty(getPlayer().getVideo().getVideoTitle()) ? getString(R.string.share_desc) : getPlayer().getVideo().getVideoTitle();
                String sinaDesc = desc + "@" + getString(R.string.share_prefix_sina);
                String coverUrl = "";
                if (getPlayer().getVideo().getCoverPic() != null) {
                    coverUrl = getPlayer().getVideo().getCoverPic();
                }
                String shareUrl = ServerAddressManager.getVideoShareUrl(getPlayer().getVideo().getVideoId(), 2);
                shareBoard.setShareContent(title, desc, sinaDesc, coverUrl, coverUrl, shareUrl);
                shareBoard.setShareSource(1, String.valueOf(getPlayer().getVideo().getVideoId()));
                shareBoard.show();
                break;
            case R.id.rl_video_detail_avatar:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                } else {
                    // Tapping the avatar toggles the follow state: focusStatus 1 unfollows, any
                    // other value follows.
                    if (videoEntry.getFocusStatus() == 1) {
                        unfollowAuthor();
                    } else {
                        followAuthor();
                    }
                }
                break;
            case R.id.iv_danmu:
                // Toggles danmaku on the embedded playerView and sets the icon from its new state,
                // as bindVideoInfo does.
                if (playerView != null) {
                    playerView.toggleDanmakuShown();
                    if (playerView.getDanmaKuShow()) {
                        danmuButton.setImageResource(R.drawable.img_danmu_dakai);
                    } else {
                        danmuButton.setImageResource(R.drawable.img_danmu_guanbi);
                    }
                }
                break;
            case R.id.iv_quanping:
                // Orientation is resolved first, then the player opens its fullscreen window;
                // after that getPlayer returns the fullscreen player.
                orientationUtils.resolveByClick();
                getPlayer().startWindowFullscreen(getActivity(), true, false);
                break;
            case R.id.iv_video_detail_dashang:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                } else {
                    // Gift picking is handed off through event 28695, with videoEntry as the
                    // payload.
                    EventManager.ins().sendEvent(28695, 0, 0, videoEntry);
                }
                break;
            case R.id.iv_shoucang:
            case R.id.ll_shoucang:
                // Both collect ids share one branch, and it does nothing until videoEntry exists.
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                } else {
                    if (videoEntry != null) {
                        if (videoEntry.getCollectStatus() == 1) {
                            cancelCollectVideo();
                        } else {
                            collectVideo();
                        }
                    }
                }
                break;
            // Moves the host activity's pager to page 1.
            case R.id.ll_next_scroll:
                ((LiveRecordVideoDetailActivity) getActivity()).selectPage(1);
                break;
            case R.id.rl_video_detail_step:
                ToastUtils.showToast("进入直播");
                break;
        }
    }

    /**
     * Last whole playback second handled by the progress listener; starting at -1 lets second 0
     * trigger.
     */
    private int lastSecond = -1;

    /**
     * Handles every video info response, whether from the view holder or from loadVideo, and
     * rebuilds the fragment's video state each time.
     */
    JsonResponseCallback detailCallback = new JsonResponseCallback() {
        @Override
        public boolean onPreRequest() {
            return super.onPreRequest();
        }

        @Override
        public boolean onJsonResponse(JSONObject jsonData, int status, String result, int count, boolean isCache) {
            hideLoadingDialog();
            if (status == 200 && jsonData != null) {
                videoEntry = new Gson().fromJson(jsonData.toString(), TvRecordEntry.class);
                // The play count is raised by one locally before binding, so the shown count
                // includes this view; recordPlayCount then reports the play to the server.
                videoEntry.setPlay_num(videoEntry.getPlay_num() + 1);
                bindVideoInfo();
                recordPlayCount();
                String tempDanmu = videoEntry.getComments();
                // Fresh lists replace the old ones rather than being cleared, so any list
                // already handed to the player keeps its old contents. When comments is empty,
                // the lists stay empty.
                textDanmus = new ArrayList<>();
                giftDanmus = new ArrayList<>();
                // comments is itself a JSON string whose contents array holds the entries. A parse
                // failure is printed and leaves both lists empty. An entry whose third c field is
                // "0" is text and goes to textDanmus; any other value, such as "1", makes it a
                // gift.
                if (!TextUtils.isEmpty(tempDanmu)) {
                    parsingComments = true;
                    JSONArray arrays = null;
                    try {
                        arrays = new JSONObject(tempDanmu).optJSONArray("contents");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (arrays != null) {
                        for (int j = 0; j < arrays.length(); j++) {
                            JSONObject jsonObject = arrays.optJSONObject(j);
                            DanMuEntry entry = new Gson().fromJson(jsonObject.toString(), DanMuEntry.class);
                            if (TextUtils.equals(entry.getC().split(",")[2], "0")) {
                                textDanmus.add(entry);
                            } else {
                                giftDanmus.add(entry);
                            }
                        }
                    }
                    parsingComments = false;
                }
                // The player receives the text list only after parsing has finished, so it gets
                // the full set.
                getPlayer().bindVideo(videoEntry, textDanmus);
            } else {
                // Any non-200 status or empty body closes the whole activity, after a toast that
                // depends on whether a connection exists.
                if (!NetUtils.isConnection(getContext())) {
                    ToastUtils.showToast("网络连接失败");
                } else {
                    ToastUtils.showToast("数据异常");
                }
                getActivity().finish();
            }
            return false;
        }
    };

    /**
     * Reports one play for this video; the response is ignored and nothing changes locally.
     */
    private void recordPlayCount() {
        if (videoEntry != null) {
            API_Video.ins().addLivePlayCount(TAG, videoEntry.getVid(), new ResponseCallback() {

                @Override
                public boolean onResponse(Object result, int status, String msg, int count, boolean isCache) {
                    return false;
                }
            });
        }
    }

    /**
     * Needs videoEntry. On success it raises the collect count, sets the status to 1, rebinds the
     * player so its copy shows the new state, swaps the icon and sends event 12323, which
     * eventListener also receives and answers by setting the same icon. On failure only the server
     * message is shown.
     */
    private void collectVideo() {
        API_Collect.ins().addCollect("VideoDetailActivity", UserManager.ins().getUid(), videoEntry.getVid(), 4,
                new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int status, String msg, int count, boolean isCache) {
                        if (status == 200) {
                            videoEntry.setCollect_num(videoEntry.getCollect_num() + 1);
                            videoEntry.setCollectStatus(1);
                            if (playerView != null) {
                                playerView.bindVideo(videoEntry, textDanmus);
                            }
                            if (collectButton != null) {
                                collectButton.setImageResource(R.drawable.img_shoucang_yes);
                            }
                            ToastUtils.showCenterToast(GamefyApp.getResString(R.string.video_collect_success));
                            EventManager.ins().sendEvent(12323, 0, 0, null);
                        } else {
                            ToastUtils.showCenterToast(msg);
                        }
                        return false;
                    }
                });
    }

    private void cancelCollectVideo() {
        API_Collect.ins().cancelCollect("VideoDetailActivity", UserManager.ins().getUid(), videoEntry.getVid(), 4,
                new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int status, String msg, int count, boolean isCache) {
                        if (status == 200) {
                            // The count never drops below zero: 5 becomes 4, while 0 stays 0.
                            videoEntry.setCollect_num(videoEntry.getCollect_num() == 0 ? 0 : videoEntry.getCollect_num() - 1);
                            videoEntry.setCollectStatus(0);
                            if (playerView != null) {
                                playerView.bindVideo(videoEntry, textDanmus);
                            }
                            if (collectButton != null) {
                                collectButton.setImageResource(R.drawable.img_shoucang3);
                            }
                            ToastUtils.showCenterToast(GamefyApp.getResString(R.string.video_collect_cancel));
                            EventManager.ins().sendEvent(12323, 0, 0, null);
                        } else {
                            ToastUtils.showCenterToast(msg);
                        }
                        return false;
                    }
                });
    }

    /**
     * Needs videoEntry. On success it sets focusStatus to 1, hides followButton and sends event
     * 12328, then 12336 with the video id and 1; unfollowAuthor sends 0 and shows the button
     * again.
     */
    private void followAuthor() {
        API_User.ins().followUser("http", UserManager.ins().getUid(), videoEntry.getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonData, int status, String result, int count, boolean isCache) {
                if (status == 200) {
                    videoEntry.setFocusStatus(1);
                    followButton.setVisibility(View.GONE);
                    ToastUtils.showCenterToast("关注成功");
                    EventManager.ins().sendEvent(12328, 0, 0, null);
                    EventManager.ins().sendEvent(12336, videoEntry.getVideoId(), 0, 1);
                } else {
                    ToastUtils.showCenterToast(result);
                }
                return false;
            }
        });
    }

    private void unfollowAuthor() {
        API_User.ins().cancelFollow("http", UserManager.ins().getUid(), videoEntry.getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonData, int status, String result, int count, boolean isCache) {
                if (status == 200) {
                    videoEntry.setFocusStatus(0);
                    followButton.setVisibility(View.VISIBLE);
                    ToastUtils.showCenterToast("取消关注成功");
                    EventManager.ins().sendEvent(12328, 0, 0, null);
                    EventManager.ins().sendEvent(12336, videoEntry.getVideoId(), 0, 0);
                } else {
                    ToastUtils.showCenterToast(result);
                }
                return false;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Forwards a configuration change to the current player, then reattaches the action listener
     * and the back handler to whatever getPlayer returns afterwards, which may be the fullscreen
     * player.
     */
    public void onPlayerConfigChanged(Configuration newConfig) {
        getPlayer().onConfigurationChanged(getActivity(), newConfig, null);
        getPlayer().setOnActionClickListener(this);
        getPlayer().getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Cancels pending requests tagged TAG, releases the danmaku, drops the orientation listener
     * and unregisters the four event types added in onCreateView. getPlayer must be non-null here,
     * so the row must have been created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
        getPlayer().releaseDanmaku(getPlayer());
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        EventManager.ins().removeListener(28704, eventListener);
        EventManager.ins().removeListener(28705, eventListener);
        EventManager.ins().removeListener(4101, eventListener);
        EventManager.ins().removeListener(12323, eventListener);
    }

    /**
     * Posts a comment at the current playback second through commentPopup, with the loading dialog
     * shown until it answers. On success the bottom popup closes, the text is stored as a danmaku
     * entry and shown at once as a live Danmu, and events 28697 and 36873, the latter carrying the
     * video id, are sent. danmakuSend does the same without 36873.
     */
    @Override
    public void sendComment(final String contentText) {
        showLoadingDialog();
        commentPopup.sendComment(videoEntry.getVid(), getPlayer().getCurrentPositionWhenPlaying() / 1000, contentText,
                4, new VideoCommentPopup.CommentSendListener() {
                    @Override
                    public void onSent() {
                        hideLoadingDialog();
                        if (actionPopup != null && actionPopup.isShowing()) {
                            actionPopup.dismiss();
                        }
                        // textDanmus can be replaced by detailCallback, so a null list is replaced
                        // before the new entry is added.
                        if (textDanmus == null) {
                            textDanmus = new ArrayList<>();
                        }
                        DanMuEntry entity = new DanMuEntry();
                        entity.setM(contentText);
                        StringBuffer sb = new StringBuffer();
                        // The stored entry is stamped one second before the current position with
                        // third field "0", marking it as text like the parsed comments; at 30500
                        // ms its c string begins with "29,".
                        sb.append(getPlayer().getCurrentPositionWhenPlaying() / 1000 - 1);
                        sb.append(",");
                        sb.append("1111111111");
                        sb.append(",");
                        sb.append("0");
                        sb.append(",");
                        sb.append("25");
                        sb.append(",");
                        sb.append(UserManager.ins().getUid());
                        entity.setC(sb.toString());
                        textDanmus.add(entity);
                        // The Danmu goes straight to the danmaku manager so it appears at once;
                        // the DanMuEntry above joins the list held here.
                        Danmu danmu = new Danmu();
                        danmu.setType(Danmu.DANMU_TYPE_TEXT);
                        danmu.setContent(contentText);
                        danmu.setUid(UserManager.ins().getUid());
                        danmu.setNickname(UserManager.ins().getName());
                        danmu.setLive(true);
                        if (getPlayer() instanceof VideoDetailVideoView) {
                            getPlayer().getDanmakuManager().addDanmaku(danmu);
                        }
                        EventManager.ins().sendEvent(28697, 0, 0, null);
                        EventManager.ins().sendEvent(36873, 0, 0, videoEntry.getVid());
                    }

                    @Override
                    public void onFailed() {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Handles a danmaku sent from the player's own input and follows the same path as sendComment,
     * but sends only event 28697.
     */
    @Override
    public void danmakuSend(final String contentText) {
        showLoadingDialog();
        commentPopup.sendComment(videoEntry.getVid(), getPlayer().getCurrentPositionWhenPlaying() / 1000, contentText,
                4, new VideoCommentPopup.CommentSendListener() {
                    @Override
                    public void onSent() {
                        hideLoadingDialog();

                        if (actionPopup != null && actionPopup.isShowing()) {
                            actionPopup.dismiss();
                        }

                        if (textDanmus == null) {
                            textDanmus = new ArrayList<>();
                        }
                        DanMuEntry entity = new DanMuEntry();
                        entity.setM(contentText);
                        StringBuffer sb = new StringBuffer();
                        sb.append(getPlayer().getCurrentPositionWhenPlaying() / 1000 - 1);
                        sb.append(",");
                        sb.append("1111111111");
                        sb.append(",");
                        sb.append("0");
                        sb.append(",");
                        sb.append("25");
                        sb.append(",");
                        sb.append(UserManager.ins().getUid());

                        entity.setC(sb.toString());
                        textDanmus.add(entity);
                        Danmu danmu = new Danmu();
                        danmu.setType(Danmu.DANMU_TYPE_TEXT);
                        danmu.setContent(contentText);
                        danmu.setUid(UserManager.ins().getUid());
                        danmu.setNickname(UserManager.ins().getName());
                        danmu.setLive(true);
                        if (getPlayer() instanceof VideoDetailVideoView) {
                            getPlayer().getDanmakuManager().addDanmaku(danmu);
                        }
                        EventManager.ins().sendEvent(28697, 0, 0, null);
                    }

                    @Override
                    public void onFailed() {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Adds one to videoEntry's comment count and shows the new total in both the row and the
     * comment popup; videoEntry must already be loaded.
     */
    public void incrementCommentCount() {
        videoEntry.setComment_num(videoEntry.getComment_num() + 1);
        commentCountText.setText(StringUtil.formatNumber(getContext(), videoEntry.getComment_num()));
        if (commentPopup != null) {
            commentPopup.setCommentTotal(videoEntry.getComment_num());
        }
    }

    /**
     * Entering fullscreen lets the layout extend under the status bar with a transparent tint.
     * Leaving restores the stable layout, a status_bar_dark tint and GamefyApp.setStatusBarBlack.
     * On KitKat and later both branches tint the bar, and only on MIUI 6+, Flyme 4+ or API 23+ is
     * dark mode turned off first; below KitKat only the system UI flags change.
     */
    private void setFullscreenUi(boolean fullscreen) {
        if (fullscreen) {// 全屏
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getContext(), R.color.transparent), 0);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getContext(), R.color.transparent), 0);
                }
            }
        } else {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                    SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getContext(), R.color.status_bar_dark), 0);
                } else {
                    SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getContext(), R.color.status_bar_dark), 0);
                }
            }
            GamefyApp.setStatusBarBlack((LiveRecordVideoDetailActivity) getActivity());
        }
    }

    /***************************************************************** video callback ********************************************************************/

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
    public void onPrepared(String s, Object... objects) {
    }

    @Override
    public void onClickStartIcon(String s, Object... objects) {
    }

    /**
     * Of the VideoAllCallBack methods, only this one, onAutoComplete, the two fullscreen methods
     * and onPlayError do anything; the rest are empty.
     */
    @Override
    public void onClickStartError(String s, Object... objects) {
        DLOG.e("onClickStartError");
    }

    @Override
    public void onClickStop(String s, Object... objects) {
    }

    @Override
    public void onClickStopFullscreen(String s, Object... objects) {
    }

    @Override
    public void onClickResume(String s, Object... objects) {
    }

    @Override
    public void onClickResumeFullscreen(String s, Object... objects) {
    }

    @Override
    public void onClickSeekbar(String s, Object... objects) {
    }

    @Override
    public void onClickSeekbarFullscreen(String s, Object... objects) {
    }

    /**
     * When playback ends, the embedded playerView, not getPlayer, switches back to its
     * playing-show UI.
     */
    @Override
    public void onAutoComplete(String s, Object... objects) {
        DLOG.d("onAutoComplete");
        playerView.changeUiToPlayingShow();
    }

    /**
     * Fullscreen uses adjust-resize soft input so the keyboard resizes the window;
     * onQuitFullscreen switches back to adjust-nothing. The keyboard stays hidden in both modes.
     */
    @Override
    public void onEnterFullscreen(String s, Object... objects) {
        DLOG.d("onEnterFullscreen");
        setFullscreenUi(true);// 设置全屏
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Returns orientation to portrait, hides the player's navigation_view when a stored
     * navigation_height is above zero, and restores the portrait bars and soft-input mode. The
     * follow button is then set from the player's video focus state rather than from videoEntry.
     */
    @Override
    public void onQuitFullscreen(String s, Object... objects) {
        DLOG.d("onQuitFullscreen");
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
            getPlayer().findViewById(R.id.navigation_view).setVisibility(View.GONE);
        }
        setFullscreenUi(false);// 设置竖屏
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // 设置按钮
        if (getPlayer().getVideo().getFocusS() == 1) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onQuitSmallWidget(String s, Object... objects) {
    }

    @Override
    public void onEnterSmallWidget(String s, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekVolume(String s, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekPosition(String s, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekLight(String s, Object... objects) {
    }

    @Override
    public void onStartPrepared(String s, Object... objects) {
    }

    @Override
    public void onPlayError(String s, Object... objects) {
        DLOG.e("onPlayError = " + objects.toString());
    }

    /****************************************************************** comment callback ***************************************************************/
    @Override
    public void shareClick() {
        // Builds the same share board as the share button in onClick, for the player's own share
        // action.
        CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.DETAIL, getPlayer().getVideo().getVideoId());
        String title = getString(R.string.app_name);
        String desc = TextUtils.isEmpty(getPlayer().getVideo().getVideoTitle()) ? getString(R.string.share_desc) : getPlayer().getVideo().getVideoTitle();
        String sinaDesc = desc + "@" + getString(R.string.share_prefix_sina);
        String coverUrl = "";
        if (getPlayer().getVideo().getCoverPic() != null) {
            coverUrl = getPlayer().getVideo().getCoverPic();
        }
        String shareUrl = ServerAddressManager.getVideoShareUrl(getPlayer().getVideo().getVideoId(), 2);
        shareBoard.setShareContent(title, desc, sinaDesc, coverUrl, coverUrl, shareUrl);
        shareBoard.setShareSource(1, String.valueOf(getPlayer().getVideo().getVideoId()));
        shareBoard.show();
    }

    /**
     * The player's comment and gift actions are accepted here but do nothing.
     */
    @Override
    public void commentClick() {
    }

    @Override
    public void giftClick() {
    }
}
