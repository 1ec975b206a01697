// Stand-in for Baidu push's PushManager (com.baidu.android.pushservice, a vendor jar no registry serves).
// There is no Baidu push server here: startWork answers the app's PushMessageReceiver with a failed bind.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class PushManager {
    public static final int ERROR_NETWORK = 10001;

    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, ERROR_NETWORK);
        intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
        context.sendBroadcast(intent);
    }
}
