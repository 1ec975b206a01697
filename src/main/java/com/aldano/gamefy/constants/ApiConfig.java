/*
 * Groups three fixed response codes with public, non-final app id, token and key fields that any
 * code can overwrite at runtime.
 */
package com.aldano.gamefy.constants;

public class ApiConfig {

    public static final int CODE_4 = 4;
    public static final int CODE_401 = 401;
    public static final int CODE_403 = 403;

    public static String APP_ID = "YOUR_APP_ID";
    public static String TOKEN = "";
    public static String ACCESS_KEY = "";
}
