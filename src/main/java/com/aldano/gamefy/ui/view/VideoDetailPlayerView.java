/*
 * Wraps a VideoDetailSuperVideoView in a layout with loading/error, mobile-data warning and replay
 * overlays, and drives it from the hosting screen. The owner inflates the view, sets the title,
 * then calls playUrl, playUrlAt or setUrl; these set up the source and either start playback or,
 * on a mobile network, ask first through a dialog. Player callbacks arrive through
 * VideoAllCallBack: an error records the position and shows the error overlay, and completion
 * shows the replay overlay. While the host is resumed, a network-change event restarts a player
 * stuck in its error state from the recorded position. Back handling and orientation changes
 * switch between a full-window layout and a 16:9 embedded one, and several calls cast the stored
 * context to Activity.
 */
package com.aldano.gamefy.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.widget.video.SuperVideoView;
import com.aldano.gamefy.ui.widget.video.VideoDetailSuperVideoView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.ProgressBarCircular;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;

public class VideoDetailPlayerView extends RelativeLayout implements View.OnClickListener, VideoAllCallBack
{
    private static final String TAG = "PlayerView";
    /**
     * Overlay states understood by showState; each one picks which of the state, Wi-Fi warning and
     * replay layouts is visible.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_NET_ERROR = 2;
    private static final int STATE_HIDDEN = 3;
    private static final int STATE_REPLAY = 4;
    /**
     * Display modes stored by setMode. Only MODE_NO_BACK, MODE_FULLSCREEN, MODE_FULLSCREEN_LOCKED
     * and MODE_DETAIL are tested in this class; any other value gets the narrower embedded height
     * in setFullscreenLayout.
     */
    public static final int MODE_TINY_WINDOW = 1;//小窗
    public static final int MODE_LIST = 2;//列表
    public static final int MODE_DETAIL = 3;//详情
    public static final int MODE_FULLSCREEN = 4;//全屏
    public static final int MODE_FULLSCREEN_LOCKED = 5;//全屏，锁定状态
    public static final int MODE_NO_BACK = 6;//视频无返回

    /**
     * Defaults to detail mode, which uses the full-width 16:9 height when leaving fullscreen.
     */
    private int mode = MODE_DETAIL;

    private VideoDetailSuperVideoView videoView;
    private LinearLayout stateLayout;
    private LinearLayout wifiWarnLayout;
    private LinearLayout replayLayout;

    private ProgressBarCircular progressBar;
    private TextView stateText;
    private Button continueButton;
    private Button cancelButton;

    private String title;
    /**
     * Last URL passed to setUrl or playUrlAt; the Wi-Fi warning's continue button replays it
     * through playUrl.
     */
    private String url = "";
    private String coverImageUrl;
    /**
     * Start offset kept from playUrlAt so that the mobile-data dialog's confirm button can apply
     * it after the user agrees.
     */
    private int seekOnStart = 0;
    private int playPosition = 0;//视频错误，记录当前播放的位置

    private boolean hideFullStatusBar = false;//隐藏全屏状态栏
    private boolean hideBackButton = false;//全屏模式是否隐藏返回按钮。

    public void setHideFullStatusBar(boolean hide) {
        hideFullStatusBar = hide;
    }

    public void setHideBackButton(boolean hide) {
        hideBackButton = hide;
    }

    private OrientationUtils orientationUtils;
    /**
     * Used for the Activity casts in handleBack and setSystemUi, for the mobile-data dialog and
     * for network checks, so it must be an Activity whenever those run.
     */
    private Context context;

    public VideoDetailPlayerView(Context context) {
        this(context, null);
    }

    /**
     * Replaces the constructor's context as well as the mode, so back handling and system-UI
     * changes go to whatever Activity is passed here.
     */
    public void setMode(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }


    /**
     * Only prepares the source, caching into GamefyApp.cacheDir with the current title, so
     * setTitle must come first. Playback starts here only through the confirm button of the
     * mobile-data dialog; on other networks the caller must start it. An empty or null URL shows a
     * toast and leaves the player untouched.
     */
    public void setUrl(String url) {
        this.url = url;
        if (TextUtils.isEmpty(this.url)) {
            ToastUtils.showToast(getContext().getString(R.string.video_url_empty));
        } else {
            videoView.setUp(this.url, true, new File(GamefyApp.cacheDir), title);
            if (NetUtils.isMobile(context)) {
                showMobileDialog();
            }
        }
    }

    public VideoDetailPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    /**
     * Child views come from the layout XML, so they can only be looked up once inflation has
     * finished, not in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        videoView = (VideoDetailSuperVideoView) findViewById(R.id.video_view);
        stateLayout = (LinearLayout) findViewById(R.id.ll_state);
        wifiWarnLayout = (LinearLayout) findViewById(R.id.ll_wifi_warn);
        replayLayout = (LinearLayout) findViewById(R.id.ll_replay);

        progressBar = (ProgressBarCircular) findViewById(R.id.progressbar);
        stateText = (TextView) findViewById(R.id.tv_state);
        continueButton = (Button) findViewById(R.id.btn_continue);
        cancelButton = (Button) findViewById(R.id.btn_cancel);


        // The layout editor preview skips the wiring, since player setup needs the running app.
        if (!isInEditMode()) {
            initPlayer();
            //callback
            videoView.setVideoAllCallBack(this);
            replayLayout.setOnClickListener(this);

            setClickable(true);
            videoView.setClickable(true);

            continueButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
    }

    /**
     * Starts with all three overlays hidden. The inner player's back button is routed through
     * handleBack so back follows the orientation logic there, and its fullscreen button opens the
     * player's own fullscreen window.
     */
    private void initPlayer() {
        stateLayout.setVisibility(GONE);
        wifiWarnLayout.setVisibility(GONE);
        replayLayout.setVisibility(GONE);

        setupPlayerConfig();
        videoView.getBackButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        videoView.getFullscreenButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.startWindowFullscreen(getContext(), true, true);
            }
        });
    }

    // 4101: network status changed event
    EventListener eventListener = new EventListener() {

        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            switch (what) {
                case 4101:
                    if (VideoDetailPlayerView.this.mode != MODE_NO_BACK) {
                        if (NetUtils.getNetWorkType(context) == NetUtils.NETWORK_NONE) {
                            ToastUtils.showToast(getContext().getString(R.string.network_interrupt));
                            //当前网落中断，提示网络中断
                        } else {
                            // On reconnect, only a player stuck in the error state is restarted. A
                            // player that is playing or paused is left alone.
                            // 7: player error state
                            if (videoView.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_ERROR) {
                                // Hides any error overlay before restarting; playPosition is
                                // cleared after use, so a later restart is not sought there again
                                // unless a new error records a position.
                                showState(STATE_HIDDEN);
                                if (playPosition > 0) {
                                    //如果当前有记录播放的位置，从记录位置播放。
                                    videoView.setSeekOnStart(playPosition);
                                    playPosition = 0;
                                }
                                videoView.startPlayLogic();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Registers for the network-change event only while the host is resumed; onPause removes the
     * same listener, so the two calls must come in pairs.
     */
    public void onResume() {
        EventManager.ins().registListener(4101, eventListener);
        if (videoView != null) {
            videoView.onVideoResume();
        }
    }

    public void onPause() {
        EventManager.ins().removeListener(4101, eventListener);
        if (videoView != null) {
            videoView.onVideoPause();
        }
    }

    /**
     * Releases only this player, while destroy also drops the callback and releases every video
     * held by GSYVideoManager.
     */
    public void release() {
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * Detaching the callback first keeps late player events from reaching this view's overlays
     * after teardown.
     */
    public void destroy() {
        if (videoView != null) {
            videoView.setVideoAllCallBack(null);
        }
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * The Wi-Fi warning's continue button restarts the stored URL from the beginning because
     * playUrl passes offset 0; cancel hides both overlays and leaves through handleBack.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_temp_back: {
                handleBack();
            }
            break;
            case R.id.btn_continue: {
                wifiWarnLayout.setVisibility(View.GONE);
                playUrl(url);
            }
            break;
            case R.id.btn_cancel: {
                wifiWarnLayout.setVisibility(View.GONE);
                stateLayout.setVisibility(View.GONE);

                handleBack();
            }
            break;
            // The replay overlay appears after onAutoComplete; tapping it restarts the current
            // source.
            case R.id.ll_replay: {
                replayLayout.setVisibility(View.GONE);

                if (videoView != null) {
                    videoView.startPlayLogic();
                }
            }
            break;
        }
    }

    /**
     * Reads the orientation from the view's resources rather than from the passed configuration;
     * an undefined orientation leaves the layout as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullscreenLayout(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreenLayout(false);
        }
    }

    /**
     * Replaces the layout params with FrameLayout params, so this view expects a FrameLayout
     * parent. Embedded height is 9/16 of the screen width: on a 1080 px screen, 1080 * 9 / 16 =
     * 607 after integer division. Modes other than fullscreen, locked and detail subtract 40 dp
     * first; if that converts to 120 px, (1080 - 120) * 9 / 16 = 540.
     */
    public void setFullscreenLayout(boolean fullscreen) {
        if (fullscreen) {
            setSystemUi(true);
            // The status view shows in fullscreen unless setHideFullStatusBar(true) was called,
            // and is always hidden when embedded.
            if (hideFullStatusBar) {
                videoView.setShowStatusViewShown(false);
            } else {
                videoView.setShowStatusViewShown(true);
            }
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            setSystemUi(false);
            videoView.setShowStatusViewShown(false);
            if (mode == MODE_FULLSCREEN || mode == MODE_FULLSCREEN_LOCKED || mode == MODE_DETAIL) {
                setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, GamefyApp.getScreenWidth() * 9 / 16));
            } else {
                setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40, context)) * 9 / 16));
            }
        }
    }

    /**
     * Fullscreen lets content lay out behind the navigation and status bars; leaving it uses
     * immersive on API 19 and later and low-profile before, each combined with LAYOUT_STABLE.
     */
    private void setSystemUi(boolean isFullScreen) {
        if (isFullScreen) {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            int flag = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            if (Build.VERSION.SDK_INT >= 19) {
                flag = View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * The thumbnail ImageView created here is the target that setCoverImage loads into, so this
     * must run before any cover is set.
     */
    private void setupPlayerConfig() {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        videoView.setThumbImageView(imageView);

        videoView.setShrinkImageRes(R.drawable.ic_video_toembedd);
        videoView.setEnlargeImageRes(R.drawable.ic_video_tofullscreen);

        // Touch gestures in both normal and fullscreen follow the same stored boolean, which
        // defaults to true when unset.
        videoView.setIsTouchWiget(PrefsStore.getInstance().getBoolean2("danmu_shoushi", true));
        videoView.setIsTouchWigetFull(PrefsStore.getInstance().getBoolean2("danmu_shoushi", true));
        //过来动画
        videoView.setShowFullAnimation(false);
        videoView.setNeedShowWifiTip(true);
        // 30 * 1000 = 30000 is passed as the timeout on the shared GSYVideoManager instance, so
        // the setting is not limited to this view.
        GSYVideoManager.instance().setTimeOut(30 * 1000, true);
    }


    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The image loads only when the inner player and its thumbnail view exist; otherwise the URL
     * is kept but nothing is loaded.
     */
    public void setCoverImage(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
        if (videoView != null && videoView.getThumbImageView() != null)
            ImageLoader.getInstance().loadImage(context, coverImageUrl, 0, (ImageView) videoView.getThumbImageView());
    }

    public void playUrl(String url) {
        playUrlAt(url, 0);
    }

    /**
     * Stores the offset and URL in fields so the mobile-data dialog can reuse them. On a mobile
     * network playback waits for the dialog. Otherwise a positive offset is applied, playback
     * starts, and the inner player's top bar is hidden. An offset of 0 or less starts without
     * seeking.
     */
    public void playUrlAt(String url, int seekOnStart) {
        this.seekOnStart = seekOnStart;
        this.url = url;
        if (TextUtils.isEmpty(this.url)) {
            ToastUtils.showToast(getContext().getString(R.string.video_url_empty));
        } else {
            videoView.setUp(this.url, true, new File(GamefyApp.cacheDir), title);
            if (NetUtils.isMobile(context)) {
                showMobileDialog();
            } else {
                if (this.seekOnStart > 0) {
                    videoView.setSeekOnStart(this.seekOnStart);
                }
                videoView.startPlayLogic();
                videoView.getCurrentPlayer().findViewById(R.id.layout_top).setVisibility(View.GONE);
            }
        }
    }

    /**
     * In landscape, unless the mode is MODE_NO_BACK, back only notifies the full-change listener
     * with false and requests portrait, keeping the screen open. In portrait or in MODE_NO_BACK it
     * forwards to the Activity's onBackPressed.
     */
    public void handleBack() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && mode != MODE_NO_BACK) {
            if (fullChangeListener != null) {
                fullChangeListener.onFull(false);
            }
            // 1: portrait orientation
            ((Activity) context).setRequestedOrientation(1);
            return;
        } else {
            ((Activity) context).onBackPressed();
        }
    }

    /**
     * Returns 0 when the player view is missing, as getDuration does.
     */
    public int getCurrentPosition3() {
        return videoView == null ? 0 : videoView.getCurrentPositionWhenPlaying();
    }

    public int getDuration() {
        return videoView == null ? 0 : videoView.getDuration();
    }

    /**
     * Percentage played, from the manager's position and this view's duration in integer math: at
     * 30000 of 120000, 30000 * 100 / 120000 = 25. A zero duration returns 0 so nothing is divided
     * by zero.
     */
    public int getFraction() {
        if (videoView != null && videoView.getDuration() != 0) {
            return (int) GSYVideoManager.instance().getCurrentPosition() * 100 / videoView.getDuration();
        }
        return 0;
    }

    /**
     * Asks the shared GSYVideoManager, so it reflects whatever video the manager is playing, not
     * only this view's.
     */
    public boolean isPlaying3() {
        return GSYVideoManager.instance().isPlaying();
    }


    /**
     * The three message states share one overlay with the progress bar visible and differ only in
     * their text. STATE_HIDDEN hides the state and replay overlays but leaves the Wi-Fi warning as
     * it was.
     */
    private void showState(int state) {
        switch (state) {
            case STATE_LOADING:
                replayLayout.setVisibility(View.GONE);
                stateLayout.setVisibility(View.VISIBLE);
                wifiWarnLayout.setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);
                stateText.setText(getContext().getString(R.string.video_state_loading));
                break;
            case STATE_ERROR:
                replayLayout.setVisibility(View.GONE);
                stateLayout.setVisibility(View.VISIBLE);
                wifiWarnLayout.setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);
                stateText.setText(getContext().getString(R.string.video_state_error));
                break;
            case STATE_NET_ERROR:
                replayLayout.setVisibility(View.GONE);
                stateLayout.setVisibility(View.VISIBLE);
                wifiWarnLayout.setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);
                stateText.setText(getContext().getString(R.string.video_state_net_error));
                break;
            case STATE_REPLAY:
                stateLayout.setVisibility(View.GONE);
                wifiWarnLayout.setVisibility(View.GONE);
                replayLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_HIDDEN:
                replayLayout.setVisibility(View.GONE);
                stateLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onStartPrepared(String url, Object... objects) {
    }

    /**
     * In portrait the inner player's top bar is hidden once the video is prepared; in landscape it
     * is left as the player sets it.
     */
    @Override
    public void onPrepared(String url, Object... objects) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            videoView.getCurrentPlayer().findViewById(R.id.layout_top).setVisibility(View.GONE);
        }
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
     * Shows the replay overlay together with the controls once playback reaches the end.
     */
    @Override
    public void onAutoComplete(String url, Object... objects) {
        showState(STATE_REPLAY);
        videoView.showControlsAnimated();
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {

    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {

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

    /**
     * Dragging to seek reveals the controls when the top bar is hidden.
     */
    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {
        if (!videoView.isTopContainerVisible()) {
            videoView.toggleControls();
        }
    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {

    }

    /**
     * Records the position from the shared manager before showing the error overlay; the
     * network-change listener seeks back to it when the connection returns.
     */
    @Override
    public void onPlayError(String url, Object... objects) {
        if (videoView != null) {
            playPosition = (int) GSYVideoManager.instance().getCurrentPosition();
        }
        showState(STATE_ERROR);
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
     * Receives onFull(false) from handleBack when back leaves landscape; while null, no one is
     * told.
     */
    private SuperVideoView.OnFullChangeListener fullChangeListener;

    public void setOnFullChangeListener(SuperVideoView.OnFullChangeListener onFullChangeListener) {
        this.fullChangeListener = onFullChangeListener;
    }

    /**
     * 流量弹窗
     */
    private void showMobileDialog() {
        // Rechecks the network, so the dialog appears only on mobile data. Confirm applies the
        // stored seekOnStart if it is positive, starts playback and hides the top bar; cancel only
        // dismisses, leaving the source set up but not started.
        if (NetUtils.isMobile(context)) {
            NormalDialog dialog = new NormalDialog(context);
            dialog.setTextDes(getContext().getString(R.string.video_mobile_dialog_text));
            dialog.setButton1(getContext().getString(R.string.video_mobile_dialog_ok_text), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View view, NormalDialog dialog) {
                    dialog.dismiss();
                    if (VideoDetailPlayerView.this.videoView != null) {
                        if (VideoDetailPlayerView.this.seekOnStart > 0) {
                            videoView.setSeekOnStart(VideoDetailPlayerView.this.seekOnStart);
                        }
                        videoView.startPlayLogic();
                        videoView.getCurrentPlayer().findViewById(R.id.layout_top).setVisibility(View.GONE);
                    }
                }
            });
            dialog.setButton2(getContext().getString(R.string.video_mobile_dialog_cancel_text), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View view, NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }




}
