/*
 * Wraps the live-room endpoints under the "live/" prefix. Each method copies its arguments into a
 * fresh map under fixed keys and passes it to HttpUtils together with the path. Two call forms are
 * used: a short one taking only path, tag, map and callback, and a long one naming POST,
 * CacheMode.DEFAULT and a boolean flag. Callback types vary by method among ResponseCallback,
 * StringResponseCallback and JsonResponseCallback. No state is kept between calls beyond the
 * single instance from ins().
 */
package com.aldano.game.server.api;

import android.text.TextUtils;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.game.server.net.HttpMethod;
import com.aldano.game.server.net.HttpUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.util.StringUtil;

import java.util.HashMap;

public class API_Live {
    /**
     * 直播 Scheme
     */
    private static final String API_LIVE_SCHEME = "live/";
    /**
     * 素材
     */
    private static final String PROGRAM_CARD = "program_card";
    /**
     * 进赛事
     */
    private static final String INNER_ROOM = "inner_room";
    /**
     * 直播间人员信息
     */
    private static final String GET_ONLINE_USERINFO = "online_userinfo";
    /**
     * 退出房间
     */
    private static final String EXIT_ROOM = "exit_room";
    /**
     * 主播信息
     */
    private static final String ACTOR_INFO = "actor_info";
    /**
     * 竞技解说，赛程赛况
     */
    private static final String RACE_DESC = "race_desc";
    /**
     * 直播间人数
     */
    private static final String GET_ONLINE_USER_NUMBER = "online_userusernum";
    /**
     * 房间用户信息
     */
    public static final String ROOM_USER = "room_user";
    /**
     * 设置管理员
     */
    public static final String PROMOT_MANAGER = "promote_manager";
    /**
     * 取消管理员
     */
    public static final String DELETE_MANAGER = "delete_manager";
    /**
     * 直播间禁言
     */
    public static final String BAN_SPOKE = "ban_spoke";
    /**
     * 直播间踢出
     */
    public static final String KICK_OUT = "kicked_out";
    /**
     * 关注
     */
    public static final String FOCUS_ON = "focus_on";
    /**
     * 取消关注
     */
    public static final String CANCEL_FOCUS = "cancel_focus";
    /**
     * 主播准备开始直播
     */
    public static final String PREPARE_LIVE = "prepare_live";
    /**
     * 主播开始直播
     */
    public static final String START_LIVE = "start_live";
    /**
     * 主播结束直播
     */
    public static final String END_LIVE = "end_live";
    /**
     * 取消预告
     */
    public static final String CANCEL_PREPARE = "cancle_prepare";
    /**
     * 分享成功
     */
    public static final String SHARE_SUCCESS = "share_success";
    /**
     * 进入房间
     */
    public static final String WATCH_LIVE = "watch_live";
    /**
     * 直播心跳
     */
    public static final String LIVE_PING = "live_heartbeat";

    private static final String USER_REPORT = "user_report";

    /**
     * Created by ins() on its first call and reused after that.
     */
    private static API_Live api = null;

    private API_Live() {
    }

    public static API_Live ins() {
        if (api == null) {
            api = new API_Live();
        }
        return api;
    }

    /**
     * Sends an empty map, so only the path and tag go with the request.
     */
    public void getVideoTimeline(String tag, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        HttpUtils.ins().connected(HttpMethod.POST, API_LIVE_SCHEME + PROGRAM_CARD, tag, map, CacheMode.DEFAULT, false, callback);
    }

    /**
     * Uses the short call form; the map keys, not the parameter names, are what each request
     * carries, and in several methods below the two differ.
     */
    public void innerRoom(String tag, String roomid, String uid, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomid", roomid);
        map.put("uid", uid);
        HttpUtils.ins().connected(API_LIVE_SCHEME + INNER_ROOM, tag, map, callback);
    }


    public void getOnlineUserInfo(String tag, String roomid, String uid, StringResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomid", roomid);
        map.put("uid", uid);
        HttpUtils.ins().connected(API_LIVE_SCHEME + GET_ONLINE_USERINFO, tag, map, callback);
    }

    public void getActorInfo(String tag, String uid, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, API_LIVE_SCHEME + ACTOR_INFO, tag, map, CacheMode.DEFAULT, false, callback);
    }

    public void getRaceInfo(String tag, String roomId, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomid", roomId);
        HttpUtils.ins().connected(HttpMethod.POST, API_LIVE_SCHEME + RACE_DESC, tag, map, CacheMode.DEFAULT, false, callback);
    }

    public void getOnlineUserNumber(String tag, String roomid, StringResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomid", roomid);
        HttpUtils.ins().connected(API_LIVE_SCHEME + GET_ONLINE_USER_NUMBER, tag, map, callback);
    }

    /**
     * title is sent under the roomid key, and only when non-empty; uid is always sent, so with an
     * empty title the body holds uid alone.
     */
    public void prepareLive(String tag, String title, String uid, StringResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(title)) {
            map.put("roomid", title);
        }
        map.put("uid", uid);
        HttpUtils.ins().connected(API_LIVE_SCHEME + PREPARE_LIVE, tag, map, callback);
    }

    /**
     * roomname goes out as title and lrid as roomid, alongside uid.
     */
    public void startLive(String tag, String roomname, String roomdec, String uid, String lrid, StringResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("title", roomname);
        map.put("uid", uid);
        map.put("roomid", lrid);
        HttpUtils.ins().connected(API_LIVE_SCHEME + START_LIVE, tag, map, callback);
    }

    /**
     * livepush is sent under the lrid key, next to roomid and uid.
     */
    public void endLive(String tag, String uid, String roomid, String livepush, StringResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomid", roomid);
        map.put("uid", uid);
        map.put("lrid", livepush);
        HttpUtils.ins().connected(API_LIVE_SCHEME + END_LIVE, tag, map, callback);
    }

    /**
     * Sends roomid, uid, buid and username, the same four keys banSpopke and kickOut use.
     */
    public void promote_manager(String tag, String roomid, String buid, String uid, String username, StringResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomid", roomid);
        map.put("uid", uid);
        map.put("buid", buid);
        map.put("username", username);
        HttpUtils.ins().connected(API_LIVE_SCHEME + PROMOT_MANAGER, tag, map, callback);
    }

    /**
     * Unlike promote_manager, no buid or username is sent, only roomid and uid.
     */
    public void delete_manager(String tag, String roomid, String uid, StringResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomid", roomid);
        map.put("uid", uid);
        HttpUtils.ins().connected(API_LIVE_SCHEME + DELETE_MANAGER, tag, map, callback);
    }

    /**
     * banSpopke and kickOut build identical maps and differ only in the endpoint path.
     */
    public void banSpopke(String tag, String roomid, String uid, String username, String buid, StringResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomid", roomid);
        map.put("uid", uid);
        map.put("username", username);
        map.put("buid", buid);
        HttpUtils.ins().connected(API_LIVE_SCHEME + BAN_SPOKE, tag, map, callback);
    }

    public void kickOut(String tag, String roomid, String uid, String username, String buid, StringResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomid", roomid);
        map.put("uid", uid);
        map.put("username", username);
        map.put("buid", buid);
        HttpUtils.ins().connected(API_LIVE_SCHEME + KICK_OUT, tag, map, callback);
    }

    /**
     * room_id goes out as roomid; with uid and lrid it carries the same three keys as endLive.
     */
    public void livePing(String tag, String uid, String room_id, String lrid, StringResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomid", room_id);
        map.put("uid", uid);
        map.put("lrid", lrid);
        HttpUtils.ins().connected(API_LIVE_SCHEME + LIVE_PING, tag, map, callback);
    }

    /**
     * room_owner is sent as roomid and source_id as buid, through the long POST form with DEFAULT
     * caching.
     */
    public void getRoomUserInfo(String tag, String room_owner, String source_id, String uid, ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomid", room_owner);
        map.put("uid", uid);
        map.put("buid", source_id);
        HttpUtils.ins().connected(HttpMethod.POST, API_LIVE_SCHEME + ROOM_USER, tag, map, CacheMode.DEFAULT, false, callback);
    }

    /**
     * Uses the camel-case keys roomOwner and clientId, unlike the lower-case roomid and uid keys
     * of the other room calls.
     */
    public void exitRoom(String tag, String mRoomOwner, String clientid, StringResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomOwner", mRoomOwner);
        map.put("clientId", clientid);
        HttpUtils.ins().connected(API_LIVE_SCHEME + EXIT_ROOM, tag, map, callback);
    }

    /**
     * Only lrid is sent, and the reply goes to a JsonResponseCallback.
     */
    public void cancelPreLive(String tag, String lrid, JsonResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("lrid", lrid);
        HttpUtils.ins().connected(API_LIVE_SCHEME + CANCEL_PREPARE, tag, map, callback);
    }

    public void shareSuccess(String tag, String uid, String owner, String username, JsonResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("owner", owner);
        map.put("username", username);
        HttpUtils.ins().connected(API_LIVE_SCHEME + SHARE_SUCCESS, tag, map, callback);
    }

    /**
     * lrid is sent as roomid and livename as username.
     */
    public void watchLive(String tag, String uid, String lrid, String livename, StringResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("roomid", lrid);
        map.put("username", livename);
        HttpUtils.ins().connected(API_LIVE_SCHEME + WATCH_LIVE, tag, map, callback);
    }

    /**
     * 添加举报信息
     *
     * @param uid      用户id
     * @param buid     被举报人用户id
     * @param reason   被举报原因
     * @param objId    关联对象id，为空时不传
     * @param type     举报类型
     */
    public void addReport(String tag, String uid, String buid, String reason, String objId, int type, ResponseCallback callback) {
        // With objId null or empty, the map holds four entries: uid, buid, reason and the int
        // type.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("buid", buid);
        map.put("reason", reason);
        if (!StringUtil.isEmpty(objId)) {
            map.put("objId", objId);
        }
        map.put("type", type);
        // Passes true as the boolean flag, where every other long-form call in this class passes
        // false.
        HttpUtils.ins().connected(HttpMethod.POST, API_LIVE_SCHEME + USER_REPORT, tag, map, CacheMode.DEFAULT, true, callback);
    }
}
