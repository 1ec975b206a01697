/*
 * Shows a vertical list drawn by a GuessAdapter over a list of strings that starts with ten empty
 * placeholder rows. The list sits inside a pull-to-refresh layout with auto load-more and an
 * empty/error overlay. The view tree is built once and cached in rootView, so later onCreateView
 * calls return the same tree. Refresh, load-more and the overlay's button only change pageOffset.
 * guessCallback handles a response: it clears the list on page 0, tells the load-more footer
 * whether a full page arrived, and switches the overlay between content, empty and error. Requests
 * tagged with TAG are cancelled in onDestroy.
 */
package com.aldano.gamefy.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.HistoryVideo;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.GuessAdapter;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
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
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own pull-to-refresh handler and load-more handler. Its callbacks share pageOffset
 * and dataList with the adapter.
 */
@SuppressLint("ValidFragment")
public class GuessFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler, PtrHandler {
    private static final String TAG = "GuessFragment";
    private static final int DEFAULT_LIMIT = 100;
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private GuessAdapter adapter;
    private List<String> dataList;
    private int type;
    private int videoHeight;
    private int videoPartHeight;
    private NoAudioNoneVideoView videoView;
    private Information information;
    private int pageOffset = 0;

    /**
     * The only place "type" is put into the arguments. onCreateView reads it back with
     * getArguments(), so a fragment built any other way has no arguments to read.
     */
    public static GuessFragment newInstance(int type) {
        GuessFragment guessFragment = new GuessFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        guessFragment.setArguments(bundle);
        return guessFragment;
    }

    /**
     * Runs on each response. Success is errno 200 with a non-null body. The refresh indicator is
     * stopped first so it ends on failure as well.
     */
    JsonResponseCallback guessCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int totalCount, boolean fromCache) {
            DLOG.e(errno);
            DLOG.e(errmsg);
            refreshLayout.refreshComplete();
            if (errno == 200 && response != null) {
                DLOG.e(response.toString());
                // Only page 0 replaces the list. Later pages keep the rows already shown.
                if (dataList != null && pageOffset == 0) {
                    dataList.clear();
                }
                HistoryVideo historyVideo = new Gson().fromJson(response.toString(), HistoryVideo.class);
                adapter.notifyDataSetChanged();
                // Exactly 20 map entries counts as a full page, so the footer is told more may
                // follow. Any other count, for example 7 or 0, ends loading.
                if (historyVideo.getMap().size() == 20) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(true, false);
                }
                // The overlay follows dataList, not the parsed response, so a page with entries
                // still shows the empty view if the list is empty.
                if (dataList == null || dataList.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                emptyLayout.showEmptyOrError(errno);
                ToastUtils.showToast(errmsg);
            }
            return false;
        }
    };

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the views only on the first call. On a later call it reuses the cached tree and
        // only ends any refresh still in progress.
        if (rootView == null) {
            type = getArguments().getInt("type");
            rootView = inflater.inflate(R.layout.fragment_guess, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    // Tapping the empty button only shows the loading view and rewinds to page 0.
                    pageOffset = 0;
                }
            });
            if (dataList == null) {
                dataList = new ArrayList<String>();
            }
            // Ten empty strings give the adapter ten rows to draw before any data exists.
            dataList.add("");
            dataList.add("");
            dataList.add("");
            dataList.add("");
            dataList.add("");
            dataList.add("");
            dataList.add("");
            dataList.add("");
            dataList.add("");
            dataList.add("");
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets this same list instance, so clear() in guessCallback empties what
            // the adapter shows.
            adapter = new GuessAdapter(getActivity(), dataList, type);
            recyclerView.setAdapter(adapter);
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
        // Detaches the cached root from its old parent, so the next onCreateView can hand the same
        // view to a new container.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh starts only when the list cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull only rewinds to page 0.
        pageOffset = 0;
    }

    /**
     * Only stops the pull-to-refresh indicator.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int totalCount, boolean fromCache) {
            refreshLayout.refreshComplete();
            return false;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Counts pages one at a time, for example 0 → 1 → 2.
        pageOffset++;
    }


}
