/*
 * Builds parameter maps for the live-streaming server calls and hands each map to the shared
 * HttpUtils singleton. Every public method is a thin wrapper: it fills a HashMap and issues
 * exactly one connected call, or none when a guard fails. Callers get the single instance through
 * ins() and pass a tag plus a ResponseCallback, and results come back only through that callback.
 * Methods use either the short four-argument connected overload or the seven-argument one, which
 * also fixes the HTTP method and cache mode. Identity values come from the arguments or are read
 * from UserManager and GamefyApp at call time.
 */
package com.aldano.gamefy.server.api;

import android.text.TextUtils;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.utils.DeviceInfoUtil;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;

public class API_Live {
    /**
     * Each endpoint path below is handed to HttpUtils exactly as written; no base address is added
     * in this class.
     */
    private final static String HOME_LIVE_LIST = "live/mainpage";
    private final static String LIVE_CATEGORYS = "live/moretypesdetail";
    private final static String LIVE_COLUMNS = "live/columns";
    private final static String LIVE_SUMRANK = "live/sumrank";
    private final static String LIVE_SUMRANKDETAIL = "live/sumrankdetil";
    private final static String CATEGORY_LIVE_LIST = "live/classpage";
    private final static String LIVE_CATEGORY_TYPES = "live/moretypes";
    private final static String INNER_ROOM = "live/inner_room";
    private final static String EXIT_ROOM = "live/exit_room";
    private final static String FOCUS_ON = "live/focus_on";
    private final static String CANCEL_FOCUS = "live/cancel_focus";
    private static final String ENABLE_COINS = "live/enable_coins";
    private static final String GIFT_LIST = "live/gift_list";
    private static final String SEND_GIFT = "live/send_gift";
    private static final String GET_WALL = "live/getwall";
    private static final String WRITE_WALL = "live/writewall";
    private static final String ANTHOR_INFO = "live/anthor_info";
    private static final String CHAT_LOGIN = "live/chat_login";
    private static final String LIVE_TYPE = "live/anchor_type";
    private static final String PROMOTE_MANAGER = "live/promote_manager";
    private static final String CANCEL_MANAGER = "live/cancel_manager";
    private static final String BAN_SPOKE = "live/ban_spoke";
    private static final String KICKED_OUT = "live/kicked_out";
    private static final String BAN_LIVE = "live/ban_live";
    private static final String ROOM_RANK = "live/room_rank";
    private static final String ROOM_USER = "live/room_user";
    private static final String SEND_BARRAGE = "live/send_barrage";
    private static final String LIVE_LIST = "live/live_list";
    private static final String LIVE_HALL = "live/live_hall";
    private static final String RECORD_LIST = "live/record_list";//直播记录列表
    private static final String RECORD_DETAIL = "video/video_record";//直播记录详情
    private static final String RECORD_RELATION_LIST = "video/related_video_record";//直播记录相关回顾
    private static final String PROGRAM_CARD = "live/program_card";
    private static final String RTMP_PLAYURL = "live/rtmp_playurl";
    private static final String LIVE_SHARE = "live/living_share";

    //主播自己操作部分
    private static final String PREPARE_LIVE = "live/prepare_live";
    private static final String MATCHRTMP_PLAYURL = "live/inner_match";
    private static final String START_LIVE = "live/start_live";
    private static final String END_LIVE = "live/end_live";
    //贵族查询接口
    private static final String NOBLE_RANAK = "live/room_noble_rank";
    private static final String PING_HEART = "/live/live_heartbeat";


    /**
     * Private so that the only instance is the one created lazily in ins().
     */
    private API_Live() {
    }

    /**
     * volatile makes the unsynchronized read in ins() see a fully constructed object when another
     * thread has just published it.
     */
    private static volatile API_Live api = null;

    /**
     * Double-checked locking: the first null check keeps later calls lock-free. The second check,
     * inside the lock, stops two threads that both saw null from each building an instance.
     */
    public static API_Live ins() {
        if (api == null) {
            synchronized (API_Live.class) {
                if (api == null) {
                    api = new API_Live();
                }
            }
        }
        return api;
    }

    /**
     * 获取主播画报的栏目
     * @param tag
     * @param gid
     * @param callback
     */
    public void putLiveType(String tag,int gid,ResponseCallback callback){
        // uid is read from UserManager when the call is made rather than passed in, so the request
        // carries whoever is logged in at that moment; gid is the only value the caller supplies.
        HashMap<String, Object> params =new HashMap<String, Object>();
        params.put("uid", UserManager.ins().getUid());
        params.put("gid",gid);
        // Seven-argument overload with explicit POST, CacheMode.DEFAULT and the flag set to true,
        // the same combination this class uses for its other list and info calls that pick this
        // overload.
        HttpUtils.ins().connected(HttpMethod.POST,LIVE_TYPE,tag,params, CacheMode.DEFAULT,true,callback);
    }

    /**
     * 直播列表
     *
     * @param start    起始
     * @param rows     条数
     * @param callback
     */
    public void getLiveList(String tag, int start, int rows, ResponseCallback callback) {
        // start and rows are forwarded unchecked, so zero or negative paging values reach the
        // server as given.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("start", start);
        params.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, LIVE_LIST, tag, params, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 直播大厅，自己的直播信息
     * @param tag
     * @param callback
     */
    public void getLiveHall(String tag,ResponseCallback callback) {
        // No parameters are added, but a non-null empty map is still passed so HttpUtils always
        // receives a map.
        HashMap<String, Object> params = new HashMap<String, Object>();
        HttpUtils.ins().connected(HttpMethod.POST, LIVE_HALL, tag, params, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 获取直播记录列表
     * @param tag
     * @param uid
     * @param start
     * @param rows
     * @param callback
     */
    public void getRecordList(String tag,String uid,int start,int rows,ResponseCallback callback){
        // Unlike putLiveType, uid is a caller argument here, so the caller decides whose records
        // are listed.
        HashMap<String,Object> params =new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("start",start);
        params.put("rows",rows);
        HttpUtils.ins().connected(HttpMethod.POST,RECORD_LIST,tag,params, CacheMode.DEFAULT,true,callback);
    }

    /**
     * 获取直播记录详情
     * @param tag
     * @param uid
     * @param vid
     * @param callback
     */
    public void getRecordDetail(String tag,String uid,int vid,ResponseCallback callback){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("vid", vid);
        // This endpoint sits under the video/ prefix, not live/; vid is sent as an int while uid
        // stays a String.
        HttpUtils.ins().connected(HttpMethod.POST, RECORD_DETAIL, tag, params, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 获取直播记录的相关回顾
     * @param tag
     * @param uid
     * @param start
     * @param rows
     * @param callback
     */
    public void getRecordRelation(String tag,String uid,int start,int rows,ResponseCallback callback){
        // Same uid/start/rows shape as getRecordList, but it targets the related-records endpoint
        // under video/.
        HashMap<String,Object> params =new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("start",start);
        params.put("rows",rows);
        HttpUtils.ins().connected(HttpMethod.POST,RECORD_RELATION_LIST,tag,params, CacheMode.DEFAULT,true,callback);
    }

    /**
     * 获取直播节目卡片
     * @param tag
     * @param callback
     */
    public void getLiveProgram(String tag,ResponseCallback callback){
        // Sends an empty map; the program card request needs no caller input.
        HashMap<String, Object> params = new HashMap<String, Object>();
        HttpUtils.ins().connected(HttpMethod.POST, PROGRAM_CARD, tag, params, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 进入直播间
     *
     * @param tag
     * @param uid
     * @param roomid
     * @param callback
     */
    public void innerRoom(String tag, String roomid, String uid, int type, ResponseCallback callback) {
        // Guard: a null or empty roomid never reaches the network. The callback, if one was given,
        // is answered at once on the calling thread with empty strings, code 400, 0 and false, so
        // the caller sees a failure without a request. Note the argument order is roomid then uid.
        if (TextUtils.isEmpty(roomid)) {
            if (callback != null) {
                callback.onResponse("", 400, "", 0, false);
            }
        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("uid", uid);
            params.put("roomid", roomid);
            // unionid comes from GamefyApp.getToken() at call time and does not depend on the uid
            // argument.
            params.put("unionid", GamefyApp.getToken());
            params.put("type",type);//0视频直播,1视频点播
            // Short four-argument overload; the HTTP method and cache mode are whatever HttpUtils
            // applies for it.
            HttpUtils.ins().connected(INNER_ROOM, tag, params, callback);
        }
    }

    /**
     * 退出直播间
     *
     * @param tag
     * @param uid
     * @param roomid
     * @param callback
     */
    public void exitRoom(String tag, String roomid, String uid, ResponseCallback callback) {
        // With an empty roomid nothing is sent and the callback is never invoked, unlike
        // innerRoom, which answers with code 400; callers must not wait for a reply in that case.
        if (!TextUtils.isEmpty(roomid)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("uid", uid);
            params.put("roomid", roomid);
            // The same token source as innerRoom, so entering and leaving a room carry the same
            // unionid while the token is unchanged.
            params.put("unionid", GamefyApp.getToken());
            HttpUtils.ins().connected(EXIT_ROOM, tag, params, callback);
        }
    }


    /**
     * 关注主播
     *
     * @param tag
     * @param uid
     * @param buid
     * @param roomid      主播房间号
     * @param nickname    主播呢称
     * @param channelid   主播频道号
     * @param callback
     */
    public void focusOn(String tag, String uid, String buid, String roomid, String nickname, String channelid, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("buid", buid);
        params.put("roomid", roomid);
        params.put("nickname", nickname);
        params.put("channelid", channelid);
        // platformType is fixed at 3 on every call and is not a parameter; cancelFocus sends the
        // same constant.
        params.put("platformType", 3);
        HttpUtils.ins().connected(FOCUS_ON, tag, params, callback);
    }

    /**
     * 取消关注主播
     *
     * @param tag
     * @param uid
     * @param buid
     * @param channelid   主播频道号
     * @param callback
     */
    public void cancelFocus(String tag, String uid, String buid, String channelid, ResponseCallback callback) {
        // Unlike focusOn, no roomid or nickname is sent; the target is identified by buid and
        // channelid alone.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("buid", buid);
        params.put("channelid", channelid);
        params.put("platformType", 3);
        HttpUtils.ins().connected(CANCEL_FOCUS, tag, params, callback);
    }

    /**
     * 获取用户可用鹌鹑币
     *
     * @param tag
     * @param uid
     * @param callback
     */
    public void getCoins(String tag, String uid, ResponseCallback callback) {
        // Only uid is sent; the coin balance arrives in the callback.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        HttpUtils.ins().connected(ENABLE_COINS, tag, params, callback);
    }

    /**
     * 获取礼物列表
     *
     * @param tag
     * @param callback
     */
    public void getGiftList(String tag, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // REQUEST_FAILED_READ_CACHE makes OkGo try the network first and return a cached response
        // only when that request fails. So once the list has been fetched it can still load
        // without a connection. The other calls in this class use DEFAULT.
        HttpUtils.ins().connected(HttpMethod.POST, GIFT_LIST, tag, params, CacheMode.REQUEST_FAILED_READ_CACHE, true, callback);
    }

    /**
     * 赠送礼物
     *
     * @param tag
     * @param uid      服务必填
     * @param buid
     * @param price
     * @param num
     * @param roomid
     * @param giftType 礼物类别ID：0普通鹌鹑币礼物 或 1竞猜币礼物
     * @param giftId
     * @param giftName 礼物名称
     * @param callback
     */
    public void sendGift(String tag, String uid, String buid, int price, int num, String roomid, int giftType, int giftId, String giftName, ResponseCallback callback) {
        // price and num go as separate fields and no total is computed: price 10 with num 3 is
        // sent as 10 and 3, not 30. Neither is range-checked, so zero or negative values are
        // forwarded.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("buid", buid);
        params.put("price", price);
        params.put("num", num);
        params.put("roomid", roomid);
        params.put("giftType", giftType);
        params.put("giftId", giftId);
        params.put("giftName", giftName);
        HttpUtils.ins().connected(SEND_GIFT, tag, params, callback);
    }

    /**
     * 主播动态
     *
     * @param tag
     * @param roomid
     * @param page
     * @param count
     * @param callback
     */
    public void getWallList(String tag, int roomid, int page, int count, ResponseCallback callback) {
        // roomid is an int here and in writeWall, while most other room calls in this class take
        // it as a String.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("roomid", roomid);
        params.put("page", page);
        params.put("count", count);
        HttpUtils.ins().connected(GET_WALL, tag, params, callback);
    }

    /**
     * 发布主播动态
     *
     * @param tag
     * @param uid
     * @param roomid
     * @param content
     * @param callback
     */
    public void writeWall(String tag, String uid, int roomid, String content, ResponseCallback callback) {
        // content is not checked, so an empty or null post is forwarded as given.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("roomid", roomid);
        params.put("content", content);
        HttpUtils.ins().connected(WRITE_WALL, tag, params, callback);
    }

    /**
     * 获取主播信息
     *
     * @param tag
     * @param uid
     * @param buid     主播uid
     * @param callback
     */
    public void getAnthorInfo(String tag, String uid, String buid, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("buid", buid);
        // Uses the seven-argument POST with DEFAULT caching, like putLiveType, rather than the
        // short overload.
        HttpUtils.ins().connected(HttpMethod.POST, ANTHOR_INFO, tag, params, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 登陆聊天服务
     *
     * @param tag
     * @param uid      用户ID，如果是未登录用户，uid至为空字符串
     * @param callback
     */
    public void loginChatServer(String tag, String uid, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The uid key is left out entirely when uid is null or empty, so a guest login carries
        // only the device field. The device id is read through the application context, so no
        // Activity is needed.
        if (!TextUtils.isEmpty(uid)) params.put("uid", uid);
        params.put("device", DeviceInfoUtil.getDeviceId(GamefyApp.application.getApplicationContext()));
        HttpUtils.ins().connected(CHAT_LOGIN, tag, params, callback);
    }

    /**
     * 主播提升管理员
     *
     * @param tag
     * @param roomid   房间号
     * @param uid
     * @param buid     被提升管理人id
     * @param callback
     */
    public void promoteManager(String tag, String roomid, String uid, String nickname, String buid, ResponseCallback callback) {
        // nickname travels alongside buid, the target user; cancelManager below sends no nickname.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("roomid", roomid);
        params.put("uid", uid);
        params.put("nickname",nickname);
        params.put("buid", buid);
        HttpUtils.ins().connected(PROMOTE_MANAGER, tag, params, callback);
    }

    /**
     * 主播取消管理员
     *
     * @param tag
     * @param roomid   房间号
     * @param uid
     * @param buid     被取消提升管理员的用户id
     * @param callback
     */
    public void cancelManager(String tag, String roomid, String uid, String buid, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("roomid", roomid);
        params.put("uid", uid);
        params.put("buid", buid);
        HttpUtils.ins().connected(CANCEL_MANAGER, tag, params, callback);
    }

    /**
     * 管理员禁言
     *
     * @param tag
     * @param roomid   房间号
     * @param uid
     * @param buid     被禁言id
     * @param callback
     */
    public void banSpoke(String tag, String roomid, String uid, String nickname, String buid, ResponseCallback callback) {
        // Same four fields, in the same order, as promoteManager and kickedOut.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("roomid", roomid);
        params.put("uid", uid);
        params.put("nickname",nickname);
        params.put("buid", buid);
        HttpUtils.ins().connected(BAN_SPOKE, tag, params, callback);
    }

    /**
     * 管理员踢出房间
     *
     * @param tag
     * @param roomid   房间号
     * @param uid
     * @param buid     被踢
     * @param callback
     */
    public void kickedOut(String tag, String roomid, String uid, String nickname, String buid, ResponseCallback callback) {
        // buid is the user removed from the room, and uid is the acting user.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("roomid", roomid);
        params.put("uid", uid);
        params.put("nickname", nickname);
        params.put("buid", buid);
        HttpUtils.ins().connected(KICKED_OUT, tag, params, callback);
    }

    /**
     * 主播禁播
     *
     * @param tag
     * @param roomid   房间号
     * @param uid
     * @param buid     被禁播用户id
     * @param callback
     */
    public void banLive(String tag, String roomid, String uid, String buid, ResponseCallback callback) {
        // Like cancelManager, this sends no nickname, only roomid, uid and buid.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("roomid", roomid);
        params.put("uid", uid);
        params.put("buid", buid);
        HttpUtils.ins().connected(BAN_LIVE, tag, params, callback);
    }

    /**
     * 获取房间内贡献榜
     * @param tag
     * @param roomid 房间号
     * @param type   1日贡献榜，2周贡献榜，3总贡献榜
     * @param callback
     */
    public void getRoomRank(String tag, String roomid, int type, ResponseCallback callback){
        // type is forwarded unchecked; values outside those listed above still reach the server.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("roomid", roomid);
        params.put("type", type);
        HttpUtils.ins().connected(ROOM_RANK, tag, params, callback);
    }

    /**
     * 获取房间拉流地址
     * @param tag
     * @param roomid 房间号
     * @param callback
     */
    public void getRtmpPlayUrl(String tag, String roomid, ResponseCallback callback) {
        // Only roomid is sent, with no uid or token.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("roomid", roomid);
        HttpUtils.ins().connected(RTMP_PLAYURL, tag, params, callback);
    }

    /**
     * 赛事内取流申请
     * @param tag
     * @param resultId
     * @param callback
     */
    public void getMatchRtmpPlayUrl(String tag,String resultId,ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("resultId", resultId);
        // uid falls back to GamefyApp.getToken() when UserManager has no uid, so a logged-out
        // viewer still sends a value under the uid key.
        params.put("uid", TextUtils.isEmpty(UserManager.ins().getUid())?GamefyApp.getToken():UserManager.ins().getUid());
        HttpUtils.ins().connected(MATCHRTMP_PLAYURL, tag, params, callback);
    }

    /**
     * 判断该用户是否是房间管理员或被踢或禁播
     * @param tag
     * @param uid
     * @param buid    目标用户ID
     * @param roomid
     * @param callback
     */
    public void getRoomUserInfo(String tag,String uid,String buid,String roomid,ResponseCallback callback){
        // uid is the requesting user and buid is the one whose room status is checked.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("buid",buid);
        params.put("roomid",roomid);
        HttpUtils.ins().connected(ROOM_USER, tag, params, callback);
    }

    /**
     * 发送弹幕（全站）
     * @param tag
     * @param roomid 房间号
     * @param uid
     * @param message 消息内容
     * @param msgType   消息类型 0：普通消息(默认) 1：下单播报
     * @param giftId
     * @param callback
     */
    public void sendBarrage(String tag,String roomid,String uid,String message,int msgType,int giftId,ResponseCallback callback){
        // giftId is always included, even for msgType 0, so callers must pass some value when no
        // gift applies.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("roomid", roomid);
        params.put("uid", uid);
        params.put("message", message);
        params.put("msgType", msgType);
        params.put("giftId", giftId);
        HttpUtils.ins().connected(SEND_BARRAGE, tag, params, callback);
    }


    /**
     * 获取直播首页直播列表信息
     */
    public void getHomeLiveList(String tag,ResponseCallback callback){
        // Sends an empty map through the short overload.
        HashMap<String, Object> params = new HashMap<String, Object>();
        HttpUtils.ins().connected(HOME_LIVE_LIST, tag, params, callback);
    }

    /**
     * 根据选择的类别id，获取直播页下的内容
     */
    public void getCategoryLiveList(String tag,int gid,int page,int count,ResponseCallback callback){
        // Pages by page and count, unlike the start/rows pair used by getLiveList and the record
        // calls.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("gid",gid);
        params.put("page",page);
        params.put("count",count);
        HttpUtils.ins().connected(CATEGORY_LIVE_LIST, tag, params, callback);
    }

    /**
     * 直播页类别
     */
    public void getLiveCategoryTypes(String tag,int type,ResponseCallback callback){
        // type is the only parameter and is forwarded unchecked.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type",type);
        HttpUtils.ins().connected(LIVE_CATEGORY_TYPES, tag, params, callback);
    }

    /**
     * 获取直播页类别标签
     */
    public void getLiveCategorys(String tag,int typeid,ResponseCallback callback){
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Same typeid key as getLiveColumns but sent to a different endpoint.
        params.put("typeid",typeid);
        HttpUtils.ins().connected(LIVE_CATEGORYS, tag, params, callback);
    }

    /**
     * 获取直播页下的标签栏目
     * @param typeid
     */
    public void getLiveColumns(String tag,int typeid,ResponseCallback callback){
        HashMap<String, Object> params = new HashMap<String, Object>();
        // typeid is forwarded unchanged to the columns endpoint.
        params.put("typeid",typeid);
        HttpUtils.ins().connected(LIVE_COLUMNS, tag, params, callback);
    }

    /**
     * 获取贡献榜信息
     * @param uid 必需是登录用户id
     */
    public void getLiveSumRank(String tag,String uid,ResponseCallback callback){
        HashMap<String, Object> params = new HashMap<String, Object>();
        // uid is put unconditionally, so an empty uid is sent as an empty value, whereas
        // getLiveTypeRank below leaves the key out.
        params.put("uid",uid);
        HttpUtils.ins().connected(LIVE_SUMRANK, tag, params, callback);
    }

    /**
     * 获取贡献榜中某一栏目标签下的前十的排名
     * 存在两种排名信息   积分榜  贡献榜
     * @param uid  必需是登录用户id
     * @param type
     * @param page
     * @param count
     * @param callback
     */
    public void getLiveTypeRank(String tag,String uid,int type,int page,int count,ResponseCallback callback){
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The uid key is omitted when empty, so the request still goes out for a logged-out
        // caller.
        if(!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        params.put("type",type);
        params.put("page",page);
        params.put("count",count);
        HttpUtils.ins().connected(LIVE_SUMRANKDETAIL, tag, params, callback);
    }


    //主播后台接口
    /**
     * 获取房间推流码
     */
    public void prepareLive(String tag,String roomid,String uid,ResponseCallback callback){
        HashMap<String,Object> params = new HashMap<String,Object>();
        // roomid is optional and only sent when non-empty, while uid is always sent.
        if(!TextUtils.isEmpty(roomid)) {
            params.put("roomid",roomid);
        }
        params.put("uid",uid);
        HttpUtils.ins().connected(PREPARE_LIVE, tag, params, callback);
    }

    /**
     * All nine values are put unconditionally with no validation, so an empty title or coverImage
     * is sent as given.
     */
    public void startLive(String tag,String roomid,String uid,int gid,String coverImage,String title,String notice,int liveType,
                          int screenType, int streamType, ResponseCallback callback){
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("roomid",roomid);
        params.put("uid",uid);
        params.put("gid",gid);
        params.put("coverImage",coverImage);
        params.put("title",title);
        params.put("notice",notice);
        params.put("liveType",liveType);
        params.put("screenType",screenType);
        params.put("streamType",streamType);
        HttpUtils.ins().connected(START_LIVE, tag, params, callback);
    }

    /**
     * The argument order is uid then roomid, the reverse of prepareLive; the map keys are what the
     * server sees.
     */
    public void endLive(String tag,String uid,String roomid,ResponseCallback callback){
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("roomid",roomid);
        params.put("uid",uid);
        HttpUtils.ins().connected(END_LIVE, tag, params, callback);
    }

    /**
     * 获取贵族等级
     * @param tag
     * @param roomid 房间id
     * @param callback
     */
    public void getNobleRank(String tag,String roomid,ResponseCallback callback){
        HashMap<String,Object> params =new HashMap<String,Object>();
        // roomid is the only parameter sent for the noble rank request.
        params.put("roomid",roomid);
        HttpUtils.ins().connected(NOBLE_RANAK,tag,params,callback);
    }

    /**
     * 直播心跳包
     * @param tag
     * @param uid
     * @param roomid
     * @param callback
     */
    public void pingHeart(String tag,String uid,String roomid,ResponseCallback callback){
        // Sends exactly one request per call; any repeat interval is left to the caller.
        HashMap<String,Object> params =new HashMap<String,Object>();
        params.put("uid",uid);
        params.put("roomid",roomid);
        HttpUtils.ins().connected(PING_HEART,tag,params,callback);
    }

    /**
     * 直播分享
     * @param tag
     * @param uid
     * @param roomid
     * @param callback
     */
    public void liveShare(String tag,String uid,String roomid,ResponseCallback callback){
        HashMap<String,Object> params =new HashMap<String,Object>();
        params.put("uid",uid);
        params.put("roomid",roomid);
        // The only GET request in this class; every other call is POST or uses the short overload.
        HttpUtils.ins().connected(HttpMethod.GET,LIVE_SHARE,tag,params,CacheMode.DEFAULT,true,callback);
    }
}
