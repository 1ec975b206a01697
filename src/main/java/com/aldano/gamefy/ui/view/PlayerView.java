/*
 * Wraps a SuperVideoView (a GSY video player) in a layout that sizes itself for a display mode,
 * shows loading, error and replay overlays, toggles fullscreen by orientation, asks before playing
 * on a mobile network and restarts a failed video once the network returns. onFinishInflate binds
 * the child views and registers this view as the player's callback; callers then set the mode,
 * title and cover and call play or playFromPosition. The host must pass on onResume, onPause and
 * configuration changes. The fields url, seekOnStart, savedPosition and muted carry state between
 * the play calls, the mobile dialog, the player callbacks and the network listener.
 */
package com.aldano.gamefy.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.widget.video.SuperVideoView;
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

/**
 * Also serves as the player's VideoAllCallBack, so playback events come back here to drive the
 * overlays; most callbacks are left empty.
 */
public class PlayerView extends RelativeLayout implements View.OnClickListener, VideoAllCallBack {
	/**
	 * Modes DETAIL, DETAIL_SHARE and AUDIO get a full-width 16:9 height; PLAIN and LIST get a 16:9
	 * height from the screen width minus 40dp; STATUS fills its parent and hides the back button.
	 */
	public static final int MODE_PLAIN = 1;
	public static final int MODE_LIST= 2;
	public static final int MODE_DETAIL= 3;
	public static final int MODE_DETAIL_SHARE= 4;
	public static final int MODE_AUDIO = 5;
	public static final int MODE_STATUS = 6; //动态中的视频播放，无返回
	private static final String LOG_TAG = "PlayerView";
	/**
	 * These values are only passed to updateState to pick which overlays show; the current state
	 * is never stored.
	 */
	private static final int STATE_LOADING = 0;
	private static final int STATE_ERROR = 1;
	private static final int STATE_NET_ERROR = 2;
	private static final int STATE_HIDDEN = 3;
	private static final int STATE_COMPLETE = 4;
	private SuperVideoView videoView;
	private View maskView;
	private LinearLayout stateLayout;
	private LinearLayout wifiWarnLayout;
	private LinearLayout replayLayout;
	private ImageButton tempBackButton;
	private ProgressBarCircular loadingProgress;
	private TextView stateText;
	private Button continueButton;
	private Button cancelButton;
	private Context context;
	private int mode = MODE_DETAIL;
	private String url = "";
	private String title;
	private String coverUrl;
	/**
	 * Start offset from playFromPosition; it is read when playback starts, either at once or later
	 * from the mobile-network dialog's confirm button.
	 */
	private int seekOnStart = 0;
	/**
	 * Position taken in onPlayError and used once by the network listener to resume; it is reset
	 * to 0 after use.
	 */
	private int savedPosition = 0;
	private boolean hideFullStatusBar = false;
	private boolean hideBackButton = false;
	/**
	 * Kept so onPrepared can apply mute again after a new video loads.
	 */
	private boolean muted = false;
	private SuperVideoView.OnFullChangeListener fullChangeListener;
	public void setHideFullStatusBar(boolean b) {this.hideFullStatusBar = b;}
	public void setHideBackButton(boolean b) {this.hideBackButton = b;}

	public PlayerView(Context context) {
		this(context, null);
	}

	private OrientationUtils orientationUtils;
	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}


	/**
	 * Does nothing until onFinishInflate has found tempBackButton. Example: screen width 1080
	 * gives a detail height of 1080*9/16 = 607 in integer math.
	 */
	public void updateLayoutForMode(Context context, int mode) {
		this.context = context;
		this.mode = mode;
		if(tempBackButton != null) {
			if (mode == MODE_STATUS){
				setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				tempBackButton.setVisibility(GONE);
				if (videoView != null) {
					videoView.setMenuViewShown(false);
					videoView.setShareViewShown(false);
					videoView.setTakUpViewShow(false);
					videoView.setShowStatusViewShown(true);
				}
			}else {
				// Detail-style modes; only DETAIL_SHARE shows the menu and share views and hides
				// the seek layout, while the others show the take-up view.
				if (mode == MODE_DETAIL || mode == MODE_DETAIL_SHARE || mode == MODE_AUDIO) {
					setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, GamefyApp.getScreenWidth() * 9 / 16));
					if (!hideBackButton){
						tempBackButton.setVisibility(VISIBLE);
					}
					if (videoView != null) {
						if (mode == MODE_DETAIL_SHARE) {
							videoView.setMenuViewShown(true);
							videoView.setShareViewShown(true);
							videoView.setTakUpViewShow(false);
							videoView.hideSeekLayout();
						} else {
							videoView.setMenuViewShown(false);
							videoView.setShareViewShown(false);
							videoView.setTakUpViewShow(true);
						}
					}
				} else {
					// Example: width 1080 with 40dp at density 3 (120px) gives (1080-120)*9/16 =
					// 540.
					setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40f, this.context)) * 9 / 16));
					tempBackButton.setVisibility(GONE);
				}
			}
		}
	}

	/**
	 * Prepares the source with caching but never starts playback on its own; on a mobile network
	 * the dialog's confirm starts it. An empty url still replaces the stored one and only shows a
	 * toast. The title must be set first because setUp reads this.title.
	 */
	public void setUrl(String url) {
		this.url = url;
		if (TextUtils.isEmpty(this.url)) {
			ToastUtils.showToast(GamefyApp.getResString(R.string.video_url_empty));
			return;
		}
		videoView.setUp(this.url, true, new File(GamefyApp.cacheDir), this.title);
		if(NetUtils.isMobile(context)){
			showMobileDialog();
		}
	}

	public void hideBackView(){
		// getBack() can return null, so the call is guarded.
		if(videoView.getBack() != null)
			videoView.getBack().setVisibility(GONE);
	}

	public void showBackView(){
		if(videoView.getBack() != null)
			videoView.getBack().setVisibility(VISIBLE);
	}

	@Override
	protected void onFinishInflate() {
		// After inflation ends, this binds the child views. A back button hidden here only takes
		// effect if hideBackButton was set before inflation finished; later calls act through
		// updateLayoutForMode and setFullscreenMode.
		super.onFinishInflate();
		videoView = (SuperVideoView) this.findViewById(R.id.video_view);
		maskView = this.findViewById(R.id.mask_view);
		tempBackButton = (ImageButton) this.findViewById(R.id.ib_temp_back);
		if(hideBackButton) tempBackButton.setVisibility(GONE);
		stateLayout = (LinearLayout) this.findViewById(R.id.ll_state);
		wifiWarnLayout = (LinearLayout) this.findViewById(R.id.ll_wifi_warn);
		replayLayout = (LinearLayout) this.findViewById(R.id.ll_replay);
		loadingProgress = (ProgressBarCircular) this.findViewById(R.id.progressbar);
		stateText = (TextView) this.findViewById(R.id.tv_state);
		continueButton = (Button) this.findViewById(R.id.btn_continue);
		cancelButton = (Button) this.findViewById(R.id.btn_cancel);
		// Layout previews skip wiring, because player setup and preference reads need a running
		// app.
		if (!this.isInEditMode()) {
			initControls();
			videoView.setVideoAllCallBack(this);
			tempBackButton.setOnClickListener(this);
			replayLayout.setOnClickListener(this);
			setClickable(true);
			videoView.setClickable(true);
			continueButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
		}
	}

	/**
	 * Starts with every overlay hidden, then sets up the player and replaces the player's back and
	 * fullscreen handlers with this view's own.
	 */
	private void initControls() {
		stateLayout.setVisibility(View.GONE);
		wifiWarnLayout.setVisibility(View.GONE);
		replayLayout.setVisibility(View.GONE);

		initVideoConfig();

		videoView.getBackButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		videoView.getFullscreenButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Decides from the current orientation: portrait enters fullscreen and landscape
				// leaves it, telling the listener first. Any other orientation value does nothing.
				if (getResources().getConfiguration().orientation ==
						Configuration.ORIENTATION_PORTRAIT) {
					if (fullChangeListener != null) fullChangeListener.onFull(true);
					videoView.setFullscreenState(true);
				} else if (getResources().getConfiguration().orientation ==
						Configuration.ORIENTATION_LANDSCAPE) {
					if (fullChangeListener != null) fullChangeListener.onFull(false);
					videoView.setFullscreenState(false);
				}
			}
		});
	}

	/**
	 * Event 4101 is the network-change event the listener handles; it must be balanced by onPause,
	 * which removes it.
	 */
	public void onResume() {
		// 4101: 网络状态变化事件
		EventManager.ins().registListener(4101, eventListener);
		if (this.videoView != null){
			this.videoView.onVideoResume();
		}
	}

	public void onPause() {
		EventManager.ins().removeListener(4101, eventListener);
		if (this.videoView != null){
			this.videoView.onVideoPause();
		}
	}

	public void release(){
		if (this.videoView != null){
			videoView.release();
		}
	}

	/**
	 * The callback is detached before the global release, so release events do not reach this
	 * view's overlay logic.
	 */
	public void releaseAll(){
		if (this.videoView != null){
			this.videoView.setVideoAllCallBack(null);
		}
		GSYVideoManager.releaseAllVideos();
	}

	public void setMute(boolean mute) {
		this.muted = mute;
		// Mute is set on the shared manager, which affects whatever video it is playing, and is
		// stored for onPrepared.
		GSYVideoManager.instance().setNeedMute(mute);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_temp_back:
				goBack();
				break;
			case R.id.ll_replay:
				replayLayout.setVisibility(View.GONE);
				if(videoView != null)
					videoView.startPlayLogic();
				break;
			case R.id.btn_continue:
				wifiWarnLayout.setVisibility(View.GONE);
				// Goes through play(), so playback starts from position 0 and the mobile-network
				// check runs again.
				play(this.url);
				break;
			case R.id.btn_cancel:
				wifiWarnLayout.setVisibility(View.GONE);
				stateLayout.setVisibility(View.GONE);
				// Hides the prompts first, then either leaves landscape or finishes as a back
				// press would.
				goBack();
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the view's current resources rather than newConfig; an undefined orientation
		// changes nothing.
		if (this.getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE) {
			setFullscreenMode(true);
		} else if (this.getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_PORTRAIT) {
			setFullscreenMode(false);
		}
	}

	/**
	 * Leaving fullscreen restores the same mode-based heights as updateLayoutForMode. The status
	 * view shows in fullscreen unless hideFullStatusBar is set and is always hidden outside it.
	 */
	public void setFullscreenMode(boolean fullscreen) {
		if (fullscreen) {
			setFullScreenUi(true);
			tempBackButton.setVisibility(GONE);

			if (hideFullStatusBar) videoView.setShowStatusViewShown(false);
			else videoView.setShowStatusViewShown(true);

			setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			setFullScreenUi(false);
			if (!hideBackButton) tempBackButton.setVisibility(VISIBLE);
			videoView.setShowStatusViewShown(false);
			if (mode == MODE_DETAIL || mode == MODE_DETAIL_SHARE || mode == MODE_AUDIO) {
				setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, GamefyApp.getScreenWidth() * 9 / 16));
			} else {
				setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40f, this.context)) * 9 / 16));
			}

		}
	}

	/**
	 * The context must be an Activity, or the cast throws. Fullscreen lets content lay out behind
	 * the navigation bar; leaving it uses IMMERSIVE on API 19 and above and LOW_PROFILE below,
	 * both with LAYOUT_STABLE.
	 */
	private void setFullScreenUi(boolean fullscreen) {
		if (fullscreen) {
			((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		} else {
			int type = Build.VERSION.SDK_INT >= 19?View.SYSTEM_UI_FLAG_IMMERSIVE: View.SYSTEM_UI_FLAG_LOW_PROFILE;
			((Activity) context).getWindow().getDecorView().setSystemUiVisibility(type|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}


	private void initVideoConfig() {
		// The thumbnail ImageView is created here so setCoverImage has a target to load into.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		videoView.setThumbImageView(imageView);
		videoView.setShrinkImageRes(R.drawable.ic_video_toembedd);
		videoView.setEnlargeImageRes(R.drawable.ic_video_tofullscreen);
		// Touch gestures in normal and fullscreen views both follow one stored preference, which
		// defaults to true.
		videoView.setIsTouchWiget(PrefsStore.getInstance().getBoolean2("danmu_shoushi", true));
		videoView.setIsTouchWigetFull(PrefsStore.getInstance().getBoolean2("danmu_shoushi", true));
		videoView.setShowFullAnimation(false);
		videoView.setNeedShowWifiTip(true);
		GSYVideoManager.instance().setTimeOut(30 * 1000, true);   //视频播放超时设置
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCoverImage(String url) {
		this.coverUrl = url;
		// Before inflation, or with no thumbnail view, the cover URL is only stored and no image
		// loads.
		if(videoView != null && videoView.getThumbImageView() != null) {
			ImageLoader.getInstance().loadImage(context, this.coverUrl, 0, (ImageView) videoView.getThumbImageView());
		}
	}

	public void play(String url) {
		playFromPosition(url, 0);
	}

	/**
	 * The order matters: setUp comes before the seek offset and the start. On a mobile network the
	 * start waits for the dialog, which reads seekOnStart itself. A pos of 0 or below means no
	 * seek.
	 */
	public void playFromPosition(String url, int pos) {
		seekOnStart = pos;
		this.url = url;
		if (TextUtils.isEmpty(this.url)) {
			ToastUtils.showToast(GamefyApp.getResString(R.string.video_url_empty));
			return;
		}
		videoView.setUp(this.url, true, new File(GamefyApp.cacheDir), this.title);
		if(NetUtils.isMobile(context)){
			showMobileDialog();
		} else {
			if (seekOnStart > 0) videoView.setSeekOnStart(seekOnStart);
			videoView.startPlayLogic();
			// The top bar of the active player is hidden right after the start in embedded
			// playback.
			videoView.getCurrentPlayer().findViewById(R.id.layout_top).setVisibility(View.GONE);
		}
	}

	public void goBack() {
		// In landscape, outside STATUS mode, back first returns to portrait and leaves fullscreen.
		// Otherwise it calls the Activity's onBackPressed, so the context must be an Activity.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && mode != MODE_STATUS) {
			if (fullChangeListener != null) fullChangeListener.onFull(false);
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			videoView.setFullscreenState(false);
		} else {
			((Activity) context).onBackPressed();
		}
	}

	/** 获得当前播放位置 */
	public int getCurrentPosition2(){
		// Returns 0 when the player view has not been bound.
		return videoView==null?0:videoView.getCurrentPositionWhenPlaying();
	}

	/** 获得总长度 */
	public int getDuration(){
		return videoView==null?0:videoView.getDuration();
	}

	/** 获得当前进度 */
	public int getFraction(){
		// Whole-number percent, with a zero duration guarded to avoid dividing by zero. Example:
		// position 30000 of duration 120000 gives 30000*100/120000 = 25.
		return videoView==null||videoView.getDuration()==0?0:(int) GSYVideoManager.instance().getCurrentPosition()*100/videoView.getDuration();
	}

	/** 是否播放中 */
	public boolean isPlaying2(){
		// Asks the shared manager, so this reflects whichever video it is playing.
		return GSYVideoManager.instance().isPlaying();
	}

	EventListener eventListener = new EventListener() {
		@Override
		public void handleMessage(int whatType, int arg1, int arg2, Object obj) {
			switch (whatType) {
				case 4101:
					// Network changes are ignored in STATUS mode. With no network it only shows a
					// toast; on reconnect it clears the overlays and restarts only a player left
					// in the error state, resuming once at savedPosition.
					if (mode != MODE_STATUS) {  //非动态
						if (NetUtils.getNetWorkType(context) == NetUtils.NETWORK_NONE) {
							ToastUtils.showToast(GamefyApp.getResString(R.string.network_interrupt));
						} else {  //恢复网络
							updateState(STATE_HIDDEN);
							// 7: 播放出错状态
							if (videoView.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_ERROR){
								if (savedPosition > 0) {
									videoView.setSeekOnStart(savedPosition);
									savedPosition = 0;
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
	 * Each case sets only the views listed; HIDDEN leaves wifiWarnLayout as it is and COMPLETE
	 * leaves loadingProgress unchanged.
	 */
	private void updateState(int state) {
		switch (state) {
			case STATE_LOADING:
				replayLayout.setVisibility(View.GONE);
				stateLayout.setVisibility(View.VISIBLE);
				wifiWarnLayout.setVisibility(View.GONE);
				loadingProgress.setVisibility(View.VISIBLE);
				stateText.setText(GamefyApp.getResString(R.string.video_state_loading));
				break;
			case STATE_ERROR:
				replayLayout.setVisibility(View.GONE);
				stateLayout.setVisibility(View.VISIBLE);
				wifiWarnLayout.setVisibility(View.GONE);
				loadingProgress.setVisibility(View.GONE);
				stateText.setText(GamefyApp.getResString(R.string.video_state_error));
				break;
			case STATE_NET_ERROR:
				replayLayout.setVisibility(View.GONE);
				stateLayout.setVisibility(View.VISIBLE);
				wifiWarnLayout.setVisibility(View.GONE);
				loadingProgress.setVisibility(View.VISIBLE);
				stateText.setText(GamefyApp.getResString(R.string.video_state_net_error));
				break;
			case STATE_HIDDEN:
				replayLayout.setVisibility(View.GONE);
				stateLayout.setVisibility(View.GONE);
				break;
			case STATE_COMPLETE:
				stateLayout.setVisibility(View.GONE);
				wifiWarnLayout.setVisibility(View.GONE);
				replayLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onStartPrepared(String url, Object... objects) {
	}

	@Override
	public void onPrepared(String url, Object... objects) {
		// 1 equals Configuration.ORIENTATION_PORTRAIT, so the top bar is hidden only in portrait.
		if(getResources().getConfiguration().orientation == 1){
			videoView.getCurrentPlayer().findViewById(R.id.layout_top).setVisibility(View.GONE);
		}
		if (replayLayout != null && replayLayout.getVisibility() == View.VISIBLE) {
			replayLayout.setVisibility(View.GONE);
		}

		//静音状态下重新设置静音
		replayLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 100 ms after prepare; it only turns mute on again and never clears it.
				if (muted) {
					GSYVideoManager.instance().setNeedMute(true);
				}
			}
		}, 100);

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
		// Shows the replay overlay; tapping it hides the overlay and calls startPlayLogic again.
		updateState(STATE_COMPLETE);
		videoView.showBarsAnimated();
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

	@Override
	public void onTouchScreenSeekPosition(String url, Object... objects) {
		// Shows the controls during a touch seek so the new position is visible.
		if (!videoView.isControlsShown()){
			videoView.toggleControls();
		}

	}

	@Override
	public void onTouchScreenSeekLight(String url, Object... objects) {
	}

	@Override
	public void onPlayError(String url, Object... objects) {
		if(videoView != null){
			// Saves the shared manager's position before showing the error, so the network
			// listener can resume there.
			savedPosition = (int) GSYVideoManager.instance().getCurrentPosition();
		}
		updateState(STATE_ERROR);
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
	 * 动态动作回调
	 */
	public void setOnActionClickListener(SuperVideoView.ActionClickListener listener){
		// Ignored if called before inflation, because the player view is not bound yet.
		if (this.videoView != null){
			this.videoView.setOnActionClickListener(listener);
		}
	}

	/**
	 * 全屏状态回调
	 */
	public void setOnFullChangeListener(SuperVideoView.OnFullChangeListener listener){
		// Told of fullscreen changes from the fullscreen button and from goBack.
		fullChangeListener = listener;
	}

	private void showMobileDialog(){
		// Checks the network again, since the player's state may have changed. Confirm starts
		// playback with any pending seekOnStart; cancel only closes the dialog and leaves the
		// prepared video unstarted.
		if(NetUtils.isMobile(context)) {
			NormalDialog dialog = new NormalDialog(context);
			dialog.setTextDes(GamefyApp.getResString(R.string.video_mobile_dialog_text));
			dialog.setButton1(GamefyApp.getResString(R.string.video_mobile_dialog_ok_text), new NormalDialog.DialogButtonOnClickListener() {
				@Override
				public void onClick(View v, NormalDialog dialog) {
					dialog.dismiss();
					if (videoView != null) {
						if (seekOnStart > 0) videoView.setSeekOnStart(seekOnStart);
						videoView.startPlayLogic();
						videoView.getCurrentPlayer().findViewById(R.id.layout_top).setVisibility(View.GONE);
					}
				}
			});
			dialog.setButton2(GamefyApp.getResString(R.string.video_mobile_dialog_cancel_text), new NormalDialog.DialogButtonOnClickListener() {
				@Override
				public void onClick(View v, NormalDialog dialog) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
}
