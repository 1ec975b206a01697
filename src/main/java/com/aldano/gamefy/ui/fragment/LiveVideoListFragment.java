/*
 * Shows a paged, vertically scrolling list of live streams with pull-to-refresh and automatic
 * load-more, and opens LiveActivity for a tapped item. The first page is fetched with
 * API_Live.getLiveList at offset 0 on first view creation, on the empty-state retry button and on
 * pull-to-refresh, and goes to listCallback, which replaces the list. Load-more asks for the next
 * page at offset lives.size() and goes to loadMoreCallback, which appends. The lives list is
 * shared with the adapter, so each callback edits it and then calls notifyDataSetChanged. Every
 * request carries TAG, which lets onRefreshBegin and onDestroy cancel whatever is still pending.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.gamefy.ui.adapter.LiveListAdapter;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.PhoneUtil;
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
import com.aldano.library.widget.refresh.header.HomeFrameHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveVideoListFragment extends BaseFragment implements LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    private static final String TAG = "LiveVideoFragment";
    /**
     * Page size sent with every request; both callbacks also compare result counts against it to
     * decide whether another page may exist.
     */
    private static final int PAGE_SIZE = 10;
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private LiveListAdapter adapter;
    /**
     * The list object handed to LiveListAdapter itself, so changes made here appear once the
     * adapter is notified; it is created once and kept when the view is rebuilt.
     */
    private List<Live> lives;
    /**
     * Start index of the next request: 0 for the first page, the current list size for load-more.
     */
    private int offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached; a later call returns the same view with its data and
        // only ends any refresh animation left running.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_list, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_live);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            HomeFrameHeader header = new HomeFrameHeader(getActivity());
            // Header offset of 15 dp, converted to pixels for this device.
            header.setHeadOffset(PhoneUtil.dipToPixel(15.0F, getActivity()));
            refreshLayout.setHeaderView(header);
            refreshLayout.addPtrUIHandler(header);
            // Mostly horizontal drags do not start a pull, so horizontal gestures inside the list
            // keep working.
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);

            // The default footer stays hidden, and load-more fires by itself when the list reaches
            // its end, calling onLoadMore.
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);

            // EmptyLayout is built over refreshLayout to switch between the loading, empty, error
            // and content states; it starts on loading until the first response.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            // Retry restarts from the first page, so its result replaces the list rather than
            // appending to it.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    offset = 0;
                    API_Live.ins().getLiveList(TAG, offset, PAGE_SIZE, listCallback);
                }
            });

            if (lives == null) {
                lives = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new LiveListAdapter(getActivity(), lives);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);

            // First page load, answered in listCallback.
            offset = 0;
            API_Live.ins().getLiveList(TAG, offset, PAGE_SIZE, listCallback);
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
        // Stops any refresh animation before the view goes away, so the cached view does not come
        // back mid-refresh.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        // A view can have only one parent; detaching the cached root here lets the next
        // onCreateView return it into a new container.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged TAG so no callback touches this fragment's views after it
        // is destroyed.
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {
        // Pull-to-refresh is allowed only while the parent fragment's app bar is expanded and the
        // list is scrolled to its top; the cast requires this fragment to be hosted inside a
        // HomeLiveFragment.
        return ((HomeLiveFragment)getParentFragment()).isAppBarExpanded() && PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, footer);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Pending requests, including a load-more, are cancelled first so a late page cannot be
        // appended to the fresh first page.
        HttpUtils.ins().cancelTag(TAG);
        offset = 0;
        API_Live.ins().getLiveList(TAG, offset, PAGE_SIZE, listCallback);
    }

    /**
     * Handles first-page responses: on success the whole list is replaced by the new page.
     */
    JsonResponseCallback listCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int extra, boolean fromCache) {
            // Runs on every response, success or failure, so the pull header never stays stuck.
            refreshLayout.refreshComplete();
            if (response != null && errCode == 200) {
                if (lives != null) {
                    lives.clear();
                }
                JSONArray liveList = response.optJSONArray("list");
                if (liveList != null && liveList.length() > 0) {
                    for (int idx = 0; idx < liveList.length(); ++idx) {
                        JSONObject liveJson = liveList.optJSONObject(idx);
                        // Each array element is turned back into text and mapped onto a Live
                        // object by Gson.
                        Live live = new Gson().fromJson(liveJson.toString(), Live.class);
                        lives.add(live);
                    }
                }
                adapter.notifyDataSetChanged();
                // Load-more state follows the page size, with PAGE_SIZE/2 being 5: exactly 10
                // items pass (false, true) and keep load-more open; 1 to 4 items, for example 3,
                // pass (true, false); 0 items or 5 to 9, for example 7, pass (false, false).
                if (lives.size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (lives.size() > 0 && lives.size() < PAGE_SIZE / 2) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // A successful but empty result shows the empty state instead of a blank list.
                if (lives == null || lives.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else if (!fromCache) {
                emptyLayout.showEmptyOrError(errCode);
                ToastUtils.showToast(errMsg);
            }
            return false;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The next page starts right after the items already shown; with 10 loaded, the request
        // asks for offset 10.
        offset = lives.size();
        API_Live.ins().getLiveList(TAG, offset, PAGE_SIZE, loadMoreCallback);
    }

    /**
     * Handles load-more responses: items are appended, never cleared.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int extra, boolean fromCache) {
            refreshLayout.refreshComplete();
            if (response != null && errCode == 200) {
                JSONArray liveList = response.optJSONArray("list");
                if (liveList != null && liveList.length() > 0) {
                    for (int idx = 0; idx < liveList.length(); ++idx) {
                        JSONObject liveJson = liveList.optJSONObject(idx);
                        Live live = new Gson().fromJson(liveJson.toString(), Live.class);
                        lives.add(live);
                    }
                }
                adapter.notifyDataSetChanged();
                // Whether more may follow depends only on this page: a full page of 10 keeps
                // load-more open, while a shorter or missing list closes it.
                if (liveList != null && liveList.length() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                // On failure load-more stays open so the next scroll to the end can retry, and
                // errMsg is shown as a toast.
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtils.showToast(errMsg);
            }
            return false;
        }
    };

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // Position indexes straight into lives; a null entry opens nothing.
        Live live = lives.get(position);
        if (live != null) {
            LiveActivity.start(getActivity(), live);
        }
    }

}
