/*
 * Sends POST requests for the news endpoints: the channel news list, followed news, news detail,
 * related news, keyword search and posting a dynamic. Each goes through the shared HttpUtils
 * client with OkGo's default cache mode. Each method fills a HashMap of form fields and returns
 * nothing, so results arrive only through the callback. The instance comes from ins(), and
 * getRealUrl prefixes each path with the base address.
 */
package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.net.StringResponseCallback;

import java.util.HashMap;

/**
 * 新闻接口接口列表
 */
public class API_News {

    private static final String NEWS_INFORMATION_LIST = "news/index/list";//新闻列表
    private static final String NEWS_INFORMATION_FOLLOW ="news/index/attention";
    private static final String NEWS_INFORMATION_PARTICULARS ="news/detail/info";
    private static final String NEWS_INFORMATION_CORRELATION = "news/index/related";//相关
    /**
     * The path is appended to the base address, which already ends in a slash.
     */
    private static final String RELEASE_THE_DYNAMIC = "dynamic/release/issure";

    /**
     * 获得新闻列表
     * @param tag
     * @param id
     * @param responseCallback
     */
    public void getInformationList(String tag, String id, StringResponseCallback responseCallback){
        HashMap<String, Object> dataMap = new HashMap<>();
        // The id is sent under the key channel_id.
        dataMap.put("channel_id",id);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(NEWS_INFORMATION_LIST), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);

    }


    /**
     * 获得新闻关注列表
     * @param tag
     * @param responseCallback
     */
    public void getInformationFollow(String tag, String newType, int page, StringResponseCallback responseCallback){
        HashMap<String, Object> dataMap = new HashMap<>();
        // page is sent as an Integer and newType as a string.
        dataMap.put("page",page);
        dataMap.put("news_type",newType);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(NEWS_INFORMATION_FOLLOW), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);

    }

    /**
     * Takes a plain ResponseCallback, unlike the list methods.
     */
    public void getInformationParticulars(String tag, String newId, ResponseCallback responseCallback){
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("news_id",newId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(NEWS_INFORMATION_PARTICULARS), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);

    }

    /**
     * Uses a different path from API_Match's method of the same name; news_id is sent as an int.
     */
    public void getCorrelationParticulars(String tag, int newId, StringResponseCallback responseCallback){

        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("news_id",newId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(NEWS_INFORMATION_CORRELATION), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);

    }

    private static final String SEEK_NEWS_VOIDE_USER ="search/search_by_keyword" ;
    /**
     * This overload of getCorrelationParticulars performs a keyword search, sending keyword, page
     * and channel to the search path.
     */
    public void getCorrelationParticulars(String tag,String key, int page,int channel, StringResponseCallback responseCallback) {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("keyword",key);
        dataMap.put("channel",channel);
        dataMap.put("page",page);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(SEEK_NEWS_VOIDE_USER), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);
    }
    //发布动态
    public void releaseDynamic(String tag, String application, String openid, StringResponseCallback responseCallback) {
        // application is sent under the key content and openid under the key op_id.
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("content",application);
        dataMap.put("op_id",openid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(RELEASE_THE_DYNAMIC), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);

    }


    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it in the unsynchronized first check.
     */
    private static volatile API_News api;
    public static API_News ins(){
        if(api==null){
            synchronized (API_News.class){
                if(api==null){
                    api=new API_News();
                }
            }
        }
        return api;
    }

    private String getRealUrl(String suffix) {
        return "https://api.gameapp.example/"+suffix;
    }
}
