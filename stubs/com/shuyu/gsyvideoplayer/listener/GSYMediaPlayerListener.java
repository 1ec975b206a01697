// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, served only by JitPack/at other coordinates): what the shared player tells the view that plays on it.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoSizeChanged();

    void onBackFullscreen();

    void onVideoPause();

    void onVideoResume();

    void onVideoResume(boolean seek);

    /** The shared player was reset to take a new video. */
    void onVideoReset();
}
