/*
 * Contract for one payment provider. init receives a context and a sandbox flag; pay then takes an
 * order string and a result callback.
 */
package com.aldano.gamefy.ui.pay;

import android.content.Context;

import com.aldano.gamefy.ui.activity.BasePayActivity;

public abstract  class PayHandler {

    public abstract void init(Context context,boolean IS_SANDBOX);

    public abstract void pay(String order, BasePayActivity.PayCallback2 callback);
}
