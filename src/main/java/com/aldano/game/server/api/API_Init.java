/*
 * Sends start-up requests under the "init/" prefix: a GET for the server time and two POSTs that
 * register or remove this device's push channel. Both push calls build the same fields: the
 * channel id from UserManager, a platform value and, when logged in, the uid.
 */
package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.game.server.logic.UserManager;
import com.aldano.game.server.net.HttpMethod;
import com.aldano.game.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;

public class API_Init {

    public static final String INIT_PUSH = "init_push";
    public static final String DELETE_PUSH = "delete_push";

    private static final String API_INIT_SCHEME = "init/";
    private static final String GET_SERVER_TIME = "service_time";

    /**
     * volatile plus the second null test inside the lock in ins() yields one instance, seen by
     * other threads only once it is constructed.
     */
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

    public void getServiceTime(String tag,ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        // No parameters are sent; the request is a GET with an empty map.
        HttpUtils.ins().connected(HttpMethod.GET, API_INIT_SCHEME + GET_SERVER_TIME, tag, map, CacheMode.DEFAULT, false, callback);
    }

    public void initPush(String tag,ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        // uid is optional, so this request is still sent without a login; channelId and platform
        // are always present.
        if (UserManager.ins().isLogin()) {
            map.put("uid", UserManager.ins().getUid());
        }
        map.put("channelId", UserManager.ins().getPushChannelId());
        map.put("platform", 3);
        HttpUtils.ins().connected(HttpMethod.POST, API_INIT_SCHEME + INIT_PUSH, tag, map, CacheMode.DEFAULT, true, callback);
    }

    public void deletePush(String tag,ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        if (UserManager.ins().isLogin()) {
            map.put("uid", UserManager.ins().getUid());
        }
        map.put("channelId", UserManager.ins().getPushChannelId());
        map.put("platform", 3);
        // Sends the same fields as initPush; only the endpoint differs.
        HttpUtils.ins().connected(HttpMethod.POST, API_INIT_SCHEME + DELETE_PUSH, tag, map, CacheMode.DEFAULT, true, callback);
    }
}
