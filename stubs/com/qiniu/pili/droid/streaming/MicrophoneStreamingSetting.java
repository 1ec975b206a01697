// Stand-in for Qiniu PLDroidMediaStreaming (com.qiniu.pili.droid.streaming, which no registry serves): the microphone settings.
package com.qiniu.pili.droid.streaming;

import android.media.AudioFormat;

public class MicrophoneStreamingSetting {
    private boolean bluetoothSCOEnabled;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;

    public MicrophoneStreamingSetting setBluetoothSCOEnabled(boolean enabled) {
        bluetoothSCOEnabled = enabled;
        return this;
    }

    public MicrophoneStreamingSetting setChannelConfig(int config) {
        channelConfig = config;
        return this;
    }
}
