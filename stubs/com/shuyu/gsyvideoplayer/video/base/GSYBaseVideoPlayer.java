// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, served only by JitPack/at other coordinates): full screen and the small window. startWindowFullscreen makes a second player of the same class
// (its (Context, Boolean) constructor) over the activity's content, hands it the state and the shared player,
// and turns the screen if asked; the back key or the full-screen button brings the original back
// (resolveNormalVideoShow). showSmallVideo does the same in a small window at the bottom right.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.lang.reflect.Constructor;

public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {
    protected int mSystemUiVisibility;
    protected int mEnlargeImageRes = -1;
    protected int mShrinkImageRes = -1;
    protected boolean mActionBar;
    protected boolean mStatusBar;
    protected boolean mShowFullAnimation = true;
    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected boolean mAutoFullWithSize;
    protected boolean mRotateWithSystem = true;
    protected int[] mListItemRect;
    protected int[] mListItemSize;
    protected View.OnClickListener mBackFromFullScreenListener;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected int getFullId() {
        return GSYVideoManager.FULLSCREEN_ID;
    }

    protected int getSmallId() {
        return GSYVideoManager.SMALL_ID;
    }

    private ViewGroup getViewGroup() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    @SuppressWarnings("unchecked")
    private GSYBaseVideoPlayer newPlayer(Context context) {
        try {
            Constructor<? extends GSYBaseVideoPlayer> c = getClass().getConstructor(Context.class, Boolean.class);
            return c.newInstance(context, true);
        } catch (Exception e) {
            Debuger.printfError("no (Context, Boolean) constructor in " + getClass().getName() + ": " + e);
            return null;
        }
    }

    /** Gives a new player this one's settings and state. */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mHadPlay = from.mHadPlay;
        to.mPlayTag = from.mPlayTag;
        to.mPlayPosition = from.mPlayPosition;
        to.mEnlargeImageRes = from.mEnlargeImageRes;
        to.mShrinkImageRes = from.mShrinkImageRes;
        to.mShowFullAnimation = from.mShowFullAnimation;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mDismissControlTime = from.mDismissControlTime;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mIsTouchWigetFull = from.mIsTouchWigetFull;
        to.mHideKey = from.mHideKey;
        to.mLooping = from.mLooping;
        to.mSpeed = from.mSpeed;
        to.mCache = from.mCache;
        to.mCachePath = from.mCachePath;
        to.mMapHeadData = from.mMapHeadData;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mGSYVideoProgressListener = from.mGSYVideoProgressListener;
        to.mLockClickListener = from.mLockClickListener;
        to.mReleaseWhenLossAudio = from.mReleaseWhenLossAudio;
        to.mRotateViewAuto = from.mRotateViewAuto;
        to.mLockLand = from.mLockLand;
        to.mBackUpPlayingBufferState = from.mBackUpPlayingBufferState;
        to.mHadPrepared = from.mHadPrepared;
        to.mStartAfterPrepared = from.mStartAfterPrepared;
        to.mOriginUrl = from.mOriginUrl;
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        if (to.mTitleTextView != null && from.mTitle != null) {
            to.mTitleTextView.setText(from.mTitle);
        }
        to.mCurrentState = from.mCurrentState;
    }

    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The actionBar value is only stored here. GSYVideoPlayer hides the support action bar
        // when it enters full screen, but this stub leaves the bar shown and only adds
        // FLAG_FULLSCREEN when statusBar is true.
        mSystemUiVisibility = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
        mActionBar = actionBar;
        mStatusBar = statusBar;
        if (statusBar) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ViewGroup vp = getViewGroup();
        if (vp == null) {
            return null;
        }
        removeVideo(vp, getFullId());
        if (mTextureViewContainer != null && mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        saveLocationStatus();
        GSYBaseVideoPlayer player = newPlayer(context);
        if (player == null) {
            return null;
        }
        player.setId(getFullId());
        player.setIfCurrentIsFullscreen(true);
        cloneParams(this, player);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(0xFF000000);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(player, lp);
        vp.addView(frameLayout, lp);
        player.setVisibility(VISIBLE);
        resolveFullVideoShow(context, player, frameLayout);
        player.addTextureView();
        getGSYVideoManager().setLastListener(this);
        getGSYVideoManager().setListener(player);
        player.setStateAndUi(mCurrentState);
        player.startProgressTimer();
        if (player.mFullscreenButton != null && player.getShrinkImageRes() > 0) {
            player.mFullscreenButton.setImageResource(player.getShrinkImageRes());
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, player);
        }
        return player;
    }

    /**
     * This stub plays no entry animation, whatever mShowFullAnimation says, and creates no
     * OrientationUtils for the full-screen player, unlike GSYVideoPlayer. It only requests
     * landscape directly when mRotateViewAuto or mLockLand is set.
     */
    protected void resolveFullVideoShow(Context context, final GSYBaseVideoPlayer gsyBaseVideoPlayer, FrameLayout frameLayout) {
        if (mRotateViewAuto || mLockLand) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (mHideKey) {
            CommonUtil.hideNavKey(context);
        }
        if (gsyBaseVideoPlayer.getBackButton() != null) {
            gsyBaseVideoPlayer.getBackButton().setVisibility(VISIBLE);
            gsyBaseVideoPlayer.getBackButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBackFromFullScreenListener != null) {
                        mBackFromFullScreenListener.onClick(v);
                    } else {
                        clearFullscreenLayout();
                    }
                }
            });
        }
        if (gsyBaseVideoPlayer.getFullscreenButton() != null) {
            gsyBaseVideoPlayer.getFullscreenButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearFullscreenLayout();
                }
            });
        }
    }

    /** Leaves full screen: the original player takes the shared player back. */
    protected void clearFullscreenLayout() {
        if (!mIfCurrentIsFullscreen && getFullWindowPlayer() == null) {
            return;
        }
        GSYBaseVideoPlayer full = getFullWindowPlayer();
        GSYVideoPlayer from = full instanceof GSYVideoPlayer ? (GSYVideoPlayer) full : null;
        GSYBaseVideoPlayer origin = this;
        if (mIfCurrentIsFullscreen && getGSYVideoManager().lastListener() instanceof GSYBaseVideoPlayer) {
            origin = (GSYBaseVideoPlayer) getGSYVideoManager().lastListener();
            from = this instanceof GSYVideoPlayer ? (GSYVideoPlayer) this : null;
        }
        ViewGroup vp = origin.getViewGroup();
        View oldF = vp == null ? null : vp.findViewById(origin.getFullId());
        Context context = origin.getActivityContext();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(origin.mSystemUiVisibility);
            if (origin.mRotateViewAuto || origin.mLockLand) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        origin.resolveNormalVideoShow(oldF, vp, from);
    }

    /** Puts the original player back after full screen or the small window (gsyVideoPlayer: the one closed). */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && oldF.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) oldF.getParent();
            if (vp != null) {
                vp.removeView(viewGroup);
            }
        }
        if (gsyVideoPlayer != null) {
            mCurrentState = gsyVideoPlayer.getCurrentState();
        }
        if (gsyVideoPlayer != null) {
            cloneParams(gsyVideoPlayer, this);
            gsyVideoPlayer.cancelProgressTimer();
            gsyVideoPlayer.cancelDismissControlViewTimer();
        }
        getGSYVideoManager().setListener(getGSYVideoManager().lastListener());
        getGSYVideoManager().setLastListener(null);
        mIfCurrentIsFullscreen = false;
        setStateAndUi(mCurrentState);
        addTextureView();
        mSaveChangeViewTIme = System.currentTimeMillis();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
        if (mFullscreenButton != null && getEnlargeImageRes() > 0) {
            mFullscreenButton.setImageResource(getEnlargeImageRes());
        }
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            startProgressTimer();
        }
    }

    /** Back key while full screen or in the small window: returns to the normal view (true when it did). */
    protected boolean backFromFull(Context context) {
        return GSYVideoManager.backFromWindowFull(context);
    }

    /**
     * The activity's onConfigurationChanged: turned to landscape, the player goes full screen (when it is not
     * already); turned back to portrait, it leaves full screen and the orientation listener works again.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils) {
        onConfigurationChanged(activity, newConfig, orientationUtils, true, true);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        super.onConfigurationChanged(newConfig);
        ViewGroup vp = getViewGroup();
        boolean full = isIfCurrentIsFullscreen() || (vp != null && vp.findViewById(getFullId()) != null);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!full) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else {
            if (full) {
                backFromFull(activity);
            }
            if (orientationUtils != null) {
                orientationUtils.setEnable(true);
            }
        }
    }

    @Override
    public void onBackFullscreen() {
        clearFullscreenLayout();
    }

    /**
     * GSYVideoPlayer uses the saved position and size for its full-screen animation from the list
     * item; in this stub nothing reads mListItemRect or mListItemSize.
     */
    private void saveLocationStatus() {
        mListItemRect = new int[2];
        mListItemSize = new int[]{getWidth(), getHeight()};
        getLocationOnScreen(mListItemRect);
    }

    private void removeVideo(ViewGroup vp, int id) {
        View old = vp.findViewById(id);
        if (old != null && old.getParent() != null) {
            vp.removeView((View) old.getParent());
        }
    }

    /**
     * The actionBar and statusBar arguments are ignored here. GSYVideoPlayer subtracts the bar
     * heights from the window's top margin, while this stub pins the window with bottom-end
     * gravity inside the content view.
     */
    public GSYBaseVideoPlayer showSmallVideo(Point size, final boolean actionBar, final boolean statusBar) {
        ViewGroup vp = getViewGroup();
        if (vp == null) {
            return null;
        }
        removeVideo(vp, getSmallId());
        if (mTextureViewContainer != null && mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        GSYBaseVideoPlayer player = newPlayer(getActivityContext());
        if (player == null) {
            return null;
        }
        player.setId(getSmallId());
        player.setIfCurrentIsFullscreen(false);
        cloneParams(this, player);
        FrameLayout frameLayout = new FrameLayout(getActivityContext());
        FrameLayout.LayoutParams lpParent = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.END);
        frameLayout.addView(player, lp);
        vp.addView(frameLayout, lpParent);
        player.addTextureView();
        player.setSmallVideoTextureView(new SmallWindowDragger(player));
        getGSYVideoManager().setLastListener(this);
        getGSYVideoManager().setListener(player);
        player.setStateAndUi(mCurrentState);
        player.startProgressTimer();
        if (player.mSmallClose != null) {
            player.mSmallClose.setVisibility(VISIBLE);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterSmallWidget(mOriginUrl, mTitle, player);
        }
        return player;
    }

    public void hideSmallVideo() {
        ViewGroup vp = getViewGroup();
        GSYVideoPlayer small = vp == null ? null : (GSYVideoPlayer) vp.findViewById(getSmallId());
        if (small == null) {
            return;
        }
        removeVideo(vp, getSmallId());
        mCurrentState = small.getCurrentState();
        cloneParams(small, this);
        small.cancelProgressTimer();
        small.cancelDismissControlViewTimer();
        getGSYVideoManager().setListener(getGSYVideoManager().lastListener());
        getGSYVideoManager().setLastListener(null);
        setStateAndUi(mCurrentState);
        addTextureView();
        mSaveChangeViewTIme = System.currentTimeMillis();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitSmallWidget(mOriginUrl, mTitle, small);
        }
    }

    /** The full-screen player if one is shown, else this one. */
    public GSYVideoPlayer getCurrentPlayer() {
        GSYVideoPlayer full = getFullWindowPlayer();
        if (full != null) {
            return full;
        }
        return this instanceof GSYVideoPlayer ? (GSYVideoPlayer) this : null;
    }

    public GSYVideoPlayer getFullWindowPlayer() {
        ViewGroup vp = getViewGroup();
        View full = vp == null ? null : vp.findViewById(getFullId());
        return full instanceof GSYVideoPlayer ? (GSYVideoPlayer) full : null;
    }

    public GSYVideoPlayer getSmallWindowPlayer() {
        ViewGroup vp = getViewGroup();
        View small = vp == null ? null : vp.findViewById(getSmallId());
        return small instanceof GSYVideoPlayer ? (GSYVideoPlayer) small : null;
    }

    public int getEnlargeImageRes() {
        return mEnlargeImageRes;
    }

    public void setEnlargeImageRes(int enlargeImageRes) {
        mEnlargeImageRes = enlargeImageRes;
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes;
    }

    public void setShrinkImageRes(int shrinkImageRes) {
        mShrinkImageRes = shrinkImageRes;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    /**
     * This value is stored but nothing in this stub reads it, whereas GSYVideoPlayer uses it to
     * enter full screen in portrait for a video taller than it is wide.
     */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    /**
     * This value is stored but not used here, whereas in GSYVideoPlayer it makes full-screen
     * rotation follow the system auto-rotate setting.
     */
    public void setRotateWithSystem(boolean rotateWithSystem) {
        mRotateWithSystem = rotateWithSystem;
    }

    public void setBackFromFullScreenListener(View.OnClickListener listener) {
        mBackFromFullScreenListener = listener;
    }

    /** Drags the small window around its parent. */
    private static class SmallWindowDragger implements View.OnTouchListener {
        private final View window;
        private float downRawX;
        private float downRawY;
        private float startX;
        private float startY;

        SmallWindowDragger(View window) {
            this.window = window;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    startX = window.getTranslationX();
                    startY = window.getTranslationY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    window.setTranslationX(startX + event.getRawX() - downRawX);
                    window.setTranslationY(startY + event.getRawY() - downRawY);
                    return true;
                default:
                    return false;
            }
        }
    }
}
