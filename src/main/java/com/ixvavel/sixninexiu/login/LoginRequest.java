package com.ixvavel.sixninexiu.login;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 登录、注册、验证码请求。接口返回 {"code":200,"data":{...}}：200 时 success，其他 code 交给 error，
 * 请求失败交给 neterror。登录成功后 data 为登录用户，记为 NineShowApplication 的当前用户。
 */
public class LoginRequest {

    private static final String BASE = "https://api.liveshow.example/index.php/auth/";

    public interface LoginCallback {
        void success(Object data);

        void neterror(int code, String message);

        void error(int code);
    }

    /** 验证码用途 */
    public enum AuthCodeType {
        REGISTER(1), FIND(2), BINDING(3), UNBINDING(4);

        private final int value;

        AuthCodeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 宿主账号登录：account 为第三方 uid，password 为其 token */
    public static void login(String account, String password, String channel, LoginCallback callback) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("password", password);
        params.put("channel", channel);
        params.put("imei", NineShowApplication.imei);
        request(BASE + "login", params, true, callback);
    }

    public static void login(String username, String password, LoginCallback callback) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);
        params.put("imei", NineShowApplication.imei);
        request(BASE + "login", params, true, callback);
    }

    /** 以 uid 与签名登录（进房时） */
    public static void loginWithSign(String uid, String sign, String channel, LoginCallback callback) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("sign", sign);
        params.put("channel", channel);
        params.put("imei", NineShowApplication.imei);
        request(BASE + "loginBySign", params, true, callback);
    }

    public static void register(String account, String password, String authCode, LoginCallback callback) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("password", password);
        params.put("authcode", authCode);
        params.put("imei", NineShowApplication.imei);
        request(BASE + "register", params, true, callback);
    }

    public static void registerByMobile(String mobile, String password, String authCode, LoginCallback callback) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("authcode", authCode);
        if (NineShowApplication.currentUser != null) {
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        request(BASE + "registerByMobile", params, NineShowApplication.currentUser == null, callback);
    }

    public static void getAuthCode(AuthCodeType type, String mobile, LoginCallback callback) {
        RequestParams params = new RequestParams();
        params.put("type", type.getValue());
        params.put("mobile", mobile);
        if (NineShowApplication.currentUser != null) {
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        request(BASE + "authCode", params, false, callback);
    }

    public static void requestAuthCode(AuthCodeType type, String mobile, LoginCallback callback) {
        getAuthCode(type, mobile, callback);
    }

    private static void request(String url, RequestParams params, final boolean isLogin, final LoginCallback callback) {
        new NSHttpClient().post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                int code;
                Object data;
                try {
                    JSONObject json = new JSONObject(responseString);
                    code = json.optInt("code");
                    data = json.opt("data");
                } catch (Exception e) {
                    LogUtil.debug("LoginRequest", "bad response " + e);
                    callback.error(-1);
                    return;
                }
                if (code != 200) {
                    callback.error(code);
                    return;
                }
                if (isLogin && data instanceof JSONObject) {
                    UserBase user = new Gson().fromJson(data.toString(), UserBase.class);
                    NineShowApplication.setUser(user);
                    NineShowApplication.userStore.save(user);
                    callback.success(user);
                } else {
                    callback.success(data);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.neterror(statusCode, throwable == null ? responseString : throwable.getMessage());
            }
        });
    }
}
