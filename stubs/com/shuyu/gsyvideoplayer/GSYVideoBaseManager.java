// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, served only by JitPack/at other coordinates): a player
// core for the views. It plays on the platform android.media.MediaPlayer (there is no ijk core
// here), remembers which view (listener) and which list item (tag, position) it plays for, and passes the
// player's events on to that view on the main thread. A prepare that takes longer than the time-out is
// reported as an error.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

public class GSYVideoBaseManager implements GSYVideoViewBridge {
    public static final int TIME_OUT_ERROR = -192;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<GSYMediaPlayerListener> listener;
    private WeakReference<GSYMediaPlayerListener> lastListener;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private Context context;
    private String playTag = "";
    private int playPosition = -22;
    private boolean needMute;
    private int timeOut = -1;
    private boolean needTimeOutOther;
    private int bufferPoint;
    private int currentVideoWidth;
    private int currentVideoHeight;
    private boolean prepared;

    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!prepared) {
                Debuger.printfError("GSYVideoBaseManager prepare time out");
                GSYMediaPlayerListener l = listener();
                if (l != null) {
                    l.onError(TIME_OUT_ERROR, TIME_OUT_ERROR);
                }
            }
        }
    };

    protected GSYVideoBaseManager() {
    }

    /** For subclasses that set themselves up in their constructor. */
    protected void init() {
        releaseMediaPlayer();
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    @Override
    public GSYMediaPlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    @Override
    public void setListener(GSYMediaPlayerListener l) {
        listener = l == null ? null : new WeakReference<>(l);
    }

    @Override
    public void setLastListener(GSYMediaPlayerListener l) {
        lastListener = l == null ? null : new WeakReference<>(l);
    }

    @Override
    public String getPlayTag() {
        return playTag;
    }

    @Override
    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    @Override
    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setTimeOut(int timeOut, boolean needTimeOutOther) {
        this.timeOut = timeOut;
        this.needTimeOutOther = needTimeOutOther;
    }

    /**
     * cache and cachePath are ignored here, and the url is always played directly, whereas
     * GSYVideoPlayer can play it through its cache when cache is set.
     */
    @Override
    public void prepare(final String url, final Map<String, String> mapHeadData, boolean loop, float speed, boolean cache,
            File cachePath) {
        if (mediaPlayer != null) {
            GSYMediaPlayerListener current = listener();
            releaseMediaPlayer();
            if (current != null) {
                current.onVideoReset();
            }
        }
        prepared = false;
        bufferPoint = 0;
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer m) {
                prepared = true;
                mainHandler.removeCallbacks(timeOutRunnable);
                GSYMediaPlayerListener l = listener();
                if (l != null) {
                    l.onPrepared();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                GSYMediaPlayerListener l = listener();
                if (l != null) {
                    l.onAutoCompletion();
                }
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer m, int percent) {
                bufferPoint = percent;
                GSYMediaPlayerListener l = listener();
                if (l != null) {
                    l.onBufferingUpdate(percent);
                }
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer m) {
                GSYMediaPlayerListener l = listener();
                if (l != null) {
                    l.onSeekComplete();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                mainHandler.removeCallbacks(timeOutRunnable);
                GSYMediaPlayerListener l = listener();
                if (l != null) {
                    l.onError(what, extra);
                }
                return true;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer m, int what, int extra) {
                if (needTimeOutOther && timeOut > 0) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        mainHandler.postDelayed(timeOutRunnable, timeOut);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        mainHandler.removeCallbacks(timeOutRunnable);
                    }
                }
                GSYMediaPlayerListener l = listener();
                if (l != null) {
                    l.onInfo(what, extra);
                }
                return false;
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer m, int width, int height) {
                currentVideoWidth = width;
                currentVideoHeight = height;
                GSYMediaPlayerListener l = listener();
                if (l != null) {
                    l.onVideoSizeChanged();
                }
            }
        });
        try {
            Uri uri = Uri.parse(url);
            if (context != null) {
                mp.setDataSource(context, uri, mapHeadData);
            } else {
                mp.setDataSource(url);
            }
            mp.setLooping(loop);
            if (needMute) {
                mp.setVolume(0f, 0f);
            }
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.prepareAsync();
            if (speed != 1f) {
                setSpeed(speed, false);
            }
            if (timeOut > 0) {
                mainHandler.postDelayed(timeOutRunnable, timeOut);
            }
        } catch (Exception e) {
            Debuger.printfError("GSYVideoBaseManager prepare failed: " + e);
            final GSYMediaPlayerListener l = listener();
            if (l != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                });
            }
        }
    }

    @Override
    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    public void releaseSurface(Surface s) {
        if (s != null && s == surface) {
            setDisplay(null);
        }
        if (s != null) {
            s.release();
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    public void seekTo(long time) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) time);
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public long getCurrentPosition() {
        try {
            return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public int getBufferedPercentage() {
        return bufferPoint;
    }

    @Override
    public void setCurrentVideoWidth(int width) {
        currentVideoWidth = width;
    }

    @Override
    public void setCurrentVideoHeight(int height) {
        currentVideoHeight = height;
    }

    @Override
    public int getCurrentVideoWidth() {
        return currentVideoWidth;
    }

    @Override
    public int getCurrentVideoHeight() {
        return currentVideoHeight;
    }

    @Override
    public void releaseMediaPlayer() {
        mainHandler.removeCallbacks(timeOutRunnable);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        bufferPoint = 0;
        currentVideoWidth = 0;
        currentVideoHeight = 0;
    }

    @Override
    public void setSpeed(float speed, boolean soundTouch) {
        if (mediaPlayer != null && prepared) {
            try {
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                mediaPlayer.setPlaybackParams(params.setSpeed(speed));
            } catch (RuntimeException e) {
                Debuger.printfError("setSpeed failed: " + e);
            }
        }
    }

    @Override
    public boolean isNeedMute() {
        return needMute;
    }

    @Override
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (mediaPlayer != null) {
            float v = needMute ? 0f : 1f;
            mediaPlayer.setVolume(v, v);
        }
    }
}
