/*
 * Posts a list of ids to the collection record endpoint on a background thread that the
 * constructor starts. It reports success or failure through ICallBack on the thread that created
 * the task. The outcome is stored in error and errorCode and signalled as message 0 or 2 to a
 * Handler bound to that thread's Looper, which then calls onSuccess or onError.
 */
package com.sylario.sdk.net.request;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Message;

import com.sylario.sdk.net.callback.ICallBack;
import com.sylario.sdk.net.client.ApiClient;
import com.sylario.sdk.net.module.SimpleResponse;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionRecordTask implements Runnable {

    private ApiClient client;
    private int errorCode;
    private Throwable error;
    private ICallBack callback;
    private int[] ids;

    public CollectionRecordTask(int[] ids, ApiClient client, ICallBack callback) {
        this.callback = callback;
        this.client = client;
        this.ids = ids;
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            // An empty array is rejected before any request is made; errorCode keeps its initial
            // value 0 on this path, so onError receives 0 with an IllegalStateException.
            if (ids.length == 0) {
                error = new IllegalStateException("传入的数组长度不能为0");
                handler.sendEmptyMessage(2);
                return;
            }
            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // For ids {3, 7} the body becomes {"id":[3,7]}.
            for (int id : ids) {
                jsonArray.put(id);
            }
            json.put("id", jsonArray);
            String s = json.toString();
            SimpleResponse response = client.postJson(SimpleResponse.class,
                    "http://opensdk.example/v1/collection/record",
                    true, s);
            if (response == null) {
                error = new NetworkErrorException("Empty response");
                errorCode = 101;
                handler.sendEmptyMessage(2);
            } else if (response.isRt()) {
                handler.sendEmptyMessage(0);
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
        } catch (JSONException e) {
            error = e;
            errorCode = 101;
            handler.sendEmptyMessage(2);
        } catch (JsonParseException e) {
            error = e;
            errorCode = 101;
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Created during field initialization, before the constructor body starts the thread, so it
     * already exists when run posts to it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 0:成功 2:出错
                case 0: {
                    callback.onSuccess();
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
