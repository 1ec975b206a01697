/*
 * Performs one HTTP exchange for ApiClient. A constructor fixes the method and builds the full URL
 * at once, so the timestamp and signature reflect construction time. execute then sends the
 * headers and an optional form body and returns the response text. Only status 200 counts as
 * success.
 */
package com.sylario.sdk.net.client;

import android.support.annotation.NonNull;

import com.sylario.sdk.util.SdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class HttpRequest {
    private ApiClient client;
    private HttpMethod method;
    private String body;
    private boolean hasBody;
    private URL url;

    HttpRequest(String url, HttpMethod method, boolean needSign, ApiClient client) {
        this.client = client;
        this.method = method;
        String urlStr = buildUrl(url, needSign);
        this.hasBody = false;
        try {
            this.url = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    HttpRequest(String url, boolean needSign, String body, ApiClient client) {
        this.client = client;
        // The method must be set before buildUrl, which picks the query separator from it.
        method = HttpMethod.POST;
        this.body = body;
        String urlStr = buildUrl(url, needSign);
        this.hasBody = true;
        try {
            this.url = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    private String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int i;
        // All bytes are collected before decoding, so a UTF-8 character split across two 1024-byte
        // reads is not garbled.
        while ((i = inputStream.read(buffer)) != -1) {
            bo.write(buffer, 0, i);
        }
        return bo.toString("utf-8");
    }

    @NonNull
    private String buildUrl(String url, boolean needSign) {
        // Seconds since the epoch; the same value goes both into the query and into the signed
        // string.
        long timestamp = System.currentTimeMillis() / 1000;
        String urlStr = "" + timestamp;
        // POST URLs start a new query string, while other methods append with '&', so their URL is
        // expected to already contain a query.
        if (method == HttpMethod.POST)
            urlStr = url + "?timestamp=" + urlStr;
        else
            urlStr = url + "&timestamp=" + urlStr;
        if (needSign) {
            urlStr += "&contenttype=json";
            urlStr += "&ticket=" + client.getTicket();
            urlStr += "&sdkappid=" + client.getSdkAppId();
            // Example: ticket t, app id a, timestamp 100 and secret s give t_a_100_json_s, and its
            // MD5 hex is sent as the secret parameter instead of the raw secret.
            String sign = client.getTicket() + "_" + client.getSdkAppId() + "_" + timestamp + "_json_" + client.getSecret();
            sign = SdkUtils.md5(sign);
            urlStr += "&secret=" + sign;
        }
        SdkUtils.log(urlStr);
        return urlStr;
    }

    String execute() throws IOException {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(10000);
            conn.setRequestProperty("yl-os", "android");
            conn.setRequestProperty("yl-ver", client.getVersion());
            conn.setRequestProperty("yl-client", "openSDK");
            conn.setRequestProperty("mac", client.getMac());
            if (hasBody) {
                byte[] data = body.getBytes("utf-8");
                //设置请求体的类型是表单类型
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Uses the UTF-8 byte count rather than the character count, so non-ASCII bodies
                // get the right length.
                conn.setRequestProperty("Content-Length", String.valueOf(data.length));

                //获得输出流，向服务器写入数据
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(data);
            }
            int code = conn.getResponseCode();
            SdkUtils.log(String.valueOf(code));
            // Any other status, including other 2xx codes, becomes an IOException and no body is
            // read.
            if (code != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP error code: " + code);
            inputStream = conn.getInputStream();
            String text = readStream(inputStream);
            return text;
        } finally {
            // Runs both on success and on any exception.
            if (inputStream != null) {
                inputStream.close();
            }
            if (conn != null)
                conn.disconnect();
        }
    }
}
