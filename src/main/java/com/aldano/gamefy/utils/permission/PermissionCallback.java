/*
 * Tells a PermissionUtil caller whether its permission request was granted or denied.
 */
package com.aldano.gamefy.utils.permission;

public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
