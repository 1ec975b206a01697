/*
 * Lists the anchor's diamond exchange records. initView sets up pull-to-refresh, a vertical list
 * showing list through AnchorConverAdapter, and an EmptyLayout in its loading state. It then sends
 * anchorConverLog. The empty button and pull-to-refresh send the same request with the same
 * callback. That callback replaces the list contents and switches the EmptyLayout to content,
 * empty or error.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Anchor;
import com.aldano.gamefy.server.entry.ConverLog;
import com.aldano.gamefy.ui.adapter.AnchorConverAdapter;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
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

import java.util.ArrayList;

import org.json.JSONObject;

public class AnchorConverNoteActivity extends BaseActivity implements LoadMoreHandler, PtrHandler {


    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_community;
    /**
     * Filled in place by callback and followed by notifyDataSetChanged on the adapter built with
     * this instance. Reassigning it would leave the adapter showing the old list.
     */
    private ArrayList<ConverLog.ListEntityX> list;
    private AnchorConverAdapter itemRecyleViewAdapter;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private String TAG = "AnchorConverNoteActivity";


    public static void start(Context context) {
        Intent intent = new Intent(context, AnchorConverNoteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor_conver_note;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void initView() {

        refresh_layout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setBackgroundColor(getResources().getColor(R.color.white));
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        rv_community = (WrapRecyclerView) findViewById(R.id.rv_community);
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_community.setLayoutManager(layoutManager);
        list = new ArrayList<>();
        // The EmptyLayout covers refresh_layout and stays in loading until the first response
        // arrives.
        emptyLayout = new EmptyLayout(this, refresh_layout);
        emptyLayout.showLoading();
        // The empty-state button resends the log request through the shared callback.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                API_Anchor.ins().anchorConverLog(TAG, UserManager.ins().getUid(), callback);
            }
        });
        itemRecyleViewAdapter = new AnchorConverAdapter(this, list);
        rv_community.setAdapter(itemRecyleViewAdapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first load starts here rather than in initData, which is empty, so it runs once per
        // creation of the screen.
        API_Anchor.ins().anchorConverLog(TAG, UserManager.ins().getUid(), callback);
    }

    @Override
    public void initData() {

    }

    private int getIds(int id) {
        return getResources().getIdentifier("num" + id, "id", getPackageName());
    }


    JsonResponseCallback callback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String msg, int i1, boolean isCache) {
            DLOG.e("errCode=" + errCode);

            if (errCode == 200) {
                DLOG.e(response.toString());
                Gson gson = new Gson();
                // Gson maps the whole response onto ConverLog. The list is cleared first, so each
                // response replaces the shown entries instead of appending to them.
                ConverLog converLog = gson.fromJson(response.toString(), ConverLog.class);
                list.clear();
                if (!(converLog.getList().size() == 0)) {
                    list.addAll(converLog.getList());
                }
                itemRecyleViewAdapter.notifyDataSetChanged();
                // An empty result shows the empty state. Any code other than 200 shows the error
                // state with its own text instead.
                if (list.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }

            } else {
                emptyLayout.showError();
                emptyLayout.setErrorText("暂无收益，去直播>");
            }
            // Called after every response, success or not, so a pull-to-refresh always ends. The
            // call also runs after the initial load.
            refresh_layout.refreshComplete();
            return false;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
        // Checks rv_community rather than the passed content view, so a pull starts a refresh only
        // when the list cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, rv_community, view1);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Refreshing resends the same request. The callback then replaces the list and calls
        // refreshComplete.
        API_Anchor.ins().anchorConverLog(TAG, UserManager.ins().getUid(), callback);
    }
}
