/*
 * A trimmed GSY player for the floating window. It inflates its own layout and binds only the
 * surface container, start button, loading bar and back button. It replaces the base preparation,
 * completion and control-hiding timer logic. startPrepare gives the previous manager listener its
 * completion call before making this view the listener. onCompletion and onAutoCompletion undo
 * that work by clearing texture views and audio focus and, outside full screen, the stored
 * listeners. The hide timer runs on a java.util.Timer thread and posts its widget changes back to
 * the view.
 */
package com.aldano.gamefy.ui.widget.video;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldano.gamefy.R;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class FloatVideoView extends StandardGSYVideoPlayer {


    public FloatVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }


    public FloatVideoView(Context context) {
        super(context);
    }

    public FloatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_video_float;

    }

    /**
     * Context used for mContext and the audio service. It returns the view's own context here, and
     * init falls back to the passed context if it is null.
     */
    protected Context getActivityContext() {
        return getContext();
    }

    /**
     * Replaces the base init without calling it, so only the four views bound below are set. The
     * audio manager and start click are skipped in the layout editor.
     */
    @Override
    protected void init(Context context) {
        if (getActivityContext() != null) {
            this.mContext = getActivityContext();
        } else {
            this.mContext = context;
        }
        initInflate(mContext);
        mTextureViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        mStartButton = findViewById(R.id.start);
        mLoadingProgressBar = findViewById(R.id.loading);
        mBackButton = (ImageView) findViewById(R.id.back);
        if (!isInEditMode()) {
            mAudioManager = (AudioManager) getActivityContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            mStartButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStartIcon();
                }
            });
        }
    }


    @Override
    protected void startPrepare() {
        // The player that held the manager gets its completion call first; another FloatVideoView
        // then runs onCompletion below and clears the manager's listeners. Doing this after
        // setListener would let that call null out the new listener.
        if (getGSYVideoManager().listener() != null) {
            getGSYVideoManager().listener().onCompletion();
        }
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setPlayTag(mPlayTag);
        getGSYVideoManager().setPlayPosition(mPlayPosition);
        // Transient focus on the music stream; onCompletion and onAutoCompletion give it back.
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mBackUpPlayingBufferState = -1;
        getGSYVideoManager().prepare(mUrl, mMapHeadData, mLooping, mSpeed,mCache,mCachePath);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        mLoadingProgressBar.setVisibility(VISIBLE);
        mStartButton.setVisibility(GONE);
    }

    /**
     * Called when playback reaches its end: the state becomes auto-complete, the texture view is
     * removed and audio focus is dropped. The callback fires only while this view is still the
     * manager's current listener.
     */
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        mSaveChangeViewTIme = 0;
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        // In full screen the last listener is kept.
        if (!mIfCurrentIsFullscreen)
            getGSYVideoManager().setLastListener(null);
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        releaseNetWorkState();

        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            Debuger.printfLog("onAutoComplete");
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    /**
     * Resets to the normal state. Outside full screen it clears both manager listeners, and it
     * always zeroes the stored video size.
     */
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        mSaveChangeViewTIme = 0;
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        if (!mIfCurrentIsFullscreen) {
            getGSYVideoManager().setListener(null);
            getGSYVideoManager().setLastListener(null);
        }
        getGSYVideoManager().setCurrentVideoHeight(0);
        getGSYVideoManager().setCurrentVideoWidth(0);
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        releaseNetWorkState();
    }


    @Override
    protected void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        mDismissControlViewTimer = new Timer();
        hideTask=new HideControlTask();
        mDismissControlViewTimer.schedule(hideTask, mDismissControlTime);
    }

    @Override
    protected void cancelDismissControlViewTimer() {
        if (mDismissControlViewTimer != null) {
            mDismissControlViewTimer.cancel();
            mDismissControlViewTimer = null;
        }
        if(hideTask!=null){
            hideTask.cancel();
            hideTask=null;
        }
    }

    /**
     * Pending hide task, kept so cancelDismissControlViewTimer can cancel it.
     */
    protected HideControlTask hideTask;

    /**
     * Runs on the Timer's own thread, so the widget changes are posted to the view's thread.
     * Nothing is hidden in the normal, error or auto-complete states.
     */
    private class HideControlTask extends TimerTask {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_NORMAL
                    && mCurrentState != CURRENT_STATE_ERROR
                    && mCurrentState != CURRENT_STATE_AUTO_COMPLETE
                    && getActivityContext() != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        hideAllWidget();
                        setViewShowState(mLockScreen, GONE); //隐藏锁定
                        //隐藏虚拟按键，带沉浸式动画，如果是全屏的状态下。
                        if (mHideKey && mIfCurrentIsFullscreen && mShowVKey) {
                            CommonUtil.hideNavKey(mContext);
                        }
                    }
                });
            }
        }
    }

}
