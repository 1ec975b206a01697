/*
 * Builds requests for the personal-center endpoints under "center/": collections, reservations,
 * reporting, sign-in, coin details, balance and recharge history. Every method fills a new HashMap
 * and makes one HttpUtils.connected call as a POST with CacheMode.DEFAULT. Most methods read the
 * uid from UserManager at call time; myCollection, report and deleteCollection take it from the
 * caller instead. The boolean passed to connected is true for report, deleteReserve, userSign,
 * getCoinDetailData, getUserCenterData and getMyBalance, and false for the rest. The shared
 * instance comes from a double-checked-locking ins().
 */
package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.net.StringResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:个人中心接口类
 */
public class API_Center {
    private static final String API_CENTER_SCHEME = "center/";

    /**
     * The field is volatile so that a thread passing the unlocked null check in ins() sees a fully
     * constructed instance.
     */
    private static volatile API_Center api = null;
    //我的收藏
    /**
     * 我的收藏
     */
    public static final String MY_COLLECTION = "my_collect";
    //批量取消收藏
    /**
     * 批量取消收藏
     */
    public static final String DELETE_COLLECTION = "batch_delete_collect";
    //上报用户
    /**
     * 上报用户
     */
    private static final String REPORT = "user_report";
    //我的积分
    /**
     * 我的积分
     */
    private static final String MY_BALANCE = "my_balance";
    //个人中心
    /**
     * 个人中心
     */
    private static final String CENTER_DATA = "center_data";
    //签到
    /**
     * 签到
     */
    private static final String USER_SIGN = "user_sign";
    //竟币明细
    /**
     * 竟币明细
     */
    private static final String CENTER_COIN_DETAILS = "user_conis_details";
    /**
     * 取消预约
     */
    private static final String DELETE_RESERVE = "batch_delete_reserve";
    /**
     * 我的预约
     */
    private static final String MY_RESERVE = "my_reserve";

    /**
     * 我的预约返回
     */
    private static final String MY_RESERVE_BACK = "my_reserve_back";

    /**
     * 充值记录
     */
    private static final String RECHARGE_LIST = "recharge_list";

    private API_Center() {

    }

    public static API_Center ins() {
        if (api == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (API_Center.class) {
                if (api == null) {
                    api = new API_Center();
                }
            }
        }
        return api;
    }

    /**
     * 我的收藏
     *
     * @param callback
     * @param tag      请求标记，对应 activity context
     * @param uid      用户id
     * @param start    开始索引
     * @param rows     每页行数
     */
    public void myCollection(String tag, String uid, int start, int rows, ResponseCallback callback) {
        // start is a row index and rows is the page size. For example, the third page of 10 rows
        // would send start 20 and rows 10.
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("rows",rows);
        param.put("start",start);

        // This posts to "center/my_collect".
        HttpUtils.ins().connected(HttpMethod.POST, API_CENTER_SCHEME + MY_COLLECTION, tag, param, CacheMode.DEFAULT, false, callback);
    }
    /**
     * 上报用户
     *
     * @param callback
     * @param tag
     * @param uid      举报人的用户id
     * @param buid     被举报人的用户id
     * @param reason   举报原因
     * @param objId    上报的对象id
     * @param type     上报类型
     */
    public void report(String tag, String uid, String buid, String reason, String objId, int type, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("buid", buid);
        param.put("reason", reason);
        param.put("objId", objId);
        // type is boxed into an Integer in the map, while the other values are Strings.
        param.put("type", type);
        HttpUtils.ins().connected(HttpMethod.POST, API_CENTER_SCHEME + REPORT, tag, param, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 取消收藏
     *
     * @param uid
     * @param ids
     * @param tag
     * @param callback
     */
    public void deleteCollection(String uid, String ids, String tag, StringResponseCallback callback) {
        // Unlike the other methods, this one takes tag third, not first, and uses a
        // StringResponseCallback. Callers must keep that argument order.
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("ids", ids);
        HttpUtils.ins().connected(HttpMethod.POST, API_CENTER_SCHEME + DELETE_COLLECTION, tag, param, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 获取我的预约
     *
     * @param tag
     * @param start    开始索引
     * @param rows     每页行数
     * @param callback
     */
    public void getMyReserve(String tag, int start, int rows, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        // The uid is read from the current UserManager session each time the method is called, so
        // it reflects whoever is logged in at that moment.
        param.put("uid", UserManager.ins().getUid());
        param.put("rows", rows);
        param.put("start", start);
        HttpUtils.ins().connected(HttpMethod.POST, API_CENTER_SCHEME + MY_RESERVE, tag, param, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 获取我的预约返回
     *
     * @param tag
     * @param start    开始索引
     * @param rows     每页行数
     * @param callback
     */
    public void getMyReserveBack(String tag, int start, int rows, ResponseCallback callback) {
        // The parameters are the same as getMyReserve; only the endpoint differs
        // ("center/my_reserve_back").
        Map<String, Object> param = new HashMap<>();
        param.put("uid", UserManager.ins().getUid());
        param.put("rows", rows);
        param.put("start", start);
        HttpUtils.ins().connected(HttpMethod.POST, API_CENTER_SCHEME + MY_RESERVE_BACK, tag, param, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 取消预约
     *
     * @param tag
     * @param ids
     * @param callback
     */
    public void deleteReserve(String tag, String ids, ResponseCallback callback) {
        // ids is a single String sent as given; the batch format is decided by the caller.
        Map<String, Object> param = new HashMap<>();
        param.put("uid", UserManager.ins().getUid());
        param.put("ids", ids);
        HttpUtils.ins().connected(HttpMethod.POST, API_CENTER_SCHEME + DELETE_RESERVE, tag, param, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 每日签到
     *
     * @param tag
     * @param callback
     */
    public void userSign(String tag, ResponseCallback callback) {
        // Sign-in sends only the current uid.
        Map<String, Object> param = new HashMap<>();
        param.put("uid", UserManager.ins().getUid());
        HttpUtils.ins().connected(HttpMethod.POST, API_CENTER_SCHEME + USER_SIGN, tag, param, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 获取个人中心竟币明细数据
     */
    public void getCoinDetailData(String tag, int start, int rows, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", UserManager.ins().getUid());
        param.put("start", start);
        param.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, API_CENTER_SCHEME + CENTER_COIN_DETAILS, tag, param, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 获取个人中心的数据
     */
    public void getUserCenterData(String tag, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", UserManager.ins().getUid());
        HttpUtils.ins().connected(HttpMethod.POST, API_CENTER_SCHEME + CENTER_DATA, tag, param, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 获取我的积分
     */
    public void getMyBalance(String tag, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", UserManager.ins().getUid());
        HttpUtils.ins().connected(HttpMethod.POST, API_CENTER_SCHEME + MY_BALANCE, tag, param, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 获取充值记录
     */
    public void getRechargeList(String tag, int start, int rows, ResponseCallback callback) {
        // The paging parameters match getCoinDetailData, but the boolean flag passed to connected
        // is false here.
        Map<String, Object> param = new HashMap<>();
        param.put("uid", UserManager.ins().getUid());
        param.put("start", start);
        param.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, API_CENTER_SCHEME + RECHARGE_LIST, tag, param, CacheMode.DEFAULT, false, callback);
    }
}
