/*
 * Starts two independent asynchronous requests. One fetches remote settings, and its outcome is
 * reported as code 100001 or 100002 through GameSdk.dispatchResult; the other is an
 * install-tracking post whose result is only logged. The parsed settings and the sign sent with
 * the tracking post are kept on the singleton for the getters. Both requests are queued without
 * waiting, so neither value is ready when initAndReport returns.
 */
package com.aldano.sdk.core;

import com.google.gson.Gson;

import com.aldano.sdk.network.ApiUrls;
import com.aldano.sdk.network.HttpManager;
import com.aldano.sdk.network.JsonCallback;
import com.aldano.sdk.user.Counters;
import com.aldano.sdk.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: SDK 配置中转 1.sdk配置参数 2.数据统计上报
 */
public class SdkInitializer {

    private static final String TAG = SdkInitializer.class.getClass().getSimpleName();

    private static SdkInitializer instance;

    private Counters settings;

    /**
     * Null until the tracking post succeeds; then it holds the "sign" value that
     * HttpManager.postAsync wrote into the request map.
     */
    private String sign;

    public static synchronized SdkInitializer getInstance() {
        if (instance == null) {
            synchronized (Object.class) {
                if (instance == null) {
                    instance = new SdkInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * sdk参数配置
     * 渠道信息统计上报
     */
    public void initAndReport() {
        // No activity is bound to these callbacks, so onSuccess and onFail run on OkHttp's
        // callback thread, and dispatchResult is called from there. getAsync sends this request as
        // a form POST.
        HttpManager.getInstance().getAsync(ApiUrls.initConfigUrl, new HashMap<String, Object>(), new JsonCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    LogUtils.debug(result);
                    Gson gson = new Gson();
                    // settings stays null until this parse succeeds. 100001 is dispatched only
                    // after it; a parse error or onFail dispatches 100002.
                    settings = gson.fromJson(result.toString(), Counters.class);
                    GameSdk.getInstance().dispatchResult(100001, "init success!");
                } catch (Exception e) {
                    LogUtils.error("initSDKSetting", e);
                    GameSdk.getInstance().dispatchResult(100002, "init fail!");
                }
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                LogUtils.info("initSDKSetting#onFail-->code:" + code + ", message:" + message);
                GameSdk.getInstance().dispatchResult(100002, "init fail!");
            }
        });
        // Declared final so the callback can read it. postAsync writes the common fields and the
        // sign into this same map, which is why the sign can be read back from it on success.
        final Map params = new HashMap();
        params.put("ic", "track");
        params.put("cat", "appinstall");
        String url = ApiUrls.statConfigUrl;
        HttpManager.getInstance().postAsync(url, params, new JsonCallback() {
            @Override
            public void onSuccess(String result) {
                sign = (String) params.get("sign");
                LogUtils.error("数据上报成功 result = " + result);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                LogUtils.error("数据上报失败 code = " + code + " message =" + msg);
            }
        });
    }

    public Counters getSettings() {
        return settings;
    }

    public String getSign() {
        return sign;
    }


}
