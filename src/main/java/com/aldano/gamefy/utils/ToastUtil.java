/*
 * Static shortcuts that forward each message to ToastUtils. The six general names, including
 * showError and showWarning, all reach the same showToast call, so errors and warnings look no
 * different from other messages. Only the centre, bottom and context-taking variants use other
 * ToastUtils methods.
 */
package com.aldano.gamefy.utils;

import android.content.Context;

/**
 * 提示语，显示方式见 {@link ToastUtils}
 */
public class ToastUtil {

    public static void show(String msg) {
        ToastUtils.showToast(msg);
    }

    public static void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    public static void showTip(String msg) {
        ToastUtils.showToast(msg);
    }

    public static void showMessage(String msg) {
        ToastUtils.showToast(msg);
    }

    public static void showError(String msg) {
        ToastUtils.showToast(msg);
    }

    public static void showWarning(String msg) {
        ToastUtils.showToast(msg);
    }

    public static void showCenterToast(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /** 屏幕下方的系统样式提示 */
    public static void showBottomToast(String msg) {
        ToastUtils.showSystemToast(msg);
    }

    public static void showToastForYy(Context context, String msg) {
        // The only form here that passes a Context along with the message.
        ToastUtils.showYuyueToast(context, msg);
    }
}
