/*
 * Shows the follow-center list, a pull-to-refresh, auto-load-more RecyclerView of
 * FollowCenterBean.DataEntity rows, and starts PersonActionDetailActivity with a tapped row's uid.
 * Pages are numbered from 0 in pageIndex; the first load, refresh and load-more each call
 * API_User.followCenter with a callback bound to the page asked for. pageCallback drops a response
 * whose page no longer matches pageIndex, and followCallback clears on page 0, appends, and steps
 * pageIndex back on failure. A scroll listener enables pull-to-refresh only while the list is at
 * its top.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.FollowCenterBean;
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
import com.aldano.gamefy.ui.adapter.FollowCenterAdapter;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class FollowCenterFragment extends BaseFragment implements View.OnClickListener,
        LoadMoreHandler, PtrHandler {

    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FollowCenterAdapter adapter;
    private final String tag = "FollowCenterFragment";
    /**
     * Passed to the adapter; followCallback clears and appends to this list in place before
     * notifying it.
     */
    private ArrayList<FollowCenterBean.DataEntity> follows = new ArrayList<>();
    /**
     * Zero-based page number of the latest request; load-more adds one and a failed response
     * subtracts one, never going below 0.
     */
    int pageIndex = 0;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseActivity, since it is cast for the status-bar colour
        // call.
        GamefyApp.setStatusBarColor2((BaseActivity) getActivity(), R.color.white);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built only once; later calls return the cached rootView.
        if (rootView == null) {
            // Inflated with no parent, so the layout_ attributes of the XML root are not resolved
            // against a container.
            rootView = inflater.inflate(R.layout.fragment_follow_center, null);
            initViews();
            initScrollListener();
        }
        return rootView;
    }

    private void initViews() {
        // The back button closes the host activity.
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        loadMoreContainer = rootView.findViewById(R.id.load_more);
        recyclerView = rootView.findViewById(R.id.rv_follow);
        //关闭OverScroll模式
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);
        loadMoreContainer.useDefaultFooter(View.GONE);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FollowCenterAdapter(getActivity(), follows);
        recyclerView.setAdapter(adapter);
        pageIndex = 0;
        // The first page is requested as soon as the views are wired.
        API_User.ins().followCenter(tag, pageIndex, pageCallback(pageIndex));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                // A tap opens the detail screen for the uid of the row at that position.
                PersonActionDetailActivity.start(getActivity(),follows.get(position).getUid());
            }
        });
    }

    private void initScrollListener() {
        // Only the canScrollVertically(-1) test decides the result, since the +1 branch disables
        // refresh both ways: pull-to-refresh is enabled exactly when the list cannot scroll
        // further up.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.canScrollVertically(1)) {
                    DLOG.i(tag, "direction 1: true");
                    refreshLayout.setEnabled(false);
                } else {
                    DLOG.i(tag, "direction 1: false");
                    refreshLayout.setEnabled(false);
                }
                if (recyclerView.canScrollVertically(-1)) {
                    DLOG.i(tag, "direction -1: true");
                    refreshLayout.setEnabled(false);
                } else {
                    refreshLayout.setEnabled(true);
                    DLOG.i(tag, "direction -1: false");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always permits the pull; gating is left to setEnabled in the scroll listener.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Refresh asks for page 0, which followCallback treats as a replace.
        pageIndex = 0;
        API_User.ins().followCenter(tag, pageIndex, pageCallback(pageIndex));
    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // Advances before requesting, e.g. 2 becomes 3; a failed response steps it back to 2.
        pageIndex++;
        API_User.ins().followCenter(tag, pageIndex, pageCallback(pageIndex));
    }

    /**
     * Binds the requested page to the callback; if pageIndex has moved on, for example a refresh
     * reset it to 0 while page 3 was loading, the late response is dropped.
     */
    private StringResponseCallback pageCallback(final int page) {
        return new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String data, int status, String error, int seq, boolean isCached) {
                if (page != pageIndex) {
                    return false;
                }
                return followCallback.onStringResponse(data, status, error, seq, isCached);
            }
        };
    }

    StringResponseCallback followCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String data, int status, String error, int seq, boolean isCached) {
            // Success needs HTTP 200, a non-empty body and a parsed status equal to the string
            // "200".
            if (status == 200 && !TextUtils.isEmpty(data)) {
                FollowCenterBean bean = new Gson().fromJson(data, FollowCenterBean.class);
                if (bean.getStatus().equals("200")) {
                    // Page 0 clears the list first so a refresh replaces the old rows.
                    if (pageIndex==0){
                        follows.clear();
                    }
                    follows.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                    // Any non-empty page gives (false, true); an empty page gives (false, false).
                    if (bean.getData().size() != 0) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                } else {
                    // A failed status rolls the page number back so the next load-more asks for
                    // the same page again.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    loadMoreContainer.loadMoreFinish(false, true);
                }
            } else {
                // Same rollback for a non-200 HTTP status or an empty body.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                loadMoreContainer.loadMoreFinish(false, true);
            }
            // The refresh indicator stops after both success and failure.
            refreshLayout.refreshComplete();
            return false;
        }
    };

}
