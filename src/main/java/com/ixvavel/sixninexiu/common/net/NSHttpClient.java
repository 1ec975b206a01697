package com.ixvavel.sixninexiu.common.net;

import com.aldano.gamefy.server.net.ServerAddressManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 九秀接口的 http 客户端。请求地址经 {@link ServerAddressManager#getRequestUrl(String)}，
 * 设置了本地服务时发往该服务。
 */
public class NSHttpClient {

    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    private final AsyncHttpClient client;

    public NSHttpClient() {
        client = new AsyncHttpClient();
        client.setTimeout(DEFAULT_TIMEOUT);
    }

    public void setTimeout(int timeout) {
        client.setTimeout(timeout);
    }

    public void setURLEncodingEnabled(boolean enabled) {
        client.setURLEncodingEnabled(enabled);
    }

    public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface handler) {
        return client.get(ServerAddressManager.getRequestUrl(url), params, handler);
    }

    public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface handler) {
        return client.post(ServerAddressManager.getRequestUrl(url), params, handler);
    }
}
