package com.aldano.game.server.api;

import android.webkit.JavascriptInterface;

/**
 * Object the web pages call through JavaScript; close() asks the hosting screen to close.
 */
public class APIJSInterface {

    public interface OnWebCloseListener {
        void closeWeb();
    }

    private final OnWebCloseListener closeListener;

    public APIJSInterface(OnWebCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @JavascriptInterface
    public void close() {
        if (closeListener != null) {
            closeListener.closeWeb();
        }
    }
}
