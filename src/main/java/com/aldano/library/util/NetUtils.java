/*
 * Reports on the active network from ConnectivityManager: whether it is connected, whether it is
 * mobile, a numeric type and a generation name. Each method reads the active network once through
 * activeInfo, which returns null when the service or an active network is missing. Every method
 * treats null or not connected as no network.
 */
package com.aldano.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * <p>网络状态</p>
 */
public class NetUtils {

    /** 无网络 */
    public static final int NETWORK_NONE = 0;
    /** WiFi */
    public static final int NETWORK_WIFI = 1;
    /** 移动网络 */
    public static final int NETWORK_MOBILE = 2;

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 是否有可用网络
     */
    public static boolean isConnection(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前是否使用移动网络
     */
    public static boolean isMobile(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * @return 0 无网络，1 WiFi，2 移动网络
     */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any connected network other than Wi-Fi counts as mobile here, while isMobile requires
        // TYPE_MOBILE. An Ethernet connection, for example, gives NETWORK_MOBILE here but false
        // from isMobile.
        return NETWORK_MOBILE;
    }

    /**
     * 网络连接方式：WiFi、4G、3G、2G，无网络时为空串
     */
    public static String getNetTypeName(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WiFi";
        }
        // Only the subtype decides the name: the listed 2G subtypes give 2G, LTE gives 4G, NR
        // gives 5G, and every other subtype, including unknown ones, gives 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "3G";
        }
    }
}
