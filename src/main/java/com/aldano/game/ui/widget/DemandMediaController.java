/*
 * A video-on-demand playback control overlay that drives a player through the MediaPlayerControl
 * interface. It holds a top bar with title, share and collect buttons and a bottom bar with play,
 * seek, time labels and a fullscreen toggle. Showing it animates the bars in, then starts a
 * once-per-second progress loop and plans an automatic hide. Both run through one message handler,
 * and the loop stops as soon as the overlay is hidden or the user starts dragging. Dragging the
 * seek bar mutes music audio and defers the actual seek until the drag pauses. The fullscreen
 * toggle and back button switch the activity between landscape and portrait. In landscape the
 * system bars are shown and hidden along with the overlay.
 */
package com.aldano.game.ui.widget;

import android.animation.Animator;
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
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.helper.share.ShareUrlBuilder;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.game.share.CustomShareBoard;
import com.aldano.gamefy.utils.AnimationHelper;
import com.aldano.game.util.BrowserUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.SimpleAnimationListener;
import com.pili.pldroid.player.IMediaController;

import java.util.Locale;

/***
 * 视频点播界面控制器
 *
 */
public class DemandMediaController extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, IMediaController {
    /**
     * Milliseconds the overlay stays up after its show animation ends before MSG_HIDE hides it
     * again.
     */
    private static int defaultTimeout = 5000;//控制条显示时间
    private static final int MSG_HIDE = 1;
    private static final int MSG_PROGRESS = 2;
    private static final int ANIMATION_DURATION = 200;

    private View shadowView;
    private View statusView;
    private View navigationView;

    private RelativeLayout topBar;
    private LinearLayout bottomBar;

    private SeekBar seekBar;
    private ImageButton backButton, playButton, screenButton, collectionButton, shareButton;
    private TextView titleView, startTimeView, totalTimeView;

    private Runnable seekRunnable;

    private MediaPlayerControl playerControl;
    /**
     * When true, seeks happen from onProgressChanged after a short delay during the drag. When
     * false, one seek happens only when the finger is lifted.
     */
    private boolean deferSeek = true; // 拖动seekbar是否延时执行seekTo
    private AudioManager audioManager; // control STREAM_MUSIC

    /**
     * Last duration in milliseconds read from the player by updateProgress. Seek positions are
     * scaled against it, so it stays 0 until the first progress update runs.
     */
    private long duration;
    private boolean backDisabled = false;

    private boolean showing;

    /**
     * While set, updateProgress leaves the seek bar and time labels alone so the thumb under the
     * user's finger is not moved.
     */
    private boolean seeking;  // 是否正在seek视频
    private Context context;
    private ScreenChangedListener screenListener;

    private Video video;


    public DemandMediaController(Context context) {
        this(context, null);
    }

    public DemandMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DemandMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor no context or audio manager is kept, so touch and seek handlers
        // that use them must not run there.
        if (!isInEditMode()) {
            this.context = context;
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.tv_title);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        playButton = (ImageButton) findViewById(R.id.ib_play);
        screenButton = (ImageButton) findViewById(R.id.ib_screen);
        collectionButton = (ImageButton) findViewById(R.id.ib_collection);
        shareButton = (ImageButton) findViewById(R.id.ib_share);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        totalTimeView = (TextView) findViewById(R.id.tv_total_time);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
        topBar = (RelativeLayout) findViewById(R.id.rl_top);
        shadowView = findViewById(R.id.shadow_view);
        statusView = findViewById(R.id.status_view);
        navigationView = findViewById(R.id.navigation_view);

        if (!isInEditMode()) {
            // Progress is kept in thousandths of the duration: a position is duration * progress /
            // 1000.
            seekBar.setMax(1000);
            showing = false;
            setVisibility(GONE);
            // The status bar and navigation bar placeholder views are sized to the real system
            // bars so the bars' content is not drawn under them. The navigation placeholder is
            // hidden when the device reports no navigation bar.
            statusView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.getStatusBarHeight(context)));
            navigationBarHeight = AndroidBug5497Workaround.getNavigationBarHeight(context);
            if (navigationBarHeight > 0) {
                LayoutParams navigationLP = (LayoutParams) navigationView.getLayoutParams();
                navigationLP.width = navigationBarHeight;
            } else {
                navigationView.setVisibility(GONE);
            }
            // set listener
            seekBar.setOnSeekBarChangeListener(this);
            backButton.setOnClickListener(this);
            playButton.setOnClickListener(this);
            screenButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            collectionButton.setOnClickListener(this);

            titleView.setVisibility(GONE);
        }
    }

    public void setVideo(Video video) {
        this.video = video;
        if (video != null) {
            titleView.setText(video.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                handleBack();
                break;

            case R.id.ib_collection:
                if (!UserManager.ins().isLogin()) {
                    BrowserUtil.toLogin(getContext());
                } else {
                    if (video != null) {
                        // Sends one of two events by the current collect state. The icon and flag
                        // change only when setCollected is called later.
                        if (video.isCollect()) {
                            //取消
                            EventManager.ins().sendEvent(12291, 0, 0, null);
                        } else {
                            //收藏
                            EventManager.ins().sendEvent(12290, 0, 0, null);
                        }
                    }
                }
                break;
            case R.id.ib_share:
                hide();
                if (video != null) {
                    // The context must be an Activity for the share board. The share is also
                    // reported to the server right after the board opens.
                    CustomShareBoard board = new CustomShareBoard((Activity) context, CustomShareBoard.ShareFrom.DOMAND);
                    String sharePicUrl = ImageLoader.getInstance().getImageUrl(video.getImg1());
                    String targetUrl = ShareUrlBuilder.getInstance().buildShareUrl(1, video.getObjId());
                    board.prepareShare(context.getString(R.string.app_name), video.getTitle(), "", sharePicUrl, sharePicUrl, targetUrl);
                    board.show();
                    shareVideo2();
                }
                break;

            case R.id.ib_screen:
                if (video != null) {
                    Configuration config = getResources().getConfiguration();
                    // Requests the opposite orientation and updates the layout at once, without
                    // waiting for the configuration change.
                    if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        updateFullscreenLayout(true);
                    } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        updateFullscreenLayout(false);
                    }
                }
                break;

            case R.id.ib_play:
                if (!playerControl.isPlaying()) {
                    // Re-enables seeking that disableSeek may have turned off before playback
                    // resumes.
                    if (!seekBar.isEnabled()) {
                        seekBar.setEnabled(true);
                    }
                    playerControl.start();
                    playButton.setImageResource(R.drawable.ic_info_pause);
                } else {
                    playerControl.pause();
                    playButton.setImageResource(R.drawable.ic_info_play);
                }
                break;

            default:
                break;
        }
    }

    public long getCurrentPosition() {
        // Gives the position the seek bar's thumb shows, not the player's own position. For
        // example, progress 250 of a 120000 ms video gives 30000 ms.
        return playerControl == null ? 0 : duration * seekBar.getProgress() / 1000;
    }

    public void setCollected(boolean collected) {
        // The video must already be set, since its collect flag is written before the icon is
        // switched.
        video.setCollect(collected);
        if (collected) {
            collectionButton.setImageResource(R.drawable.ic_video_collection_yes);
        } else {
            collectionButton.setImageResource(R.drawable.ic_video_collection_no);
        }
    }

    public void handleBack() {
        // In landscape, or when backDisabled is set, back returns to portrait instead of leaving
        // the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || backDisabled) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            updateFullscreenLayout(false);
        } else {
            ((Activity) context).onBackPressed();
        }
    }

    public void setStatusBarVisible(boolean visible) {
        if (visible) {
            statusView.setVisibility(VISIBLE);
        } else {
            statusView.setVisibility(GONE);
        }
    }

    private void updateFullscreenLayout(boolean fullscreen) {
        if (fullscreen) {
            // In fullscreen the toggle button is hidden and the title shown. The navigation
            // placeholder is shown only if the device has a navigation bar.
            screenButton.setVisibility(LinearLayout.GONE);
            screenButton.setImageResource(R.drawable.ic_video_toembedd);
            titleView.setVisibility(VISIBLE);
            updateNavigationBar();
        } else {
            screenButton.setVisibility(LinearLayout.VISIBLE);
            screenButton.setImageResource(R.drawable.ic_video_tofullscreen);
            titleView.setVisibility(GONE);
            navigationView.setVisibility(GONE);
        }
        if (screenListener != null) {
            screenListener.onScreenChanged(fullscreen);
        }
    }

    /**
     * Width in pixels given to the navigation bar placeholder. Zero means no navigation bar, so
     * the placeholder stays hidden.
     */
    int navigationBarHeight = 0;

    private void hideSystemUi() {
        // Immersive mode is used from KitKat on. Older versions only dim the system bars with the
        // low-profile flag.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE : View.SYSTEM_UI_FLAG_LOW_PROFILE;
        ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(flag
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void showSystemUi() {
        ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        updateNavigationBar();
    }

    private void updateNavigationBar() {
        if (navigationBarHeight > 0) {
            navigationView.setVisibility(VISIBLE);
        } else {
            navigationView.setVisibility(GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Converts the thumb position to milliseconds. With duration 60000 and progress 500
            // the label shows 00:30.
            final long position = duration * progress / 1000;
            final String currentTime = formatTime(position);
            if (deferSeek) {
                // Each move cancels the pending seek and posts a new one 200 ms later, so a quick
                // drag seeks only to the place where it pauses.
                messageHandler.removeCallbacks(seekRunnable);
                seekRunnable = new Runnable() {
                    @Override
                    public void run() {
                        playerControl.seekTo(position);
                        playButton.setImageResource(R.drawable.ic_info_pause);
                    }
                };
                messageHandler.postDelayed(seekRunnable, ANIMATION_DURATION);
            }
            startTimeView.setText(currentTime);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
        // Stops the progress loop so it cannot move the thumb during the drag, and mutes music
        // audio while deferred seeks jump around.
        messageHandler.removeMessages(MSG_PROGRESS);
        if (deferSeek) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!deferSeek) {
            long position = duration * seekBar.getProgress() / 1000;
            playerControl.seekTo(position);
        }
        messageHandler.removeMessages(MSG_PROGRESS);
        // Audio is unmuted and the progress loop restarted one second later, giving the seek time
        // to land before the thumb is read again.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        seeking = false;
        messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
    }

    private long updateProgress() {
        long pos = 0;
        if (playerControl != null && !seeking) {
            pos = playerControl.getCurrentPosition();
            duration = playerControl.getDuration();
            DLOG.d("position: " + pos + " duration: " + duration);
            if (seekBar != null) {
                if (duration > 0) {
                    // Maps the position to thousandths of the duration. For example, 15000 ms of
                    // 60000 ms gives progress 250. Nothing is set while the duration is still 0.
                    seekBar.setProgress((int) (1000L * pos * 1.0f / duration * 1.0f));
                }
                playerControl.getBufferPercentage();
            }
            // Near the end the label snaps to the full duration. For example, duration 60500 and
            // position 59800 are 700 ms apart, so the start label shows 01:00.
            if (pos > duration || duration - pos < 1000) {//最后一秒的时候直接使其走完
                pos = duration;
            }

            if (totalTimeView != null)
                totalTimeView.setText(formatTime(duration));

            if (startTimeView != null)
                startTimeView.setText(formatTime(pos));
        }
        return pos;
    }

    private static String formatTime(long timeMs) {
        // Milliseconds are cut to whole seconds. 3725000 ms gives "01:02:05" and 65000 ms gives
        // "01:05"; the hours field appears only from one hour up.
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes,
                seconds).toString() : String.format(Locale.US,
                "%02d:%02d", minutes, seconds).toString();
    }

    private void togglePlayPause() {
        if (playerControl.isPlaying()) {
            playerControl.pause();
        } else {
            playerControl.start();
        }
        updatePlayButton();
    }

    private void updatePlayButton() {
        if (playerControl.isPlaying()) {
            playButton.setImageResource(R.drawable.ic_info_pause);
        } else {
            playButton.setImageResource(R.drawable.ic_info_play);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    hide();
                    break;
                case MSG_PROGRESS:
                    long pos = updateProgress();
                    if (!seeking && showing) {
                        DLOG.d("pos: " + pos);
                        msg = obtainMessage(MSG_PROGRESS);
                        // The next update is timed to the next whole second of playback. At
                        // position 4300 ms it fires 700 ms later. The loop ends once hidden or
                        // seeking, and show or the end of a drag restart it.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePlayButton();
                    }
                    break;
            }
        }
    };

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        playerControl = player;
        updatePlayButton();
    }

    @Override
    public void show() {
        show(defaultTimeout);
    }

    @Override
    public void show(final int timeout) {
        showing = true;
        setVisibility(VISIBLE);
        updatePlayButton();

        ObjectAnimator animator = ObjectAnimator.ofFloat(playButton, "alpha", 0, 1);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(ANIMATION_DURATION);
        animator.start();

        // The progress loop and the hide timer start only after the show animation ends. Earlier
        // hide messages are dropped first, so each show restarts the full timeout.
        AnimationHelper.getInstance().showController(context, topBar, bottomBar, shadowView, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // show progress
                messageHandler.removeMessages(MSG_PROGRESS);
                messageHandler.sendEmptyMessage(MSG_PROGRESS);
                // and then hide
                messageHandler.removeMessages(MSG_HIDE); // remove hiding messages received
                messageHandler.sendEmptyMessageDelayed(MSG_HIDE, timeout);
            }
        });

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showSystemUi();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public void hide() {
        showing = false;

        ObjectAnimator animator = ObjectAnimator.ofFloat(playButton, "alpha", 1, 0);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(ANIMATION_DURATION);
        animator.start();

        AnimationHelper.getInstance().hideController(context, topBar, bottomBar, shadowView, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view becomes GONE only when the hide animation ends, so the bars stay
                // visible while they slide out.
                setVisibility(GONE);
            }
        });

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemUi();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public boolean isShowing() {
        // Reports whether the view is on screen through its whole parent chain, which can differ
        // from the showing flag during animations.
        return isShown();
    }

    @Override
    public void setAnchorView(View view) {
    }

    public void disableSeek() {
        seekBar.setEnabled(false);
    }

    public void enableSeek() {
        seekBar.setEnabled(true);
    }

    public void setOnScreenChangedListener(ScreenChangedListener listener) {
        screenListener = listener;
    }

    public interface ScreenChangedListener {
        void onScreenChanged(boolean fullscreen);
    }

    private void shareVideo2() {
        if (video != null) {
            // Reports the share to the server under this screen name; the response is not used.
            API_Video.ins().shareVideo("VideoDetailActivity", video.getObjId(), new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String resp, int errorNo, String errorMsg, int apiCode, boolean isCache) {
                    return false;
                }
            });
        }
    }
}
