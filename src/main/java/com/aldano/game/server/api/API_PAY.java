/*
 * Builds the recharge requests: placing an order, cancelling one and fetching the recharge notes.
 * Each method packs its arguments into a map under the server's parameter names and posts it
 * through HttpUtils to pay/ plus the action name. The tag and callback are passed along, so the
 * reply reaches only the callback.
 */
package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:充值
 */
public class API_PAY {

    private static final String API_PAY_SCHEME = "pay/";
    private static API_PAY api = null;

    public static final String PAY_INFO = "pay_info";//下单
    public static final String CANCEL_RECHARGE = "cancel_recharge";//取消订单
    public static final String PAY_DES = "pay_des";//充值说明

    private API_PAY() {
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static API_PAY ins() {
        if (api == null) {
            api = new API_PAY();
        }
        return api;
    }

    /**
     * 下单，price 以分计
     */
    public void getPayInfo(String tag, String uid, long price, String subject, String waresid, String body, String currency, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("price", price);
        param.put("subject", subject);
        param.put("waresid", waresid);
        param.put("body", body);
        param.put("currency", currency);
        // Posts to pay/pay_info; the price goes as a long, e.g. 6.00 becomes 600.
        HttpUtils.ins().connected(HttpMethod.POST, API_PAY_SCHEME + PAY_INFO, tag, param, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 取消订单
     */
    public void cancelRecharge(String tag, String uid, String orderId, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        // Only uid and orderId are sent, to pay/cancel_recharge.
        param.put("orderId", orderId);
        HttpUtils.ins().connected(HttpMethod.POST, API_PAY_SCHEME + CANCEL_RECHARGE, tag, param, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 充值说明
     */
    public void getPayDes(String tag, ResponseCallback callback) {
        // The notes need no parameters, so an empty map is posted to pay/pay_des.
        Map<String, Object> param = new HashMap<>();
        HttpUtils.ins().connected(HttpMethod.POST, API_PAY_SCHEME + PAY_DES, tag, param, CacheMode.DEFAULT, false, callback);
    }
}
