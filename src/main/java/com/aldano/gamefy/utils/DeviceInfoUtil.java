/*
 * Supplies a device identifier and the app's version name. The identifier is ANDROID_ID when the
 * system gives one; otherwise it is a random id kept in private preferences, so later calls return
 * the same value.
 */
package com.aldano.gamefy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfoUtil {

    private static final String PREFS = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";

    /** ANDROID_ID，取不到时生成一个并保存 */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            // A random UUID without dashes, 32 hex characters, generated once and reused
            // afterwards.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes asynchronously; the id is returned at once either way.
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string if the package is not found.
            return "";
        }
    }
}
