/*
 * Wraps the user-side server calls: logins, profile reads and updates, follows, comments, likes,
 * collections, payments, logs, feedback and reports. Each method fills a parameter map and issues
 * one POST through HttpUtils with CacheMode.DEFAULT and the true flag. The result reaches the
 * caller only through the ResponseCallback. Several methods read the current user id from
 * UserManager instead of taking it as an argument, so they depend on the login state held there at
 * the moment of the call. The instance is a lazily built singleton reached through ins().
 */
package com.aldano.gamefy.server.api;

import android.text.TextUtils;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.utils.DeviceInfoUtil;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.library.net.ResponseCallback;
import com.aldano.sdk.core.GameSdk;

import java.util.HashMap;
import java.util.Map;

public class API_User {


    private static final String APP_LOGIN = "login/actoken";
    private static final String USER_INFO = "user/user_info";
    private static final String FEEDBACK = "user/user_suggestion";
    private static final String REPORT = "user/user_report";
    private static final String SYN_HIS = "user/insert_history_log";
    private static final String PHONE_LOGIN = "login/appphonelogin";
    private static final String FOLLOW_CHANGE = "follow/other";
    private static final String FOLLOW_CENTER = "follow/followCenter";
    private static final String MORE_FOLLOW = "MS/attListUser";
    private static final String FOCUS_LIST = "MS/findMeAttention";
    private static final String PAY_ALI = "pay/alipay";
    private static final String PAY_WC = "pay/wechat";
    private static final String PAY_CHECK = "pay/check";
    private static final String PAY_ZUANSHI = "user/exchange_gold";
    private static final String PAY_REFRESH = "user/fresh_cash";
    private static final String GOOD_LOG = "user/insert_good_log";
    private static final String NOBLE_OPEN = "user/noble_open";
    private static final String CUSTOME_LOG = "user/consume_log";


    private static final String UPDATE_USERINFO = "user/update_userinfo";


    private static final String FOCUS_USER = "MS/attUser";
    private static final String CANCEL_FOCUS = "MS/deleAttUser";


    /**
     * Returns the path unchanged. It is public here, while the matching method in API_Team is
     * private.
     */
    public String getRealUrl(String url) {
        return  url;
    }

    /**
     * Volatile and double-checked in ins(), as in API_Team, so only one instance is built and no
     * thread sees it half constructed.
     */
    private static volatile API_User api = null;
    private API_User() {
    }
    public static API_User ins() {
        if (api == null) {
            synchronized (API_User.class) {
                if (api == null) {
                    api = new API_User();
                }
            }
        }
        return api;
    }

    /**
     * Returns a fixed absolute address rather than a relative path, and does not go through
     * getRealUrl.
     */
    public String getUserUprot(){
        return "http://www.sample-app.example/protocol.html";
    }

    public void phoneLogin(String uuid, String uid, final String phone,final String token, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // uid, phone and token are all put in the map as given, with no emptiness checks.
        map.put("uid", uid);
        map.put("phone", phone);
        map.put("token",token);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(PHONE_LOGIN), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void followChange(String uuid, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // For a guest it sends an empty uid instead of calling getUid, so the request is still
        // built when nobody is logged in.
        map.put("uid", ((UserManager.ins().isLogin()) ? UserManager.ins().getUid() : ""));
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(FOLLOW_CHANGE), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void followAll(String uuid, String buidList, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // Reads getUid with no isLogin check, unlike followChange and followCenter, so it assumes
        // a logged-in user.
        map.put("uid", UserManager.ins().getUid());
        // buidList goes as one string; no list formatting happens here.
        map.put("buidList", buidList);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MORE_FOLLOW), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void followCenter(String uuid, int page, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // Uses the same guest rule as followChange; page is sent as an int.
        map.put("uid", UserManager.ins().isLogin()?UserManager.ins().getUid():"");
        map.put("page", page );
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(FOLLOW_CENTER), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void SyncGoodLog(String uuid, String uid, String msg, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // Here the caller supplies uid, while synHis reads it from UserManager.
        map.put("uid", uid);
        map.put("msg", msg);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GOOD_LOG), uuid, map, CacheMode.DEFAULT, true, callback);
    }
    public void CusomeLog(String uuid, String uid, String type, String pages, String rows, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // type, pages and rows arrive as strings and are sent without conversion. Note that the
        // key is "pages", not "page".
        map.put("uid", uid);
        map.put("type", type);
        map.put("pages", pages);
        map.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(CUSTOME_LOG), uuid, map, CacheMode.DEFAULT, true, callback);
    }


    public void payAliOrder(String uuid, String uid, int amount, int platform, ResponseCallback callback) {
        // Builds the same uid, amount and platform map as payWechatOrder and payCheckOrder; the
        // three methods differ only in path.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        // amount is sent as the int given, with no range check.
        map.put("amount",amount);
        map.put("platform", platform);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(PAY_ALI), uuid, map, CacheMode.DEFAULT, true, callback);
    }


    public void payWechatOrder(String uuid, String uid, int amount, int platform, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("amount",amount);
        map.put("platform", platform);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(PAY_WC), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void payCheckOrder(String uuid, String uid, int amount, int platform, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("amount",amount);
        map.put("platform", platform);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(PAY_CHECK), uuid, map, CacheMode.DEFAULT, true, callback);
    }


    public void payZuanshi(String uuid, String uid, String zuanshi, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        // The zuanshi argument is sent under the key "coins", as a string.
        map.put("coins",zuanshi);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(PAY_ZUANSHI), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void payFreshCash(String uuid, String uid, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // The only key sent is uid.
        map.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(PAY_REFRESH), uuid, map, CacheMode.DEFAULT, true, callback);
    }



    public void appLogin(String uuid, String token, String phone, ResponseCallback callback) {
        // The map holds only strings, so every value is text. Channel, package and account ids
        // come from GameSdk, and the device id comes from DeviceInfoUtil using the application
        // context.
        Map<String, String> map = new HashMap<>();
        map.put("actoken", token);
        map.put("child_id", GameSdk.getInstance().getChildId());
        map.put("channel_id", GameSdk.getInstance().getChannelId());
        map.put("acid", GameSdk.getInstance().getAcid());
        map.put("package_id", GameSdk.getInstance().getPackageId());
        map.put("imei", DeviceInfoUtil.getDeviceId(GamefyApp.application));
        // os is always the fixed string "1".
        map.put("os", "1");
        // Concatenating with "" turns the login type into text, so a type of 3 becomes "3". The
        // same form on phone turns a null phone into the text "null".
        map.put("reg_type", "" + UserManager.ins().getLoginType());
        map.put("mobile", "" + phone);
        // Reads the stored deviceToken preference through getString2, passing the device id as the
        // second argument.
        map.put("deviceToken", PrefsStore.getInstance().getString2("deviceToken",DeviceInfoUtil.getDeviceId(GamefyApp.application)) );
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(APP_LOGIN), uuid, map, CacheMode.DEFAULT, true, callback);
    }



    public void getUserInfo(String uuid, String uid, String buid, ResponseCallback callback) {
        // The map holds only strings, so both ids must already be text.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("buid", buid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_INFO), uuid, map, CacheMode.DEFAULT, true, callback);
    }


    public void updateUserInfo(String uuid, String uid, String image, String name, int sex, String info, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        // headpic is added only for a non-empty image, so a call without an image sends no headpic
        // key at all. nickname, sex and des are always sent.
        if (!TextUtils.isEmpty(image))
            map.put("headpic", image);
        map.put("nickname", name);
        map.put("sex", sex);
        map.put("des",info);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(UPDATE_USERINFO), uuid, map, CacheMode.DEFAULT, true, callback);
    }


    public void getFollowList(String uuid,String uid, int start, int rows, ResponseCallback callback) {
        Map<String,Object> map=new HashMap<>();
        // start and rows are both chosen by the caller, unlike the fixed "20" rows in API_Team.
        map.put("uid", uid);
        map.put("start", start);
        map.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(FOCUS_LIST), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void followUser(String uuid,String uid, String buid, ResponseCallback callback) {
        // followUser and cancelFollow build the same uid and buid string map and differ only in
        // path.
        Map<String,String> map=new HashMap<>();
        map.put("uid", uid);
        map.put("buid", buid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(FOCUS_USER), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void cancelFollow(String uuid,String uid, String buid, ResponseCallback callback) {
        Map<String,String> map=new HashMap<>();
        map.put("uid", uid);
        map.put("buid", buid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(CANCEL_FOCUS), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    /** 当前登录用户关注 buid */
    public void addsAttentionList(String uuid, String buid, ResponseCallback callback) {
        // Delegates to followUser with the uid from UserManager, so it relies on the current login
        // state.
        followUser(uuid, UserManager.ins().getUid(), buid, callback);
    }

    /** 当前登录用户取消关注 buid */
    public void canaelAttentionList(String uuid, String buid, ResponseCallback callback) {
        // Delegates to cancelFollow with the uid from UserManager.
        cancelFollow(uuid, UserManager.ins().getUid(), buid, callback);
    }

    public void feedBack(String uuid,String uid,String text, String user,ResponseCallback callback) {
        Map<String,Object> map=new HashMap<>();
        map.put("uid", uid);
        map.put("content", text);
        map.put("contact",user);
        // platform is always the int 2, as in report.
        map.put("platform", 2);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(FEEDBACK), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void report(String uuid,String uid,String id, int type,String content, ResponseCallback callback) {
        Map<String,Object> map=new HashMap<>();
        map.put("uid", uid);
        // The id argument is sent under the key "objId".
        map.put("objId", id);
        map.put("type",type);
        map.put("content",content);
        map.put("platform", 2);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(REPORT), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 开通贵族
     * @param uuid
     * @param uid
     * @param noble
     * @param roomId
     * @param callback
     */
    public void openNoble(String uuid,String uid,String noble, String roomId,ResponseCallback callback) {
        Map<String,Object> map=new HashMap<>();
        // uid, noble and roomId are all strings and are sent as given.
        map.put("uid", uid);
        map.put("noble", noble);
        map.put("roomId",roomId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(NOBLE_OPEN), uuid, map, CacheMode.DEFAULT, true, callback);
    }


    public void synHis(String uuid,String info, ResponseCallback callback) {
        Map<String,Object> map=new HashMap<>();
        // uid comes from UserManager, not from the caller.
        map.put("uid", UserManager.ins().getUid());
        map.put("msg", info);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(SYN_HIS), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * These constants are declared after the methods above; as static finals they are usable
     * anywhere in the class.
     */
    private static final String LOGIN = "user/login";
    private static final String BIND_MOBILE = "user/bind_mobile";
    private static final String PHONE_CODE = "user/phone_code";
    private static final String FILL_MASTER = "user/fill_master";
    private static final String COMMENT_LIST_HOM = "comment/comment_list";
    private static final String ISSUE_COMMENT = "comment/add_comment";
    private static final String ADD_COLLECT = "collect/add_collect";
    private static final String ADD_GOOD = "user/add_good";
    private static final String THIRD_LOGIN = "login/third_login";

    /**
     * 手机号+密码登录，password 为 MD5 后的密码
     */
    public void login(String uuid, String phone, String password, String code, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // phone, password and code are always put in the map, whatever their values, so either one
        // may be empty; nothing here chooses between them.
        map.put("phone", phone);
        map.put("password", password);
        map.put("code", code);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(LOGIN), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    /** 绑定手机，password 为 MD5 后的密码 */
    public void bindMobile(String uuid, String phone, String code, String uid, String password, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // The caller supplies uid here, unlike fillMaster and issueComment.
        map.put("phone", phone);
        map.put("code", code);
        map.put("uid", uid);
        map.put("password", password);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(BIND_MOBILE), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    /** 发送短信验证码 */
    public void getPhoneCode(String uuid, String phone, int type, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        // type is forwarded as an int with no check on its value.
        map.put("type", type);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(PHONE_CODE), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    /** 填写邀请人 */
    public void fillMaster(String uuid, String master, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // The uid is read from UserManager at call time.
        map.put("uid", UserManager.ins().getUid());
        map.put("master", master);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(FILL_MASTER), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    /** 视频评论列表，comment 为页码 */
    public void getCommentListHom(String uuid, String vid, int comment, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("vid", vid);
        // The comment argument is sent under the key "page".
        map.put("page", comment);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COMMENT_LIST_HOM), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    /** 发表评论，replyId 为空时是新评论 */
    public void issueComment(String uuid, String vid, String content, String replyId, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserManager.ins().getUid());
        map.put("vid", vid);
        map.put("content", content);
        // reply_id is put unconditionally, so an empty or null replyId still appears as a key.
        map.put("reply_id", replyId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(ISSUE_COMMENT), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    /** 收藏或取消收藏，state 为要设的收藏状态 */
    public void addCollect(String uuid, String vid, int state, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserManager.ins().getUid());
        map.put("vid", vid);
        // state is forwarded unchanged; this method holds no notion of the current collect state.
        map.put("state", state);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(ADD_COLLECT), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    /** 点赞 */
    public void addGood(String uuid, String vid, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // uid comes from UserManager, and vid is sent as given.
        map.put("uid", UserManager.ins().getUid());
        map.put("vid", vid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(ADD_GOOD), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    /** 第三方账号登录 */
    public void appLogin(String uuid, String unionId, String nickname, String avatar, int loginType, ResponseCallback callback) {
        // Overloads the token appLogin, and Java picks it by argument types: a call with unionId,
        // nickname, avatar and an int loginType resolves here. It sends none of the device or
        // channel fields and posts to a different path.
        Map<String, Object> map = new HashMap<>();
        map.put("unionid", unionId);
        map.put("nickname", nickname);
        map.put("headpic", avatar);
        map.put("type", loginType);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(THIRD_LOGIN), uuid, map, CacheMode.DEFAULT, true, callback);
    }
}
