/*
 * Sends POST requests through HttpUtils for the game centre. These cover game lists and details,
 * tag-based lists, related and other games, the user's played, collected and reserved games,
 * reservations and their cancellation, gift-code claims, special topics and download counting.
 * Each method fills a new parameter map, resolves its path through getRealUrl, and forwards the
 * caller's tag and ResponseCallback. Many methods replace a null or empty uid with "" before
 * sending, and subscribeGame first checks login and opens LoginActivity instead. The only shared
 * state is the lazily created singleton.
 */
package com.aldano.gamefy.server.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;

/**
 *@discripe: 游戏中心接口
 */

public class API_Game {

    /**
     * Marked volatile so that the double-checked locking in ins() hands other threads a fully
     * constructed instance.
     */
    private static volatile API_Game api = null;

    private API_Game(){}

    /**
     * Checks once without the lock, then again under the class lock, so only one instance is ever
     * assigned even if several threads call at the same moment.
     */
    public static API_Game ins(){
        if(api == null){
            synchronized (API_Game.class){
                if(api==null){
                    api = new API_Game();
                }
            }
        }
        return api;
    }

    /**
     * GAME_LIST is shared by getGameList and getGameCenterList, and GAME_TAG_LIST by
     * getGameTagList and getGameTagsList. The two methods in each pair differ only in the
     * parameters they send.
     */
    private static final String GAME_LIST="game/game_list";
    private static final String GAME_INCR="game/download_game_incr";
    private static final String GAME_DETAIL="game/game_detail";
    private static final String GAME_RELATION="game/game_tag_list";//游戏相关
    private static final String GAME_TAKE_GIFT="game/receive_giftcode";
    private static final String GAME_OTHER="game/game_type_list";//游戏其他
    private static final String CANCEL_SUBSCRIBE="game/cancel_subscribe";
    private static final String TYPE_LIST="game/type_list";//安卓类型
    private static final String SUBSCRIBE_GAME="game/subscribe_game";//游戏预约
    private static final String GAME_TAG_LIST="game/game_tags";//游戏标签
    private static final String GAME_MINE_COLLECT="game/collection_game_list";//我的游戏收藏
    private static final String GAME_MINE_PLAY="game/play_game_list";//我的游戏启动
    private static final String GAME_MINE_ORDER="game/subscribe_game_list";//我的游戏预约
    private static final String GAME_SPECIAL_TOPIC="game/special_detail";//专题
    private static final String GAME_SEARCH_TOPIC="tag/find_mygame_num";//搜索广告
    private static final String GAME_ALL_TAGS="tag/game_all_tags";//全部标签


    /**
     * Returns the path unchanged. Every request in this class goes through it before reaching
     * HttpUtils.
     */
    public String getRealUrl(String url){
        return url;
    }
    /**全部标签*/
    public void getGameAllTags(String tag,int start, int rows,ResponseCallback responseCallback){
        // No uid is sent here, only the start/rows pair.
        HashMap<String,Object> params = new HashMap<>();
        params.put("start",start);
        params.put("rows",rows);

        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_ALL_TAGS), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  搜索广告游戏
     */
    public void getSearchTopic(String tag,ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        // TextUtils.isEmpty is true for both null and a zero-length string, so a missing uid is
        // sent as "" rather than null. getUid() is called twice, once for the test and once for
        // the value.
        params.put("uid", TextUtils.isEmpty(UserManager.ins().getUid())?"":UserManager.ins().getUid());
        // start 0 and rows 1 are fixed, so this asks for a single entry.
        params.put("start",0);
        params.put("rows",1);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_SEARCH_TOPIC), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }


    /**
     *@dis 专题详情
     *@param sid 专题id
     */
    public void getSpecialTopic(String tag, int sid, ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        // Uses the same null-to-"" substitution for uid as getSearchTopic.
        params.put("uid", TextUtils.isEmpty(UserManager.ins().getUid())?"":UserManager.ins().getUid());
        params.put("sid",sid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_SPECIAL_TOPIC), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }



    /**
     *@dis  我的游戏-游戏启动列表
     */
    public void getMinePlayGameList(String tag,int start,int rows,ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        // The three "my games" lists put getUid() into the map as it is, without the empty-string
        // substitution used elsewhere in this class.
        params.put("uid", UserManager.ins().getUid());
        params.put("start",start);
        params.put("rows",rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_MINE_PLAY), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }


    /**
     *@dis 我的游戏-游戏收藏列表
     */
    public void getMineCollectGameList(String tag,int start,int rows,ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        params.put("start",start);
        params.put("rows",rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_MINE_COLLECT), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }


    /**
     *@dis  我的游戏-游戏预约列表
     */
    public void getMineOrderGameList(String tag,int start,int rows,ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",UserManager.ins().getUid());
        params.put("start",start);
        params.put("rows",rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_MINE_ORDER), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }


    /**
     * 根据标签热度获取游戏列表
     * @param tid 标签id
     */
    public void getGameTagList(String tag, String uid, int tid, int start, int rows,ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        // The uid argument gets the same substitution: null or "" is sent as "".
        params.put("uid",TextUtils.isEmpty(uid)?"":uid);
        params.put("tid",tid);
        params.put("start",start);
        params.put("rows",rows);
        // sort is fixed at 2. getGameTagsList sends to the same path but takes sort from the
        // caller and also sends a tids string and a score string.
        params.put("sort", 2);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_TAG_LIST), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     * 根据标签热度获取游戏列表
     * @param tids 标签id
     * @param sort 排序规则
     * @param score 评分筛选
     */
    public void getGameTagsList(String tag, String uid, String tids, int start, int rows, int sort, String score, ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        // Unlike getGameTagList, this sends "tids" (a String) rather than "tid" (an int), so the
        // two methods put different keys on the same path.
        params.put("uid",TextUtils.isEmpty(uid)?"":uid);
        params.put("tids",tids);
        params.put("start",start);
        params.put("rows",rows);
        params.put("sort", sort);
        params.put("score", score);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_TAG_LIST), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  游戏预约，未登录时跳转登录页
     */
    public void subscribeGame(Context context, String tag,String uid,
                              String gid,ResponseCallback responseCallback){
        // When the user is not logged in, LoginActivity is started and the method returns before
        // any request is made, so responseCallback is never invoked in that case.
        if(!UserManager.ins().isLogin()){
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        // The single gid is sent under the plural key "gids", the same key cancelSubscribe uses
        // for its gids argument.
        params.put("gids",gid);
        // channelId comes from UserManager's push channel id, and platform is always 2.
        params.put("channelId",UserManager.ins().getPushChannelId());
        params.put("platform",2);

        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(SUBSCRIBE_GAME), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  安卓类型选择列表
     */
    public void getTypeList(String tag, String gid,ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        // Only gid is sent; no user id is included.
        params.put("gid",gid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TYPE_LIST), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  取消预约
     */
    public void cancelSubscribe(String tag, String gids, String uid, ResponseCallback responseCallback){
        // There is no login check here, unlike subscribeGame, and uid is sent as given.
        HashMap<String,Object> params = new HashMap<>();
        params.put("gids",gids);
        params.put("uid",uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(CANCEL_SUBSCRIBE), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  游戏列表
     */
    public void getGameList(String tag, String uid, ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        // Sends only the uid, with null or "" replaced by "", so no paging or type values reach
        // GAME_LIST from this method.
        params.put("uid", TextUtils.isEmpty(uid)?"":uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_LIST), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  游戏中心列表
     */
    public void getGameCenterList(String tag, String uid, int start, int rows, int type, int tagId, ResponseCallback responseCallback){
        // Uses the same path as getGameList but adds paging, type and tagId.
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid", TextUtils.isEmpty(uid)?"":uid);
        params.put("start",start);
        params.put("rows",rows);
        params.put("type",type);
        params.put("tagId",tagId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_LIST), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  游戏详情
     */
    public void getGameDetail(String tag, String uid, int gid, ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        // gid is sent as an int; uid again falls back to "" when it is null or empty.
        params.put("uid", TextUtils.isEmpty(uid)?"":uid);
        params.put("gid",gid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_DETAIL), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  游戏相关标签请求
     */
    public void getGameRelation(String tag, String uid, int gid, int start, int rows, ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        // Sends paging with the game id. getGameOther does the same and adds a type value on a
        // different path.
        params.put("uid", TextUtils.isEmpty(uid)?"":uid);
        params.put("gid",gid);
        params.put("start",start);
        params.put("rows",rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_RELATION), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  游戏其他
     */
    public void getGameOther(String tag, String uid, int gid, int type, int start, int rows, ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid", TextUtils.isEmpty(uid)?"":uid);
        params.put("gid",gid);
        params.put("type",type);
        params.put("start",start);
        params.put("rows",rows);
        // The only differences from getGameRelation are the extra type value and the GAME_OTHER
        // path.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_OTHER), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  领取礼包码
     */
    public void takeGift(String tag, String uid, String giftcode, ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        // uid is sent as given, without the empty-string substitution.
        params.put("uid", uid);
        params.put("giftcode",giftcode);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_TAKE_GIFT), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }


    /**
     * 游戏下载 游戏下载量+1
     */
    public void addGameDownloadCount(String tag, int gid, ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("gid",gid);
        // The current user's id is read from UserManager, and null or "" is sent as "", so a
        // download count is requested whether or not anyone is logged in.
        params.put("uid", TextUtils.isEmpty(UserManager.ins().getUid())?"" : UserManager.ins().getUid());
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_INCR), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }
}
