/*
 * Shows the current user's collect list in a pull-to-refresh, auto-loading RecyclerView, fetched
 * page by page through API_UserCenter.collectInfo. The first load in initData, a pull-down
 * refresh, the empty view's button and each load-more all send their result to one callback. That
 * callback replaces the list for page 0 and appends to it for any later page. page_start is the
 * state these paths share: refresh and retry reset it to 0, load-more raises it and a failed
 * response lowers it again. The callback works on views that initView assigns, so initView has to
 * run before any response arrives.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.entry.MyCollect;
import com.aldano.gamefy.ui.adapter.MyCollectAdapter;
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

/**
 * 收藏列表的Activity
 */

public class UserMyCollectActivity extends BaseActivity implements LoadMoreHandler, PtrHandler{

    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_community;
    private EmptyLayout emptyLayout;
    private LinearLayoutManager layoutManager;
    private MyCollectAdapter collectAdapter;
    private TextView txt_update_nums;
    /**
     * Last parsed response; each success overwrites it, and only its getList() is read.
     */
    private MyCollect collect;

    String TAG = "UserMyCollectActivity";
    /**
     * Backing list for collectAdapter, which receives this same instance, so the callback changes
     * it in place and then notifies the adapter.
     */
    ArrayList<MyCollect.ListEntity> list = new ArrayList<>();
    /**
     * Zero-based page index sent with every collectInfo call; 0 makes the callback replace the
     * list, any higher value makes it append.
     */
    int page_start = 0;


    public static void startActivity(Context context){
        Intent intent = new Intent(context, UserMyCollectActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_collect;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        refresh_layout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        rv_community = (WrapRecyclerView) findViewById(R.id.rv_community);
        txt_update_nums = (TextView) findViewById(R.id.txt_update_nums);
        refresh_layout.setBackgroundColor(getResources().getColor(R.color.white));
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);

        load_more.useDefaultFooter(8);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);

        // Covers refresh_layout with a loading view until a response decides between content,
        // empty text and error.
        emptyLayout = new EmptyLayout(this,refresh_layout);
        emptyLayout.setBackgroundColor(ContextCompat.getColor(UserMyCollectActivity.this, R.color.white));
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                // Retrying starts again from page 0 so the response replaces whatever is in the
                // list.
                page_start = 0;
                API_UserCenter.ins().collectInfo(TAG, UserManager.ins().getUid(),page_start,callback);
            }
        });

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_community.setLayoutManager(layoutManager);
        rv_community.setHasFixedSize(false);
        rv_community.setOverScrollMode(View.OVER_SCROLL_NEVER);
        collectAdapter = new MyCollectAdapter(this,list);
        rv_community.setAdapter(collectAdapter);

        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initData() {
        // The first page is requested with a literal 0, not page_start. The collectByUid response
        // goes to callback1, which returns true without reading it.
        API_UserCenter.ins().collectInfo(TAG,UserManager.ins().getUid(),0,callback);
        API_UserCenter.ins().collectByUid(TAG,UserManager.ins().getUid(),callback1);
    }

    /**
     * 收藏列表的网络请求
     */
    JsonResponseCallback callback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int extra, boolean isOldCache) {
            // Called for every response, whichever of refresh, retry or load-more sent the
            // request, so the pull-down header is released on each path.
            refresh_layout.refreshComplete();
            DLOG.e(TAG,"收藏");
            DLOG.e(TAG,"errCode="+errCode);
            DLOG.e(TAG,"errMsg="+errMsg);

            // Only code 200 with a body touches the list. Any other response leaves the list, and
            // the empty view shows the failure only while the list is empty.
            if(errCode == 200 && response != null){
                DLOG.e(TAG,response.toString());
               collect = new Gson().fromJson(response.toString(),MyCollect.class);
                emptyLayout.showContent();
                // Example: after two full pages the list holds 40 items; a refresh asks for page 0
                // and its 20 items replace all 40 instead of being appended.
                if(page_start==0){
                    list.clear();
                    list.addAll(collect.getList());
                }else{
                    list.addAll(collect.getList());
                }

                collectAdapter.notifyDataSetChanged();

                // 一页满 20 条时才认为还有更多
                if(collect.getList().size()!=20){
                    load_more.loadMoreFinish(false,false);
                }else{
                    load_more.loadMoreFinish(false,true);
                }

                if(list.size() == 0){
                    emptyLayout.setEmptyText("还没有人收藏您的东西");
                    emptyLayout.showEmpty();
                }else{
                    emptyLayout.showContent();
                }
            }else{
                // A failed load-more of page 3 takes page_start back to 2, so the next load-more
                // asks for page 3 again; page 0 is not lowered.
                if(page_start>0){
                    page_start--;
                }
                if(list.size() == 0){
                    emptyLayout.showEmptyOrError(errCode);
                }
                // Passes true as for a full page, so a further load-more can repeat the failed
                // request.
                load_more.loadMoreFinish(false,true);
            }
            return true;
        }
    };


    JsonResponseCallback callback1 = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int extra, boolean isOldCache) {
            return true;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Raised before the request; the callback's failure path undoes it.
        page_start ++;
        API_UserCenter.ins().collectInfo(TAG, UserManager.ins().getUid(),page_start,callback);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks rv_community rather than the content argument, so a pull starts a refresh only
        // when the list itself can be pulled down from its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_community, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh restarts at page 0, so its response replaces the list.
        page_start = 0;
        API_UserCenter.ins().collectInfo(TAG, UserManager.ins().getUid(),page_start,callback);
    }
}
