package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.game.server.net.HttpMethod;
import com.aldano.game.server.net.HttpUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:打赏系统API类
 */
public class API_Gift {
    /**
     * Prefix, e.g. "gift/" + SEND_GIFT gives "gift/send_gift".
     */
    private static final String API_GIFT_SCHEME = "gift/";
    private static API_Gift api = null;

    public static final String GIFT_LIST = "gift_list";//礼物列表
    public static final String SEND_GIFT= "send_gift";//送礼物
    private static final String GIVE_RECORD = "give_record";//打赏记录
    private static final String RECEIVED_RECORD = "received_record"; //礼物接收记录

    private API_Gift() {
    }

    public static API_Gift ins() {
        if (api == null) {
            api = new API_Gift();
        }
        return api;
    }

    /**
     * 获取打赏记录
     *
     * @param callback
     * @param tag      请求标记 对应 activity context
     * @param uid      用户id
     * @param start    开始索引
     * @param rows     每页行数
     */
    public void getGiveGiftRecord(String tag, String uid, int start, int rows, StringResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("start", start);
        param.put("rows", rows);
        // Both record queries pass false to the five-argument connected; sendGift uses the
        // four-argument form.
        HttpUtils.ins().connected(API_GIFT_SCHEME + GIVE_RECORD, tag, param, callback, false);
    }

    /**
     * 获取礼物接收记录
     *
     * @param tag      请求标记  对应 activity context
     * @param uid      主播id
     * @param start    开始索引
     * @param rows     每页行数
     * @param callback
     */
    public void getGiftReceivePage(String tag, String uid, int start, int rows, StringResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("start", start);
        param.put("rows", rows);
        HttpUtils.ins().connected(API_GIFT_SCHEME + RECEIVED_RECORD, tag, param, callback, false);
    }

    /**
     * 送礼物
     * @param tag                 请求标记  对应 activity context
     * @param uid                 用户id
     * @param buid                被打赏的用户id
     * @param price               礼物单价
     * @param num                 礼物数量
     * @param roomid              直播间ID
     * @param giftType            礼物类型
     * @param giftId              礼物ID
     * @param giftName            礼物名称
     * @param callback
     */
    public void sendGift(String tag,String uid, String buid, int price, int num, String roomid, int giftType, int giftId, String giftName, JsonResponseCallback callback){
        // price and num are sent separately and no total is computed here. For example, price 10
        // and num 3 are sent as 10 and 3, not 30.
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("buid", buid);
        param.put("price", price);
        param.put("num", num);
        // Key names are sent exactly as written: roomid in lower case beside camel-case giftType
        // and giftId.
        param.put("roomid", roomid);
        param.put("giftType", giftType);
        param.put("giftId", giftId);
        param.put("giftName", giftName);
        HttpUtils.ins().connected(API_GIFT_SCHEME + SEND_GIFT, tag, param, callback);
    }

    /**
     * 获取礼物列表
     * @param tag         请求标记  对应 activity context
     * @param callback
     */
    public void getGiftList(String tag, JsonResponseCallback callback){
        // No parameters are needed, but an empty map is still passed.
        Map<String,Object> params = new HashMap<>();
        // With this okgo cache mode, the cached list is used only when the network request fails.
        HttpUtils.ins().connected(HttpMethod.POST,API_GIFT_SCHEME + GIFT_LIST,tag,params, CacheMode.REQUEST_FAILED_READ_CACHE,false,callback);
    }
}
