/*
 * Holds response status constants and the endpoint URLs, all built once in a static initializer.
 * The base host is chosen by InitParams.debugMode or overridden by the gamefy.server system
 * property. Because this runs when the class is first loaded, a later change to debugMode does not
 * change the URLs.
 */
package com.aldano.sdk.network;

import com.aldano.sdk.config.InitParams;

public class ApiUrls {

    /**
     * JsonCallback checks CODE_SUCCESS against the body's "status" field. CODE_NO_NETWORK equals
     * optInt's default, so a reply without "status" fails with the same code as no network.
     */
    public static final int CODE_SUCCESS = 200;
    /**
     * Passed by JsonCallback when OkHttp reports an IOException or the body cannot be read.
     */
    public static final int CODE_REQUEST_FAILED = 104;
    /**
     * Used by JsonCallback when the response body is empty.
     */
    public static final int CODE_NO_RESPONSE = -10001;
    public static final int CODE_NO_NETWORK = 0;

    public static final int FORMAT_TYPE = 2;

    /**
     * HttpManager applies this as the connect timeout only.
     */
    public static final int TIMEOUT_SECONDS = 20;


    public static String baseUrl;
    //统计上报
    public static String statBaseUrl;

    public static String statConfigUrl;

    public static String registerAccountUrl;
    public static String registerPhoneUrl;
    public static String loginAccountUrl;
    public static String loginPhoneUrl;
    public static String loginOtherUrl;
    public static String loginGuestUrl;
    public static String loginTokenUrl;

    public static String userLoginInfoUrl;
    public static String confirmPhoneUrl;
    public static String sendCodeUrl;
    public static String modifyPasswordUrl;
    public static String bindPhoneUrl;
    public static String replacePhoneUrl;
    public static String resetPasswordUrl;
    public static String addAddictionUrl;
    public static String checkAddictionUrl;
    public static String userProtocolUrl;


    public static String createOrderUrl;
    public static String payOrderUrl;


    //初始化配置链接
    public static final String initConfigUrl;

    static {
        if (InitParams.debugMode) {
            baseUrl = "https://sdktest.game.example/";
            statBaseUrl = "https://stattest.game.example/";
        } else {
            baseUrl = "https://sdk.game.example/";
            statBaseUrl = "https://stat.game.example/";
        }
        // A run on this machine points both hosts at its local backend (the program's setting).
        String localServer = System.getProperty("gamefy.server");
        if (localServer != null && !localServer.isEmpty()) {
            // Ensures a single trailing slash so that appended paths such as "login/account" join
            // correctly; for example "host" becomes "host/".
            baseUrl = localServer.endsWith("/") ? localServer : localServer + "/";
            // The statistics host is overridden too, so the tracking post goes to the same server.
            statBaseUrl = baseUrl;
        }

        // Only this URL is built from statBaseUrl; all the others below use baseUrl.
        statConfigUrl = statBaseUrl + "mo.json";
        registerAccountUrl = baseUrl + "register/account";
        registerPhoneUrl = baseUrl + "register/phone";
        loginAccountUrl = baseUrl + "login/account";
        loginPhoneUrl = baseUrl + "login/phone";
        loginOtherUrl = baseUrl + "login/other";
        loginGuestUrl = baseUrl + "login/guest";
        loginTokenUrl = baseUrl + "login/token";
        userLoginInfoUrl = baseUrl + "user/login_info";
        confirmPhoneUrl = baseUrl + "account/confirm_phone";
        sendCodeUrl = baseUrl + "sms/send_code";
        modifyPasswordUrl = baseUrl + "account/modify_password";
        bindPhoneUrl = baseUrl + "account/bind_phone";
        replacePhoneUrl = baseUrl + "account/replace_phone";
        resetPasswordUrl = baseUrl + "account/reset_password";
        addAddictionUrl = baseUrl + "addiction/add";
        checkAddictionUrl = baseUrl + "addiction/check";
        userProtocolUrl = baseUrl + "userprotocol";


        createOrderUrl=baseUrl+"cp_pay/create_order";
        payOrderUrl=baseUrl+"pay_order/pay";


        // As a final static field it must be assigned exactly once in this block, after any
        // override of baseUrl.
        initConfigUrl = baseUrl + "init/config";
    }
}
