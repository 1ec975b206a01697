/*
 * Wires its own WebViewClient and WebChromeClient in the constructor and passes their events on to
 * up to three optional listener fields. Link handling gives PageLoadListener priority: when it is
 * set it receives every link and the view does not load it; otherwise OnOpenUrlListener is told
 * and the view loads the link itself. Page start and main-frame errors reach both
 * OnReceiveInfoListener and PageLoadListener. Page finish, title and icon reach only
 * OnReceiveInfoListener. The clients read the fields when each event arrives, so listeners can be
 * set or replaced at any time.
 */
package com.aldano.game.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldano.game.server.api.APIJSInterface;

/**
 * The program's web view: JavaScript on, the page's close call through APIJSInterface, and
 * page progress, title and icon reported to the OnReceiveInfoListener. Article bodies set a
 * PageLoadListener instead, which takes the links the page opens and hears when a page starts,
 * completes (hideLoadingLayout with the progress out of 100) and fails.
 */
public class LSWebView extends WebView {

    /**
     * Page events; a screen overrides the ones it shows.
     */
    public interface OnReceiveInfoListener {
        /**
         * Every method has an empty default, so an implementer overrides only the events it cares
         * about. This view never calls onReceiveInfo or onPageInfo.
         */
        default void onReceiveTitle(String title) {
        }

        default void setTitle(String title) {
        }

        default void onReceiveIcon(Bitmap icon) {
        }

        default void onReceiveInfo(String type, String key, String value) {
        }

        default void onPageInfo(String data) {
        }

        default void onLoadingStart() {
        }

        default void onLoadingEnd() {
        }

        default void onLoadError() {
        }

        default void showLoading2() {
        }

        default void hideLoading() {
        }

        default void onPageLoaded() {
        }
    }

    /**
     * Called for each link the page opens.
     */
    public interface OnOpenUrlListener {
        default void onOpenUrl(String url) {
        }
    }

    /**
     * Unlike the other two listeners, onOpenUrl, showLoadingLayout and hideLoadingLayout must be
     * implemented. Only the error callback has a default.
     */
    public interface PageLoadListener {
        void onOpenUrl(String url);

        void showLoadingLayout();

        void hideLoadingLayout(int progress, int maxProgress);

        default void onReceivedError() {
        }
    }

    private OnReceiveInfoListener onReceiveInfoListener;
    private OnOpenUrlListener onOpenUrlListener;
    private PageLoadListener pageLoadListener;
    /**
     * This class only stores and returns the flag; its own code never acts on it.
     */
    private boolean interceptBack;

    public LSWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public LSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        // JavaScript must be on for the APIJSInterface bridge added by setCloseWebListener to be
        // callable. DOM storage lets pages use localStorage and sessionStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (pageLoadListener != null) {
                    pageLoadListener.onOpenUrl(url);
                    return true;
                }
                if (onOpenUrlListener != null) {
                    onOpenUrlListener.onOpenUrl(url);
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (pageLoadListener != null) {
                    pageLoadListener.showLoadingLayout();
                }
                // OnReceiveInfoListener gets two start calls in a row, onLoadingStart then
                // showLoading2, so a screen can override either one.
                if (onReceiveInfoListener != null) {
                    onReceiveInfoListener.onLoadingStart();
                    onReceiveInfoListener.showLoading2();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Three calls in this order: onLoadingEnd, hideLoading, onPageLoaded.
                // PageLoadListener is not told here; its layout is hidden from onProgressChanged
                // instead.
                if (onReceiveInfoListener != null) {
                    onReceiveInfoListener.onLoadingEnd();
                    onReceiveInfoListener.hideLoading();
                    onReceiveInfoListener.onPageLoaded();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures are reported. A failing image or script on a page that
                // otherwise loads does not count.
                if (onReceiveInfoListener != null && request.isForMainFrame()) {
                    onReceiveInfoListener.onLoadError();
                }
                if (pageLoadListener != null && request.isForMainFrame()) {
                    pageLoadListener.onReceivedError();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100, so this fires only on completion, passing (100,
                // 100). Intermediate values are ignored.
                if (newProgress >= 100 && pageLoadListener != null) {
                    pageLoadListener.hideLoadingLayout(newProgress, 100);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (onReceiveInfoListener != null) {
                    // The same title goes to both onReceiveTitle and setTitle.
                    onReceiveInfoListener.onReceiveTitle(title);
                    onReceiveInfoListener.setTitle(title);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                if (onReceiveInfoListener != null) {
                    onReceiveInfoListener.onReceiveIcon(icon);
                }
            }
        });
    }

    public void setOnReceiveInfoListener(OnReceiveInfoListener listener) {
        this.onReceiveInfoListener = listener;
    }

    public void setOnOpenUrlListener(OnOpenUrlListener listener) {
        this.onOpenUrlListener = listener;
    }

    /**
     * This overload sets pageLoadListener. Java picks the overload from the argument's declared
     * type, so passing a plain null needs a cast to choose one.
     */
    public void setOnOpenUrlListener(PageLoadListener listener) {
        this.pageLoadListener = listener;
    }

    /**
     * Lets the page ask the screen to close (JavaScript: APIJSInterface.close()).
     */
    public void setCloseWebListener(APIJSInterface.OnWebCloseListener listener) {
        // Each call registers a new APIJSInterface under the same JavaScript name. WebView makes
        // an added interface visible to pages only from the next page load.
        addJavascriptInterface(new APIJSInterface(listener), "APIJSInterface");
    }

    /**
     * Whether back should first go back in the page history; the screen reads it in onBackPressed.
     */
    public void setInterceptBack(boolean interceptBack) {
        this.interceptBack = interceptBack;
    }

    public boolean isInterceptBack() {
        return interceptBack;
    }

    public void loadPage(String url) {
        // A null URL is ignored. Any other string, even an empty one, goes to loadUrl.
        if (url != null) {
            loadUrl(url);
        }
    }
}
