/*
 * Shows a web page in a full-screen WebView. onCreate takes the title from the "title" extra,
 * falling back to "advertiseMentTitle". It then loads the address from getUrl after passing it
 * through ServerAddressManager.getRequestUrl, and subclasses change the address by overriding
 * getUrl.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldano.gamefy.server.net.ServerAddressManager;

/**
 * 网页页面：extra "url" 的页面，标题为 "title"，没有时为 "advertiseMentTitle"。地址经 ServerAddressManager 发往设置的服务。
 */
public class AdvertiseActivity extends BaseActivity {

    protected WebView webView;

    @Override
    protected void setContentView() {
        // This runs from BaseActivity.onCreate, so webView already exists when the code after
        // super.onCreate uses it.
        webView = new WebView(this);
        setContentView(webView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) title = getIntent().getStringExtra("advertiseMentTitle");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getUrl();
        // A null or empty address leaves the page blank rather than loading anything.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(ServerAddressManager.getRequestUrl(url));
        }
    }

    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
