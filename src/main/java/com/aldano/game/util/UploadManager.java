/*
 * Takes a file path from a Topic's content, checks the file, and sends it through API_Photo. The
 * reply's "url" field and the caller's index go to UploadCallback, so a caller uploading several
 * topics can match each result to its slot. upload and getInstance only forward.
 */
package com.aldano.game.util;

import android.text.TextUtils;

import com.aldano.game.callback.UploadCallback;
import com.aldano.game.server.api.API_Photo;
import com.aldano.game.server.entry.Topic;
import com.aldano.library.net.JsonResponseCallback;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads the local picture a Topic holds in its content and reports the picture's address.
 */
public class UploadManager {

    private static final String TAG = "UploadManager";
    private static UploadManager instance;

    public static synchronized UploadManager ins() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public static UploadManager getInstance() {
        return ins();
    }

    public void upload(int index, Topic topic, UploadCallback callback) {
        uploadImage(index, topic, callback);
    }

    public void uploadImage(final int index, Topic topic, final UploadCallback callback) {
        String path = topic.getContent();
        // An empty path or a missing file fails at once, before any request is sent.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            callback.onFailure(index);
            return;
        }
        API_Photo.ins().uploadPicture(TAG, new File(path), "640", "1136",
                new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject object, int code, String msg, int serviceCode, boolean fromCache) {
                        // A null reply or a missing "url" field leaves url null.
                        String url = object == null ? null : object.optString("url", null);
                        // Success needs both code 200 and a non-empty url; otherwise onFailure
                        // gets the same index.
                        if (code == 200 && !TextUtils.isEmpty(url)) {
                            callback.onSuccess(index, url);
                        } else {
                            callback.onFailure(index);
                        }
                        return false;
                    }
                });
    }
}
