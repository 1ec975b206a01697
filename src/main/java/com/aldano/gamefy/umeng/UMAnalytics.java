/*
 * Static wrappers over MobclickAgent that report events under a UMConstant's name() and mark page
 * start and end by name.
 */
package com.aldano.gamefy.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UMAnalytics {
    /**
     * eventMap attaches key-value attributes; for example, UMConstant.login is reported as event
     * "login".
     */
    public static void onEvent(Context context, UMConstant constant, Map<String,String> eventMap) {
        MobclickAgent.onEvent(context,constant.name(),eventMap);
    }

    public static void onEvent(Context context, UMConstant constant) {
        MobclickAgent.onEvent(context,constant.name());
    }

    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }
}
