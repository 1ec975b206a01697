// Stand-in for ijkplayer's AndroidMediaPlayer (tv.danmaku.ijk.media.player): IMediaPlayer on the platform
// android.media.MediaPlayer, which plays what the device's own decoders can.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

/**
 * Passes only playback calls to MediaPlayer; the ijkplayer class also takes data sources, prepares
 * the player and forwards listener events.
 */
public class AndroidMediaPlayer implements IMediaPlayer {
    private final MediaPlayer player;

    public AndroidMediaPlayer() {
        player = new MediaPlayer();
    }

    public MediaPlayer getInternalMediaPlayer() {
        return player;
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public void release() {
        player.release();
    }
}
