/*
 * Shows a web page in an LSWebView. Each start method builds the intent with a URL, plus either a
 * title or a push flag; initData loads the URL and shows the title bar only when a non-empty title
 * came with the intent. The web view reports back through the listener methods here, and of these
 * only the loading-dialog pair and setTitle change anything. Back first moves through the web
 * view's history, and a screen opened from a push with no activity below it opens the main page
 * before closing.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.api.APIJSInterface;
import com.aldano.game.ui.view.LSWebView;
import com.aldano.game.util.BrowserUtil;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.runtime.ActivityManager;

public class GeneralWebActivity extends BaseActivity implements APIJSInterface.OnWebCloseListener, LSWebView.OnReceiveInfoListener, LSWebView.OnOpenUrlListener {
    private static final String TAG = "GeneralWebView";

    private View titleBar;
    private ImageButton backButton,shareButton;
    private TextView titleText;
    private LSWebView webView;

    private LoadingDialog loadingDialog2;

    private String webUrl = "";
    private boolean fromPush = false;
    private String title = "";

    /**
     * Normal entry: a non-empty title shows the title bar as soon as initData runs.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, GeneralWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("web_url", url);
        context.startActivity(intent);
    }

    /**
     * Push callers pass the application context, so a push start also adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, String url, boolean isFromPush) {
        Intent intent = new Intent(context, GeneralWebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("isFromPush", isFromPush);
        if (isFromPush) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_web;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleText = (TextView) findViewById(R.id.title);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        webView = (LSWebView) findViewById(R.id.webview);
        webView.setInterceptBack(true);
        webView.setOnReceiveInfoListener(this);
        webView.setOnOpenUrlListener(this);
        webView.setCloseWebListener(this);
        shareButton = (ImageButton) findViewById(R.id.ib_share);
        shareButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        loadingDialog2 = new LoadingDialog(this);
        // Touches outside do not dismiss the loading dialog; hideLoading does.
        loadingDialog2.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initData() {
        webUrl = getIntent().getStringExtra("web_url");
        webView.loadPage(webUrl);

        // The push overload sends no title and the title overload sends no push flag, so these
        // reads fall back to false and null, and a null title leaves the bar as the layout sets
        // it.
        fromPush = getIntent().getExtras().getBoolean("isFromPush");
        title = getIntent().getExtras().getString("title");
        if(!TextUtils.isEmpty(title)){
            titleText.setText(title);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageInfo(String data) {

    }

    @Override
    public void showLoading2() {
        if(loadingDialog2!=null){
            loadingDialog2.show();
        }
    }

    @Override
    public void hideLoading() {
        if(loadingDialog2!=null){
            loadingDialog2.dismiss();
        }
    }

    @Override
    public void onPageLoaded() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void setTitle(String title) {
        // Applies only while the bar is hidden, so a title from the intent or from an earlier call
        // is never replaced.
        if(titleBar.getVisibility()== View.GONE){
            titleText.setText(title);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void closeWeb() {

    }

    @Override
    public void onReceiveIcon(Bitmap bitmap) {

    }

    @Override
    public void onReceiveInfo(String info, String url, String title) {

    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and leaves the screen only when no earlier
        // page is left.
        if(webView!=null&&webView.canGoBack()){
            webView.goBack();
        }else{
            // A null previousActivity() is taken to mean nothing sits below this screen, as can
            // happen after a push start with FLAG_ACTIVITY_NEW_TASK; in that case the main page
            // opens before this screen finishes.
            if(fromPush&& ActivityManager.ins().previousActivity()==null){
                BrowserUtil.openMainPage(this);
            }
            super.onBackPressed();
        }
    }
}
