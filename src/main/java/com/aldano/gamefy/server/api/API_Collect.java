package com.aldano.gamefy.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;

/**
 * Collect, like and dislike requests for comments and topics. All of them post uid, objId and type
 * to a relative path through HttpUtils.
 */
public class API_Collect {

    private static API_Collect api = null;

    //收藏
    public static final String ADD_COLLECT = "collect/add_collect";
    //取消收藏
    public static final String CANCEL_COLLECT = "collect/cancel_collect";
    //点赞
    public static final String ADD_GOOD = "collect/add_good";
    //取消点赞
    public static final String CANCEL_GOOD = "collect/cancel_good";

    private API_Collect() {

    }

    public static API_Collect ins() {
        if (api == null)
            api = new API_Collect();
        return api;
    }

    public String getRealUrl(String url) {
        // Returns the path unchanged; all four endpoints pass through it.
        return url;
    }

    /*
     * 添加收藏
     * @param token
     * @param uid
     * @param objId  对象id：评论或者话题
     * @param type   对象类型：0评论，1话题(游戏圈收藏话题按1，收藏评论按0)
     * @param responseCallback 回调
     * */
    public void addCollect(String token, String uid, int objId, int type, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("objId", objId);
        m.put("type", type);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(ADD_COLLECT), token, m, CacheMode.DEFAULT, true, responseCallback);
    }

    /*
     * 取消收藏
     * @param token
     * @param uid
     * @param objId  对象id：评论或者话题
     * @param type   对象类型：0评论，1话题(游戏圈收藏话题按1，收藏评论按0)
     * @param responseCallback 回调
     * */
    public void cancelCollect(String token, String uid, int objId, int type, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("objId", objId);
        m.put("type", type);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(CANCEL_COLLECT), token, m, CacheMode.DEFAULT, true, responseCallback);
    }

    /*
     * 添加点赞
     * @param token
     * @param uid
     * @param objId  对象id：评论或者话题
     * @param type   对象类型：0评论，1话题(游戏圈收藏话题按1，收藏评论按0)
     * @param responseCallback 回调
     * */
    public void addGood(String token, String uid, int objId, int type, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("objId", objId);
        m.put("type", type);
        // goodType 1 marks a like. addNoGood and cancelNoGood post to these same two paths with
        // goodType 0, so only this field tells a like from a dislike.
        m.put("goodType", 1);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(ADD_GOOD), token, m, CacheMode.DEFAULT, true, responseCallback);
    }

    /*
     * 取消点赞
     * @param token
     * @param uid
     * @param objId  对象id：评论或者话题
     * @param type   对象类型：0评论，1话题(游戏圈收藏话题按1，收藏评论按0)
     * @param responseCallback 回调
     * */
    public void cancelGood(String token, String uid, int objId, int type, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("objId", objId);
        m.put("type", type);
        // Cancelling must send the same goodType as the add, here 1; it shares the CANCEL_GOOD
        // path with cancelNoGood.
        m.put("goodType", 1);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(CANCEL_GOOD), token, m, CacheMode.DEFAULT, true, responseCallback);
    }

    /*
     * 点差评
     * @param token
     * @param uid
     * @param objId  对象id：评论或者话题
     * @param type   对象类型：0评论，1话题(游戏圈收藏话题按1，收藏评论按0)
     * @param responseCallback 回调
     * */
    public void addNoGood(String token, String uid, int objId, int type, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("objId", objId);
        m.put("type", type);
        // goodType 0 makes this a dislike, even though it is sent to the ADD_GOOD path.
        m.put("goodType", 0);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(ADD_GOOD), token, m, CacheMode.DEFAULT, true, responseCallback);
    }

    /*
     * 取消差评
     * @param token
     * @param uid
     * @param objId  对象id：评论或者话题
     * @param type   对象类型：0评论，1话题(游戏圈收藏话题按1，收藏评论按0)
     * @param responseCallback 回调
     * */
    public void cancelNoGood(String token, String uid, int objId, int type, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("objId", objId);
        m.put("type", type);
        // goodType 0 cancels a dislike; with 1 the same request would cancel a like.
        m.put("goodType", 0);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(CANCEL_GOOD), token, m, CacheMode.DEFAULT, true, responseCallback);
    }
}
