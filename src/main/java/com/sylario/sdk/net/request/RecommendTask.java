/*
 * Fetches a picture list from the editor_choice endpoint with a POST on a background thread that
 * the constructor starts, then delivers it through IPicsCallBack on the thread that created the
 * task. No parameters are sent. The reply is classed as success, no data or failure and signalled
 * as message 0, 1 or 2, and handleMessage reads the stored response, error and errorCode to pick
 * the callback.
 */
package com.sylario.sdk.net.request;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Message;

import com.sylario.sdk.net.callback.IPicsCallBack;
import com.sylario.sdk.net.client.ApiClient;
import com.sylario.sdk.net.client.HttpMethod;
import com.sylario.sdk.net.module.RecommendResponse;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class RecommendTask implements Runnable {

    private ApiClient client;
    private int errorCode;
    private Throwable error;
    private IPicsCallBack callback;
    private RecommendResponse response;

    public RecommendTask(ApiClient client, IPicsCallBack callback) {
        this.callback = callback;
        this.client = client;
        // Field initializers, including the Handler, have already run here, so the worker thread
        // can post to it at once.
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            response = client.fetchJson(RecommendResponse.class,
                    "http://opensdk.example/v1/sylario/editor_choice",
                    HttpMethod.POST,
                    true);
            if (response == null) {
                error = new NetworkErrorException("Empty response");
                errorCode = 101;
                handler.sendEmptyMessage(2);
            } else if (response.isRt()) {
                // An accepted reply with null or empty data goes to onNoData, so onSuccess is only
                // called with a non-empty list.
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
            // A SocketTimeoutException yields code 102; any other IOException yields 101.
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
                    // response was assigned on the worker before this message was sent, so it is
                    // non-null here.
                    callback.onSuccess(response.getData());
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
