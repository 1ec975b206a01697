/*
 * Runs an Alipay SDK payment. pay starts a background thread that calls PayTask.payV2 with the
 * order string and posts the result map to a Handler. That Handler's handleMessage runs on the
 * Handler's thread and turns the result status into a callback call. init must run first, because
 * PayTask is built from the stored context cast to Activity. The callback is held in a field, so
 * calling pay again before a result arrives changes which callback receives it.
 */
package com.aldano.gamefy.ui.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.aldano.gamefy.ui.activity.BasePayActivity;
import com.aldano.gamefy.ui.pay.PayHandler;

import java.util.Map;

public class AlipayHandler extends PayHandler {
    private Context context;
    private BasePayActivity.PayCallback2 callback;
    private static final int MSG_PAY_RESULT = 1;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object; a thread with no Looper makes that constructor throw.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:

                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // A status equal to the first constant counts as success. Every other status,
                    // whether or not it matches the second constant, ends in onFailure.
                    if (TextUtils.equals(resultStatus, "")) {
                        if (callback != null)
                            callback.onSuccess();
                    } else {
                        if (TextUtils.equals(resultStatus, "")) {
                            if (callback != null)
                                callback.onFailure("");
                        } else {
                            if (callback != null)
                                callback.onFailure("");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void init(Context context,boolean IS_SANDBOX) {
        this.context = context;
        // Only a true flag switches the SDK environment; false leaves it as it was.
        if (IS_SANDBOX) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        }
    }

    @Override
    public void pay(final String orderInfo, BasePayActivity.PayCallback2 callback) {

        this.callback = callback;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user finishes, which is why it runs on its own thread;
                // true asks the SDK to show its loading UI.
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("", result.toString());
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                // Moves the result back to the Handler's thread, where the callback is invoked.
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
