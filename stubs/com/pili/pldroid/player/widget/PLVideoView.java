// Stand-in for PLDroidPlayer (com.pili.pldroid.player 2.x, a GitHub jar no registry serves): the video view. A FrameLayout with a SurfaceView that plays a path on the platform MediaPlayer, keeps
// current and target state like a VideoView, drives an IMediaController (touch toggles it) and reports to
// PLMediaPlayer's listeners. The "timeout" option (ms) ends a prepare that takes too long with
// ERROR_CODE_PREPARE_TIMEOUT.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

import java.util.HashMap;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    public static final int ASPECT_RATIO_ORIGIN = 0;
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private Uri uri;
    private MediaPlayer mediaPlayer;
    private PLMediaPlayer plMediaPlayer;
    private SurfaceHolder surfaceHolder;
    private int bufferPercentage;
    private int displayAspectRatio = ASPECT_RATIO_FIT_PARENT;
    private AVOptions avOptions = new AVOptions();
    private IMediaController mediaController;
    private long prepareStart;
    private final HashMap<String, String> metadata = new HashMap<>();

    private PLMediaPlayer.OnPreparedListener onPreparedListener;
    private PLMediaPlayer.OnInfoListener onInfoListener;
    private PLMediaPlayer.OnErrorListener onErrorListener;
    private PLMediaPlayer.OnCompletionListener onCompletionListener;

    private final Runnable prepareTimeout = new Runnable() {
        @Override
        public void run() {
            if (currentState == STATE_PREPARING) {
                releasePlayer();
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                if (onErrorListener != null) {
                    onErrorListener.onError(plMediaPlayer, PLMediaPlayer.ERROR_CODE_PREPARE_TIMEOUT);
                }
            }
        }
    };

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                } else {
                    openVideo();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setAVOptions(AVOptions options) {
        avOptions = options == null ? new AVOptions() : options;
    }

    /**
     * The ratio is only stored here, and nothing reads it when measuring or laying out, so the
     * surface always fills the view, whereas PLDroidPlayer scales the video by this mode.
     */
    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
        requestLayout();
    }

    public int getDisplayAspectRatio() {
        return displayAspectRatio;
    }

    public HashMap<String, String> getMetadata() {
        return metadata;
    }

    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
            controller.setEnabled(isInPlaybackState());
        }
    }

    public void setVideoPath(String path) {
        uri = path == null ? null : Uri.parse(path);
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        plMediaPlayer = new PLMediaPlayer(mediaPlayer);
        bufferPercentage = 0;
        metadata.clear();
        metadata.put("url", uri.toString());
        try {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    removeCallbacks(prepareTimeout);
                    currentState = STATE_PREPARED;
                    metadata.put("width", String.valueOf(mp.getVideoWidth()));
                    metadata.put("height", String.valueOf(mp.getVideoHeight()));
                    if (mediaController != null) {
                        mediaController.setEnabled(true);
                    }
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(plMediaPlayer, (int) (SystemClock.elapsedRealtime() - prepareStart));
                    }
                    if (targetState == STATE_PLAYING) {
                        start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    currentState = STATE_PLAYBACK_COMPLETED;
                    targetState = STATE_PLAYBACK_COMPLETED;
                    if (mediaController != null) {
                        mediaController.hide();
                    }
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(plMediaPlayer);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    currentState = STATE_ERROR;
                    targetState = STATE_ERROR;
                    return reportError(extra == MediaPlayer.MEDIA_ERROR_IO ? PLMediaPlayer.ERROR_CODE_IO_ERROR
                            : PLMediaPlayer.MEDIA_ERROR_UNKNOWN);
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return onInfoListener != null && onInfoListener.onInfo(plMediaPlayer, what, extra);
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferPercentage = percent;
                }
            });
            mediaPlayer.setDataSource(getContext(), uri);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            prepareStart = SystemClock.elapsedRealtime();
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            int timeout = avOptions.getInteger("timeout", 0);
            if (timeout > 0) {
                postDelayed(prepareTimeout, timeout);
            }
        } catch (Exception e) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            reportError(PLMediaPlayer.ERROR_CODE_IO_ERROR);
        }
    }

    private boolean reportError(int code) {
        if (mediaController != null) {
            mediaController.hide();
        }
        return onErrorListener != null && onErrorListener.onError(plMediaPlayer, code);
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && isInPlaybackState() && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return true;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        } else if (currentState == STATE_ERROR || (mediaPlayer == null && uri != null)) {
            openVideo();
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void stopPlayback() {
        removeCallbacks(prepareTimeout);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
        }
        releasePlayer();
        targetState = STATE_IDLE;
    }

    private void releasePlayer() {
        removeCallbacks(prepareTimeout);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentState = STATE_IDLE;
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public long getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo((int) pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }
}
