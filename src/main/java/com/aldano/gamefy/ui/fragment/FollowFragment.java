/*
 * Shows the signed-in user's followed users as a pull-to-refresh, auto-paging vertical list with
 * an empty/error overlay. onCreateView builds the views once and sends the first request;
 * pull-to-refresh, the empty-layout button and three event codes from EventManager all reset to
 * the first page through refreshCallback, while scrolling to the end appends pages through
 * loadMoreCallback. Both callbacks write into the single follows list that the adapter also holds,
 * so the list must be changed in place and never replaced. onDestroy cancels requests tagged with
 * TAG and unregisters the event listener.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
import com.aldano.gamefy.ui.adapter.LiveFollowAdapter;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.aldano.library.widget.refresh.header.HomeFrameHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowFragment extends VideoNormalFragment implements LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    /**
     * Tag attached to every follow-list request so onDestroy can cancel all of them at once
     * through HttpUtils.
     */
    private static final String TAG = "LiveFollowFragment";
    /**
     * Kept across view recreation: onCreateView returns this same view instead of inflating again,
     * and onDestroyView detaches it from its old parent so it can be attached again.
     */
    private View rootView;
    private FrameLayout containerLayout;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;//处理错误页面

    private LiveFollowAdapter adapter;
    /**
     * Holds a start offset, not a page number: refreshes set it to 0 and onLoadMore sets it to the
     * count already loaded.
     */
    private int pageIndex = 0;
    private static final int PAGE_SIZE = 20;
    /**
     * Shared by reference with the adapter, so clearing or appending here followed by
     * notifyDataSetChanged is what updates the screen.
     */
    private List<User> follows;

    /**
     * Registered for three event codes in onCreateView and removed in onDestroy; each code either
     * shows the not-logged-in text or reloads from offset 0.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {

            switch (what) {
                // reload the follow list on these events
                case 4097:
                case 4098:
                case 36887:
                    if (!UserManager.ins().isLogin()) {
                        emptyLayout.setEmptyText(getString(R.string.live_follow_no_login));
                        emptyLayout.showEmpty();
                    } else {
                        pageIndex = 0;
                        API_User.ins().getFollowList(TAG, UserManager.ins().getUid(), pageIndex, PAGE_SIZE, refreshCallback);
                    }
                    break;
            }
        }
    };

    /**
     * Replaces the whole list with the first page; the old items are cleared only on status 200
     * with a body, so a failed refresh leaves the previous list on screen.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int statusCode, String errorMsg, int totalNum, boolean isCacheData) {
            // Ends the pull-to-refresh animation on every response, success or failure.
            refreshLayout.refreshComplete();
            if (statusCode == 200 && jsonObject != null) {
                if (follows != null) {
                    follows.clear();
                }
                JSONArray array = jsonObject.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        User user = new Gson().fromJson(array.optJSONObject(i).toString(), User.class);
                        // Each user from this list is given focus status 1 before it reaches the
                        // adapter.
                        user.setFocusStatus(1);
                        follows.add(user);
                    }
                }
                adapter.notifyDataSetChanged();
                // Chooses the load-more flags from the first-page size: exactly 20 passes (false,
                // true), fewer than 10 (for example 4) passes (true, false), and 10 to 19 passes
                // (false, false).
                if (follows.size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (follows.size() < (PAGE_SIZE / 2)) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                if (follows.size() > 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.setEmptyText(getString(R.string.live_follow_empty));
                    emptyLayout.showEmpty();
                }
            } else if (!UserManager.ins().isLogin()) {
                emptyLayout.setEmptyText(getString(R.string.live_follow_no_login));
                emptyLayout.showEmpty();
            } else {
                emptyLayout.setEmptyText(getString(R.string.live_follow_empty));
                emptyLayout.showEmptyOrError(statusCode);
            }
            return false;
        }
    };

    /**
     * Appends a further page to follows without clearing it.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int statusCode, String errorMsg, int totalNum, boolean isCacheData) {
            refreshLayout.refreshComplete();
            if (statusCode == 200) {
                if (jsonObject != null) {
                    JSONArray array = jsonObject.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            User user = new Gson().fromJson(array.optJSONObject(i).toString(), User.class);
                            user.setFocusStatus(1);
                            follows.add(user);
                        }
                        adapter.notifyDataSetChanged();
                        // A full page of 20 passes a true second flag; a short page or an empty
                        // list passes false for both.
                        if (array.length() == PAGE_SIZE) {
                            loadMoreContainer.loadMoreFinish(false, true);
                        } else {
                            loadMoreContainer.loadMoreFinish(false, false);
                        }
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                } else {
                    // A missing body and a non-200 status pass the same flags as a full page.
                    loadMoreContainer.loadMoreFinish(false, true);
                }
            } else {
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the view tree, adapter and listeners only on the first call; later calls just
        // stop any running refresh and return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_list, container, false);
            containerLayout = (FrameLayout) rootView.findViewById(R.id.fl_container);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_live);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            containerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            //添加下拉刷新
            HomeFrameHeader header = new HomeFrameHeader(getActivity());
            // The header offset is 15dp converted to pixels for the current screen density.
            int top = PhoneUtil.dipToPixel(15.0F, getActivity());
            header.setHeadOffset(top);
            refreshLayout.setHeaderView(header);
            refreshLayout.addPtrUIHandler(header);
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            //添加上拉分页
            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            // The overlay wraps refreshLayout, so showLoading, showEmpty and showContent swap it
            // over the list.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.setEmptyDrawable(R.drawable.ic_empty_follow);
            if (UserManager.ins().isLogin()) {
                emptyLayout.setEmptyText(getString(R.string.live_follow_empty));
            } else {
                emptyLayout.setEmptyText(getString(R.string.live_follow_no_login));
            }
            emptyLayout.showLoading();
            // The empty-page button shows loading again and repeats the first-page request from
            // offset 0.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    pageIndex = 0;
                    API_User.ins().getFollowList(TAG, UserManager.ins().getUid(), pageIndex, PAGE_SIZE, refreshCallback);
                }
            });
            // Created before the adapter so the adapter and both callbacks hold the same list
            // instance.
            if (follows == null) {
                follows = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new LiveFollowAdapter(getActivity(), follows);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);

            // The first request is sent before the event listener is registered; each later reload
            // goes through refreshCallback as well.
            pageIndex = 0;
            API_User.ins().getFollowList(TAG, UserManager.ins().getUid(), pageIndex, PAGE_SIZE, refreshCallback);
            EventManager.ins().registListener(4097, eventListener);
            EventManager.ins().registListener(4098, eventListener);
            EventManager.ins().registListener(36887, eventListener);
        } else if (refreshLayout != null) {
            refreshLayout.refreshComplete();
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
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests so no callback reaches this fragment's views after it is
        // gone.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(36887, eventListener);
        EventManager.ins().removeListener(4097, eventListener);
        EventManager.ins().removeListener(4098, eventListener);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is always allowed, whatever the list's scroll position.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        pageIndex = 0;
        API_User.ins().getFollowList(TAG, UserManager.ins().getUid(), pageIndex, PAGE_SIZE, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Uses the loaded count as the next offset: with 20 users loaded, the next request starts
        // at 20.
        pageIndex = follows.size();
        API_User.ins().getFollowList(TAG, UserManager.ins().getUid(), pageIndex, PAGE_SIZE, loadMoreCallback);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // position indexes follows directly because the adapter was built on this same list.
        User user = follows.get(position);
        if (user != null) {
            PersonActionDetailActivity.start(getActivity(), user.getUid());
        }
    }

}
