/*
 * Tracks login state through static flags and the application's current user, and persists that
 * user as Gson JSON under the key "user" in a private preferences file named by PREFS.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;

/**
 * 登录状态与登录用户的保存
 */
public class AppConfig {

    private static final String PREFS = "nineshow_user";

    /** 已登录 */
    public static boolean loggedIn;
    /** 真爱请求进行中 */
    public static boolean loverRequesting;

    public boolean autoLogin;
    public boolean isLogin;

    public boolean isLogin() {
        // The static flag alone is not enough; a current user object must also be present.
        return loggedIn && NineShowApplication.currentUser != null;
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean isPhoneBound() {
        return NineShowApplication.currentUser != null && !TextUtils.isEmpty(NineShowApplication.currentUser.getPhone());
    }

    /** SDK 还没有初始化 */
    public boolean isUnavailable() {
        return NineShowApplication.appContext == null;
    }

    public void setToken(String token) {
        if (NineShowApplication.currentUser != null) {
            NineShowApplication.currentUser.setToken(token);
        }
    }

    public void saveToken(String token) {
        setToken(token);
        save(NineShowApplication.currentUser);
    }

    public void save(UserBase user) {
        // Before the application context is set, nothing is written and the call returns silently.
        if (NineShowApplication.appContext == null) {
            return;
        }
        // A null user stores null, which removes the key; apply writes asynchronously and reports
        // no result.
        NineShowApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("user", user == null ? null : new Gson().toJson(user)).apply();
    }
}
