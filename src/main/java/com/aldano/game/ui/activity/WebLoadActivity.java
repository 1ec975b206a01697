/*
 * Plays a web video full screen in a WebView. start() passes a Video as a serializable extra, and
 * initData loads its stnUrl, or the default url when there is none, and then forces landscape.
 * VideoChromeClient moves the page's fullscreen view into videoContainer and hides the WebView,
 * storing it in the activity fields customView and customViewCallback. The back key can then leave
 * fullscreen first, or else blank the page and finish. VideoWebViewClient sends .flv links to an
 * external viewer, answers requests containing "&vl=" with an empty response, and starts every
 * video element once a page finishes loading.
 */
package com.aldano.game.ui.activity;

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
import android.view.ViewGroup;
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

import com.aldano.game.R;
import com.aldano.game.server.entry.Video;

public class WebLoadActivity extends BaseActivity {

    private WebView webView;
    private FrameLayout videoContainer;
    private ImageButton backButton;
    private Video video;
    private TextView titleText;
    /**
     * Tracks the current orientation and is updated in onConfigurationChanged.
     */
    private Boolean isPortrait = true;
    /**
     * Loaded only when the intent carries no Video; otherwise initData replaces it with getStnUrl.
     */
    private String url = "http://player.youku.com/embed/XOTIwNTQwNTY0";
    private VideoChromeClient chromeClient;
    /**
     * Non-null exactly while a fullscreen view sits in videoContainer. It is set in
     * onShowCustomView, cleared in onHideCustomView, and checked by isCustomViewShowing.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    @Override
    protected void onPause() {
        super.onPause();
        // WebView.onPause is called only on HONEYCOMB and later.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            webView.onPause();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    public static void start(Context context, Video video) {
        Bundle bundle = new Bundle();
        // The key "video_object" must match the one read in initData.
        bundle.putSerializable("video_object", video);
        Intent intent = new Intent(context, WebLoadActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // requestWindowFeature must run before the content view is set, which is why these window
        // flags are applied in beforeSetContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置硬件加速
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    /**
     * Empty override with no super call, so no status bar styling from the base class runs on this
     * fullscreen screen.
     */
    @Override
    protected void setStatusBarStyle() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview_load_layout;
    }

    @Override
    public void initView() {
        videoContainer = (FrameLayout) findViewById(R.id.video_view);
        webView = (WebView) findViewById(R.id.video_webview);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 适应内容屏幕
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // On LOLLIPOP and later, lets pages served over https load http resources, which the
            // WebView would otherwise block.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);  //注意是 MIXED_CONTENT_ALWAYS_ALLOW
        }
        // A color of 0 is fully transparent, so the layout behind the WebView shows through.
        webView.setBackgroundColor(0);
        // Kept in a field so that hideCustomView can reach the same client that holds the
        // fullscreen state.
        chromeClient =new VideoChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new VideoWebViewClient());
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        video = (Video) getIntent().getSerializableExtra("video_object");
        // Only when a Video is present is landscape forced; with the default url the orientation
        // is left as it is.
        if (video != null) {
            url = video.getStnUrl();
            Log.i("URL",": "+url);
            setLandscape(true);
        }
       webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back :
                onBackPressed();
                break;
            default:
                break;
        }
    }

    // 横竖屏切换
    public void setLandscape(boolean t) {
        if (t) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Back either leaves fullscreen or blanks the page and finishes. The method returns false for
     * every key, back included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCustomViewShowing()){
                hideCustomView();
            }else{
                // Replacing the page with a blank one before finish ends playback of the loaded
                // page.
                webView.loadUrl("about:blank");
                finish();
            }
        }
        return false;
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    public void hideCustomView() {
        chromeClient.onHideCustomView();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy, and the field is nulled so it is
        // not reused afterwards.
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public class VideoChromeClient extends WebChromeClient {
        private View fullscreenView;
        private Bitmap posterBitmap;//视频缩略图

        //全屏时视频加载view调用的方法
        @Override
        public void onShowCustomView(View view,WebChromeClient.CustomViewCallback callback){
            if(isPortrait){
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webView.setVisibility(View.GONE);
            // A second fullscreen request while one is shown is refused by calling its callback at
            // once. The WebView has already been hidden and landscape requested before this check.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            videoContainer.setVisibility(View.VISIBLE);
        }

        //视频播放退出全屏时调用
        @Override
        public void onHideCustomView() {
            // Returns at once when nothing is fullscreen, so hideCustomView is a no-op in that
            // case.
            if (customView == null) {
                return;
            }
            // 退出全屏 竖屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);
            // Remove the custom view.
            videoContainer.removeView(customView);
            customView = null;
            videoContainer.setVisibility(View.GONE);
            // Tells the WebView that fullscreen has ended; this comes after the view is removed
            // and the field cleared.
            customViewCallback.onCustomViewHidden();
            // Show the content view.
            webView.setVisibility(View.VISIBLE);
        }

        //视频加载的时候默认的图标，可以设置成项目中的其他图标
        @Override
        public Bitmap getDefaultVideoPoster() {
            // The poster is decoded on first request and then cached for later calls.
            if (posterBitmap == null) {
                posterBitmap =BitmapFactory.decodeResource(getResources(),R.drawable.empty);
            }
            return posterBitmap;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Shows the page title in the header as each title is received.
            titleText.setText(title);
        }

    }

    public class VideoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            Log.i("webviewtest", "shouldOverrideUrlLoading: "+url);
            if(url.endsWith(".flv")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("oneshot", 0);
                intent.putExtra("configchange", 0);
                intent.setDataAndType(Uri.parse(url), "video/*");
                startActivity(intent);
            }
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,String url) {
            // Any request whose URL contains "&vl=" gets a WebResourceResponse with null MIME
            // type, encoding and stream, so no data is returned for it. Other requests follow the
            // default handling.
            if(!url.contains("&vl=")){
                return super.shouldInterceptRequest(view,url);
            }else{
                WebResourceResponse response=new WebResourceResponse(null,null,null);
                return response;
            }
        }

        /**
         * Runs after every finished load, including the about:blank loaded on back; on that page
         * no video elements are found.
         */
        @Override
        public void onPageFinished(WebView view, String s) {
            //自动播放页面中的所有视频
            webView.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 在这里检查横竖屏状态
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape or portrait leave isPortrait unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前是横屏状态
            isPortrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 当前是竖屏状态
            isPortrait =true;
        }
    }

}
