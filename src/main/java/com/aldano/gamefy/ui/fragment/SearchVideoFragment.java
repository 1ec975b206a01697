/*
 * Shows video search results for a keyword in a two-column grid, fetched from API_Search in
 * batches of PAGE_SIZE, and opens a video's detail screen when one is tapped. onCreateView builds
 * the view once, keeps it and sends the first request using the "key" argument. loadSearchResult,
 * the retry button and pull-to-refresh request the first batch through refreshCallback, which
 * replaces videoList; onLoadMore requests from the current list length through loadMoreCallback,
 * which appends. videoList is the object the adapter draws from, so both callbacks change it in
 * place before notifying the adapter.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Search;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.ui.adapter.VideoSearchAdapter;
import com.aldano.gamefy.utils.ToastUtils;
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

/**
 * 搜索界面-视频的界面
 */
public class SearchVideoFragment extends BaseFragment implements View.OnClickListener,
        LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    /**
     * Passed as the first argument of every search request and to cancelTag in onDestroy, grouping
     * this fragment's requests for cancellation.
     */
    private static final String TAG = "SearchVideoFragment";
    /**
     * Items asked for per request; exactly this many in a response is taken to mean more may
     * follow.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Inflated once and reused, so onCreateView can return the same tree with the videos already
     * loaded.
     */
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private VideoSearchAdapter adapter;
    /**
     * Shared with VideoSearchAdapter as the same instance; it must be cleared and appended to in
     * place, never reassigned.
     */
    private List<Video> videoList;

    private View emptyView;
    private String keyword;
    /**
     * Sent as the page argument: 0 for a first-batch request, otherwise the number of videos
     * already held.
     */
    private int page = 0;
    private String searchType = "video";

    public SearchVideoFragment() {
    }

    @Override
    public void loadSearchResult(String key, int iType) {
        // Compares by content and treats two nulls as equal, so only a changed keyword starts a
        // new search.
        if (!TextUtils.equals(keyword, key)) {
            // The empty view stays up until refreshCallback gets a non-empty result; emptyView is
            // set in onCreateView, so this must not run before the view exists.
            emptyView.setVisibility(View.VISIBLE);
            keyword = key;
            page = 0;
            // Page 0 with refreshCallback replaces the previous keyword's videos instead of
            // extending them.
            API_Search.ins().getSearchSingle(TAG, keyword, searchType, page, PAGE_SIZE, refreshCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, wires handlers and sends the initial request; later calls
        // reuse the kept tree without a new request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_video, container, false);
            emptyView = rootView.findViewById(R.id.empty_view);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_video);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            //下拉刷新设置
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            //加载更多
            loadMoreContainer.useDefaultFooter(8, "");
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            if (videoList == null) {
                videoList = new ArrayList<Video>();
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter = new VideoSearchAdapter(getActivity(), videoList);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            page = 0;
            // getArguments() must be non-null, so the fragment has to be created with a Bundle
            // holding "key".
            keyword = getArguments().getString("key");
            API_Search.ins().getSearchSingle(TAG, keyword, searchType, page, PAGE_SIZE, refreshCallback);
            rootView.findViewById(R.id.loadAgain).setOnClickListener(this);
        } else {
            // Reused view: ends any pull-down indicator left running when it was detached.
            if (refreshLayout != null) {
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
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        // Detaches the kept root from its old parent, because Android will not add a view that
        // still has a parent and this same view is returned again.
        if (rootView != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests sent under TAG that are still pending.
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loadAgain:
                // The retry button repeats the first-batch request with the current keyword.
                page = 0;
                API_Search.ins().getSearchSingle(TAG, keyword, searchType, page, PAGE_SIZE, refreshCallback);
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position, long itemId) {
        // position indexes videoList directly, the same list the adapter draws from.
        Video video = videoList.get(position);
        if (null == video) return;
        // Opens the detail screen using only the video's vid.
        InfoVideoDetailActivity.start(getContext(), video.getVid());
    }

    /**
     * 下拉刷新
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Passes recyclerView rather than content, so a pull starts only when the grid itself is
        // at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        page = 0;
        API_Search.ins().getSearchSingle(TAG, keyword, searchType, page, PAGE_SIZE, refreshCallback);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // The current count is the start of the next batch: 20 videos loaded sends 20, and after a
        // short batch of 6 the next call would send 26.
        page = videoList.size();
        API_Search.ins().getSearchSingle(TAG, keyword, searchType, page, PAGE_SIZE, loadMoreCallback);
    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject object, int code, String desc, int id2, boolean fromCache) {
            // Called first so the pull-down indicator stops on success and failure alike.
            refreshLayout.refreshComplete();
            if (code == 200 && object != null) {
                // Every path that uses this callback requests page 0, so a successful
                // response replaces the list.
                if (videoList != null) {
                    videoList.clear();
                }
                // A missing "list" gives null, handled like an empty array: videoList stays
                // cleared and the empty view shows.
                JSONArray jsonArray = object.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into a JSON string and parsed into a Video
                        // by a new Gson instance.
                        Video video = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Video.class);
                        videoList.add(video);
                    }
                }
                adapter.notifyDataSetChanged();
                // Only a full batch lets loading continue: 20 items passes true; 13 or none passes
                // false and the footer stops asking.
                if (jsonArray != null && jsonArray.length() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                if (videoList == null || videoList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                // A non-200 code or missing body shows the empty view and toasts the server's
                // desc, leaving videoList unchanged.
                emptyView.setVisibility(View.VISIBLE);
                ToastUtils.showSystemToast(desc);
            }
            return false;
        }
    };


    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject object, int code, String desc, int id2, boolean fromCache) {
            // Appends without clearing, since this request started at the current list length.
            if (code == 200 && object != null) {
                JSONArray jsonArray = object.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Video video = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Video.class);
                        videoList.add(video);
                    }
                    if (jsonArray != null && jsonArray.length() == PAGE_SIZE) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                } else {
                    // A success with no items ends loading with no further batches.
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                adapter.notifyDataSetChanged();
            } else {
                // On failure only the footer's loading state ends; no toast, and the videos
                // already shown stay.
                loadMoreContainer.loadMoreFinish(false, false);
            }
            return false;
        }
    };
}
