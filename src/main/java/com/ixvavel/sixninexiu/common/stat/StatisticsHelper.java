/*
 * Turns statistics calls for page start and end, events, resume and pause, error reports and push
 * opens into log lines under the NSStat tag via LogUtil; nothing is sent or kept. Every method
 * except sendPushStat is static, so getInstance is needed only for push stats.
 */
package com.ixvavel.sixninexiu.common.stat;

import android.content.Context;

import com.ixvavel.sixninexiu.common.util.LogUtil;

/**
 * 统计：页面进出、事件、推送打开。记录到日志。
 */
public class StatisticsHelper {

    private static final String TAG = "NSStat";
    private static StatisticsHelper instance;

    public static StatisticsHelper getInstance() {
        // Created lazily on the first call; the object holds no fields, so one instance serves
        // every caller.
        if (instance == null) {
            instance = new StatisticsHelper();
        }
        return instance;
    }

    /** 推送打开统计 */
    public void sendPushStat(int type, String sn) {
        LogUtil.logInfo(TAG, "push type=" + type + " sn=" + sn);
    }

    public static void onEvent(String eventId) {
        LogUtil.logInfo(TAG, "event " + eventId);
    }

    public static void onPageStart(String page) {
        LogUtil.logInfo(TAG, "page start " + page);
    }

    public static void onPageStart(Context context, String page) {
        // The context is ignored; this logs exactly what onPageStart(page) logs.
        onPageStart(page);
    }

    public static void onPageEnd(String page) {
        LogUtil.logInfo(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        // The context must be non-null because the simple name of its runtime class is read for
        // the log line; the same holds for onPause, reportError and reportException.
        LogUtil.logInfo(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        LogUtil.logInfo(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void reportError(Context context) {
        LogUtil.logInfo(TAG, "report error " + context.getClass().getSimpleName());
    }

    public static void reportException(Context context) {
        LogUtil.logInfo(TAG, "report exception " + context.getClass().getSimpleName());
    }

    public static void logDebug(String page) {
        LogUtil.logDebug(TAG, page);
    }

    public static void logInfo(String page) {
        LogUtil.logInfo(TAG, page);
    }
}
