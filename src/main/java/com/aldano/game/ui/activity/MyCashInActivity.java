/*
 * Lists the user's cash-in records from API_Redpakt, PAGE_SIZE rows per request. Opening the
 * screen, pulling down and the empty-state button each request offset 0 through refreshCallback,
 * which replaces records; reaching the end calls onLoadMore, which requests from the current row
 * count through loadMoreCallback, which appends. Both callbacks tell loadMoreContainer whether a
 * full page came back, and that decides whether loading continues. Every request carries
 * requestTag so onDestroy cancels any still pending.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Redpakt;
import com.aldano.game.server.entry.CashInRecordResult;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.RecordAdapter;
import com.aldano.game.ui.view.RippleView;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class MyCashInActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    /**
     * Intent key for the tips text that start puts in and initData passes on to the adapter.
     */
    public static final String EXTRA_TIPS = "tips";
    private static final String requestTag = "MyCashInActivity";

    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recordList;
    private RippleView backRipple;
    private EmptyLayout emptyLayout;
    private RecordAdapter recordAdapter;

    /**
     * Shared with the adapter; both callbacks change this instance rather than replacing it, since
     * the adapter was built around it.
     */
    private List<CashInRecordResult.Data.Item> records;

    private static final int PAGE_SIZE = 20;
    /**
     * Start index for the next page; only onLoadMore reads it, right after setting it to the
     * number of rows held.
     */
    private int offset = 0;

    private String tips;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_cash_in;
    }

    public static void start(Context context, String tips) {
        Intent intent = new Intent(context, MyCashInActivity.class);
        intent.putExtra(EXTRA_TIPS, tips);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        loadMoreContainer = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        recordList = (WrapRecyclerView) findViewById(R.id.rv_cash_in_record);
        backRipple = (RippleView) findViewById(R.id.ripple_back);

        recordList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Starts in the loading state; the first reply switches it to content, empty or error.
        emptyLayout = new EmptyLayout(this, refreshLayout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyText(getString(R.string.cash_in_record_is_empty));

        // Horizontal drags do not start a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);

        loadMoreContainer.useDefaultFooter(8);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        backRipple.setOnRippleCompleteListener(this);

        // Retry from the empty or error state: shows loading again and reloads the first page.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offset = 0;
                emptyLayout.showLoading();
                API_Redpakt.ins().getApplyCashList(requestTag, UserManager.ins().getUid(), 0, PAGE_SIZE, refreshCallback);
            }
        });

    }

    /**
     * Uses recordList, which initView assigns, so it must run after initView; the tips extra is
     * read before the adapter is built so setTips receives it.
     */
    @Override
    public void initData() {
        if(records == null)
            records = new ArrayList<>();
        else
            records.clear();

        if(getIntent().hasExtra(EXTRA_TIPS))
            tips = getIntent().getStringExtra(EXTRA_TIPS);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(manager);

        recordAdapter = new RecordAdapter(this, records);
        recordAdapter.setTips(tips);
        recordAdapter.setOnItemClickListener(this);
        recordList.setAdapter(recordAdapter);

        API_Redpakt.ins().getApplyCashList(requestTag, UserManager.ins().getUid(), 0, PAGE_SIZE, refreshCallback);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(requestTag);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position, long itemId) {
        CashInRecordResult.Data.Item item = records.get(position);
        if (item == null) {
            return;
        }
    }

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String content, int code, String message, int totalPage, boolean isLastPage) {
            // Ends the pull animation first, whatever the reply, so a failed refresh does not
            // leave the header spinning.
            refreshLayout.refreshComplete();

            if (code == 200 && content != null) {
                if (records == null)
                    records = new ArrayList<>();
                else
                    records.clear();

                CashInRecordResult result = new Gson().fromJson(content, CashInRecordResult.class);
                if (result.getData().getList() != null) {
                    records.addAll(result.getData().getList());
                    recordAdapter.notifyDataSetChanged();
                }
                // Example: 20 rows back gives loadMoreFinish(false, true), so another page may
                // follow; 7 rows give (true, false); a null list gives (false, false).
                if (result.getData().getList() != null && result.getData().getList().size() >= PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (result.getData().getList() != null && result.getData().getList().size() < PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }

                // Content or empty view is chosen from the resulting list size, not from the reply
                // code alone.
                if (records != null && records.size() > 0)
                    emptyLayout.showContent();
                else
                    emptyLayout.showEmpty();
            } else {
                // For a non-200 code or no body the old rows stay in records and the layout shows
                // the view that showEmptyOrError picks for the code.
                emptyLayout.showEmptyOrError(code);
            }
            return false;
        }
    };

    /**
     * Unlike refreshCallback, this neither calls refreshComplete nor touches emptyLayout, and a
     * short page ends with (false, false) instead of the (true, false) used on refresh.
     */
    StringResponseCallback loadMoreCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String content, int code, String message, int totalPage, boolean isLastPage) {
            if (code == 200 && content != null) {
                CashInRecordResult result = new Gson().fromJson(content, CashInRecordResult.class);
                if (result.getData().getList() != null) {
                    // Appends after what is already shown. A failed reply shows a toast and allows another attempt.
                    records.addAll(result.getData().getList());
                    recordAdapter.notifyDataSetChanged();
                }
                if (result.getData().getList() != null && result.getData().getList().size() >= PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                ToastUtil.show(message);
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts only when recordList is at its top and cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recordList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        offset = 0;
        API_Redpakt.ins().getApplyCashList(requestTag, UserManager.ins().getUid(), 0, PAGE_SIZE, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Example: with 40 rows held, offset becomes 40 and the request asks for 20 rows from
        // there; rows appended by loadMoreCallback move it forward on the next call.
        offset = records.size();
        API_Redpakt.ins().getApplyCashList(requestTag, UserManager.ins().getUid(), offset, PAGE_SIZE, loadMoreCallback);
    }
}
