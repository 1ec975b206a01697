package com.aldano.gamefy.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;

/**
 * Builds the parameter map for each topic endpoint and posts it through HttpUtils. Each method
 * returns right after sending; the response comes back only through the callback.
 */
public class API_BBS {

    private static API_BBS api = null;

    //话题列表
    public static final String TOPIC_LIST = "bbs/topic_list";
    //添加话题
    public static final String ADD_TOPIC = "bbs/add_topic";
    //批量删除话题
    public static final String DELETE_TOPIC = "bbs/batch_delete_topics";
    //修改话题背景
    public static final String CHANGE_BACK = "user/update_user_background";
    //话题详情
    public static final String TOPIC_DETAIL = "bbs/topic_detail";
    //点赞话题
    public static final String GOOD_TOPIC = "bbs/good_topic";
    //取消点赞话题
    public static final String CANCEL_GOOD = "bbs/cancel_good";
    //收藏话题
    public static final String COLLECT_TOPIC = "bbs/collect_topic";
    //取消收藏话题
    public static final String CANCEL_COLLECT = "bbs/cancel_collect";
    //收藏话题列表
    public static final String COLLECT_TOPICS = "bbs/collect_topics";
    //我的话题列表
    public static final String MY_TOPICS = "bbs/my_topics";
    //批量删除收藏
    public static final String BATCH_DELETE_COLLECT = "bbs/batch_delete_collect";
    //添加话题浏览
    public static final String PLAY_TOPIC_INCR = "bbs/play_topic_incr";

    private API_BBS() {

    }

    public static API_BBS ins() {
        if (api == null)
            api = new API_BBS();
        return api;
    }

    /**
     * Returns the path unchanged. Every request routes through it, so a change made here applies
     * to all topic endpoints at once.
     */
    public String getRealUrl(String url) {
        return url;
    }

    /*
     * 话题列表
     * @param token
     * @param uid 用户
     * @param start
     * @param rows 个数
     * @param responseCallback 回调
     * */
    public void getTopicList(String token, String uid, int start, int rows, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        // start and rows are sent as given, with no range check, so zero or negative values reach
        // the request unchanged.
        m.put("start", start);
        m.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TOPIC_LIST), token, m, CacheMode.DEFAULT, true, responseCallback);
    }

    /*
     * 添加话题
     * @param token
     * @param title
     * @param content
     * @param responseCallback 回调
     * */
    public void addTopic(String token, String title, String content, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        // The uid comes from UserManager rather than a parameter, so topics are always added as
        // the current user.
        m.put("uid", UserManager.ins().getUid());
        m.put("title", title);
        m.put("content", content);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(ADD_TOPIC), token, m, CacheMode.DEFAULT, true, responseCallback);
    }

    /*
     * 批量删除话题
     * @param token
     * @param tids    话题id
     * @param responseCallback 回调
     * */
    public void deleteTopic(String token, int tids, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        // Deletion also uses the current user's uid, not one passed in.
        m.put("uid", UserManager.ins().getUid());
        // Here tids is a single int; deleteCollectTopic sends its tids as a String instead.
        m.put("tids", tids);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(DELETE_TOPIC), token, m, CacheMode.DEFAULT, true, responseCallback);
    }

    /*
     * 修改话题背景
     * @param token
     * @param uid   用户id
     * @param background    背景url
     * @param responseCallback 回调
     * */
    public void changeTopic(String token, String uid, String background, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("background", background);
        // This path is under user/, not bbs/, even though it is grouped with the topic requests.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(CHANGE_BACK), token, m, CacheMode.DEFAULT, true, responseCallback);
    }

    /*
     * 话题详情
     * @param token
     * @param uid   用户id
     * @param tid   话题id
     * @param responseCallback 回调
     * */
    public void getTopicDetail(String token, String uid, int tid, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("tid", tid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TOPIC_DETAIL), token, m, CacheMode.DEFAULT, true, responseCallback);
    }

    /*
     * 点赞话题
     * @param token
     * @param uid   用户id
     * @param tid   话题id
     * @param responseCallback 回调
     * */
    public void goodTopic(String token, String uid, int tid, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("tid", tid);
        // Liking and unliking send the same uid and tid pair and differ only in the path.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GOOD_TOPIC), token, m, CacheMode.DEFAULT, true, responseCallback);
    }
    /*
     * 取消点赞话题
     * @param token
     * @param uid   用户id
     * @param tid   话题id
     * @param responseCallback 回调
     * */
    public void cancelGoodTopic(String token, String uid, int tid, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("tid", tid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(CANCEL_GOOD), token, m, CacheMode.DEFAULT, true, responseCallback);
    }

    /*
     * 收藏话题
     * @param token
     * @param uid   用户id
     * @param tid   话题id
     * @param responseCallback 回调
     * */
    public void collectTopic(String token, String uid, int tid, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("tid", tid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COLLECT_TOPIC), token, m, CacheMode.DEFAULT, true, responseCallback);
    }
    /*
     * 取消收藏话题
     * @param token
     * @param uid   用户id
     * @param tid   话题id
     * @param responseCallback 回调
     * */
    public void cancelCollectTopic(String token, String uid, int tid, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("tid", tid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(CANCEL_COLLECT), token, m, CacheMode.DEFAULT, true, responseCallback);
    }

    /*
     * 收藏话题列表
     * @param token
     * @param uid   用户id
     * @param start
     * @param rows 个数
     * @param responseCallback 回调
     * */
    public void getCollectTopics(String token, String uid, int start, int rows, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("start", start);
        m.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COLLECT_TOPICS), token, m, CacheMode.DEFAULT, true, responseCallback);
    }
    /*
     * 我的话题列表
     * @param token
     * @param uid   用户id
     * @param start
     * @param rows 个数
     * @param responseCallback 回调
     * */
    public void getMyTopics(String token, String uid, int start, int rows, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("start", start);
        m.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MY_TOPICS), token, m, CacheMode.DEFAULT, true, responseCallback);
    }

    /*
     * 批量删除收藏
     * @param token
     * @param uid   用户id
     * @param tids   话题id，列表
     * @param responseCallback 回调
     * */
    public void deleteCollectTopic(String token, String uid, String tids, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("tids", tids);
        // tids is forwarded as one String; any joining of several ids must be done by the caller.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(BATCH_DELETE_COLLECT), token, m, CacheMode.DEFAULT, true, responseCallback);
    }

    /*
     *添加话题浏览次数
     * @param token
     * @param tid   话题id
     * @param responseCallback 回调
     * */
    public void addTopicViewCount(String token,int tid, ResponseCallback responseCallback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("tid", tid);
        // Only tid is sent, with no uid, so the view count request does not say which user viewed
        // the topic.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(PLAY_TOPIC_INCR), token, m, CacheMode.DEFAULT, true, responseCallback);
    }
}
