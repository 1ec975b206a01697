// Stand-in for PLDroidPlayer (com.pili.pldroid.player 2.x, a GitHub jar no registry serves): the player its listeners receive: the platform MediaPlayer underneath, with PLDroid's error codes.
package com.pili.pldroid.player;

import android.media.MediaPlayer;

public class PLMediaPlayer {
    public static final int ERROR_CODE_IO_ERROR = -3;
    public static final int ERROR_CODE_PREPARE_TIMEOUT = -2;
    public static final int MEDIA_ERROR_UNKNOWN = -1;

    private final MediaPlayer player;

    public PLMediaPlayer(MediaPlayer player) {
        this.player = player;
    }

    public MediaPlayer getMediaPlayer() {
        return player;
    }

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp, int preparedTime);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }
}
