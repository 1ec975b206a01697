// Stand-in for the IAppPay SDK (com.iapppay.alpha.sdk.main), which no registry serves: init only records the
// settings; no payment can be made through it.
package com.iapppay.alpha.sdk.main;

import android.app.Activity;

public class IAppPay {
    private static int screenType;
    private static String appId;

    public static void init(Activity activity, int screenType, String appId) {
        IAppPay.screenType = screenType;
        IAppPay.appId = appId;
    }
}
