/*
 * Sends a follow request for a user and reports the outcome through a callback, asking the user to
 * log in first when nobody is signed in.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 关注主播：结果交给 FollowCallback（成功为 true）
 */
public class FollowManager {

    private static final String FOLLOW_URL = "http://api.liveshow.example/follow/addFollow";

    public interface FollowCallback {
        void onFollowResult(boolean success);
    }

    public void follow(final Context context, String followUid, boolean isPrivilege, final FollowCallback callback) {
        // Without a current user only the login dialog appears, and the callback is never called.
        if (NineShowApplication.currentUser == null) {
            CommonUtil2.showLoginDialog(context);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("followuid", followUid);
        params.put("token", NineShowApplication.currentUser.getToken());
        // The boolean flag is sent as 1 or 0.
        params.put("isPrivilege", isPrivilege ? 1 : 0);
        new NSHttpClient().get(FOLLOW_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                boolean ok = false;
                try {
                    JSONObject json = new JSONObject(responseString);
                    // Success means a code of 200; any other code shows the server's message, or a
                    // default text when it has none.
                    ok = json.optInt("code") == 200;
                    if (!ok) {
                        ToastUtil.show(context, json.optString("message", "关注失败"));
                    }
                } catch (Exception e) {
                    LogUtil.debug("follow " + e);
                }
                // Runs even when parsing failed, in which case ok stays false.
                callback.onFollowResult(ok);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any transport failure is shown as a timeout message and reported as false.
                ToastUtil.show(context, "网络连接超时，请重试");
                callback.onFollowResult(false);
            }
        });
    }
}
