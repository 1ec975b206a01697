// Stand-in for Qiniu PLDroidMediaStreaming (com.qiniu.pili.droid.streaming, which no registry serves): camera streaming. No camera or encoder here: prepare reports OPEN_CAMERA_FAIL, nothing is streamed.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class MediaStreamingManager extends StreamingSession {
    private final Context context;
    private CameraStreamingSetting cameraSetting;
    private boolean lightOn;
    private boolean previewMirror;
    private boolean encodingMirror;

    public MediaStreamingManager(Context context, GLSurfaceView view, AVCodecType codecType) {
        this.context = context;
    }

    public boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
        cameraSetting = setting;
        return prepareFailing(profile, StreamingState.OPEN_CAMERA_FAIL, "no camera available");
    }

    public void resume() {
    }

    public void pause() {
    }

    public boolean switchCamera() {
        return false;
    }

    public boolean turnLightOn() {
        return false;
    }

    public boolean turnLightOff() {
        lightOn = false;
        return true;
    }

    public void setPreviewMirror(boolean mirror) {
        previewMirror = mirror;
    }

    public void setEncodingMirror(boolean mirror) {
        encodingMirror = mirror;
    }

    public void notifyActivityOrientationChanged() {
    }

    /**
     * This always answers null, because there is no camera preview here; the SDK hands the
     * callback a bitmap captured from the preview.
     */
    public void captureFrame(int width, int height, FrameCapturedCallback callback) {
        if (callback != null) {
            callback.onFrameCaptured(null);
        }
    }
}
