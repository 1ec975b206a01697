/*
 * Fetches one page of bookmarks on a background thread that the constructor starts, then reports
 * the outcome on the thread that built the task. run posts a JSON body with step, and with last_id
 * when one is given, and maps the reply or any failure to message 0, 1 or 2. The response, error
 * and errorCode fields carry the details to handleMessage. The Handler field is initialized before
 * either constructor body runs, so it is bound to the constructing thread's Looper, and that
 * thread needs one.
 */
package com.sylario.sdk.net.request;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.sylario.sdk.net.callback.IBookmarkCallBack;
import com.sylario.sdk.net.client.ApiClient;
import com.sylario.sdk.net.module.BookmarkResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class BookmarkListTask implements Runnable {

    private ApiClient client;
    private int errorCode;
    private Throwable error;
    @Nullable
    private Long lastId;
    private IBookmarkCallBack callback;
    private BookmarkResponse response;
    private int step;
    public BookmarkListTask(@Nullable Long lastId, ApiClient client, int step, IBookmarkCallBack callback) {
        this.callback = callback;
        // Clamps the page size to the range 1 to 500: 0 becomes 1, 800 becomes 500 and 20 stays
        // 20.
        this.step = Math.max(1, Math.min(step, 500));
        this.client = client;
        this.lastId = lastId;
        // Starts the request at once, so the fields above must be assigned first because run reads
        // them on the new thread.
        new Thread(this).start();
    }

    public BookmarkListTask(@Nullable Long lastId, ApiClient client, IBookmarkCallBack callback) {
        this.callback = callback;
        this.client = client;
        this.lastId = lastId;
        this.step = 16;
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            // A null lastId (the first page) sends only step.
            if (lastId != null) {
                JsonObject object = new JsonObject();
                object.addProperty("last_id", lastId);
                object.addProperty("step", step);
                String s = object.toString();
                response = client.postJson(BookmarkResponse.class,
                        "http://opensdk.example/v1/collection/get_list",
                        true, s);
            } else {
                JsonObject object = new JsonObject();
                object.addProperty("step", step);
                response = client.postJson(BookmarkResponse.class,
                        "http://opensdk.example/v1/collection/get_list",
                        true, object.toString());
            }
            if (response == null) {
                error = new NetworkErrorException("Empty response");
                errorCode = 101;
                handler.sendEmptyMessage(2);
            } else if (response.isRt()) {
                // A successful reply with null or empty data goes to onNoData, so onSuccess always
                // gets a non-empty list.
                if (response.getData() == null || response.getData().size() == 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            } else {
                error = new NetworkErrorException(response.getMessage());
                errorCode = response.getErrorCode();
                handler.sendEmptyMessage(2);
            }
        } catch (IOException e) {
            error = e;
            // Timeouts get 102 and other I/O failures get 101, which lets the callback tell them
            // apart.
            if (e instanceof SocketTimeoutException) {
                errorCode = 102;
            } else {
                errorCode = 101;
            }
            handler.sendEmptyMessage(2);
        } catch (JsonParseException e) {
            error = e;
            errorCode = 101;
            handler.sendEmptyMessage(2);
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 0:成功 1:无数据 2:出错
                case 0: {
                    // Reads the response written by the worker thread; this message is sent only
                    // after response is assigned and accepted.
                    callback.onSuccess(response.getData(), response.getLastId(), response.getCount());
                    break;
                }
                case 1: {
                    callback.onNoData();
                    break;
                }
                case 2: {
                    callback.onError(error, errorCode);
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
