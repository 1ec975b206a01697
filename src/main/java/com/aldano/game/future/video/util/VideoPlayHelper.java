package com.aldano.game.future.video.util;

import com.aldano.game.future.video.player.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * Sets the detail pages' player up for a stream and lets it go again.
 */
public class VideoPlayHelper {

    private static SampleCoverVideo currentPlayer;

    /**
     * Sets the player up for url, cached while it plays when cache is true, with title shown.
     * quality is the server's name for the stream; the player has a single stream, so it only
     * goes along.
     */
    public static void play(SampleCoverVideo player, String url, boolean cache, String title, String quality) {
        currentPlayer = player;
        player.setUp(url, cache, title);
    }

    /**
     * Back to the state before playing: the cover and the start button show again.
     */
    public static void reset(SampleCoverVideo player) {
        player.onVideoReset();
    }

    public static void release() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
        GSYVideoManager.releaseAllVideos();
    }
}
