/*
 * Every request goes through the String-array requestPermissions. When AndPermission reports every
 * permission already held, it calls onGranted at once; otherwise it starts an AndPermission
 * request whose success and failure callbacks map to onGranted and onDenied. The single-permission
 * overload, the list overload and request only convert their arguments, and a null callback is
 * accepted throughout.
 */
package com.aldano.gamefy.utils.permission;

import android.content.Context;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * 运行时权限申请（AndPermission）。已全部授予时直接回调 onGranted。
 */
public class PermissionUtil {

    /**
     * Every request uses this one code; the listener ignores the code it gets back.
     */
    private static final int REQUEST_CODE = 0x501;

    public static void requestPermission(Context context, String permission, PermissionCallback callback) {
        // Wraps the single permission in a one-element array.
        requestPermissions(context, new String[]{permission}, callback);
    }

    public static void request(Context context, String[] permissions, PermissionCallback callback) {
        requestPermissions(context, permissions, callback);
    }

    public static void requestPermissions(Context context, String[] permissions, final PermissionCallback callback) {
        // When every permission is already granted, no request starts and the callback runs before
        // this method returns.
        if (hasPermissions(context, permissions)) {
            if (callback != null) callback.onGranted();
            return;
        }
        AndPermission.with(context)
                .requestCode(REQUEST_CODE)
                .permission(permissions)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        if (callback != null) callback.onGranted();
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        if (callback != null) callback.onDenied();
                    }
                })
                .start();
    }

    public static void requestPermissions(Context context, List<String> permissions, PermissionCallback callback) {
        // The list is copied into an array, so it must not be null.
        requestPermissions(context, permissions.toArray(new String[permissions.size()]), callback);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return AndPermission.hasPermission(context, permissions);
    }
}
