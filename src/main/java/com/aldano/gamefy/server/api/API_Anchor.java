/*
 * Builds request-parameter maps for anchor-related server endpoints and hands each to the shared
 * HttpUtils instance as a POST. Every call passes the caller's token, CacheMode.DEFAULT, the flag
 * true and the caller's callback. Methods return nothing, so results reach the caller only through
 * the ResponseCallback. A single instance is created lazily and reached through ins(). The
 * relative endpoint paths are kept as the constants below.
 */
package com.aldano.gamefy.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;

/**
 * Describe: 主播信息
 */

public class API_Anchor {

    /**
     * Set on the first ins() call and never cleared afterwards.
     */
    private static API_Anchor api = null;


    //查询主播任务
    private static final String FIND_ANCHOR_TASK = "user/anchor_task";
    //查询主播信息
    private static final String FIND_ANCHOR_INFO = "user/anthor_info";
    //查询主播钻石
    private static final String FIND_ANCHOR_DIAMONDS = "user/anchor_get";
    //提交提现申请
    private static final String ANCHOR_DIAMONDS_APPLY = "user/withdraw_apply";
    //主播直播认证
    private static final String ANCHOR_IDCARD_VERIFY = "applyLive/verify_identity";
    //查询用户提现纪录
    private static final String ANCHOR_CONVER_LOG = "user/withdraw_log";
    //查询用户给某个主播提现的详情
    private static final String ANCHOR_CONVER_DETAIL = "user/withdraw_detail";

    /**
     * Private, so the only way to get an instance is ins().
     */
    private API_Anchor() {

    }


    /**
     * The first call creates the instance; later calls return that same object.
     */
    public static API_Anchor ins() {
        if (api == null)
            api = new API_Anchor();
        return api;
    }
    /*
     * 查询主播信息
     * **/
    public void anchorInfo(String token, String anthorId,ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        // The map key becomes the request parameter name, so its spelling must stay exactly as
        // written here.
        m.put("anthorId",anthorId);
        HttpUtils.ins().connected(HttpMethod.POST, FIND_ANCHOR_INFO, token, m, CacheMode.DEFAULT, true,  responseCallback);
    }
    /*
     * 查询主播任务
     * **/
    public void anchorTask(String token, String uid,ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid",uid);
        HttpUtils.ins().connected(HttpMethod.POST, FIND_ANCHOR_TASK, token, m, CacheMode.DEFAULT, true,  responseCallback);
    }

    /*
     * 查询主播钻石
     * **/
    public void anchorDiamonds(String token, String anchorUid,String dateYM, int type, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("anchorUid",anchorUid);
        m.put("dateYM",dateYM);
        // The int is autoboxed into the Object map. dateYM is sent as the given string with no
        // formatting or checking here.
        m.put("type",type);
        HttpUtils.ins().connected(HttpMethod.POST, FIND_ANCHOR_DIAMONDS, token, m, CacheMode.DEFAULT, true,  responseCallback);
    }

    /*
     * 主播请求提现
     * **/
    public void anchorApply(String token, String uid,String diamonds, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid",uid);
        // diamonds travels as a string; this method does no numeric check of the amount.
        m.put("diamonds",diamonds);
        HttpUtils.ins().connected(HttpMethod.POST, ANCHOR_DIAMONDS_APPLY, token, m, CacheMode.DEFAULT, true,  responseCallback);
    }

    /*
     * 主播直播认证
     * **/
    public void anchorVerify(String token, String num, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        // Unlike the other methods, uid is not a parameter. It is read from UserManager when the
        // method is called, so the request carries whatever uid is held at that moment.
        m.put("uid", UserManager.ins().getUid());
        m.put("num",num);
        HttpUtils.ins().connected(HttpMethod.POST, ANCHOR_IDCARD_VERIFY, token, m, CacheMode.DEFAULT, true,  responseCallback);
    }

    /*
     * 查询用户提现纪录
     * **/
    public void anchorConverLog(String token, String uid, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid",uid);
        // Only uid is sent; any paging or filtering is not set by this method.
        HttpUtils.ins().connected(HttpMethod.POST, ANCHOR_CONVER_LOG, token, m, CacheMode.DEFAULT, true,  responseCallback);
    }

    /*
     * 查询用户给某个主播提现的详情
     * **/
    public void anchorConverDetail(String token, String uid, String orderno, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid",uid);
        // orderno picks the single withdrawal record whose details are returned, together with the
        // given uid.
        m.put("orderno",orderno);
        HttpUtils.ins().connected(HttpMethod.POST, ANCHOR_CONVER_DETAIL, token, m, CacheMode.DEFAULT, true,  responseCallback);
    }
}
