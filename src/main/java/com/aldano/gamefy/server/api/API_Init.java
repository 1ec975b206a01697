/*
 * Sends startup and push-registration requests. initData gathers the app version, channel, a
 * device token and an id from app-wide helpers and sends them as a GET. getServiceTime is also a
 * GET, with no parameters. initPush and deletePush post the same map (uid only when logged in, the
 * push channel id, and platform 2) to different paths.
 */
package com.aldano.gamefy.server.api;

import android.text.TextUtils;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.DeviceInfoUtil;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class API_Init {
    private static final String API_INIT_SCHEME="init/";
    /**
     * This path already carries the init/ prefix, so getServiceTime uses it alone. INIT_DATA,
     * INIT_PUSH and DELETE_PUSH are joined to API_INIT_SCHEME instead.
     */
    private static final String GET_SERVER_TIME="init/service_time";
    private static String INIT_DATA="init_data";

    public static final String INIT_PUSH="init_push";//初始化推送
   public static final String DELETE_PUSH="delete_push";

    private static volatile API_Init api = null;

    private API_Init() {
    }

    public static API_Init ins() {
        if (api == null) {
            synchronized (API_Init.class) {
                if (api == null) {
                    api = new API_Init();
                }
            }
        }
        return api;
    }
    public String getRealUrl(String baseUrl) {
        return baseUrl;
    }

    public void getServiceTime(String version, ResponseCallback responseCallback){
        String url=getRealUrl(GET_SERVER_TIME);
        HashMap<String,Object> params=new HashMap<String,Object>();
        // Uses GET and passes false as the boolean flag, unlike the POST calls below, which pass
        // true.
        HttpUtils.ins().connected(HttpMethod.GET,url,version,params, CacheMode.DEFAULT,false,responseCallback);
    }

    public void initData( String version, ResponseCallback responseCallback) {
        String urlScheme = API_INIT_SCHEME+INIT_DATA;
        Map<String, Object> params = new HashMap<>();
        // os is sent as the string "2", while the push calls send platform as the integer 2.
        params.put("os", "2");
        params.put("version", DensityUtil.getVersionName(GamefyApp.application));
        params.put("channel", GamefyApp.ChannelInfo.channelName);
        // Reads the stored deviceToken preference, passing the device id as the default argument.
        params.put("deviceToken", PrefsStore.getInstance().getString2("deviceToken", DeviceInfoUtil.getDeviceId(GamefyApp.application)));
        // When UserManager has no uid (null or empty), the device id is sent in the uid field
        // instead, so a logged-out launch still fills that key.
        params.put("uid", TextUtils.isEmpty(UserManager.ins().getUid())? DeviceInfoUtil.getDeviceId(GamefyApp.application):UserManager.ins().getUid());
        HttpUtils.ins().connected(HttpMethod.GET, getRealUrl(urlScheme),version, params,CacheMode.DEFAULT, false, responseCallback);
    }

    public void initPush( String version, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        // uid is added only for a logged-in user; otherwise the map holds just channelId and
        // platform.
        if (UserManager.ins().isLogin()) {
            params.put("uid", UserManager.ins().getUid());
        }
        params.put("channelId", UserManager.ins().getPushChannelId());
        params.put("platform", 2);
        HttpUtils.ins().connected(HttpMethod.POST, API_INIT_SCHEME + INIT_PUSH, version, params, CacheMode.DEFAULT, true, responseCallback);
    }

    public void deletePush(String version, ResponseCallback responseCallback){
        Map<String, Object> params = new HashMap<>();
        if (UserManager.ins().isLogin()) {
            params.put("uid", UserManager.ins().getUid());
        }
        params.put("channelId", UserManager.ins().getPushChannelId());
        params.put("platform", 2);
        // Builds the same map as initPush; only the path differs, so registering and removing push
        // use identical parameters.
        HttpUtils.ins().connected(HttpMethod.POST, API_INIT_SCHEME + DELETE_PUSH, version, params, CacheMode.DEFAULT, true, responseCallback);
    }

}
