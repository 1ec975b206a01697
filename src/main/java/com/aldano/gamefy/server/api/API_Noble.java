/*
 * Wraps two noble-related server calls behind a lazily created singleton. Each call builds a
 * parameter map and passes a relative path to HttpUtils with CacheMode.DEFAULT and the flag true.
 */
package com.aldano.gamefy.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;

public class API_Noble {
    private static final String NOBLE_LIST = "noble/list";//贵族列表信息
    private static final String NOBLE_PRIVILEGE = "noble/noble_privilege";//贵族特权详情页

    private API_Noble(){
    }
    private static volatile API_Noble instance = null;
    /**
     * Double-checked locking on a volatile field, so that at most one instance is created across
     * threads.
     */
    public static API_Noble ins(){
        if(null == instance){
            synchronized (API_Noble.class){
                if(null == instance){
                    instance = new API_Noble();
                }
            }
        }
        return instance;
    }

    public void getNobleList(String tag,ResponseCallback callback){
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Sent as GET with an empty map; getPrivilegeList below uses POST.
        HttpUtils.ins().connected(HttpMethod.GET, NOBLE_LIST, tag, params, CacheMode.DEFAULT, true, callback);
    }

    /**
     *  获得特权
     * @param tag
     * @param noble_code
     * @param callback
     */
    public void getPrivilegeList(String tag, String noble_code, ResponseCallback callback){
        HashMap<String,Object> params = new HashMap<String,Object>();
        // noble_code is not checked; a null value is stored in the map, since HashMap permits null
        // values.
        params.put("noble_code",noble_code);
        HttpUtils.ins().connected(HttpMethod.POST,NOBLE_PRIVILEGE,tag,params,CacheMode.DEFAULT,true,callback);
    }
}
