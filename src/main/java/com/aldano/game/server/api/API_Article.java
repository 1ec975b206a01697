/*
 * Builds the request parameters for three article endpoints (add to collection, remove from
 * collection, detail) and passes them to HttpUtils under the "article/" path prefix. Each method
 * puts the caller's uid and aid into a new map and sends it in one call. The single instance is
 * created lazily by ins() and shares no request state between calls.
 */
package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:文章
 */
public class API_Article {
    private static final String API_ACTOR_SCHEME = "article/";
    private static API_Article api = null;

    public static final String DETAIL = "article_detail";//文章详情
    public static final String CANCEL_COLLCET = "article_cancel_collect";//取消收藏
    public static final String COLLECT = "article_collect";//收藏文章

    private API_Article() {
    }

    public static API_Article ins() {
        // The instance is created on the first call, with no locking.
        if (api == null) {
            api = new API_Article();
        }
        return api;
    }

    /**
     * 收藏文章
     *
     * @param tag
     * @param uid
     * @param aid
     * @param callback
     */
    public void collcet(String tag, String uid, String aid, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("aid", aid);
        // The endpoint path is the prefix joined to the constant, so this posts to
        // "article/article_collect" with the default cache mode.
        HttpUtils.ins().connected(HttpMethod.POST, API_ACTOR_SCHEME + COLLECT, tag, param, CacheMode.DEFAULT, false, callback);

    }

    /**
     * 取消收藏文章
     *
     * @param tag
     * @param uid
     * @param aid
     * @param callback
     */
    public void cancelCollect(String tag, String uid, String aid, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("aid", aid);
        // This uses a shorter connected overload that takes no HTTP method or cache mode, unlike
        // collcet and getDetailInfo. Those two settings are left to HttpUtils.
        HttpUtils.ins().connected(API_ACTOR_SCHEME + CANCEL_COLLCET, tag, param, callback, false);

    }

    /**
     * 文章详情
     *
     * @param tag
     * @param uid
     * @param aid
     * @param callback
     */
    public void getDetailInfo(String tag, String uid,String aid, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("aid", aid);
        HttpUtils.ins().connected(HttpMethod.POST, API_ACTOR_SCHEME + DETAIL, tag, param, CacheMode.DEFAULT, false, callback);

    }
}
