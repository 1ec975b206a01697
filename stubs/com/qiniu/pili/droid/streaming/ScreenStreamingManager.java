// Stand-in for Qiniu PLDroidMediaStreaming (com.qiniu.pili.droid.streaming, which no registry serves): screen streaming. No screen capture or encoder here: prepare reports REQUEST_SCREEN_CAPTURING_FAIL.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class ScreenStreamingManager extends StreamingSession {
    public boolean prepare(Context context, ScreenSetting screenSetting, MicrophoneStreamingSetting micSetting,
            StreamingProfile profile) {
        return prepareFailing(profile, StreamingState.REQUEST_SCREEN_CAPTURING_FAIL, "screen capture not available");
    }
}
