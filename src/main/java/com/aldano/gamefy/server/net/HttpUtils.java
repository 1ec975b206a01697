/*
 * Sends API calls through one shared OkHttpClient. connected builds a GET or form POST from signed
 * parameters, can answer from an in-memory cache, then enqueues the call; upload does the same as
 * multipart, without the cache. Both pass raw bodies to handleBody, which unwraps the status/data
 * envelope, and then to deliver, which posts the result to the main thread. Calls carry a tag so
 * cancelTag can stop them, and downloads go through OkGo instead of the shared client.
 */
package com.aldano.gamefy.server.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aldano.gamefy.constants.ApiConfig;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 所有接口请求的入口。应答为 {"status":200,"message":"","data":{...}}：status 为 200 时回调 data 的文本，
 * 否则回调 message。直接继承 ResponseCallback 的回调自己解析应答：收到应答时回调整个应答的 byte[]，code 为 0。
 * 网络失败时 status 为 -1。回调在主线程。
 */
public class HttpUtils {

    /**
     * Besides -1, status 201 marks an empty or non-JSON body, while plain HTTP errors pass the
     * HTTP code itself as the status.
     */
    public static final int STATUS_NETWORK_ERROR = -1;
    public static final int STATUS_PARSE_ERROR = 201;

    /**
     * volatile so the double-checked locking in ins() cannot publish a partly built instance to
     * another thread.
     */
    private static volatile HttpUtils instance = null;

    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps a key from cacheKey to the last body whose JSON status was 200. It is synchronized
     * because OkHttp callbacks write it from background threads while callers read it on theirs;
     * it lives only in memory.
     */
    private final Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());

    private HttpUtils() {
        // Every call made by connected and upload shares these timeouts: 15 s to connect and 20 s
        // each for reads and writes.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static HttpUtils ins() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Relative paths are joined to the API base, and absolute ones may be redirected; see
     * ServerAddressManager.getRequestUrl.
     */
    public String getRequsetUrl(String url) {
        return ServerAddressManager.getRequestUrl(url);
    }

    /**
     * Shortcut: POST, default cache mode, parameters signed.
     */
    public void connected(String url, Object tag, Map<String, ?> params, ResponseCallback callback) {
        connected(HttpMethod.POST, url, tag, params, CacheMode.DEFAULT, true, callback);
    }

    /**
     * POST with the default cache mode; isSign decides whether the parameters are signed.
     */
    public void connected(String url, Object tag, Map<String, ?> params, ResponseCallback callback, boolean isSign) {
        connected(HttpMethod.POST, url, tag, params, CacheMode.DEFAULT, isSign, callback);
    }

    /**
     * @param isSign 为 true 时按 {@link SignRequestParams} 给参数签名（加 sign 参数）
     */
    public void connected(HttpMethod method, String url, Object tag, Map<String, ?> params, CacheMode cacheMode,
                          boolean isSign, final ResponseCallback callback) {
        // When onPreRequest returns false, the request stops before anything is built or sent, and
        // no response callback follows.
        if (callback != null && !callback.onPreRequest()) return;
        // The values come back already URL-encoded, which is why the encoded builder methods are
        // used below; encoding them again would escape them twice.
        List<String[]> pairs = signedPairs(params, isSign);
        String fullUrl = getRequsetUrl(url);
        Request.Builder builder = new Request.Builder().tag(tag);
        if (method == HttpMethod.GET) {
            HttpUrl httpUrl = HttpUrl.parse(fullUrl);
            if (httpUrl == null) {
                // An unparsable URL is reported through the callback as status -1 instead of being
                // thrown, so callers see it like any failed call.
                deliver(callback, null, STATUS_NETWORK_ERROR, "bad url: " + fullUrl, 0, false);
                return;
            }
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (String[] pair : pairs) {
                urlBuilder.addEncodedQueryParameter(pair[0], pair[1]);
            }
            builder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder body = new FormBody.Builder();
            for (String[] pair : pairs) {
                body.addEncoded(pair[0], pair[1]);
            }
            // Checked here as well because Request.Builder.url(String) throws on a malformed URL.
            if (HttpUrl.parse(fullUrl) == null) {
                deliver(callback, null, STATUS_NETWORK_ERROR, "bad url: " + fullUrl, 0, false);
                return;
            }
            builder.url(fullUrl).post(body.build());
        }
        // The key holds the full URL, so the same path and parameters sent to a different server
        // base are cached separately.
        final String cacheKey = cacheKey(method, fullUrl, pairs);
        // A null mode acts as DEFAULT. DEFAULT reads nothing from the cache below, but a
        // successful 200 body is still stored under it.
        final CacheMode mode = cacheMode == null ? CacheMode.DEFAULT : cacheMode;
        final String cached = cache.get(cacheKey);
        // IF_NONE_CACHE_REQUEST answers from the cache and stops. FIRST_CACHE_THEN_REQUEST answers
        // from the cache and still sends the request, so the callback can run twice, first with
        // fromCache true.
        if (cached != null && (mode == CacheMode.IF_NONE_CACHE_REQUEST || mode == CacheMode.FIRST_CACHE_THEN_REQUEST)) {
            handleBody(cached, callback, true);
            if (mode == CacheMode.IF_NONE_CACHE_REQUEST) {
                return;
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call reports nothing, so callers that cancel by tag get no callback.
                if (call.isCanceled()) {
                    return;
                }
                // REQUEST_FAILED_READ_CACHE falls back to the stored body on a transport failure.
                // cached was read before sending, so a body stored in the meantime is not seen
                // here.
                if (cached != null && mode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                    handleBody(cached, callback, true);
                    return;
                }
                // The exception text is passed both as data and as message.
                deliver(callback, e.getMessage(), STATUS_NETWORK_ERROR, e.getMessage(), 0, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // The body is read in full and the response closed in finally before any
                    // status check, so later branches only use the string, the code and the
                    // message.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    // A body read failure goes through onFailure, so it gets the same cancel check
                    // and cache fallback as a transport failure.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                // For a non-2xx response, the cache fallback applies if the mode allows it;
                // otherwise the HTTP code and reason phrase reach the callback as status and
                // message.
                if (!response.isSuccessful()) {
                    if (cached != null && mode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                        handleBody(cached, callback, true);
                        return;
                    }
                    deliver(callback, response.message(), response.code(), response.message(), 0, false);
                    return;
                }
                // Only bodies whose JSON status is 200 are stored, so an error envelope never
                // overwrites a good cached answer; NO_CACHE skips storing altogether.
                if (mode != CacheMode.NO_CACHE && isOk(body)) {
                    cache.put(cacheKey, body);
                }
                handleBody(body, callback, false);
            }
        });
    }

    /**
     * 参数（签名时加 sign）编码成 key/value 对；值已做 URL 编码
     */
    private static List<String[]> signedPairs(Map<String, ?> params, boolean isSign) {
        // Copied into a fresh HashMap for generationParams, so the caller's own map is never
        // passed to it.
        HashMap<String, Object> map = new HashMap<>();
        if (params != null) map.putAll(params);
        // ApiConfig.ACCESS_KEY and isSign go to SignRequestParams, whose result decides the final
        // keys and values.
        HttpParams httpParams = SignRequestParams.generationParams(map, ApiConfig.ACCESS_KEY, isSign);
        List<String[]> pairs = new ArrayList<>();
        // A key with several values yields one pair per value, in list order; the order of keys
        // follows how urlParamsMap iterates.
        for (Map.Entry<String, List<String>> entry : httpParams.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                pairs.add(new String[]{entry.getKey(), value});
            }
        }
        return pairs;
    }

    /**
     * 以 multipart 上传文件，参数签名后作为表单字段
     */
    public void upload(String url, Object tag, Map<String, ?> params, Map<String, File> files, final ResponseCallback callback) {
        // Same precondition as connected: when onPreRequest returns false, the upload is not sent.
        if (callback != null && !callback.onPreRequest()) return;
        String fullUrl = getRequsetUrl(url);
        if (HttpUrl.parse(fullUrl) == null) {
            deliver(callback, null, STATUS_NETWORK_ERROR, "bad url: " + fullUrl, 0, false);
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Upload parameters are always signed, whatever the caller passes.
        for (String[] pair : signedPairs(params, true)) {
            try {
                // Multipart fields carry raw text, so each encoded value is decoded back: "a%20b"
                // and "a+b" both become "a b". Every Java runtime must support UTF-8, so the
                // fallback below keeps the encoded text only if that ever fails.
                body.addFormDataPart(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                body.addFormDataPart(pair[0], pair[1]);
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                // Each file is sent under its map key as the field name, with its own file name
                // and a generic binary media type.
                body.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }
        Request request = new Request.Builder().tag(tag).url(fullUrl).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Uploads have no cache fallback; a failure that was not cancelled goes straight
                // to the callback as status -1.
                if (!call.isCanceled()) deliver(callback, e.getMessage(), STATUS_NETWORK_ERROR, e.getMessage(), 0, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    deliver(callback, response.message(), response.code(), response.message(), 0, false);
                    return;
                }
                // Upload responses are not put in the cache.
                handleBody(body, callback, false);
            }
        });
    }

    /**
     * 以 multipart 上传：HttpParams 的普通参数作表单字段，文件参数作文件
     */
    public void upload(String url, Object tag, HttpParams params, ResponseCallback callback) {
        // Only the first value of each key and the first file of each file key are kept; keys
        // whose lists are empty are skipped.
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                if (!entry.getValue().isEmpty()) map.put(entry.getKey(), entry.getValue().get(0));
            }
            for (Map.Entry<String, List<File>> entry : params.fileParamsMap.entrySet()) {
                if (!entry.getValue().isEmpty()) files.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        // The rebuilt maps go through the map-based upload, so these parameters are signed and
        // decoded like any other upload.
        upload(url, tag, map, files, callback);
    }

    private static String cacheKey(HttpMethod method, String url, List<String[]> pairs) {
        StringBuilder sb = new StringBuilder(method.name()).append(' ').append(url).append('?');
        List<String> list = new ArrayList<>();
        for (String[] pair : pairs) {
            // The sign changes with nothing else, so it is left out of the key.
            if (!"sign".equals(pair[0])) list.add(pair[0] + "=" + pair[1]);
        }
        Collections.sort(list);
        for (String s : list) sb.append(s).append('&');
        return sb.toString();
    }

    /**
     * A body that is not a JSON object, or whose status is not 200, counts as not OK and is not
     * cached.
     */
    private static boolean isOk(String body) {
        try {
            return new JSONObject(body).optInt("status") == 200;
        } catch (JSONException e) {
            return false;
        }
    }

    private void handleBody(String body, ResponseCallback callback, boolean fromCache) {
        // A callback that is neither JsonResponseCallback nor StringResponseCallback gets the raw
        // UTF-8 bytes with status 0, without any envelope check. A null callback skips this branch
        // and is parsed below, and deliver then drops the result.
        if (callback != null && !(callback instanceof JsonResponseCallback) && !(callback instanceof StringResponseCallback)) {
            deliver(callback, body == null ? null : body.getBytes(StandardCharsets.UTF_8), 0, null, 0, fromCache);
            return;
        }
        if (TextUtils.isEmpty(body)) {
            deliver(callback, null, STATUS_PARSE_ERROR, "无响应", 0, fromCache);
            return;
        }
        try {
            JSONObject result = new JSONObject(body);
            int status = result.optInt("status");
            // The message comes from "message", or from "msg" when "message" is absent, or is
            // empty when neither key exists.
            String message = result.optString("message", result.optString("msg"));
            // totalPage is 0 when the body has none.
            int totalPage = result.optInt("totalPage");
            if (status == 200) {
                Object data = result.opt("data");
                // A missing or JSON-null data gives null; objects and arrays arrive as JSON text,
                // and strings and numbers as their string form.
                deliver(callback, data == null || data == JSONObject.NULL ? null : data.toString(), status, message, totalPage, fromCache);
            } else {
                // Any other status, including 0 for a body with no status key, sends the message
                // as both data and msg, together with the server's status.
                deliver(callback, message, status, message, totalPage, fromCache);
            }
        } catch (JSONException e) {
            // A body that is not a JSON object is reported as status 201.
            deliver(callback, null, STATUS_PARSE_ERROR, "解析异常", 0, fromCache);
        }
    }

    private void deliver(final ResponseCallback callback, final Object data, final int status, final String msg,
                         final int page, final boolean fromCache) {
        if (callback == null) return;
        // Posting to the main looper runs every callback on the UI thread, including cache hits
        // answered inside connected, which therefore arrive after connected has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(data, status, msg, page, fromCache);
            }
        });
    }

    /**
     * 下载文件，进度与结果回调给 callback
     */
    public void downloadFile(String url, Object tag, FileCallback callback) {
        // Runs on OkGo's own client, so the shared client, its cache and the envelope handling
        // above are not used; the callback sees OkGo's results directly.
        OkGo.<java.io.File>get(getRequsetUrl(url)).tag(tag).execute(callback);
    }

    public void cancelTag(Object tag) {
        // A null tag cancels nothing, and calls sent without a tag cannot be cancelled this way.
        if (tag == null) return;
        // Both the queued and the running lists are scanned, because an enqueued call can be in
        // either; cancelled calls then reach onFailure, which stays silent.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        // OkGo requests, such as downloads, are cancelled by the same tag.
        OkGo.getInstance().cancelTag(tag);
    }
}
