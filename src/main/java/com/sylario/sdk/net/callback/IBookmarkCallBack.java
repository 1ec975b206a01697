/*
 * Receives a page of bookmarks with last ID and count, a no-data signal, or an error code.
 */
package com.sylario.sdk.net.callback;

import com.google.gson.JsonObject;

import java.util.List;

public interface IBookmarkCallBack {
    void onSuccess(List<JsonObject> bookmarks, Long lastId, int count);

    void onNoData();

    void onError(Throwable error, int errorCode);
}
