package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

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
}
