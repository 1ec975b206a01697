package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Player of a full-page short video row. When a clip plays to its end, the AutoPlayListener is
 * told, so the list can start the next one.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    public interface AutoPlayListener {
        void onAutoPlay();
    }

    private AutoPlayListener autoPlayListener;

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAutoLinstener(AutoPlayListener listener) {
        this.autoPlayListener = listener;
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (autoPlayListener != null) {
            autoPlayListener.onAutoPlay();
        }
    }
}
