// Stand-in for OkGo 3 (com.lzy.net:okgo, which no registry serves), written on OkHttp: what a request reports to.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public interface Callback<T> {
    /** Runs on the worker thread: turns the HTTP response into the body. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onStart();

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void downloadProgress(Progress progress);
}
