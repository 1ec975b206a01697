// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, served only by JitPack/at other coordinates): the ijk core. There is no ijk native player here: choosing it keeps the platform MediaPlayer, which
// GSYVideoManager always plays on; the log level is kept.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager implements IPlayerManager {
    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }
}
