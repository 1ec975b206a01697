package com.aldano.game.third;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Sends the esports screens' events to Umeng analytics; each constant's name() is the event id.
 */
public class AnalyticsHelper {

    public static void onEvent(Context context, UMConstant event) {
        MobclickAgent.onEvent(context, event.name());
    }

    public static void onEvent(Context context, UMConstant event, Map<String, String> map) {
        MobclickAgent.onEvent(context, event.name(), map);
    }
}
