/*
 * Shows the player's received-gift history as a paged list with automatic load-more. The offset
 * and refreshing fields decide whether a response replaces the list or adds to it. loadGifts is
 * the single request path, used by the first load in initView, the error retry, onRefreshBegin and
 * onLoadMore. Each page asks for 20 items starting at offset, and a reply containing items sets
 * offset to the running item count. Requests carry the class-name tag, so onDestroy cancels any
 * still pending.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.gamefy.server.api.API_Gift;
import com.aldano.game.server.entry.GiftListResult;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.GiftReceiveListAdapter;
import com.aldano.game.ui.view.RippleView;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.util.SmoothSwitchScreenUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class MineEarningActivity extends BaseActivity implements RippleView.OnRippleCompleteListener,
        LoadMoreHandler, PtrHandler {

    public static void start(Context context) {
        Intent intent = new Intent(context, MineEarningActivity.class);
        context.startActivity(intent);
    }

    /**
     * This tag is the fully qualified class name, passed to every gift request and to cancelTag in
     * onDestroy.
     */
    private String tag = MineEarningActivity.class.getName();
    ListView listView;
    TextView moneyText;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private EmptyLayout emptyLayout;
    private GiftReceiveListAdapter adapter;
    private List<GiftListResult.Item.GiftItem> gifts;
    /**
     * Starts as true so the first load replaces the list; only onLoadMore sets it to false, which
     * makes the next response add to the list.
     */
    private boolean refreshing = true;
    /**
     * This is the start index for the next page; it is reset to 0 on refresh and retry, and after
     * a reply with items it is set to the current item count.
     */
    private int offset = 0;
    private TextView historyText;

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
    }

    @Override
    public void initView() {
        RippleView backView = (RippleView) findViewById(R.id.ripple_back_earning);
        backView.setOnRippleCompleteListener(this);
        moneyText = (TextView) findViewById(R.id.mine_earning_num);
        listView = (ListView) findViewById(R.id.mine_earning_container_list);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more);
        historyText = (TextView) findViewById(R.id.earning_history);

        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);

        loadMoreContainer.useDefaultFooter(View.GONE);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        adapter = new GiftReceiveListAdapter(this);
        listView.setAdapter(adapter);

        emptyLayout = new EmptyLayout(this, refreshLayout);
        // The empty state has no button, so recovery goes only through the error button, which
        // restarts from offset 0 in refreshing mode.
        emptyLayout.setLoadingText("");
        emptyLayout.setEmptyButtonShow(false);
        emptyLayout.setEmptyText(getString(R.string.earning_empty_tx));

        emptyLayout.setErrorButtonShow(true);
        emptyLayout.setErrorButtonText(getString(R.string.def_empty_button_retry));

        emptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                refreshing = true;
                offset = 0;
                loadGifts(true);
            }
        });

        // This first load runs here rather than in initData, and it comes after emptyLayout is
        // built because loadGifts(true) calls showLoading on it.
        loadGifts(true);
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_earning_layout;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_back_earning:
                finish();
                break;
        }
    }

    public void showEarning(String money) {
        // A null, empty or non-numeric amount leaves the text unchanged; a valid string is parsed
        // to a long and formatted by StringUtil.getMoney.
        if (moneyText != null && !TextUtils.isEmpty(money)) {
            try {
                long dd = Long.parseLong(money);
                moneyText.setText(StringUtil.getMoney(dd));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(tag);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Clearing refreshing makes the response add the next page after the current items instead
        // of replacing them.
        refreshing = false;
        loadGifts(false);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
        // Returning false means the pull gesture never starts a refresh, so onRefreshBegin only
        // runs if the refresh is started some other way.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        refreshing = true;
        offset = 0;
        // Passing false skips the full-screen loading view, since the refresh header already shows
        // progress.
        loadGifts(false);
    }

    private void loadGifts(boolean isShowLoading) {
        if (isShowLoading) {
            emptyLayout.showLoading();
        }
        String uid = UserManager.ins().getUid();
        API_Gift.ins().getGiftReceivePage(tag, uid, offset, 20, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String body, int statusCode, String info, int originStatusCode, boolean isFromCache) {
                // Only refresh-mode requests end the pull-to-refresh; a load-more reply leaves the
                // header alone.
                if (refreshing) {
                    refreshLayout.refreshComplete();
                }

                if (200 == statusCode && !TextUtils.isEmpty(body)) {
                    GiftListResult giftListResult = new Gson().fromJson(body, GiftListResult.class);
                    // Non-empty page: in refreshing mode the old items are cleared first, then the
                    // page is added and offset becomes the total. For example, a first page of 20
                    // items gives offset 20, and a second page of 20 gives offset 40 for the next
                    // request.
                    if (giftListResult.getData().getList().size() > 0) {
                        historyText.setVisibility(View.VISIBLE);
                        emptyLayout.showContent();
                        if (gifts == null) {
                            gifts = new ArrayList<>();
                        }
                        if (refreshing) {
                            gifts.clear();
                        }

                        gifts.addAll(giftListResult.getData().getList());
                        offset = gifts.size();
                        adapter.setItems(gifts);
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        // An empty page on refresh means there is no history at all, so the empty
                        // state is shown and the history label hidden; an empty page during
                        // load-more keeps the current items visible.
                        if (refreshing) {
                            historyText.setVisibility(View.GONE);
                            emptyLayout.showEmpty();
                        } else {
                            emptyLayout.showContent();
                        }


                    }

                    // When the server reports no next page, the load-more container is called with
                    // false as its second argument, unlike the true passed after a page with
                    // items.
                    if (!giftListResult.getData().isNextPageStatus()) {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                } else {
                    // A non-200 status or an empty body shows the error view; the toast appears
                    // only for a non-200 status, since an empty 200 body has no message to show.
                    loadMoreContainer.loadMoreFinish(false, true);
                    if (200 != statusCode) {
                        ToastUtil.show(info);
                    }

                    emptyLayout.showError();
                }

                return false;
            }
        });
    }
}
