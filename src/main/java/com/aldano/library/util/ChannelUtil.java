/*
 * Reads the UMENG_CHANNEL value from the application's manifest meta-data and caches it in a
 * static field, so later calls return it without asking the package manager again.
 */
package com.aldano.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * <p>渠道名：读取清单 meta-data 中的 UMENG_CHANNEL</p>
 */
public class ChannelUtil {

    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    private static String channel;

    /**
     * @param defaultChannel 读不到渠道时返回的值
     */
    public static String getChannelName(Context context, String defaultChannel) {
        // Only a non-empty channel is cached and the default is never stored, so until a channel
        // is found each call looks it up again.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        if (context == null) {
            return defaultChannel;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(CHANNEL_KEY);
                // toString lets meta-data stored as a non-string value, such as a number, still be
                // returned as text.
                if (value != null && !TextUtils.isEmpty(value.toString())) {
                    channel = value.toString();
                    return channel;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 使用默认渠道
        }
        return defaultChannel;
    }
}
