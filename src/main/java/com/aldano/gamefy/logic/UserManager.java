/*
 * Keeps the signed-in user's profile plus a set of login, server-domain, search-history and
 * team-member values, reached through one process-wide instance from ins(). The profile lives in
 * loginUser; saveUserInfo writes it as JSON to PrefsStore and loadUserInfo reads it back, so a
 * restart restores it only after loadUserInfo has run. Most other values are stored under their
 * own PrefsStore keys and committed on every save. The password and gift list stay only in memory.
 * logout wipes the profile, stored user JSON, the cache directory and the SDK session, and sends
 * several event codes through EventManager.
 */
package com.aldano.gamefy.logic;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.game.server.entry.Member;
import com.aldano.gamefy.server.entry.GiftEntry;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.umeng.ThirdPartyAuthHelper;
import com.aldano.gamefy.utils.FileUtils;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.log.DLOG;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.StringUtil;
import com.aldano.sdk.user.UserSession;
import com.ixvavel.sdk.NsLive;
import com.ixvavel.sixninexiu.application.NineShowApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserManager {
    private static final String TAG = "UserManager";
    /**
     * Declared volatile so the double-checked locking in ins() never hands out a half-built
     * instance to another thread.
     */
    private static volatile UserManager mUserManager;
    /**
     * Public and replaced wholesale by logout, saveUserInfo and loadUserInfo, so it may be null;
     * it starts as an empty User, which makes isLogin() false until a profile with a uid is saved
     * or loaded.
     */
    public User loginUser = new User();
    /**
     * Kept only in memory; setGiftData swaps the list reference and nothing writes it to
     * PrefsStore.
     */
    private List<GiftEntry> giftData =new ArrayList<>();

    private UserManager() {
    }
    private ThirdPartyAuthHelper loginUtil;

    private String AppId;
    /**
     * Held only in memory by savePassword/getPassword and never written to PrefsStore, so it is ""
     * again after the process restarts.
     */
    private String password = "";

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    /**
     * The first check skips the lock once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from each creating an instance.
     */
    public static UserManager ins() {
        if (mUserManager == null) {
            synchronized (UserManager.class) {
                if (mUserManager == null)
                    mUserManager = new UserManager();
            }
        }
        return mUserManager;
    }

    /**
     * Logged in means a non-null profile with a non-empty uid; an empty User or a null loginUser
     * both count as logged out.
     */
    public boolean isLogin() {
        if (loginUser == null || TextUtils.isEmpty(loginUser.getUid()))
            return false;
        else
            return true;
    }

    /**
     * 用户退出
     *
     * @param context
     */
    public void logout(Context context) {
        // Two events go out before any state is cleared, so their listeners can still read the old
        // profile.
        EventManager.ins().sendEvent(4104, 0, 0, null);
        EventManager.ins().sendEvent(4103, 0, 0, null);
        PrefsStore.getInstance().putBoolean(KEY_IS_THIRD, false);
        PrefsStore.getInstance().commit();

        clearChannelID();
        // The fresh User is replaced straight away by saveUserInfo(null), which sets loginUser to
        // null and stores "" as the user JSON; after logout every getter therefore returns its
        // default.
        loginUser = new User();
        saveUserInfo(null);

        //登出九秀KEY值
        if (NineShowApplication.hostApplication != null) {
            // The live SDK logout runs only when its host application has been set, so a process
            // without it skips this call.
            NsLive.logoutIxvaVel();
        }
        // The cache directory is deleted, then three more events are sent, and only then is the
        // directory recreated empty.
        FileUtils.deleteDir(GamefyApp.cacheDir);
        EventManager.ins().sendEvent(4098, 0, 0, null);
        EventManager.ins().sendEvent(32774, 0, 0, null);
        EventManager.ins().sendEvent(36882, 0, 0, null);
        FileUtils.createDir(GamefyApp.cacheDir);

        // The SDK session is cleared last, after the local profile, preferences and cache are
        // already reset.
        UserSession.clearSession();

    }

    private void clearChannelID() {
    }

    /**
     * Getters guarded by isLogin() return 0 or "" both when loginUser is null and when it exists
     * but has no uid.
     */
    public int getGrade() {
        return isLogin() ? loginUser.getUserGrade() : 0;
    }
    public List<GiftEntry> getGiftData() {
        return giftData;
    }
    public void setGiftData(List<GiftEntry> giftData) {
        this.giftData = giftData;
    }
    public String getNobel() {
        return isLogin() ? loginUser.getNoble() : "";
    }
    public int getTopCount() {
        return isLogin() ? loginUser.getTopCount() : 0;
    }
    public int getFouce() {
        return isLogin() ? loginUser.getFocus() : 0;
    }
    public int getFans() {
        return isLogin() ? loginUser.getFans() : 0;
    }
    public int getUserType() {
        return isLogin() ? loginUser.getUserType() : 0;
    }

    public void setUserType(int type) {
        if (isLogin()) {
            loginUser.setUserType(type);
        }
    }

    public long getEnable_coins() {
        return isLogin() ? loginUser.getEnableCoins() : 0;
    }

    public void setEnalbe_coins(long type) {
        if (isLogin()) {
            loginUser.setEnableCoins(type);
        }
    }

    public long getGold() {
        return isLogin() ? loginUser.getGold() : 0;
    }

    public void setGold(long type) {
        if (isLogin()) {
            loginUser.setGold(type);
        }
    }

    public String getUid() {
        return isLogin() ? loginUser.getUid() : "";
    }

    public String getJoyUid() {
        return isLogin() ? loginUser.getJoyuid() : "";
    }

    public String getNickname() {
        return isLogin() ? loginUser.getNickname() : "";
    }

    public String getHeadpic() {
        return isLogin() ? loginUser.getHeadpic() : "";
    }

    /**
     * Unlike getNickname, this group checks only for null, so a profile without a uid still yields
     * its values; after logout loginUser is null and they return 0 or "".
     */
    public String getName() {
        return loginUser != null ? loginUser.getNickname() : "";
    }

    public String getAvatar() {
        return loginUser != null ? loginUser.getHeadpic() : "";
    }

    public long getCoins() {
        return loginUser != null ? loginUser.getEnableCoins() : 0;
    }

    public int getStatus() {
        return loginUser != null ? loginUser.getStatus() : 0;
    }

    public int getSex() {
        return loginUser != null ? loginUser.getSex() : 0;
    }

    public String getMobile() {
        return loginUser != null ? loginUser.getMobile() : "";
    }

    /**
     * These null-checked setters silently do nothing when no profile object exists, and they
     * change only the in-memory object; call saveUserInfo to keep the change across restarts.
     */
    public void setSex(int sex) {
        if (loginUser != null)
            loginUser.setSex(sex);
    }

    public void setBirthday(long birthday) {
        if (loginUser != null)
            loginUser.setBirthday(birthday);
    }

    public int getExp() {
        return loginUser != null ? loginUser.getUser_exp() : 0;
    }

    public int getNextExp() {
        return loginUser != null ? loginUser.getNextExp() : 0;
    }

    public int getNextGrade() {
        return loginUser != null ? loginUser.getNextGrade() : 0;
    }

    public long getBirthday() {
        return loginUser != null ? loginUser.getBirthday() : 0;
    }

    public String getDes() {
        return loginUser != null ? loginUser.getDes() : "";
    }

    public String getAddress() {
        return loginUser != null ? loginUser.getAddress() : "";
    }

    public void setDes(String des) {
        if (loginUser != null)
            loginUser.setDes(des);
    }

    public void setAddress(String address) {
        if (loginUser != null)
            loginUser.setAddress(address);
    }

    public void setHeadpic(String headpic) {
        if (loginUser != null)
            loginUser.setHeadpic(headpic);
    }

    public void setNickname(String nickname) {
        if (loginUser != null)
            loginUser.setNickname(nickname);
    }

    public void refreshUserCoins() {
    }


    /**
     * Also replaces loginUser; a null user stores "" under the user key, which loadUserInfo treats
     * as "nothing saved" and skips.
     */
    public void saveUserInfo(User user) {
        loginUser = user;
        if (loginUser != null) {
            String loginJson = new Gson().toJson(loginUser);
            PrefsStore.getInstance().putString(KEY_USER_INFO, loginJson);
            PrefsStore.getInstance().commit();
        } else {
            PrefsStore.getInstance().putString(KEY_USER_INFO, "");
            PrefsStore.getInstance().commit();
        }
    }

    /**
     * 加载用户信息
     *
     * @param callBack
     */
    public void loadUserInfo(LoadCallBack callBack) {
        // An empty stored value leaves loginUser as it was; a parse failure is printed and also
        // leaves loginUser unchanged.
        try {
            String userLoginInfo = PrefsStore.getInstance().getString2(KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(userLoginInfo)) {
                loginUser = new Gson().fromJson(userLoginInfo, User.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Running in finally means the callback fires on success, on an empty store and on a
            // parse failure alike.
            if (callBack != null)
                callBack.onComlpete();
        }
    }

    /**
     * Both directories are deleted and then recreated, so they exist and are empty afterwards.
     */
    public void cleanCache() {
        FileUtils.deleteDir(GamefyApp.cacheDir);
        FileUtils.deleteDir(GamefyApp.imageDir);
        FileUtils.createDir(GamefyApp.cacheDir);
        FileUtils.createDir(GamefyApp.imageDir);
    }

    /**
     * Each of these save/get pairs writes one PrefsStore key and commits at once; the getters
     * return "" (or 0 for the login type) when nothing was saved.
     */
    public void saveToken(String token) {
        PrefsStore.getInstance().putString(KEY_LOGIN_TOKEN, token);
        PrefsStore.getInstance().commit();
    }

    public void saveAccount(String account) {
        PrefsStore.getInstance().putString(KEY_LOGIN_ACCOUNT, account);
        PrefsStore.getInstance().commit();
    }

    public String getAccount() {
        return PrefsStore.getInstance().getString2(KEY_LOGIN_ACCOUNT, "");
    }

    public String getToken() {
        return PrefsStore.getInstance().getString2(KEY_LOGIN_TOKEN, "");
    }

    public void savePhone(String phone) {
        PrefsStore.getInstance().putString(KEY_PHONE, phone);
        PrefsStore.getInstance().commit();
    }

    public String getPhone() {
        return PrefsStore.getInstance().getString2(KEY_PHONE, "");
    }

    public void savePassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void saveLoginType(int type) {
        PrefsStore.getInstance().putInt(KEY_LOGIN_TYPE, type);
        PrefsStore.getInstance().commit();
    }

    public int getLoginType() {
        return PrefsStore.getInstance().getInt2(KEY_LOGIN_TYPE, 0);
    }

    public void saveUnionid(String unionid) {
        PrefsStore.getInstance().putString(KEY_UNIONID, unionid);
        PrefsStore.getInstance().commit();
    }

    public String getUnionid() {
        return PrefsStore.getInstance().getString2(KEY_UNIONID, "");
    }

    public String getHttpServerDomain() {
        return PrefsStore.getInstance().getString2(HTTP_SERVER_DOMAIN, "");
    }

    public String getUserServerDomain() {
        return PrefsStore.getInstance().getString2(USER_SERVER_DOMAIN, "");
    }

    public String getImageServerDomain() {
        return PrefsStore.getInstance().getString2(IMAGE_SERVER_DOMAIN, "");
    }

    public void saveHttpServerDomain(String domain) {
        PrefsStore.getInstance().putString(HTTP_SERVER_DOMAIN, domain);
        PrefsStore.getInstance().commit();
    }

    public void saveUserServerDomain(String domain) {
        PrefsStore.getInstance().putString(USER_SERVER_DOMAIN, domain);
        PrefsStore.getInstance().commit();
    }

    public void saveImageServerDomain(String domain) {
        PrefsStore.getInstance().putString(IMAGE_SERVER_DOMAIN, domain);
        PrefsStore.getInstance().commit();
    }

    public void savePushChannelId(String id) {
        PrefsStore.getInstance().putString(PUSH_CHANNEL_ID, id);
        PrefsStore.getInstance().commit();
    }

    public String getPushChannelId() {
        return PrefsStore.getInstance().getString2(PUSH_CHANNEL_ID, "");
    }


    private static final String PUSH_CHANNEL_ID = "push_channel_id";
    private static final String USER_SERVER_DOMAIN = "user_domain";
    private static final String IMAGE_SERVER_DOMAIN = "image_server_domain";
    private static final String HTTP_SERVER_DOMAIN = "http_domain";
    private static final String KEY_LOGIN_ACCOUNT = "key_login_account";
    private static final String KEY_LOGIN_TOKEN = "key_login_token";

    private static final String KEY_PHONE = "key_phone";
    private static final String KEY_PASSWORD = "key_password";
    private static final String KEY_LOGIN_TYPE = "key_login_type";
    private static final String KEY_UNIONID = "key_unionid";
    private static final String KEY_USER_INFO = "key_user_info";
    private static final String KEY_IS_THIRD = "isThirdLogin";
    private static final String KEY_SEARCH_HISTORY = "searchHistory";
    private static final String KEY_PLAYER_INFO = "key_player_info";
    private static final String KEY_BALANCE = "key_balance";
    private static final String KEY_SCORE = "key_score";
    private static final String KEY_ADDRESS = "key_address";
    private static final String KEY_ADDRESS_ID = "key_address_id";

    /**
     * 当前用户的战队成员信息，没有时为 null
     */
    public Member getPlayerInfo() {
        // Returns null both when nothing is stored and when the stored JSON cannot be parsed, so
        // callers only need a null check.
        String json = PrefsStore.getInstance().getString2(KEY_PLAYER_INFO, "");
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, Member.class);
        } catch (com.google.gson.JsonSyntaxException e) {
            return null;
        }
    }

    public void savePlayerInfo(Member member) {
        // A null member is stored as "", which getPlayerInfo reads back as null.
        PrefsStore.getInstance().putString(KEY_PLAYER_INFO, member == null ? "" : new Gson().toJson(member));
        PrefsStore.getInstance().commit();
    }

    /**
     * 从服务器取战队成员信息并保存，完成后回调（callback 可为 null）
     */
    public void refreshPlayerInfo(final LoadCallBack callback) {
        // The request runs asynchronously; the stored member is replaced only on code 200, while
        // other codes leave the old value in PrefsStore.
        com.aldano.game.server.api.API_Team.ins().getPlayerInfo(TAG, 0, new com.aldano.library.net.JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(org.json.JSONObject json, int code, String msg, int extra, boolean isCache) {
                if (code == 200) {
                    // A 200 response with a null body stores "", clearing any previously saved
                    // member.
                    savePlayerInfo(json == null ? null : new Gson().fromJson(json.toString(), Member.class));
                }
                // Called for every response code, so it signals that the request finished, not
                // that it succeeded.
                if (callback != null) callback.onComlpete();
                return false;
            }
        });
    }

    public long getBalance() {
        return PrefsStore.getInstance().getLong2(KEY_BALANCE, 0);
    }

    public void saveBalance(long balance) {
        PrefsStore.getInstance().putLong(KEY_BALANCE, balance);
        PrefsStore.getInstance().commit();
    }

    public long getScore() {
        return PrefsStore.getInstance().getLong2(KEY_SCORE, 0);
    }

    public void saveScore(long score) {
        PrefsStore.getInstance().putLong(KEY_SCORE, score);
        PrefsStore.getInstance().commit();
    }

    public void saveAddress(String address) {
        PrefsStore.getInstance().putString(KEY_ADDRESS, address);
        PrefsStore.getInstance().commit();
    }

    public int getAddressId() {
        return PrefsStore.getInstance().getInt2(KEY_ADDRESS_ID, 0);
    }

    public void saveAddressId(int addressId) {
        PrefsStore.getInstance().putInt(KEY_ADDRESS_ID, addressId);
        PrefsStore.getInstance().commit();
    }

    /**
     * Same as getHeadpic, so it returns "" whenever isLogin() is false.
     */
    public String getHeaderimage() {
        return getHeadpic();
    }

    public String getFirm_finish() {
        // The flag comes back as text, "0" when not logged in.
        return String.valueOf(isLogin() ? loginUser.getFirm_finish() : 0);
    }

    public String getIdcard_finish() {
        return String.valueOf(isLogin() ? loginUser.getIdcard_finish() : 0);
    }


    public interface LoadCallBack {
        public void onComlpete();
    }

    /**
     * Checks run in order and stop at the first failure, so at most one toast is shown: empty
     * mobile, then mobile format, then an empty or badly formatted password.
     */
    public boolean checkLogin(String mobile, String password) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.error_mobile_empty));
            return false;
        } else if (!mobile.matches(StringUtil.ZHENGZE_PHONE)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.error_mobile_error));
            return false;
        } else if (TextUtils.isEmpty(password) || !password.matches(StringUtil.ZHENGZE_PASSWORD)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.error_password));
            return false;
        }
        return true;
    }

    /**
     * Same order as checkLogin with the verification code checked after the mobile number, then
     * the confirmation: an empty confirmation and a mismatch each get their own toast.
     */
    public boolean checkRegister(String mobile, String password, String passwordAgain, String code) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.error_mobile_empty));
            return false;
        } else if (!mobile.matches(StringUtil.ZHENGZE_PHONE)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.error_mobile_error));
            return false;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.error_mobile_vertify));
            return false;
        } else if (TextUtils.isEmpty(password) || !password.matches(StringUtil.ZHENGZE_PASSWORD)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.error_password));
            return false;
        } else if (TextUtils.isEmpty(passwordAgain)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.error_password_again));
            return false;
        } else if (!password.equals(passwordAgain)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.error_password_nosame));
            return false;
        }

        return true;
    }

    /**
     * Same checks as the four-argument form without the password confirmation step.
     */
    public boolean checkRegister(String mobile, String password, String code) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.error_mobile_empty));
            return false;
        } else if (!mobile.matches(StringUtil.ZHENGZE_PHONE)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.error_mobile_error));
            return false;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.error_mobile_vertify));
            return false;
        } else if (TextUtils.isEmpty(password) || !password.matches(StringUtil.ZHENGZE_PASSWORD)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.error_password));
            return false;
        }

        return true;
    }



    /**
     * A null list leaves the stored history untouched, while an empty list stores ""; for example,
     * ["a","b","c"] is stored as "a#b#c".
     */
    public void saveSearchHistory(List<String> searchHistory) {
        if(searchHistory!=null){
            StringBuffer buffer = new StringBuffer();
            if (searchHistory.size() != 0) {
                for (int i = 0; i < searchHistory.size(); i++) {
                    if (i != searchHistory.size() - 1) {
                        buffer.append(searchHistory.get(i) + "#");
                    } else {
                        buffer.append(searchHistory.get(i));
                    }
                }
            }
            PrefsStore.getInstance().putString(KEY_SEARCH_HISTORY, buffer.toString());
            PrefsStore.getInstance().commit();
        }
    }

    /**
     * Removes the first equal entry and puts the key at the front, so repeating a search moves it
     * to the top instead of duplicating it. For example, history [x, y, z] plus y gives [y, x, z].
     */
    public List<String> addSearchHistory(String key){
        List<String> list = getSearchHistory();
        if (list.size() > 0) {
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).equals(key)){
                    index = i;
                    break;
                }
            }
            if(index != -1){
                list.remove(index);
            }
        }
        list.add(0, key);
        //最多保存10个
        if (list.size() > 10) {
            list = list.subList(0, 10);
        }
        ins().saveSearchHistory(list);
        return list;
    }

    public void clearSearchHistory(){
        PrefsStore.getInstance().putString(KEY_SEARCH_HISTORY, "");
        PrefsStore.getInstance().commit();
    }



    /**
     * Returns a new modifiable list, empty when nothing is stored, which addSearchHistory relies
     * on to insert and remove entries.
     */
    public List<String> getSearchHistory(){
        List<String> list = new ArrayList<>();
        String historys = PrefsStore.getInstance().getString2(KEY_SEARCH_HISTORY, "");
        if(!TextUtils.isEmpty(historys)){
            Collections.addAll(list, historys.split("#"));//split的参数是一个正则表达式
        }
        return list;
    }


    /**
     * 保存房间公告
     * @param notice
     */
    public void saveRoomNotice(String notice) {
        // A single notice under one fixed key, so saving overwrites the previous notice;
        // getRoomNotice returns "" when none was saved.
        PrefsStore.getInstance().putString(ROOM_NOTICE, notice);
        PrefsStore.getInstance().commit();
    }
    /**
     * 取房间公告
     * @return
     */
    public String getRoomNotice() {
        return PrefsStore.getInstance().getString2(ROOM_NOTICE, "");
    }
    public final static String ROOM_NOTICE = "room_notice";

    /**
     * Logs the profile's toString at error level, or a not-logged-in message when loginUser is
     * null.
     */
    public void getToString() {
        if (loginUser != null)
            DLOG.e(loginUser.toString());
        else
            DLOG.e("未登录");
    }
}
