/*
 * A media-controller overlay for a video player. It holds top and bottom bars, a seek bar on a
 * 0–1000 scale, and buttons for play/pause, the fullscreen toggle, casting through ScreenManager,
 * share, collect and close. setMediaPlayer must supply the player before any play, seek or
 * progress action, and the display mode from setup decides which buttons appear. show() slides the
 * bars in; when that animation ends, a handler loop starts that refreshes progress about once per
 * second and arms an auto-hide. hide() slides the bars out and sets the view GONE. Dragging the
 * seek bar mutes music audio and sends debounced seeks to both the local player and ScreenManager.
 */
package com.aldano.game.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.screen.ScreenManager;
import com.aldano.game.ui.activity.ScreenActivity;
import com.aldano.game.ui.view.PlayerView;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.SimpleAnimationListener;
import com.pili.pldroid.player.IMediaController;

import java.util.Locale;

public class PlayerController extends RelativeLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, IMediaController {

	/**
	 * Handler message codes: MSG_HIDE runs hide(), and MSG_PROGRESS refreshes the seek bar and
	 * reschedules itself while the controls are showing.
	 */
	private static final int MSG_HIDE = 1;
	private static final int MSG_PROGRESS = 2;
	/**
	 * Length in ms of the play button's alpha fade in show and hide.
	 */
	private static final int FADE_DURATION = 200;

	/**
	 * Auto-hide delay in ms, used by show() and again after a seek drag ends.
	 */
	private static int defaultTimeout = 5000;

	private Context context;
	private PlayerView.ShareClickListener shareListener;
	private PlayerView.CollectClickListener collectListener;
	private PlayerView.CloseClickListener closeListener;

	private MediaPlayerControl player;
	private SeekBar seekBar;
	private TextView startTimeView;
	private TextView totalTimeView;
	private ImageButton backButton;
	private RelativeLayout topBar;
	private ImageButton playButton;
	private ImageButton tvButton;
	private ImageButton screenButton;
	private ImageButton collectButton;
	private ImageButton shareButton;
	private ImageButton closeButton;
	private LinearLayout bottomBar;
	private TextView titleView;
	private View statusView;
	private View navigationView;
	/**
	 * showing is set by show/hide and gates the progress loop; tracking is true while the user
	 * drags the seek bar, and it blocks progress refreshes.
	 */
	private boolean showing;
	private boolean tracking;
	/**
	 * Last duration in ms read in updateProgress. Seek positions are computed as duration *
	 * progress / 1000, so they are 0 until the first refresh.
	 */
	private long duration;
	private AudioManager audioManager;
	/**
	 * When true, seeks are sent during the drag (debounced) and audio is muted; when false, one
	 * seek is sent on release.
	 */
	private boolean liveSeek = true;
	/**
	 * Pending debounced seek on the handler; each drag step replaces it.
	 */
	private Runnable seekRunnable;
	/**
	 * Set by the play and tv buttons and by every play-button refresh; exposed through isPaused.
	 */
	private boolean paused = false;

	private int navigationBarHeight = 0;
	/**
	 * Chooses button visibility in updateButtons and applyFullscreen, which compare it only
	 * against literal values.
	 */
	private int displayMode = 0;
	/**
	 * Source handed to ScreenManager when casting; starts empty.
	 */
	private String videoUrl = "";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE:
				hide();
				break;

			// The delay aligns the next refresh to the next whole second: at position 12,300 ms it
			// is 1000 − 300 = 700 ms. No new message is sent while dragging or hidden, so the loop
			// stops itself.
			case MSG_PROGRESS:
				long pos = updateProgress();
				if (!tracking && showing) {
					sendMessageDelayed(obtainMessage(MSG_PROGRESS), 1000
							- (pos % 1000));
					updatePlayButton();
				}
				break;
			}
		}
	};

	public PlayerController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayerController(Context context) {
		this(context, null);
	}

	/**
	 * In edit mode (layout preview) the context and AudioManager are not set up.
	 */
	public PlayerController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			return;
		}
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}


	/**
	 * May run before or after inflation. If the views are not bound yet (backButton null), it only
	 * stores the mode, and onFinishInflate applies it later through updateButtons.
	 */
	public void setup(Context context, int displayMode){
		this.context = context;
		this.displayMode = displayMode;
		if(backButton == null){
			return;
		}
		updateButtons();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.tv_title);

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		playButton = (ImageButton) findViewById(R.id.ib_play);
		tvButton = (ImageButton) findViewById(R.id.ib_tv);
		closeButton = (ImageButton) findViewById(R.id.ib_close);
		screenButton = (ImageButton) findViewById(R.id.ib_screen);
		collectButton = (ImageButton) findViewById(R.id.ib_collection);
		shareButton = (ImageButton) findViewById(R.id.ib_share);
		startTimeView = (TextView) findViewById(R.id.tv_start_time);
		totalTimeView = (TextView) findViewById(R.id.tv_total_time);
		bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
		topBar = (RelativeLayout) findViewById(R.id.rl_top);
		statusView = findViewById(R.id.status_view);
		navigationView = findViewById(R.id.navigation_view);

		if(isInEditMode()){
			return;
		}

		// Max 1000 makes progress a per-mille of the duration, the scale that every position
		// conversion in this class uses.
		seekBar.setMax(1000);
		showing = false;
		setVisibility(View.GONE);

		// The status spacer is given exactly the status bar height, so the top bar sits below the
		// status bar.
		statusView
				.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtil
								.getStatusBarHeight(context)));

		// The navigation spacer takes the navigation bar height as its width; with no navigation
		// bar it is hidden.
		navigationBarHeight = AndroidBug5497Workaround
				.getNavigationBarHeight(context);
		if (navigationBarHeight > 0) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) navigationView
					.getLayoutParams();
			layoutParams.width = navigationBarHeight;
		} else {
			navigationView.setVisibility(View.GONE);
		}

		seekBar.setOnSeekBarChangeListener(this);
		backButton.setOnClickListener(this);
		tvButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		screenButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		bottomBar.setOnClickListener(this);

		titleView.setVisibility(View.GONE);

		updateButtons();

	}

	/**
	 * Later checks override earlier ones. Mode 5 shows close and share and keeps back; modes 1 and
	 * 2 hide back and share; mode 6 also shows the title and hides the tv button. Collect is
	 * hidden in every branch.
	 */
	private void updateButtons(){
		if(displayMode == 5){
			closeButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			collectButton.setVisibility(View.GONE);
		}else{
			closeButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			collectButton.setVisibility(View.GONE);
		}

		if(displayMode == 1 || displayMode == 2){
			backButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			collectButton.setVisibility(View.GONE);
		}else{
			backButton.setVisibility(View.VISIBLE);
		}
		if(displayMode == 6){
			titleView.setVisibility(View.VISIBLE);
			tvButton.setVisibility(View.GONE);
		}

	}

	public void setTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			return;
		}
		titleView.setText(title);
	}

	public void setVideoUrl(String url){
		this.videoUrl = url;
	}

	public void setStatusViewVisible(boolean isVisible) {
		if (isVisible) {
			statusView.setVisibility(View.VISIBLE);
		} else {
			statusView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:// 返回
			onBackClick();
			break;
		case R.id.ib_share:
			hide();
			if (shareListener != null)
				shareListener.onShareClick();
			break;
		case R.id.ib_collection:// 收藏
			if (collectListener != null) {
				collectListener.onCollectClick((ImageButton) v);
			}
			break;
		case R.id.ib_screen:// 全屏
			// Sends event 4105 or 4112, then requests the other orientation and adjusts the
			// buttons. An undefined orientation matches neither branch, so nothing happens.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				EventManager.ins().sendEvent(4105, 0, 0, null);
				((Activity) context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				applyFullscreen(true);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				EventManager.ins().sendEvent(4112, 0, 0, null);
				((Activity) context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				applyFullscreen(false);
			}
			break;
		case R.id.ib_play:
			// Resuming re-enables the seek bar, which disableSeekBar may have turned off. It
			// starts both the local player and ScreenManager, then seeks ScreenManager to the
			// local position so both continue from the same point.
			if (!player.isPlaying()) {
				if (!seekBar.isEnabled()) {
					seekBar.setEnabled(true);
				}
				player.start();
				ScreenManager.getInstance().play();
				ScreenManager.getInstance().seekTo((int) player.getCurrentPosition());
				paused = false;
				playButton.setImageResource(R.drawable.ic_video_pause);
			} else {
				player.pause();
				ScreenManager.getInstance().pause();
				paused = true;
				playButton.setImageResource(R.drawable.ic_video_play);
			}
			break;
		case R.id.ib_tv:
			// Local playback is paused first. If a screen is connected, a different URL already
			// playing there is stopped before this one is loaded and played. Otherwise
			// ScreenManager is initialised with the URL and ScreenActivity is opened.
			if (player.isPlaying()) {
				player.pause();
				paused = true;
				playButton.setImageResource(R.drawable.ic_video_play);
			}
			if(ScreenManager.getInstance().isConnected()){
				if(!videoUrl.equals(ScreenManager.getInstance().getPlayingUrl())){
					ScreenManager.getInstance().stop();
				}
				ScreenManager.getInstance().prepare();
				ScreenManager.getInstance().setUrl(videoUrl);
				ScreenManager.getInstance().play();
			} else {
				ScreenManager.getInstance().init();
				ScreenManager.getInstance().setUrl(videoUrl);
				ScreenActivity.start(context);
			}
			break;
		case R.id.ib_close:
			if(closeListener != null){
				closeListener.onCloseClick();
			}
			break;
		}
	}

	/**
	 * Same connected-screen sequence as the tv button, without pausing locally or opening an
	 * activity; it does nothing when no screen is connected.
	 */
	public void reattachVideo() {
		if(ScreenManager.getInstance().isConnected()){
			if(!videoUrl.equals(ScreenManager.getInstance().getPlayingUrl())){
				ScreenManager.getInstance().stop();
			}
			ScreenManager.getInstance().prepare();
			ScreenManager.getInstance().setUrl(videoUrl);
			ScreenManager.getInstance().play();
		}
	}

	/**
	 * In landscape, outside mode 6, back leaves fullscreen the same way the screen button does;
	 * otherwise it is forwarded to the activity. The context must be an Activity.
	 */
	public void onBackClick() {
		boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		if (isLandscape && displayMode != 6) {
			EventManager.ins().sendEvent(4112, 0, 0, null);
			((Activity) context)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			applyFullscreen(false);
		} else {
			((Activity) context).onBackPressed();
		}
	}

	/**
	 * Entering fullscreen hides close in modes 5 and 6 and the screen button, and shows back and
	 * the title. Leaving restores close only in mode 5 and back only in modes 3 to 6.
	 */
	private void applyFullscreen(boolean fullscreen) {
		if (fullscreen) {
			if(displayMode == 5 || displayMode == 6)
				closeButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			screenButton.setVisibility(View.GONE);
			screenButton.setImageResource(R.drawable.ic_video_toembedd);
			titleView.setVisibility(View.VISIBLE);
			updateNavigationView();
		} else {
			if(displayMode == 5)
				closeButton.setVisibility(View.VISIBLE);
			if(displayMode == 3 || displayMode == 4 || displayMode == 5 || displayMode == 6)
				backButton.setVisibility(View.VISIBLE);
			else
				backButton.setVisibility(View.GONE);

			screenButton.setVisibility(View.VISIBLE);
			screenButton.setImageResource(R.drawable.ic_video_tofullscreen);
			titleView.setVisibility(View.GONE);
			navigationView.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses immersive mode on API 19 and later, low profile before that, combined with the flags
	 * that hide the status and navigation bars. hide() calls it in landscape.
	 */
	private void hideSystemUi() {
		int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		if (Build.VERSION.SDK_INT >= 19) {
			flags = View.SYSTEM_UI_FLAG_IMMERSIVE;
		}
		flags = flags | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			((Activity) context).getWindow().getDecorView()
					.setSystemUiVisibility(flags);
	}

	/**
	 * Shows the bars but keeps the layout-fullscreen and layout-stable flags, so content does not
	 * shift when the bars reappear.
	 */
	private void showSystemUi() {
		int flags = View.SYSTEM_UI_FLAG_VISIBLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		((Activity) context).getWindow().getDecorView()
				.setSystemUiVisibility(flags);
	}

	private void updateNavigationView() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& navigationBarHeight > 0)
			navigationView.setVisibility(View.VISIBLE);
		else
			navigationView.setVisibility(View.GONE);
	}

	/**
	 * Position derived from the seek bar progress and the last known duration
	 */
	public long getCurrentPosition() {
		// Returns 0 with no player. For example, a duration of 200,000 ms at progress 250 gives
		// 50,000 ms.
		if (player == null) {
			return 0;
		}
		return duration * seekBar.getProgress() / 1000L;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags count; the setProgress calls in updateProgress are ignored, so a refresh
		// never triggers a seek.
		if (!fromUser) {
			return;
		}

		// For example, a duration of 90,000 ms at progress 500 gives 45,000 ms, shown as "00:45".
		final long position = duration * progress / 1000L;
		final String timeText = formatTime(position);
		if (liveSeek) {
			// Each drag step cancels the pending seek and posts a new one 200 ms later, so only a
			// position held for 200 ms reaches ScreenManager and the player.
			handler.removeCallbacks(seekRunnable);
			seekRunnable = new Runnable() {
				@Override
				public void run() {
					ScreenManager.getInstance().seekTo((int) position);
					player.seekTo(position);
					playButton.setImageResource(R.drawable.ic_video_pause);
				}
			};
			handler.postDelayed(seekRunnable, 200);
		}
		startTimeView.setText(timeText);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the progress loop and the auto-hide, so neither moves the bar nor hides the
		// controls under the finger.
		tracking = true;
		handler.removeMessages(MSG_PROGRESS);
		handler.removeMessages(MSG_HIDE);
		// 进度条开始拖拽，静音
		if (liveSeek) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// On release: seek once if not live, unmute in either case, restart the progress loop
		// after 1 s and re-arm the auto-hide.
		if (!liveSeek) {
			long newposition = duration * seekBar.getProgress() / 1000L;
			player.seekTo(newposition);
		}
		handler.removeMessages(MSG_PROGRESS);
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		tracking = false;
		handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
		handler.removeMessages(MSG_HIDE);
		handler.sendEmptyMessageDelayed(MSG_HIDE, defaultTimeout);
	}

	private long updateProgress() {
		long position;
		// Returns 0 while dragging or without a player; the handler then schedules the next
		// refresh a full 1000 ms later.
		if (player == null || tracking) {
			return 0;
		}

		position = player.getCurrentPosition();
		long newduration = player.getDuration();
		if (seekBar != null) {
			if (newduration > 0) {
				// For example, 30,000 of 120,000 ms gives 250. The buffer percentage (0–100) is
				// multiplied by 10 to fit the same 0–1000 range.
				seekBar.setProgress((int) (1000 * position * 1f / newduration * 1f));
			}
			int percent = player.getBufferPercentage();
			seekBar.setSecondaryProgress(percent * 10);
		}
		duration = newduration;
		/** 设置播完的时候进度占满 */
		if (position > duration || duration - position < 1000) {
			position = duration;
		}
		if (totalTimeView != null) {
			totalTimeView.setText(formatTime(duration));
		}
		if (startTimeView != null) {
			startTimeView.setText(formatTime(position));
		}
		return position;
	}

	/**
	 * Truncates to whole seconds. 3,725,000 ms gives 3725 s, shown as "01:02:05"; under an hour
	 * the format is mm:ss, so 65,000 ms gives "01:05".
	 */
	private static String formatTime(long timeMs) {
		int totalSeconds = (int) (timeMs / 1000);

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours,
				minutes, seconds).toString() : String.format(Locale.US,
				"%02d:%02d", minutes, seconds).toString();
	}

	public void setCollected(boolean isCollected) {
		if (isCollected) {
			collectButton.setImageResource(R.drawable.ic_video_collection_yes);
		} else {
			collectButton.setImageResource(R.drawable.ic_video_collection_no);
		}
	}

	/**
	 * Overwrites paused from the player's actual state, so any refresh replaces a value set by a
	 * button.
	 */
	private void updatePlayButton() {
		if (player.isPlaying()) {
			paused = false;
			playButton.setImageResource(R.drawable.ic_video_pause);
		} else {
			paused = true;
			playButton.setImageResource(R.drawable.ic_video_play);
		}
	}

	public void showPlayButton() {
		playButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void setAnchorView(View view) {

	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
		updatePlayButton();
	}

	public void disableSeekBar() {
		seekBar.setEnabled(false);
	}

	public void enableSeekBar() {
		seekBar.setEnabled(true);
	}

	@Override
	public void show() {
		show(defaultTimeout);
	}

	@Override
	public void show(final int timeout) {
		showing = true;
		setVisibility(View.VISIBLE);
		updatePlayButton();

		ObjectAnimator oa1 = ObjectAnimator.ofFloat(playButton, "alpha", 0f,
				1f);
		oa1.setInterpolator(new AccelerateInterpolator());
		oa1.setDuration(FADE_DURATION);
		oa1.start();
		slideIn(context, topBar, bottomBar, new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				handler.removeMessages(MSG_PROGRESS);
				handler.sendEmptyMessage(MSG_PROGRESS);
				handler.removeMessages(MSG_HIDE);
				handler.sendEmptyMessageDelayed(MSG_HIDE, timeout);
			}
		});

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showSystemUi();
		}
	}

	@Override
	public void hide() {
		// Clearing showing right away stops the progress loop. The view becomes GONE only after
		// the slide-out finishes.
		showing = false;

		ObjectAnimator oa1 = ObjectAnimator.ofFloat(playButton, "alpha", 1f,
				0f);
		oa1.setInterpolator(new AccelerateInterpolator());
		oa1.setDuration(FADE_DURATION);
		oa1.start();
		slideOut(context, topBar, bottomBar, new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				setVisibility(View.GONE);
			}
		});

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideSystemUi();
		}
	}

	public boolean isPaused() {
		return paused;
	}

	public void resetPaused() {
		paused = false;
	}

	@Override
	public boolean isShowing() {
		return isShown();
	}

	public void slideIn(Context context, View topBar, View playBar,
			SimpleAnimationListener listener) {
		// The top bar slides from −45dp and the bottom bar from +50dp back to 0 together over 200
		// ms. The listener fires when both finish.
		ObjectAnimator oa3 = ObjectAnimator.ofFloat(topBar, "translationY", PhoneUtil.dipToPixel(-45.0F, context), 0);
		ObjectAnimator oa4 = ObjectAnimator.ofFloat(playBar, "translationY", PhoneUtil.dipToPixel(50.0F, context), 0);
		AnimatorSet as2 = new AnimatorSet();
		as2.playTogether(oa3,oa4);
		as2.setDuration(200);
		as2.setInterpolator(new AccelerateInterpolator());
		as2.addListener(listener);
		as2.start();
	}

	public void slideOut(Context context, View topBar, View playBar,
			SimpleAnimationListener listener) {
		// Reverse of slideIn: both bars move from 0 to their off-screen offsets.
		ObjectAnimator oa3 = ObjectAnimator.ofFloat(topBar, "translationY", 0, PhoneUtil.dipToPixel(-45.0F, context));
		ObjectAnimator oa4 = ObjectAnimator.ofFloat(playBar, "translationY", 0, PhoneUtil.dipToPixel(50.0F, context));
		AnimatorSet as2 = new AnimatorSet();
		as2.playTogether(oa3, oa4);
		as2.setDuration(200);
		as2.setInterpolator(new AccelerateInterpolator());
		as2.addListener(listener);
		as2.start();
	}

	public void setOnShareClickListener(PlayerView.ShareClickListener listener) {
		shareListener = listener;
	}

	public void setOnCollectClickListener(PlayerView.CollectClickListener listener) {
		collectListener = listener;
	}

	public void setOnCloseClickListener(PlayerView.CloseClickListener listener) {
		closeListener = listener;
	}
}
