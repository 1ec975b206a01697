/*
 * Sends POST requests for video detail data through the shared HttpUtils helper, using one lazily
 * created instance reached through ins(). Each request method puts the id under the key "news_id"
 * and prefixes its endpoint path with a fixed base address. It then passes the token,
 * CacheMode.DEFAULT and the callback on, so results arrive only through that callback.
 */
package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.game.server.net.HttpMethod;
import com.aldano.game.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;

/**
 * 说明:视频相关接口
 */
public class API_Video {

    private final static String VIDEO_DETAIL = "news/detail/info";//获取视频详情
    private final static String VIDEO_MATH_DETAIL = "match/windtv/videoinfo";//获取比赛视频详情


    public void getVideoDetail(String token, String news_id, ResponseCallback responseCallback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("news_id",news_id);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(VIDEO_DETAIL),token, map, CacheMode.DEFAULT, true, responseCallback);
    }

    public void getMathVideoDetail(String token, String news_id, ResponseCallback responseCallback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("news_id",news_id);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(VIDEO_MATH_DETAIL),token, map, CacheMode.DEFAULT, true, responseCallback);
    }

    private String getRealUrl(String url){
        return "http://api.video.example/"+url;
    }

    /**
     * volatile makes the double-checked locking in ins() publish a fully built instance to other
     * threads.
     */
    private volatile static API_Video api;

    public static API_Video ins(){
        if(api == null){
            synchronized (API_Video.class){
                if(api == null){
                    api = new API_Video();
                }
            }
        }
        return api;
    }
}
