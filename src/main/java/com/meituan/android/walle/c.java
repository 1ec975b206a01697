package com.meituan.android.walle;

import java.util.Map;

/**
 * The channel written into the APK's signing block, with the extra pairs written beside it.
 */
public final class c {
    private final String channel;
    private final Map<String, String> extraInfo;

    public c(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String a() {
        return channel;
    }

    public Map<String, String> b() {
        return extraInfo;
    }
}
