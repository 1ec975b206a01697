/*
 * A live-stream player view built on StandardGSYVideoPlayer that adds a danmaku overlay, a loading
 * and error panel, status-bar and navigation-bar spacer views, and an online viewer count. init
 * inflates the layout, creates a DanmakuManager around the danmaku view and registers the view as
 * its callback. Player lifecycle callbacks (prepared, pause, resume, seek, completion) are
 * forwarded to the danmaku view. When the manager reports danmakuPrepared, any pending seek
 * position is applied. Fullscreen and small-window modes run in a separate LiveTVView that the
 * base class creates: viewer count, danmaku visibility and position are copied into it and back
 * again. The navigation-bar height is shared between instances through PrefsStore under
 * "navigation_height".
 */
package com.aldano.gamefy.ui.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.CustomManager;
import com.aldano.gamefy.logic.DanmakuManager;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.library.log.DLOG;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.ProgressBarCircular;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 直播
 */
public class LiveTVView extends StandardGSYVideoPlayer implements DanmakuManager.DanmakuCallback {

    /**
     * Kept for the Activity casts in the system-UI and window-transition methods, so detach(),
     * which nulls it, must come after the last of those calls.
     */
    private Context context;

    private ImageView stateImage;//状态
    private ImageView loadingImage;//加载失败
    private ImageView coverView;//封面
    private ImageButton startButton;//暂停/开始
    private ImageButton danmakuButton;//弹幕
    private TextView stateText;//加载失败描述
    /**
     * One panel holds the error, network-error and end messages; most changeUiTo* overrides hide
     * it again once playback moves on.
     */
    private LinearLayout loadingLayout;//加载失败
    private ProgressBarCircular loadingProgress;//加载中
    private DanmakuView danmakuView;
    private DanmakuManager danmakuManager;
    private View statusBarView;
    private LinearLayout navigationView;
    private int statusBarHeight = 0;
    private int navigationBarHeight = 0;
    private int viewCount;
    private TextView onlineCountText;

    /**
     * -1 means no pending danmaku seek. It is set when a seek or a fullscreen switch happens
     * before the danmaku view is prepared, and danmakuPrepared consumes it.
     */
    private long danmakuStartSeekPosition = -1;
    /**
     * Copied between the inline and fullscreen players so the toggle survives mode switches.
     */
    private boolean danmakuShow = true;//弹幕的显示状态

    /**
     * Only the fullscreen copy gets true (see startWindowFullscreen); it gates hideSystemUi in
     * hideAllWidget.
     */
    private boolean canHideSystem = false;
    private OnSmallVideoCloseListener smallVideoCloseListener;

    public LiveTVView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LiveTVView(Context context) {
        super(context);
    }

    public LiveTVView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_video_live_tv;
    }

    @Override
    protected void init(Context context) {
        // Stored before super.init so that it is available to any code that runs during base
        // initialisation.
        this.context = context;
        super.init(context);

        statusBarView = findViewById(R.id.status_view);
        navigationView = findViewById(R.id.navigation_view);
        coverView = findViewById(R.id.iv_cover);
        danmakuView = findViewById(R.id.danmaku_view);
        danmakuButton = findViewById(R.id.ib_danmu);
        onlineCountText = findViewById(R.id.tv_online);

        loadingLayout = findViewById(R.id.ll_loading);
        loadingProgress = findViewById(R.id.pb_loading);
        loadingImage = findViewById(R.id.iv_loading);
        stateImage = findViewById(R.id.iv_state);
        stateText = findViewById(R.id.tv_state);

        // The status spacer is sized to the system status bar so that controls sit below it in
        // immersive mode.
        statusBarHeight = ViewUtil.getStatusBarHeight(this.context);
        statusBarView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        navigationBarHeight = AndroidBug5497Workaround.getNavigationBarHeight(this.context);
        // Only a fullscreen instance with a real navigation bar stores its height for later
        // instances and widens the side spacer. For example, a bar height of 126 gives a spacer
        // 126 wide; otherwise the spacer is hidden.
        if (navigationBarHeight > 0 && mIfCurrentIsFullscreen) {
            PrefsStore.getInstance().putInt("navigation_height", navigationBarHeight);
            PrefsStore.getInstance().commit();
            RelativeLayout.LayoutParams nDp = (RelativeLayout.LayoutParams) navigationView.getLayoutParams();
            nDp.width = navigationBarHeight;
        } else {
            navigationView.setVisibility(GONE);
        }

        // The manager drives the danmaku view from this layout and supplies the parser and context
        // used by prepareDanmaku.
        danmakuManager = new DanmakuManager(context, danmakuView);

        danmakuManager.setDanmakuCallback(this);

        // Inline players start without the status spacer or back button; startWindowFullscreen
        // turns them on for the fullscreen copy.
        setStatusBarVisible(false);
        danmakuButton.setOnClickListener(this);
        coverView.setOnClickListener(this);

        // Gesture dialogs are restyled with purple highlight and white normal colours.
        setDialogVolumeProgressBar(ContextCompat.getDrawable(context, R.drawable.video_volume_progress));
        setDialogProgressBar(ContextCompat.getDrawable(context, R.drawable.video_dialog_progress));
        mDialogProgressHighLightColor = ContextCompat.getColor(context, R.color.def_purple_color);
        mDialogProgressNormalColor = ContextCompat.getColor(context, R.color.white);
        setDialogProgressColor(ContextCompat.getColor(context, R.color.def_purple_color),
                ContextCompat.getColor(context, R.color.white));
    }


    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // Each call makes sure the manager for this key has the application context before the
        // manager is returned.
        CustomManager.getCustomManager(getKey()).initContext(getContext().getApplicationContext());
        return CustomManager.getCustomManager(getKey());
    }

    /**
     * 关闭可窗口播放
     */
    @Override
    protected boolean backFromFull(Context context) {
        //当处于全屏，listView，RecyclerView等非直接setVideoContoller状态下，点击返回会回到这里，进而回到setVideoController的页面
        return CustomManager.backFromWindowFull(context, getKey());
    }

    /**
     * 需要全部销毁
     */
    @Override
    protected void releaseVideos() {
        // Releases only the videos registered under this view's key, not every player.
        CustomManager.releaseAllVideos(getKey());
    }

    @Override
    protected int getFullId() {
        // The base class uses these ids to find the fullscreen and small-window copies of this
        // player.
        return R.id.custom_full_id;
    }

    @Override
    protected int getSmallId() {
        return R.id.custom_small_id;
    }

    /**
     * 当前的key
     */
    public String getKey() {
        // -22 is the value tested as "position never set". The check only logs an error, so the
        // key is still built. For example, position 0 with tag "live" gives "LiveTVView0live".
        if (mPlayPosition == -22) {
            Debuger.printfError(this.getClass().getSimpleName() + " used getKey() ******* PlayPosition never set. ********");
        }

        if (TextUtils.isEmpty(mPlayTag)) {
            Debuger.printfError(this.getClass().getSimpleName() + " used getKey() ******* PlayTag never set. ********");
        }
        return "LiveTVView" + mPlayPosition + mPlayTag;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch resets the hide-key flag before the base class handles the gesture.
        setHideKey(false);
        return super.onTouch(v, event);
    }

    /**
     * Left empty so a double tap does not toggle play and pause.
     */
    @Override
    protected void touchDoubleUp() {
        //不需要开启双击功能的
    }

    @Override
    protected void onClickUiToggle() {
        // In landscape, a visible top container means this tap hides the controls, so the system
        // bars are hidden with them. Otherwise the bars are shown along with the controls.
        // Portrait just toggles.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mTopContainer.getVisibility() == VISIBLE) {// 隐藏状态栏
                hideSystemUi();
                super.onClickUiToggle();
            } else {// 显示状态栏
                showSystemUi();
                super.onClickUiToggle();
            }
        } else {
            super.onClickUiToggle();
        }
    }

    @Override
    protected void hideAllWidget() {
        // In landscape the system bars hide with the widgets only on the fullscreen copy. In
        // portrait the top container is kept visible while preparing, so its controls stay
        // reachable during loading.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 全屏
            if (canHideSystem) {
                hideSystemUi();
            }
            super.hideAllWidget();
        } else {
            super.hideAllWidget();
            if (mCurrentState == CURRENT_STATE_PREPAREING) {
                setViewShowState(mTopContainer, VISIBLE);
            }
        }
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // Leaving a finished or failed state clears the message panel.
        loadingLayout.setVisibility(GONE);
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        loadingLayout.setVisibility(GONE);
        // The thumbnail stays visible while the stream prepares.
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        loadingLayout.setVisibility(GONE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        loadingLayout.setVisibility(GONE);
    }

    @Override
    protected void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
    }

    @Override
    protected void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        loadingLayout.setVisibility(GONE);

    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        loadingLayout.setVisibility(GONE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        // The panel is reused without its spinner to show the end message. Open progress, volume
        // and brightness dialogs are dismissed so none stay over it.
        loadingLayout.setVisibility(VISIBLE);
        loadingProgress.setVisibility(GONE);
        stateText.setText(GamefyApp.getResString(R.string.live_player_end));
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mVolumeDialog != null && mVolumeDialog.isShowing()) {
            mVolumeDialog.dismiss();
        }
        if (mBrightnessDialog != null && mBrightnessDialog.isShowing()) {
            mBrightnessDialog.dismiss();
        }
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        DLOG.d("changeUiToCompleteClear");
    }

    @Override
    protected void changeUiToError() {
        DLOG.d("changeUiToError");
        super.changeUiToError();
        // The thumbnail is first shown and then hidden again, so it ends hidden. The panel then
        // shows the playback-error text.
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mThumbImageViewLayout, GONE);
        loadingLayout.setVisibility(VISIBLE);
        stateText.setText(GamefyApp.getResString(R.string.live_player_error));
    }


    public void showNetError() {
        DLOG.d("changeUiToNetError");
        // Calls the base error UI directly, so the error override here is skipped and the
        // network-error text is what stays in the panel.
        super.changeUiToError();
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mThumbImageViewLayout, GONE);
        loadingLayout.setVisibility(VISIBLE);
        stateText.setText(GamefyApp.getResString(R.string.live_player_net_error));
    }

    public void showReplay() {
        // Builds on the end state, then hides the panel and switches the external start button to
        // its play icon.
        changeUiToCompleteShow();
        loadingLayout.setVisibility(GONE);
        if (startButton != null) {
            startButton.setImageResource(R.drawable.video_play_selector);
        }
    }

    public void showComplete() {
        changeUiToCompleteShow();
    }

    public void resetUi() {
        // Sets CURRENT_STATE_NORMAL through the base state machine.
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void hideLoadingView() {
        loadingLayout.setVisibility(GONE);
    }

    @Override
    protected void updateStartImage() {
        // The start button lives outside this layout and is injected by setStartButton, so it can
        // be null.
        if (startButton != null) {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                startButton.setImageResource(R.drawable.video_pause_selector);
            } else {
                startButton.setImageResource(R.drawable.video_play_selector);
            }
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        loadingLayout.setVisibility(GONE);
        // The danmaku view is prepared only after the video itself is ready.
        prepareDanmaku(LiveTVView.this);
    }


    @Override
    public void onVideoPause() {
        super.onVideoPause();
        if (danmakuManager != null) {
            // Danmaku is paused and resumed together with the video so the comments stay in step.
            danmakuManager.pause();
        }
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        if (danmakuManager != null) {
            danmakuManager.resume();
        }
    }

    @Override
    public void onCompletion() {
        // super.onCompletion is not called here, so the only work done is releasing this view's
        // danmaku.
        releaseDanmaku(LiveTVView.this);
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        int secProgress = 0;
        if (mProgressBar != null) {
            // The progress bar holds a percentage. For example, 40 with a duration of 600000 ms
            // gives 240000 ms. A prepared danmaku view is seeked now; an unprepared one stores the
            // position for danmakuPrepared. Nothing happens before playback has started.
            secProgress = mProgressBar.getProgress() * getDuration() / 100;
            if (mHadPlay && getDanmakuView() != null && getDanmakuView().isPrepared()) {
                seekDanmaku(LiveTVView.this, secProgress);
            } else if (mHadPlay && getDanmakuView() != null && !getDanmakuView().isPrepared()) {
                setDanmakuStartSeekPosition(secProgress);
            }
        }
    }

    /**
     * Left empty, so the base progress timer never starts for live streams.
     */
    @Override
    protected void startProgressTimer() {
    }

    @Override
    public void danmakuPrepared() {
        // A pending position is applied once, then reset to -1 so a later prepare does not seek
        // again.
        if (getDanmakuStartSeekPosition() != -1) {
            seekDanmaku(LiveTVView.this, getDanmakuStartSeekPosition());
            setDanmakuStartSeekPosition(-1);
        }
        updateDanmakuVisibility();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ib_danmu) {// 弹幕
            // Toggles the danmaku. A cover tap is reported as a blank click with the stream URL.
            // Both cases then fall through to the base click handling.
            danmakuShow = !danmakuShow;
            updateDanmakuVisibility();

        } else if (i == R.id.iv_cover) {// 播放器中心点进的相关
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickBlank(mOriginUrl);
            }
        }
        setHideKey(false);
        super.onClick(v);
    }

    @Override
    protected void clickStartIcon() {
        // The base call changes the state first, so the danmaku follows the new state: resume when
        // playing, pause when paused.
        super.clickStartIcon();
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            getDanmakuView().resume();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            getDanmakuView().pause();
        }
    }

    @Override
    protected void setSmallVideoTextureView(OnTouchListener onTouchListener) {
        // In the small window a tap on the video reports a blank click. The close button hides the
        // small window and then notifies the listener.
        super.setSmallVideoTextureView(onTouchListener);
        if (mTextureViewContainer != null) {
            mTextureViewContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onClickBlank(mOriginUrl);
                    }
                }
            });
        }
        if (mSmallClose != null) {
            mSmallClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSmallVideo();
                    if (smallVideoCloseListener != null) {
                        smallVideoCloseListener.onSmallVideoClose();
                    }
                }
            });
        }
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        DLOG.d("startWindowFullscreen");
        // The inline player never hides system bars; only the new fullscreen copy gets
        // canHideSystem.
        canHideSystem = false;
        super.setHideKey(false);
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (gsyBaseVideoPlayer != null) {
            // The base class creates the fullscreen copy as another LiveTVView. Window soft-input
            // mode switches to pan, and the copy gets the status spacer, the navigation spacer
            // when a height is stored, and the viewer count. Its current position becomes the
            // copy's pending danmaku seek, applied once the copy's danmaku is prepared.
            final LiveTVView player = (LiveTVView) gsyBaseVideoPlayer;

            ((Activity) this.context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            player.setStatusBarVisible(true);
            player.setCanHideSystem(true);
            navigationBarHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
            if (navigationBarHeight > 0) {
                player.findViewById(R.id.navigation_view).setVisibility(VISIBLE);
            }

            player.setViewCount(getViewCount());
            player.setDanmakuStartSeekPosition(getCurrentPositionWhenPlaying());
            player.setDanmaKuShow(getDanmaKuShow());

            prepareDanmaku(player);
        }

        return gsyBaseVideoPlayer;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        DLOG.d("resolveNormalVideoShow");
        // When returning from fullscreen, soft-input goes back to resize and the fullscreen copy's
        // spacer is hidden. Viewer count and danmaku visibility are copied back. If the copy's
        // danmaku was running, this view seeks to its position and the copy's danmaku is released.
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            DLOG.d("resolveNormalVideoShow");
            LiveTVView gsyVideoPlayer1 = (LiveTVView) gsyVideoPlayer;
            ((Activity) this.context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            navigationBarHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
            if (navigationBarHeight > 0) {
                gsyVideoPlayer1.findViewById(R.id.navigation_view).setVisibility(GONE);
            }
            setViewCount(gsyVideoPlayer1.getViewCount());
            setDanmaKuShow(gsyVideoPlayer1.getDanmaKuShow());
            if (gsyVideoPlayer1.getDanmakuView() != null && gsyVideoPlayer1.getDanmakuView().isPrepared()) {
                seekDanmaku(LiveTVView.this, gsyVideoPlayer1.getCurrentPositionWhenPlaying());
                updateDanmakuVisibility();
                releaseDanmaku(gsyVideoPlayer1);
            }
        }
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // The small window is raised by 50 dp, and a DraggablePlayerTouchListener is built from
        // its margins. Because setSmallVideoTextureView is a non-private method overridden here,
        // Method.invoke dispatches to this class's override, which also attaches the blank-click
        // and close listeners. Reflection errors are only printed.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.showSmallVideo(size, actionBar, statusBar);
        if (gsyBaseVideoPlayer != null) {
            gsyBaseVideoPlayer.setIsTouchWiget(true);
            FrameLayout.LayoutParams lpParams = (FrameLayout.LayoutParams) gsyBaseVideoPlayer.getLayoutParams();
            lpParams.topMargin -= PhoneUtil.dip2px(GamefyApp.application, 50.0F);
            DraggablePlayerTouchListener tmpDraggablePlayerTouchListener = new DraggablePlayerTouchListener(gsyBaseVideoPlayer, lpParams.leftMargin, lpParams.topMargin, mVideoAllCallBack);
            Method declaredMethod;
            try {
                declaredMethod = GSYVideoControlView.class.getDeclaredMethod("setSmallVideoTextureView", OnTouchListener.class);
                declaredMethod.setAccessible(true);
                try {
                    declaredMethod.invoke(gsyBaseVideoPlayer, tmpDraggablePlayerTouchListener);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return gsyBaseVideoPlayer;
    }

    @Override
    public void release() {
        // Both timers are cancelled before the base release, so neither fires on a released
        // player.
        cancelDismissControlViewTimer();
        cancelProgressTimer();
        super.release();

    }

    public void detach() {
        // Drops the Activity context and the close listener. After this, hideSystemUi,
        // showSystemUi and the window transitions cannot run.
        this.context = null;
        if (smallVideoCloseListener != null) {
            smallVideoCloseListener = null;
        }
    }

    /**
     * 沉浸式状态栏
     */
    public void setStatusBarVisible(boolean visible) {
        // Hiding also removes the navigation spacer, while showing leaves it to the caller.
        if (visible) {
            statusBarView.setVisibility(VISIBLE);
            mBackButton.setVisibility(VISIBLE);
        } else {
            mBackButton.setVisibility(GONE);
            navigationView.setVisibility(GONE);
            statusBarView.setVisibility(GONE);
        }
    }


    private void updateNavigationBar() {
        // Sizes and shows the side spacer from the stored height, or hides it when none has been
        // stored yet (0).
        navigationBarHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
        if (navigationBarHeight > 0) {
            RelativeLayout.LayoutParams nDp = (RelativeLayout.LayoutParams) navigationView.getLayoutParams();
            nDp.width = navigationBarHeight;
            navigationView.setVisibility(VISIBLE);
        } else {
            navigationView.setVisibility(GONE);
        }
    }

    public void setStartButton(ImageButton startButton) {
        this.startButton = startButton;
    }

    public void loadCover(String url) {
        // Uses the application context, with ic_def_cover as the placeholder and error image.
        ImageLoader.getInstance().load(getContext().getApplicationContext(), url, R.drawable.ic_def_cover, coverView);
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
        // The label is the resource prefix followed by the number, e.g. prefix + 120.
        onlineCountText.setText(GamefyApp.getResString(R.string.tv_person_count) + viewCount);
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setCanHideSystem(boolean canHideSystem) {
        this.canHideSystem = canHideSystem;
    }


    public ViewGroup getTopContainer() {
        return mTopContainer;
    }

    public ViewGroup getBottomContainer() {
        return mBottomContainer;
    }

    /**
     *
     * 不显示系统控件
     * @param deltaX            滑动的距离
     * @param seekTime          滑动到的时间
     * @param seekTimePosition  滑动到的时间 进度
     * @param totalTime         总时间
     * @param totalTimeDuration 总时间 进度
     */
    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
    }

    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        // Opening the volume or brightness dialog sets the app-wide GamefyApp.connected flag.
        // setShowDialog and isShowDialog read and write the same global, so it is shared by every
        // player.
        super.showVolumeDialog(deltaY, volumePercent);
        GamefyApp.connected = true;
    }

    @Override
    protected void showBrightnessDialog(float percent) {
        super.showBrightnessDialog(percent);
        GamefyApp.connected = true;
    }

    public void setShowDialog(boolean showDialog) {
        GamefyApp.connected = showDialog;
    }

    public boolean isShowDialog() {
        return GamefyApp.connected;
    }

    public void setDanmakuButton(ImageButton danmakuButton) {
        this.danmakuButton = danmakuButton;
        // Installing a button also flips danmakuShow. For example, true becomes false and the
        // danmaku is hidden, with the button marked selected.
        danmakuShow = !danmakuShow;
        updateDanmakuVisibility();
    }

    /**
     * 更新弹幕显示
     */
    private void updateDanmakuVisibility() {
        // Posted to the view's message queue so the view and button are updated on the UI thread.
        // A selected button means the danmaku is hidden, and show or hide is called only when the
        // shown state differs.
        post(new Runnable() {
            @Override
            public void run() {
                if (danmakuShow) {
                    if (!getDanmakuView().isShown()) {
                        getDanmakuView().show();
                    }
                    danmakuButton.setSelected(false);
                } else {
                    if (getDanmakuView().isShown()) {
                        getDanmakuView().hide();
                    }
                    danmakuButton.setSelected(true);
                }
            }
        });

    }

    private void prepareDanmaku(LiveTVView danmaSaveView) {
        // A target that is already prepared is skipped. The parser and context come from the
        // target player's own manager, while the null check is on this view's manager.
        if (danmaSaveView.getDanmakuView() != null &&
                !danmaSaveView.getDanmakuView().isPrepared() && danmakuManager != null) {
            danmaSaveView.getDanmakuView().prepare(danmaSaveView.getParser(), danmaSaveView.getDanmakuContext());
        }
    }

    private void seekDanmaku(LiveTVView danmakuSaveView, long time) {
        // The mHadPlay check uses this view's flag even when the target is another player.
        if (mHadPlay && danmakuSaveView.getDanmakuView() != null && danmakuSaveView.getDanmakuView().isPrepared()) {
            danmakuSaveView.getDanmakuView().seekTo(time);
        }
    }


    public void releaseDanmaku(LiveTVView danmakuSaveView) {
        // Null-safe, so it can be called with a player that has already been torn down.
        if (danmakuSaveView != null && danmakuSaveView.getDanmakuView() != null) {
            danmakuSaveView.getDanmakuView().release();
        }
    }

    public BaseDanmakuParser getParser() {
        // Delegates to the manager created in init.
        return danmakuManager.getParser();
    }

    public DanmakuContext getDanmakuContext() {
        return danmakuManager.getDanmakuContext();
    }

    public IDanmakuView getDanmakuView() {
        return danmakuView;
    }

    public long getDanmakuStartSeekPosition() {
        return danmakuStartSeekPosition;
    }

    public void setDanmakuStartSeekPosition(long danmakuStartSeekPosition) {
        this.danmakuStartSeekPosition = danmakuStartSeekPosition;
    }

    public void setDanmaKuShow(boolean danmaKuShow) {
        this.danmakuShow = danmaKuShow;
    }

    public boolean getDanmaKuShow() {
        return danmakuShow;
    }

    public DanmakuManager getDanmakuManager() {
        return danmakuManager;
    }

    public void hideSystemUi() {
        // Only in landscape. KitKat and later use immersive mode, where a swipe reveals the bars;
        // older versions only dim them. The layout flags keep content laid out as if the bars were
        // absent, so hiding them causes no jump.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? View.SYSTEM_UI_FLAG_IMMERSIVE
                    : View.SYSTEM_UI_FLAG_LOW_PROFILE;
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    public void showSystemUi() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Clears the hide flags but keeps the layout flags, so the content does not resize
            // when the bars return.
            int flag = View.SYSTEM_UI_FLAG_VISIBLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    public void setOnSmallVideoCloseListener(OnSmallVideoCloseListener listener) {
        // Called after the small-window close button hides the window.
        this.smallVideoCloseListener = listener;
    }

    public interface OnSmallVideoCloseListener {
        void onSmallVideoClose();
    }

}
