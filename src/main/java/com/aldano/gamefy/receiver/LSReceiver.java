/*
 * Updates process-wide flags on GamefyApp from system broadcasts: screen on and user present set
 * screenOn to true, screen off and shutdown set it to false. On a connectivity change it stores
 * the active network's type, or -1 when no network is connected, then passes the same intent to
 * NetBroadcastReceiver and sends event CODE_4101 through EventManager. Any other action is
 * ignored.
 */
package com.aldano.gamefy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.constants.ConfigCodes;
import com.aldano.library.runtime.event.EventManager;

/**
 * 锁屏/解锁与网络切换广播
 */
public class LSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A switch on a null String throws NullPointerException, so intents without an action stop
        // here.
        if (action == null) return;
        switch (action) {
            case Intent.ACTION_SCREEN_ON:
            case Intent.ACTION_USER_PRESENT:
                GamefyApp.screenOn = true;
                break;
            case Intent.ACTION_SCREEN_OFF:
            case Intent.ACTION_SHUTDOWN:
                GamefyApp.screenOn = false;
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
                // A present but disconnected network also gives -1, the same as no network at all.
                GamefyApp.networkType = info != null && info.isConnected() ? info.getType() : -1;
                // 网络已连接/已断开的事件由 NetBroadcastReceiver 发出
                new NetBroadcastReceiver().onReceive(context, intent);
                // Sent after networkType is stored, so handlers of CODE_4101 see the new value.
                EventManager.ins().sendEvent(ConfigCodes.CODE_4101, 0, 0, null);
                break;
            default:
                break;
        }
    }
}
