/*
 * Shared access point with one method per TV endpoint under tv/: video lists and details, the
 * programme schedule and votes, the comment wall, comment praise, and host lists, info, votes and
 * comments. Each method fills a new HashMap with its fields and sends it through the private post
 * helper, which fixes POST, DEFAULT cache mode and the boolean flag true. Several methods take no
 * separate tag and pass tvId or activityId as the tag, so every call for one programme or activity
 * shares that tag.
 */
package com.aldano.gamefy.server.api;

import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;

/**
 * 电视台（节目、主持人、视频）接口
 */
public class API_TV {

    /**
     * volatile so the double-checked locking in ins() never hands out a partly constructed
     * instance.
     */
    private static volatile API_TV api = null;

    private API_TV() {
    }

    public static API_TV ins() {
        if (api == null) {
            synchronized (API_TV.class) {
                if (api == null) {
                    api = new API_TV();
                }
            }
        }
        return api;
    }

    /**
     * Joined to each endpoint name, e.g. VIDEO_LIST becomes "tv/video_list".
     */
    private static final String TV_SCHEME = "tv/";
    private static final String VIDEO_LIST = TV_SCHEME + "video_list";
    private static final String RECOMMEND_VIDEO_LIST = TV_SCHEME + "recommend_video_list";
    private static final String VIDEO_INFO = TV_SCHEME + "video_info";
    private static final String PROGRAMME = TV_SCHEME + "programme";
    private static final String PROGRAM_VOTE = TV_SCHEME + "programme_vote";
    private static final String WALL_COMMENT = TV_SCHEME + "wall_comment";
    private static final String ADD_WALL_COMMENT = TV_SCHEME + "add_wall_comment";
    private static final String COMMENT_PRAISE = TV_SCHEME + "comment_praise";
    private static final String COMMPERE_LIST = TV_SCHEME + "commpere_list";
    private static final String COMMPERE_INFO = TV_SCHEME + "commpere_info";
    private static final String COMMPERE_VOTE = TV_SCHEME + "commpere_vote";
    private static final String COMMPERE_COMMENT_LIST = TV_SCHEME + "commpere_comment_list";
    private static final String COMMPERE_ADD_COMMENT = TV_SCHEME + "commpere_add_comment";

    /**
     * tag is an Object here, but every public method passes a String, either a tag or an id.
     */
    private void post(String url, Object tag, HashMap<String, Object> params, ResponseCallback callback) {
        HttpUtils.ins().connected(HttpMethod.POST, url, tag, params, CacheMode.DEFAULT, true, callback);
    }

    /** 视频列表，categoryId 为 0 时取全部 */
    public void getVideoList(String tag, int start, int rows, int categoryId, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("start", start);
        params.put("rows", rows);
        // Sent as an int, so a category of 0 goes as the number 0.
        params.put("category_id", categoryId);
        post(VIDEO_LIST, tag, params, callback);
    }

    /** 推荐视频 */
    public void getRecommendVideoList(String tag, ResponseCallback callback) {
        // Endpoints without fields still get a new empty map on each call.
        post(RECOMMEND_VIDEO_LIST, tag, new HashMap<String, Object>(), callback);
    }

    /** 视频详情 */
    public void getTVVideoInfo(String tag, String uid, int vid, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        // vid is an int, while uid and the other ids in this class are strings.
        params.put("vid", vid);
        post(VIDEO_INFO, tag, params, callback);
    }

    /** 节目单 */
    public void getTVProgramme(String tag, ResponseCallback callback) {
        post(PROGRAMME, tag, new HashMap<String, Object>(), callback);
    }

    /** 节目投票 */
    public void programVote(String tag, String programmeId, String uid, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("programme_id", programmeId);
        params.put("uid", uid);
        post(PROGRAM_VOTE, tag, params, callback);
    }

    /** 节目留言墙 */
    public void getWallComment(String tvId, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tv_id", tvId);
        // tvId serves as both the tv_id field and the request tag.
        post(WALL_COMMENT, tvId, params, callback);
    }

    /**
     * Posts content to a programme's comment wall; like getWallComment it uses tvId as the tag.
     */
    public void addWallComment(String tvId, String uid, String content, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tv_id", tvId);
        params.put("uid", uid);
        params.put("content", content);
        post(ADD_WALL_COMMENT, tvId, params, callback);
    }

    /** 评论点赞 */
    public void commentPraise(String tag, String commentId, String uid, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("comment_id", commentId);
        params.put("uid", uid);
        post(COMMENT_PRAISE, tag, params, callback);
    }

    /** 主持人列表 */
    public void getCommpereList(String activityId, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity_id", activityId);
        // activityId is both the activity_id field and the request tag, as in every host method
        // below.
        post(COMMPERE_LIST, activityId, params, callback);
    }

    /** 主持人信息 */
    public void getCommpereInfo(String activityId, String commpereId, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity_id", activityId);
        params.put("commpere_id", commpereId);
        post(COMMPERE_INFO, activityId, params, callback);
    }

    /** 给主持人投票（送礼） */
    public void CommpereVote(String activityId, String commpereId, int giftId, String uid, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity_id", activityId);
        params.put("commpere_id", commpereId);
        // gift_id is an int, while the other ids in this request are strings.
        params.put("gift_id", giftId);
        params.put("uid", uid);
        post(COMMPERE_VOTE, activityId, params, callback);
    }

    /** 主持人评论列表 */
    public void getCommpereCommentList(String activityId, String uid, String commpereId, int start, int rows, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity_id", activityId);
        params.put("uid", uid);
        params.put("commpere_id", commpereId);
        params.put("start", start);
        params.put("rows", rows);
        post(COMMPERE_COMMENT_LIST, activityId, params, callback);
    }

    /** 给主持人评论 */
    public void addComment(String activityId, String commpereId, String uid, String content, int start, int rows, ResponseCallback callback) {
        // Sends start and rows along with the new comment, in addition to content.
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity_id", activityId);
        params.put("commpere_id", commpereId);
        params.put("uid", uid);
        params.put("content", content);
        params.put("start", start);
        params.put("rows", rows);
        post(COMMPERE_ADD_COMMENT, activityId, params, callback);
    }
}
