package com.aldano.gamefy.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for article bodies. JavaScript and DOM storage are on. Links the page opens are handed to
 * the PageLoadListener instead of being loaded here; the listener also hears when a page starts
 * loading, how far it got (hideLoadingLayout with the progress out of 100 once it is complete) and
 * when it fails.
 */
public class LSWebView extends WebView {

    public interface PageLoadListener {
        void onOpenUrl(String url);

        void showLoadingLayout();

        void hideLoadingLayout(int progress, int maxProgress);

        default void onReceivedError() {
        }
    }

    private PageLoadListener pageLoadListener;

    public LSWebView(Context context) {
        this(context, null);
    }

    public LSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (pageLoadListener != null) {
                    pageLoadListener.onOpenUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (pageLoadListener != null) {
                    pageLoadListener.showLoadingLayout();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (pageLoadListener != null && request.isForMainFrame()) {
                    pageLoadListener.onReceivedError();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 100 && pageLoadListener != null) {
                    pageLoadListener.hideLoadingLayout(newProgress, 100);
                }
            }
        });
    }

    public void setOnOpenUrlListener(PageLoadListener listener) {
        this.pageLoadListener = listener;
    }
}
