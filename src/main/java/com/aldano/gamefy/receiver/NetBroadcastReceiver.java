/*
 * Re-reads the Wi-Fi and mobile-data connection state on each broadcast and posts one of two event
 * codes through the shared EventManager instance. The code for "connected" is posted when either
 * link is up, and the other code only when both are down. No state is kept between broadcasts.
 */
package com.aldano.gamefy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aldano.library.runtime.event.EventManager;

/**
 * Describe: 监听网络状态
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent's extras are not read; both transports are queried anew, so the event
        // reflects the state at the moment of delivery.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//获取WIFI连接的信息
        NetworkInfo mobileNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//获取移动数据连接的信息
        // A device without WIFI or without mobile data has no info (null) for that type.
        boolean wifi = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
        boolean mobile = mobileNetworkInfo != null && mobileNetworkInfo.isConnected();

        // 65553: 网络已连接, 65554: 网络已断开
        if (wifi && mobile) {
            // The first three branches send the same code. For example, Wi-Fi up with mobile down
            // (true, false) gives the same event as both up; only (false, false) reaches the else.
            EventManager.ins().sendEvent(65553, 0, 0, null);
        } else if (wifi && !mobile) {
            EventManager.ins().sendEvent(65553, 0, 0, null);
        } else if (!wifi && mobile) {
            EventManager.ins().sendEvent(65553, 0, 0, null);
        } else {
            EventManager.ins().sendEvent(65554, 0, 0, null);
        }
    }
}
