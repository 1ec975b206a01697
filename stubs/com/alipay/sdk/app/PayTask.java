// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves. There is no Alipay
// client or server here, so every payment answers unpaid: resultStatus 6002 (network error), nothing charged.
// Only a test's own call to setNextResult may hand back another result, once.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String RESULT_NOT_PAID = "6002";

    private static Map<String, String> nextResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests: the result the next payV2 call answers with (used once). */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        synchronized (PayTask.class) {
            if (nextResult != null) {
                Map<String, String> result = new HashMap<>(nextResult);
                nextResult = null;
                return result;
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_NOT_PAID);
        result.put("result", "");
        result.put("memo", "Alipay is not available" + (EnvUtils.isSandBox() ? " (sandbox)" : ""));
        return result;
    }
}
