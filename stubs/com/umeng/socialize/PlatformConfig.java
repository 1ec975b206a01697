// Stand-in for Umeng share (com.umeng.umsdk:share-core 6.x, which no registry serves): the keys of each platform, kept for UMShareAPI.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String[]> keys = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        keys.put(SHARE_MEDIA.WEIXIN, new String[]{appId, appSecret});
        keys.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        keys.put(SHARE_MEDIA.QQ, new String[]{appId, appKey});
        keys.put(SHARE_MEDIA.QZONE, new String[]{appId, appKey});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        keys.put(SHARE_MEDIA.SINA, new String[]{appKey, appSecret, redirectUrl});
    }

    static boolean isConfigured(SHARE_MEDIA platform) {
        return platform != null && keys.containsKey(platform);
    }
}
