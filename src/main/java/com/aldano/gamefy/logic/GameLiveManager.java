/*
 * Wraps a screen-capture live-streaming SDK in one process-wide instance that callers configure,
 * start and tear down. Callers set the orientation, the resolution tier and the publish URL, then
 * call initStream. initStream derives the encoding size and quality codes, builds the profile,
 * screen and microphone settings, registers three listeners and prepares the SDK manager.
 * startStreaming, stopStreaming, mute and destory all delegate to that manager, so initStream has
 * to run before any of them. SDK state callbacks update the streaming flag, a status text and a
 * growing log text, and post numeric events through EventManager. togglePictureStreaming swaps the
 * live screen for a still picture and runs a once-per-second task on its own HandlerThread while
 * picture mode stays on.
 */
package com.aldano.gamefy.logic;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.library.log.DLOG;
import com.aldano.library.runtime.event.EventManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.ScreenSetting;
import com.qiniu.pili.droid.streaming.ScreenStreamingManager;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONObject;

public class GameLiveManager {
    private static final String TAG = "screenlive";
    /**
     * volatile is what makes the double-checked locking in ins() work: without it, another thread
     * could see a reference to a partly constructed object.
     */
    private static volatile GameLiveManager instance;
    private ScreenStreamingManager mScreenStreamingManager;
    private StreamingProfile mProfile;
    private ImageSwitcher mImageSwitcher;
    private Handler mHandlerPic;
    // 直播配置属性
    public static final int SCREEN_PORTRAIT = 1;
    public static final int SCREEN_LANDSCAPE = 2;
    /**
     * Read by initConfig and by the picture-resource selection. Only SCREEN_PORTRAIT and
     * SCREEN_LANDSCAPE change anything; any other value leaves orientation, width, height and the
     * picture resource as they were.
     */
    private int direction = SCREEN_LANDSCAPE;

    public static final int RESOLUTION_SD = 1;
    public static final int RESOLUTION_HD = 2;
    public static final int RESOLUTION_UHD = 3;
    /**
     * A value outside 1..3 matches no case in initConfig, so the quality codes keep their previous
     * values, which start at 11 and 11.
     */
    private int resolution = RESOLUTION_HD;

    /**
     * Filled only by initConfig, so both stay 0 until initStream has run.
     */
    private int width, height;
    private StreamingProfile.ENCODING_ORIENTATION orientation;

    private JSONObject jsonObject = null;
    private int mTimes = 0;
    private String mStatusMsgContent;
    private String mLogContent = "";
    private boolean mIsReady;
    private boolean mIsPictureStreaming = false;

    /**
     * Quality codes passed straight to the profile. initConfig overwrites them from the resolution
     * tier.
     */
    private int video_quality = 11;
    private int audio_quality = 11;

    private boolean showDanmu = true;
    private boolean showGift = true;
    private boolean showSystem = true;

    /**
     * Written from SDK callbacks, from the reconnect worker thread, and read by callers through
     * isStartStreaming().
     */
    private boolean isStartStreaming = false;
    private String url = "rtmp://publish2.stream-a.example:1935/live/666";
    private String live_url1 = "rtmp://pili-live-rtmp.stream-b.example/app/app_test";
    private String live_url2 = "http://pili-live-hls.stream-b.example/app/app_test.m3u8";
    private String live_url3 = "rtmp://live-rtmp.stream-a.example:1935/live/666";

    private GameLiveManager() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two racing threads from each creating an instance.
     */
    public static GameLiveManager ins() {
        if (instance == null) {
            synchronized (GameLiveManager.class) {
                if (instance == null) {
                    instance = new GameLiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置推流地址
     */
    public void setLiveUrl(String url) {
        // Only copied into the profile inside initStream, so a change made after initStream
        // affects nothing until initStream runs again.
        this.url = url;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Takes effect at the next initStream. ImageSwitcher also reads it on every tick to choose the
     * picture.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public boolean isShowDanmu() {
        return showDanmu;
    }

    public void setShowDanmu(boolean showDanmu) {
        this.showDanmu = showDanmu;
    }

    public boolean isShowGift() {
        return showGift;
    }

    public void setShowGift(boolean showGift) {
        this.showGift = showGift;
    }

    public boolean isShowSystem() {
        return showSystem;
    }

    public void setShowSystem(boolean showSystem) {
        this.showSystem = showSystem;
    }

    /**
     * 初始化推流
     */
    public void initStream(Context context) {
        // Must run first because the profile and screen settings below read width, height,
        // orientation and both quality codes.
        initConfig();
        // 初始化推流配置
        mProfile = new StreamingProfile();

        // 开启QUIC协议，减少延时和卡顿
        mProfile.setQuicEnable(true);
        // 设置编码质量
        mProfile.setVideoQuality(video_quality);
        // 设置音频质量
        mProfile.setAudioQuality(audio_quality);
        // 设置编码分辨率
        mProfile.setPreferredVideoEncodingSize(width, height);
        // 设置编码的方向
        mProfile.setEncodingOrientation(orientation);
        // 设置编码RCMode
        mProfile.setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY);
        // 设置编码码率调整策略
        mProfile.setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto);
        // 开启帧率控制
        mProfile.setFpsControllerEnable(true);
        // 设置YUV数据的滤波模式
        mProfile.setYuvFilterMode(StreamingProfile.YuvFilterMode.Linear);

        // The adaptive range is 150*1024 = 153600 to 800*1024 = 819200, in the units the SDK uses
        // for bitrate.
        mProfile.setVideoAdaptiveBitrateRange(150 * 1024, 800 * 1024);

        // 设置推流地址
        try {
            // A malformed URL is only printed. Setup carries on, and prepare receives the profile
            // without the new URL.
            mProfile.setPublishUrl(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // 初始化屏幕录制配置
        ScreenSetting screenSetting = new ScreenSetting();
        // The capture size equals the encoding size chosen in initConfig, so frames are encoded
        // without rescaling between the two sizes.
        screenSetting.setSize(width, height);
        screenSetting.setDpi(1);

        // Selects the still image used in picture-streaming mode to match the chosen orientation.
        if (direction == SCREEN_PORTRAIT)
            mProfile.setPictureStreamingResourceId(R.drawable.bg_screen_live_port);
        else if (direction == SCREEN_LANDSCAPE)
            mProfile.setPictureStreamingResourceId(R.drawable.bg_screen_live_land);

        // 初始化话筒配置
        MicrophoneStreamingSetting microphoneStreamingSetting = new MicrophoneStreamingSetting();
        microphoneStreamingSetting.setBluetoothSCOEnabled(true);
        // 初始化推流管理对象
        mScreenStreamingManager = new ScreenStreamingManager();
        // All three listeners are registered before prepare, so state changes reported from
        // prepare onward reach them.
        mScreenStreamingManager.setStreamingSessionListener(mStreamingSessionListener);
        mScreenStreamingManager.setStreamingStateListener(mStreamingStateChangedListener);
        mScreenStreamingManager.setStreamStatusCallback(mStreamStatusCallback);

        mScreenStreamingManager.prepare(context, screenSetting, microphoneStreamingSetting, mProfile);
        mScreenStreamingManager.setNativeLoggingEnabled(false);
    }

    /**
     * 根据所选方向和清晰度初始化参数
     */
    private void initConfig() {
        // Landscape swaps the screen dimensions. For a screen reported as 1080 wide by 1920 high,
        // landscape encodes 1920x1080 and portrait encodes 1080x1920.
        if (direction == SCREEN_LANDSCAPE) {
            // 横屏时初始化
            orientation = StreamingProfile.ENCODING_ORIENTATION.LAND;
            width = GamefyApp.getScreenHeight();
            height = GamefyApp.getScreenWidth();
            // Tiers map to video/audio codes SD 2/1, HD 12/11 and UHD 22/21, the same in both
            // orientations.
            switch (resolution) {
                case RESOLUTION_SD:
                    // 标清
                    video_quality = 2;
                    audio_quality = 1;
                    break;
                case RESOLUTION_HD:
                    // 高清
                    video_quality = 12;
                    audio_quality = 11;
                    break;
                case RESOLUTION_UHD:
                    // 超清
                    video_quality = 22;
                    audio_quality = 21;
                    break;
            }
        } else if (direction == SCREEN_PORTRAIT) {
            // 竖屏时初始化
            orientation = StreamingProfile.ENCODING_ORIENTATION.PORT;
            width = GamefyApp.getScreenWidth();
            height = GamefyApp.getScreenHeight();
            switch (resolution) {
                case RESOLUTION_SD:
                    // 标清
                    video_quality = 2;
                    audio_quality = 1;
                    break;
                case RESOLUTION_HD:
                    // 高清
                    video_quality = 12;
                    audio_quality = 11;
                    break;
                case RESOLUTION_UHD:
                    // 超清
                    video_quality = 22;
                    audio_quality = 21;
                    break;
            }
        }
    }

    /**
     * The preview-size and fps callbacks return null and 0. Only the restart callback does real
     * work.
     */
    StreamingSessionListener mStreamingSessionListener = new StreamingSessionListener() {
        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> sizeList) {
            return null;
        }

        @Override
        public boolean onRecordAudioFailedHandled(int err) {
            return false;
        }

        @Override
        public boolean onRestartStreamingHandled(int err) {
            // 失败重连
            startStreamingInternal();
            return true;
        }

        @Override
        public int onPreviewFpsSelected(List<int[]> fpsList) {
            return 0;
        }
    };

    StreamingStateChangedListener mStreamingStateChangedListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(StreamingState streamingState, Object o) {
            DLOG.i(TAG, "StreamingState streamingState:" + streamingState + ",extra:" + o);
            // Each state updates isStartStreaming and the status text. READY, STREAMING, IOERROR
            // or DISCONNECTED, and REQUEST_SCREEN_CAPTURING_FAIL each post their own event code
            // for listeners elsewhere in the app.
            switch (streamingState) {
                case PREPARING:
                    isStartStreaming = false;
                    mStatusMsgContent = GamefyApp.getResString(R.string.string_state_preparing);
                    break;
                case READY:
                    // Set only here; nothing in this class clears it.
                    mIsReady = true;
                    mStatusMsgContent = GamefyApp.getResString(R.string.string_state_ready);
                    EventManager.ins().sendEvent(65537, 0, 0, null);

                    break;
                case CONNECTING:
                    mStatusMsgContent = GamefyApp.getResString(R.string.string_state_connecting);
                    break;
                case STREAMING:
                    // 开始直播
                    isStartStreaming = true;
                    mStatusMsgContent = GamefyApp.getResString(R.string.string_state_streaming);
                    EventManager.ins().sendEvent(65540, 0, 0, null);
                    break;
                case SHUTDOWN:
                    isStartStreaming = false;
                    mStatusMsgContent = GamefyApp.getResString(R.string.string_state_ready);
                    break;
                case IOERROR:
                    // mLogContent gains one line per error and is never cleared, so it collects
                    // every error seen by this instance.
                    mLogContent += "IOERROR\n";
                    mStatusMsgContent = GamefyApp.getResString(R.string.string_state_ready);
                    isStartStreaming = false;
                    EventManager.ins().sendEvent(65539, 0, 0, null);
                    break;
                case DISCONNECTED:
                    mLogContent += "DISCONNECTED\n";
                    isStartStreaming = false;
                    EventManager.ins().sendEvent(65539, 0, 0, null);
                    break;
                case UNKNOWN:
                    mStatusMsgContent = GamefyApp.getResString(R.string.string_state_ready);
                    isStartStreaming = false;
                    break;
                case INVALID_STREAMING_URL:
                    // Only logged. No event is sent and isStartStreaming is left unchanged.
                    Log.e(TAG, "Invalid streaming url:" + o);
                    break;
                case UNAUTHORIZED_STREAMING_URL:
                    Log.e(TAG, "Unauthorized streaming url:" + o);
                    mLogContent += "Unauthorized Url\n";
                    break;
                case REQUEST_SCREEN_CAPTURING_FAIL:
                    Log.e(TAG, "Request screen capturing fail" + o);
                    EventManager.ins().sendEvent(65543, 0, 0, null);
                    break;
                default:
                    break;
            }
            // Runs after every state. mStatusMsgContent is still null if the first states seen set
            // no status, for example INVALID_STREAMING_URL.
            DLOG.e(mStatusMsgContent);
            DLOG.e(mLogContent);
        }
    };

    StreamStatusCallback mStreamStatusCallback = new StreamStatusCallback() {
        @Override
        public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {
            // Dividing the total bitrate by 1024 reports kbps; for example, 819200 is shown as
            // 800.
            DLOG.d("bitrate:" + streamStatus.totalAVBitrate / 1024 + " kbps"
                    + "\naudio:" + streamStatus.audioFps + " fps"
                    + "\nvideo:" + streamStatus.videoFps + " fps");
        }
    };

    /**
     * Runs on mHandlerPic's thread once a second while picture mode is on. Each tick reapplies the
     * orientation picture, counts the tick in mTimes and reschedules itself.
     */
    private class ImageSwitcher implements Runnable {
        @Override
        public void run() {
            // Ends the loop once picture mode has been switched off, even if a run was already
            // queued.
            if (!mIsPictureStreaming) {
                DLOG.d("is not picture streaming!!!");
                return;
            }

            if (direction == SCREEN_PORTRAIT)
                mProfile.setPictureStreamingResourceId(R.drawable.bg_screen_live_port);
            else if (direction == SCREEN_LANDSCAPE)
                mProfile.setPictureStreamingResourceId(R.drawable.bg_screen_live_land);
            mTimes++;
            // Rescheduling is checked again because the mode can be toggled off while this run is
            // executing.
            if (mHandlerPic != null && mIsPictureStreaming) {
                mHandlerPic.postDelayed(this, 1000);
            }
        }
    }

    private static final int SAMPLE_RATE = 44100;

    /**
     * Picture mode counts as paused here, so this returns mIsPictureStreaming.
     */
    public boolean isPauseStreaming() {
        return mIsPictureStreaming;
    }

    public boolean isStartStreaming() {
        return isStartStreaming;
    }

    /**
     * Calls the SDK toggle directly. mIsPictureStreaming and the image loop are left as they are,
     * so isPauseStreaming does not change.
     */
    public void resume() {
        if (mScreenStreamingManager != null) {
            mScreenStreamingManager.togglePictureStreaming();
        }
    }

    public void pause() {
        if (mScreenStreamingManager != null) {
            mScreenStreamingManager.togglePictureStreaming();
        }
    }

    /**
     * 调用推流
     */
    public boolean startStreaming() {
        // Needs initStream first, because mScreenStreamingManager is only created there.
        return mScreenStreamingManager.startStreaming();
    }

    /**
     * 停止推流
     */
    public boolean stopStreaming() {
        return mScreenStreamingManager.stopStreaming();
    }

    /**
     * 释放对象
     */
    public void destory() {
        // Stops the picture loop's thread before the SDK manager is destroyed.
        if (mHandlerPic != null) {
            mHandlerPic.getLooper().quit();
        }
        mScreenStreamingManager.destroy();
    }

    protected void startStreamingInternal() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean res = ins().startStreaming();
                // The result is written from the worker thread once startStreaming returns.
                isStartStreaming = res;
            }
        }).start();
    }


    public void togglePictureStreaming() {
        // The picture frame rate is set to 10 before every toggle, in either direction.
        mProfile.setPictureStreamingFps((float) 10);
        // Local state changes only if the SDK accepts the toggle. A refusal leaves the mode, the
        // counter and the handler untouched.
        if (!mScreenStreamingManager.togglePictureStreaming()) {
            DLOG.e("toggle picture streaming failed!");
            return;
        }
        mIsPictureStreaming = mIsPictureStreaming ? false : true;
        mTimes = 0;
        if (mIsPictureStreaming) {
            if (mImageSwitcher == null) {
                mImageSwitcher = new ImageSwitcher();
            }
            // Each switch-on starts a new HandlerThread, and its first tick comes 1000 ms later.
            // Switch-off quits that thread's looper, which drops any queued tick and ends the
            // thread.
            HandlerThread handlerThread = new HandlerThread("live");
            handlerThread.start();
            mHandlerPic = new Handler(handlerThread.getLooper());
            mHandlerPic.postDelayed(mImageSwitcher, 1000);
        } else {
            if (mHandlerPic != null) {
                mHandlerPic.getLooper().quit();
            }
        }
    }

    /**
     * @param mute true mute mic, false unmute mic
     */
    public void mute(boolean mute) {
        // true mutes the microphone in the outgoing stream and false restores it.
        mScreenStreamingManager.mute(mute);
    }

}
