/*
 * Builds requests for the video-on-demand endpoints under "demand/": comment list, posting and
 * liking comments, a user's video list, deletion and playback. Every method uses the four-argument
 * connected overload (path, tag, params, callback), so the HTTP method and cache behaviour are
 * left to HttpUtils. Playback returns through a JsonResponseCallback; every other method uses a
 * StringResponseCallback. The instance is created lazily by ins() with no locking.
 */
package com.aldano.game.server.api;

import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:视频点播API
 */
public class API_Domand {
    private static final String API_DOMAND_SCHEME = "demand/";
    private static API_Domand api = null;
    /**
     * This constant is private, unlike the other endpoint names, so only getCommentList can reach
     * it.
     */
    private static final String GET_COMMENT_LIST = "comment_list";//评论列表
    public static final String PUBLISH_COMMENT = "publish_comment";//发布评论
    public static final String CLICK_LIKE = "click_like";//点赞评论
    public static final String VIDEO_LIST = "video_list";//视频列表
    public static final String DELETE_VIDEO = "delete_video";//删除视频
    public static final String PLAY_VIDEO = "play_video";//播放视频

    private API_Domand() {
    }

    public static API_Domand ins() {
        if (api == null) {
            api = new API_Domand();
        }
        return api;
    }

    /**
     * 获取评论列表
     *
     * @param tag
     * @param vid
     * @param start
     * @param rows
     * @param callback
     */
    public void getCommentList(String tag, String vid, String uid, String start, String rows, StringResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("vid", vid);
        param.put("uid", uid);
        // start and rows are Strings here and go into the map as text, whereas videoList puts them
        // in as Integers.
        param.put("start", start);
        param.put("rows", rows);
        HttpUtils.ins().connected(API_DOMAND_SCHEME + GET_COMMENT_LIST, tag, param, callback);
    }

    /**
     * 发布评论
     *
     * @param tag
     * @param uid
     * @param content
     * @param vid
     * @param callback
     */
    public void publishComment(String tag, String uid, String content, String vid, StringResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("content", content);
        param.put("vid", vid);
        // The resulting path is "demand/publish_comment".
        HttpUtils.ins().connected(API_DOMAND_SCHEME + PUBLISH_COMMENT, tag, param, callback);
    }

    /**
     * 点赞评论
     *
     * @param tag
     * @param uid
     * @param cid
     * @param callback
     */
    public void clickLike(String tag, String uid, String cid, StringResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("cid", cid);
        // The like is keyed by the comment id "cid", not by the video id.
        HttpUtils.ins().connected(API_DOMAND_SCHEME + CLICK_LIKE, tag, param, callback);
    }

    /**
     * 我的视频列表
     *
     * @param tag
     * @param uid
     * @param start
     * @param rows
     * @param callback
     */
    public void videoList(String tag, String uid, int start, int rows, StringResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("start", start);
        param.put("rows", rows);
        HttpUtils.ins().connected(API_DOMAND_SCHEME + VIDEO_LIST, tag, param, callback);
    }

    /**
     * 删除视频
     *
     * @param tag
     * @param vid
     * @param callback
     */
    public void videoDelete(String tag, int vid, StringResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        // Deletion sends only the video id, with no uid.
        param.put("vid", vid);
        HttpUtils.ins().connected(API_DOMAND_SCHEME + DELETE_VIDEO, tag, param, callback);
    }

    /**
     * 播放视频
     *
     * @param tag
     * @param uid
     * @param vid
     * @param buid
     * @param callback
     */
    public void playVideo(String tag, String uid, String vid, String buid, JsonResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("vid", vid);
        // buid is sent alongside uid and vid; it is the only extra field beyond the ids the other
        // calls use.
        param.put("buid", buid);
        HttpUtils.ins().connected(API_DOMAND_SCHEME + PLAY_VIDEO, tag, param, callback);
    }
}
