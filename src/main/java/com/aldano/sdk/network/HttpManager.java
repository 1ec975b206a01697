/*
 * Wraps one OkHttpClient and prepares every request the same way: common device and app fields are
 * written into the caller's map, null values become empty strings, and a sign field is added
 * before the map is sent. getSync, getAsync, postSync and postFormAsync sign with an MD5 over all
 * sorted key|value pairs plus the app key, while postAsync signs a fixed set of fields. The sync
 * methods return the raw body, or "" when there is no network or an I/O error; the async methods
 * report through JsonCallback, calling its onFail on the caller's thread when no network is found.
 * The map passed in is changed in place and then stored on the callback.
 */
package com.aldano.sdk.network;

import android.text.TextUtils;

import com.aldano.sdk.core.GameSdk;
import com.aldano.sdk.util.DeviceInfo;
import com.aldano.sdk.util.LogUtils;
import com.aldano.sdk.util.Md5Utils;
import com.aldano.sdk.util.NetworkUtils;
import com.aldano.sdk.util.ResourceUtils;
import com.aldano.sdk.util.ValueFormatUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpManager {

    private static HttpManager instance;
    private OkHttpClient client;

    private HttpManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
        builder.connectTimeout(ApiUrls.TIMEOUT_SECONDS, TimeUnit.SECONDS);
        this.client = builder.build();
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private String trimValue(String value) {
        // Null and empty strings are returned unchanged; any other string loses leading and
        // trailing whitespace.
        return value != null && !"".equals(value) ? value.trim() : value;
    }

    public OkHttpClient getClient() {
        return this.client;
    }

    /**
     * Builds url?k=v&k=v in the map's iteration order. Values are URL-encoded with the
     * default-charset overload, and keys are appended as they are. Example: {a=1, b=x y} gives
     * url?a=1&b=x+y. toString is called on each value, so no value may be null.
     */
    private Call buildGetCall(String url, Map params) {
        LogUtils.debug("http request:\n url:" + url + "\n params:" + params.toString());
        Set entrySet = params.entrySet();
        StringBuilder sb = new StringBuilder();
        sb.append(url + "?");
        Iterator it = entrySet.iterator();

        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            sb.append((String) e.getKey() + "=" + URLEncoder.encode(e.getValue().toString()));
            if (it.hasNext()) {
                sb.append("&");
            }
        }

        url = sb.toString();
        Request request = (new Request.Builder()).url(url).build();
        return this.client.newCall(request);
    }

    /**
     * Put on a key that already exists only replaces its value and does not change the map's
     * structure, so the iterator stays valid.
     */
    public Map<String, Object> replaceNullValues(Map<String, Object> params) {
        Iterator entries = params.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Object> entry = (Map.Entry) entries.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                params.put(key, "");
            }
        }
        return params;
    }

    public String getSync(String url, Map<String, Object> params) {
        String result = "";
        // With no network, "" is returned and nothing is sent, which is the same result as an I/O
        // failure.
        if (!NetworkUtils.isNetworkAvailable(GameSdk.getInstance().getActivity())) {
            return result;
        }
        // The order is needed: common fields are added first so the sign covers them, and nulls
        // are replaced before signing so the sign string matches the values that are sent.
        Map<String, Object> tempMap = this.addCommonParams(params);
        Map<String, Object> newMap = this.replaceNullValues(tempMap);
        Map<String, Object> signMap = this.signParams(newMap);
        Call call = buildGetCall(url, signMap);
        try {
            result = call.execute().body().string();
            LogUtils.debug("http response：" + result);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public void getAsync(String url, Map params, JsonCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(GameSdk.getInstance().getActivity())) {
            callback.onFail(ApiUrls.CODE_NO_NETWORK, ResourceUtils.getString(GameSdk.getInstance().getActivity(), "nj_code_network_err"));
            return;
        }
        Map<String, Object> tempMap = this.addCommonParams(params);
        Map<String, Object> newMap = this.replaceNullValues(tempMap);
        Map<String, Object> signMap = signParams(newMap);
        // The signed map is stored on the callback before the call is queued, so getParams is set
        // by the time a response arrives.
        callback.setParams(signMap);
        // Sent as a form POST body through buildPostCall.
        Call call = buildPostCall(url, signMap);
        call.enqueue(callback);
        return;
    }

    /**
     * Sorts entries by key with String.compareTo, appends key|value# for each non-empty key, then
     * appends the app key. Example: {b=2, a=1} with app key K gives "a|1#b|2#K". A null or empty
     * map returns null.
     */
    public String buildSignString(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        Map<String, Object> paramsMap = new TreeMap(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareKeys((String) o1, (String) o2);
            }

            public int compareKeys(String key1, String key2) {
                return key1.compareTo(key2);
            }
        });
        paramsMap.putAll(params);
        Set<Map.Entry<String, Object>> sets = paramsMap.entrySet();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : sets) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // 跳过空的键
            if (!TextUtils.isEmpty(key)) {
                sb.append(key).append("|").append(value).append("#");
            }
        }
        // 先记录日志，避免把 appKey 写进日志
        LogUtils.debug("signStr:" + sb.toString());
        sb.append(GameSdk.getInstance().getAppKey());
        return sb.toString();
    }


    /**
     * Writes the upper-cased Md5Utils hash back as "sign" in the same map. An existing "sign"
     * entry is included in the signed string before it is overwritten.
     */
    public Map<String, Object> signParams(Map params) {
        String signStr = buildSignString(params);
        String signMd5 = Md5Utils.hashString(signStr).toUpperCase();
        params.put("sign", signMd5);
        return params;
    }


    public String postSync(String url, Map params) {
        String result = "";
        if (!NetworkUtils.isNetworkAvailable(GameSdk.getInstance().getActivity())) {
            return result;
        }
        Map<String, Object> tempMap = this.addCommonParams(params);
        Map<String, Object> newMap = this.replaceNullValues(tempMap);
        Map<String, Object> signMap = signParams(newMap);
        Call call = buildPostCall(url, signMap);
        try {
            Response response = call.execute();
            result = response.body().string();
            LogUtils.debug("http response：" + result);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }


    public void postAsync(String url, Map params, JsonCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(GameSdk.getInstance().getActivity())) {
            callback.onFail(ApiUrls.CODE_NO_NETWORK, ResourceUtils.getString(GameSdk.getInstance().getActivity(), "nj_code_network_err"));
            return;
        }
        Map newMap = this.addCommonParams(params);
        Map<String, Object> tempMap = this.replaceNullValues(newMap);
        // The seconds timestamp set by addCommonParams is replaced with a millisecond timestamp
        // for this request.
        tempMap.remove("t");
        long time = System.currentTimeMillis();
        tempMap.put("t", ValueFormatUtils.toText(time));
        // Only appid, child_id, imei, os and t are joined with #, and the app key follows t with
        // no separator; other fields are not covered. This hash is not upper-cased, unlike the one
        // from signParams.
        String sign = tempMap.get("appid") + "#" + tempMap.get("child_id") + "#" + tempMap.get("imei") + "#" + tempMap.get("os") + "#" + tempMap.get("t") + GameSdk.getInstance().getAppKey();
        String signMd5 = Md5Utils.hashString(sign);
        tempMap.put("sign", signMd5);
        callback.setParams(tempMap);
        Call call = this.buildPostCall(url, tempMap);
        call.enqueue(callback);
        return;
    }

    public void postFormAsync(String url, Map params, JsonCallback callback) {
        if (callback != null) {
            if (!NetworkUtils.isNetworkAvailable(GameSdk.getInstance().getActivity())) {
                // Looks up a different string key for the network error message than getAsync and
                // postAsync do.
                callback.onFail(ApiUrls.CODE_NO_NETWORK, ResourceUtils.getString(GameSdk.getInstance().getActivity(), "xy_code_network_err"));
                return;
            }
        }
        Map<String, Object> tempMap = this.addCommonParams(params);
        Map<String, Object> newMap = this.replaceNullValues(tempMap);
        Map<String, Object> signMap = this.signParams(newMap);
        callback.setParams(signMap);
        // Sent as a GET request with the signed fields in the query string.
        Call call = buildGetCall(url, signMap);
        call.enqueue(callback);
    }

    public Call buildPostCall(String url, Map params) {
        LogUtils.debug("http request:\n url:" + url + "\n params:" + params.toString());
        FormBody.Builder builder = new FormBody.Builder();
        Set entrySet = params.entrySet();

        Iterator entries = entrySet.iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            // toString is called on each value; the callers in this class pass their maps through
            // replaceNullValues first.
            builder.add((String) entry.getKey(), entry.getValue().toString());
        }

        FormBody body = builder.build();
        Request request = (new Request.Builder()).url(url).method("POST", body).build();
        return this.client.newCall(request);
    }

    public Map<String, Object> addCommonParams(Map params) {
        // Writes into and returns the caller's own map, so caller fields with these names are
        // overwritten. "t" is in seconds since the epoch and "os" is the integer 1.
        params.put("appid", GameSdk.getInstance().getAppId());
        params.put("child_id", GameSdk.getInstance().getChildId());
        params.put("channel_id", GameSdk.getInstance().getChannelId());
        params.put("acid", GameSdk.getInstance().getAcid());
        params.put("package_id", GameSdk.getInstance().getPackageId());
        params.put("api_ver", "1.0.0");
        params.put("sdk_ver", "1.0.0");
        params.put("app_ver", DeviceInfo.getInstance().info.getAppVersion());
        params.put("app_ver_code", DeviceInfo.getInstance().info.getAppVersionCode());
        params.put("imei", trimValue(DeviceInfo.getInstance().info.getImei()));
        long timestamp = System.currentTimeMillis() / 1000L;
        params.put("t", ValueFormatUtils.toText(timestamp));
        params.put("os", 1);
        params.put("device_name", DeviceInfo.getInstance().info.getModel());
        params.put("device_os_ver", DeviceInfo.getInstance().info.getOsVersion());
        return params;
    }
}
