/*
 * Shows one room's rank list for a given type id as a single unpaged list, with an EmptyLayout
 * covering the loading, empty and error states. The first request goes out when the view is first
 * built. Pull-to-refresh and the empty layout's button resend the same request, and
 * refreshCallback replaces all rows. Tapping a row opens a user card for that uid in this room.
 * The root view is built once and reused, and requests sent with TAG are cancelled in onDestroy.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Rank;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.RankListAdapter;
import com.aldano.gamefy.ui.dialog.UserCardDialog;
import com.aldano.library.base.BaseFragment;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播间排行榜
 */
public class RankItemFragment extends BaseFragment implements LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    private final static String TAG = "RankItemFragment";
    private static final int PAGE_SIZE = 20;

    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;

    private RankListAdapter adapter;
    private List<Rank> rankList;

    private String roomId = "";
    private int typeId;
    private boolean isScreenLive = false;
    /**
     * Wraps refreshLayout; shows loading until the first reply, then content, empty or error.
     */
    private EmptyLayout emptyLayout;

    /**
     * The arguments go under "roomid", "typeId" and "isScreenLive" and are read back in onAttach;
     * typeId defaults to 0 and isScreenLive to false when absent.
     */
    public static RankItemFragment newInstance(String roomId, int typeId, boolean isScreenLive) {
        RankItemFragment fragment = new RankItemFragment();
        Bundle args = new Bundle();
        args.putString("roomid", roomId);
        args.putInt("typeId", typeId);
        args.putBoolean("isScreenLive", isScreenLive);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments must already be set, as newInstance does; roomId becomes null if "roomid" is
        // missing.
        roomId = getArguments().getString("roomid");
        typeId = getArguments().getInt("typeId", 0);
        isScreenLive = getArguments().getBoolean("isScreenLive", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once; later calls return the cached tree, which onDestroyView detached from its
        // old parent. The first request is sent only on this first build.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rank_item, container, false);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_rank);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            // EmptyLayout takes refreshLayout as its target and starts in the loading state before
            // any request is made.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setEmptyText(GamefyApp.getResString(R.string.live_rank_empty));
            emptyLayout.showLoading();
            refreshLayout.setPtrHandler(this);
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The empty layout's button shows loading again and repeats the first request.
                    emptyLayout.showLoading();
                    API_Live.ins().getRoomRank(TAG, roomId, typeId, refreshCallback);
                }
            });

            if (null == rankList) {
                rankList = new ArrayList<>();
            }

            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            // isScreenLive goes only to the adapter; the fragment itself never branches on it.
            adapter = new RankListAdapter(getActivity(), rankList, isScreenLive);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);

            API_Live.ins().getRoomRank(TAG, roomId, typeId, refreshCallback);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears Fragment's private mChildFragmentManager field by reflection after detach. If
            // the field is missing or cannot be set, the checked exception is rethrown unchecked
            // and onDetach fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the cached root from its container so onCreateView can return it again.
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
    public void onItemClick(View view, int position, long itemId) {
        // Opens a user card for the row's uid in this room; a null row is ignored.
        Rank rank = rankList.get(position);
        if (rank != null) {
            new UserCardDialog(getActivity(), rank.getUid(), roomId).show();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh reloads the whole list; this request has no offset or page size.
        API_Live.ins().getRoomRank(TAG, roomId, typeId, refreshCallback);
    }

    /**
     * Does nothing: getRoomRank takes no offset, so the whole list arrives in one reply.
     */
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {

    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject obj, int result, String errmsg, int extra, boolean cache) {
            refreshLayout.refreshComplete();
            // On success the list is rebuilt from "list" in server order, with no rank numbers
            // set. An empty or missing array leaves rankList empty and shows the empty state.
            if (result == 200 && obj != null) {
                if (rankList == null) {
                    rankList = new ArrayList<>();
                } else {
                    rankList.clear();
                }
                JSONArray jsonArray = obj.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Gson gson = new Gson();
                        Rank rank = gson.fromJson(jsonArray.optJSONObject(i).toString(), Rank.class);
                        rankList.add(rank);
                    }
                }
                adapter.notifyDataSetChanged();
                if (rankList.size() > 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }
            } else {
                // A failure or a null body passes the result code to showEmptyOrError; rankList is
                // not cleared.
                emptyLayout.showEmptyOrError(result);
            }
            return false;
        }
    };

}
