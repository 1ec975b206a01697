/*
 * Gives the app version, device model, OS version and Android ID through two nested helpers
 * reached from one lazily created instance. Each lookup that needs a Context uses the activity
 * GameSdk holds at that moment, and falls back to an empty string or 0 when there is none or the
 * lookup fails.
 */
package com.aldano.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.aldano.sdk.core.GameSdk;

/**
 * The app and device values sent with every SDK request.
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    public final Info info = new Info();
    public final Device device = new Device();

    /**
     * Synchronized so that two threads calling at once cannot create separate instances.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    private static Context context() {
        return GameSdk.getInstance().getActivity();
    }

    public static class Info {
        public String getAppVersion() {
            PackageInfo packageInfo = packageInfo();
            return packageInfo == null ? "" : packageInfo.versionName;
        }

        public int getAppVersionCode() {
            PackageInfo packageInfo = packageInfo();
            return packageInfo == null ? 0 : packageInfo.versionCode;
        }

        /**
         * The value is the Android ID that Device reads.
         */
        public String getImei() {
            return DeviceInfo.getInstance().device.getDeviceId();
        }

        public String getModel() {
            return Build.MODEL;
        }

        public String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        private PackageInfo packageInfo() {
            Context context = context();
            try {
                // Flags 0 asks only for the basic fields; a missing context or any failure gives
                // null, which the getters turn into "" or 0.
                return context == null ? null : context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class Device {
        public String getDeviceId() {
            Context context = context();
            if (context == null) {
                return "";
            }
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Null from the system becomes "", so callers never get null.
            return id == null ? "" : id;
        }
    }
}
