/*
 * Builds request parameters for comment operations on games and sends each one as a POST through
 * HttpUtils: listing, hot comments, adding, editing, deleting, replying, liking, removing a like
 * and fetching score detail. Callers reach one shared instance through ins(). Every method fills a
 * fresh HashMap, passes its path constant through getRealUrl, and forwards the caller's tag and
 * ResponseCallback, so results come back only through that callback. No per-request state is kept
 * between calls; the only shared state is the lazily created singleton.
 */
package com.aldano.gamefy.server.api;

import android.os.Build;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;

/**
 *@discripe: 评论相关接口
 */

public class API_Comment {
    /**
     * Marked volatile so that the double-checked locking in ins() hands other threads a fully
     * constructed instance.
     */
    private static volatile API_Comment api = null;

    /**
     * Private so that ins() is the only way to obtain an instance.
     */
    private API_Comment(){}

    /**
     * The outer null check skips locking once the instance exists. The inner check runs under the
     * class lock and stops two threads that both saw null from each creating an instance.
     */
    public static API_Comment ins(){
        if(api == null){
            synchronized (API_Comment.class){
                if(api==null){
                    api = new API_Comment();
                }
            }
        }
        return api;
    }


    //评论接口
    private static final String COMMENT_LIST="comment/comment_list";
    /**
     * Each path below goes through getRealUrl before reaching HttpUtils. COMMENT_LIST serves four
     * list methods, which differ only in the sort and model values they send.
     */
    private static final String HOT_COMMENT_LIST="comment/hot_comment_list";
    private static final String GAME_COMMENT_EDIT="comment/update_comment";
    private static final String GAME_COMMENT_DELETE="comment/delete_comment";
    private static final String COMMENT_REPLY="comment/comment_reply";
    private static final String ADD_COMMENT="comment/add_comment";
    private static final String COMMENT_GAME_LIST="comment/comment_game_list";
    private static final String REPLY_LIST="comment/reply_list";
    private static final String COMMENT_GOOD="comment/comment_good";
    private static final String CANCEL_GOOD="comment/cancel_good";
    //获取游戏评分
    private static final String GAME_SCORE_DETAIL="comment/comment_score_detail";

    /**
     * Returns the path unchanged. Every request in this class passes through it, so it is the one
     * place where all comment paths are resolved before sending.
     */
    public String getRealUrl(String url){
        return url;
    }
    /**
     *@dis 新增评论
     *@param objId  评论对象ID（游戏ID）
     */
    public void addComment(String tag,String uid,
                           String objId, int type, String content, int score,ResponseCallback responseCallback){
        // The caller supplies uid here, while editComment reads the current user's id from
        // UserManager.
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        params.put("objId",objId);
        params.put("type",type);
        params.put("content",content);
        params.put("score",score);
        // replaceAll("/+","") deletes every run of one or more slashes from the device model, so
        // "AB/C//D" becomes "ABCD".
        params.put("model", Build.MODEL.replaceAll("/+",""));//发布评论手机型号
        // CacheMode.DEFAULT and true are the same for every request in this class. The outcome
        // reaches the caller only through responseCallback.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(ADD_COMMENT), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  热门评论
     */
    public void HotCommentList(String tag,String uid, int gid,
                         ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        // The gid argument is sent under the key "aid", not "gid".
        params.put("aid",gid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(HOT_COMMENT_LIST), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }


    /**
     *@dis  编辑评论
     *@param objId  评论对象ID（游戏ID）
     */
    public void editComment(String tag, int objId, String commentId, int type, String content, int score,ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        // uid is read from UserManager at call time rather than taken as a parameter, so the edit
        // is sent for whichever user is current at that moment.
        params.put("uid", UserManager.ins().getUid());
        params.put("objId",objId);
        params.put("commentId",commentId);
        params.put("type",type);
        params.put("content",content);
        params.put("score",score);
        // The model value has its slashes stripped in the same way as in addComment.
        params.put("model", Build.MODEL.replaceAll("/+",""));//发布评论手机型号
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_COMMENT_EDIT), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  删除评论
     *@param   commentId 评论id
     */
    public void deleteComment(String tag, String uid, int objId, String commentId,ResponseCallback responseCallback){
        // Sends the caller-supplied uid together with both the target object id and the comment
        // id.
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("objId",objId);
        params.put("commentId",commentId);

        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_COMMENT_DELETE), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }


    /**
     *@dis  新增回复 或回复回复
     *@param commentId 一级评论id
     */
    public void commentReply(String tag, String uid, String toUid, String commentId, String content,ResponseCallback responseCallback){
        // The same endpoint serves replies to a comment and replies to a reply. toUid names the
        // user being answered, and commentId stays the top-level comment id.
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        params.put("toUid",toUid);
        params.put("commentId",commentId);
        params.put("content",content);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COMMENT_REPLY), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  获取评论列表
     */
    public void getCommentList(String tag, String uid, String gid, int type, int start, int rows,ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        params.put("gid",gid);
        params.put("type",type);
        params.put("start",start);
        params.put("rows",rows);
        // sort is fixed at 1 and model at 0. getCommentListBySort, getCommentListByModel and
        // getCommentListBy send the same keys to the same path but let the caller set one or both
        // of these values.
        params.put("sort",1);
        params.put("model",0);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COMMENT_LIST), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }


    //获取评论列表 自定义排序
    public void getCommentListBySort(String tag, String uid, String gid, int type, int start, int rows,int sort,ResponseCallback responseCallback){
        // Same as getCommentList except that sort comes from the caller; model stays 0.
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        params.put("gid",gid);
        params.put("type",type);
        params.put("start",start);
        params.put("rows",rows);
        params.put("sort",sort);
        params.put("model",0);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COMMENT_LIST), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  获取评论列表
     */
    public void getCommentListByModel(String tag, String uid, String gid, int type, int start, int rows,int model,ResponseCallback responseCallback){
        // sort stays 1 and model comes from the caller as an int.
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        params.put("gid",gid);
        params.put("type",type);
        params.put("start",start);
        params.put("rows",rows);
        params.put("sort",1);
        params.put("model",model);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COMMENT_LIST), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }


    /**
     *@dis 自定义排序
     */
    public void getCommentListBy(String tag, String uid, String gid, int type, int start, int rows,int sort,String model,ResponseCallback responseCallback){
        // Both sort and model come from the caller. Here model is a String, so it goes into the
        // map as text rather than as an Integer.
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        params.put("gid",gid);
        params.put("type",type);
        params.put("start",start);
        params.put("rows",rows);
        params.put("sort",sort);
        params.put("model",model);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COMMENT_LIST), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  游戏详情中获取评论列表
     */
    public void getGameCommentList(String tag, String uid, String gid, int type, int start, int rows,ResponseCallback responseCallback){
        // Sends exactly the same parameters as getCommentList (sort 1, model 0). Only the path
        // differs: COMMENT_GAME_LIST instead of COMMENT_LIST.
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        params.put("gid",gid);
        params.put("type",type);
        params.put("start",start);
        params.put("rows",rows);
        params.put("sort",1);
        params.put("model",0);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COMMENT_GAME_LIST), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  获取二级评论列表
     */
    public void getReplyList(String tag, String commentId, int start, int rows,ResponseCallback responseCallback){
        // Only commentId and the start/rows pair are sent; no user id is included.
        HashMap<String,Object> params = new HashMap<>();
        params.put("commentId",commentId);
        params.put("start",start);
        params.put("rows",rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(REPLY_LIST), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  一级评论点赞
     */
    public void commentPraise(String tag, String uid, String commentId,ResponseCallback responseCallback){
        // commentPraise and commentCancelPraise build identical maps and differ only in the path,
        // COMMENT_GOOD versus CANCEL_GOOD.
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        params.put("commentId",commentId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(COMMENT_GOOD), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     *@dis  一级评论取赞
     */
    public void commentCancelPraise(String tag, String uid, String commentId,ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        params.put("commentId",commentId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(CANCEL_GOOD), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }



    /**
     *@dis 获取评分详情
     *@param objId 游戏评分id
     */
    public void getGameScoreDetail(String tag, String uid, String objId,ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("objId",objId);
        // type is fixed at 5 for every score-detail request.
        params.put("type",5);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_SCORE_DETAIL), tag, params, CacheMode.DEFAULT, true,responseCallback);
    }



}
