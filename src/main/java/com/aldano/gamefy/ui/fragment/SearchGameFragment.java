/*
 * Lists game search results for one keyword, with pull-to-refresh and automatic loading of further
 * results at the list end. All requests use API_Search with type "game" and TAG. An offset-0
 * request answers into responseCallback, which rebuilds the games list. A load-more request
 * answers into loadMoreCallback, which extends it. Because the adapter is built over the same
 * games list, each callback only notifies it afterwards. The keyword comes first from the "key"
 * argument and can later be replaced through loadSearchResult.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Search;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.adapter.SearchGameAdapter;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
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

public class SearchGameFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler{
    private static final String TAG = "SearchGameFragment";
    /**
     * Used as the request size and as the full-page test that keeps load-more enabled.
     */
    private static final int PAGE_SIZE = 20;
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    private SearchGameAdapter adapter;
    private List<Game> games;
    private View emptyView;
    private String keyword;
    /**
     * Holds a start offset for the server rather than a page index.
     */
    private int page = 0;
    private String type = "game";
    private LoadMoreRecycleViewContainer loadMoreContainer;


    @Override
    public void loadSearchResult(String word,int t){
        // Null-aware comparison: a new search starts only when the word differs from the stored
        // keyword, so null after null or the same word twice sends nothing.
        if(word == null ? keyword != null : !word.equals(keyword)){
            emptyView.setVisibility(View.VISIBLE);
            keyword = word;
            page = 0;
            API_Search.ins().getSearchSingle(TAG,keyword,type,page,PAGE_SIZE,responseCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only when no view is cached; a rebuilt view reuses rootView and skips the
        // first request.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_search_result,container,false);
            emptyView = rootView.findViewById(R.id.empty_view);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = (LoadMoreRecycleViewContainer)rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_video);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            if (games == null) {
                games = new ArrayList<>();
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            // The adapter keeps a reference to games, which the callbacks mutate in place.
            adapter = new SearchGameAdapter(getActivity(),games ,false);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            page = 0;

            // Requires an arguments bundle whose "key" holds the initial keyword.
            keyword = getArguments().getString("key");
            API_Search.ins().getSearchSingle(TAG,keyword,type,page,PAGE_SIZE,responseCallback);
            rootView.findViewById(R.id.loadAgain).setOnClickListener(this);
        }else{
            if(refreshLayout != null){
                // Resets a refresh that may still be shown on the reused view.
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(refreshLayout != null){
            refreshLayout.refreshComplete();
        }
        // Removing the cached view from its parent lets the next onCreateView return it; a view
        // that still has a parent cannot be added elsewhere.
        if(rootView != null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any search still pending under TAG so no callback touches the views after
        // destruction.
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.loadAgain:
                page = 0;
                API_Search.ins().getSearchSingle(TAG,keyword,type,page,PAGE_SIZE,responseCallback);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // The adapter renders games in order, so the clicked position maps straight into the list.
        Game item = games.get(position);
        if(item != null){
            GameDetailActivity2.start(getContext(),item.getGid(),0);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Tests recyclerView itself, so pulling down refreshes only when the list is already at
        // its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);

    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        page = 0;
        API_Search.ins().getSearchSingle(TAG,keyword,type,page,PAGE_SIZE,responseCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset equals the items loaded so far; with 40 games held the request asks for items
        // from 40 on.
        page = games.size();
        API_Search.ins().getSearchSingle(TAG,keyword,type,page,PAGE_SIZE,loadMoreCallback);
    }

    JsonResponseCallback responseCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsondata, int code, String message, int extra, boolean fromCache) {

            // Called before the success check so a failed refresh also stops the indicator.
            refreshLayout.refreshComplete();
            if(code == 200 && jsondata != null) {
                // This callback only serves offset-0 requests, so its response always replaces the
                // list.
                if(games  != null){
                    games.clear();
                }
                JSONArray array = jsondata.optJSONArray("list");
                if(array != null && array.length()>0){
                    for(int i=0;i<array.length();i++){
                        Game teacher = new Gson().fromJson(array.optJSONObject(i).toString(),Game.class);
                        games.add(teacher);
                    }
                }
                adapter.notifyDataSetChanged();
                // Exactly 20 results keep load-more available; any other count, including zero or
                // a missing list, turns it off.
                if(array != null && array.length()== PAGE_SIZE){
                    loadMoreContainer.loadMoreFinish(false,true);
                }else{
                    loadMoreContainer.loadMoreFinish(false,false);
                }
                // The empty view reflects only the freshly loaded list.
                if(games == null || games.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
            }else{
                // A failed request keeps the current games, shows the empty view and toasts the
                // server message.
                emptyView.setVisibility(View.VISIBLE);
                ToastUtil.show(message);
            }

            return false;
        }
    };


    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsondata, int code, String message, int extra, boolean fromCache) {

            // Adds to the existing games instead of replacing them and leaves the empty view and
            // refresh indicator alone.
            if(code == 200 && jsondata != null) {
                JSONArray array = jsondata.optJSONArray("list");
                if(array != null && array.length()>0){
                    for(int i=0;i<array.length();i++){
                        Game teacher = new Gson().fromJson(array.optJSONObject(i).toString(),Game.class);
                        games.add(teacher);
                    }
                    // A full page of 20 leaves load-more open; a shorter page closes it.
                    if(array != null && array.length()== PAGE_SIZE){
                        loadMoreContainer.loadMoreFinish(false,true);
                    }else{
                        loadMoreContainer.loadMoreFinish(false,false);
                    }
                }else{
                    // No items returned, or a failed request below, stops further loading.
                    loadMoreContainer.loadMoreFinish(false,false);
                }
                adapter.notifyDataSetChanged();
            }else{
                loadMoreContainer.loadMoreFinish(false,false);
            }

            return false;
        }
    };


}
