/*
 * Async http client that sets a fifteen-second timeout and rewrites each request URI just before
 * it is sent.
 */
package com.ixvavel.sixninexiu.common.net;

import android.content.Context;

import com.aldano.gamefy.server.net.ServerAddressManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import java.net.URI;

/**
 * 九秀接口的 http 客户端。每个请求的地址经 {@link ServerAddressManager#getRequestUrl(String)}，
 * 设置了本地服务时发往该服务。
 */
public class NSHttpClient extends AsyncHttpClient {

    /**
     * 15 * 1000 milliseconds, that is 15 seconds, passed to AsyncHttpClient.setTimeout by the
     * constructor.
     */
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    public NSHttpClient() {
        setTimeout(DEFAULT_TIMEOUT);
    }

    @Override
    protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                        String contentType, ResponseHandlerInterface responseHandler, Context context) {
        // Only HttpRequestBase requests that have a URI are rewritten; any other request is sent
        // to its original address.
        if (uriRequest instanceof HttpRequestBase && uriRequest.getURI() != null) {
            // The returned string must be a valid URI, because URI.create throws
            // IllegalArgumentException otherwise and the request is never sent.
            String url = ServerAddressManager.getRequestUrl(uriRequest.getURI().toString());
            ((HttpRequestBase) uriRequest).setURI(URI.create(url));
        }
        return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
    }
}
