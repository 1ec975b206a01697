/*
 * Lists corps that match the search box and lets the player join one. The initial load, every text
 * change, the keyboard search action, the clear button, pull-to-refresh and the empty view's
 * button all lead to searchCorps. searchCorps cancels pending requests, records the trimmed
 * keyword and asks for the first page, which searchCallback uses to replace corpsList; the adapter
 * shares that same list. Reaching the list end calls onLoadMore, which asks for the next page at
 * an offset equal to the current list size and appends it through loadMoreCallback. Tapping a row
 * opens its detail screen, and the join button calls joinCorps, which on success updates and saves
 * the stored player and closes this screen.
 */
package com.aldano.game.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.gamefy.server.api.API_Search;
import com.aldano.game.server.api.API_Team;
import com.aldano.game.server.entry.Corps;
import com.aldano.game.server.entry.Member;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.third.UMConstant;
import com.aldano.game.third.AnalyticsHelper;
import com.aldano.game.ui.adapter.CorpsJoinAdapter;
import com.aldano.game.ui.view.RippleView;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class CorpsJoinActivity extends BaseActivity implements CorpsJoinAdapter.OnJoinClickListener, RippleView.OnRippleCompleteListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener,PtrHandler {
    /**
     * Tag under which searches and load-more pages are sent, so searchCorps and onDestroy can
     * cancel them together.
     */
    private static final String TAG = "CorpsJoinActivity";

    private RippleView rippleBack;
    private EmptyLayout emptyLayout;
    private WrapRecyclerView corpsRecyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private EditText searchInput;
    private ImageButton cleanButton;

    private List<Corps> corpsList;
    private CorpsJoinAdapter corpsAdapter;
    /**
     * Rows requested per page; a page of exactly this many rows is taken as a sign that more may
     * follow.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Reset to 0 by each new search and set to the current list size before each load-more
     * request.
     */
    private int offset = 0;//分页查询偏移值

    /**
     * Trimmed search text saved by searchCorps; onLoadMore reuses it, so later pages follow the
     * last search rather than whatever is typed now.
     */
    private String keyword = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_corps_join;
    }

    @Override
    public void initView() {
        rippleBack = (RippleView) findViewById(R.id.ripple_back);
        corpsRecyclerView = (WrapRecyclerView) findViewById(R.id.rv_corps);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        loadMoreContainer = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        searchInput = (EditText) findViewById(R.id.et_search);
        cleanButton = (ImageButton) findViewById(R.id.ib_clean);

        emptyLayout = new EmptyLayout(this, refreshLayout);
        // The loading state stays until searchCallback switches to content, empty or error.
        emptyLayout.showLoading();

        //禁用横向刷新
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);
        loadMoreContainer.useDefaultFooter(8);
        // Auto load-more lets reaching the end of the list call onLoadMore without a tap.
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        cleanButton.setOnClickListener(this);
        rippleBack.setOnRippleCompleteListener(this);
        // The empty or error view's button retries the first-page search and shows loading again
        // while it runs.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayout.showLoading();
                searchCorps();
            }
        });
        searchInput.addTextChangedListener(searchWatcher);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId){
                    case EditorInfo.IME_ACTION_SEARCH:
                        searchCorps();
                        break;
                }
                // Returns true for every action id, not only search, so all editor actions count
                // as handled here.
                return true;
            }
        });
    }


    @Override
    public void initData() {
        if(corpsList==null){
            corpsList = new ArrayList<>();
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        corpsRecyclerView.setLayoutManager(manager);

        // The adapter gets the same list instance, so the callbacks' later clears and additions
        // change what it shows.
        corpsAdapter = new CorpsJoinAdapter(this,corpsList);
        corpsAdapter.setOnItemClickListener(this);
        corpsAdapter.setOnJoinClickListener(this);
        corpsRecyclerView.setAdapter(corpsAdapter);

        // Runs the first search with whatever the input holds at this point.
        searchCorps();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_clean:
                // setText fires searchWatcher, which already starts a search; the explicit call
                // that follows cancels it and sends it again, leaving one pending request.
                searchInput.setText("");
                searchCorps();
                break;
        }
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()){
            case R.id.ripple_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        searchCorps();
    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // Example: after a first page of 20 rows, offset becomes 20 and the next 20 rows are
        // requested, using the keyword saved by the last searchCorps.
        offset = corpsList.size();
        API_Search.ins().search(TAG,keyword,5,offset,PAGE_SIZE,loadMoreCallback);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the recycler view instead of the passed content view, so a pull starts a refresh
        // only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, corpsRecyclerView, header);
    }

    @Override
    public void onItemClick(View view, int position, long l) {
        Corps corps = corpsList.get(position);
        if(corps!=null){
            CorpsDetailActivity.start(this,corps);
        }
    }



    @Override
    public void joinCorps(final Corps corps) {
        // Without a stored player there is no id to send, so the tap does nothing.
        if(null == UserManager.ins().getPlayerInfo()) return;
        AnalyticsHelper.onEvent(this, UMConstant.corps_join);
        API_Team.ins().teamJoin("http",corps.getId(),UserManager.ins().getPlayerInfo().getId(),1,new JsonResponseCallback(){
            @Override
            public boolean onPreRequest() {
                showLoading();
                return super.onPreRequest();
            }

            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int seqno, boolean isCache) {
                dismissLoading();
                // On success the stored player record gets the corps id as tid and role 0 and is
                // saved, so later reads from UserManager see the new membership.
                if(errno==200){
                    if(UserManager.ins().getPlayerInfo()!=null){
                        Member member = UserManager.ins().getPlayerInfo();
                        member.setTid(corps.getId());
                        member.setRole(0);
                        UserManager.ins().savePlayerInfo(member);
                    }
                    // Opens the joined corps' detail, broadcasts event 24581 through EventManager,
                    // then closes this screen before showing the success toast.
                    CorpsDetailActivity.start(CorpsJoinActivity.this,corps);
                    EventManager.ins().sendEvent(24581,0,0,null);
                    finish();
                    ToastUtil.show(ScreenUtil.getString(R.string.corps_join_success));
                }else if(!TextUtils.isEmpty(errmsg)){
                    ToastUtil.show(errmsg);
                }else{
                    ToastUtil.show(ScreenUtil.getString(R.string.corps_join_faild));
                }
                return false;
            }
        });

    }


    private void searchCorps(){
        // Drops any search or load-more page still pending for earlier text.
        HttpUtils.ins().cancelTag(TAG);
        keyword = searchInput.getText().toString().trim();
        offset = 0;
        API_Search.ins().search(TAG,keyword,5,offset,PAGE_SIZE,searchCallback);
    }


    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear button is shown only while the box holds text.
            if(editable.length()>0){
                cleanButton.setVisibility(View.VISIBLE);
            }else{
                cleanButton.setVisibility(View.GONE);
            }

            // Every edit, down to each typed character, starts a new search; searchCorps cancels
            // the previous one first.
            searchCorps();
        }
    };



    JsonResponseCallback searchCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int seqno, boolean isCache) {
            // Stops the pull-to-refresh indicator on every outcome, success or error.
            refreshLayout.refreshComplete();
            if(errno==200&&response!=null){
                // A successful first page replaces the whole list rather than appending to it.
                if(corpsList!=null)
                    corpsList.clear();
                JSONArray data = response.optJSONArray("data");
                if(data!=null&&data.length()>0){
                    for(int i=0;i<data.length();i++){
                            JSONObject jsonMember = data.optJSONObject(i);
                            // Each array element is mapped to a Corps with Gson.
                            Corps corps = new Gson().fromJson(jsonMember.toString(), Corps.class);
                            corpsList.add(corps);
                    }
                }
                corpsAdapter.notifyDataSetChanged();

                // The list was just cleared, so its size equals this page's size. Example: 20 rows
                // is a full page and more may follow; 3 rows sets the first flag; 0 rows or 5 to
                // 19 rows clear both flags.
                if (corpsList.size() == PAGE_SIZE) {//还有更多数据
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    if (corpsList.size() > 0 && corpsList.size() < 5) {
                        loadMoreContainer.loadMoreFinish(true, false);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }

                //数据为空时
                if(corpsList.size()>0){
                    emptyLayout.showContent();
                }else{
                    emptyLayout.showEmpty();
                }
            }else{
                ToastUtil.showError(errmsg);
                // On failure or a missing body the current list is left as it was, and the empty
                // layout picks its view from errno.
                emptyLayout.showEmptyOrError(errno);
            }
            return false;
        }
    };


    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int seqno, boolean isCache) {
            if (errno == 200&&response!=null) {
                JSONArray data = response.optJSONArray("data");
                if(data!=null&&data.length()>0){
                    for(int i=0;i<data.length();i++){
                            JSONObject jsonMember = data.optJSONObject(i);
                            Corps corps = new Gson().fromJson(jsonMember.toString(), Corps.class);
                            corpsList.add(corps);
                    }
                }
                corpsAdapter.notifyDataSetChanged();

                // Unlike the first page, this page's own length decides: exactly PAGE_SIZE new
                // rows keep loading on, while fewer rows or a missing array end it.
                if (data!=null&&data.length() == PAGE_SIZE) {//还有更多数据
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }

            } else {
                ToastUtil.showError(errmsg);
                // A failed page reports the same flags as a full page and leaves corpsList
                // unchanged, so the next load-more asks for the same offset again.
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };




}
