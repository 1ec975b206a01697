/*
 * Builds requests for the community ("sns/") endpoints: topic and hot-topic lists, topic detail,
 * forum sections, a user's posts and replies, posting, replying, and the like, share and view
 * counters. Every method fills a new HashMap and makes one POST through HttpUtils.connected. List
 * methods take the cache mode from the caller, while topic detail fixes it. Posting and replying
 * pass true as the boolean flag to connected; every other method passes false. Many methods add
 * the uid only when UserManager reports a login, so anonymous requests still go out. The instance
 * is created by double-checked locking in ins().
 */
package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.net.StringResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:圈子接口类
 */
public class API_Circle {
    private static final String API_CIRCLE_SCHEME = "sns/";

    /**
     * The field is volatile so the unlocked first check in ins() never sees a partly built
     * instance.
     */
    private static volatile API_Circle api = null;

    /**
     * 首页热门话题
     */
    public static final String TOPIC_LIST = "topic_list";
    /**
     * This is the endpoint getHotTopicList uses.
     */
    public static final String GET_HOT_TOPIC = "topic_top_list";

    /**
     * 圈子话题详情
     */
    public static final String GET_TOPIC_DETAIL = "post_list";

    /**
     * 获取所有的论坛版块
     */
    public static final String GET_FORUM_LIST = "forum_list";

    /**
     * 获取我的发帖列表
     */
    public static final String GET_MY_POST_TOPIC_LIST = "mypost_list";

    /**
     * 获取我的回帖列表
     */
    public static final String GET_MY_CIRCLE = "mytopic_list";

    /**
     * 圈子回复话题接口
     */
    public static final String REPLY_TOPIC = "post_add";

    /**
     * 圈子发表话题接口
     */
    public static final String ADD_TOPIC = "topic_add";

    /**
     * 圈子详情点赞
     */
    public static final String TOPIC_GOOD_INCR = "topic_good_incr";

    /**
     * 我的动态点赞
     */
    public static final String POST_GOOD_INCR = "post_good_incr";

    /**
     * 圈子详情分享
     */
    public static final String TOPIC_SHARE_INCR = "topic_share_incr";

    /**
     * 发帖/回帖增加浏览次数
     */
    public static final String ADD_TOPIC_PAGEVIEW_NUMBER = "topic_view_incr";

    /**
     * 圈子个人主页相关统计接口（发帖数，回帖数）
     */
    public static final String MYCENTER_COUNT = "mycenter_count";

    private API_Circle() {

    }

    public static API_Circle ins() {
        if (api == null) {
            // The re-check under the lock keeps the constructor to a single run when threads race.
            synchronized (API_Circle.class) {
                if (api == null) {
                    api = new API_Circle();
                }
            }
        }
        return api;
    }

    /**
     * @param tag      请求标记
     * @param fid      版块编号
     * @param start    开始索引
     * @param rows     每页行数
     * @param cacheMode 请求缓存模式
     * @param callback
     */
    public void getTopicList(String tag, int fid, int start, int rows, CacheMode cacheMode, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        // When no user is logged in, the "uid" key is left out entirely rather than sent empty.
        if (UserManager.ins().isLogin()) {
            param.put("uid", UserManager.ins().getUid());
        }
        param.put("fid", fid);
        param.put("start", start);
        param.put("rows", rows);
        // The cache mode comes from the caller, so each list screen picks its own cache strategy.
        // The request goes to "sns/topic_list".
        HttpUtils.ins().connected(HttpMethod.POST, API_CIRCLE_SCHEME + TOPIC_LIST, tag, param, cacheMode, false, callback);
    }

    /**
     * @param tag
     * @param start
     * @param rows
     * @param cacheMode
     * @param callback
     */
    public void getHotTopicList(String tag, int start, int rows, CacheMode cacheMode, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        if (UserManager.ins().isLogin()) {
            // This applies the same optional uid rule as getTopicList; there is no forum filter,
            // only paging.
            param.put("uid", UserManager.ins().getUid());
        }
        param.put("start", start);
        param.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, API_CIRCLE_SCHEME + GET_HOT_TOPIC, tag, param, cacheMode, false, callback);
    }

    /**
     * @param tag      请求标识
     * @param tid      话题id
     * @param start    开始索引
     * @param rows     每页行数
     * @param callback
     */
    public void getTopicDetail(String tag, int tid, int start, int rows, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        if (UserManager.ins().isLogin()) {
            param.put("uid", UserManager.ins().getUid());
        }
        param.put("tid", tid);
        param.put("start", start);
        param.put("rows", rows);
        // The cache mode is fixed here: with OkGo's REQUEST_FAILED_READ_CACHE, a failed network
        // request falls back to the cached response for the same request.
        HttpUtils.ins().connected(HttpMethod.POST, API_CIRCLE_SCHEME + GET_TOPIC_DETAIL, tag, param, CacheMode.REQUEST_FAILED_READ_CACHE, false, callback);
    }

    /**
     * 圈子模块版块集合
     *
     * @param tag      请求标识
     * @param start
     * @param rows
     * @param cacheMode
     * @param callback
     */
    public void getCircleSections(String tag, int start, int rows, CacheMode cacheMode, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        // The forum list sends only paging, with no uid even when a user is logged in.
        param.put("start", start);
        param.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, API_CIRCLE_SCHEME + GET_FORUM_LIST, tag, param, cacheMode, false, callback);
    }

    /**
     * 圈子模块我的帖子集合
     *
     * @param tag       请求标识
     * @param start
     * @param rows
     * @param cacheMode
     * @param callback
     */
    public void getMyCircleList(String tag, String uid, int start, int rows, CacheMode cacheMode, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        // The uid comes from the caller, not from UserManager, and is always sent.
        param.put("uid", uid);
        param.put("start", start);
        param.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, API_CIRCLE_SCHEME + GET_MY_CIRCLE, tag, param, cacheMode, false, callback);
    }

    /**
     * This method is identical to getMyCircleList except for the endpoint, "sns/mypost_list".
     */
    public void getMyPostCircleList(String tag, String uid, int start, int rows, CacheMode cacheMode, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("start", start);
        param.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, API_CIRCLE_SCHEME + GET_MY_POST_TOPIC_LIST, tag, param, cacheMode, false, callback);
    }

    /**
     * 圈子模块回复话题
     *
     * @param tag
     * @param uid      用户id
     * @param tid      话题id（帖子id）
     * @param title    回复标题
     * @param content  回复内容
     * @param callback
     */
    public void replyTopic(String tag, String uid, int tid, String title, String content, StringResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        // tid is an int here and is boxed into the map as an Integer.
        param.put("tid", tid);
        param.put("title", title);
        param.put("content", content);
        HttpUtils.ins().connected(HttpMethod.POST, API_CIRCLE_SCHEME + REPLY_TOPIC, tag, param, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 圈子模块发表话题
     *
     * @param tag
     * @param uid      用户id
     * @param fid      版块编号
     * @param title    话题标题
     * @param content  话题内容
     * @param callback
     */
    public void addTopic(String tag, String uid, String fid, String title, String content, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        // fid arrives as a String here, while getTopicList takes it as an int. Either way it is
        // stored in the map unchanged.
        param.put("fid", fid);
        param.put("title", title);
        param.put("content", content);
        HttpUtils.ins().connected(HttpMethod.POST, API_CIRCLE_SCHEME + ADD_TOPIC, tag, param, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 增加帖子点赞数
     *
     * @param tid      帖子id
     * @param callback
     */
    public void addPraiseNumber(String tag, int tid, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        // As with the other counter calls, uid is attached only for a logged-in user, so the
        // counter request is sent even for anonymous users.
        if (UserManager.ins().isLogin()) {
            param.put("uid", UserManager.ins().getUid());
        }
        param.put("tid", tid);
        HttpUtils.ins().connected(HttpMethod.POST, API_CIRCLE_SCHEME + TOPIC_GOOD_INCR, tag, param, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 增加帖子分享数
     *
     * @param tid
     * @param callback
     */
    public void addShareCount(String tag, int tid, ResponseCallback callback) {

        Map<String, Object> param = new HashMap<>();
        if (UserManager.ins().isLogin()) {
            param.put("uid", UserManager.ins().getUid());
        }
        param.put("tid", tid);
        HttpUtils.ins().connected(HttpMethod.POST, API_CIRCLE_SCHEME + TOPIC_SHARE_INCR, tag, param, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 增加回帖点赞数
     *
     * @param pid      回帖id
     * @param callback
     */
    public void addReplyPraiseCount(String tag, int pid, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        if (UserManager.ins().isLogin()) {
            param.put("uid", UserManager.ins().getUid());
        }
        // Reply likes are keyed by "pid" (the reply id), whereas topic likes and shares use "tid".
        param.put("pid", pid);
        HttpUtils.ins().connected(HttpMethod.POST, API_CIRCLE_SCHEME + POST_GOOD_INCR, tag, param, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 增加帖子或帖子详情页浏览数
     *
     * @param tag      请求标识
     * @param tid      帖子id
     * @param callback
     */
    public void addPageviewNumber(String tag, int tid, StringResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        if (UserManager.ins().isLogin()) {
            param.put("uid", UserManager.ins().getUid());
        }
        param.put("tid", tid);
        // This returns the raw string response through a StringResponseCallback, unlike the other
        // counter calls.
        HttpUtils.ins().connected(HttpMethod.POST, API_CIRCLE_SCHEME + ADD_TOPIC_PAGEVIEW_NUMBER, tag, param, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 圈子模块我的中心
     *
     * @param tag      请求标识
     * @param uid      用户id
     * @param callback
     */
    public void getMyCenterCount(String tag, String uid, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        // The uid is required and passed through unchanged.
        HttpUtils.ins().connected(HttpMethod.POST, API_CIRCLE_SCHEME + MYCENTER_COUNT, tag, param, CacheMode.DEFAULT, false, callback);
    }
}
