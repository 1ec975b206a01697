/*
 * Looks up pictures by id with a GET request on a background thread that the constructor starts,
 * and reports the result through IPicsCallBack on the thread that created the task. run joins the
 * ids into a comma-separated id query parameter, fetches a QueryResponse, and signals success, no
 * data or failure as message 0, 1 or 2. The response, error and errorCode fields carry the details
 * to handleMessage.
 */
package com.sylario.sdk.net.request;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Message;

import com.sylario.sdk.net.callback.IPicsCallBack;
import com.sylario.sdk.net.client.ApiClient;
import com.sylario.sdk.net.client.HttpMethod;
import com.sylario.sdk.net.module.QueryResponse;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class PicsQueryTask implements Runnable {

    private ApiClient client;
    private int errorCode;
    private int[] ids;
    private Throwable error;
    private IPicsCallBack callback;
    private QueryResponse response;

    public PicsQueryTask(int[] ids, ApiClient client, IPicsCallBack callback) {
        this.callback = callback;
        this.client = client;
        this.ids = ids;
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            if (ids.length == 0) {
                // Thrown instead of posted directly, so the IllegalStateException catch below
                // reports it; errorCode stays 0 on that path.
                throw new IllegalStateException("传入的数组长度不能为0");
            }
            String s = "";
            for (int id: ids) {
                s = s + id + ",";
            }
            // Drops the trailing comma: ids {3, 7} build "3,7," and the query becomes id=3,7. The
            // length check above guarantees there is a character to drop.
            String direct = "http://opensdk.example/v1/pic/query?id=" + s.substring(0, s.length() - 1);
            response = client.fetchJson(QueryResponse.class,
                    direct,
                    HttpMethod.GET,
                    true);
            if (response == null) {
                error = new NetworkErrorException("Empty response");
                errorCode = 101;
                handler.sendEmptyMessage(2);
            } else if (response.isRt()) {
                // Success with null or empty data is routed to onNoData, so onSuccess only
                // receives a non-empty list.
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
            if (e instanceof SocketTimeoutException) {
                errorCode = 102;
            } else {
                errorCode = 101;
            }
            handler.sendEmptyMessage(2);
        } catch (IllegalStateException e) {
            error = e;
            handler.sendEmptyMessage(2);
        } catch (JsonParseException e) {
            error = e;
            errorCode = 101;
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Bound to the Looper of the thread that constructed the task, because field initializers run
     * before the constructor starts the worker.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 0:成功 1:无数据 2:出错
                case 0: {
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
