/*
 * Shows a paged, pull-to-refresh list of matches for one game and season, with gid and seasonId
 * taken from the arguments. initViews wires the list and sends the first request with key 0, and
 * initialLoadCallback fills matches and stores preKey and nextKey. Pulling down sends preKey to
 * refreshCallback, which prepends earlier results. Reaching the end sends nextKey to
 * loadMoreCallback, which appends. All three callbacks change the same matches list the adapter
 * holds and then notify it. Tapping an item opens LiveActivity at once for a live match, or first
 * fetches a replay address for one that is not live.
 */
package com.aldano.gamefy.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_GMatch;
import com.aldano.gamefy.server.api.API_Team;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.MatchNormalBean;
import com.aldano.gamefy.server.entry.VideoMatchResult;
import com.aldano.gamefy.ui.adapter.MatchNormalAdapter;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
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

import org.json.JSONObject;

public class MatchNormalFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler, PtrHandler {


    /**
     * Passed as the request tag on every API call made here.
     */
    String tag = "MatchNormalActivity";
    private RelativeLayout topLayout;
    private RelativeLayout backButton;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private MatchNormalAdapter adapter;
    /**
     * The adapter is built on this same list instance, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MatchNormalBean.ValEntity> matches = new ArrayList<>();
    /**
     * Paging cursors from the latest responses: preKey drives pull-down and nextKey drives
     * load-more, and an empty value means no request is sent in that direction.
     */
    String preKey = "";
    String nextKey = "";
    private LinearLayoutManager layoutManager;
    private int seasonId;
    private int gid;
    private EmptyLayout emptyLayout;
    private View rootView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;

        }

    }

    /**
     * Leaves typeFlag out, so initViews reads it as false and keeps the top bar visible.
     */
    public static MatchNormalFragment newInstance(int gid, int seasonId) {
        MatchNormalFragment fragment = new MatchNormalFragment();
        Bundle args = new Bundle();
        args.putInt("gid", gid);
        args.putInt("seasonId", seasonId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passing flag true makes initViews hide the top bar, which holds the back button.
     */
    public static MatchNormalFragment newInstance(int gid, int seasonId, boolean flag) {
        MatchNormalFragment fragment = new MatchNormalFragment();
        Bundle args = new Bundle();
        args.putInt("gid", gid);
        args.putInt("seasonId", seasonId);
        args.putBoolean("typeFlag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so initViews and the first request run once per fragment
        // instance even when onCreateView is called again.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.activity_matchnormal_list, null);
            initViews(rootView);
        }
        return rootView;
    }

    public void initViews(View rootView) {
        // If the arguments lack these keys, both ids fall back to 0.
        seasonId = getArguments().getInt("seasonId", 0);
        gid = getArguments().getInt("gid", 0);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.top);
        backButton = (RelativeLayout) rootView.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
        loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
        recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);
        loadMoreContainer.useDefaultFooter(8);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);
        adapter = new MatchNormalAdapter(getActivity(), matches, true);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (getArguments().getBoolean("typeFlag", false)) {
            topLayout.setVisibility(View.GONE);
        }
        // EmptyLayout wraps refreshLayout and stays in the loading state until initialLoadCallback
        // switches it to content or to the empty view.
        emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
        emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        emptyLayout.showLoading();
        // The empty-state button shows loading again and repeats the first-page request with key 0
        // through the same callback.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                API_GMatch.ins().getGameCMatch(tag, 0, gid, seasonId, initialLoadCallback);
            }
        });
        API_GMatch.ins().getGameCMatch(tag, 0, gid, seasonId, initialLoadCallback);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View itemView, int position, long id) {
                // A live match is opened by its room id, while any other match is looked up by its
                // match id, which must be non-zero.
                if (matches.get(position).isIs_live()) {
                    Live live = new Live();
                    live.setRoomid(matches.get(position).getRoom_id() + "");
                    live.setResultid(matches.get(position).getRoom_id());
                    LiveActivity.start(getActivity(), live, true, true,gid+"", matches.get(position).getA_team_info().getId()+"",
                            matches.get(position).getB_team_info().getId()+"",seasonId +"",matches.get(position).getEn_name());
                } else {
                    if (matches.get(position).getId() == 0) {
                        ToastUtils.showSystemToast("视频地址找不到了");
                        return;
                    }
                    // Only the first entry of getMSCount supplies the play URL, and a non-200 or
                    // null response does nothing at all.
                    API_Team.ins().getMatchVideoHf(tag, matches.get(position).getId(), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int code, String msg, int what, boolean fromCache) {
                            if (code == 200 && response != null) {
                                VideoMatchResult dataResult = new Gson().fromJson(response.toString(), VideoMatchResult.class);
                                Live live  = new Live();
                                live.setRoomid( matches.get(position).getId() + "");
                                live.setResultid(matches.get(position).getId());
                                if (dataResult.getMSCount() != null && dataResult.getMSCount().size() != 0) {
                                    live.setRtmpPlayUrl(dataResult.getMSCount().get(0).getPlayUrl());
                                    LiveActivity.start(getActivity(), live, true, false,gid+"", matches.get(position).getA_team_info().getId() + ""
                                            , matches.get(position).getB_team_info().getId() + "",seasonId +"",matches.get(position).getEn_name());
                                }else {
                                    ToastUtils.showSystemToast("暂无视频播放地址");
                                }
                            }
                            return false;
                        }
                    });
                }
            }

        });
    }

    /**
     * Handles the key-0 request. If parsing fails or val is null, addAll throws, the exception is
     * logged, and preKey and nextKey stay unchanged. A failed request also leaves them unchanged.
     * In both cases the footer, the empty or content view and the refresh header are still updated
     * below.
     */
    JsonResponseCallback initialLoadCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int code, String msg, int what, boolean fromCache) {
            if (code == 200 && response != null) {
                DLOG.e(response.toString());
                try {
                    MatchNormalBean temp = new Gson().fromJson(response.toString(), MatchNormalBean.class);
                    matches.addAll(temp.getVal());
                    adapter.notifyDataSetChanged();
                    preKey = temp.getPre_key();
                    nextKey = temp.getNext_key();
                } catch (Exception e) {
                    DLOG.i(e.getMessage());
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            }
            // The second flag is true only when the response supplied a next key. An initial
            // failure leaves nextKey empty, so the flag is false.
            if (TextUtils.isEmpty(nextKey)) {
                loadMoreContainer.loadMoreFinish((false), false);
            } else {
                loadMoreContainer.loadMoreFinish(false, true);
            }
            if (matches.size() == 0) {
                emptyLayout.setEmptyText("当前找不到赛事");
                emptyLayout.showEmpty();
            } else {
                emptyLayout.showContent();
            }
            refreshLayout.refreshComplete();
            return false;
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks recyclerView rather than the content view passed in, so a pull starts only when
        // the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // With no preKey the header is closed at once; otherwise refreshCallback closes it when
        // the response arrives.
        if (!TextUtils.isEmpty(preKey)) {
            API_GMatch.ins().getGameCMatch(tag, preKey, gid, seasonId, refreshCallback);
        } else {
            frame.refreshComplete();
        }

    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // With an empty nextKey no request is sent, and the container is not told to finish here.
        if (!TextUtils.isEmpty(nextKey)) {
            API_GMatch.ins().getGameCMatch(tag, nextKey, gid, seasonId, loadMoreCallback);
        }
    }

    /**
     * Handles a preKey request. Only preKey is replaced, so nextKey keeps pointing past the last
     * appended page.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int code, String msg, int what, boolean fromCache) {
            if (code == 200 && response != null) {
                DLOG.e(response.toString());
                try {
                    MatchNormalBean temp = new Gson().fromJson(response.toString(), MatchNormalBean.class);
                    // earlier matches are prepended; scroll so the previously visible items stay in view
                    matches.addAll(0, temp.getVal());
                    // The positions are read before notifyDataSetChanged, so they describe the old
                    // layout. Example: 10 new items with items 0 to 5 visible give
                    // scrollToPosition(10 + 5) = 15, and 15 is where old item 5 now sits.
                    recyclerView.scrollToPosition(temp.getVal().size() + (layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()));
                    adapter.notifyDataSetChanged();
                    preKey = temp.getPre_key();
                } catch (Exception e) {
                    DLOG.i(e.getMessage());
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            }

            if (matches.size() == 0) {
                emptyLayout.setEmptyText("当前找不到赛事");
                emptyLayout.showEmpty();
            } else {
                emptyLayout.showContent();
            }
            refreshLayout.refreshComplete();
            return false;
        }
    };


    /**
     * refreshLayout is only assigned in initViews, so onCreateView must have run before this is
     * called.
     */
    public void setRefreshEnabled(boolean living) {
        refreshLayout.setEnabled(living);
    }

    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int code, String msg, int what, boolean fromCache) {
            if (code == 200 && response != null) {
                DLOG.e(response.toString());
                try {
                    MatchNormalBean temp = new Gson().fromJson(response.toString(), MatchNormalBean.class);
                    matches.addAll(temp.getVal());
                    adapter.notifyDataSetChanged();
                    // More pages are offered only when this page was non-empty and carried a next
                    // key. For example, 20 items with an empty next key still pass false as the
                    // second flag.
                    if ((temp.getVal() != null && temp.getVal().size() == 0) || TextUtils.isEmpty(temp.getNext_key())) {
                        loadMoreContainer.loadMoreFinish(false, false);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, true);
                    }
                    // This is saved after the footer decision. An empty next key then stops
                    // onLoadMore from sending further requests.
                    nextKey = temp.getNext_key();
                } catch (Exception e) {
                    DLOG.i(e.getMessage());
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                // On a failed request nextKey is left as it was and the second flag stays true, so
                // the next load-more sends the same key again.
                loadMoreContainer.loadMoreFinish(false, true);
            }
            refreshLayout.refreshComplete();
            return false;
        }
    };
}
