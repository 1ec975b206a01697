/*
 * Shared access point for account and payment calls. The login, registration, SMS and password
 * methods pass their arguments straight to GameSdk request methods and adapt the SDK's
 * LoginCallback to ResponseCallback through wrap, so success and failure reach the caller by the
 * same path and only the code tells them apart. Phone binding, order creation, pay info and
 * picture upload instead build a parameter map and post it through HttpUtils to the relative paths
 * below with default cache mode; the upload sends the file under the key "file" together with the
 * current uid.
 */
package com.aldano.gamefy.server.api;

import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;
import com.aldano.sdk.core.GameSdk;
import com.aldano.sdk.core.LoginCallback;
import com.aldano.sdk.user.UserSession;
import com.lzy.okgo.cache.CacheMode;

import java.io.File;
import java.util.HashMap;

/**
 * 账号 SDK 接口（登录、注册、短信、密码）以及上传、下单
 */
public class API_SDK {

    /**
     * volatile so the double-checked locking in ins() never hands out a partly constructed
     * instance.
     */
    private static volatile API_SDK api = null;

    private API_SDK() {
    }

    public static API_SDK ins() {
        if (api == null) {
            synchronized (API_SDK.class) {
                if (api == null) {
                    api = new API_SDK();
                }
            }
        }
        return api;
    }

    /**
     * Paths used only by the HttpUtils-based methods; the GameSdk methods do not use them.
     */
    private static final String UPLOAD_PIC = "upload/upload_pic";
    private static final String BIND_PHONE = "user/bind_phone";
    private static final String PRODUCE_ORDER = "pay/produce_order";
    private static final String PAY_INFO = "pay/pay_info";

    /**
     * SDK 的回调转为 ResponseCallback：成功时 data 为应答数据，失败时 data 为错误信息
     */
    private static LoginCallback wrap(final ResponseCallback callback) {
        return new LoginCallback() {
            @Override
            public void success(int code, String message) {
                // A null callback is accepted and the result is then dropped; message is passed
                // both as data and as message, with 0 and false fixed for the last two arguments.
                if (callback != null) callback.onResponse(message, code, message, 0, false);
            }

            @Override
            public void fail(int code, String message) {
                // Failure is reported exactly like success, so callers tell them apart only by
                // code.
                if (callback != null) callback.onResponse(message, code, message, 0, false);
            }
        };
    }

    /** 发送短信验证码 */
    public void getPhoneAuthcode(String phone, int type, ResponseCallback callback) {
        GameSdk.getInstance().sendRequest(phone, type, wrap(callback));
    }

    /** 账号密码登录 */
    public void phoneLogin(String phone, String password, ResponseCallback callback) {
        GameSdk.getInstance().sendSignedRequest(phone, password, wrap(callback));
    }

    /** 已保存的账号用登录 token 自动登录 */
    public void autoLogin(String account, String token, ResponseCallback callback) {
        GameSdk.getInstance().sendFormRequest(account, token, wrap(callback));
    }

    /** 手机号+验证码登录 */
    public void phoneCodeLogin(String phone, String code, ResponseCallback callback) {
        GameSdk.getInstance().sendTrackedRequest(phone, code, wrap(callback));
    }

    /** 手机号注册，成功后用返回的 token 登录 */
    public void phoneReg(String phone, String password, String code, ResponseCallback callback) {
        GameSdk.getInstance().sendRequest(phone, password, code, wrap(callback));
    }

    /** 校验找回密码的验证码，data 中 valid 用于修改密码 */
    public void queryPhone(String phone, String code, ResponseCallback callback) {
        // Takes the token of the saved user from UserSession; the fixed values 7 and 1 are passed
        // through unchanged.
        GameSdk.getInstance().sendRequest(phone, UserSession.loadUser().getToken(), code, 7, 1, wrap(callback));
    }

    /** 用校验码修改密码 */
    public void changePwd(String valid, String password, ResponseCallback callback) {
        // The same password is given for both of the SDK's password arguments.
        GameSdk.getInstance().sendFormRequest(valid, password, password, wrap(callback));
    }

    /** 更换绑定手机 */
    public void bindMyPhone(String phone, String token, String code, String validCode, ResponseCallback callback) {
        GameSdk.getInstance().sendFormRequest(phone, token, code, validCode, wrap(callback));
    }

    /** 第三方登录 */
    public void appLogin(String unionId, String token, String type, ResponseCallback callback) {
        GameSdk.getInstance().sendSignedRequest(unionId, token, type, wrap(callback));
    }

    /** 绑定手机 */
    public void bindPhone(String tag, String uid, String phone, String code, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("phone", phone);
        params.put("code", code);
        // Unlike the GameSdk methods, the caller's ResponseCallback goes to HttpUtils directly,
        // without wrap.
        HttpUtils.ins().connected(HttpMethod.POST, BIND_PHONE, tag, params, CacheMode.DEFAULT, true, callback);
    }

    /** 生成充值订单，money 单位为分 */
    public void produce_order(String tag, String uid, String money, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        // money is sent as a string in fen, e.g. "600" for 6.00 yuan.
        params.put("money", money);
        HttpUtils.ins().connected(HttpMethod.POST, PRODUCE_ORDER, tag, params, CacheMode.DEFAULT, true, callback);
    }

    /** 取支付参数，money 单位为分 */
    public void getPayInfo(String tag, String uid, String money, String goodId, String orderNum, int sid, String optional,
                           ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("money", money);
        params.put("good_id", goodId);
        params.put("order_num", orderNum);
        // sid is the only int field here; the others are strings.
        params.put("sid", sid);
        params.put("optional", optional);
        HttpUtils.ins().connected(HttpMethod.POST, PAY_INFO, tag, params, CacheMode.DEFAULT, true, callback);
    }

    /** 上传图片，data 中 path 为图片地址 */
    public void uploadPic(String tag, String path, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The uid comes from UserManager, not from the caller.
        params.put("uid", UserManager.ins().getUid());
        HashMap<String, File> files = new HashMap<>();
        files.put("file", new File(path));
        HttpUtils.ins().upload(UPLOAD_PIC, tag, params, files, callback);
    }
}
