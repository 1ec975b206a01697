/*
 * Adapts the raw response to a JSONObject and hands it, with the other arguments unchanged, to
 * onJsonResponse, whose result becomes this callback's result.
 */
package com.aldano.library.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>返回数据按 JSONObject 处理的回调</p>
 */
public abstract class JsonResponseCallback extends ResponseCallback {

    @Override
    public boolean onResponse(Object response, int code, String msg, int extra, boolean isCache) {
        JSONObject json = null;
        if (response instanceof JSONObject) {
            json = (JSONObject) response;
        } else if (response != null) {
            // Any other non-null value is parsed from its trimmed string form only when that
            // begins with a brace; arrays, plain text and text that fails to parse all arrive as a
            // null response.
            String text = response.toString().trim();
            if (text.startsWith("{")) {
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    json = null;
                }
            }
        }
        return onJsonResponse(json, code, msg, extra, isCache);
    }

    public abstract boolean onJsonResponse(JSONObject response, int code, String msg, int extra, boolean isCache);
}
