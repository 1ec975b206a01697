/*
 * Wraps a set of user-center server endpoints, one method each. Every method copies its arguments
 * into a new key-value map and passes the endpoint path through getRealUrl. It then hands the map,
 * the caller's tag and the callback to HttpUtils.ins().connected as a POST with CacheMode.DEFAULT
 * and the flag true. Results arrive only through the ResponseCallback: no method returns data or
 * keeps state between calls. The only shared object is the lazily created singleton returned by
 * ins(), so callers reach every endpoint through API_UserCenter.ins().
 */
package com.aldano.gamefy.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;

/**
 * Holds no per-request fields. Each call builds its own map, so one instance serves every caller.
 */
public class API_UserCenter {

    /**
     * Marked volatile so that the double-checked locking in ins() cannot give another thread a
     * reference to an instance whose construction that thread does not yet see as finished.
     */
    private static volatile API_UserCenter api;

    /**
     * Returns its argument unchanged. Every request in this class resolves its path through here,
     * so a relative path such as settingUser/up_Info reaches HttpUtils as written. Any rewrite
     * added to this method would apply to all endpoints at once.
     */
    public String getRealUrl(String url) {
        return url;
    }

    /**
     * Private, so the only instance is the one created inside ins().
     */
    private API_UserCenter() {
    }

    public static API_UserCenter ins() {
        // This first, unlocked check lets every call after the first skip synchronization.
        if (api == null) {
            synchronized (API_UserCenter.class) {
                // Checked again inside the lock because two threads can both pass the outer check
                // while api is null. Without this second check, the thread that enters the lock
                // second would create another instance and overwrite the first.
                if (api == null) {
                    api = new API_UserCenter();
                }
            }
        }
        return api;
    }
    /**
     * Public, like HISTORY_INFO and MATCH_HOME, so code outside the class can read these paths.
     * The other paths are private.
     */
    public static final String USER_REG_POP_DATA = "settingUser/setPerfectInfo";
    private static final String USER_INFO = "settingUser/up_Info";
    private static final String USER_LIVE = "Live/findBankAndLiveInfo";
    private static final String USER_CLEAR_HISTORY = "watcherUser/deleUserWH";
    private static final String USER_OAUTH_LIVE = "Live/saveWantLiveInfo";
    private static final String USER_ADD_IDCARD = "Live/saveCardPicByUid";
    private static final String USER_FIND_TYPE = "Live/findLiveTypeByUid";
    private static final String USER_MY_COMMENT = "MS/commentinfo";
    private static final String USER_UNREAD_MSG = "MS/notMscomment";
    private static final String USER_DELETE_UNREAD_MSG = "MS/updataMScomment";
    private static final String USER_COMMENT_INFO = "MS/findCommentInfo";
    private static final String USER_MY_FOLLOW = "MS/findMeAttention";
    private static final String USER_MY_FOLLOW_OTHER = "MS/findAttentionMeNot";
    private static final String USER_FIND_FRIEND_STATE = "MS/findAttentionMe";
    private static final String USER_FOLLOW_USER = "MS/attUser";
    private static final String USER_CANCEL_FOLLOW = "MS/deleAttUser";

    private static final String USER_COLLECT_INFO = "MS/collectInfo";
    private static final String USER_COLLECT_UNREAD = "MS/countCollectionInfo";
    private static final String USER_COLLECT_BY_UID = "MS/deleCollMessageByUid";

    private static final String USER_COLLECT_MINE = "collect/myCollectInfo";
    private static final String USER_CONVERT = "settingUser/goldExchange";
    private static final String USER_DELETE_FOLLOW = "MS/deleListAttUser";
    private static final String USER_GET_ROOM_TYPE = "settingUser/userSettingMangage";
    private static final String USER_MY_MANAGER_ROOM = "settingUser/userRoomSetting";
    private static final String USER_WHO_MANAGER_ME_ROOM = "settingUser/myRoomSetting";
    private static final String USER_DELETE_MANAGER = "settingUser/delmyRoomSetting";
    // settingUser/getBanned 禁言列表
    private static final String USER_GET_NO_SPEAKER = "settingUser/getBanned";
    // 禁言列表-删除，启用 "settingUser/delBanntUserById"
    private static final String USER_DELETE_NOSPEAK = "settingUser/delBanntUserById";
    // 观看记录
    public static final String HISTORY_INFO = "watcherUser/userWH";
    // 首页
    public static final String MATCH_HOME = "watch/watchHome";

    /**
     * 注册完善资料
     *
     * @param callback 回调接口
     */
    public void commitRegData(String tag, String uid, String nickname, String headpic, String sex, String birthday, ResponseCallback callback) {
        // Each argument is put as given, so a null field becomes a null map value. How that value
        // is encoded is left to HttpUtils.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("nickname", nickname);
        map.put("headpic", headpic);
        map.put("sex", sex);
        map.put("birthday", birthday);
        // Every method in this class passes POST, CacheMode.DEFAULT and true here; only the path,
        // tag, map and callback differ between them.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_REG_POP_DATA), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 用户信息修改接口
     *
     * @param callback 回调接口
     */
    public void updataUserInfo(String tag, String uid, String objName, String type, ResponseCallback callback) {
        // Sends a single objName/type pair next to uid. Unlike commitRegData, it does not send
        // each profile value under its own key.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("objName", objName);
        map.put("type", type);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_INFO), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 我要直播中 "直播" 顶部数据
     *
     * @param callback 回调接口
     */
    public void myLive(String tag, ResponseCallback callback) {
        // The map stays empty, so no uid is sent, unlike every other method in this class.
        HashMap<String, Object> map = new HashMap<>();
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_LIVE), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 清除观看历史
     */
    public void clearHis(String tag, String uid, ResponseCallback callback) {
        // Only uid is put in the map. No entry identifiers are passed with it.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_CLEAR_HISTORY), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 求认证-表单提交
     *
     * @param callback 回调接口
     */

    public void myLiveMsg(String tag, String uid, String name, String idCard, String liveType, String liveStyle, String brankId, String brankNumber, ResponseCallback callback) {
        // The map keys are the names sent in the request, so renaming a key such as brankId or
        // liveStyle changes what the server receives.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("name", name);
        map.put("idCard", idCard);
        map.put("liveType", liveType);
        map.put("liveStyle", liveStyle);
        map.put("brankId", brankId);
        map.put("brankNumber", brankNumber);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_OAUTH_LIVE), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * The three image values travel as Strings inside the map, because the map is the only payload
     * handed to connected.
     */
    public void myLiveAddIdCard(String tag, String uid, String idcardHandheld, String idcardPositive, String idcardBack, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("idcardHandheld", idcardHandheld);
        map.put("idcardPositive", idcardPositive);
        map.put("idcardBack", idcardBack);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_ADD_IDCARD), tag, map, CacheMode.DEFAULT, true, callback);
    }

    public void findLiveType(String tag, String uid, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_FIND_TYPE), tag, map, CacheMode.DEFAULT, true, callback);
    }

    public void myComment(String tag, String uid, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_MY_COMMENT), tag, map, CacheMode.DEFAULT, true, callback);
    }

    public void myUnReadMsg(String tag, String uid, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_UNREAD_MSG), tag, map, CacheMode.DEFAULT, true, callback);
    }

    public void myDeleteUnReadMsg(String tag, String uid, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_DELETE_UNREAD_MSG), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * rows is put as the String "20" while start stays an Integer. The map holds Object values of
     * mixed types, and HttpUtils decides how each one is encoded.
     */
    public void myCommentInfo(String tag, String uid, int start, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("rows", "20");
        map.put("start", start);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_COMMENT_INFO), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * Here rows is the Integer 20, not the String "20" used by myCommentInfo and meFollow. The
     * page size is the same, but the value type differs.
     */
    public void followFriendMsg(String tag, String uid, int start, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("start", start);
        map.put("rows", 20);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_FIND_FRIEND_STATE), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * Unlike meFollow, this call sends no start or rows, so it requests no particular page.
     */
    public void followMe(String tag, String uid, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_MY_FOLLOW_OTHER), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * start is passed through untouched, so the caller does all paging arithmetic for this 20-row
     * list.
     */
    public void meFollow(String tag, String uid, int start, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("start", start);
        map.put("rows", "20");
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_MY_FOLLOW), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * Sends the same uid/buid shape as followUser. The two methods differ only in the endpoint
     * path they post to.
     */
    public void userCancelFollow(String tag, String uid, String buid, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("buid", buid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_CANCEL_FOLLOW), tag, map, CacheMode.DEFAULT, true, callback);
    }

    public void followUser(String tag, String uid, String buid, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("buid", buid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_FOLLOW_USER), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * Page size here is "10", not the "20" used by the comment, follow and collectToMine lists.
     */
    public void collectInfo(String tag, String uid, int start, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("start", start);
        map.put("rows", "10");
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_COLLECT_INFO), tag, map, CacheMode.DEFAULT, true, callback);
    }

    public void collectUnRead(String tag, String uid, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_COLLECT_UNREAD), tag, map, CacheMode.DEFAULT, true, callback);
    }

    public void collectByUid(String tag, String uid, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_COLLECT_BY_UID), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * type is put as an Integer, whereas getHistoryInfo turns its type into a String before
     * sending.
     */
    public void collectToMine(String tag, String uid, int start, int type, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("type", type);
        map.put("start", start);
        map.put("rows", "20");
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_COLLECT_MINE), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * diamonds is autoboxed to an Integer. No range check happens here, so a zero or negative
     * amount reaches the server exactly as given.
     */
    public void convertDiamond(String tag, String uid, int diamonds, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("diamonds", diamonds);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_CONVERT), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * buidList is a single String. Joining several ids into it is left to the caller.
     */
    public void deleteFollow(String tag, String uid, String buidList, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("buidList", buidList);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_DELETE_FOLLOW), tag, map, CacheMode.DEFAULT, true, callback);
    }

    public void getRoomType(String tag, String uid, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_GET_ROOM_TYPE), tag, map, CacheMode.DEFAULT, true, callback);
    }

    public void myManagerRoom(String tag, String uid, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_MY_MANAGER_ROOM), tag, map, CacheMode.DEFAULT, true, callback);
    }

    public void whoManagerRoom(String tag, String uid, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_WHO_MANAGER_ME_ROOM), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * Sends the same uid/roomId shape as deleteNoSpeaker, but to the manager-removal path.
     */
    public void deleteManager(String tag, String uid, String roomId, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("roomId", roomId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_DELETE_MANAGER), tag, map, CacheMode.DEFAULT, true, callback);
    }

    public void getNoSpeaker(String tag, String uid, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_GET_NO_SPEAKER), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * Shares its parameter layout with deleteManager. Only the path constant differs.
     */
    public void deleteNoSpeaker(String tag, String uid, String roomId, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("roomId", roomId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_DELETE_NOSPEAK), tag, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 观看记录
     * uid	是	String	用户id
     * type	是	int	查询类型
     * rows	是	int	每页容量，10
     * start	是	int	   起始位置，根据rows参数计算
     */

    public void getHistoryInfo(String tag, String uid, int start,int type, ResponseCallback callback) {
        // Uses a raw HashMap, and every value is first turned into a String by concatenating it
        // with "". A type of 2 is sent as "2", and a null uid becomes the four-character text
        // "null" instead of a null value.
        HashMap map = new HashMap<>();
        map.put("uid", "" + uid);
        map.put("type", "" + type);
        // rows is fixed at "10", the page size the doc comment above means when it says start is
        // derived from rows. A caller computing start must assume 10 rows per page.
        map.put("rows", "10");
        map.put("start", "" + start);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(HISTORY_INFO), tag, map, CacheMode.DEFAULT, true, callback);
    }
/**
 * type	是	string	查询类型
 */
    public void getMatchHome(String tag, String type, ResponseCallback callback) {
        HashMap map = new HashMap<>();
        // The same "" concatenation applies here, so a null type is sent as the text "null" rather
        // than being left out.
        map.put("type", "" + type);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MATCH_HOME), tag, map, CacheMode.DEFAULT, true, callback);
    }
}
