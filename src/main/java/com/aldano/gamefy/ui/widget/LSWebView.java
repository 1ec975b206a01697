package com.aldano.gamefy.ui.widget;

import android.webkit.WebView;

public class LSWebView extends WebView {
}
