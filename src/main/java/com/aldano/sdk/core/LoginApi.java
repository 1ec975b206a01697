/*
 * Wraps each account endpoint in a static method that builds a parameter map, sends it with
 * HttpManager.getAsync and reports through a LoginCallback. Login-style calls parse the JSON
 * reply, let saveTokens clear UserSession and store the new tokens, then chain into
 * refreshUserInfo with the token just stored. refreshUserInfo merges the profile, hands the
 * serialized user to GameSdk under 100003 and only then calls success. Account-edit calls merge
 * returned fields with saveUserInfo and answer success directly. Passwords are encrypted with
 * PasswordCipher first; an empty ciphertext shows a Toast and returns with no request and no
 * callback.
 */
package com.aldano.sdk.core;

import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldano.sdk.crypto.PasswordCipher;
import com.aldano.sdk.network.ApiUrls;
import com.aldano.sdk.network.HttpManager;
import com.aldano.sdk.network.JsonCallback;
import com.aldano.sdk.user.UserSession;
import com.aldano.sdk.util.DeviceInfo;
import com.aldano.sdk.util.LogUtils;
import com.aldano.sdk.util.ValueFormatUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields: all session state is read from and written to UserSession, so the order in
 * which replies arrive decides what it ends up holding.
 */
public class LoginApi {

    /**
     * 自动登录
     */
    public static void autoLogin(LoginCallback callback) {
        // The guest request carries no parameters of its own.
        Map<String, String> maps = new HashMap<>();

        HttpManager.getInstance().getAsync(ApiUrls.loginGuestUrl, maps, new JsonCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.fail(code, msg);
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    // A blank body or the literal text "null" skips parsing, and then neither fail
                    // nor success is called and nothing is dispatched to GameSdk.
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                        JSONObject object = new JSONObject(msg);
                        // saveTokens must run first: it clears the old session and stores the new
                        // token, which the next line reads back from UserSession to fetch the
                        // profile.
                        saveTokens(object);
                        refreshUserInfo(UserSession.getValue("aldano_key_token"), callback);
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object lands here: GameSdk receives 100004 and the
                    // caller receives code 201 with a parse-error message.
                    GameSdk.getInstance().dispatchResult(100004, "login fail!");
                    callback.fail(201, "数据解析异常");
                    LogUtils.e("", e);
                }
            }
        }.bindActivity(GameSdk.getInstance().getActivity()));
    }

    //发送短信验证码
    public static void sendVerifyCode(String phone, int type, LoginCallback callback) {
        // Object values are needed because type is an int.
        Map<String, Object> maps = new HashMap<>();
        maps.put("phone", phone);
        maps.put("type", type);
        // The token is attached only when a stored user has one, so the request works with or
        // without a logged-in user.
        if (!TextUtils.isEmpty(UserSession.loadUser().getToken())) {
            maps.put("token", UserSession.loadUser().getToken());
        }
        HttpManager.getInstance().getAsync(ApiUrls.sendCodeUrl, maps, new JsonCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.fail(code, msg);
            }

            @Override
            public void onSuccess(String msg) {
                // The body is passed through unparsed and no session data changes.
                callback.success(200, msg);
            }
        }.bindActivity(GameSdk.getInstance().getActivity()));
    }

    /**
     * 根据token刷新用户信息，成功回调登录通知
     */
    public static void refreshUserInfo(String token, LoginCallback callback) {
        Map<String, String> maps = new HashMap<>();
        // token may be whatever UserSession returned, including null, and is put into the map
        // unchanged.
        maps.put("token", token);

        HttpManager.getInstance().getAsync(ApiUrls.userLoginInfoUrl, maps, new JsonCallback() {
            @Override
            public void onFail(int code, String msg) {
                // callback is optional here; every use is null-checked, unlike the other methods
                // in this class.
                if (callback != null)
                    callback.fail(code, msg);
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                        JSONObject object = new JSONObject(msg);
                        // saveUserInfo merges without clearing, so fields absent from this reply
                        // keep the values saveTokens or earlier calls stored.
                        saveUserInfo(object);
                    }
                    // Runs even for a blank body, so the dispatched user reflects whatever
                    // UserSession already holds; GameSdk gets 100003 before the caller's success,
                    // so its listeners see the user first.
                    Gson gson = new Gson();
                    String userInfo = gson.toJson(UserSession.loadUser());
                    GameSdk.getInstance().dispatchResult(100003, userInfo);
                    if (callback != null)
                        callback.success(200, msg);
                } catch (JSONException e) {
                    GameSdk.getInstance().dispatchResult(100004, "login fail!");
                    if (callback != null)
                        callback.fail(201, "数据解析异常");
                    LogUtils.e("", e);
                }
            }
        }.bindActivity(GameSdk.getInstance().getActivity()));
    }

    //通过账号密码登录
    public static void loginWithPassword(String account, String pwd, LoginCallback call) {
        Map<String, String> maps = new HashMap<>();
        maps.put("account", account);
        // The password is encrypted with the app id and the child id rendered as text; only the
        // ciphertext enters the map.
        String password = PasswordCipher.encrypt(pwd, GameSdk.getInstance().getAppId(), ValueFormatUtils.toText(GameSdk.getInstance().getChildId()));
        // An empty ciphertext aborts before any request: the Toast is the only signal and call is
        // never invoked, so a caller waiting on it gets no answer.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(GameSdk.getInstance().getActivity(), "密码编码异常", Toast.LENGTH_LONG).show();
            return;
        }
        maps.put("password", password);

        // Posts to registerAccountUrl, but the reply is handled exactly like a login: tokens
        // saved, then the profile refreshed.
        HttpManager.getInstance().getAsync(ApiUrls.registerAccountUrl, maps, new JsonCallback() {
            @Override
            public void onFail(int code, String msg) {
                call.fail(code, msg);
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                        JSONObject object = new JSONObject(msg);
                        saveTokens(object);
                        refreshUserInfo(UserSession.getValue("aldano_key_token"), call);
                    }
                } catch (JSONException e) {
                    GameSdk.getInstance().dispatchResult(100004, "login fail!");
                    call.fail(201, "数据解析异常");
                    LogUtils.e("", e);
                }
            }
        }.bindActivity(GameSdk.getInstance().getActivity()));
    }

    //find用户信息
    public static void fetchAccountInfo(String token, LoginCallback callback) {
        // Reads the profile for token and merges it into UserSession without dispatching anything
        // to GameSdk, unlike refreshUserInfo.
        Map<String, String> maps = new HashMap<>();
        maps.put("token", token);

        HttpManager.getInstance().getAsync(ApiUrls.checkAddictionUrl, maps, new JsonCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.fail(code, msg);
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                        JSONObject object = new JSONObject(msg);
                        saveUserInfo(object);
                    }
                    callback.success(200, msg);
                } catch (JSONException e) {
                    // A parse failure reports 201 with an empty message and no GameSdk dispatch.
                    callback.fail(201, "");
                    LogUtils.e("", e);
                }
            }
        }.bindActivity(GameSdk.getInstance().getActivity()));
    }

    //用户登录
    public static void loginWithAccount(String account, String pwd, LoginCallback callback) {
        Map<String, String> maps = new HashMap<>();
        maps.put("account", account);
        // Same encryption inputs as the other password methods: app id plus child id as text.
        String password = PasswordCipher.encrypt(pwd, GameSdk.getInstance().getAppId(), ValueFormatUtils.toText(GameSdk.getInstance().getChildId()));
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(GameSdk.getInstance().getActivity(), "密码编码异常", Toast.LENGTH_LONG).show();
            return;
        }
        maps.put("password", password);

        // Shares the login tail: tokens saved, then refreshUserInfo with the same callback, whose
        // success or fail is the caller's final answer.
        HttpManager.getInstance().getAsync(ApiUrls.loginAccountUrl, maps, new JsonCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.fail(code, msg);
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                        JSONObject object = new JSONObject(msg);
                        saveTokens(object);
                        refreshUserInfo(UserSession.getValue("aldano_key_token"), callback);
                    }
                } catch (JSONException e) {
                    GameSdk.getInstance().dispatchResult(100004, "login fail!");
                    callback.fail(201, "数据解析异常");
                    LogUtils.e("", e);
                }
            }
        }.bindActivity(GameSdk.getInstance().getActivity()));
    }

    //第三方登录
    public static void loginWithThirdParty(String unionId, String token, String type, LoginCallback callback) {
        Map<String, String> maps = new HashMap<>();
        // The caller's token goes out as accesstoken and type as source; no password encryption is
        // involved here.
        maps.put("unionid", unionId);
        maps.put("accesstoken", token);
        maps.put("source", type);

        HttpManager.getInstance().getAsync(ApiUrls.loginOtherUrl, maps, new JsonCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.fail(code, msg);
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                        JSONObject object = new JSONObject(msg);
                        saveTokens(object);
                        refreshUserInfo(UserSession.getValue("aldano_key_token"), callback);
                    }
                } catch (JSONException e) {
                    GameSdk.getInstance().dispatchResult(100004, "login fail!");
                    callback.fail(201, "数据解析异常");
                    LogUtils.e("", e);
                }
            }
        }.bindActivity(GameSdk.getInstance().getActivity()));
    }

    //修改密码
    public static void changePassword(String token, String code, String pwd, String pwdTwo, LoginCallback callback) {
        Map<String, String> maps = new HashMap<>();
        maps.put("token", token);
        // The verification code is sent under the key valid.
        maps.put("valid", code);
        // Both passwords are encrypted separately with the same inputs and either failure aborts
        // on its own; pwd and pwdTwo are not compared locally.
        String password = PasswordCipher.encrypt(pwd, GameSdk.getInstance().getAppId(), ValueFormatUtils.toText(GameSdk.getInstance().getChildId()));
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(GameSdk.getInstance().getActivity(), "密码编码异常", Toast.LENGTH_LONG).show();
            return;
        }
        maps.put("password", password);
        String passwordTwo = PasswordCipher.encrypt(pwdTwo, GameSdk.getInstance().getAppId(), ValueFormatUtils.toText(GameSdk.getInstance().getChildId()));
        if (TextUtils.isEmpty(passwordTwo)) {
            Toast.makeText(GameSdk.getInstance().getActivity(), "密码编码异常", Toast.LENGTH_LONG).show();
            return;
        }
        maps.put("confirm_password", passwordTwo);


        HttpManager.getInstance().getAsync(ApiUrls.modifyPasswordUrl, maps, new JsonCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.fail(code, msg);
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                        JSONObject object = new JSONObject(msg);
                        // Account edits merge returned fields without clearing the session, so the
                        // stored login survives the call.
                        saveUserInfo(object);
                    }
                    callback.success(200, msg);
                } catch (JSONException e) {
                    callback.fail(201, "数据解析异常");
                    LogUtils.e("", e);
                }
            }
        }.bindActivity(GameSdk.getInstance().getActivity()));
    }

    //根据手机号+短信-重置密码
    public static void resetPasswordWithCode(String phone, String pwd, String code, String password, LoginCallback callback) {
        Map<String, String> maps = new HashMap<>();
        maps.put("phone", phone);
        // The second parameter is sent as token; the same variable is then reused to hold the
        // encrypted form of password, which goes out under password.
        maps.put("token", pwd);
        maps.put("code", code);
        pwd = PasswordCipher.encrypt(password, GameSdk.getInstance().getAppId(), ValueFormatUtils.toText(GameSdk.getInstance().getChildId()));
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(GameSdk.getInstance().getActivity(), "密码编码异常", Toast.LENGTH_LONG).show();
            return;
        }
        maps.put("password", pwd);
        // Posts to bindPhoneUrl and, on success, replaces the session tokens and refreshes the
        // profile like a login.
        HttpManager.getInstance().getAsync(ApiUrls.bindPhoneUrl, maps, new JsonCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.fail(code, msg);
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                        JSONObject object = new JSONObject(msg);
                        saveTokens(object);
                        refreshUserInfo(UserSession.getValue("aldano_key_token"), callback);
                    }
                } catch (JSONException e) {
                    // Unlike most login paths, a parse failure here dispatches nothing to GameSdk
                    // and reports 201 with an empty message.
                    callback.fail(201, "");
                    LogUtils.e("", e);
                }
            }
        }.bindActivity(GameSdk.getInstance().getActivity()));

    }

    //验证验证码是否正确
    public static void submitVerifyCode(String account, String password, String verifyCode, int type, int style, LoginCallback callback) {
        Map<String, Object> maps = new HashMap<>();
        // Arguments map to server keys as: password to token, account to phone, verifyCode to
        // code, type to m_type, style to type.
        maps.put("token", password);
        maps.put("phone", account);
        maps.put("code", verifyCode);
        maps.put("m_type", type);
        maps.put("type", style);

        HttpManager.getInstance().getAsync(ApiUrls.confirmPhoneUrl, maps, new JsonCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.fail(code, msg);
            }

            @Override
            public void onSuccess(String msg) {

                // Success only means the request came back; the body is handed to the caller
                // unparsed and the session is untouched.
                callback.success(200, msg);
            }
        }.bindActivity(GameSdk.getInstance().getActivity()));
    }

    /**
     * 根据手机号重置密码
     */
    public static void resetPasswordByPhone(String phone, String password, String pwd, LoginCallback callback) {
        Map<String, String> maps = new HashMap<>();
        maps.put("phone", phone);
        // The second argument is encrypted as the new password and the third is sent unencrypted
        // as the SMS code.
        String str = PasswordCipher.encrypt(password, GameSdk.getInstance().getAppId(), ValueFormatUtils.toText(GameSdk.getInstance().getChildId()));
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(GameSdk.getInstance().getActivity(), "密码编码异常", Toast.LENGTH_LONG).show();
            return;
        }
        maps.put("password", str);
        maps.put("code", pwd);

        // The reply from registerPhoneUrl is treated as a login: tokens replaced, then the profile
        // refreshed.
        HttpManager.getInstance().getAsync(ApiUrls.registerPhoneUrl, maps, new JsonCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.fail(code, msg);
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                        JSONObject object = new JSONObject(msg);
                        saveTokens(object);
                        refreshUserInfo(UserSession.getValue("aldano_key_token"), callback);
                    }
                } catch (JSONException e) {
                    GameSdk.getInstance().dispatchResult(100004, "login fail!");
                    callback.fail(201, "数据解析异常");
                    LogUtils.e("", e);
                }
            }
        }.bindActivity(GameSdk.getInstance().getActivity()));
    }

    //重新登录
    public static void reloginByToken(String account, String kToken, LoginCallback callback) {
        Map<String, String> maps = new HashMap<>();
        // account is optional; when it is blank only the token is sent.
        if (!TextUtils.isEmpty(account))
            maps.put("account", account);
        maps.put("token", kToken);
        HttpManager.getInstance().getAsync(ApiUrls.loginTokenUrl, maps, new JsonCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.fail(code, msg);
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                        JSONObject object = new JSONObject(msg);
                        // A successful token login replaces the stored tokens with the ones just
                        // returned, even when they equal kToken.
                        saveTokens(object);
                        refreshUserInfo(UserSession.getValue("aldano_key_token"), callback);
                    }
                } catch (JSONException e) {
                    GameSdk.getInstance().dispatchResult(100004, "login fail!");
                    callback.fail(201, "数据解析异常");
                    LogUtils.e("", e);
                }
            }
        }.bindActivity(GameSdk.getInstance().getActivity()));
    }

    //修改密码
    public static void changeSecurityPassword(String code, String pwd, String pwdTwo, LoginCallback callback) {
        Map<String, String> maps = new HashMap<>();
        // Like changePassword but no token is put in the map; only the code under valid and the
        // two ciphertexts are sent.
        maps.put("valid", code);
        String password = PasswordCipher.encrypt(pwd, GameSdk.getInstance().getAppId(), ValueFormatUtils.toText(GameSdk.getInstance().getChildId()));
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(GameSdk.getInstance().getActivity(), "密码编码异常", Toast.LENGTH_LONG).show();
            return;
        }
        maps.put("password", password);
        String passwordTwo = PasswordCipher.encrypt(pwdTwo, GameSdk.getInstance().getAppId(), ValueFormatUtils.toText(GameSdk.getInstance().getChildId()));
        if (TextUtils.isEmpty(passwordTwo)) {
            Toast.makeText(GameSdk.getInstance().getActivity(), "密码编码异常", Toast.LENGTH_LONG).show();
            return;
        }
        maps.put("confirm_password", passwordTwo);


        // Posts to resetPasswordUrl and merges the reply without clearing the session.
        HttpManager.getInstance().getAsync(ApiUrls.resetPasswordUrl, maps, new JsonCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.fail(code, msg);
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                        JSONObject object = new JSONObject(msg);
                        saveUserInfo(object);
                    }
                    callback.success(200, msg);
                } catch (JSONException e) {
                    callback.fail(201, "数据解析异常");
                    LogUtils.e("", e);
                }
            }
        }.bindActivity(GameSdk.getInstance().getActivity()));
    }

    //更换手机号+短信
    public static void bindPhoneWithCode(String phone, String pwd, String code, String validCode, LoginCallback callback) {
        Map<String, String> maps = new HashMap<>();
        // Arguments map to keys as: pwd to token, code to valid, validCode to code; nothing is
        // encrypted.
        maps.put("phone", phone);
        maps.put("token", pwd);
        maps.put("valid", code);
        maps.put("code", validCode);
        HttpManager.getInstance().getAsync(ApiUrls.replacePhoneUrl, maps, new JsonCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.fail(code, msg);
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                        JSONObject object = new JSONObject(msg);
                        saveUserInfo(object);
                    }
                    callback.success(200, msg);
                } catch (JSONException e) {
                    callback.fail(201, "");
                    LogUtils.e("", e);
                }
            }
        }.bindActivity(GameSdk.getInstance().getActivity()));
    }

    /**
     * Starts a fresh session: clearSession runs before anything is stored, so profile fields of a
     * previous user do not carry into the new login. Only non-empty actoken and token are written,
     * since optString yields an empty string for a missing key. Example: {"token":"t1"} writes
     * only aldano_key_token = t1 after the clear. Null data does nothing, not even the clear.
     */
    private static void saveTokens(JSONObject data) {
        if (data != null) {
            UserSession.clearSession();
            final String actoken = data.optString("actoken");
            final String token = data.optString("token");
            if (!TextUtils.isEmpty(actoken)) {
                UserSession.putValue("aldano_key_actoken", actoken);
            }
            if (!TextUtils.isEmpty(token)) {
                UserSession.putValue("aldano_key_token", token);
            }

        }
    }

    /**
     * 根据手机号和验证码登录
     */
    public static void loginWithSmsCode(String phone, String code, LoginCallback callback) {
        // Phone plus SMS code stand in for a password; the reply follows the shared login tail
        // through saveTokens and refreshUserInfo.
        Map<String, String> maps = new HashMap<>();
        maps.put("phone", phone);
        maps.put("code", code);

        HttpManager.getInstance().getAsync(ApiUrls.loginPhoneUrl, maps, new JsonCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.fail(code, msg);
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                        JSONObject object = new JSONObject(msg);
                        saveTokens(object);
                        refreshUserInfo(UserSession.getValue("aldano_key_token"), callback);
                    }
                } catch (JSONException e) {
                    GameSdk.getInstance().dispatchResult(100004, "login fail!");
                    callback.fail(201, "数据解析异常");
                    LogUtils.e("", e);
                }
            }
        }.bindActivity(GameSdk.getInstance().getActivity()));
    }

    //更新支付密码
    public static void updatePayPassword(String token, String password, String initVector, LoginCallback callback) {
        Map<String, String> maps = new HashMap<>();
        maps.put("token", token);
        // Uses the four-argument encrypt with the caller's initVector and the device id in place
        // of the child id, so this ciphertext is built from different inputs than the login
        // passwords.
        password = PasswordCipher.encrypt(password, initVector, GameSdk.getInstance().getAppId(), DeviceInfo.getInstance().device.getDeviceId());
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(GameSdk.getInstance().getActivity(), "密码编码异常", Toast.LENGTH_LONG).show();
            return;
        }
        maps.put("PAC", password);
        // The encrypted value is sent under PAC, and the reply is merged into the session without
        // clearing it.
        HttpManager.getInstance().getAsync(ApiUrls.addAddictionUrl, maps, new JsonCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.fail(code, msg);
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                        JSONObject object = new JSONObject(msg);
                        saveUserInfo(object);
                    }
                    callback.success(200, msg);
                } catch (JSONException e) {
                    callback.fail(201, "");
                    LogUtils.e("", e);
                }
            }
        }.bindActivity(GameSdk.getInstance().getActivity()));
    }


    /**
     * Merges profile fields into UserSession without clearing it; each key is written only when
     * non-empty, so a partial reply updates just what it carries. fcm uses -2 as the absent marker
     * because optInt returns the default for a missing or non-numeric value, so a real -2 is never
     * stored. Example: {"account":"a1","fcm":0} writes aldano_key_account = a1 and aldano_key_fcm
     * = "0"; token, phone and the rest keep their values.
     */
    private static void saveUserInfo(JSONObject data) {
        if (data != null) {
            final String actoken = data.optString("actoken");
            final String userType = data.optString("user_type");
            final String phone = data.optString("phone");
            final String token = data.optString("token");
            final String account = data.optString("account");
            final String safeLevel = data.optString("safe_level");
            final int fcm = data.optInt("fcm", -2);
            if (!TextUtils.isEmpty(actoken)) {
                UserSession.putValue("aldano_key_actoken", actoken);
            }
            if (!TextUtils.isEmpty(userType)) {
                UserSession.putValue("aldano_key_user_type", userType);
            }
            if (!TextUtils.isEmpty(phone)) {
                UserSession.putValue("aldano_key_phone", phone);
            }
            if (!TextUtils.isEmpty(token)) {
                UserSession.putValue("aldano_key_token", token);
            }
            if (!TextUtils.isEmpty(account)) {
                UserSession.putValue("aldano_key_account", account);
            }
            if (!TextUtils.isEmpty(safeLevel)) {
                UserSession.putValue("aldano_key_safe_level", safeLevel);
            }
            if (fcm != -2) {
                // putValue is given strings everywhere, so the int is turned into text, for
                // example 1 becomes "1".
                UserSession.putValue("aldano_key_fcm", "" + fcm);
            }

        }
    }
}
