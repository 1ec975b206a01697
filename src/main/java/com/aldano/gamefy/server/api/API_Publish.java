/*
 * Sends article publishing and review requests, each stamped with the logged-in uid read from
 * UserManager at call time. Every method builds a HashMap, passes its endpoint through getRealUrl,
 * and issues a POST with CacheMode.DEFAULT and the flag true via HttpUtils. publish also reduces
 * the picture list to a template code and at most two header images. Callers reach it through the
 * singleton from ins().
 */
package com.aldano.gamefy.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;
import java.util.List;

public class API_Publish {

    private API_Publish(){
    }
    private static volatile API_Publish api = null;
    private static final String PUBLISH = "article/add_article";
    private static final String PUBLISH_SET = "article/my_articles";
    private static final String PUBLISH_CHECK = "article/check_article";
    private static final String PUBLISH_BOX = "article/articleDraftDetail";

    /**
     * Double-checked locking on the volatile api field, so that at most one instance is created
     * across threads.
     */
    public static API_Publish ins(){
        if(null == api){
            synchronized (API_Publish.class){
                if(null == api){
                    api = new API_Publish();
                }
            }
        }
        return api;
    }

    /**
     * @param tag         Activity使用静态常量
     * @param aid         图文ID
     * @param type        发布类型：0游戏发布帖子，1主播直播封面, 2游戏发布图文，3游戏发布视频，4游戏创建赛事
     * @param naviId      频道id（约定：1：LOL频道，2：炉石传说频道，0：普通频道）
     * @param title       视频/图文标题
     * @param content     内容
     * @param pics        图片列表
     * @param callback
     */
    public void publish(String tag,int aid,int type,int naviId, String title, String content, List<String> pics, ResponseCallback callback){
        HashMap<String,Object> params = new HashMap<>();
        // uid comes from UserManager, not from the caller, so publishing always targets the
        // current login.
        params.put("uid", UserManager.ins().getUid());
        params.put("aid", aid);
        params.put("title",title);
        params.put("content",content);
        params.put("naviId",naviId);
        params.put("type",type);
        //无图片时template为0；图片为1张时template为1，headpic1为第一张；多于1张时template为2，headpic1、headpic2为前两张
        if(null == pics || pics.size() == 0){
            params.put("template",0);
        }else{
            if(pics.size() == 1){
                params.put("template",1);
                params.put("headpic1",pics.get(0));
            }else{
                // Example: three pictures give template 2 with headpic1 = pics.get(0) and headpic2
                // = pics.get(1); the third and later entries are not sent.
                params.put("template",2);
                params.put("headpic1",pics.get(0));
                params.put("headpic2",pics.get(1));
            }
        }
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(PUBLISH), tag, params, CacheMode.DEFAULT, true, callback);
    }

    /**
     * Identity mapping: getRealUrl(PUBLISH) returns article/add_article unchanged, so every path
     * here reaches HttpUtils as written.
     */
    public String getRealUrl(String url) {
        return url;
    }

    /**
     * @param tag
     * @param status 1：待审核，2：审核不通过，3：视频排队上传，4：视频上传中，5：视频上传失败，6：审核通过
     * @param start
     * @param rows
     * @param callback
     */
    public void publishSet(String tag,int status,int start,int rows,ResponseCallback callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",UserManager.ins().getUid());
        params.put("start",start);
        params.put("rows",rows);
        // status is forwarded unchecked; the list above gives its meanings.
        params.put("status",status);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(PUBLISH_SET), tag, params, CacheMode.DEFAULT, true, callback);
    }

    /**
     *
     * @param tag
     * @param aid  审核ID
     * @param type 针对图文类型，0为再次编辑，1为查看，针对视频类型，0为取消编辑，1为查看
     * @param callback
     */
    public void publishCheck(String tag,int aid,int type,ResponseCallback callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",UserManager.ins().getUid());
        params.put("aid",aid);
        // type is passed through as given, and its meaning depends on whether aid refers to a
        // picture-text or a video item.
        params.put("type",type);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(PUBLISH_CHECK), tag, params, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 图文草稿箱内容
     * @param tag
     * @param aid
     * @param callback
     */
    public void getPublishBox(String tag,int aid,ResponseCallback callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",UserManager.ins().getUid());
        // aid selects the draft whose content is returned for the current uid.
        params.put("aid",aid);
        HttpUtils.ins().connected(HttpMethod.POST,getRealUrl(PUBLISH_BOX),tag,params, CacheMode.DEFAULT,true,callback);
    }
}
