package com.aldano.gamefy.utils.permission;

public class PermissionUtil {
}
