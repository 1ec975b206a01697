/*
 * Shows an article's detail page and lets the user collect it, share it and open its comments.
 * initData reads a serialized item from the "info" extra and requests the detail with the user's
 * uid and the item's aid. detailCallback parses the JSON, loads the returned URL into the web
 * view, sets the collected flag and icon, and switches the EmptyLayout between content, empty and
 * error. Ripple taps go back, toggle collect or cancel-collect according to the shared collected
 * flag, or open the share board. Every request carries TAG_INFO_DETAIL, so onDestroy can cancel
 * whatever is still pending.
 */
package com.aldano.game.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.logic.share.ShareUrlBuilder;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.APIJSInterface;
import com.aldano.game.server.api.API_Article;
import com.aldano.game.server.entry.InfoDetailResult;
import com.aldano.game.server.entry.SearchInfoResult;
import com.aldano.game.server.logic.UserManager;
import com.aldano.game.server.net.HttpUtils;
import com.aldano.game.server.net.ServerAddressManager;
import com.aldano.game.share.CustomShareBoard;
import com.aldano.game.ui.view.LSWebView;
import com.aldano.game.ui.view.RippleView;
import com.aldano.game.util.ToastUtil;
import com.aldano.game.util.BrowserUtil;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.widget.EmptyLayout;
import com.umeng.socialize.UMShareAPI;

/**
 * 资讯详情
 */
public class InformationDetailActivity extends BaseActivity implements APIJSInterface.OnTagClickListener, RippleView.OnRippleCompleteListener {
    /**
     * Tag passed with the detail, collect and cancel-collect requests; onDestroy cancels by this
     * tag.
     */
    public static final String TAG_INFO_DETAIL = "InformationDetailActivity";

    private RippleView backRipple, collectRipple, shareRipple;
    private ImageButton collectButton;//收藏按钮
    private FrameLayout frameLayout;//填充视图
    private LSWebView webView;
    private EmptyLayout emptyLayout;
    private TextView commentCountView;
    private EditText inputView;
    private InfoDetailResult detailResult;//详情数据
    /**
     * Set from each detail response and flipped only when a collect or cancel-collect request
     * returns 200; onComplete reads it to decide which request to send.
     */
    private boolean collected;
    /**
     * Filled from the "info" extra in initData; its aid is used in the requests, the comment-list
     * id and the share URL.
     */
    private SearchInfoResult.Data.Item item;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_infomation_detail;
    }

    @Override
    public void initView() {
        backRipple = findViewById(R.id.ripple_back);
        collectRipple = findViewById(R.id.rippleCollect);
        shareRipple = findViewById(R.id.rippleShare);
        collectButton = findViewById(R.id.ivCollect);
        backRipple.setOnRippleCompleteListener(this);
        collectRipple.setOnRippleCompleteListener(this);
        shareRipple.setOnRippleCompleteListener(this);

        findViewById(R.id.ll_comment).setOnClickListener(this);
        commentCountView = findViewById(R.id.tv_comment_count);
        inputView = (EditText) findViewById(R.id.et_input);
        inputView.setOnClickListener(this);
        frameLayout = findViewById(R.id.frameLayout);
        webView = findViewById(R.id.webview);
        webView.setOnTagClickListener(this);

        // The EmptyLayout covers frameLayout and stays in the loading state until detailCallback
        // chooses content, empty or error.
        emptyLayout = new EmptyLayout(InformationDetailActivity.this, frameLayout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载
                emptyLayout.showLoading();
                // The retry reuses detailCallback, so a reload updates the page, the collect state
                // and the layout the same way the first load did.
                API_Article.ins().getDetailInfo(TAG_INFO_DETAIL, UserManager.ins().getUid(), item.getAid(), detailCallback);
            }
        });
    }

    @Override
    public void initData() {
        // Without the "info" extra, item stays null, no request is sent and the layout stays on
        // loading.
        if(getIntent().hasExtra("info")) {
            item = (SearchInfoResult.Data.Item) getIntent().getSerializableExtra("info");
            if(!TextUtils.isEmpty(item.getAid())) {
                API_Article.ins().getDetailInfo(TAG_INFO_DETAIL, UserManager.ins().getUid(), item.getAid(), detailCallback);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is reloaded on every resume, for example after coming back from
        // CommentListActivity, and it uses the same "a"+aid id as that screen.
        if(item != null && !TextUtils.isEmpty(item.getAid())) {
            ScreenUtil.loadCommentCount(InformationDetailActivity.this, "a" + item.getAid(), commentCountView);
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;

            case R.id.rippleCollect:
                if (collected) {
                    cancelCollect();
                } else {
                    collect();
                }

                break;
            case R.id.rippleShare:
                //分享面板
                if (item != null) {
                    CustomShareBoard shareBoard = new CustomShareBoard(InformationDetailActivity.this, CustomShareBoard.ShareFrom.INFO);
                    // The default share logo is used unless the item has a non-empty headpic1.
                    String imageUrl = ServerAddressManager.SHARE_DEFAULT_LOGO_URL;
                    if (!TextUtils.isEmpty(item.getHeadpic1())) {
                        imageUrl = item.getHeadpic1();
                    }
                    // aid must be a numeric string here, because Integer.parseInt throws
                    // NumberFormatException otherwise; the type code 2 is the same value later
                    // passed to reportShare.
                    String shareUrl = ShareUrlBuilder.getInstance().buildShareUrl(2, Integer.parseInt(item.getAid()));
                    // The Sina text is the prefix, then "#"+tags, then a space string and
                    // "#"+title, then the share URL, and each part is skipped when its field is
                    // empty; with both fields empty it is just the prefix followed by the URL.
                    String sina = getString(R.string.share_prefix_sina);
                    if(!TextUtils.isEmpty(item.getTags())) {
                        sina = sina + "#" + item.getTags();
                    }
                    if(!TextUtils.isEmpty(item.getTitle())) {
                        sina = sina + getString(R.string.space) + "#" + item.getTitle();
                    }
                    sina = sina + shareUrl;
                    // An empty title becomes "", and the same imageUrl is passed for both image
                    // arguments.
                    shareBoard.prepareShare(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle(), ScreenUtil.getString(R.string.share_desc_info), sina, imageUrl, imageUrl, shareUrl);
                    shareBoard.show();
                    shareBoard.setCallback(new CustomShareBoard.ShareCallback() {
                        @Override
                        public void onShareSuccess() {
                            // The share is reported only from the success callback, with the same
                            // type code 2 used to build the URL.
                            InformationDetailActivity.this.reportShare(2);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_comment:
                // The "a" prefix gives the same comment id that onResume uses to load the count.
                CommentListActivity.start(this, "a" + item.getAid());
                break;
            case R.id.et_input:
                CommentListActivity.start(this, "a" + item.getAid(), true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the share SDK, which delivers share outcomes back through
        // onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void collect() {
        // A user who is not logged in is sent to login and no request is made.
        if (!UserManager.ins().isLogin()) {
            //没有登陆--注册or登陆
            BrowserUtil.toLogin(InformationDetailActivity.this);
        } else {
            //收藏
            API_Article.ins().collcet(TAG_INFO_DETAIL, UserManager.ins().getUid(), item.getAid(), new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String data, int errorNo, String errorMsg, int cacheCode, boolean bFromCache) {
                    // On 200 the flag, the icon and the cached detail (when loaded) are updated
                    // together so they stay in step.
                    if (errorNo == 200) {
                        // On 200, the flag, the icon and the cached detail (when it is loaded) are
                        // updated together so they stay in step with the server.
                        collected = true;
                        collectButton.setImageResource(R.drawable.ic_info_colleclt);
                        if (detailResult != null && detailResult.getData() != null) {
                            detailResult.getData().setCollect(true);
                        }
                        ToastUtil.show(ScreenUtil.getString(R.string.collectSuccess));
                    } else {
                        ToastUtil.show(errorMsg);
                    }
                    return false;
                }
            });
        }
    }

    public void cancelCollect() {
        API_Article.ins().cancelCollect(TAG_INFO_DETAIL, UserManager.ins().getUid(), item.getAid(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String data, int errorNo, String errorMsg, int cacheCode, boolean bFromCache) {
                // On success the flag, the cached detail and the icon are reset together, the same
                // way collect sets them.
                if (errorNo == 200) {
                    //取消收藏成功
                    collected = false;
                    if (detailResult != null && detailResult.getData() != null) {
                        detailResult.getData().setCollect(false);
                    }
                    collectButton.setImageResource(R.drawable.ic_info_uncolleclt);
                    ToastUtil.show(ScreenUtil.getString(R.string.cancelCollectSuccess));
                } else {
                    ToastUtil.show(errorMsg);
                }
                return false;
            }
        });
    }

    /**
     * Used by both the first load in initData and the empty-layout retry.
     */
    StringResponseCallback detailCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String data, int errorNo, String errorMsg, int cacheCode, boolean bFromCache) {
            if (errorNo == 200 && data != null) {
                // The response JSON is parsed into InfoDetailResult; the page URL, the collect
                // state and the layout choice all come from its data object.
                detailResult = new Gson().fromJson(data, InfoDetailResult.class);
                if (detailResult.getData() != null) {
                    webView.loadUrl(detailResult.getData().getUrl());
                }
                // A response without a data object counts as not collected.
                collected = detailResult.getData() != null && detailResult.getData().isCollect();
                if(collected) {
                    collectButton.setImageResource(R.drawable.ic_info_colleclt);
                } else {
                    collectButton.setImageResource(R.drawable.ic_info_uncolleclt);
                }
                // A 200 response without data shows the empty state rather than the content.
                if (detailResult.getData() == null) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else if(!bFromCache){
                //显示空布局
                emptyLayout.showEmptyOrError(errorNo);
                ToastUtil.show(errorMsg);
            }
            return false;
        }
    };

    @Override
    public void tagClick(String content) {
        if(!TextUtils.isEmpty(content)) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged requests here keeps their callbacks from running after the
        // activity is gone.
        HttpUtils.ins().cancelTag(TAG_INFO_DETAIL);
    }
}
