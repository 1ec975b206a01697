/*
 * Sets up a vertical list inside a pull-to-refresh frame and an auto load-more container, with an
 * EmptyLayout showing a loading state over the refresh area. The activity serves as its own
 * refresh and load-more handler. Pull-to-refresh and the empty-view button both reset the shared
 * page_start counter to 0, and onDestroy cancels requests tagged with TAG.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class UserManageRoomActivity extends BaseActivity implements LoadMoreHandler, PtrHandler {
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_community;
    private LinearLayoutManager layoutManager;
    private int page_start = 0;
    private EmptyLayout emptyLayout;

    String TAG="UserManageRoomActivity";


    public static void startActivity(Context context) {
        Intent intent = new Intent(context,UserManageRoomActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usermanage_room;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initView() {
        refresh_layout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);

        // Horizontal drags do not start a pull; whether a pull may begin is decided by
        // checkCanDoRefresh.
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        load_more.useDefaultFooter(8);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);

        rv_community = (WrapRecyclerView) findViewById(R.id.rv_community);
        rv_community.setHasFixedSize(false);
        rv_community.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The EmptyLayout covers refresh_layout and starts in the loading state; its button shows
        // loading again and resets page_start to 0.
        emptyLayout = new EmptyLayout(this, refresh_layout);
        emptyLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                page_start = 0;
            }
        });

    }

    @Override
    public void initData() {
        layoutManager = new LinearLayoutManager(UserManageRoomActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_community.setLayoutManager(layoutManager);

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks pull-down against rv_community rather than the content view passed in, so a
        // refresh starts only when the list cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_community, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull-to-refresh resets page_start to 0, the same as the empty-view button.
        page_start = 0;
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with TAG once the activity is torn down.
        HttpUtils.ins().cancelTag(TAG);
    }

}
