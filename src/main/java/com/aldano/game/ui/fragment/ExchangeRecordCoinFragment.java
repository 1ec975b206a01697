/*
 * Shows the signed-in user's coin exchange records as a paged list with pull-to-refresh and
 * automatic load-more. onCreateView builds the views once and requests the first page. Pull-down,
 * the empty-layout retry button and load-more all call API_Shop.getRecordsByCoin with pages of
 * PAGE_SIZE. Two callbacks share the records list that the adapter also holds: refreshCallback
 * replaces its contents and switches the empty layout between content and the empty prompt, while
 * loadMoreCallback appends to it. Tapping a row opens a detail screen chosen by that record's
 * order type.
 */
package com.aldano.game.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Shop;
import com.aldano.game.server.entry.ExchangeRecordResult;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.game.ui.activity.RealGoodExchangeRecordDetailActivity;
import com.aldano.game.ui.activity.VirtualGoodExchangeRecordDetailActivity;
import com.aldano.game.ui.adapter.CoinExchangeRecordAdapter;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.util.PhoneUtil;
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

/**
 * LM加币记录界面
 */
public class ExchangeRecordCoinFragment extends BaseFragment implements LoadMoreHandler, PtrHandler {

    /**
     * Passed as the first argument of every getRecordsByCoin call made here.
     */
    private static final String TAG = "ExchangeRecordCoinFragment";
    /**
     * Number of records asked for per request; a response with this many items or more counts as a
     * full page when reporting to the load-more container.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Start index of the latest request: reset to 0 for refresh and retry, and set to the current
     * record count before loading more.
     */
    private int offset = 0;
    /**
     * Cached root view, kept across view re-creation so the layout, listeners and adapter are
     * built only once per fragment instance.
     */
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private EmptyLayout emptyLayout;

    /**
     * The adapter is built over this same list, so the callbacks change it in place and then
     * notify the adapter instead of replacing it.
     */
    private List<ExchangeRecordResult.Data.Item> records;
    private CoinExchangeRecordAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires everything up; later calls return the cached view
        // and only end any refresh still showing.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_coin_exchange_record, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_exchange_record);

            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            // The empty layout wraps the refresh layout and stays in the loading state until the
            // first refresh response arrives; its placeholder height is 135 dp converted to
            // pixels.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.showLoading();
            emptyLayout.setTempViewShow(true, PhoneUtil.dipToPixel(135.0F, getActivity()));
            emptyLayout.setEmptyText(getString(R.string.exchangeCoinEmptyPrompt));
            // Retrying from the empty state restarts at offset 0 and goes through refreshCallback,
            // so the list is replaced rather than extended.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    offset = 0;
                    emptyLayout.showLoading();
                    API_Shop.ins().getRecordsByCoin(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, refreshCallback);
                }
            });
            // An existing list is kept, so a re-created adapter still shows the records already
            // loaded.
            if (records == null) {
                records = new ArrayList<>();
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new CoinExchangeRecordAdapter(getActivity(), records);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                // Type 2 opens the real-good detail and type 1 the virtual-good detail, each given
                // the record's uuid and the value 1; any other type does nothing.
                @Override
                public void onItemClick(View view, int position, long id) {
                    //跳转到详情界面
                    if (records.get(position).getOrder_type() == 2) {
                        RealGoodExchangeRecordDetailActivity.start(getActivity(), records.get(position).getUuid(),1);
                    } else if (records.get(position).getOrder_type() == 1) {
                        VirtualGoodExchangeRecordDetailActivity.start(getActivity(), records.get(position).getUuid(),1);
                    }
                }
            });
            // First page load, handled like a refresh from offset 0.
            API_Shop.ins().getRecordsByCoin(TAG, UserManager.ins().getUid(), 0, PAGE_SIZE, refreshCallback);
        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        // Detaches the cached view from its old parent so that onCreateView can return it again
        // next time.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The next page starts after the records already shown; for example, with 40 loaded the
        // request asks for 20 more from offset 40.
        offset = records.size();
        API_Shop.ins().getRecordsByCoin(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, loadMoreCallback);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when the recycler view can be pulled down; it is checked in
        // place of the content view that is passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Ends the refresh animation after 1000 ms whether or not a response has arrived;
        // refreshCallback also ends it when the response comes back.
        WeakHandler weakHandler = new WeakHandler();
        weakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        }, 1000);
        offset = 0;
        API_Shop.ins().getRecordsByCoin(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, refreshCallback);
    }

    StringResponseCallback loadMoreCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String t, int code, String errorMsg, int id, boolean hasError) {
            // Appends one page. A success with 20 or more items reports (false, true) to the
            // container and fewer reports (false, false); a failure reports (false, true) and
            // shows the server message.
            refreshLayout.refreshComplete();
            if (code == 200 && t != null) {
                Gson gson = new Gson();
                ExchangeRecordResult result = gson.fromJson(t, ExchangeRecordResult.class);
                if (result.getData().getListOrder() != null && result.getData().getListOrder().size() > 0) {
                    records.addAll(result.getData().getListOrder());
                    adapter.notifyDataSetChanged();
                }
                if (result.getData().getListOrder() != null && result.getData().getListOrder().size() >= PAGE_SIZE){
                    loadMoreContainer.loadMoreFinish(false, true);
                }else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }

            } else {
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtil.show(errorMsg);
            }
            return false;
        }
    };

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String t, int code, String errorMsg, int id, boolean hasError) {
            refreshLayout.refreshComplete();
            if (code == 200 && t != null) {
                // Clearing before adding makes a refresh replace the list instead of appending to
                // it.
                if (records != null) {
                    records.clear();
                }
                Gson gson = new Gson();
                ExchangeRecordResult result = gson.fromJson(t, ExchangeRecordResult.class);
                if (result.getData().getListOrder() != null && result.getData().getListOrder().size() > 0) {
                    records.addAll(result.getData().getListOrder());
                    adapter.notifyDataSetChanged();
                }
                // A full page of 20 or more reports (false, true); a short page, for example 7
                // items, reports (true, false).
                if (result.getData().getListOrder() != null && result.getData().getListOrder().size() >= PAGE_SIZE){
                    loadMoreContainer.loadMoreFinish(false, true);
                }else {
                    loadMoreContainer.loadMoreFinish(true, false);
                }
                // Chooses between content and the empty prompt based only on this first page.
                if (result.getData().getListOrder() != null &&  result.getData().getListOrder().size() != 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }
            } else if (!hasError){
                emptyLayout.showEmptyOrError(code);
                ToastUtil.show(errorMsg);
            }
            return false;
        }
    };
}
