/*
 * Receives a list of pictures, a no-data signal, or an error with its code.
 */
package com.sylario.sdk.net.callback;

import com.google.gson.JsonObject;

import java.util.List;

public interface IPicsCallBack {
    void onSuccess(List<JsonObject> pics);

    void onNoData();

    void onError(Throwable error, int errorCode);
}
