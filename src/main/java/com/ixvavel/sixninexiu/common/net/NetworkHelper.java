/*
 * Works out the active connection type and can store it in NineShowApplication.netType.
 */
package com.ixvavel.sixninexiu.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.application.NineShowApplication.NetType;

/**
 * 当前网络类型
 */
public class NetworkHelper {

    public static NetType getCurrentNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network, or a network that is not yet connected
        // all give NONET.
        if (info == null || !info.isConnected()) {
            return NetType.NONET;
        }
        // Only TYPE_WIFI maps to WIFI; every other connected type, such as Ethernet, is reported
        // as MOBILE.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        return NetType.MOBILE;
    }

    public static void updateNetType() {
        // Without an application context the stored netType keeps its previous value.
        if (NineShowApplication.appContext != null) {
            NineShowApplication.netType = getCurrentNetType(NineShowApplication.appContext);
        }
    }
}
