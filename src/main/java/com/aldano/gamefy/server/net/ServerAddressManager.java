/*
 * Builds the URLs the app requests or shares from one base. Relative API paths are joined onto
 * getServer(), and share and auth pages onto the H5 base. An override from setServer or the system
 * property replaces both bases. The override is looked up on every call, so changing either source
 * affects all URLs built afterwards.
 */
package com.aldano.gamefy.server.net;

import android.text.TextUtils;

/**
 * 服务器地址管理
 * The API host is the code's own host unless the system property "gamefy.server" (or
 * {@link #setServer(String)}) names another base, e.g. "http://127.0.0.1:8080/". With such a base,
 * every request URL, relative or absolute, is sent to it instead.
 */
public class ServerAddressManager {

    public static final String SERVER_PROPERTY = "gamefy.server";

    private static final String DEFAULT_SERVER = "http://api.example/";
    private static final String DEFAULT_H5_SERVICE = "http://h5.example/";

    /**
     * Takes priority over the system property; when it is null or empty, the property is tried
     * next, then DEFAULT_SERVER.
     */
    private static String server = null;

    /** H5 资讯分享地址，启动时服务器下发可覆盖 */
    public static String H5_INFORMATION_SERVICE = DEFAULT_H5_SERVICE;

    /**
     * Built once from the default H5 base when the class loads, so neither an override nor a later
     * change to H5_INFORMATION_SERVICE alters it.
     */
    public static final String SHARE_DEFAULT_LOGO_URL = DEFAULT_H5_SERVICE + "images/share_logo.png";

    public static void setServer(String base) {
        server = base;
    }

    /** 接口根地址 */
    public static String getServer() {
        String base = server;
        if (TextUtils.isEmpty(base)) {
            base = System.getProperty(SERVER_PROPERTY);
        }
        if (TextUtils.isEmpty(base)) {
            return DEFAULT_SERVER;
        }
        return base.endsWith("/") ? base : base + "/";
    }

    public static boolean isOverridden() {
        return !TextUtils.isEmpty(server) || !TextUtils.isEmpty(System.getProperty(SERVER_PROPERTY));
    }

    /** 相对地址拼上接口根地址；设置了本地服务时绝对地址也改发到该服务 */
    public static String getRequestUrl(String url) {
        // A null URL is treated as empty and resolves to the bare base.
        if (url == null) url = "";
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (!isOverridden()) {
                return url;
            }
            int start = url.indexOf("://") + 3;
            int slash = url.indexOf('/', start);
            String path = slash < 0 ? "" : url.substring(slash + 1);
            return getServer() + path;
        }
        // A leading slash is dropped so the join never doubles it: "/user/info" becomes the base
        // followed by "user/info".
        return getServer() + (url.startsWith("/") ? url.substring(1) : url);
    }

    private static String getH5Service() {
        // With an override, share and auth pages are built on the API base instead of the H5 base.
        return isOverridden() ? getServer() : H5_INFORMATION_SERVICE;
    }

    public static String getVideoShareUrl(int videoId, int type) {
        return getH5Service() + "share/video?vid=" + videoId + "&type=" + type;
    }

    /**
     * The type defaults to 1.
     */
    public static String getVideoShareUrl(int videoId) {
        return getVideoShareUrl(videoId, 1);
    }

    public static String getLiveShareUrl(String roomId, int type) {
        return getH5Service() + "share/live?roomid=" + roomId + "&type=" + type;
    }

    public static String getTopicShareUrl(int id) {
        return getH5Service() + "share/topic?id=" + id;
    }

    public static String getInforShareUrl(int aid) {
        return getH5Service() + "share/information?aid=" + aid;
    }

    public static String getAnchorAuthUrl() {
        return getH5Service() + "auth/anchor";
    }

    public static String getAuthUrl(String uid) {
        return getH5Service() + "auth/index?uid=" + uid;
    }

    public static String getGlsUrl() {
        return getH5Service() + "gls/signup";
    }

    public static String getLiveProtocolUrl() {
        return getH5Service() + "protocol/live.html";
    }
}
