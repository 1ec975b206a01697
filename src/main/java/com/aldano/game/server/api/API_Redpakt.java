/*
 * Builds the red-packet and cash-withdrawal requests under "redpakt/" and sends each through the
 * long HttpUtils form, always including the uid. The cash-info query and the cash application use
 * POST with DEFAULT caching. The two list calls page with start and rows, one by POST and one by
 * GET.
 */
package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.net.StringResponseCallback;

import java.util.HashMap;

public class API_Redpakt {

    private static final String API_REDPAKT_SCHEME = "redpakt/";

    private static final String GET_USER_CASH_INFO = "usercash_info";
    private static final String APPLY_CASH = "apply_cash";
    private static final String GET_REDPAKT_LIST = "redpakt_list";
    private static final String GET_APPLY_CASH_LIST = "applycash_list";

    private static API_Redpakt api = null;

    private API_Redpakt() {
    }

    /**
     * Instance is created on the first call and reused after that.
     */
    public static API_Redpakt ins() {
        if (api == null) {
            api = new API_Redpakt();
        }
        return api;
    }

    public void getUserCashInfo(String tag, String uid, StringResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, API_REDPAKT_SCHEME + GET_USER_CASH_INFO, tag, map, CacheMode.DEFAULT, false, callback);
    }

    /**
     * The amount is a long sent under "cost" and qnum goes under "qq"; the boolean flag is true
     * here but false for the cash-info query.
     */
    public void applyCash(String tag, String uid, String qnum, long money, StringResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("cost", money);
        map.put("qq", qnum);
        HttpUtils.ins().connected(HttpMethod.POST, API_REDPAKT_SCHEME + APPLY_CASH, tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * Requests the redpakt_list endpoint, paged by start and rows, with the flag set to true.
     */
    public void getFriend(String tag, String uid, int start, int rows, StringResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("start", start);
        map.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, API_REDPAKT_SCHEME + GET_REDPAKT_LIST, tag, map, CacheMode.DEFAULT, true, callback);
    }
    public void getApplyCashList(String tag, String uid, int start, int rows, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("start", start);
        map.put("rows", rows);
        // Uses GET with okgo's FIRST_CACHE_THEN_REQUEST mode, the only call in this class not on
        // DEFAULT caching.
        HttpUtils.ins().connected(HttpMethod.GET, API_REDPAKT_SCHEME + GET_APPLY_CASH_LIST, tag, map, CacheMode.FIRST_CACHE_THEN_REQUEST, false,callback);
    }
}
