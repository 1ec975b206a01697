/*
 * Fetches the server time for a pid through API_Init and hands it to a ServerTimeListener.
 * onSuccess receives the non-empty "time" string, and onFalied receives every other outcome.
 */
package com.aldano.game.server.util;

import android.text.TextUtils;

import com.aldano.gamefy.server.api.API_Init;
import com.aldano.library.net.JsonResponseCallback;

import org.json.JSONObject;

public class NetWorkUtil {

    public static void getServerTime(String pid, final ServerTimeListener listener) {
        API_Init.ins().getServiceTime(pid, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String msg, int failCount, boolean isCache) {
                // Only errno 200 with a body counts as a reply. A 200 whose "time" field is
                // missing or empty still ends in onFalied.
                if (errno == 200 && response != null) {
                    String time = response.optString("time");
                    if (!TextUtils.isEmpty(time)) {
                        listener.onSuccess(time);
                    } else {
                        listener.onFalied();
                    }
                } else {
                    listener.onFalied();
                }
                return false;
            }
        });
    }
}
