/*
 * Plays a live stream in a full-screen, screen-on activity using the PLDroid video view, with an
 * overlay for the loading, error, network error, playing and completed states. initView routes the
 * view's prepared, info, error and completion callbacks to this activity and registers a network
 * listener. initData then reads the stream URL and share fields from the launching intent,
 * configures the player and starts loading. Player callbacks and network events all go through
 * updateState, which switches the overlay layouts, and through retry, which reopens the stream and
 * arms a timed reconnect tip. The single WeakHandler holds both the retry post and that timer, so
 * clearing it in onPrepared cancels a pending tip.
 */
package com.aldano.game.ui.activity;

import com.aldano.gamefy.ui.activity.VideoDetailActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.share.CustomShareBoard;
import com.aldano.game.ui.dialog.TipDialog;
import com.aldano.game.ui.popup.VideoHallPopup;
import com.aldano.game.ui.widget.VideoHallMediaController;
import com.aldano.library.log.DLOG;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.widget.ProgressBarCircular;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.umeng.socialize.UMShareAPI;

/**
 * 视频直播间
 */
public class VideoHallActivity extends BaseActivity
        implements VideoHallMediaController.OnVideoListListener, PLMediaPlayer.OnCompletionListener,
        PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnInfoListener, PLMediaPlayer.OnPreparedListener {

    /**
     * Used as the log tag for the player info and error messages below.
     */
    public static final String TAG = "VideoDetailActivity";

    /*** 加载 ***/
    private static final int STATE_LOADING = 0;
    /*** 加载失败 ***/
    private static final int STATE_ERROR = 1;
    /*** 加载失败,网络异常 ***/
    private static final int STATE_NET_ERROR = 2;
    /*** 播放中 ***/
    private static final int STATE_PLAYING = 3;
    /*** 播放完成 ***/
    private static final int STATE_COMPLETE = 4;
    /*** 重新加载 ***/
    private static final int STATE_RELOAD = 5;
    private PLVideoView videoView;
    private View maskView;
    private LinearLayout stateLayout;
    private LinearLayout completeLayout;
    private ProgressBarCircular progressBar;
    private TextView stateText;
    private VideoHallMediaController mediaController;
    /**
     * One handler carries both the zero-delay retry posted by onError and the 30 s tip timer armed
     * by retry; removeCallbacksAndMessages(null) drops whichever is pending.
     */
    private WeakHandler handler = new WeakHandler();
    /**
     * Default stream address, overwritten in initData by the "live_url" intent extra, which is
     * null when the launching intent lacks it.
     */
    private String liveUrl = "rtmp://live.hkstv.hk.lxdns.com/live/hks";
    /**
     * title, imageUrl and shareUrl are likewise replaced from the intent; imageUrl and shareUrl
     * are only used by the share board.
     */
    private String title = "";
    private String imageUrl = "";
    private String shareUrl = "";
    /**
     * Set on a drop so that handleNetworkChange reopens the stream only on the first connected
     * event after it, not on every change.
     */
    private boolean hasNetError = false;
    /**
     * When true, showTipDialog returns without showing anything.
     */
    private boolean tipDisabled = false;
    /**
     * Listens to app-wide EventManager events; only code 4101, the code it is registered under in
     * initView, triggers handleNetworkChange.
     */
    EventListener networkListener = new EventListener() {
        @Override
        public void handleMessage(int eventCode, int arg1, int arg2, Object obj) {
            switch (eventCode) {
                // network state changed
                case 4101:
                    VideoHallActivity.this.handleNetworkChange();
                    break;
            }
        }
    };

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
    }

    @Override
    protected void setStatusBarStyle() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_hall;
    }

    @Override
    public void initView() {
        // Keeps the screen on during playback; onDestroy clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoView = (PLVideoView) findViewById(R.id.videoview);
        mediaController = (VideoHallMediaController) findViewById(R.id.media_controller);
        stateLayout = (LinearLayout) findViewById(R.id.ll_state);
        completeLayout = (LinearLayout) findViewById(R.id.ll_complete);
        progressBar = (ProgressBarCircular) findViewById(R.id.progressbar);
        stateText = (TextView) findViewById(R.id.tv_state);
        maskView = findViewById(R.id.mask_view);
        // All four player callbacks come back to this activity, which drives the overlay through
        // updateState.
        videoView.setOnPreparedListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        // Registered with the same code and listener instance that onDestroy removes.
        EventManager.ins().registListener(4101, networkListener);
        hideSystemUi();
    }

    @Override
    public void initData() {
        liveUrl = getIntent().getStringExtra("live_url");
        title = getIntent().getStringExtra("title");
        imageUrl = getIntent().getStringExtra("image");
        shareUrl = getIntent().getStringExtra("share_url");
        // The loading overlay covers the view until onPrepared, info code 3 or info code 702
        // switches it to playing.
        updateState(STATE_LOADING);
        configurePlayer();
        mediaController.setTitle(title);
        mediaController.setMaskView(maskView);
        mediaController.setOnVideoListListener(this);
        videoView.setDisplayAspectRatio(1);
        videoView.setMediaController(mediaController);
        // The result of opening this path comes back through onPrepared or onError.
        videoView.setVideoPath(liveUrl);
        DLOG.d("video_url=" + liveUrl);
        // Prompts here at start when on a mobile connection; handleNetworkChange prompts again on
        // later connected events.
        showMobileWarning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // videoView is null until initView assigns it; start resumes playback that onPause paused.
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both screen-on settings, the window flag from initView and the view flag from
        // configurePlayer, then stops playback.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (videoView != null) {
            videoView.setKeepScreenOn(false);
            videoView.stopPlayback();
        }
        EventManager.ins().removeListener(4101, networkListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so share flows opened from the share board can
        // deliver their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    @Override
    public void onTimelineClick() {
        VideoHallPopup popup = new VideoHallPopup(this, mediaController);
        popup.show(this.getWindow().getDecorView().getRootView());
    }

    @Override
    public void onShareClick() {
        CustomShareBoard shareBoard = new CustomShareBoard(this, CustomShareBoard.ShareFrom.VIDEOHALL);
        // The share title and description come from app resources, the third argument is empty,
        // and imageUrl fills two slots; imageUrl and shareUrl are the intent values read in
        // initData.
        shareBoard.prepareShare(getString(R.string.app_name),
                getString(R.string.share_desc_video_hall_live),
                "",
                imageUrl, imageUrl,
                shareUrl);
        shareBoard.show();
    }

    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer, int i) {
        // The stream has prepared, so the pending 30 s reconnect tip armed by retry is cancelled
        // before the overlay is hidden.
        handler.removeCallbacksAndMessages(null);
        updateState(STATE_PLAYING);
    }

    @Override
    public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
        DLOG.d(TAG, "onInfo: " + what + ", " + extra);
        // Only codes 3 and 702 (playing), 701 (loading) and 200 (start playback) affect playback
        // or the overlay; the others only log. Every code returns true.
        switch (what) {
            case 3:
                updateState(STATE_PLAYING);
                break;
            case 340:
                DLOG.i(TAG, videoView.getMetadata().toString());
                break;
            case 10004:
                DLOG.i(TAG, "video frame rendering, ts = " + extra);
                break;
            case 10005:
                DLOG.i(TAG, "audio frame rendering, ts = " + extra);
                break;
            case 10003:
                DLOG.i(TAG, "Gop Time: " + extra);
                break;
            case 802:
                DLOG.i(TAG, "Hardware decoding failure, switching software decoding!");
                break;
            case 200:
                Log.i(TAG, "Connected !");
                if (videoView != null) {
                    // Starts playback when code 200 arrives, independently of the start in
                    // onResume.
                    videoView.start();
                }
                break;
            case 701:
                updateState(STATE_LOADING);
                break;
            case 702:
                updateState(STATE_PLAYING);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {
        updateState(STATE_COMPLETE);
    }

    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int what) {
        // isNeedReconnect is never changed, so the IO error branch returns false while every other
        // branch returns true.
        boolean isNeedReconnect = false;
        switch (what) {
            case PLMediaPlayer.ERROR_CODE_IO_ERROR:
                DLOG.e("IO Error!");
                // Network type 0 is the same no-network test used in handleNetworkChange. In that
                // case only the network error overlay is shown and a later network event triggers
                // the retry; otherwise the stream is retried at once.
                if (NetUtils.getNetWorkType(this) == 0) {
                    updateState(STATE_NET_ERROR);
                } else {
                    updateState(STATE_LOADING);
                    // Posted with zero delay rather than called inline, so retry runs after this
                    // callback returns. Because it sits on the shared handler, a later clear can
                    // still cancel it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VideoHallActivity.this.retry();
                        }
                    }, 0);
                }
                return isNeedReconnect;
            case -2:
                // Code -2 shows the error overlay, while -4 only logs and leaves the current
                // overlay as it is.
                updateState(STATE_ERROR);
                DLOG.e("failed to open player !");
                break;
            case -4: //错误码
                DLOG.e("failed to seek !");
                break;
            default:
                updateState(STATE_ERROR);
                DLOG.e("unknown error !");
                break;
        }
        return true;
    }

    private void configurePlayer() {
        AVOptions options = new AVOptions();
        // The timeout is given as 10 * 1000 = 10000 under the "timeout" key; both options must be
        // set before setAVOptions applies them.
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("mediacodec", 2);
        videoView.setAVOptions(options);
        videoView.requestFocus();
        // Paired with setKeepScreenOn(false) in onDestroy.
        videoView.setKeepScreenOn(true);
    }

    private void hideSystemUi() {
        // These layout flags let the content extend behind the status and navigation bars; no hide
        // flag is set, so both bars stay visible.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Each case sets the overlay layouts itself, so any state can follow any other. Loading,
     * error, network error and reload show stateLayout with the progress bar and a message,
     * playing hides both layouts, and complete shows only completeLayout. Values other than the
     * six constants change nothing.
     */
    private void updateState(int state) {
        switch (state) {
            case STATE_LOADING://加载
                completeLayout.setVisibility(View.GONE);
                stateLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                stateText.setText(getString(R.string.video_state_loading));
                break;
            case STATE_ERROR://加载失败
                completeLayout.setVisibility(View.GONE);
                stateLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                stateText.setText(getString(R.string.video_state_error));
                break;
            case STATE_NET_ERROR://加载失败,网络异常
                completeLayout.setVisibility(View.GONE);
                stateLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                stateText.setText(ScreenUtil.getString(R.string.video_state_net_error));
                break;
            case STATE_PLAYING://播放
                completeLayout.setVisibility(View.GONE);
                stateLayout.setVisibility(View.GONE);
                break;
            case STATE_COMPLETE://播放完成
                stateLayout.setVisibility(View.GONE);
                completeLayout.setVisibility(View.VISIBLE);
                break;
            // Gives the same overlay as STATE_LOADING; retry enters this state.
            case STATE_RELOAD:
                completeLayout.setVisibility(View.GONE);
                stateLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                stateText.setText(getString(R.string.video_state_loading));
            default:
                break;
        }
    }

    /**
     * Once a connection is back, playback is reopened if it had been lost, and the mobile-network
     * prompt runs.
     */
    private void handleNetworkChange() {
        // Type 0 counts as disconnected: the drop is recorded and the network error overlay is
        // shown.
        if (NetUtils.getNetWorkType(this) == 0) {//检查网络(断网)
            hasNetError = true;
            updateState(STATE_NET_ERROR);
        } else {
            // Only a reconnect after a recorded drop reopens the stream. The flag is cleared
            // first, so a second connected event does not retry again.
            if (hasNetError) {
                hasNetError = false;
                retry();
            }
            // Runs on every connected event, so each one on a mobile network opens a new warning
            // dialog.
            showMobileWarning();
        }
    }

    /**
     * Reopens the stream with the current liveUrl. Clearing the handler first means at most one
     * timer is pending; after 30000 ms (30 s) the reconnect tip is shown unless the stream has
     * prepared by then.
     */
    public void retry() {
        updateState(STATE_RELOAD);
        if (videoView != null) {
            // Setting the same path again makes the view open the stream anew.
            videoView.setVideoPath(liveUrl);
        }
        // Clearing before posting leaves only this timer pending and also drops any zero-delay
        // retry still queued by onError.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tip is cancelable, and its reconnect button calls retry, which arms this
                // timer again.
                showTipDialog(ScreenUtil.getString(R.string.video_state_net_error), true);
                handler.removeCallbacksAndMessages(null);
            }
        }, 30000);

    }

    /**
     * Created once and reused; its message and reconnect handler are set only when it is created,
     * so later calls keep the first message.
     */
    TipDialog tipDialog = null;

    /**
     * 弹出提示
     *
     * @param message
     */
    protected void showTipDialog(String message, boolean isCanCalcel) {
        // Nothing is shown while the activity is finishing or while tips are disabled.
        if (this.isFinishing() || tipDisabled) {
            return;
        }
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
            tipDialog.setMessage(message);
            tipDialog.setConfirmButton(ScreenUtil.getString(R.string.action_reconnect), new TipDialog.OnTipClickListener() {
                @Override
                public void onClick(View v, TipDialog dialog) {
                    dialog.dismiss();
                    VideoHallActivity.this.retry();
                }
            });
        }
        // A dialog already on screen is left alone, so repeated timeouts do not stack dialogs;
        // cancelability is applied from isCanCalcel on each new show.
        if (!tipDialog.isShowing()) {
            if (isCanCalcel) {
                tipDialog.setCancelable(true);
            } else {
                tipDialog.setCancelable(false);
            }
            tipDialog.show();
        }
    }

    /**
     * 显示移动网络提示
     */
    private void showMobileWarning() {
        // A new dialog is built on every call. Confirm only dismisses it and playback continues,
        // while cancel dismisses it and finishes the activity.
        if (NetUtils.isMobile(this)) {
            TipDialog mobileDialog = new TipDialog(this);
            mobileDialog.setMessage(ScreenUtil.getString(R.string.live_back_mobile_dialog_text));
            mobileDialog.setConfirmButton(ScreenUtil.getString(R.string.live_mobile_dialog_ok_text),
                    new TipDialog.OnTipClickListener() {
                        public void onClick(View v, TipDialog dialog) {
                            dialog.dismiss();
                        }
                    });
            mobileDialog.setCancelButton(ScreenUtil.getString(R.string.live_mobile_dialog_cancel_text),
                    new TipDialog.OnTipClickListener() {
                        public void onClick(View v, TipDialog dialog) {
                            dialog.dismiss();
                            VideoHallActivity.this.finish();
                        }
                    });
            mobileDialog.show();
        }
    }

}
