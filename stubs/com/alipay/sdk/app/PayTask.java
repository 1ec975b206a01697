// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves. There is no Alipay
// client or server here, so every payment answers unpaid: resultStatus 6002 (network error), nothing charged.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String RESULT_NOT_PAID = "6002";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_NOT_PAID);
        result.put("result", "");
        result.put("memo", "Alipay is not available" + (EnvUtils.isSandBox() ? " (sandbox)" : ""));
        return result;
    }
}
