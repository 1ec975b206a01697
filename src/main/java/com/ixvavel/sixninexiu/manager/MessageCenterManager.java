package com.ixvavel.sixninexiu.manager;

import android.content.Context;
import android.os.Bundle;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 消息中心的未读数：refresh 向接口取，取到后广播 action_refersh_message_center（Bundle 中 "unread"）
 */
public class MessageCenterManager {

    private static final String UNREAD_URL = "http://api.liveshow.example/message/unreadCount";
    private static MessageCenterManager instance;

    private int unreadCount;

    public static MessageCenterManager getInstance(Context context) {
        if (instance == null) {
            instance = new MessageCenterManager();
        }
        return instance;
    }


    public void refresh() {
        if (NineShowApplication.userInfo == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("token", NineShowApplication.userInfo.getToken());
        new NSHttpClient().get(UNREAD_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    if (json.optInt("code") == 200) {
                        unreadCount = json.optInt("data");
                        Bundle bundle = new Bundle();
                        bundle.putInt("unread", unreadCount);
                        EventBus.getInstance().send("action_refersh_message_center", EventBus.DEFAULT_TYPE, bundle);
                    }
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
