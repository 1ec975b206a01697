/*
 * Wraps a third-party MediaStreamingManager in a lazily created singleton that sets up and
 * controls a camera live stream. Callers set direction, resolution and publish URL, then call
 * initStream. initStream uses initConfig to work out the encoding size, orientation and quality
 * levels, builds the profile and the camera and microphone settings, prepares the manager and
 * registers the listeners. The state listener keeps status text and the isStartStreaming flag and
 * posts EventManager events; the session listener retries restarts on a background thread. Most
 * control methods do nothing before initStream, but togglePictureStreaming and changeOrientation
 * use the manager unguarded, and destory releases the picture thread and the manager.
 */
package com.aldano.gamefy.logic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.library.log.DLOG;
import com.aldano.library.runtime.event.EventManager;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.FrameCapturedCallback;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;

import java.net.URISyntaxException;
import java.util.List;

public class CameraLiveManager {
    private static final String TAG = "cameralive";
    /**
     * Marked volatile so that the double-checked locking in ins() never lets another thread see a
     * half-built instance.
     */
    private static volatile CameraLiveManager instance;
    /**
     * Defaults are landscape and HD. These values are read only when initStream runs, so changing
     * them later does not alter a profile that is already prepared.
     */
    private int direction =SCREEN_LANDSCAPE, resolution = RESOLUTION_HD;
    private int bitrate = 2000, framerate = 30;
    /**
     * Filled by initConfig from the screen size, with the two values swapped between landscape and
     * portrait.
     */
    private int width, height;
    private StreamingProfile.ENCODING_ORIENTATION orientation;
    private MediaStreamingManager mMediaStreamingManager;
    private StreamingProfile mProfile;
    private Context mContext;

    public static final int SCREEN_PORTRAIT = 1;    //竖屏
    public static final int SCREEN_LANDSCAPE = 2;   //横屏
    public static final int RESOLUTION_SD = 1;    //标清
    public static final int RESOLUTION_HD = 2;    //高清
    public static final int RESOLUTION_UHD = 3;   //超清

    private boolean mIsReady;

    //日志状态
    private String mLogContent = "";
    /**
     * mStatusMsgContent holds only the latest state text. mLogContent grows by one line per
     * IOERROR, DISCONNECTED or unauthorized-URL state, is never cleared here, and is logged in
     * full after every state change.
     */
    private String mStatusMsgContent;
    private ImageSwitcher mImageSwitcher;
    private Handler mHandlerPic;
    /**
     * Counts ImageSwitcher ticks since the last toggle of picture streaming.
     */
    private int mTimes = 0;
    private boolean mIsPictureStreaming = false;

    /**
     * The starting value 11 for both stays in effect when initConfig meets a direction or
     * resolution it does not handle.
     */
    private int video_quality = 11;
    private int audio_quality = 11;

    private boolean isStartStreaming = false;
    
    private CameraLiveManager(){

    }

    /**
     * The first null check skips the lock once the instance exists, and the second one, inside the
     * lock, stops two racing threads from each creating an instance.
     */
    public static CameraLiveManager ins() {
        if (instance == null) {
            synchronized (CameraLiveManager.class) {
                if (instance == null)
                    instance = new CameraLiveManager();
            }
        }
        return instance;
    }

    private String url = "";
    private String live_url = "rtmp://live-rtmp.streaming.example:1935/live/666";
    /**
     * Stored only; initStream applies it through setPublishUrl, so it must be called before
     * initStream to take effect.
     */
    public void setLiveUrl(String rtmpUrl) {
        url = rtmpUrl;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getFramerate() {
        return framerate;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    /**
     * Order matters: initConfig must fill width, height, orientation and the quality levels before
     * the profile reads them, and prepare must come after both settings objects are built. A
     * URISyntaxException from the URL is printed, and setup carries on.
     */
    public void initStream(Context context, GLSurfaceView gLSurfaceView) {
        mContext = context;
        initConfig();
        mMediaStreamingManager = new MediaStreamingManager(context, gLSurfaceView, AVCodecType.HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC);
        mProfile = new StreamingProfile();
        mProfile.setQuicEnable(true);

        mProfile.setVideoQuality(video_quality);
        mProfile.setAudioQuality(audio_quality);
        // If getScreenWidth returns 1080 and getScreenHeight returns 1920, landscape asks for 1920
        // by 1080 and portrait for 1080 by 1920.
        mProfile.setPreferredVideoEncodingSize(width, height);
        mProfile.setEncodingOrientation(orientation);

        mProfile.setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY);
        mProfile.setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto);
        mProfile.setFpsControllerEnable(true);
        try {
            mProfile.setPublishUrl(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Picks the still image used in picture-streaming mode by direction; any other direction
        // value leaves it unset.
        if (direction == SCREEN_PORTRAIT) {
            mProfile.setPictureStreamingResourceId(R.drawable.bg_screen_live_port);
        } else if (direction == SCREEN_LANDSCAPE) {
            mProfile.setPictureStreamingResourceId(R.drawable.bg_screen_live_land);
        }

        MicrophoneStreamingSetting msetting = new MicrophoneStreamingSetting();
        msetting.setBluetoothSCOEnabled(true);
        msetting.setChannelConfig(AudioFormat.CHANNEL_IN_STEREO);
        CameraStreamingSetting csetting = new CameraStreamingSetting();
        // Starts on the back camera with continuous focus, the built-in beauty filter at 0.6 for
        // all three strengths, and a medium 16:9 preview.
        csetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
               .setContinuousFocusModeEnabled(true)
               .setBuiltInFaceBeautyEnabled(true)
               .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY)
               .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.6f, 0.6f, 0.6f))
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);

        mMediaStreamingManager.prepare(csetting, mProfile);
        mMediaStreamingManager.setNativeLoggingEnabled(false);
        mMediaStreamingManager.setStreamingStateListener(mStreamingStateChangedListener);
        mMediaStreamingManager.setStreamingSessionListener(mStreamingSessionListener);
        mMediaStreamingManager.setStreamStatusCallback(mStreamStatusCallback);
    }

    /**
     * Example: landscape HD gives orientation LAND, video quality 12 and audio quality 11. For a
     * direction that is neither constant, nothing is assigned, so orientation stays null on a
     * first call.
     */
    private void initConfig() {
        if (direction == SCREEN_LANDSCAPE) {
            orientation = StreamingProfile.ENCODING_ORIENTATION.LAND;
            width = GamefyApp.getScreenHeight();
            height = GamefyApp.getScreenWidth();

            switch (resolution) {
                case RESOLUTION_SD:
                    video_quality = 2;
                    audio_quality = 1;
                    break;
                case RESOLUTION_HD:
                    video_quality = 12;
                    audio_quality = 11;
                    break;
                case RESOLUTION_UHD:
                    video_quality = 22;
                    audio_quality = 21;
                    break;
            }
        }else if(direction == SCREEN_PORTRAIT) {
            orientation = StreamingProfile.ENCODING_ORIENTATION.PORT;
            width = GamefyApp.getScreenWidth();
            height = GamefyApp.getScreenHeight();

            switch (resolution) {
                case RESOLUTION_SD:
                    video_quality = 2;
                    audio_quality = 1;
                    break;
                case RESOLUTION_HD:
                    video_quality = 12;
                    audio_quality = 11;
                    break;
                case RESOLUTION_UHD:
                    video_quality = 22;
                    audio_quality = 21;
                    break;
            }
        }
    }

    /**
     * Returns false when initStream has not yet created the manager; otherwise returns the
     * library's result.
     */
    public boolean startStreaming() {
        if(mMediaStreamingManager != null)
            return mMediaStreamingManager.startStreaming();
        return false;
    }

    public boolean stopStreaming() {
        if(mMediaStreamingManager != null)
            return mMediaStreamingManager.stopStreaming();
        return false;
    }

    /**
     * Reports the picture-streaming flag that togglePictureStreaming flips, not the library's own
     * paused state.
     */
    public boolean isPauseStreaming() {
        return mIsPictureStreaming;
    }

    /**
     * Written by the state listener and by the background retry in startStreamingInternal.
     */
    public boolean isStartStreaming() {
        return isStartStreaming;
    }

    public void mute(boolean muted) {
        if(mMediaStreamingManager != null)
            mMediaStreamingManager.mute(muted);
    }

    public void switchCamera() {
        if(mMediaStreamingManager != null)
            mMediaStreamingManager.switchCamera();
    }

    public void turnLight(boolean on) {
        if(mMediaStreamingManager != null) {
            if (on)
                mMediaStreamingManager.turnLightOn();
            else
                mMediaStreamingManager.turnLightOff();
        }
    }

    /**
     * @param dstWidth the frame width
     * @param dstHeight the frame height
     * @param callback the callback to get the frame
     */
    public void captureFrame(int dstWidth, int dstHeight, final FrameCapturedCallback callback) {
        if(mMediaStreamingManager != null)
        mMediaStreamingManager.captureFrame(dstWidth, dstHeight, callback);
    }

    public void setPreviewMirror(boolean mirror) {
        if(mMediaStreamingManager != null)
        mMediaStreamingManager.setPreviewMirror(mirror);
    }

    public void setEncodingMirror(boolean mirror) {
        if(mMediaStreamingManager != null)
        mMediaStreamingManager.setEncodingMirror(mirror);
    }

    public void resume() {
        if(mMediaStreamingManager!=null)
        mMediaStreamingManager.resume();
    }

    public void pause() {
        if(mMediaStreamingManager!=null)
        mMediaStreamingManager.pause();
    }

    /**
     * The flag is cleared first so that an ImageSwitcher tick already queued returns early.
     * Quitting the looper ends the picture HandlerThread.
     */
    public void destory() {
        mIsPictureStreaming = false;
        if (mHandlerPic != null) {
            mHandlerPic.getLooper().quit();
            mHandlerPic = null;
        }
        if(mMediaStreamingManager!=null)
            mMediaStreamingManager.destroy();
        mContext = null;
    }

    /**
     * Needs initStream to have been called with an Activity context, and destory not yet called,
     * because mContext is cast and the manager is used without a null check.
     */
    public void changeOrientation(boolean isPort) {
        ((Activity)mContext).setRequestedOrientation(isPort?ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mMediaStreamingManager.notifyActivityOrientationChanged();
    }

    /**
     * Only the restart callback does real work; the other overrides return fixed values.
     */
    StreamingSessionListener mStreamingSessionListener = new StreamingSessionListener() {
        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
            return null;
        }

        @Override
        public int onPreviewFpsSelected(List<int[]> list) {
            return 0;
        }

        @Override
        public boolean onRecordAudioFailedHandled(int err) {
            return false;
        }

        // 推流需要重启时，手动重试一次 startStreaming
        @Override
        public boolean onRestartStreamingHandled(int i) {
            // Runs the retry on a new thread rather than in the callback, then returns true.
            startStreamingInternal();
            return true;
        }

    };

    StreamingStateChangedListener mStreamingStateChangedListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(StreamingState streamingState, Object extra) {
            DLOG.i(TAG, "StreamingState streamingState:"+streamingState+",extra:"+extra);
            // Only READY, STREAMING, IOERROR and DISCONNECTED post EventManager events. IOERROR
            // and DISCONNECTED share one event id, so receivers cannot tell them apart.
            switch (streamingState) {
                case PREPARING:
                    // PREPARING, SHUTDOWN, IOERROR, DISCONNECTED and UNKNOWN clear the started
                    // flag; only STREAMING sets it.
                    isStartStreaming = false;
                    mStatusMsgContent = GamefyApp.getResString(R.string.string_state_preparing);
                    break;
                case READY:
                    mIsReady = true;
                    mStatusMsgContent = GamefyApp.getResString(R.string.string_state_ready);
                    EventManager.ins().sendEvent(65537, 0, 0, null);
                    break;
                case CONNECTING:
                    mStatusMsgContent = GamefyApp.getResString(R.string.string_state_connecting);
                    break;
                case STREAMING:
                    isStartStreaming = true;
                    mStatusMsgContent = GamefyApp.getResString(R.string.string_state_streaming);
                    EventManager.ins().sendEvent(65540, 0, 0, null);
                    break;
                case SHUTDOWN:
                    isStartStreaming = false;
                    mStatusMsgContent = "SHUTDOWN";
                    break;
                case IOERROR:
                    mLogContent += "IOERROR" + "\n";
                    mStatusMsgContent = "IOERROR";
                    isStartStreaming = false;
                    EventManager.ins().sendEvent(65539, 0, 0, null);
                    break;
                case DISCONNECTED:
                    mLogContent += "DISCONNECTED" + "\n";
                    mStatusMsgContent = "DISCONNECTED";
                    isStartStreaming = false;
                    EventManager.ins().sendEvent(65539, 0, 0, null);
                    break;
                case UNKNOWN:
                    mStatusMsgContent = "UNKNOWN";
                    isStartStreaming = false;
                    break;
                case SENDING_BUFFER_EMPTY:
                    mStatusMsgContent = "SENDING_BUFFER_EMPTY";
                    break;
                case SENDING_BUFFER_FULL:
                    mStatusMsgContent = "SENDING_BUFFER_FULL";
                    break;
                case AUDIO_RECORDING_FAIL:
                    mStatusMsgContent = "AUDIO_RECORDING_FAIL";
                    break;
                case INVALID_STREAMING_URL:
                    mStatusMsgContent = "INVALID_STREAMING_URL";
                    Log.e(TAG, "Invalid streaming url:" + extra);
                    break;
                case UNAUTHORIZED_STREAMING_URL:
                    mStatusMsgContent = "UNAUTHORIZED_STREAMING_URL";
                    Log.e(TAG, "Unauthorized streaming url:" + extra);
                    mLogContent += "Unauthorized Url" + "\n";
                    break;
                case REQUEST_SCREEN_CAPTURING_FAIL:
                    mStatusMsgContent = "REQUEST_SCREEN_CAPTURING_FAIL";
                    break;
                default:
                    break;
            }

            // Runs after every state, including those that hit default, so an unchanged status
            // text is logged again.
            DLOG.e(mStatusMsgContent);
            DLOG.e(mLogContent);
        }
    };

    /**
     * 显示码率回调
     * count streaming kbps and video / audio fps info
     */
    StreamStatusCallback mStreamStatusCallback = new StreamStatusCallback() {
        @Override
        public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus streamStatus) {
            // Integer division by 1024, so a totalAVBitrate of 2,048,000 prints as 2000.
            DLOG.d("bitrate:" + streamStatus.totalAVBitrate / 1024 + " kbps" + "\naudio:" + streamStatus.audioFps + " fps" + "\nvideo:" + streamStatus.videoFps + " fps");
        }
    };

    SurfaceTextureCallback mSurfaceTextureCallback = new SurfaceTextureCallback() {
        @Override
        public void onSurfaceCreated() {

        }

        @Override
        public void onSurfaceChanged(int width, int height) {

        }

        @Override
        public void onSurfaceDestroyed() {

        }

        @Override
        public int onDrawFrame(int texId, int texWidth, int texHeight, float[] matrix) {
            return 0;
        }
    };

    StreamingPreviewCallback mStreamingPreviewCallback = new StreamingPreviewCallback() {
        @Override
        public boolean onPreviewFrame(byte[] bytes, int width, int height, int rotationAngle, int fmt, long tsInNanoTime) {
            return true;
        }
    };

    /**
     * Calls back through ins() on a fresh thread and stores the boolean result in isStartStreaming
     * from that thread. Each call starts a new thread.
     */
    protected void startStreamingInternal() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean res = CameraLiveManager.ins().startStreaming();
                isStartStreaming = res;
            }
        }).start();
    }

    /**
     * Runs on the mHandlerPic thread about once a second while picture streaming is on. Each tick
     * reapplies the direction's image, increments mTimes and reschedules itself, and the chain
     * stops once the flag is cleared or the handler is gone.
     */
    private class ImageSwitcher implements Runnable {
        @Override
        public void run() {
            if (!mIsPictureStreaming) {
                DLOG.d("is not picture streaming!!!");
                return;
            }
            if (direction == SCREEN_PORTRAIT) {
                mProfile.setPictureStreamingResourceId(R.drawable.bg_screen_live_port);
            } else if (direction == SCREEN_LANDSCAPE) {
                mProfile.setPictureStreamingResourceId(R.drawable.bg_screen_live_land);
            }
            mTimes++;
            if (mHandlerPic != null && mIsPictureStreaming) {
                mHandlerPic.postDelayed(this, 1000);
            }
        }
    }

    /**
     * Requires initStream to have run, since mProfile and the manager are used unguarded. The
     * picture frame rate is set to 10 before each toggle.
     */
    public void togglePictureStreaming() {
        mProfile.setPictureStreamingFps(10);

        // The local flag flips only when the library reports that the toggle succeeded, which
        // keeps the two in step.
        if (!mMediaStreamingManager.togglePictureStreaming()) {
            DLOG.e("toggle picture streaming failed!");
            return;
        }
        mIsPictureStreaming = !mIsPictureStreaming;
        mTimes = 0;
        if (mIsPictureStreaming) {
            if (mImageSwitcher == null) {
                mImageSwitcher = new ImageSwitcher();
            }

            // A new HandlerThread is created on every switch into picture mode. The first tick is
            // delayed by one second.
            HandlerThread handlerThread = new HandlerThread("live");
            handlerThread.start();
            mHandlerPic = new Handler(handlerThread.getLooper());
            mHandlerPic.postDelayed(mImageSwitcher, 1000);
        } else {
            if (mHandlerPic != null) {
                // Quitting the looper drops the queued ImageSwitcher tick and ends that thread;
                // mHandlerPic keeps its reference until destory.
                mHandlerPic.getLooper().quit();
            }
        }
    }
}
