/*
 * Uploads a local file as the multipart field "file" through NSHttpClient. The result is posted to
 * the given Handler as what 1000: the response text on success, or null on a missing file or an
 * HTTP failure.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.os.Message;

import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 上传图片文件，结果（接口返回的字符串，失败时为 null）以消息 1000 交给 handler
 */
public class ImageUploader {

    public static final int MSG_UPLOAD_RESULT = 1000;

    /**
     * The handler must be non-null, since every outcome dereferences it.
     */
    public static void upload(String url, String imagePath, final Handler handler) {
        RequestParams params = new RequestParams();
        try {
            params.put("file", new File(imagePath));
        } catch (FileNotFoundException e) {
            // A missing file is reported at once and no request is made.
            send(handler, null);
            return;
        }
        new NSHttpClient().post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                send(handler, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The status code and body are dropped, so a null result cannot tell an HTTP error
                // from a missing file.
                send(handler, null);
            }
        });
    }

    private static void send(Handler handler, String result) {
        Message message = handler.obtainMessage(MSG_UPLOAD_RESULT, result);
        handler.sendMessage(message);
    }
}
