/*
 * Toast helpers that ignore a null context or message and always use the application context.
 * Three names share the short toast, showWarning shows a long one, and getErrorMessage turns error
 * codes into message text.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        // The application context keeps the toast from holding an Activity.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showWarning(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /** 接口错误码的提示语 */
    public static String getErrorMessage(int code) {
        // Example: 4101 gives the expired-login text, and an unknown code such as 7 gives
        // "操作失败，错误码 = 7".
        switch (code) {
            case 400:
                return "账号异常，请重新登录";
            case 4101:
                return "登录已过期，请重新登录";
            case 403:
                return "没有权限";
            case 404:
                return "请求的内容不存在";
            case 500:
                return "服务器繁忙，请稍后再试";
            default:
                return "操作失败，错误码 = " + code;
        }
    }
}
