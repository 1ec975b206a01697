package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

/**
 * Reads the channel that the packaging step wrote into the installed APK's signing block.
 */
public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    /**
     * Null when the APK can't be found or carries no channel.
     */
    public static String getChannel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        ChannelInfo channelInfo = ChannelReader.get(new File(info.sourceDir));
        return channelInfo == null ? null : channelInfo.getChannel();
    }
}
