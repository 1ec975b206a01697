/*
 * Shows a paged, pull-to-refresh list of PublishBox entries for the "type" taken from the fragment
 * arguments, fetched through API_Publish.publishSet. Every refresh path (first build, the
 * empty-layout button, reload and pull-down) resets offset to 0 and sends the reply to
 * refreshCallback, which replaces the contents of boxes. The load-more path sets offset to the
 * current list size and sends the reply to loadMoreCallback, which appends to boxes. Both
 * callbacks change the one boxes list the adapter was built with and then notify the adapter. The
 * view is built once and kept in rootView, so later onCreateView calls return it unchanged.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Publish;
import com.aldano.gamefy.server.entry.PublishBox;
import com.aldano.gamefy.ui.adapter.PublishSetAdapter;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发行库
 */

public class PublishBoxOneFragment extends BaseFragment implements LoadMoreHandler, PtrHandler {

    private final String TAG = "PublishSetOneFragment";
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    //clv_publish_box
    private WrapRecyclerView recyclerView;
    /**
     * Number of rows asked for per request; a reply shorter than this is treated as the last page.
     */
    private static final int PAGE_SIZE = 10;
    private EmptyLayout emptyLayout;

    private PublishSetAdapter adapter;

    /**
     * Start index sent with the next request: 0 for any refresh, boxes.size() for load more.
     */
    private int offset = 0;
    /**
     * The list handed to the adapter; it is only cleared, appended to or shrunk in place and never
     * reassigned.
     */
    private List<PublishBox> boxes = new ArrayList<>();
    /**
     * Read once from the arguments and forwarded unchanged with every request.
     */
    private int type = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds the view and fires the first request; later calls reuse
        // rootView and just end any running refresh indicator.
        if (rootView == null) {
            // Needs arguments to be set; a missing "type" key yields the Bundle default of 0.
            type = getArguments().getInt("type");
            rootView = inflater.inflate(R.layout.fragment_publish_box_one, null);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.clv_publish_box);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new PublishSetAdapter(getContext(), boxes, new PublishSetAdapter.OnItemRemovedListener() {
                @Override
                public void onItemRemoved(int pos) {
                    // Rows below pos must rebind with their new positions, so the changed range
                    // runs from pos to the end: with 5 rows, removing pos 1 leaves 4 and notifies
                    // the range (1, 3).
                    boxes.remove(pos);
                    adapter.notifyItemRemoved(pos);
                    adapter.notifyItemRangeChanged(pos, boxes.size() - pos);
                }
            });
            recyclerView.setAdapter(adapter);
            // Horizontal drags are not turned into a pull-to-refresh.
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            // The footer is hidden, and reaching the end of the list calls onLoadMore on this
            // fragment.
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Image loading is paused while the list is dragged or settling and resumed
                    // once it is idle; other states are ignored.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            GameVideoApplication.instance.pauseImageLoader(getActivity());
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE:
                            GameVideoApplication.instance.resumeImageLoader(getActivity());
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            });
            // Wraps the refresh layout and stays in the loading state until refreshCallback picks
            // content, empty or error.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setEmptyText("您尚未发布任何信息，\u0020精彩内容等你来发");
            // The retry button shows loading again and asks for the first page afresh.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    offset = 0;
                    API_Publish.ins().publishSet(TAG, type, offset, PAGE_SIZE, refreshCallback);
                }
            });
            offset = 0;
            API_Publish.ins().publishSet(TAG, type, offset, PAGE_SIZE, refreshCallback);
        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    /**
     * Refresh that needs no pull gesture; unlike the retry button it does not switch the empty
     * layout back to loading.
     */
    public void reload() {
        offset = 0;
        API_Publish.ins().publishSet(TAG, type, offset, PAGE_SIZE, refreshCallback);
    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int state, String msg, int extra, boolean cache) {
            // Called on every reply, so the pull indicator ends whether or not the request
            // succeeded.
            refreshLayout.refreshComplete();
            if (state == 200 && response != null) {
                // The list is cleared only on success, so a failed refresh keeps the rows already
                // shown.
                if (boxes != null) {
                    boxes.clear();
                }
                JSONArray jsonArray = response.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element is turned back into a string and parsed by a new Gson
                        // instance.
                        PublishBox box = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), PublishBox.class);
                        boxes.add(box);
                    }
                }
                // The second argument is true only for a full page: 10 rows allow more loading, 7
                // do not.
                loadMoreContainer.loadMoreFinish(false, jsonArray != null && jsonArray.length() >= PAGE_SIZE);
                adapter.notifyDataSetChanged();
                if (boxes == null || boxes.size() == 0) {
                    emptyLayout.setEmptyText("您尚未发布任何信息,精彩内容等你来发");
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                // On failure the list is left alone; the state code decides between empty and
                // error display, and the server message is toasted.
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
            // A failed further page can be asked for again, and the rows already loaded stay in
            // place.
            if (state == 200 && response != null) {
                JSONArray jsonArray = response.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PublishBox box = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), PublishBox.class);
                        boxes.add(box);
                    }
                }
                // A short page ends paging: at offset 10, a reply of 4 rows stops further loads.
                if (jsonArray == null || jsonArray.length() < PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, true);
                }
                adapter.notifyDataSetChanged();

            } else {
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when the list itself is scrolled to its top; the list is
        // checked rather than the content argument.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        offset = 0;
        API_Publish.ins().publishSet(TAG, type, offset, PAGE_SIZE, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The next page starts after the rows held now: 10 loaded gives offset 10. Rows removed
        // through the adapter shrink boxes and so lower the next offset by the same count.
        offset = boxes.size();
        API_Publish.ins().publishSet(TAG, type, offset, PAGE_SIZE, loadMoreCallback);
    }
}
