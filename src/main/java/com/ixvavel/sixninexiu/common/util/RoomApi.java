/*
 * Static helpers for live-room HTTP calls made through NSHttpClient: fetchPkState asks for a
 * room's PK state and enterRoom asks to enter a room. Each builds RequestParams, issues a GET and
 * passes an anonymous BaseJsonHttpResponseHandler. The handler parses the body with Gson in
 * parseResponse, then onSuccess or onFailure forwards the outcome to the caller's callback.
 * enterRoom also shows a loading dialog from the start of the request until either outcome. It
 * reads the MAC address, login token and current context from static application fields.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.PKResponse;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.callback.ResultCallback;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class RoomApi {

    public static final boolean DEBUG_ENABLED = true;

    public static boolean verbose = false;

    public static boolean isActivityUsable(Activity activity) {
        // 检查结果未被使用，始终返回 true
        if (activity == null || NineShowApplication.appState.isUnavailable()) {
        }
        return true;
    }

    /**
     * 获取PK状态
     * @param roomId 请求的直播间房间号
     */

    public static void fetchPkState(String roomId, final ResultCallback<PKResponse> callback) {
        NSHttpClient client = new NSHttpClient();
        RequestParams params = new RequestParams();
        params.put("", roomId);
        client.get("http://api.liveshow.example/room/getRoomPkState", params, new BaseJsonHttpResponseHandler<PKResponse>() {
            // On an error body nothing is parsed and null is returned, so the failure path
            // receives a null pkResponse.
            protected PKResponse parsePkResponse(String rawJson, boolean isFailure) throws Throwable {
                if (!isFailure) {
                    return new Gson().fromJson(rawJson, PKResponse.class);
                } else {
                    return null;
                }
            }

            // Logs the raw body, then passes only the parsed object on to the caller.
            public void onPkSuccess(int statusCode, Header[] headers, String rawJsonResponse, PKResponse response) {
                LogUtil.log("-onSuccess-" + rawJsonResponse);
                callback.onSuccess(response);
            }

            // The caller learns only that the call failed; status, body and throwable are not
            // passed on.
            public void onPkFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PKResponse pkResponse) {
                callback.onFailure();
            }

            // The library calls these overrides, and each hands off to the matching Pk-named
            // method above.
            @Override
            protected PKResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parsePkResponse(rawJsonData, isFailure);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PKResponse response) {
                onPkSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PKResponse errorResponse) {
                onPkFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }
        });
    }

    public static void enterRoom(String roomid, final RoomEnterCallback callback){
        AsyncHttpClient client = new NSHttpClient();
        RequestParams params = new RequestParams();
        params.put("", roomid);
        // The MAC address is always sent, and the token only when a user is logged in, so requests
        // without a login carry no token.
        params.put("mac", NineShowApplication.macAddress);
        if (NineShowApplication.loginUser != null) {
            params.put("token", NineShowApplication.loginUser.getToken());
        }
        client.get("https://api.liveshow.example/room/enterRoom", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {
            // One dialog per request, since each enterRoom call builds its own handler.
            private Dialog loadingDialog;

            @Override
            public void onStart() {
                super.onStart();
                // Created on the first onStart from the application's current context, then shown;
                // both outcome paths dismiss it.
                if(loadingDialog == null) {
                    loadingDialog = CommonUtil2.createLoadingDialog(NineShowApplication.currentContext, "", false);
                }
                loadingDialog.show();
            }
            @Override
            protected EnterRoomResultInfo parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                return parseEnterRoomResponse(rawJsonData, isFailure);
            }
            protected EnterRoomResultInfo parseEnterRoomResponse(String rawJsonData,
                                                                 boolean isFailure) throws Throwable {
                LogHelper.info("roomInfo", "rawJsonData" + rawJsonData);
                Gson gson = new GsonBuilder().create();
                EnterRoomResultInfo pojo = null;
                // Malformed JSON is caught and null is returned, which the success path then
                // reports as a failed enter.
                try {
                    pojo = gson.fromJson(rawJsonData, EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return pojo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  EnterRoomResultInfo pojo) {

                onRoomEnterSuccess(statusCode, headers, rawJsonResponse, pojo);
            }

            public void onRoomEnterSuccess(int statusCode, Header[] headers,
                                           String rawJsonResponse, EnterRoomResultInfo onResult) {
                // Dismissed before any check, so the dialog closes whatever the result.
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (onResult != null) {
                    // Only code 200 with data present, not blocked and not kicked counts as
                    // success. Every other code, including 4401, 4402 and 4000, and a null result
                    // end in onEnterFailed with the same arguments.
                    if (onResult.getCode() == 200) {
                        RoomInfo info = onResult.getData();
                        if(info == null){
                            callback.onEnterFailed("","");
                        }else if(info.isIs_block()){
                            callback.onEnterFailed("","");
                        }else if(info.isIs_kicked()){
                            callback.onEnterFailed("", "");
                        }else{
                            callback.onEnterSuccess(onResult);
                        }
                    } else if (onResult.getCode() == 4401) {
                        callback.onEnterFailed("","");
                    } else if (onResult.getCode() == 4402) {
                        callback.onEnterFailed("", "");
                    } else if(onResult.getCode() == 4000) {
                        callback.onEnterFailed("", "");
                    } else {
                        callback.onEnterFailed("", "");
                    }
                } else {
                    callback.onEnterFailed("", "");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, EnterRoomResultInfo errorResponse) {
                onRoomEnterFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            public void onRoomEnterFailure(int statusCode, Header[] headers, Throwable throwable,
                                           String rawJsonData, EnterRoomResultInfo errorResponse) {
                // A failed request closes the dialog and reports failure without passing on status
                // or body.
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                callback.onEnterFailed("","");
            }
        });
    }
}
