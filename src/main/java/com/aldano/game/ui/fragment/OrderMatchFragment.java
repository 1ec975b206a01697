/*
 * Lists the user's subscribed matches in pages of 20, from one of two endpoints chosen by the
 * reserve type given to newInstance. The screen supports pull-to-refresh, automatic load-more and
 * a multi-select edit mode driven by MyOrderActivity. Every load goes through loadPage, which
 * records the offset and picks the endpoint; refreshCallback replaces the matches list and
 * loadMoreCallback appends to it. In edit mode a row tap toggles its checked flag and keeps
 * selectedRids in step, and the activity's delete action stays enabled while any id is selected.
 * deleteSelected joins those ids, requests deletion and reloads from offset 0 on success, while a
 * listener for event 24578 updates one match's reserve value as long as a view exists.
 */
package com.aldano.game.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_Center;
import com.aldano.game.server.entry.GameMatch;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.activity.MatchDetailActivity;
import com.aldano.game.ui.activity.MyOrderActivity;
import com.aldano.game.ui.adapter.MatchAdapter;
import com.aldano.gamefy.utils.ToastUtil;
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
 * 我的订阅-比赛
 */
public class OrderMatchFragment extends BaseFragment implements View.OnClickListener,
        LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    /**
     * Tag passed to every request made here, and cancelled in onDestroy.
     */
    private static final String TAG = "OrderMatchFragment";
    private static final int PAGE_SIZE = 20;
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private MatchAdapter adapter;
    /**
     * The list shared with the adapter; callbacks change it in place and then notify the adapter.
     */
    private List<GameMatch> matches;
    /**
     * Rids of the checked rows, in the order they were checked; cleared when edit mode is left or
     * a delete succeeds.
     */
    private List<String> selectedRids;
    private int offset = 0;//分页查询位置

    /**
     * The last comma-joined id string sent for deletion.
     */
    private String selectedIds = "";
    /**
     * 1 loads getMyReserve and 2 loads getMyReserveBack; read from the arguments, with 1 as the
     * default.
     */
    private int reserveType = 1;

    /**
     * The type is stored under "from_type" in the arguments, where onCreateView reads it back
     * once.
     */
    public static OrderMatchFragment newInstance(int reserveType) {

        Bundle args = new Bundle();
        args.putInt("from_type", reserveType);
        OrderMatchFragment fragment = new OrderMatchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, lists and adapter are set up only on the first call; a later call reuses the
        // cached view and only ends a running refresh.
        if (rootView == null) {
            reserveType = getArguments().getInt("from_type", 1);
            rootView = inflater.inflate(R.layout.fragment_order_match, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_match);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setTempViewShow(true);
            emptyLayout.showLoading();
            emptyLayout.setEmptyText(ScreenUtil.getString(R.string.my_order_empty));
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            // Retrying from the empty state reloads the first page and replaces the list.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    offset = 0;
                    loadPage(offset, refreshCallback);
                }
            });

            if (selectedRids == null) {
                selectedRids = new ArrayList<>();
            }

            if(matches==null){
                matches = new ArrayList<>();
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new MatchAdapter(getActivity(), matches);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            // Initial load of the first page, handled through refreshCallback.
            loadPage(0, refreshCallback);

        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }
        // 24578: 赛事预约状态变化事件
        EventManager.ins().registListener(24578, reserveEventListener);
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
        // Ends any refresh still showing when the fragment leaves the foreground.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old parent so it can be returned again by the next
        // onCreateView.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Matches the registration done on each onCreateView call, so the listener runs only while
        // a view exists.
        EventManager.ins().removeListener(24578, reserveEventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks HttpUtils to cancel the requests made under this fragment's TAG.
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // In edit mode a tap toggles the row's checked state and adds or removes its rid;
        // otherwise it opens the match detail, passing false.
        GameMatch match = matches.get(position);
        if (match != null) {
            if (adapter.isEditMode()) {//如果是编辑状态
                if (match.isChecked()) {//如果已经是选中的状态
                    match.setChecked(false);
                    selectedRids.remove(match.getRid());
                } else {
                    match.setChecked(true);
                    selectedRids.add(match.getRid());
                }
                // The activity's delete action is enabled only while at least one rid is selected;
                // the cast requires the host to be MyOrderActivity.
                if (selectedRids.size() > 0) {
                    ((MyOrderActivity) getActivity()).setDeleteEnabled(true);
                } else {
                    ((MyOrderActivity) getActivity()).setDeleteEnabled(false);
                }
                // Redraws only the tapped row to show its new checked state.
                adapter.notifyItemChanged(position);
            } else {
                MatchDetailActivity.start(getActivity(), match, false);
            }
        }
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh always restarts at offset 0 and replaces the list.
        loadPage(0, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The next page starts after the matches already shown; for example, 20 loaded gives
        // offset 20.
        loadPage(matches.size(),loadMoreCallback);
    }

    private void loadPage(int offset, JsonResponseCallback callback) {
        // The offset is recorded before the request is sent; a reserveType other than 1 or 2 sends
        // no request, so no callback runs.
        this.offset = offset;
        if (reserveType == 1) {
            API_Center.ins().getMyReserve(TAG, offset, PAGE_SIZE, callback);
        } else if (reserveType == 2) {
            API_Center.ins().getMyReserveBack(TAG, offset, PAGE_SIZE, callback);
        }
    }


    /**
     * 切换编辑模式
     */
    public void toggleEditMode() {
        // Does nothing while the list is empty. Leaving edit mode clears the selection, unchecks
        // every match and reports (false, false) to the load-more container; entering it only sets
        // the adapter and activity flags.
        if (matches != null && matches.size() > 0) {
            if (adapter.isEditMode()) {
                if (getActivity() != null) {
                    ((MyOrderActivity) getActivity()).setEditMode(false);
                }
                adapter.setEditMode(false);
                selectedRids.clear();
                clearSelection();
                loadMoreContainer.loadMoreFinish(false,false);
            } else {
                if (getActivity() != null) {
                    ((MyOrderActivity) getActivity()).setEditMode(true);
                }
                adapter.setEditMode(true);
            }
        }
    }


    /**
     * 获取选中的id,删除预约
     */
    public void deleteSelected() {
        // With nothing selected, only a prompt is shown and no request is made.
        if (selectedRids != null && selectedRids.size() > 0) {
            selectedIds = joinSelectedRids();
            requestDelete(selectedIds);
        } else {
            ToastUtil.show(getString(R.string.delete_video_empty));
        }
    }

    /**
     * 退出编辑模式，不在编辑模式时返回true
     */
    public boolean handleBackPressed() {
        // Returns true when edit mode was not on, and false when this call handled the back press
        // by leaving edit mode.
        boolean isResulted = true;
        if (adapter.isEditMode()) {
            if (getActivity() != null) {
                ((MyOrderActivity) getActivity()).setEditMode(false);
            }
            adapter.setEditMode(false);
            selectedRids.clear();
            clearSelection();
            isResulted = false;
        }

        return isResulted;
    }
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int code, String errorMsg, int id, boolean hasError) {
            // Each element of "list" is turned back into a string and parsed by Gson into a
            // GameMatch, then appended. Exactly 20 items reports (false, true), while any other
            // count or a missing array reports (false, false); a failure reports (false, true) and
            // shows the message.
            if (code == 200 && jsonObject != null) {
                JSONArray array = jsonObject.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        GameMatch match = new Gson().fromJson(array.optJSONObject(i).toString(), GameMatch.class);
                        matches.add(match);
                    }
                }
                adapter.notifyDataSetChanged();
                if (array != null && array.length() == PAGE_SIZE){
                    loadMoreContainer.loadMoreFinish(false,true);
                }else {
                    loadMoreContainer.loadMoreFinish(false,false);
                }
            } else {
                loadMoreContainer.loadMoreFinish(false,true);
                ToastUtil.show(errorMsg);
            }
            return false;
        }
    };
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int code, String errorMsg, int id, boolean hasError) {
            // Ends the pull-down state first, for success and failure alike.
            refreshLayout.refreshComplete();
            if (code == 200 && jsonObject != null) {
                if (matches != null) {
                    matches.clear();
                }
                JSONArray array = jsonObject.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        GameMatch match = new Gson().fromJson(array.optJSONObject(i).toString(), GameMatch.class);
                        matches.add(match);
                    }
                }
                adapter.notifyDataSetChanged();
                // Exactly 20 items reports (false, true), and 0 to 19 items, for example 5,
                // reports (true, false); a missing "list" or more than 20 items reports (false,
                // false).
                if (array != null && array.length() == PAGE_SIZE){
                    loadMoreContainer.loadMoreFinish(false,true);
                }else if(array != null && array.length()<PAGE_SIZE){
                    loadMoreContainer.loadMoreFinish(true,false);
                }else {
                    loadMoreContainer.loadMoreFinish(false,false);
                }
                if (matches != null && matches.size() != 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }
            } else if (!hasError){
                emptyLayout.showEmptyOrError(code);
                ToastUtil.show(errorMsg);
            }
            return false;
        }
    };


    /**
     * 拼接出选中字符串列表，逗号分隔的id列表例如1,2,3
     */
    private String joinSelectedRids() {
        // The first id is taken as is and each later one gets a leading comma, so no separator
        // appears at either end.
        String ids = "";
        for (int i = 0; i < selectedRids.size(); i++) {
            if (i == 0) {
                ids = selectedRids.get(0);
                continue;
            }
            ids += "," + selectedRids.get(i);
        }
        return ids;
    }

    /**
     * 清空所有选中
     */
    private void clearSelection() {
        // Unchecks every match and redraws the whole list; used whenever edit mode is left.
        for (int i = 0; i < matches.size(); i++) {
            matches.get(i).setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除预约
     */
    private void requestDelete(String ids) {
        API_Center.ins().deleteReserve(TAG, ids, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int code, String errorMsg, int id, boolean hasError) {
                // On success the selection is cleared and the first page is reloaded through
                // refreshCallback, so deleted matches drop out; the adapter's edit mode is not
                // changed here.
                if (code == 200) {
                    if (selectedRids != null) {
                        selectedRids.clear();
                    }
                    loadPage(0, refreshCallback);
                }else {
                    ToastUtil.show(errorMsg);
                }
                return  false;
            }
        });
    }

    EventListener reserveEventListener = new EventListener() {
        @Override
        public void handleMessage(int type, int p1, int p2, Object data) {
            switch (type) {
                case 24578://赛事预约状态返回后调用
                    // Finds the first match whose id equals p1 and sets its reserve value to p2;
                    // the whole list is redrawn even when no match is found.
                    for (int i = 0; i < matches.size(); i++) {
                        if (matches.get(i).getId() == p1) {
                            matches.get(i).setIsReserve(p2);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
