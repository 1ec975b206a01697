// Stand-in for OkGo 3 (com.lzy.net:okgo, which no registry serves), written on OkHttp: an HTTP GET: the URL, a tag to cancel by, and execute(callback) on OkGo's OkHttpClient.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Unlike OkGo's GetRequest, this stub takes no params, headers or cache mode: the GET carries only
 * the URL and the tag.
 */
public class GetRequest<T> {
    private final String url;
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /** The OkHttp request; extra headers (e.g. Range) may be added by the caller. */
    public Request.Builder newRequestBuilder() {
        Request.Builder builder = new Request.Builder().url(url).get();
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }

    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        final Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient().newCall(newRequestBuilder().build());
        } catch (IllegalArgumentException e) {
            deliver(main, callback, Response.<T>error(-1, e));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(main, callback, Response.<T>error(-1, e));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(main, callback, Response.<T>error(response.code(),
                                new IOException("HTTP " + response.code())));
                        return;
                    }
                    T body = callback.convertResponse(response);
                    deliver(main, callback, Response.success(response.code(), body));
                } catch (Throwable t) {
                    deliver(main, callback, Response.<T>error(response.code(), t));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(Handler main, final Callback<T> callback, final Response<T> response) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
