/*
 * Plays a Video's play URL in a full-screen WebView, starting in landscape. When the page's player
 * goes fullscreen, xWebChromeClient moves its view into the video_view frame and hides the
 * WebView; the back key leaves that view before the activity closes. xWebViewClientent hands links
 * ending in .flv to an external video app, answers requests containing "&vl=" with an empty
 * response, and starts every video element once a page finishes. Page titles are copied into
 * tv_title.
 */
package com.aldano.gamefy.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.library.base.BaseActivity;

public class WebLoadActivity extends BaseActivity {
    private WebView videowebview;
    private FrameLayout videoview;
    /**
     * True after a portrait configuration change and false after a landscape one.
     */
    private Boolean islandport = true;
    private xWebChromeClient xwebchromeclient;
    /**
     * Non-null exactly while the page's fullscreen view is shown; inCustomView tests it and
     * onShowCustomView uses it to refuse a second one.
     */
    private View xCustomView;
    /**
     * Stays empty when the intent carries no Video, and that empty value is what initData loads.
     */
    private String url = "";
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private Video mVideo;
    private ImageButton ib_back;
    private TextView tv_title;

    @Override
    protected void setStatusBar() {
        //不需要加已进来就全屏了
    }

    @Override
    protected void onPause() {
        super.onPause();
        // WebView.onPause only exists from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= 11) videowebview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videowebview.onResume();
    }

    /**
     * The Video travels as a Serializable under "video_object", the key initData reads.
     */
    public static void start(Context context, Video video) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_object", video);
        Intent intent = new Intent(context, WebLoadActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // requestWindowFeature only works before the content view is set, so title bar and
        // fullscreen flags are applied in this hook.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_load;
    }

    @Override
    public void initView() {
        videoview = (FrameLayout) findViewById(R.id.video_view);
        videowebview = (WebView) findViewById(R.id.video_webview);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        WebSettings webSettings = videowebview.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        // JavaScript must be on for the autoplay script injected in onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 this lets an HTTPS page load some HTTP content, such as media, instead
            // of blocking it.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // A fully transparent background, so the layout behind shows until the page paints.
        videowebview.setBackgroundColor(0x00000000);
        xwebchromeclient = new xWebChromeClient();
        videowebview.setWebChromeClient(xwebchromeclient);
        videowebview.setWebViewClient(new xWebViewClientent());
        ib_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mVideo = (Video) getIntent().getSerializableExtra("video_object");
        if (mVideo != null) {
            url = mVideo.getPlayUrl();
            Log.i("URL", ": " + url);
            // Orientation is locked to landscape before the page starts loading.
            transLandport(true);
        }
        videowebview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
        }
    }

    public void transLandport(boolean flag) {
        if (flag) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key first leaves a fullscreen video; only when none is showing does it
            // close the activity.
            if (inCustomView()) {
                hideCustomView();
            } else {
                // Loading a blank page before finishing stops whatever the page is playing.
                videowebview.loadUrl("about:blank");
                finish();
            }
        }
        return false;
    }

    public boolean inCustomView() {
        if (xCustomView != null) {
            return true;
        } else {
            return false;
        }
    }

    public void hideCustomView() {
        // Goes through the chrome client so the custom view, its container and the callback are
        // all cleaned up; does nothing when no fullscreen view is up.
        xwebchromeclient.onHideCustomView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            islandport = false;
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            islandport = true;
        }
    }

    public class xWebChromeClient extends WebChromeClient {
        /**
         * Poster decoded from R.drawable.empty on first request and cached for later calls.
         */
        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        // 播放網絡視頻時全屏會被調用的方法
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (islandport) {
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videowebview.setVisibility(View.GONE);
            // 如果一個視圖已經存在，那麼立刻終止
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The page's view is hosted in videoview, and its callback is kept so onHideCustomView
            // can tell the page when fullscreen ends.
            videoview.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);
        }

        // 視頻播放退出全屏會被調用的
        @Override
        public void onHideCustomView() {
            if (xCustomView == null)// 不是全屏播放状態
                return;
            // Undoes onShowCustomView in reverse: remove the view, hide the container, notify the
            // page, then show the WebView again.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            xCustomView.setVisibility(View.GONE);
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden();
            videowebview.setVisibility(View.VISIBLE);
        }

        // 視頻加載時候的默認圖像
        @Override
        public Bitmap getDefaultVideoPoster() {
            if (xdefaltvideo == null) {
                xdefaltvideo = BitmapFactory.decodeResource(getResources(), R.drawable.empty);
            }
            return xdefaltvideo;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            tv_title.setText(title);
        }
    }

    // 解決不能播放flv的問題
    public class xWebViewClientent extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
            if (url.endsWith(".flv")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("oneshot", 0);
                i.putExtra("configchange", 0);
                Uri video = Uri.parse(url);
                i.setDataAndType(video, "video/*");
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Log.w("webviewtest", "no activity for: " + url, e);
                }
            }
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // 视频网址不播放
            if (url.contains("&vl=")) {
                // A response with null MIME type, encoding and data gives the page nothing for any
                // URL containing "&vl=".
                return new WebResourceResponse(null, null, null);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 页面加载完成后自动播放所有video元素
            videowebview.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('video'); "
                    + "for(var i=0;i<videos.length;i++){videos[i].play();}" + "})()");
        }
    }
}
