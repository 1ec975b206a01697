/*
 * Holds the request builders for navigation, article, topic, collection and sign-in endpoints.
 * Each method makes a new parameter map, resolves its path constant through getRealUrl, and posts
 * it through HttpUtils with CacheMode.DEFAULT and the caller's version and callback, so no method
 * depends on an earlier call. Some methods take the user id as a parameter, while others read it
 * from UserManager when called; where the id may be missing, several of them replace it with an
 * empty string. The public path constants can also be read by other classes.
 */
package com.aldano.gamefy.server.api;

import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class API_Information {
    //首页获取导航栏
    public static final String NAVIS        =   "home/navis";
    //首页获取导航栏视频
    public static final String NAVIS_VIDEO  =   "home/video_page";
    //首页导航栏轮播图列表
    public static final String BANNERLIST   =   "home/video_banner_list";
    //个人中心我的视频
    public static final String MYVIDEO      =   "video/my_videos";
    //发布评论
    public static final String ADD_TOPIC    =   "bbs/add_topic";
    //我的评论
    public static final String MY_TOPICS    =   "bbs/my_topics";
    //文章列表
    public static final String ARTICLE_GAME_LIST = "article/game_article_list";
    // 文章详情
    public static final String ARTICLE_DETAIL      = "article/article_detail";
    /**
     * Used only by getArticleDetailRelation, which fixes the paging values itself.
     */
    public static final String ARTICLE_DETAIL_RELATION    = "article/other_article";//相关资讯

    /**
     * Read by getTags, which pages through it with uid, start and rows.
     */
    public static final String TAG_GET      =   "tag/user_keyword";
    //取消提交的文章
    public static final String CANCEL_ARTICLE      =   "tag/cancel_user_tag";
    //文章自加1
    public static final String ARTICLE_INCR      =   "article/play_article_incr";
    //模拟读文章
    public static final String ARTICLE_READ_DONE      =   "article/view_article_done";

    // 收藏文章
    public static final String COLLECT_TOPIC      = "bbs/collect_topic";

    // 取消收藏文章
    public static final String CANCEL_COLLECT      = "bbs/cancel_collect";

    // 收藏评论列表
    public static final String COLLECT_TOPICS      = "bbs/collect_topics";

    // 发布的评论列表
    public static final String MYTOPIC      = "bbs/my_topics";

    // 删除帖子
    public static final String BATCH_DELETE_COLLECT      = "bbs/batch_delete_collect";


    // 评论自加1
    public static final String PLAY_TOPIC_INCR      = "bbs/play_topic_incr";

    // 首页数据
    public static final String HOME_PAGE      = "home/home_page";

    //我的文章
    public static final String MyARTICLE      = "article/my_articles_list";

    /**
     * USER_SIGN and USER_SIGN_INFO both take only uid; userSign posts to the first and
     * userSignInfo to the second.
     */
    public static final String USER_SIGN      = "user/signed";

    public static final String USER_SIGN_INFO      = "user/signed_list";

    // 根据导航栏查视频
    public static final String NAVI_VIDEO      = "home/navi_video";

    private static API_Information api=null;

    private API_Information(){}

    /**
     * The instance is kept in a static field, so every caller after the first gets the same object
     * back.
     */
    public static API_Information ins(){
        if (null==api){
            api=new API_Information();
        }
        return api;
    }

    /**
     * Returns the path unchanged. Every method in this class routes through it, so changing it
     * changes all their URLs.
     */
    public String getRealUrl(String baseUrl) {
        return baseUrl;
    }
    /**
     * 用户签到
     * @param version
     * @param uid
     */
    public void userSign( String version, String uid, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        // uid is sent as given, with no empty-string substitution, so a null uid is stored as a
        // null value in the map.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_SIGN), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * 用户签到信息
     * @param version
     * @param uid
     */
    public void userSignInfo( String version, String uid, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(USER_SIGN_INFO), version, params,CacheMode.DEFAULT, true, responseCallback);
    }



    //获取导航栏
    public void getNavic(String version, ResponseCallback responseCallback){
        Map<String, Object> params = new HashMap<>();
        // The map is empty, so this request varies only by path and version.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(NAVIS), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    //获取导航栏视频
    public void getNavicVideo(String version, ResponseCallback responseCallback){
        Map<String, Object> params = new HashMap<>();
        // Same path as API_Home's VIDEO_PAGE, but this call sends no parameters at all, while
        // API_Home.getVideoPage adds uid.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(NAVIS_VIDEO), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    public void getBannerList(String version, int naviId, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        // naviId selects which navigation entry's banners are requested.
        params.put("naviId", naviId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(BANNERLIST), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * 获取个人中心的视频列表
     */
    public  void getPersonVideoList(String version, String uid, int start, int rows, ResponseCallback responseCallback){
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("start", start);
        params.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MYVIDEO), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * 发表评论
     */
    public  void sendTopic(String version, String title, String content, ResponseCallback responseCallback){
        Map<String, Object> params = new HashMap<>();
        // The author uid is read from UserManager at call time, so callers supply only title and
        // content. Whatever getUid returns is sent as is.
        params.put("uid", UserManager.ins().getUid());
        params.put("title", title);
        params.put("content", content);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(ADD_TOPIC), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * 个人中心游戏文章
     * @param version
     * @param uid
     * @param start
     * @param rows
     * @param responseCallback
     */
    public void getPersonArticleList(String version, String uid, int start, int rows, ResponseCallback responseCallback){
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("start", start);
        params.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MyARTICLE), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * 个人中心评论列表
     */
    public void getPersonTopicList(String version, String uid, int start, int rows, ResponseCallback responseCallback){
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("start", start);
        params.put("rows", rows);
        // MY_TOPICS and MYTOPIC both hold bbs/my_topics, so this method and getMyTopics send
        // identical requests for the same arguments.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MY_TOPICS), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * 首页获取导航视频列表
     * @param start
     * @param rows
     * @param version
     * @param responseCallback
     */
    public void getNaviVideo(String version, int start, int rows,int naviId, ResponseCallback responseCallback){
        Map<String, Object> params = new HashMap<>();
        params.put("naviId", naviId);
        // uid comes from UserManager instead of a parameter, and is not replaced when empty.
        params.put("uid",  UserManager.ins().getUid());
        params.put("start", start);
        params.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(NAVI_VIDEO), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * 获取首页文章视频列表
     * @param start
     * @param rows
     * @param version
     * @param responseCallback
     */
    public void getHomePage(String version,String uid, int start, int rows,int naviId, ResponseCallback responseCallback){
        Map<String, Object> params = new HashMap<>();
        // TextUtils.isEmpty covers both null and "", so a missing uid becomes an empty string.
        params.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
        params.put("start", start);
        params.put("rows", rows);
        params.put("naviId", naviId);
        // Logs naviId at error level on every call, under the tag naviId.
        Log.e("naviId","naviId="+naviId);
        // HOME_PAGE is the same path that API_Home.getHomePage uses. This version adds naviId and
        // always uses CacheMode.DEFAULT instead of a caller-chosen mode.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(HOME_PAGE), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * 取消提交文章
     *
     * @param version
     * @param uid     用户id
     * @param objId   要取消提交的对象id
     * @param type    对象类型
     */
    public void cancelArticle(String version, String uid, int objId, int type, int keywordId, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("objId", objId);
        params.put("type", type);
        params.put("keywordId", keywordId);
        // The request goes to tag/cancel_user_tag. objId, type and keywordId are all forwarded
        // unchanged, with no checks here.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(CANCEL_ARTICLE), version, params, CacheMode.DEFAULT, true, responseCallback);
    }

    //获得游戏打标签列表
    public void getTags(String version, String uid, int start, int rows, ResponseCallback responseCallback){
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("start", start);
        params.put("rows", rows);
        // Sends uid exactly as given, so an empty or null uid is not replaced here.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TAG_GET), version, params,CacheMode.DEFAULT, true, responseCallback);
    }


    /**
     * 游戏文章列表
     * @param version
     * @param uid
     * @param gid
     * @param start
     * @param rows
     * @param responseCallback
     */
    public void getGameArticleList(String version, String uid, int gid, int start, int rows, ResponseCallback responseCallback){
        Map<String, Object> params = new HashMap<>();
        params.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
        params.put("start", start);
        params.put("rows", rows);
        // gid picks the game whose articles are requested, and start and rows page through them.
        params.put("gid", gid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(ARTICLE_GAME_LIST), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /***
     * 根据文章aid获得文章详情（uid可传空）
     * @param version
     * @param uid
     * @param aid
     * @param responseCallback
     */
    public void getArticleDetail(String version,String uid,long aid, ResponseCallback responseCallback){
        Map<String, Object> params = new HashMap<>();
        params.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
        // aid is a long here, while addArticleViewCount, addArticleReadDone and
        // getArticleDetailRelation take an int aid.
        params.put("aid", aid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(ARTICLE_DETAIL), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /***
     * 收藏文章
     * @param version
     * @param uid
     * @param tid
     * @param responseCallback
     */
    public void collectTopic(String version, String uid, int tid, ResponseCallback responseCallback){
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("tid", tid);
        // collectTopic and cancelCollectTopic build identical uid/tid maps; only the path decides
        // whether the topic is collected or released.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COLLECT_TOPIC), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * 取消收藏文章
     */
    public void cancelCollectTopic(String version, String uid, int tid, ResponseCallback responseCallback){
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("tid", tid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(CANCEL_COLLECT), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * 文章收藏列表请求
     * @param uid
     * @param start
     * @param rows
     * @param responseCallback
     */
    public void getCollectTopics(String version, String uid, int start, int rows,  ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("start", start);
        params.put("rows", rows);
        // Sends the same uid, start and rows keys as getMyTopics; only the path differs.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COLLECT_TOPICS), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * 我的评论列表
     * @param uid
     * @param start
     * @param rows
     * @param responseCallback
     */
    public void getMyTopics(String version, String uid, int start, int rows, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("start", start);
        params.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MYTOPIC), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * 删除评论列表
     * @param version
     * @param uid
     * @param tids
     * @param responseCallback
     */
    public void deleteCollectTopic( String version, String uid, String tids,  ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        // tids is passed as one string. This method does no splitting or checking, so the caller
        // must build whatever format the server accepts.
        params.put("tids", tids);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(BATCH_DELETE_COLLECT), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * 评论自加1
     * @param version
     * @param tid
     * @param responseCallback
     */
    public void addTopicViewCount(String version, int tid, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        // Only tid is sent, with no uid, so this counter request carries no user identity.
        params.put("tid", tid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(PLAY_TOPIC_INCR), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * 用户查看文章自加1
     * @param version
     * @param aid
     * @param responseCallback
     */
    public void addArticleViewCount(String version, int aid, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        // getUid is called twice. A null or empty result becomes "", so a logged-out view is still
        // sent, with an empty uid.
        params.put("uid", TextUtils.isEmpty(UserManager.ins().getUid()) ? "" : UserManager.ins().getUid());
        params.put("aid", aid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(ARTICLE_INCR), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * 告诉服务器，我阅读完本资讯
     * @param version
     * @param aid
     * @param responseCallback
     */
    public void addArticleReadDone(String version, int aid, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", TextUtils.isEmpty(UserManager.ins().getUid()) ? "" : UserManager.ins().getUid());
        params.put("aid", aid);
        // Builds the same map as addArticleViewCount; only the path differs.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(ARTICLE_READ_DONE), version, params,CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * 得到文章相关资讯列表
     * @param version
     * @param aid
     * @param responseCallback
     */
    public void getArticleDetailRelation(String version, int aid, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", TextUtils.isEmpty(UserManager.ins().getUid()) ? "" : UserManager.ins().getUid());
        params.put("aid", aid);
        // Always sends start 0 and rows 5, so callers cannot page further or change how many
        // related items are asked for.
        params.put("start", 0);
        params.put("rows", 5);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(ARTICLE_DETAIL_RELATION), version, params,CacheMode.DEFAULT, true, responseCallback);
    }
}
