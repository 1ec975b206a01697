/*
 * Client for the daily sign-in endpoints through one shared instance. Each request is a GET that
 * carries the current time in whole seconds. Three requests skip parsing and hand the raw JSON
 * text to a SignCallback. getSignInfo parses the reply with Gson into a SignInfoNew for a
 * SignInfoCallback. A null callback is allowed, and the result is then dropped.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * <p/>
 * 每日签到工具类，单例
 */

public class SignUtil {
    /**
     * Built on the first getInstance call; releaseInstance sets it back to null, so the next call
     * builds a new one.
     */
    private static SignUtil instance = null;

    private static final String LOG_TAG = "SignUtil2";

    private Dialog dialog = null;

    private SignUtil() {
    }

    public static SignUtil getInstance() {
        if (instance == null) {
            instance = new SignUtil();
        }
        return instance;
    }

    /**
     * Dropping the instance does not cancel requests already sent; their handlers still call back.
     */
    public void releaseInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 获取签到信息
     *
     * @param callback
     */
    public void getSignStatus(final SignCallback callback) {
        // A new client per request; no client state is shared between calls.
        NSHttpClient nsClient = new NSHttpClient();
        RequestParams params = new RequestParams();
        params.put("rid", 0);
        // Milliseconds divided by 1000 with integer division, so 12,345 ms becomes 12.
        params.put("time", System.currentTimeMillis() / 1000);
        nsClient.get(ApiUrls.signInUrl, params, new BaseJsonHttpResponseHandler<Integer>() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, Integer response) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, Integer response) {
                if (callback != null) {
                    // The Integer argument is null here because parseResponse returns null; only
                    // rawJsonResponse carries data.
                    callback.onSuccess(rawJsonResponse);
                }
            }

            @Override
            protected Integer parseResponse(String rawJsonData,
                                            boolean isFailure) throws Throwable {
                // No parsing is done; the caller reads the raw text handed to onSuccess.
                return null;
            }
        });
    }


    /***
     *
     * @param day 签到的第几天
     */
    public void requestSignByDay(int day, final SignCallback callback) {
        NSHttpClient nsClient = new NSHttpClient();
        RequestParams params = new RequestParams();
        // The day is sent as given, without any range check.
        params.put("day", day);
        params.put("time", System.currentTimeMillis() / 1000);
        nsClient.get(ApiUrls.repSignInUrl, params,
                new BaseJsonHttpResponseHandler<Integer>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, Integer response) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, Integer response) {
                        if (callback != null) {
                            // Same raw-text contract as getSignStatus.
                            callback.onSuccess(rawJsonResponse);
                        }
                    }

                    @Override
                    protected Integer parseResponse(String rawJsonData,
                                                    boolean isFailure) throws Throwable {
                        return null;
                    }
                });
    }


    /**
     * Used by the three raw-JSON requests; onFailure carries no detail about the error.
     */
    public interface SignCallback {
        void onSuccess(String rawJsonResponse);

        void onFailure();
    }

    /**
     * 获取签到信息
     *
     * @param callback
     */
    public void getSignInfo(final SignInfoCallback callback) {
        NSHttpClient nsClient = new NSHttpClient();
        RequestParams params = new RequestParams();
        // Unlike the other requests, no rid is sent.
        params.put("time", System.currentTimeMillis() / 1000);
        nsClient.get(ApiUrls.signInfoUrl, params, new BaseJsonHttpResponseHandler<SignInfoNew>() {
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, SignInfoNew signInfo) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s, SignInfoNew signInfo) {
                // When parsing gave null, the callback receives onFailure.
                if (callback != null) {
                    if (signInfo != null) {
                        callback.onSuccess(signInfo);
                    } else {
                        callback.onFailure();
                    }
                }
            }

            @Override
            protected SignInfoNew parseResponse(String s, boolean b) throws Throwable {
                SignInfoNew info = null;
                Gson gson = new GsonBuilder().create();
                try {
                    // A malformed reply throws inside fromJson; the exception is printed and null
                    // is returned, which sends the call to onFailure.
                    info = gson.fromJson(s, SignInfoNew.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return info;
            }
        });
    }

    public interface SignInfoCallback {
        void onSuccess(SignInfoNew signInfo);

        void onFailure();
    }

    /**
     * Same flow as getSignStatus against ApiUrls.quanqinAwardUrl, with rid 0 and the time in
     * seconds.
     */
    public void requestSignState(Context context, final SignCallback callback) {
        NSHttpClient nsClient = new NSHttpClient();
        RequestParams params = new RequestParams();
        params.put("rid", 0);
        params.put("time", System.currentTimeMillis() / 1000);
        nsClient.get(ApiUrls.quanqinAwardUrl, params,
                new BaseJsonHttpResponseHandler<Integer>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, Integer response) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, Integer response) {
                        if (callback != null) {
                            callback.onSuccess(rawJsonResponse);
                        }
                    }

                    @Override
                    protected Integer parseResponse(String rawJsonData,
                                                    boolean isFailure) throws Throwable {
                        return null;
                    }
                });
    }
}
