// Stand-in for the live player's RtmpUrlUtils (com.lib.player, a vendor library no registry serves): rewrites
// stream URLs between CDN lines. The Wangsu "speed path" swaps the Wangsu host of a URL for the address that
// host resolves to (looked up again after each network change); the Qiniu line's host is a setting.
package com.lib.player;

import android.net.Uri;
import android.text.TextUtils;

import java.net.InetAddress;

public class RtmpUrlUtils {
    /** Host of the Qiniu video line; set by the app (or a test) before switching lines. */
    public static String QNIU_PATH_HOST = "localhost";

    private static volatile String wangSuHost;
    private static volatile String wangSuIp;

    public static boolean isWangSuPath(String url) {
        String host = hostOf(url);
        return host != null && host.equals(wangSuHost);
    }

    public static void updateWangSuHost(String url) {
        String host = hostOf(url);
        if (host != null) {
            wangSuHost = host;
            initSpeedWangSuIp();
        }
    }

    /** Looks the Wangsu host up again (in the background), e.g. after the network changed. */
    public static void initSpeedWangSuIp() {
        wangSuIp = null;
        final String host = wangSuHost;
        if (host == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String ip = InetAddress.getByName(host).getHostAddress();
                    if (host.equals(wangSuHost)) {
                        wangSuIp = ip;
                    }
                } catch (Exception e) {
                    wangSuIp = null;
                }
            }
        }, "RtmpUrlUtils-dns").start();
    }

    public static String getSpeedPath(String url) {
        String ip = wangSuIp;
        if (ip == null || !isWangSuPath(url)) {
            return url;
        }
        return replaceHost(url, ip);
    }

    public static String changeVideoLine(String url, String host) {
        if (TextUtils.isEmpty(host) || hostOf(url) == null) {
            return url;
        }
        return replaceHost(url, host);
    }

    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getHost();
    }

    private static String replaceHost(String url, String host) {
        String oldHost = hostOf(url);
        int at = url.indexOf(oldHost);
        return url.substring(0, at) + host + url.substring(at + oldHost.length());
    }
}
