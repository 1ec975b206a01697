/*
 * Asks the server for an upload token for a given key and path, through a lazily created singleton
 * and the shared HttpUtils POST call.
 */
package com.aldano.gamefy.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class API_Upload {
    public static final String UPLOAD = "upload/";
    public static final String UPLOAD_TOKEN = "upload_token";



    private API_Upload() {
    }

    private static API_Upload api = null;
    /**
     * The whole method is synchronized, so every call takes the class lock, even after the
     * instance exists.
     */
    public static synchronized API_Upload ins() {
        if (api == null) {
            api = new API_Upload();
        }
        return api;
    }

    public String getRealUrl(String url) {
       return url;
    }



    public void getUploadToken(String uid, String key, String path, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("path", path);
        // The path is "upload/" joined with "upload_token"; uid fills the slot where the other API
        // classes pass uuid.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(UPLOAD + UPLOAD_TOKEN), uid, map, CacheMode.DEFAULT, true, callback);
    }





}
