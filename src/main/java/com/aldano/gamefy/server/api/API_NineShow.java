/*
 * Calls an external live-streaming service whose absolute base address is held in
 * NINE_SHOW_SERVER. Each full URL is built by prefixing an endpoint name in getRealUrl and is then
 * sent through the shared HttpUtils. Every method fills a HashMap and makes one seven-argument
 * connected call with CacheMode.DEFAULT and the flag false, where the relative-path API classes
 * pass true. Access goes through the lazily created singleton from ins().
 */
package com.aldano.gamefy.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;

/**
 *
 * 接入九秀直播接口
 *
 */
public class API_NineShow {
    /**
     * Endpoint names below are appended directly to this base, so its trailing slash is what
     * separates them.
     */
    private static final  String NINE_SHOW_SERVER = "https://www.9xiu.com/interface/gamefy/";
    private static final String RECOMMEND_LIST = "recommondList";
    private static final String GET_ROOM_LIST = "getRoomList";
    private static final String GET_JB_NUM = "getUserMoney";

    private  API_NineShow(){
    }
    private static volatile API_NineShow instance = null;
    /**
     * Double-checked locking on a volatile field, so that at most one instance is created across
     * threads.
     */
    public static API_NineShow ins(){
        if(null == instance){
            synchronized (API_NineShow.class){
                if(null == instance){
                    instance = new API_NineShow();
                }
            }
        }
        return instance;
    }

    /**
     * Plain concatenation: getRealUrl(GET_ROOM_LIST) yields the base address immediately followed
     * by getRoomList, with no slash inserted and no encoding applied.
     */
    private String getRealUrl(String url){
        return NINE_SHOW_SERVER + url;
    }

    /**
     *  获取推荐接口
     * @param tag
     * @param num
     * @param page
     * @param pagesize
     * @param responseCallback
     */
    public void getRecommendList(String tag,int num,int page,int pagesize,ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("num",num);
        params.put("page",page);
        params.put("pagesize",pagesize);
        // Sent as GET, so num, page and pagesize are carried as request parameters of the same
        // URL.
        HttpUtils.ins().connected(HttpMethod.GET,getRealUrl(RECOMMEND_LIST),tag,params, CacheMode.DEFAULT,false,responseCallback);
    }

    /**
     *  获取某个游戏列表
     * @param tag
     * @param cate_name
     * @param page
     * @param pagesize
     * @param responseCallback
     */
    public void getRoomListFromName(String tag,String cate_name,int page,int pagesize,ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("cate_name",cate_name);
        params.put("page",page);
        params.put("pagesize",pagesize);
        HttpUtils.ins().connected(HttpMethod.GET,getRealUrl(GET_ROOM_LIST),tag,params, CacheMode.DEFAULT,false,responseCallback);
    }

    /**
     * Same endpoint as getRoomListFromName but filters by numeric cate_id instead of cate_name.
     */
    public void getRoomListFromId(String tag,int cate_id,int page,int pagesize,ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("cate_id",cate_id);
        params.put("page",page);
        params.put("pagesize",pagesize);
        HttpUtils.ins().connected(HttpMethod.GET,getRealUrl(GET_ROOM_LIST),tag,params, CacheMode.DEFAULT,false,responseCallback);
    }

    /**
     *  获取用户鹌鹑币数量
     * @param tag
     * @param uid
     * @param sign
     * @param responseCallback
     */
    public void getJBnum(String tag,String uid,String sign,ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        params.put("sign",sign);
        // The only POST in this class; sign is forwarded as given, and no signature is computed
        // here.
        HttpUtils.ins().connected(HttpMethod.POST,getRealUrl(GET_JB_NUM),tag,params, CacheMode.DEFAULT,false,responseCallback);
    }
}
