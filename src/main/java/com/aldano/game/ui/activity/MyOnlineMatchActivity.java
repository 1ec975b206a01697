/*
 * Shows the current player's leagues as a paged list with pull-to-refresh and automatic load-more.
 * initData builds the adapter over the shared matches list and requests the first page. Pull-down
 * and the empty-state button also restart from offset 0, while load-more starts from the number of
 * items already held. Both callbacks fill matches in place, notify the adapter, and then set the
 * load-more container and EmptyLayout state. Every request goes through getMyLeagues with TAG and
 * the player's tid, and nothing is requested while UserManager has no player info.
 */
package com.aldano.game.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Team;
import com.aldano.game.server.entry.OnlineMatch;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.MatchListAdapter;
import com.aldano.game.ui.view.RippleView;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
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

public class MyOnlineMatchActivity extends BaseActivity
        implements RippleView.OnRippleCompleteListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener,PtrHandler {

    /**
     * Tags every league request so onDestroy can cancel them together.
     */
    private final static String TAG = "MyOnlineMatchActivity";

    private RippleView rippleBack;				//返回
    private PtrClassicFrameLayout refreshLayout;	//刷新控件
    private LoadMoreRecycleViewContainer loadMoreContainer; //加载更多容器
    private WrapRecyclerView recyclerView;				//联赛列表视图
    private EmptyLayout emptyLayout;			//页面加载状态控件
    private MatchListAdapter adapter;			//列表适配器
    /**
     * The same list instance is handed to the adapter in initData, so the callbacks change it in
     * place and only notify; assigning a new list would leave the adapter showing the old one.
     */
    private List<OnlineMatch> matches;			//联赛列表对象
    /**
     * Start index of the next request: reset to 0 for a refresh and set to matches.size() before
     * load-more, so after two full pages it is 20.
     */
    private int offset = 0;						//联赛列表偏移量
    private static final int PAGE_SIZE = 10;	//分页大小

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_online_match;
    }

    @Override
    public void initView() {
        rippleBack = (RippleView) findViewById(R.id.ripple_back);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        loadMoreContainer = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        recyclerView = (WrapRecyclerView) findViewById(R.id.rv_match);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        emptyLayout = new EmptyLayout(this, refreshLayout);
        emptyLayout.setEmptyText(getString(R.string.online_match_mine_empty));
        // The screen starts in the loading state, and refreshCallback later switches it to
        // content, empty or error.
        emptyLayout.showLoading();

        //设置刷新控件属性
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);

        //设置加载更多控件属性
        loadMoreContainer.useDefaultFooter(View.GONE);
        loadMoreContainer.setAutoLoadMore(true);
        // Reaching the end of the list calls onLoadMore on this activity.
        loadMoreContainer.setLoadMoreHandler(this);

        rippleBack.setOnRippleCompleteListener(this);

        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                // The retry runs only with player info; without it the layout stays in the loading
                // state.
                if(UserManager.ins().getPlayerInfo() != null){
                    offset = 0;
                    API_Team.ins().getMyLeagues(TAG,1,UserManager.ins().getPlayerInfo().getTid(),offset,PAGE_SIZE,refreshCallback);
                }
            }
        });

    }

    @Override
    public void initData() {
        // Creates the list only when none exists yet.
        if (matches == null) {
            matches = new ArrayList<>();
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new MatchListAdapter(this, matches);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        if(UserManager.ins().getPlayerInfo()!=null){
            // The first page uses refreshCallback, so that callback also decides between content
            // and empty; with no player there is nothing to load, so the empty view shows at once.
            API_Team.ins().getMyLeagues(TAG,1,UserManager.ins().getPlayerInfo().getTid(),offset,PAGE_SIZE,refreshCallback);
        }else{
            emptyLayout.showEmpty();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests made under TAG when the screen goes away.
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 点击波纹控件处理
     * @param v		波纹控件
     */
    @Override
    public void onRippleComplete(RippleView v) {
        int id = v.getId();
        switch (id){
            case R.id.ripple_back:		//返回
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新控件
     * @param frame
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if(UserManager.ins().getPlayerInfo() != null){
            offset = 0;
            API_Team.ins().getMyLeagues(TAG,1,UserManager.ins().getPlayerInfo().getTid(),offset,PAGE_SIZE,refreshCallback);
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        if(UserManager.ins().getPlayerInfo() != null){
            // Offset equals the count already loaded, so with 10 items held and PAGE_SIZE 10 the
            // request asks for items from index 10.
            offset = matches.size();
            API_Team.ins().getMyLeagues(TAG,1,UserManager.ins().getPlayerInfo().getTid(),offset,PAGE_SIZE,loadMoreCallback);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh only starts when recyclerView cannot scroll further up; the check uses
        // recyclerView rather than the content view passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame,recyclerView,header);
    }

    /**
     * 联赛列表点击处理
     * @param view  点击视图
     * @param position 索引值
     * @param itemId   id
     */
    @Override
    public void onItemClick(View view, int position, long itemId) {
        // position indexes matches directly, because the adapter was built over this same list.
        OnlineMatch match = matches.get(position);
        if(match != null){
            OnlineMatchDetailActivity.start(MyOnlineMatchActivity.this,match);
        }
    }

    /**
     * 刷新回调
     * 下拉刷新使用
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject obj, int code, String msg, int responseid, boolean uptime) {
            // Ends the pull-down animation on every answer, whether it succeeded or failed.
            refreshLayout.refreshComplete();
            if(code == 200 && obj != null){
                if(matches != null){
                    // A refresh replaces the whole list, so the old entries are removed before the
                    // new page is added.
                    matches.clear();
                }
                JSONArray array = obj.optJSONArray("list");
                if(array != null && array.length()>0){
                    for(int i=0;i<array.length();i++){
                        // Each JSON item is turned into an OnlineMatch by passing its string form
                        // to Gson.
                        OnlineMatch match = new Gson().fromJson(array.optJSONObject(i).toString(),OnlineMatch.class);
                        matches.add(match);
                    }
                }
                adapter.notifyDataSetChanged();
                // The footer state depends on the count: exactly 10 items passes (false,true), 1
                // to 4 items passes (true,false), and 0 or 5 to 9 items pass (false,false).
                if(matches.size() == PAGE_SIZE){
                    loadMoreContainer.loadMoreFinish(false,true);
                }else if(matches.size()>0 && matches.size() < (PAGE_SIZE/2)){
                    loadMoreContainer.loadMoreFinish(true,false);
                }else{
                    loadMoreContainer.loadMoreFinish(false,false);
                }
                if(matches.size()>0){
                    emptyLayout.showContent();
                }else{
                    emptyLayout.showEmpty();
                }
            }else{
                // When the code is not 200 or the body is missing, EmptyLayout picks its view from
                // the code and msg appears as a toast; the list is left as it was.
                emptyLayout.showEmptyOrError(code);
                ToastUtil.show(msg);
            }
            return false;
        }
    };

    /**
     * 加载更多回调
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject obj, int code, String msg, int responseid, boolean uptime) {
            if(code == 200 && obj != null){
                JSONArray array = obj.optJSONArray("list");
                // Unlike a refresh, load-more appends to the list without clearing it first.
                if(array != null && array.length()>0){
                    for(int i=0;i<array.length();i++){
                        OnlineMatch match = new Gson().fromJson(array.optJSONObject(i).toString(),OnlineMatch.class);
                        matches.add(match);
                    }
                }
                adapter.notifyDataSetChanged();
                // The check uses this page's size, not the total: only a full page of 10 passes
                // (false,true), and a short or missing list passes (false,false).
                if(array != null && array.length() == PAGE_SIZE){
                    loadMoreContainer.loadMoreFinish(false,true);
                }else{
                    loadMoreContainer.loadMoreFinish(false,false);
                }
            }else{
                // A failed load-more passes the same flags as a full page and leaves the list
                // untouched.
                loadMoreContainer.loadMoreFinish(false,true);
                ToastUtil.show(msg);
            }
            return false;
        }
    };
}
