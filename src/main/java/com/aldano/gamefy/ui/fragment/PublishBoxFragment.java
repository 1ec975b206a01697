/*
 * Lists PublishBox entries of boxType in a vertical list, with pull-to-refresh, automatic
 * load-more and an EmptyLayout overlay for loading, empty and error states. First creation, the
 * empty-layout button, a pull and event 12324 all reset pageStart to 0 and use refreshCallback,
 * which replaces publishBoxes. Load-more uses the current item count as the offset and
 * loadMoreCallback, which appends. The adapter shares publishBoxes and removes rows from it
 * through its listener. Image loading is paused while the list moves. The event listener is
 * registered on first creation and removed in onDestroy.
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
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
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

public class PublishBoxFragment extends BaseFragment implements LoadMoreHandler,PtrHandler{
    /**
     * Request tag passed with every publishSet call.
     */
    private final  String tag = "PublishSetOneFragment";
    private PtrClassicFrameLayout refreshLayout;//刷新控件
    private LoadMoreRecycleViewContainer loadMoreContainer;//加载更多
    private WrapRecyclerView publishList;
    private EmptyLayout emptyLayout;

    private static final  int PAGE_SIZE = 10;
    /**
     * Offset of the next request: 0 for a refresh, otherwise the number of items already held.
     */
    private int pageStart = 0;

    private List<PublishBox> publishBoxes = new ArrayList<>();
    private PublishSetAdapter publishAdapter;

    private View rootView;

    /**
     * Sent unchanged with every publishSet request.
     */
    private int boxType = 3;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once; later creations return the cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_publish_box_one,null);
            refreshLayout = (PtrClassicFrameLayout)rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = (LoadMoreRecycleViewContainer)rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            publishList = (WrapRecyclerView)rootView.findViewById(R.id.clv_publish_box);
            LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            publishList.setLayoutManager(layoutManager);

            publishAdapter = new PublishSetAdapter(getContext(), publishBoxes, new PublishSetAdapter.OnItemRemovedListener() {
                @Override
                public void onItemRemoved(int kpiValuePosition) {
                    // The list is changed first, then removal is notified, then the trailing rows
                    // are rebound so their positions stay current. Example: 5 items, removing
                    // index 1 rebinds range (1, 3), the three rows that moved up.
                    publishBoxes.remove(kpiValuePosition);
                    publishAdapter.notifyItemRemoved(kpiValuePosition);
                    publishAdapter.notifyItemRangeChanged(kpiValuePosition, publishBoxes.size() - kpiValuePosition);


                }
            });
            publishList.setAdapter(publishAdapter);

            // Stops a horizontal swipe from being taken as a pull-to-refresh.
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);

            //加载更多设置
            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            // Image loading is paused while dragging or settling and resumed once the list is
            // idle.
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            GameVideoApplication.instance.resumeImageLoader(getActivity());
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            GameVideoApplication.instance.pauseImageLoader(getActivity());
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            /**
             * 设置EmptyLayout
             */
            emptyLayout = new EmptyLayout(getActivity(),refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            // Loading stays visible until refreshCallback switches to content, empty or error.
            emptyLayout.showLoading();
            emptyLayout.setEmptyText("草稿箱内，空空如也");
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    pageStart = 0;
                    API_Publish.ins().publishSet(tag,boxType,pageStart,PAGE_SIZE,refreshCallback);

                }
            });
            pageStart = 0;
            // Initial load, through the same refresh path a pull uses.
            API_Publish.ins().publishSet(tag,boxType,pageStart,PAGE_SIZE,refreshCallback);

            // Registered only when the view is first built, so the listener is added once per
            // instance and matches the single removal in onDestroy.
            EventManager.ins().registListener(12324,refreshListener);
        } else {
            // When the cached view is returned again, any refresh indicator left running is
            // closed.
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(12324, refreshListener);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when the list is already scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, publishList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        pageStart = 0;
        API_Publish.ins().publishSet(tag,boxType,pageStart,PAGE_SIZE,refreshCallback);

    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset follows what is actually held. Example: after two full pages it is 20, and
        // rows removed through the adapter lower it.
        pageStart = publishBoxes.size();
        API_Publish.ins().publishSet(tag,boxType,pageStart,PAGE_SIZE,loadMoreCallback);

    }

    /**
     * 草稿箱请求
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int statusCode, String msg, int requestCode, boolean isCache) {
            // The refresh indicator is closed on every outcome, success or failure.
            refreshLayout.refreshComplete();
            if (statusCode == 200 && json != null){

                // A refresh replaces the whole list rather than appending to it.
                if(publishBoxes != null) publishBoxes.clear();
                JSONArray list = json.optJSONArray("list");
                if(list != null && list.length() > 0){
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = list.optJSONObject(i);
                        Gson gson = new Gson();
                        PublishBox publishBox = gson.fromJson(obj.toString(), PublishBox.class);

                        publishBoxes.add(publishBox);
                    }
                }
                publishAdapter.notifyDataSetChanged();
                // A refresh always passes true as the second flag. loadMoreCallback passes false
                // only when a page comes back empty.
                loadMoreContainer.loadMoreFinish(false, true);
                if (publishBoxes == null || publishBoxes.size() == 0) {
                    emptyLayout.setEmptyText("草稿箱内,空空如也");
                    emptyLayout.showEmpty();
                }else{
                    emptyLayout.showContent();
                }
            }else{
                // On failure the existing items stay in publishBoxes, and the overlay state is
                // chosen from statusCode.
                emptyLayout.showEmptyOrError(statusCode);
                ToastUtils.showToast(msg);
            }
            return false;
        }
    };

    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int statusCode, String msg, int requestCode, boolean isCache) {
            refreshLayout.refreshComplete();
            if (statusCode == 200 && json != null){
                JSONArray list = json.optJSONArray("list");
                if(list != null && list.length() > 0){
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = list.optJSONObject(i);
                        Gson gson = new Gson();
                        PublishBox publishBox = gson.fromJson(obj.toString(), PublishBox.class);

                        publishBoxes.add(publishBox);
                    }
                }

                // Only an empty page ends paging. A short page, for example 4 of 10, still passes
                // true, so one more request is made.
                if ( list == null || list.length() == 0) {
                    loadMoreContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, true);
                }
                publishAdapter.notifyDataSetChanged();
            }else{
                // A failed page leaves publishBoxes unchanged and passes the same flags as a
                // non-empty page.
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    /**
     * 收到事件后重新加载草稿箱
     */
    private EventListener refreshListener = new EventListener() {

        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            // Reloads from offset 0 through refreshCallback, like a pull-to-refresh, but without
            // the pull indicator.
            pageStart = 0;
            API_Publish.ins().publishSet(tag,boxType,pageStart,PAGE_SIZE,refreshCallback);
        }
    };
}
