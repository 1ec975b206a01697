/*
 * Asks the server for an upload token by posting a key and a path, and hands the reply to a JSON
 * callback through the shared HttpUtils client. ins() is synchronized, so concurrent first calls
 * still build just one instance.
 */
package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.game.server.net.HttpMethod;
import com.aldano.game.server.net.HttpUtils;
import com.aldano.library.net.JsonResponseCallback;

import java.util.HashMap;

/**
 * 功能描述：上传相关接口
 */
public class API_Upload {
    private static API_Upload api = null;

    private API_Upload() {
    }

    public static synchronized API_Upload ins() {
        if (api == null) {
            api = new API_Upload();
        }
        return api;
    }

    /**
     * Ends in a slash, so joining it with UPLOAD_TOKEN gives "upload/upload_token".
     */
    public static final String UPLOAD = "upload/";
    public static final String UPLOAD_TOKEN = "upload_token";

    /**
     * 获取上传token
     * @param tag
     * @param key
     * @param path
     * @param callback
     */
    public void getUploadToken(String tag, String key, String path, JsonResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("path", path);
        // key and path are passed through unchanged. The reply goes to a JsonResponseCallback
        // rather than the plain or string callbacks the other request classes take.
        HttpUtils.ins().connected(HttpMethod.POST, API_Upload.UPLOAD + UPLOAD_TOKEN, tag, params, CacheMode.DEFAULT, true, callback);
    }
}
