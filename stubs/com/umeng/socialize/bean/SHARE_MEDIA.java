// Stand-in for Umeng share (com.umeng.umsdk:share-core 6.x, which no registry serves): the share/sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE;

    /** The platform whose name() or toString() is the given text, or null. */
    public static SHARE_MEDIA convertToEmun(String name) {
        if (name == null) {
            return null;
        }
        for (SHARE_MEDIA media : values()) {
            if (media.toString().equals(name.trim())) {
                return media;
            }
        }
        return null;
    }
}
