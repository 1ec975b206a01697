/*
 * Copies the three known entries of the payment result map into fields. Any other keys are
 * ignored, and a null map leaves all three null.
 */
package com.aldano.gamefy.ui.pay.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The map PayTask.payV2 returns, read by key: resultStatus, result and memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Keys are compared with TextUtils.equals, which also handles a null key. A key that is
        // present but maps to null gives a null field.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Joins the three values in a fixed pattern, where a missing value prints as "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
