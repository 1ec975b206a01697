/*
 * Shows the signed-in user's followed accounts in a paged list, with pull-to-refresh, automatic
 * load-more and a two-step edit/remove mode. initView wires the views and asks meFollow for page
 * 0. Pull-to-refresh, the empty-layout button and onLoadMore also call meFollow with the shared
 * page_start counter, and each reply runs through callback, which replaces list on page 0 and
 * appends to it on later pages. The follow_manager button switches the adapter's select mode based
 * on its own label text. A second tap with items selected sends their uids to deleteFollow, whose
 * reply (callback1) removes them from list.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.entry.MyFollow;
import com.aldano.gamefy.ui.adapter.MyFollowManagerAdapter;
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

public class UserCenterFollowActivity extends BaseActivity implements LoadMoreHandler, PtrHandler{

    /**
     * Used both as the request tag passed to API_UserCenter and as the log tag.
     */
    String TAG = UserCenterFollowActivity.class.getSimpleName();

    public static void startActivity(Context context){
        Intent intent = new Intent(context, UserCenterFollowActivity.class);
        context.startActivity(intent);
    }

    private EmptyLayout emptyLayout;
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_community;

    private LinearLayoutManager layoutManager;
    private MyFollowManagerAdapter collectAdapter;
    private MyFollow follow;
    /**
     * The adapter is built over this same object, so it must be changed in place
     * (clear/addAll/removeAll) and never reassigned, or the adapter would keep showing the old
     * list.
     */
    ArrayList<MyFollow.ListEntity> list = new ArrayList<>();
    private TextView txt_update_nums;

    /**
     * Zero-based page index shared by every meFollow call; onLoadMore raises it before a request
     * and callback lowers it again when a later page fails.
     */
    int page_start=0;
    private boolean flag = false;
    private TextView follow_manager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_center_follow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.follow_manager:
                // The mode is read from the button's own label rather than a field. Tapping 编辑
                // switches to 移除 and turns on select mode, but only when list has entries; on an
                // empty list the tap does nothing.
                if(TextUtils.equals("编辑",follow_manager.getText().toString().trim())) {
                    if(list==null||list.size()==0){}else{
                        follow_manager.setTextColor(Color.parseColor("#E66B67"));
                        follow_manager.setBackgroundResource(R.drawable.shape_follow_text_bg);
                        follow_manager.setText("移除");
                        collectAdapter.setSelectMode(true);
                        collectAdapter.notifyDataSetChanged();
                    }
                }else{
                    if(TextUtils.equals("移除",follow_manager.getText().toString().trim())) {
                        // Tapping 移除 with nothing selected just leaves select mode and restores
                        // the 编辑 label, without sending any request.
                        if(collectAdapter.getSelectedItems().size()==0){
                            follow_manager.setTextColor(Color.parseColor("#FFFFFF"));
                            follow_manager.setBackground(null);
                            follow_manager.setText("编辑");
                            collectAdapter.setSelectMode(false);
                            collectAdapter.notifyDataSetChanged();
                        }else{
                            // The loading view stays up until callback1 runs, because callback1
                            // always ends by showing either the content or the empty state.
                            emptyLayout.showLoading();
                            // Joins the selected uids with a trailing comma, for example uids 5
                            // and 9 give "5,9,".
                            StringBuffer  buffer=new StringBuffer();
                            for(int i=0;i<collectAdapter.getSelectedItems().size();i++){
                                buffer.append(collectAdapter.getSelectedItems().get(i).getUid()+",");
                            }
                            if(!TextUtils.isEmpty(buffer)){
                                // subSequence drops the last character, the trailing comma, so
                                // "5,9," is sent as "5,9".
                                API_UserCenter.ins().deleteFollow(TAG, UserManager.ins().getUid(),buffer.subSequence(0,buffer.length()-1).toString(),callback1);
                            }
                        }
                    }
                }
                break;
        }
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

        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);

        // EmptyLayout covers refresh_layout and shows loading until the first meFollow reply
        // switches it to content, empty or error.
        emptyLayout = new EmptyLayout(this, refresh_layout);
        emptyLayout.setEmptyDrawable(R.drawable.ic_empty_follow);
        emptyLayout.setEmptyText("这空空如也\n关注主播填满这里吧");
        emptyLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(emptyLayout !=null){
                    emptyLayout.showLoading();
                }
                // Resetting to page 0 makes callback clear list instead of appending the retry's
                // results to stale entries.
                page_start=0;
                API_UserCenter.ins().meFollow(TAG, UserManager.ins().getUid(),page_start,callback);
            }
        });
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_community.setLayoutManager(layoutManager);
        rv_community.setHasFixedSize(false);
        rv_community.setOverScrollMode(View.OVER_SCROLL_NEVER);
        collectAdapter = new MyFollowManagerAdapter(this,list);
        collectAdapter.setSelectMode(false);
        rv_community.setAdapter(collectAdapter);
       findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               UserCenterFollowActivity.this.finish();
           }
       });
       // The first load is started here, with page_start at 0, so callback replaces the list.
       page_start=0;
        API_UserCenter.ins().meFollow(TAG, UserManager.ins().getUid(),page_start,callback);
       follow_manager = (TextView) findViewById(R.id.follow_manager);
       follow_manager.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Handles the deleteFollow reply. Only code 200 leaves select mode and removes the entries
     * equal to the selected items from list; the content-or-empty check below runs for every code.
     */
    JsonResponseCallback callback1 = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int extra, boolean b) {
            DLOG.e("删除粉丝");
            DLOG.e(errCode);
            DLOG.e(errMsg);
            if(errCode==200){
                follow_manager.setTextColor(Color.parseColor("#FFFFFF"));
                follow_manager.setBackgroundColor(Color.parseColor("#00000000"));
                follow_manager.setText("编辑");
                // The selected items are removed from list before select mode is turned off.
                list.removeAll(collectAdapter.getSelectedItems());
                collectAdapter.setSelectMode(false);
                collectAdapter.notifyDataSetChanged();
            }
            if(list!=null&&list.size()!=0){
                emptyLayout.showContent();
            }else{
                emptyLayout.showEmpty();
            }
            return false;
        }
    };

    JsonResponseCallback callback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int extra, boolean b) {
            // Called for every reply, including load-more ones that go through this callback.
            refresh_layout.refreshComplete();
            DLOG.e(TAG, "我的关注");
            DLOG.e(TAG, "errCode=" + errCode);
            DLOG.e(TAG, "errMsg=" + errMsg);
            if (errCode == 200&&jsonObject != null) {
                DLOG.e(TAG, jsonObject.toString());
                follow = new Gson().fromJson(jsonObject.toString(), MyFollow.class);
                // Page 0 (first load, refresh or retry) replaces the list; any later page is
                // appended.
                if(page_start == 0) {
                    list.clear();
                    list.addAll(follow.getList());
                } else {
                    list.addAll(follow.getList());
                }
                collectAdapter.notifyDataSetChanged();
                // The second argument is true only when the page held exactly 20 entries, for
                // example 20 gives true and 13 gives false.
                if(follow.getList().size()!=20){
                    load_more.loadMoreFinish(false,false);
                }else{
                    load_more.loadMoreFinish(false,true);
                }
                if(list!=null&&list.size()!=0){
                    emptyLayout.showContent();
                }else{
                    emptyLayout.showEmpty();
                }
                // Checked against the whole list, not just this page: with fewer than 10 entries
                // in total, loadMoreFinish is called again with true, false.
                if(list.size()<10){
                    load_more.loadMoreFinish(true,false);
                }
            }else if(errCode == 200) {
                if(page_start>0){
                    page_start--;
                }
                load_more.loadMoreFinish(false,true);
                emptyLayout.showEmpty();
            }else {
                // On an error for a later page, page_start is rolled back so the failed page is
                // requested again. Only a failed first page replaces the screen with
                // showEmptyOrError.
                if(page_start>0){
                    page_start--;
                }else{
                    emptyLayout.showEmptyOrError(errCode);
                }
                load_more.loadMoreFinish(false,true);
            }
            return true;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The page is raised before the request, so callback sees page_start greater than 0 and
        // appends.
        page_start++;
        final int requestedPage = page_start;
        API_UserCenter.ins().meFollow(TAG, UserManager.ins().getUid(),page_start,new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int extra, boolean b) {
                // If page_start changed while this request was in flight, for example a refresh
                // reset it to 0 or another load-more raised it, the reply is dropped so it can't
                // append to or roll back the newer state.
                if(requestedPage != page_start){
                    return true;
                }
                return callback.onJsonResponse(jsonObject, errCode, errMsg, extra, b);
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
        // Checks rv_community itself rather than the content view passed in, so pull-down is
        // allowed only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, rv_community, view1);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // A refresh restarts from page 0, so callback rebuilds list from scratch.
        page_start=0;
        API_UserCenter.ins().meFollow(TAG, UserManager.ins().getUid(),page_start, callback);
    }


}
