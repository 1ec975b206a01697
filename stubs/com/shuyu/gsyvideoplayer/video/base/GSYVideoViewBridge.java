// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, served only by JitPack/at other coordinates): what a player view asks of the shared player.
package com.shuyu.gsyvideoplayer.video.base;

import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.util.Map;

/**
 * This interface declares only part of the library's GSYVideoViewBridge, which also has members
 * such as getPlayer().
 */
public interface GSYVideoViewBridge {
    GSYMediaPlayerListener listener();

    GSYMediaPlayerListener lastListener();

    void setListener(GSYMediaPlayerListener listener);

    void setLastListener(GSYMediaPlayerListener lastListener);

    String getPlayTag();

    void setPlayTag(String playTag);

    int getPlayPosition();

    void setPlayPosition(int playPosition);

    void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache, java.io.File cachePath);

    void setDisplay(Surface surface);

    void releaseSurface(Surface surface);

    void start();

    void stop();

    void pause();

    void seekTo(long time);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercentage();

    int getCurrentVideoWidth();

    void setCurrentVideoWidth(int width);

    void setCurrentVideoHeight(int height);

    int getCurrentVideoHeight();

    void releaseMediaPlayer();

    void setSpeed(float speed, boolean soundTouch);

    boolean isNeedMute();

    void setNeedMute(boolean needMute);
}
