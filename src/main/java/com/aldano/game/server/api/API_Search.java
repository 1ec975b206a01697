/*
 * Builds search requests and hands each to the shared HttpUtils client, with the path made by
 * joining the "search/" prefix to an endpoint name. search posts a paged keyword query. getHotWord
 * posts an empty body in the cache-first-then-network mode, so cached hot words can reach the
 * callback before fresh ones.
 */
package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;

/**
 * 功能描述：搜索相关接口
 */
public class API_Search {

    private static API_Search api = null;

    private API_Search() {
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static API_Search ins() {
        if (api == null) {
            api = new API_Search();
        }
        return api;
    }

    private static final String API_SEARCH_SCHEME = "search/";
    public static final String SEARCH = "search";
    public static final String GET_HOT_WORD = "tags";

    public void search(String tag, String word, int type, int start, int rows, ResponseCallback callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", word);
        params.put("type", type);
        params.put("start", start);
        params.put("rows", rows);
        // start and rows are sent exactly as given. With word "abc", type 1, start 0 and rows 20,
        // the body holds those four values and goes to "search/search".
        HttpUtils.ins().connected(HttpMethod.POST, API_SEARCH_SCHEME + SEARCH, tag, params, CacheMode.DEFAULT, false, callBack);
    }

    public void getHotWord(String tag, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        HttpUtils.ins().connected(HttpMethod.POST, API_SEARCH_SCHEME + GET_HOT_WORD, tag, params, CacheMode.FIRST_CACHE_THEN_REQUEST, false, callback);
    }
}
