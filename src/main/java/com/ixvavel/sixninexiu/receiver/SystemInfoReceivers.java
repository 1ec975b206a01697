/*
 * On any broadcast it receives, without checking the action, refreshes the cached network type and
 * makes sure EventBus is initialised. It then announces a network switch to the app and finally
 * calls the RtmpUrlUtils initialiser.
 */
package com.ixvavel.sixninexiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lib.player.RtmpUrlUtils;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.common.net.NetworkHelper;

public class SystemInfoReceivers extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both contexts must be present; otherwise the broadcast is ignored.
        if (context != null && NineShowApplication.appContext != null) {
            NineShowApplication.netType= NetworkHelper.getCurrentNetType(context);
            EventBus.init(context);
            EventBus.getInstance().sendBroadcast("action_switch_network", EventBus.DEFAULT_TYPE, null);
            RtmpUrlUtils.initSpeedWangSuIp();
        }
    }

}
