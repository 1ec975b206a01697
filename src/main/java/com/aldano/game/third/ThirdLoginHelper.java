/*
 * Runs an Umeng getPlatformInfo request on the held Activity and maps each of its four listener
 * outcomes to one call of the callback. Completion with a uid becomes onSuccess, and every other
 * outcome becomes onFailure.
 */
package com.aldano.game.third;

import android.app.Activity;

import com.aldano.game.callback.ThirdLoginCallback;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Signs in through QQ, WeChat or Weibo with the Umeng share API and hands the user's open id, name,
 * picture and the whole answer (as JSON) to the callback.
 */
public class ThirdLoginHelper {

    private final Activity activity;

    public ThirdLoginHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The callback is called at most once for each listener event Umeng delivers; onStart does
     * nothing.
     */
    public void login(SHARE_MEDIA media, final ThirdLoginCallback callback) {
        UMShareAPI.get(activity).getPlatformInfo(activity, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
                // A map with no uid counts as failure even though the request completed.
                if (data == null || data.get("uid") == null) {
                    callback.onFailure("no user info");
                    return;
                }
                // Name and iconurl may be null if absent; the full map is also serialized with
                // Gson so callers keep any extra keys.
                callback.onSuccess(data.get("uid"), data.get("name"), data.get("iconurl"), new Gson().toJson(data));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                // A null throwable yields an empty message, and getMessage itself may be null.
                callback.onFailure(throwable == null ? "" : throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                // Cancellation is reported through onFailure with the text cancel, so callers can
                // tell it apart only by that string.
                callback.onFailure("cancel");
            }
        });
    }
}
