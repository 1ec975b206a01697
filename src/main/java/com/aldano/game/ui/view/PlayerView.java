/*
 * Wraps a PLVideoView and its PlayerController, both inflated from view_player. init must run
 * before playback: it sets up the controller for the display mode, attaches it to the video view
 * and installs the prepared, completion and error listeners. play stores the URL and start
 * position, clears the controller's paused flag and starts the video; onPrepared then seeks to the
 * stored position once and shows the controls. resume, pause, release and reset drive the video
 * view, and resume restarts only when videoUrl is set and the paused flag is clear. The view's
 * size follows the orientation through applySize, both in init and on configuration changes.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.ui.widget.PlayerController;
import com.aldano.gamefy.utils.ToastUtil;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

/**
 * A PLVideoView with its PlayerController. The display mode passed to init decides which
 * controls show (5: match detail with share and close, 6: a downloaded video with its title).
 */
public class PlayerView extends RelativeLayout {

    /**
     * Set by the constructor and again by init; nothing else in this class reads it.
     */
    private Context context;
    private int displayMode;
    private PLVideoView videoView;
    private PlayerController controller;
    /**
     * The empty string means no video. resume checks for it, and play turns a null URL into it.
     */
    private String videoUrl = "";
    /**
     * Position in ms to seek to once the video is prepared; 0 plays from the start.
     */
    private int startPosition;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_player, this, true);
        videoView = (PLVideoView) findViewById(R.id.video_view);
        controller = (PlayerController) findViewById(R.id.player_controller);
    }

    public void init(Context context, int displayMode) {
        this.context = context;
        this.displayMode = displayMode;
        controller.setup(context, displayMode);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mp, int preparedTime) {
                // The seek happens once per play. Clearing the position afterwards stops a later
                // prepare from seeking back to it.
                if (startPosition > 0) {
                    videoView.seekTo(startPosition);
                    startPosition = 0;
                }
                controller.show();
            }
        });
        videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mp) {
                controller.show();
            }
        });
        videoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer mp, int errorCode) {
                // Returning true tells the player the error has been handled. The only visible
                // reaction is a toast.
                ToastUtil.showMessage(ScreenUtil.getString(R.string.video_player_error));
                return true;
            }
        });
        // Sizes the view for the current orientation. If the view has no layout params yet, only
        // the status view is toggled.
        applySize(getResources().getConfiguration().orientation);
    }

    public void setTitle(String title) {
        controller.setTitle(title);
    }

    public void play(String url) {
        play(url, 0);
    }

    public void play(String url, int position) {
        // A null URL becomes "". The video view still gets that empty path and start, and resume
        // will later skip restarting.
        videoUrl = url == null ? "" : url;
        startPosition = position;
        controller.setVideoUrl(videoUrl);
        // Clearing the paused flag here means a manual pause of the previous video does not block
        // resume for the new one.
        controller.resetPaused();
        controller.enableSeekBar();
        videoView.setVideoPath(videoUrl);
        videoView.start();
    }

    /**
     * Picks up playback again unless the user paused it.
     */
    public void resume() {
        // An empty videoUrl, before any play or after reset, also keeps playback stopped.
        if (!TextUtils.isEmpty(videoUrl) && !controller.isPaused()) {
            videoView.start();
        }
    }

    public void pause() {
        videoView.pause();
    }

    public void release() {
        // Only stops the video view. videoUrl is kept, so a later resume calls start again on the
        // same path.
        videoView.stopPlayback();
    }

    /**
     * Stops playback and forgets the video, leaving the view ready for the next play.
     */
    public void reset() {
        videoView.stopPlayback();
        videoUrl = "";
        startPosition = 0;
        controller.setVideoUrl(videoUrl);
        controller.resetPaused();
        if (controller.isShowing()) {
            controller.hide();
        }
    }

    public void handleBack() {
        controller.onBackClick();
    }

    /**
     * Fills the screen in landscape; in portrait the height is 16:9 of the width, except for a
     * downloaded video (mode 6), which always fills its parent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applySize(newConfig.orientation);
    }

    private void applySize(int orientation) {
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The controller's status view is shown only in landscape.
        controller.setStatusViewVisible(landscape);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // For example, a portrait screen 1080 px wide gives 1080 * 9 / 16 = 607 px, because
            // integer division drops the .5.
            params.height = landscape || displayMode == 6 ? ViewGroup.LayoutParams.MATCH_PARENT
                    : ScreenUtil.getScreenWidth() * 9 / 16;
            setLayoutParams(params);
        }
    }

    public int getCurrentPosition() {
        // The player reports milliseconds as a long. The cast to int holds values up to about 24.8
        // days.
        return (int) videoView.getCurrentPosition();
    }

    public int getDuration() {
        // Negative values are clamped to 0, which getFraction treats as an unknown duration.
        return (int) Math.max(0, videoView.getDuration());
    }

    /**
     * Percentage played, 0 to 100; 0 while the duration is unknown.
     */
    public int getFraction() {
        int duration = getDuration();
        // Integer math: 45,000 ms of 180,000 ms gives 4,500,000 / 180,000 = 25. Multiplying by 100
        // first keeps the precision, and the product stays within int for positions up to
        // 21,474,836 ms.
        return duration == 0 ? 0 : getCurrentPosition() * 100 / duration;
    }

    public void setOnShareClickListener(ShareClickListener listener) {
        controller.setOnShareClickListener(listener);
    }

    public void setOnCloseClickListener(CloseClickListener listener) {
        controller.setOnCloseClickListener(listener);
    }

    public interface ShareClickListener {
        void onShareClick();
    }

    /**
     * Declared here, but no method in this class accepts it.
     */
    public interface CollectClickListener {
        void onCollectClick(ImageButton view);
    }

    public interface CloseClickListener {
        void onCloseClick();
    }
}
