/*
 * Builds the parameter map for each video-module request and hands it to HttpUtils.ins().connected
 * as a POST with CacheMode.DEFAULT and the flag true. The server's reply reaches the caller only
 * through the ResponseCallback it passes in, and the caller's TAG is forwarded alongside it.
 * Callers get the single instance through ins(), and the class keeps no other state, so its
 * request methods can be called in any order. Each method pairs a path constant, routed through
 * getRealUrl, with a fresh HashMap, so no parameters carry over between calls. Several methods
 * read the uid from UserManager rather than from an argument, and some send a null or empty uid as
 * "".
 */
package com.aldano.gamefy.server.api;

import android.text.TextUtils;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;

//////  视频模块 ///////
public class API_Video {

    /**
     * Read without a lock in ins(); volatile makes the write of the new instance visible to other
     * threads and stops them from seeing it before its construction has finished.
     */
    private static volatile API_Video api = null;

    /**
     * Private, so ins() is the only way to get an instance.
     */
    private API_Video() {
    }

    public static API_Video ins() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (api == null) {
            synchronized (API_Video.class) {
                if (api == null) {
                    api = new API_Video();
                }
            }
        }
        return api;
    }

    /**
     * 获取url路径
     */
    public String getRealUrl(String url) {
        // Returns the path unchanged. Every request below passes its path constant through here,
        // so URL building for the whole class changes in this one method.
        return url;
    }


    public static final String COLLECT_VIDEO = "video/collect_video";

    /////// 收藏视频 ///////
    public void collectVideo(String TAG, int vid, String uid, ResponseCallback listener) {
        // A new map for each call. vid goes in as an int and uid as given, with no empty check,
        // unlike getTypeVideos.
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("vid", vid);
        parms.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COLLECT_VIDEO), TAG, parms, CacheMode.DEFAULT, true, listener);
    }


    public static final String CANCEL_COLLECT = "video/cancel_collect";

    /////// 取消收藏 ///////
    public void cancelCollectVideo(String TAG, int vid, String uid, ResponseCallback listener) {
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("vid", vid);
        parms.put("uid", uid);
        // Sends exactly the keys that collectVideo sends; only the path differs.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(CANCEL_COLLECT), TAG, parms, CacheMode.DEFAULT, true, listener);
    }


    public static final String TYPE_VIDEOS = "video/type_videos";

    /////// 获取游戏下相关视频 ///////
    public void getTypeVideos(String TAG, String uid, String gid, String typeIds, int start, int rows, ResponseCallback listener) {
        HashMap<String, Object> parms = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so a missing uid is sent as "" and the
        // key is always present; gid and typeIds are put as given.
        parms.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
        parms.put("gid", gid);
        parms.put("typeIds", typeIds);
        // start and rows are forwarded unchanged; none of the paging methods here check their
        // range, so negative or zero values are sent as they are.
        parms.put("start", start);
        parms.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TYPE_VIDEOS), TAG, parms, CacheMode.DEFAULT, true, listener);
    }


    public static final String COLLECT_VIDEOS = "video/collect_videos";

    /////// 获取用户收藏视频列表 ///////
    public void getCollectVideos(String TAG, String uid, int start, int rows, ResponseCallback listener) {
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("uid", uid);
        parms.put("start", start);
        parms.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COLLECT_VIDEOS), TAG, parms, CacheMode.DEFAULT, true, listener);
    }


    public static final String MY_VIDEOS = "video/my_videos";

    /////// 获取用户上传视频列表 ///////
    public void getMyVideos(String TAG, String uid, int start, int rows, ResponseCallback listener) {
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("uid", uid);
        parms.put("start", start);
        parms.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MY_VIDEOS), TAG, parms, CacheMode.DEFAULT, true, listener);
    }


    public static final String DELETE_COLLECT = "video/batch_delete_collect";

    /////// 批量删除收藏 ///////
    public void deleteCollection(String TAG, String uid, String vids, ResponseCallback listener) {
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("uid", uid);
        // vids is one string holding all the ids to delete; its format is whatever the caller
        // builds, and it is not checked here.
        parms.put("vids", vids);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(DELETE_COLLECT), TAG, parms, CacheMode.DEFAULT, true, listener);
    }


    public static final String GOOD_VIDEO = "video/good_video";

    ////// 视频点赞 ///////
    public void goodVideo(String TAG, String uid,String vid, ResponseCallback listener) {
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("uid", uid);
        // vid is a String here, while collectVideo and the int getVideoDetail take an int, so a
        // caller holding an int must convert it first.
        parms.put("vid", vid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GOOD_VIDEO), TAG, parms, CacheMode.DEFAULT, true, listener);
    }

    public static final String CANCEL_GOOD = "video/cancel_good";
    ///// 取消视频点赞 ///////
    public void cancelGoodVideo(String TAG, String uid,String vid, ResponseCallback listener) {
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("uid", uid);
        parms.put("vid", vid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(CANCEL_GOOD), TAG, parms, CacheMode.DEFAULT, true, listener);
    }


    public static final String PLAY_VIDEO_INCR = "video/play_video_incr";

    ///// 播放视频次数加1 ///////
    public void addVideoPlayCount(String TAG, int vid, ResponseCallback listener) {
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("vid", vid);
        // uid comes from UserManager, not from an argument. getUid is called twice, and a null or
        // empty result is sent as "", so the count request still goes out.
        parms.put("uid", TextUtils.isEmpty(UserManager.ins().getUid()) ? "" : UserManager.ins().getUid());
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(PLAY_VIDEO_INCR), TAG, parms, CacheMode.DEFAULT, true, listener);
    }

    public static final String PLAY_RECORD_INCR = "video/play_video_record_incr";

    ///// 录制视频播放次数加1 ///////
    public void addRecordPlayCount(String TAG, int vid, ResponseCallback listener) {
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("vid", vid);
        parms.put("uid", TextUtils.isEmpty(UserManager.ins().getUid()) ? "" : UserManager.ins().getUid());
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(PLAY_RECORD_INCR), TAG, parms, CacheMode.DEFAULT, true, listener);
    }

    /**
     * Only the tvvideo/ prefix sets this path apart from PLAY_VIDEO_INCR.
     */
    public static final String PLAY_LIVE_VIDEO_INCR = "tvvideo/play_video_incr";

    ///// 直播视频播放次数加1 ///////
    public void addLivePlayCount(String TAG, int vid, ResponseCallback listener) {
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("vid", vid);
        parms.put("uid", TextUtils.isEmpty(UserManager.ins().getUid()) ? "" : UserManager.ins().getUid());
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(PLAY_LIVE_VIDEO_INCR), TAG, parms, CacheMode.DEFAULT, true, listener);
    }

    public static final String VIDEO_DETAIL = "video/video_detail";

    ////// 获取视频详情 ///////
    public void getVideoDetail(String TAG, int vid, String uid, ResponseCallback listener) {
        // This int overload sends the caller's uid, with an empty uid sent as "". The String
        // overload at the end of the class posts the same path but reads uid from UserManager
        // without that step.
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("vid", vid);
        parms.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(VIDEO_DETAIL), TAG, parms, CacheMode.DEFAULT, true, listener);
    }


    public static final String VIDEO_RELATED = "video/related_videos";

    ////// 获取视频相关推荐 ///////
    public void getRelateVideo(String TAG, int vid, String uid, int start, int rows, ResponseCallback listener) {
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("vid", vid);
        parms.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
        parms.put("start", start);
        parms.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(VIDEO_RELATED), TAG, parms, CacheMode.DEFAULT, true, listener);
    }

    public static final String COINS_GIFT = "video/conis_gift";

    ////// 获取虚拟币及礼物相关信息 ///////
    public void getCoinsGift(String TAG, ResponseCallback listener) {
        HashMap<String, Object> parms = new HashMap<>();
        // Sends an empty parameter map, so the request carries only the path.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COINS_GIFT), TAG, parms, CacheMode.DEFAULT, true, listener);
    }

    public static final String SEND_GIFT = "video/send_charge_coins_gift";

    ////// 赠送礼物 ///////
    public void sendGift(String TAG, String buid, String vid, int type, int counts, long duration, ResponseCallback listener) {
        // The two sendGift overloads differ only in vid's type: Java picks this one for a String
        // argument and the next one for an int. Both post the same keys to SEND_GIFT. uid is the
        // current user's and is put without the empty-to-"" step, so a null uid is stored as null
        // in the map.
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("uid", UserManager.ins().getUid());
        parms.put("buid", buid);
        parms.put("vid", vid);
        parms.put("type", type);
        parms.put("counts", counts);
        parms.put("duration", duration);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(SEND_GIFT), TAG, parms, CacheMode.DEFAULT, true, listener);
    }

    ////// 赠送礼物 ///////
    public void sendGift(String TAG, String buid, int vid, int type, int counts, long duration, ResponseCallback listener) {
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("uid", UserManager.ins().getUid());
        parms.put("buid", buid);
        parms.put("vid", vid);
        parms.put("type", type);
        parms.put("counts", counts);
        parms.put("duration", duration);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(SEND_GIFT), TAG, parms, CacheMode.DEFAULT, true, listener);
    }

    public static final String SEND_DANMU = "video/add_barrage";

    ///// 发送弹幕 ///////
    public void sendDanmu(String TAG, String uid, int vid, int videoType, String color, int type, int size, int duration, String content, ResponseCallback listener) {
        // All eight arguments are put one per key as given; content and color are not checked for
        // null or empty.
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("uid", uid);
        parms.put("vid", vid);
        parms.put("videoType", videoType);
        parms.put("color", color);
        parms.put("type", type);
        parms.put("size", size);
        parms.put("duration", duration);
        parms.put("content", content);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(SEND_DANMU), TAG, parms, CacheMode.DEFAULT, true, listener);
    }

    public static final String COMMENT_LIST = "video/comment_list";

    ///// 获取弹幕、评论列表 ///////
    public void getCommentList(String TAG, String uid, int vid, int videoType, int start, int rows, ResponseCallback listener) {
        HashMap<String, Object> parms = new HashMap<>();
        // uid goes in as given, without the empty-to-"" step that getRelateVideo applies.
        parms.put("uid", uid);
        parms.put("videoType", videoType);
        parms.put("vid", vid);
        parms.put("start", start);
        parms.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COMMENT_LIST), TAG, parms, CacheMode.DEFAULT, true, listener);
    }

    public static final String SEND_VIDEO = "video/add_video";

    ///// 发布视频 ///////
    public void sendVideo(String TAG, String uid, int vid, int naviId, String title, String headpic,
                          String playUrl, int duration, double size, ResponseCallback listener) {
        HashMap<String, Object> parms = new HashMap<>();
        // Only uid is normalised; title, headpic and playUrl are put as given, even when null.
        parms.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
        parms.put("vid", vid);
        parms.put("naviId", naviId);
        parms.put("title", title);
        parms.put("headpic", headpic);
        parms.put("playUrl", playUrl);
        parms.put("duration", duration);
        parms.put("size", size);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(SEND_VIDEO), TAG, parms, CacheMode.DEFAULT, true, listener);
    }


    public static final String VIDEO_DANMU = "video/live_comment_list";

    ////// 获取视频弹幕 ///////
    public void getVideoDanmu(String TAG, String uid, String roomid, int start, int rows, ResponseCallback listener) {
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("uid", uid);
        // Keyed by roomid as a String rather than by vid.
        parms.put("roomid", roomid);
        parms.put("start", start);
        parms.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(VIDEO_DANMU), TAG, parms, CacheMode.DEFAULT, true, listener);
    }

    /**
     * These six constants are private, unlike the public ones above, so no other class can
     * reference them. VIDEO_DETAIL_BY_VID holds the same path as VIDEO_DETAIL.
     */
    private static final String TYPE_VIDEO_LIST = "video/type_video_list";
    private static final String COLUMN_VIDEO_LIST = "video/column_video_list";
    private static final String TAG_LIST = "video/tag_list";
    private static final String SHARE_VIDEO = "video/share_video";
    private static final String MATCH_VIDEO_DETAIL = "video/match_video_detail";
    private static final String VIDEO_DETAIL_BY_VID = "video/video_detail";

    /** 分类视频列表 */
    public void getTypeVideoList(String tag, int typeId, int tagId, int start, int rows, int page, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Keys in this group are snake_case (type_id, tag_id), where the methods above use
        // camelCase. Both start and page are sent, each as given, and no uid is included.
        params.put("type_id", typeId);
        params.put("tag_id", tagId);
        params.put("start", start);
        params.put("rows", rows);
        params.put("page", page);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TYPE_VIDEO_LIST), tag, params, CacheMode.DEFAULT, true, callback);
    }

    /** 栏目视频列表 */
    public void getColumnVideoList(String tag, int columnId, int start, int rows, int page, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("column_id", columnId);
        params.put("start", start);
        params.put("rows", rows);
        params.put("page", page);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COLUMN_VIDEO_LIST), tag, params, CacheMode.DEFAULT, true, callback);
    }

    /** 标签列表 */
    public void getTagList(String tag, String tags, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tags", tags);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TAG_LIST), tag, params, CacheMode.DEFAULT, true, callback);
    }

    /** 分享计数 */
    public void shareVideo(String tag, long objId, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // uid comes straight from UserManager with no empty check; objId is a long, wider than the
        // int vids used elsewhere.
        params.put("uid", UserManager.ins().getUid());
        params.put("obj_id", objId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(SHARE_VIDEO), tag, params, CacheMode.DEFAULT, true, callback);
    }

    /** 赛事视频详情 */
    public void getMathVideoDetail(String tag, String vid, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Same parameters as the String getVideoDetail below; only the path differs.
        params.put("uid", UserManager.ins().getUid());
        params.put("vid", vid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MATCH_VIDEO_DETAIL), tag, params, CacheMode.DEFAULT, true, callback);
    }

    /** 视频详情 */
    public void getVideoDetail(String tag, String vid, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // This overload differs from the int one in vid's type and in having no uid parameter; uid
        // is read from UserManager instead.
        params.put("uid", UserManager.ins().getUid());
        params.put("vid", vid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(VIDEO_DETAIL_BY_VID), tag, params, CacheMode.DEFAULT, true, callback);
    }
}
