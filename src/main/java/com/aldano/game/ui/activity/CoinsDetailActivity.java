/*
 * Lists the user's coin transactions in pages of 15 under a header that shows the current balance.
 * refreshCallback parses a whole response into CoinsDetail and rebuilds the adapter around its
 * list. loadMoreCallback appends each later page to that same detail.list. The first load,
 * pull-to-refresh and the empty-layout button go through refreshCallback with offset 0, while
 * reaching the list end asks from the current entry count. Every request is tagged TAG6 so
 * onDestroy can cancel them.
 */
package com.aldano.game.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Center;
import com.aldano.game.server.entry.CoinsDetail;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.CoinsDetailAdapter;
import com.aldano.game.ui.view.CoinsDetailHeadView;
import com.aldano.game.ui.view.RippleView;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONObject;

/**
 * @desciption 金币明细
 */

public class CoinsDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, LoadMoreHandler, PtrHandler {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_coins_detail;
    }

    /**
     * Start index of the next request: 0 for refreshes, and the held entry count for load-more.
     */
    private int offset = 0;

    private WrapRecyclerView recyclerView;
    private CoinsDetailAdapter adapter;
    /**
     * Last full result from refreshCallback. Its list is the growing store that load-more pages
     * are appended to.
     */
    private CoinsDetail detail;

    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private EmptyLayout emptyLayout;

    private static final int PAGE_SIZE = 15;
    public static final String TAG6 = CoinsDetailActivity.class.getName();
    private CoinsDetailHeadView headView;


    @Override
    public void initView() {
        ((RippleView) findViewById(R.id.ripple_set_back)).setOnRippleCompleteListener(this);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        loadMoreContainer = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        recyclerView = (WrapRecyclerView) findViewById(R.id.rv_circle);
        // The balance is read once here from UserManager, so pulling to refresh the list does not
        // update it.
        headView = (CoinsDetailHeadView) LayoutInflater.from(this).inflate(R.layout.template_105_coins_header, null);
        headView.setCoins(String.valueOf(UserManager.ins().getBalance()));
        recyclerView.addHeaderView(headView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //添加空页面事件
        emptyLayout = new EmptyLayout(this, refreshLayout);
        emptyLayout.setEmptyText(getString(R.string.coins_empty));
        emptyLayout.showLoading();
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);

        loadMoreContainer.useDefaultFooter(View.GONE);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);


        //空页面点击
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                offset = 0;
                API_Center.ins().getCoinDetailData(TAG6, offset, PAGE_SIZE, refreshCallback);
            }
        });


    }

    @Override
    public void initData() {
        // offset is still 0 here, so this requests the first page.
        API_Center.ins().getCoinDetailData(TAG6, offset, PAGE_SIZE, refreshCallback);


    }


    /**
     * Left empty because this screen handles no plain clicks; the back button goes through
     * onRippleComplete.
     */
    @Override
    public void onClick(View v) {
    }


    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Continues after the entries already held, for example 15 after one page and 30 after
        // two. With no detail yet it falls back to 0.
        if (detail != null && detail.list != null) {
            offset = detail.list.size();
        } else {
            offset = 0;
        }
        API_Center.ins().getCoinDetailData(TAG6, offset, PAGE_SIZE, loadMoreCallback);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                     View header, View content) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, content);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        offset = 0;
        API_Center.ins().getCoinDetailData(TAG6, offset, PAGE_SIZE, refreshCallback);
    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int resultCode, String msg, int pageCount, boolean isCacheData) {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
            if (resultCode == 200 && json != null) {
                // Each refresh replaces detail with the new result, dropping any pages appended
                // earlier.
                detail = new Gson().fromJson(json.toString(), CoinsDetail.class);
                if (detail != null && detail.list != null && detail.list.size() != 0) {
                    // A full page of 15 keeps load-more open with (false, true), while a shorter
                    // page passes (true, false).
                    if (hasFullPage(detail.list)) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(true, false);
                    }
                    if (detail != null && detail.list != null && detail.list.size() != 0) {
                        emptyLayout.showContent();
                        // A fresh layout manager and adapter are built on every successful
                        // refresh, instead of the old adapter being updated.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(CoinsDetailActivity.this);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter = new CoinsDetailAdapter(CoinsDetailActivity.this, detail.list);
                        recyclerView.setAdapter(adapter);
                        emptyLayout.showContent();
                    } else {
                        emptyLayout.showEmpty();
                    }
                } else {
                    emptyLayout.showEmpty();
                }
            } else {
                // On failure the EmptyLayout picks empty or error from the result code, and the
                // message is shown even for cached data.
                loadMoreContainer.loadMoreFinish(true, true);
                emptyLayout.showEmptyOrError(resultCode);
                ToastUtil.show(msg);
            }
            return false;
        }
    };



    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int resultCode, String msg, int pageCount, boolean isCacheData) {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
            if (resultCode == 200 && json != null) {
                // If no refresh has succeeded yet there is nothing to append to, so this response
                // is handled as a first page by refreshCallback.
                if (detail == null || adapter == null) {
                    return refreshCallback.onJsonResponse(json, resultCode, msg, pageCount, isCacheData);
                }
                CoinsDetail data = new Gson().fromJson(json.toString(), CoinsDetail.class);
                // Load-more stays open only when this page on its own is full.
                if (hasFullPage(data.list)) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // New items go into detail.list, the list that the load-more offset counts, and
                // the adapter is then handed the grown list.
                for (int i = 0; i < data.list.size(); i++) {
                    detail.list.add(data.list.get(i));
                }
                adapter.updateData(detail.list);
            } else {
                // On failure nothing is appended and the second argument stays true.
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtil.show(msg);
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG6);
    }

    @Override
    public void onRippleComplete(RippleView v) {
        switch (v.getId()) {
            case R.id.ripple_set_back:
                finish();
                break;
        }
    }

    /**
     * True when the list holds at least PAGE_SIZE entries. A null list counts as not full.
     */
    private boolean hasFullPage(List<CoinsDetail.Item> data) {
        return data != null && data.size() >= PAGE_SIZE;
    }
}
