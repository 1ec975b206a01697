/*
 * Builds request parameters for the home screens and hands each request to HttpUtils as a POST to
 * a path made of the "home/" prefix plus one endpoint constant. One shared instance comes from
 * ins(). The methods keep no state between calls, so they can be called in any order. The paged
 * screens send start and rows. The match screen sends action, startTime and rows, plus the uid
 * when UserManager reports a login. The live hall sends no fields. Every method except
 * getHomeMatchData takes its okgo CacheMode from the caller.
 */
package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.game.server.logic.UserManager;
import com.aldano.game.server.net.HttpMethod;
import com.aldano.game.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;

public class API_Home {

    private static final String API_HOME_SCHEME = "home/";

    /**
     * Endpoint names appended to API_HOME_SCHEME, e.g. HOME_PAGE gives the path "home/home_page".
     */
    public final static String HOME_PAGE = "home_page";
    public final static String DATA_PAGE = "data_page";
    public final static String VIDEO_PAGE = "video_page";
    public final static String VIDEO_TYPE_LIST = "video_type_list";
    public static final String MATCH_PAGE = "match_page";
    public static final String LIVE_HALL = "live_hall";

    /**
     * volatile makes the instance written inside the lock visible, fully built, to threads that
     * pass the unlocked first check in ins().
     */
    private static volatile API_Home api = null;

    private API_Home() {
    }

    /**
     * Double-checked lazy creation: the outer test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each building one.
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

    public void getHomeMatchData(String tag,int action,long startTime,int rows,ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        // uid is added only for a logged-in user, so an anonymous request carries just action,
        // startTime and rows.
        if (UserManager.ins().isLogin()) {
            map.put("uid", UserManager.ins().getUid());
        }
        map.put("action", action);
        map.put("startTime", startTime);
        map.put("rows", rows);
        // Cache mode is fixed to DEFAULT here, unlike the methods below, which take it from the
        // caller.
        HttpUtils.ins().connected(HttpMethod.POST, API_HOME_SCHEME + API_Home.MATCH_PAGE, tag, map, CacheMode.DEFAULT, false, callback);
    }
    public void getVideoListData(String tag,int start,int rows,CacheMode mode,ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("start", start);
        map.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, API_HOME_SCHEME + API_Home.VIDEO_PAGE, tag, map, mode, false, callback);
    }
    public void getVideoTypeListData(String tag,int start,int rows,CacheMode mode,ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("start", start);
        map.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, API_HOME_SCHEME + API_Home.VIDEO_TYPE_LIST, tag, map, mode, false, callback);
    }

    public void getHomepageData(String tag,int start,int rows,CacheMode mode,ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("start", start);
        map.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, API_HOME_SCHEME + API_Home.HOME_PAGE, tag, map, mode, false, callback);
    }

    public void getDatapageData(String tag,int start,int rows,CacheMode mode,ResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("start", start);
        map.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, API_HOME_SCHEME + API_Home.DATA_PAGE, tag, map, mode, false, callback);
    }

    public void getVideoHall(String tag, CacheMode mode,ResponseCallback callback) {
        // The map stays empty, so the live hall request sends only the path.
        HashMap<String, Object> map = new HashMap<>();
        HttpUtils.ins().connected(HttpMethod.POST, API_HOME_SCHEME + API_Home.LIVE_HALL, tag, map, mode, false, callback);
    }



}
