/*
 * Keeps the login session as string preferences through PrefsUtils, fetching the Context from
 * GameSdk's current activity on every call. isLoggedIn, clearSession and loadUser share the same
 * seven "aldano_key_" keys, so a key added to one must be added to the others. Numbers are stored
 * as text and parsed back in loadUser.
 */
package com.aldano.sdk.user;

import android.content.Context;
import android.text.TextUtils;

import com.aldano.sdk.core.GameSdk;
import com.aldano.sdk.util.PrefsUtils;

public class UserSession {
    public static String getValue(String key) {
        Context activity  = GameSdk.getInstance().getActivity();
        // A missing key comes back as the "" default passed here, which loadUser treats as unset.
        return PrefsUtils.getString(activity,key,"");
    }


    public static void putValue(String key, String value) {
        Context activity  = GameSdk.getInstance().getActivity();
        PrefsUtils.putString(activity,key,value);
    }

    /**
     * Only the token decides login state, so a stored account without a token counts as logged
     * out.
     */
    public static boolean isLoggedIn() {
        String token = getValue("aldano_key_token");
        return !TextUtils.isEmpty(token);
    }

    public static void clearSession() {
        removeValue("aldano_key_account");
        removeValue("aldano_key_token");
        removeValue("aldano_key_phone");
        removeValue("aldano_key_actoken");
        removeValue("aldano_key_user_type");
        removeValue("aldano_key_safe_level");
        removeValue("aldano_key_fcm");
    }

    private static void removeValue(String key) {
        Context activity  = GameSdk.getInstance().getActivity();
        PrefsUtils.remove(activity,key);
    }

    /**
     * Each field is set only when its stored text is non-empty, so unset keys leave null or 0. The
     * three int fields go through Integer.parseInt, so stored text such as "abc" throws
     * NumberFormatException out of this method.
     */
    public static UserModel loadUser() {
        UserModel userModel = new UserModel();
        String value = getValue("aldano_key_account");
        if (!TextUtils.isEmpty(value)) {
            userModel.setAccount(value);
        }

        value = getValue("aldano_key_token");
        if (!TextUtils.isEmpty(value)) {
            userModel.setToken(value);
        }

        value = getValue("aldano_key_user_type");
        if (!TextUtils.isEmpty(value)) {
            userModel.setUserType(Integer.parseInt(value));
        }

        value = getValue("aldano_key_phone");
        if (!TextUtils.isEmpty(value)) {
            userModel.setPhone(value);
        }

        value = getValue("aldano_key_actoken");
        if (!TextUtils.isEmpty(value)) {
            userModel.setActoken(value);
        }

        value = getValue("aldano_key_safe_level");
        if (!TextUtils.isEmpty(value)) {
            userModel.setSafeLevel(Integer.parseInt(value));
        }

        value = getValue("aldano_key_fcm");
        if (!TextUtils.isEmpty(value)) {
            userModel.setFcm(Integer.parseInt(value));
        }
        return userModel;
    }
}
