/*
 * Holds the values a game passes in at start-up and hands them back through getters. debugMode is
 * static, so setDebugMode on any instance changes isDebug for every instance and for code that
 * reads InitParams.debugMode directly.
 */
package com.aldano.sdk.config;

/**
 * 游戏方初始化参数
 */
public class InitParams {
    /**
     * Read by ApiUrls when it is first loaded, to pick the test or the live hosts.
     */
    public static boolean debugMode;

    private String appId;
    private String appKey;
    private String appSecret;
    private int channelId;
    private int orientation;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isDebug() {
        return debugMode;
    }

    /**
     * Writes the static field, not a per-instance copy.
     */
    public void setDebugMode(boolean debugMode) {
        InitParams.debugMode = debugMode;
    }

    @Override
    public String toString() {
        // appKey and appSecret are left out of this text.
        return "InitParams{appId=" + appId + ", channelId=" + channelId + ", orientation=" + orientation
                + ", debugMode=" + debugMode + "}";
    }
}
