// Stand-in for Qiniu PLDroidMediaStreaming (com.qiniu.pili.droid.streaming, which no registry serves): the stream's settings (publish URL, qualities, encoding size and modes) and its statistics type.
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Collects stream settings through chained setters, and only the publish URL can be read back.
 * setPublishUrl throws URISyntaxException unless the string has both a scheme and a host, so a
 * host-less address such as rtmp:/live fails here. Nothing in this stub reads the remaining
 * values.
 */
public class StreamingProfile {
    public enum ENCODING_ORIENTATION {
        LAND, PORT
    }

    public enum EncoderRCModes {
        QUALITY_PRIORITY, BITRATE_PRIORITY
    }

    public enum BitrateAdjustMode {
        Auto, Manual, Disable
    }

    public enum YuvFilterMode {
        None, Linear, Bilinear, Box
    }

    public static class StreamStatus {
        public int totalAVBitrate;
        public int audioFps;
        public int videoFps;
    }

    private URI publishUrl;
    private boolean quicEnable;
    private int videoQuality;
    private int audioQuality;
    private int encodingWidth;
    private int encodingHeight;
    private ENCODING_ORIENTATION encodingOrientation = ENCODING_ORIENTATION.PORT;
    private EncoderRCModes encoderRCMode = EncoderRCModes.QUALITY_PRIORITY;
    private BitrateAdjustMode bitrateAdjustMode = BitrateAdjustMode.Disable;
    private boolean fpsControllerEnable;
    private YuvFilterMode yuvFilterMode = YuvFilterMode.None;
    private int minAdaptiveBitrate;
    private int maxAdaptiveBitrate;
    private int pictureStreamingResourceId;
    private float pictureStreamingFps;

    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        URI uri = new URI(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            throw new URISyntaxException(url, "not an absolute stream URL");
        }
        publishUrl = uri;
        return this;
    }

    public URI getPublishUrl() {
        return publishUrl;
    }

    public StreamingProfile setQuicEnable(boolean enable) {
        quicEnable = enable;
        return this;
    }

    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        audioQuality = quality;
        return this;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        encodingWidth = width;
        encodingHeight = height;
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        encodingOrientation = orientation;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        encoderRCMode = mode;
        return this;
    }

    public StreamingProfile setBitrateAdjustMode(BitrateAdjustMode mode) {
        bitrateAdjustMode = mode;
        return this;
    }

    public StreamingProfile setFpsControllerEnable(boolean enable) {
        fpsControllerEnable = enable;
        return this;
    }

    public StreamingProfile setYuvFilterMode(YuvFilterMode mode) {
        yuvFilterMode = mode;
        return this;
    }

    public StreamingProfile setVideoAdaptiveBitrateRange(int min, int max) {
        minAdaptiveBitrate = min;
        maxAdaptiveBitrate = max;
        return this;
    }

    public StreamingProfile setPictureStreamingResourceId(int resId) {
        pictureStreamingResourceId = resId;
        return this;
    }

    public StreamingProfile setPictureStreamingFps(float fps) {
        pictureStreamingFps = fps;
        return this;
    }
}
