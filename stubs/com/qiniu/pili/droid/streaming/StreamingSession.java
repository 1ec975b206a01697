// Stand-in for Qiniu PLDroidMediaStreaming (com.qiniu.pili.droid.streaming, which no registry serves): what the camera and screen managers share. No camera, screen capture or encoder can be had here: a session
// reports PREPARING and then the given failure state to its StreamingStateChangedListener (on the main thread),
// and startStreaming/togglePictureStreaming answer false.
package com.qiniu.pili.droid.streaming;

import android.os.Handler;
import android.os.Looper;

abstract class StreamingSession {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected StreamingStateChangedListener stateListener;
    protected StreamingSessionListener sessionListener;
    protected StreamStatusCallback statusCallback;
    protected StreamingProfile profile;
    protected boolean muted;
    protected boolean nativeLoggingEnabled = true;
    protected boolean destroyed;

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        statusCallback = callback;
    }

    public void setNativeLoggingEnabled(boolean enabled) {
        nativeLoggingEnabled = enabled;
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public boolean startStreaming() {
        return false;
    }

    public boolean stopStreaming() {
        return false;
    }

    public boolean togglePictureStreaming() {
        return false;
    }

    public void destroy() {
        destroyed = true;
        stateListener = null;
        sessionListener = null;
        statusCallback = null;
    }

    protected boolean prepareFailing(StreamingProfile profile, final StreamingState failure, final Object extra) {
        this.profile = profile;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyState(StreamingState.PREPARING, null);
                notifyState(failure, extra);
            }
        });
        return false;
    }

    private void notifyState(StreamingState state, Object extra) {
        if (!destroyed && stateListener != null) {
            stateListener.onStateChanged(state, extra);
        }
    }
}
