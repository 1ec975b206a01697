package com.aldano.gamefy.utils;

public class DeviceInfoUtil {
}
