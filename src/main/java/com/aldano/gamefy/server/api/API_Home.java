/*
 * Wraps home-screen endpoints. Each method fills a map with uid, paging or filter values, resolves
 * the path through getRealUrl, and posts it through HttpUtils with the caller's version string and
 * callback. Callers get the shared instance from ins(). Only getHomePage and getVideoPage let the
 * caller choose the cache mode; the other methods fix CacheMode.DEFAULT.
 */
package com.aldano.gamefy.server.api;

import android.text.TextUtils;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class API_Home {
    private static final String HOME_PAGE = "home/home_page";
    private static final String REPORT_LIST = "home/report_list";
    private static final String GAME_TAG = "tag/game_tags";
    private static final String BANNER_LIST = "home/banner_list";
    private static final String VIDEO_PAGE = "home/video_page";
    private static final String CHANNEL_VIDEO = "home/more_navivideo";
    private static final String ACTIVITY_LIST = "home/activity_list";

    private static volatile API_Home api = null;

    private API_Home() {
    }

    /**
     * The volatile field and the re-check inside the lock stop concurrent first calls from
     * building two instances.
     */
    public static API_Home ins() {
        if (api == null) {
            synchronized (API_Home.class) {
                if (api == null) {
                    api = new API_Home();
                }
            }
        }
        return api;
    }

    /**
     * Returns the path unchanged. Every request in this class passes through here, so changing it
     * changes all home URLs at once.
     */
    public String getRealUrl(String baseUrl) {
        return baseUrl;
    }

    public void getHomePage(String version, String uid, int start, int rows, CacheMode cacheMode, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("start", start);
        params.put("rows", rows);
        // The caller's cacheMode is passed through untouched, so the same call can use network or
        // cached data depending on what the screen asks for.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(HOME_PAGE), version, params, cacheMode, true, responseCallback);
    }

    public void getReportList(String version, int type, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(REPORT_LIST), version, params, CacheMode.DEFAULT, true, responseCallback);
    }

    public void getBannerList(String version,String uid, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so a caller without a uid sends an empty
        // string instead of putting null in the map.
        params.put("uid", TextUtils.isEmpty(uid)?"":uid);
        // channelType is fixed at 2 for every banner request, and callers cannot change it.
        params.put("channelType", 2);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(BANNER_LIST), version, params, CacheMode.DEFAULT, true, responseCallback);
    }

    public void getTagList(String version, String uid, int start, int rows, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        // Same empty-string substitution as getBannerList, so a missing uid never reaches the map
        // as null.
        params.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
        params.put("start", start);
        params.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GAME_TAG), version, params, CacheMode.DEFAULT, true, responseCallback);
    }

    public void getVideoPage(String version, String uid, CacheMode cacheMode, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        // Unlike the banner and tag calls, uid is put in as given, so a null uid is stored as a
        // null value.
        params.put("uid", uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(VIDEO_PAGE), version, params, cacheMode, true, responseCallback);
    }

    public void getChannelVideo(String version,String uid,int channelId,int start,int rows,ResponseCallback responseCallback){
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        // The channelId argument is sent under the key naviId.
        params.put("naviId", channelId);
        params.put("start", start);
        params.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(CHANNEL_VIDEO), version, params, CacheMode.DEFAULT, true, responseCallback);
    }


    //请求活動列表
    public void getActivityList(String version,ResponseCallback responseCallback){
        Map<String, Object> params = new HashMap<>();
        // Unlike the other methods here, uid is read from UserManager at call time instead of
        // being passed in. It is put in as returned, with no empty-string fallback.
        params.put("uid", UserManager.ins().getUid());
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(ACTIVITY_LIST), version, params, CacheMode.DEFAULT, true, responseCallback);
    }
}
