package com.aldano.gamefy.utils.permission;

public interface PermissionCallback {
}
