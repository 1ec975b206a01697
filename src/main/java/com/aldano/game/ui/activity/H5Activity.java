/*
 * Shows a web page in an LSWebView under a title, both passed in through the starting Intent.
 * start packs the title and URL as extras, initView wires the web view's listeners and a loading
 * dialog, and initData reads the extras back and loads the page. The loading callbacks show and
 * hide the dialog. Back presses, from the system or the on-screen button, step back through web
 * history before closing the screen.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.api.APIJSInterface;
import com.aldano.game.ui.view.LSWebView;
import com.aldano.library.dialog.LoadingDialog;

public class H5Activity extends BaseActivity implements APIJSInterface.OnWebCloseListener, LSWebView.OnReceiveInfoListener, LSWebView.OnOpenUrlListener {
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_URL = "url";

    /**
     * The extras written here under EXTRA_TITLE and EXTRA_URL are the ones initData reads back.
     */
    public static void start(Context context, String title,String url) {
        Intent starter = new Intent(context, H5Activity.class);
        starter.putExtra(EXTRA_TITLE,title);
        starter.putExtra(EXTRA_URL, url);
        context.startActivity(starter);
    }
    private String url="";
    private ImageButton backButton;
    private LSWebView webView;
    private TextView subtitleView;
    private LoadingDialog loadingDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    public void initView(){
        backButton = (ImageButton)findViewById(R.id.ib_back);
        webView = findViewById(R.id.webview);
        // The cache is cleared before the first load, so the page is fetched fresh each time this
        // screen opens.
        webView.clearCache(true);
        subtitleView=findViewById(R.id.h5_title_sub);
        webView.setInterceptBack(true);
        webView.setOnReceiveInfoListener(this);
        webView.setOnOpenUrlListener(this);
        webView.setCloseWebListener(this);
        loadingDialog = new LoadingDialog(this);
        // A touch outside does not cancel the dialog, so only onLoadingEnd hides it.
        loadingDialog.setCanceledOnTouchOutside(false);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // This relies on initView having already assigned subtitleView and webView.
        url=getIntent().getStringExtra(EXTRA_URL);
        String title=getIntent().getStringExtra(EXTRA_TITLE);
        subtitleView.setText(title);
        webView.loadPage(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onReceiveTitle(String url) {

    }

    @Override
    public void onLoadingStart() {
        // The null check covers loading events that arrive before initView has created the dialog.
        if (loadingDialog != null){
            loadingDialog.show();
        }

    }

    @Override
    public void onLoadingEnd() {
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void closeWeb() {
    }

    @Override
    public void onOpenUrl(String url) {

    }

    @Override
    public void onReceiveIcon(Bitmap bm) {

    }

    @Override
    public void onReceiveInfo(String type, String key, String value) {

    }

    @Override
    public void onBackPressed() {
        // While the web view has history, back goes to the previous page; only with no history
        // left does the default behaviour close the activity.
        if (webView != null && webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }
}
