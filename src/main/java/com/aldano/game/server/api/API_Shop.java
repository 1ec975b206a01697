/*
 * Wraps the shop endpoints under "esShop/": exchange records and their details, coin and score
 * product lists, product details, orders, delivery addresses and lotteries. Each method fills a
 * fresh parameter map and passes the method, path, tag, params, cache mode, a boolean flag and the
 * callback to the shared HttpUtils client. The record methods take uid from the caller. The order,
 * address and lottery methods instead read it from UserManager when called, so they send whatever
 * user UserManager holds at that moment.
 */
package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.net.StringResponseCallback;

import java.util.HashMap;

/**
 * 功能描述：商城相关接口
 */
public class API_Shop {
    /**
     * Created by ins() on its first call and reused afterwards. The private constructor means no
     * other code builds a second one through new.
     */
    private static API_Shop api = null;

    private API_Shop() {
    }

    public static API_Shop ins() {
        if (api == null) {
            api = new API_Shop();
        }
        return api;
    }

    private static final String API_SHOP_SCHEME = "esShop/";

    // 兑换记录
    private static final String GET_EXCHANE_RECORDS = "orderList";

    /**
     * Used by getRecordDetail with a record uuid. The list endpoint above is shared by both record
     * queries, which tell coin from score only by the suffix they append.
     */
    private static final String GET_EXCHANGE_DETAIL = "orderDetail";

    /***
     * 获取金币兑换列表
     */
    private static final String GET_SHOP_COIN = "productList/1";
    /***
     * 获取积分兑换列表
     */
    private static final String GET_SHOP_SCORE = "productList/2";
    /***
     * 商品详情
     */
    private static final String GOODS_DETAIL = "get";
    /***
     * 提交兑换信息
     */
    private static final String ADD_ORDER = "addOrder";
    /***
     * 兑换地址列表
     */
    private static final String GET_ADDRESS_LIST = "addressList";
    /***
     * 设置默认地址
     */
    private static final String SETUP_DEFAULT_ADDRESS = "updateSelected";
    /***
     * 添加地址
     */
    private static final String ADDRESS_INSERT = "insertAddress";
    /***
     * 修改地址
     */
    private static final String ADDRESS_UPDATE = "updateAddress";
    /***
     * 删除地址
     */
    private static final String ADDRESS_DELETE = "delAddress";

    /***
     * 抽奖活动列表
     */
    private static final String LOTTERY_LIST = "lotteryList";
    /***
     * 进行抽奖
     */
    private static final String ADD_LOTTERY = "addLottery";



    /**
     * 获取金币兑换记录
     * @param tag
     * @param uid
     * @param start
     * @param rows
     * @param callback
     */
    public void getRecordsByCoin(String tag, String uid, int start, int rows, StringResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("start", start);
        params.put("rows", rows);
        // The path becomes "esShop/orderList/1". The "/1" suffix picks coin records, matching the
        // "productList/1" suffix used for the coin catalogue.
        HttpUtils.ins().connected(HttpMethod.POST, API_SHOP_SCHEME + GET_EXCHANE_RECORDS + "/1", tag, params, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 获取积分兑换记录
     *
     * @param tag
     * @param uid
     * @param start
     * @param rows
     * @param callback
     */
    public void getRecordsBySocre(String tag, String uid, int start, int rows, StringResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("start", start);
        params.put("rows", rows);
        // Same as the coin query except for the "/2" suffix, giving "esShop/orderList/2" for score
        // records.
        HttpUtils.ins().connected(HttpMethod.POST, API_SHOP_SCHEME + GET_EXCHANE_RECORDS + "/2", tag, params, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 获取兑换详情
     *
     * @param tag
     * @param uid
     * @param uuid
     * @param callback
     */
    public void getRecordDetail(String tag, String uid, String uuid, StringResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("uuid", uuid);
        // The detail is keyed by both the caller's uid and the record uuid. It passes true as the
        // flag before the callback, unlike the two record lists.
        HttpUtils.ins().connected(HttpMethod.POST, API_SHOP_SCHEME + GET_EXCHANGE_DETAIL, tag, params, CacheMode.DEFAULT, true, callback);
    }

    public void getShopCoinList(String tag, CacheMode cacheMode, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The caller picks the cache mode, so this list can be served from cache or forced to the
        // network. It is a GET with an empty map.
        HttpUtils.ins().connected(HttpMethod.GET, API_SHOP_SCHEME + GET_SHOP_COIN, tag, params, cacheMode, false, callback);
    }

    public void getShopScoreList(String tag, CacheMode cacheMode, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Same as getShopCoinList but aimed at "productList/2", the score catalogue.
        HttpUtils.ins().connected(HttpMethod.GET, API_SHOP_SCHEME + GET_SHOP_SCORE, tag, params, cacheMode, false, callback);
    }

    public void addOrder(String tag, int productId, int addressId, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The uid is read here rather than passed in. The product goes as "pid" and the address as
        // "aid", so both ids must be ones the server already knows.
        params.put("uid", UserManager.ins().getUid());
        params.put("pid", productId);
        params.put("aid", addressId);
        HttpUtils.ins().connected(HttpMethod.POST, API_SHOP_SCHEME + ADD_ORDER, tag, params, CacheMode.DEFAULT, true, callback);
    }

    public void getGoodsDetail(String tag, int productId, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // A GET keyed only by the product id under "id". No uid is sent, so the result does not
        // depend on the current user.
        params.put("id", productId);
        HttpUtils.ins().connected(HttpMethod.GET, API_SHOP_SCHEME + GOODS_DETAIL, tag, params, CacheMode.DEFAULT, false, callback);
    }

    public void getAddressList(String tag, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Lists the addresses of the user UserManager reports at call time. No paging values are
        // sent, so the whole list is asked for in one request.
        params.put("uid", UserManager.ins().getUid());
        HttpUtils.ins().connected(HttpMethod.GET, API_SHOP_SCHEME + GET_ADDRESS_LIST, tag, params, CacheMode.DEFAULT, true, callback);
    }

    public void setDefaultAddress(String tag, int addressId, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        // The address is named by "id", the same key updateAddress and delAddress use for it.
        params.put("id", addressId);
        HttpUtils.ins().connected(HttpMethod.POST, API_SHOP_SCHEME + SETUP_DEFAULT_ADDRESS, tag, params, CacheMode.DEFAULT, true, callback);
    }

    public void insertAddress(String tag, String name, String telphone, String address, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        params.put("name", name);
        // The phone key is spelled "telphone", as in updateAddress, so a rename has to touch both
        // methods.
        params.put("telphone", telphone);
        params.put("address", address);
        HttpUtils.ins().connected(HttpMethod.POST, API_SHOP_SCHEME + ADDRESS_INSERT, tag, params, CacheMode.DEFAULT, true, callback);
    }

    public void updateAddress(String tag, int id, String name, String telphone, String address, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        // Every field is sent again alongside the id, so an edit posts the full address rather
        // than only the changed parts.
        params.put("id", id);
        params.put("name", name);
        params.put("telphone", telphone);
        params.put("address", address);
        HttpUtils.ins().connected(HttpMethod.POST, API_SHOP_SCHEME + ADDRESS_UPDATE, tag, params, CacheMode.DEFAULT, true, callback);
    }

    public void delAddress(String tag, int id, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        params.put("id", id);
        // Only uid and the address id are posted; nothing else identifies what is removed.
        HttpUtils.ins().connected(HttpMethod.POST, API_SHOP_SCHEME + ADDRESS_DELETE, tag, params, CacheMode.DEFAULT, true, callback);
    }

    public void lotteryList(String tag,ResponseCallback callback){
        HashMap<String, Object> params = new HashMap<>();
        // A GET with an empty map, so the list is the same for every user.
        HttpUtils.ins().connected(HttpMethod.GET, API_SHOP_SCHEME + LOTTERY_LIST, tag, params, CacheMode.DEFAULT, false, callback);
    }

    public void addLottery(String tag,ResponseCallback callback){
        HashMap<String, Object> params = new HashMap<>();
        // Only the uid is posted. The body names no particular lottery, so this call does not pick
        // which draw applies.
        params.put("uid", UserManager.ins().getUid());
        HttpUtils.ins().connected(HttpMethod.POST, API_SHOP_SCHEME + ADD_LOTTERY, tag, params, CacheMode.DEFAULT, true, callback);
    }
}
