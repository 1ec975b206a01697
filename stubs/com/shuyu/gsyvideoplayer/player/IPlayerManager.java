// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, served only by JitPack/at other coordinates): the kind of player core the manager plays on.
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
