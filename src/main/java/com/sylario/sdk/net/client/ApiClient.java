/*
 * Holds the device id, credentials and a fixed protocol version for one SDK setup, and turns HTTP
 * responses into objects. Each fetch or post builds an HttpRequest, which reads these values back
 * through the getters to build its URL and headers. The request is then executed, its raw JSON is
 * logged, and the JSON is mapped onto the requested class with one shared Gson. Failures surface
 * as IOException from the request.
 */
package com.sylario.sdk.net.client;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

public class ApiClient {
    private static ApiClient instance;
    private String mac, version;
    private String ticket;
    private String sdkAppId;
    private String secret;
    private Gson gson = new Gson();

    /**
     * Each call replaces the static instance and returns the new one; any earlier client still
     * works for code that holds it.
     */
    public static ApiClient create(String mac, String ticket, String sdkAppId, String secret) {
        synchronized(ApiClient.class) {
            instance = null;
            instance = new ApiClient(mac, ticket, sdkAppId, secret);
        }
        return instance;
    }

    private ApiClient(String mac, String ticket, String sdkAppId, String secret) {
        this.mac = mac;
        this.ticket = ticket;
        this.sdkAppId = sdkAppId;
        this.secret = secret;
        this.version = "2";
    }

    public <T> T fetchJson(Class<T> clz, String url, HttpMethod method, boolean needSign) throws IOException {
        HttpRequest request = new HttpRequest(url, method, needSign, this);
        String json = request.execute();
        Log.d("json", json);
        return gson.fromJson(json, clz);
    }

    public <T> T postJson(Class<T> clz, String url, boolean signRequired, String body) throws IOException  {
        HttpRequest request = new HttpRequest(url, signRequired, body, this);
        String json = request.execute();
        Log.d("json", json);
        return gson.fromJson(json, clz);
    }

    public String getMac() {
        return mac;
    }

    public String getVersion() {
        return version;
    }

    public String getTicket() {
        return ticket;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public String getSecret() {
        return secret;
    }
}
