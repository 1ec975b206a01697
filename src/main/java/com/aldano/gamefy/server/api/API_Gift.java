/*
 * Builds request parameters for gift endpoints and passes each request to HttpUtils, which returns
 * results through the caller's callback. Callers get one shared instance from ins(). Each method
 * builds a new map per call, so the methods can be called in any order.
 */
package com.aldano.gamefy.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class API_Gift {
    /**
     * Prefix joined to SEND_GIFT, GIVE_RECORD and RECEIVED_RECORD. GIFT_LIST is sent without it,
     * so its path stays live/gift_list.
     */
    private static final String API_GIFT_SCHEME="gift/";
    //礼物列表
    public static final String GIFT_LIST="live/gift_list";
    public static final String SEND_GIFT="send_gift";
    private static final String GIVE_RECORD="give_record";
    private static final String RECEIVED_RECORD="received_record";

    private static volatile API_Gift api = null;

    private API_Gift() {
    }

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock mean
     * that concurrent first calls create only one instance.
     */
    public static API_Gift ins() {
        if (api == null) {
            synchronized (API_Gift.class) {
                if (api == null) {
                    api = new API_Gift();
                }
            }
        }
        return api;
    }

    public void sendGift( String token, String uid,   String buid, int price, int num, String roomid, int giftType,int giftId, String giftName,JsonResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("buid", buid);
        params.put("price", price);
        params.put("num", num);
        params.put("roomid", roomid);
        params.put("giftType", giftType);
        params.put("giftId", giftId);
        params.put("giftName", giftName);
        // The token goes to the four-argument connected overload as its own argument, not into
        // params. Price and num are sent as given; no total is computed here.
        HttpUtils.ins().connected(API_GIFT_SCHEME + SEND_GIFT,  token, params, responseCallback);
    }



    public void getGiftList( String version, JsonResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        // The map is empty, so only the version argument varies this request. With
        // REQUEST_FAILED_READ_CACHE, OkGo tries the network first and reads cached data if that
        // request fails.
        HttpUtils.ins().connected(HttpMethod.POST, GIFT_LIST,  version, params, CacheMode.REQUEST_FAILED_READ_CACHE, true, responseCallback);
    }

    /** 打赏记录 */
    public void getGiveGiftRecord(String tag, String uid, int start, int rows, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("start", start);
        params.put("rows", rows);
        // Gift-giving records and received records (below) send the same uid, start and rows keys
        // with CacheMode.DEFAULT; only the path suffix differs.
        HttpUtils.ins().connected(HttpMethod.POST, API_GIFT_SCHEME + GIVE_RECORD, tag, params, CacheMode.DEFAULT, true, callback);
    }

    /** 收到的礼物分页 */
    public void getGiftReceivePage(String tag, String uid, int start, int rows, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("start", start);
        params.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, API_GIFT_SCHEME + RECEIVED_RECORD, tag, params, CacheMode.DEFAULT, true, callback);
    }
}
