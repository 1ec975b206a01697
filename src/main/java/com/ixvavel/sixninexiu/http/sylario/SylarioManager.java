/*
 * Collects emojis for the logged-in user and reloads the user's collected set, keeping it in the
 * shared static map NineShowApplication.collectedEmojis. Both methods send the current user's
 * token. collectEmoji adds one id locally only after the server accepts it, and refresh replaces
 * the whole map from the server list and then broadcasts an action so views can redraw. Other code
 * reads the shared map, so the map is the state these two calls keep in step.
 */
package com.ixvavel.sixninexiu.http.sylario;

import android.content.Context;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.http.sylario.callback.GiftCollectCallback;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 斗图表情：收藏与已收藏列表（记在 NineShowApplication.collectedEmojis）
 */
public class SylarioManager {

    private static final String COLLECT_URL = "https://api.liveshow.example/sylario/collect";
    private static final String LIST_URL = "https://api.liveshow.example/sylario/collectList";

    /**
     * With no current user the callback fails with code 401 and no request is sent.
     */
    public static void collectEmoji(final int emojiId, final GiftCollectCallback callback) {
        if (NineShowApplication.currentUser == null) {
            callback.onFailure(null, 401);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("token", NineShowApplication.currentUser.getToken());
        params.put("emojiId", emojiId);
        new NSHttpClient().post(COLLECT_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                int code;
                try {
                    // The body must be JSON with a code field; optInt yields 0 when the field is
                    // absent, which then counts as a failure.
                    code = new JSONObject(responseString).optInt("code");
                } catch (Exception e) {
                    // A body that is not JSON is reported with code -1 and the exception.
                    callback.onFailure(e, -1);
                    return;
                }
                // Only 200 counts as success; any other server code goes to the callback
                // unchanged, e.g. 500 arrives as msgCode 500.
                if (code == 200) {
                    // The id is stored as both key and value, so collecting the same emoji twice
                    // leaves one entry.
                    NineShowApplication.collectedEmojis.put(emojiId, emojiId);
                    callback.onSuccess();
                } else {
                    callback.onFailure(null, code);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A transport or HTTP error passes the HTTP status as msgCode, not a server code.
                callback.onFailure(throwable, statusCode);
            }
        });
    }

    /** 重新取已收藏的表情 */
    public static void refresh(Context context) {
        // Returns silently with no user, leaving the current set as it is.
        if (NineShowApplication.currentUser == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("token", NineShowApplication.currentUser.getToken());
        new NSHttpClient().get(LIST_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONArray list = new JSONObject(responseString).optJSONArray("data");
                    // A reply with no data array leaves the existing set untouched and sends no
                    // broadcast.
                    if (list == null) {
                        return;
                    }
                    // Cleared before filling, so ids the server no longer lists disappear; an
                    // exception part way through leaves the map partly filled and skips the
                    // broadcast.
                    NineShowApplication.collectedEmojis.clear();
                    for (int i = 0; i < list.length(); i++) {
                        int id = list.optJSONObject(i).optInt("emojiId");
                        NineShowApplication.collectedEmojis.put(id, id);
                    }
                    // Sent only after the map is fully rebuilt, so listeners read the new set.
                    EventBus.getInstance().sendAction("by_sylario_refersh");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }
}
