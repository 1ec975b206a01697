/*
 * Builds the two chat-server requests under "hx/": login and account registration. Both send the
 * caller's uid plus the device IMEI, which is read through AppInfo from the application context
 * held in ScreenUtil.app. They differ only in endpoint and in the connected overload: account info
 * passes an extra true. The instance is created lazily by ins() with no locking.
 */
package com.aldano.game.server.api;

import com.aldano.game.ScreenUtil;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.util.AppInfo;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:聊天接口类
 */
public class API_Chat {
    private static final String API_CHAT_SCHEME = "hx/";
    private static API_Chat api = null;
    public static final String CHAT_ACCOUNT_INFO = "hx_register";//注册聊天服务器
    public static final String CHAT_LOGIN = "chat";//用户登录环信接口

    private API_Chat() {
    }

    public static API_Chat ins() {
        if (api == null) {
            api = new API_Chat();
        }
        return api;
    }

    public void loginChatServer(String tag, String uid, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid",uid);
        // The IMEI is fetched again on each call, so ScreenUtil.app must already be set before
        // either method runs.
        param.put("imei", AppInfo.getImei(ScreenUtil.app.getApplicationContext()));
        HttpUtils.ins().connected(API_CHAT_SCHEME + CHAT_LOGIN, tag, param, callback);
    }

    public void getChatAccountInfo(String tag, String uid, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid",uid);
        param.put("imei", AppInfo.getImei(ScreenUtil.app.getApplicationContext()));
        // This is the only chat call that passes the extra boolean to connected.
        HttpUtils.ins().connected(API_CHAT_SCHEME + CHAT_ACCOUNT_INFO, tag, param, callback,true);
    }
}
