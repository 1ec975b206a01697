/*
 * The object a web page calls from JavaScript. The getters answer synchronously with values fixed
 * at construction. The action methods post to the UI thread before calling their callbacks. The
 * URL and share callbacks are fixed when the object is built, while jsCallback may be set later
 * and is checked for null when it is used.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;

/**
 * 活动网页调用的 JS 接口（注册名 myFun）：取用户信息、打开链接、分享、关闭页面
 */
public class WebViewInterface {

    public interface UrlCallback {
        void getUrl(String link);
    }

    public interface ShareCallback {
        void shareWebview(String json);
    }

    public interface JsCallback {
        void resetWebViewBackground();

        void closeWebViewPage();
    }

    private final Activity activity;
    private final String roomId;
    private final int os;
    private final HtmlUserInfo userInfo;
    private final UrlCallback urlCallback;
    private final ShareCallback shareCallback;
    /**
     * Not final, because setJsCallBack may run after the page is loaded.
     */
    private JsCallback jsCallback;

    public WebViewInterface(Activity activity, String roomId, int os, HtmlUserInfo userInfo,
                            UrlCallback urlCallback, ShareCallback shareCallback) {
        this.activity = activity;
        this.roomId = roomId;
        this.os = os;
        this.userInfo = userInfo;
        this.urlCallback = urlCallback;
        this.shareCallback = shareCallback;
    }

    public void setJsCallBack(JsCallback callback) {
        jsCallback = callback;
    }

    @JavascriptInterface
    public String getUserInfo() {
        return new Gson().toJson(userInfo);
    }

    @JavascriptInterface
    public String getRoomId() {
        return roomId;
    }

    @JavascriptInterface
    public int getOs() {
        return os;
    }

    @JavascriptInterface
    public void openUrl(final String link) {
        // WebView runs bridge calls on a background thread, so the callback is posted to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                urlCallback.getUrl(link);
            }
        });
    }

    @JavascriptInterface
    public void share(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareCallback.shareWebview(json);
            }
        });
    }

    @JavascriptInterface
    public void resetBackground() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, so what counts is the callback set at that
                // time, not at the JavaScript call.
                if (jsCallback != null) {
                    jsCallback.resetWebViewBackground();
                }
            }
        });
    }

    @JavascriptInterface
    public void closePage() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jsCallback != null) {
                    jsCallback.closeWebViewPage();
                }
            }
        });
    }
}
