/*
 * Base OkHttp callback that unwraps the server's JSON envelope. A body whose "status" equals
 * CODE_SUCCESS passes its "data" string to onSuccess; any other status, an empty body, unparsable
 * JSON or a transport error goes to onFail with a code. When an Activity is bound, both are posted
 * to its UI thread; otherwise they run on OkHttp's callback thread. Subclasses must implement
 * onSuccess, and onFail does nothing by default.
 */
package com.aldano.sdk.network;

import android.app.Activity;
import android.text.TextUtils;

import com.aldano.sdk.util.LogUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :  Http回调
 **/

public abstract class JsonCallback implements Callback {

    private Activity activity;
    private Map params;

    /**
     * Reads the type argument at index from the direct generic superclass. If that argument is not
     * a plain Class, or the index is out of range, it returns Object.class. Example: for a class
     * extending Base<String>, index 0 gives String.class.
     */
    public static Class<Object> getTypeArgument(Class<?> clazz, int index) {
        Type type = clazz.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        if (index >= types.length || index < 0) {
            return Object.class;
        }
        return (Class<Object>) (!(types[index] instanceof Class) ? Object.class : types[index]);
    }

    public JsonCallback bindActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Ignores the flag and only returns this so calls can be chained.
     */
    public JsonCallback setShowLoading(boolean loading) {
        return this;
    }

    public Map getParams() {
        return params;
    }

    /**
     * HttpManager sets this to the final signed map before it queues the call.
     */
    public void setParams(Map params) {
        this.params = params;
    }

    public void onFail(int errcode, String errmsg) {
    }

    public abstract void onSuccess(String json);

    public Class<Object> getResponseType() {
        return getTypeArgument(this.getClass(), 0);
    }

    public final void postFail(final int errcode, final String errmsg) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFail(errcode, errmsg);
                }
            });
        } else {
            onFail(errcode, errmsg);
        }
    }

    public final void postSuccess(final String json) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSuccess(json);
                }
            });
        } else {
            onSuccess(json);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The exception message may be null and is passed on as it is.
        postFail(ApiUrls.CODE_REQUEST_FAILED, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String json;
        try {
            // A failure reading the body is sent through onFailure, so it reports
            // CODE_REQUEST_FAILED.
            json = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        LogUtils.debug("http result:" + json);
        if (TextUtils.isEmpty(json)) {
            postFail(ApiUrls.CODE_NO_RESPONSE, "无响应");
        } else {
            try {
                JSONObject result = new JSONObject(json);
                // A "status" that is present but not numeric also reads as 0.
                int errcode = result.optInt("status");
                String errmsg = result.optString("message");
                if (errcode == ApiUrls.CODE_SUCCESS) {
                    // optString returns "" when "data" is absent, so a success can carry an empty
                    // string; an object or array under "data" arrives as its JSON text.
                    String tjson = result.optString("data");
                    // Both branches pass the same string, so the response type has no effect on
                    // the result.
                    if (getResponseType().getName().equals(String.class.getName())) {
                        postSuccess(tjson);
                    } else {
                        postSuccess(tjson);
                    }
                } else {
                    postFail(errcode, errmsg);
                }

            } catch (JSONException e) {
                // Code 201 marks a body that is not a valid JSON object.
                postFail(201, "解析异常");
            }

        }
    }
}
