package com.aldano.game.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.aldano.game.ui.activity.GeneralWebActivity;

/**
 * Hands an order's pay address to the web cashier; the balance is read again from the server
 * afterwards, so nothing here reports the order as paid.
 */
public class PayHelper {

    private static PayHelper instance;

    public static synchronized PayHelper ins() {
        if (instance == null) {
            instance = new PayHelper();
        }
        return instance;
    }

    public void pay(Activity activity, String payUrl, int payType) {
        if (TextUtils.isEmpty(payUrl)) {
            return;
        }
        Intent intent = new Intent(activity, GeneralWebActivity.class);
        intent.putExtra("web_url", payUrl);
        intent.putExtra("isFromPush", false);
        activity.startActivity(intent);
    }
}
