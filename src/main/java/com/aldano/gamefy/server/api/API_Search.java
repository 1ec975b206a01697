/*
 * Shared access point that builds POST parameter maps for four paths under search/ and sends them
 * through HttpUtils with the caller's tag. start and rows are sent as given in every method. Only
 * getHotWord uses FIRST_CACHE_THEN_REQUEST, so its callback can be given cached data before the
 * network result; the others use DEFAULT.
 */
package com.aldano.gamefy.server.api;

import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;

/**
 * 搜索相关接口
 */
public class API_Search {

    /**
     * volatile so the double-checked locking in ins() never hands out a partly constructed
     * instance.
     */
    private static volatile API_Search api = null;

    private API_Search() {
    }

    public static API_Search ins() {
        if (api == null) {
            synchronized (API_Search.class) {
                if (api == null) {
                    api = new API_Search();
                }
            }
        }
        return api;
    }

    /**
     * Joined to each endpoint name, e.g. SEARCH becomes "search/search".
     */
    private static final String API_SEARCH_SCHEME = "search/";
    private static final String SEARCH = API_SEARCH_SCHEME + "search";
    private static final String SEARCH_SINGLE = API_SEARCH_SCHEME + "search_single";
    private static final String SEARCH_SUM = API_SEARCH_SCHEME + "search_sum";
    private static final String HOT_WORD = API_SEARCH_SCHEME + "hot_word";

    /**
     * Overload that fixes type at 0, e.g. search(tag, "abc", 0, 20, cb) sends type=0, start=0,
     * rows=20.
     */
    public void search(String tag, String keyword, int start, int rows, ResponseCallback callback) {
        search(tag, keyword, 0, start, rows, callback);
    }

    /**
     * type is sent as an int here, while getSearchSingle sends it as a String.
     */
    public void search(String tag, String keyword, int type, int start, int rows, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("type", type);
        params.put("start", start);
        params.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, SEARCH, tag, params, CacheMode.DEFAULT, true, callback);
    }

    /** 按类别（article、video、game ...）搜索 */
    public void getSearchSingle(String tag, String keyword, String type, int start, int rows, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("type", type);
        params.put("start", start);
        params.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, SEARCH_SINGLE, tag, params, CacheMode.DEFAULT, true, callback);
    }

    /** 各类别的综合搜索结果 */
    public void getSearchSum(String tag, String keyword, int start, int rows, ResponseCallback callback) {
        // Unlike the other searches, no type is sent, since the result covers all categories.
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("start", start);
        params.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, SEARCH_SUM, tag, params, CacheMode.DEFAULT, true, callback);
    }

    /** 热词 */
    public void getHotWord(String tag, String uid, int start, int rows, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The only search call keyed by uid; it sends no keyword.
        params.put("uid", uid);
        params.put("start", start);
        params.put("rows", rows);
        // FIRST_CACHE_THEN_REQUEST answers from the cache first and then from the network, so the
        // callback can run twice for one call.
        HttpUtils.ins().connected(HttpMethod.POST, HOT_WORD, tag, params, CacheMode.FIRST_CACHE_THEN_REQUEST, true, callback);
    }
}
