/*
 * Holds one process-wide SDK entry point, which must be set up through initialize before
 * getInstance is called, or getInstance throws. Setup builds an ApiClient from the device and
 * credential strings. Every public method hands that shared client and the caller's callback to a
 * newly built request task, and the result can only come back through that callback. Single-id
 * methods wrap the id in a one-element array so they use the same task as the array forms.
 */
package com.sylario.sdk;

import com.sylario.sdk.net.callback.IBookmarkCallBack;
import com.sylario.sdk.net.callback.ICallBack;
import com.sylario.sdk.net.callback.IPicsCallBack;
import com.sylario.sdk.net.client.ApiClient;
import com.sylario.sdk.net.request.BookmarkListTask;
import com.sylario.sdk.net.request.CollectionRecordTask;
import com.sylario.sdk.net.request.PicsQueryTask;
import com.sylario.sdk.net.request.RecommendTask;

public class SylarioRepository {
    private static SylarioRepository instance;

    private ApiClient apiService;

    public static SylarioRepository getInstance() {
        if (instance == null) {
            // Thrown until initialize has run at least once in this process.
            throw new NullPointerException("斗图SDK未初始化");
        }
        return instance;
    }

    /**
     * A second call replaces the instance and its ApiClient, so later getInstance calls use the
     * new credentials.
     */
    static void initialize(String mac, String ticket, String sdkAppId, String secret) {
        synchronized (SylarioRepository.class) {
            instance = new SylarioRepository(mac, ticket, sdkAppId, secret);
        }
    }

    private SylarioRepository(String mac, String ticket, String sdkAppId, String secret) {
        apiService = ApiClient.create(mac, ticket, sdkAppId, secret);
    }

    // 收藏接口
    public void addStore(int id, ICallBack callback) {
        int[] ids = {id};
        new CollectionRecordTask(ids, apiService, callback);
    }

    public void addStores(int[] ids, ICallBack callback) {
        new CollectionRecordTask(ids, apiService, callback);
    }


    // 查询图片接口
    public void queryPic(int id, IPicsCallBack callback) {
        int[] ids = {id};
        new PicsQueryTask(ids, apiService, callback);
    }

    public void queryPics(int[] ids, IPicsCallBack callback) {
        new PicsQueryTask(ids, apiService, callback);
    }

    // 收藏列表接口
    public void requestBookmark(int linage, IBookmarkCallBack callback){
        // Passes a null gif id, unlike requestBookmarkWithId, and passes linage through unchanged.
        new BookmarkListTask(null, apiService, linage, callback);
    }

    public void requestBookmark(IBookmarkCallBack callback) {
        new BookmarkListTask(null, apiService, callback);
    }

    public void requestBookmarkWithId(Long gifId, int linage, IBookmarkCallBack callback) {
        new BookmarkListTask(gifId, apiService, linage, callback);
    }

    public void requestBookmarkWithId(Long gifId, IBookmarkCallBack callback) {
        new BookmarkListTask(gifId, apiService, callback);
    }

    public void requestRecommend(IPicsCallBack callBack) {
        new RecommendTask(apiService, callBack);
    }

}
