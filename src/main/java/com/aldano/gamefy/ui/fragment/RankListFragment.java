/*
 * Shows a ranking for rankType, fetched through API_Live.getLiveTypeRank, with the first three
 * entries of a refresh in a RankInfoHeadView header and the rest in a RankAdapter list. Refresh
 * triggers (first build, the empty-layout button, pull-down and event 36887 from EventManager)
 * reset offset to 0 and go through refreshCallback, which clears and refills both lists.
 * onLoadMore takes offset from the size of both lists and appends the reply to rankList through
 * loadMoreCallback. The event listener is registered when the view is first built and removed in
 * onDestroy, where HttpUtils.cancelTag is also called with the request tag. Tapping a row opens
 * PersonActionDetailActivity for that entry's uid.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Rank;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
import com.aldano.gamefy.ui.adapter.RankAdapter;
import com.aldano.gamefy.ui.view.RankInfoHeadView;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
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

/**
 * 排名信息界面
 */
public class RankListFragment extends BaseFragment implements LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    /**
     * Passed as the tag of every rank request and to cancelTag in onDestroy.
     */
    private static final String TAG = "RankInfoFragment";
    private View rootView;
    private RankInfoHeadView headView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private RankAdapter adapter;
    /**
     * Rows asked for per request; a refresh returning exactly this many leaves load-more enabled.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Holds up to the first three entries of a refresh; they appear only in the header and not in
     * the adapter.
     */
    private List<Rank> topRanks;
    /**
     * The adapter's list: entries from fourth place on, followed by every page appended by load
     * more.
     */
    private List<Rank> rankList;
    private int offset = 0;
    /**
     * Taken from "rank_type" in onAttach, so it is set before onCreateView sends any request;
     * stays 0 without arguments.
     */
    private int rankType = 0;
    private RelativeLayout bottomLayout;

    /**
     * Stores the type under the same "rank_type" key that onAttach reads back.
     */
    public static RankListFragment newInstance(int type) {
        RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putInt("rank_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            rankType = getArguments().getInt("rank_type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view, sends the first request and registers the event
        // listener; later calls reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rank_info, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_rank);
            bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_match_bottom);
            // Inflated without a parent and added as a header view, so it scrolls with the list
            // rows.
            headView = (RankInfoHeadView) LayoutInflater.from(getActivity()).inflate(R.layout.view_rank_info_head, null);
            recyclerView.addHeaderView(headView);
            bottomLayout.setVisibility(View.GONE);
            refreshLayout.setPtrHandler(this);
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);

            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setEmptyText(getString(R.string.live_rank_list_empty));
            emptyLayout.showLoading();
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    offset = 0;
                    API_Live.ins().getLiveTypeRank(TAG, UserManager.ins().getUid(), rankType, offset, PAGE_SIZE, refreshCallback);
                }
            });

            // Both lists must exist before the adapter is given rankList and before any reply is
            // parsed.
            if (topRanks == null) {
                topRanks = new ArrayList<>();
            }
            if (rankList == null) {
                rankList = new ArrayList<>();
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new RankAdapter(getActivity(), rankList);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            offset = 0;
            API_Live.ins().getLiveTypeRank(TAG, UserManager.ins().getUid(), rankType, offset, PAGE_SIZE, refreshCallback);

            // Registered once per instance because this branch runs only while rootView is null;
            // the matching removal is in onDestroy.
            EventManager.ins().registListener(36887, eventListener);
        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // The position indexes rankList, the list the adapter holds; a null entry is ignored.
        Rank rank = rankList.get(position);
        if (rank != null) {
            PersonActionDetailActivity.start(getActivity(), rank.getUid());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        // Detaches the kept root view from its old parent so the next onCreateView can return it
        // and have it attached again.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs here rather than in onDestroyView, because the view and its listener
        // outlive a view teardown.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(36887, eventListener);
    }

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int type, int arg1, int arg2, Object obj) {
            // Only event 36887 is handled, and it reloads the first page with offset reset to 0.
            switch (type) {
                case 36887:
                    offset = 0;
                    API_Live.ins().getLiveTypeRank(TAG, UserManager.ins().getUid(), rankType, offset, PAGE_SIZE, refreshCallback);
                    break;
            }
        }
    };

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int state, String msg, int extra, boolean cache) {
            refreshLayout.refreshComplete();
            if (response != null && state == 200) {
                // Both lists are cleared only on success, so a failed refresh keeps the old
                // ranking on screen.
                if (topRanks != null) {
                    topRanks.clear();
                }
                if (rankList != null) {
                    rankList.clear();
                }
                JSONArray jsonArray = response.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Rank rank = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Rank.class);
                        // Numbers run 1 to n in reply order; numbers 1 to 3 go to the header. A
                        // reply of 20 gives 3 header entries and 17 list rows.
                        rank.setNum(i + 1);
                        rank.setRankType(rankType);
                        if (i < 3) {
                            topRanks.add(rank);
                        } else {
                            rankList.add(rank);
                        }
                    }
                }
                if (headView != null) {
                    // The header is updated even when topRanks is empty.
                    headView.setData(topRanks);
                }
                adapter.notifyDataSetChanged();
                // The decision uses the total of both lists: 20 gives (false, true), 1 to 9 gives
                // (true, false), and 0 or 10 to 19 gives (false, false).
                if (((rankList.size() + topRanks.size()) == PAGE_SIZE)) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if ((rankList.size() + topRanks.size()) > 0 && (rankList.size() + topRanks.size()) < 10) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // Content shows when either list has an entry; the header alone counts as content.
                if ((rankList.size() + topRanks.size()) > 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }
            } else if (!cache) {
                emptyLayout.showEmptyOrError(state);
                ToastUtils.showToast(msg);
            }
            return false;
        }
    };

    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int state, String msg, int extra, boolean cache) {
            refreshLayout.refreshComplete();
            if (response != null && state == 200) {
                JSONArray jsonArray = response.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Rank rank = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Rank.class);
                        // The numbering of rows added here continues from the offset used for this
                        // request, which counts the header's entries too.
                        rank.setNum(offset + i + 1);
                        rank.setRankType(rankType);
                        rankList.add(rank);
                    }
                }
                adapter.notifyDataSetChanged();
                // Any reply whose length is not exactly PAGE_SIZE ends paging: at offset 20, a
                // reply of 12 stops further loads.
                if (jsonArray == null || jsonArray.length() != PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, true);
                }
            } else {
                // A failed further page shows a toast and can be asked for again; the rows
                // already loaded stay visible.
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtils.showToast(msg);
            }
            return false;
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when the list itself is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        offset = 0;
        API_Live.ins().getLiveTypeRank(TAG, UserManager.ins().getUid(), rankType, offset, PAGE_SIZE, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset counts the header entries too: after a full refresh it is 3 + 17 = 20, so the
        // next page is numbered from 21, and after one more full page it is 40.
        offset = rankList.size() + topRanks.size();
        API_Live.ins().getLiveTypeRank(TAG, UserManager.ins().getUid(), rankType, offset, PAGE_SIZE, loadMoreCallback);
    }
}
