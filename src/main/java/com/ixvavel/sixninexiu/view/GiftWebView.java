package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.aldano.gamefy.server.net.ServerAddressManager;

/**
 * 播放礼物动画页面的 WebView
 */
public class GiftWebView extends WebView {

    public GiftWebView(Context context) {
        super(context);
    }

    public GiftWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 网页地址经 ServerAddressManager 发往设置的服务 */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(ServerAddressManager.getRequestUrl(url));
    }
}
