// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, served only by JitPack/at other coordinates): collects
// a player's settings and applies them with build(player).
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.io.File;

public class GSYVideoOptionBuilder {
    protected int mEnlargeImageRes = -1;
    protected int mShrinkImageRes = -1;
    protected int mPlayPosition = -22;
    protected int mDismissControlTime = 2500;
    protected boolean mHideKey = true;
    protected boolean mCacheWithPlay;
    protected boolean mIsTouchWiget = true;
    protected boolean mIsTouchWigetFull = true;
    protected boolean mNeedLockFull;
    protected boolean mLockLand;
    protected boolean mLooping;
    protected boolean mRotateViewAuto = true;
    protected boolean mRotateWithSystem = true;
    protected boolean mShowFullAnimation = true;
    protected boolean mShowPauseCover = true;
    protected boolean mAutoFullWithSize;
    protected boolean mReleaseWhenLossAudio = true;
    protected boolean mSetUpLazy;
    protected boolean mNeedMute;
    protected String mPlayTag = "";
    protected String mUrl;
    protected String mVideoTitle;
    protected File mCachePath;
    protected View mThumbImageView;
    protected VideoAllCallBack mVideoAllCallBack;
    protected LockClickListener mLockClickListener;
    protected GSYVideoProgressListener mGSYVideoProgressListener;

    public GSYVideoOptionBuilder setEnlargeImageRes(int res) {
        mEnlargeImageRes = res;
        return this;
    }

    public GSYVideoOptionBuilder setShrinkImageRes(int res) {
        mShrinkImageRes = res;
        return this;
    }

    public GSYVideoOptionBuilder setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
        return this;
    }

    public GSYVideoOptionBuilder setPlayTag(String playTag) {
        mPlayTag = playTag;
        return this;
    }

    public GSYVideoOptionBuilder setDismissControlTime(int time) {
        mDismissControlTime = time;
        return this;
    }

    public GSYVideoOptionBuilder setHideKey(boolean hideKey) {
        mHideKey = hideKey;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        mCacheWithPlay = cacheWithPlay;
        return this;
    }

    public GSYVideoOptionBuilder setCachePath(File cachePath) {
        mCachePath = cachePath;
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) {
        mLockLand = lockLand;
        return this;
    }

    public GSYVideoOptionBuilder setLooping(boolean looping) {
        mLooping = looping;
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
        return this;
    }

    public GSYVideoOptionBuilder setRotateWithSystem(boolean rotateWithSystem) {
        mRotateWithSystem = rotateWithSystem;
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
        return this;
    }

    public GSYVideoOptionBuilder setShowPauseCover(boolean showPauseCover) {
        mShowPauseCover = showPauseCover;
        return this;
    }

    public GSYVideoOptionBuilder setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
        return this;
    }

    public GSYVideoOptionBuilder setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
        return this;
    }

    /** With lazy set-up the URL is only given to the player when it starts. */
    public GSYVideoOptionBuilder setSetUpLazy(boolean setUpLazy) {
        mSetUpLazy = setUpLazy;
        return this;
    }

    public GSYVideoOptionBuilder setNeedMute(boolean needMute) {
        mNeedMute = needMute;
        return this;
    }

    public GSYVideoOptionBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
        return this;
    }

    public GSYVideoOptionBuilder setThumbImageView(View view) {
        mThumbImageView = view;
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
        return this;
    }

    public GSYVideoOptionBuilder setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
        return this;
    }

    public GSYVideoOptionBuilder setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        build((GSYBaseVideoPlayer) player);
    }

    public void build(GSYBaseVideoPlayer player) {
        player.setPlayTag(mPlayTag);
        player.setPlayPosition(mPlayPosition);
        player.setEnlargeImageRes(mEnlargeImageRes);
        player.setShrinkImageRes(mShrinkImageRes);
        player.setDismissControlTime(mDismissControlTime);
        player.setHideKey(mHideKey);
        player.setIsTouchWiget(mIsTouchWiget);
        player.setIsTouchWigetFull(mIsTouchWigetFull);
        player.setNeedLockFull(mNeedLockFull);
        player.setLockLand(mLockLand);
        player.setLooping(mLooping);
        player.setRotateViewAuto(mRotateViewAuto);
        player.setRotateWithSystem(mRotateWithSystem);
        player.setShowFullAnimation(mShowFullAnimation);
        // The stub stores mShowPauseCover through its setter but never hands it to the player
        // here, whereas GSYVideoPlayer's build also passes it on with setShowPauseCover, so a
        // player built by this stub keeps its own pause-cover setting.
        player.setAutoFullWithSize(mAutoFullWithSize);
        player.setReleaseWhenLossAudio(mReleaseWhenLossAudio);
        if (mThumbImageView != null) {
            player.setThumbImageView(mThumbImageView);
        }
        if (mVideoAllCallBack != null) {
            player.setVideoAllCallBack(mVideoAllCallBack);
        }
        if (mLockClickListener != null) {
            player.setLockClickListener(mLockClickListener);
        }
        if (mGSYVideoProgressListener != null) {
            player.setGSYVideoProgressListener(mGSYVideoProgressListener);
        }
        if (mNeedMute) {
            player.getGSYVideoManager().setNeedMute(true);
        }
        if (!mSetUpLazy) {
            player.setUp(mUrl, mCacheWithPlay, mCachePath, mVideoTitle);
        } else {
            player.setUpLazy(mUrl, mCacheWithPlay, mCachePath, mVideoTitle);
        }
    }
}
