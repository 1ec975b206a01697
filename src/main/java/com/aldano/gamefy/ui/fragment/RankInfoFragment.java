/*
 * Shows a paged ranking list for one rank type, with the first three entries drawn in a header and
 * the rest in a recycler list. Pull-to-refresh and an EventManager event both reset offset to 0
 * and request the first page through refreshCallback, which rebuilds topRanks and rankList
 * together. Auto load-more requests the next page from an offset equal to all rows held, and
 * loadMoreCallback appends the reply. The root view is inflated once and reused when the view is
 * re-created. Requests carry TAG so onDestroy can cancel them, and onDestroy also drops the event
 * listener.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Rank;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
import com.aldano.gamefy.ui.adapter.RankAdapter;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜二级页面
 */
public class RankInfoFragment extends BaseFragment implements LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    private final static String TAG = "RankInfoFragment";
    /**
     * Rows asked for per request; refreshCallback compares the total rows held against it, and
     * loadMoreCallback compares each page's length against it.
     */
    private static final int PAGE_SIZE = 20;

    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;

    private RankAdapter adapter;
    private List<Rank> rankList;

    /**
     * Start index of the next request: 0 for a refresh, otherwise the count of rows held.
     * loadMoreCallback reads it to number appended rows, so it must not change between a load-more
     * request and its reply.
     */
    private int offset = 0;
    private View headerView;
    private RoundedImageView avatar1;
    private RoundedImageView avatar2;
    private RoundedImageView avatar3;
    private TextView nick1;
    private TextView nick2;
    private TextView nick3;
    private TextView action1;
    private TextView action2;
    private TextView action3;
    private TextView coin1;
    private TextView coin2;
    private TextView coin3;
    private Button follow1;
    private Button follow2;
    private Button follow3;
    /**
     * First three rows of the latest refresh, drawn only in the header; rankList holds rank 4
     * onward.
     */
    private List<Rank> topRanks;
    /**
     * Sent to the server as the rank type and stamped on every parsed Rank; set from the arguments
     * in onAttach, 0 when absent.
     */
    private int rankType = 0;

    /**
     * The rank type travels in the arguments Bundle under "rank_type", so it survives the fragment
     * being re-created; onAttach reads it back.
     */
    public static RankInfoFragment newInstance(int rankType) {
        RankInfoFragment fragment = new RankInfoFragment();
        Bundle args = new Bundle();
        args.putInt("rank_type", rankType);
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
        // The view tree is built once and kept in rootView; later calls return the cached tree and
        // only end any running refresh animation. No request is sent here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rank_info, container, false);

            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_rank);

            // Inflated with no parent, so layout attributes on the header's root element are not
            // applied at inflation.
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_rank_info_head_match, null);
            initHeaderViews(headerView);

            recyclerView.addHeaderView(headerView);

            refreshLayout.setPtrHandler(this);

            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);

            // The lists are created only if absent; both callbacks change them in place rather
            // than replacing them.
            if (null == topRanks) {
                topRanks = new ArrayList<>();
            }

            if (null == rankList) {
                rankList = new ArrayList<>();
            }

            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            adapter = new RankAdapter(getActivity(), rankList);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);

            // Paired with removeListener for the same event id in onDestroy.
            EventManager.ins().registListener(36887, refreshListener);
        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    private void initHeaderViews(View headerView) {
        avatar1 = (RoundedImageView) headerView.findViewById(R.id.iv_avatar);
        nick1 = (TextView) headerView.findViewById(R.id.tv_nick);
        action1 = (TextView) headerView.findViewById(R.id.tv_action);
        coin1 = (TextView) headerView.findViewById(R.id.tv_coin);
        follow1 = (Button) headerView.findViewById(R.id.btn_follow);
        avatar2 = (RoundedImageView) headerView.findViewById(R.id.iv_avatar2);
        nick2 = (TextView) headerView.findViewById(R.id.tv_nick2);
        action2 = (TextView) headerView.findViewById(R.id.tv_action2);
        coin2 = (TextView) headerView.findViewById(R.id.tv_coin2);
        follow2 = (Button) headerView.findViewById(R.id.btn_follow2);
        avatar3 = (RoundedImageView) headerView.findViewById(R.id.iv_avatar3);
        nick3 = (TextView) headerView.findViewById(R.id.tv_nick3);
        action3 = (TextView) headerView.findViewById(R.id.tv_action3);
        coin3 = (TextView) headerView.findViewById(R.id.tv_coin3);
        follow3 = (Button) headerView.findViewById(R.id.btn_follow3);

        // refreshCallback fills only the avatar and nickname of each top-three slot; action, coin
        // and follow stay hidden, and INVISIBLE keeps their layout space.
        action1.setVisibility(View.INVISIBLE);
        coin1.setVisibility(View.INVISIBLE);
        follow1.setVisibility(View.INVISIBLE);
        action2.setVisibility(View.INVISIBLE);
        coin2.setVisibility(View.INVISIBLE);
        follow2.setVisibility(View.INVISIBLE);
        action3.setVisibility(View.INVISIBLE);
        coin3.setVisibility(View.INVISIBLE);
        follow3.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // Opens the detail screen for the clicked row's uid; a null entry is ignored.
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
        // Detaches the cached rootView from its container so the next onCreateView can add it
        // again; a view that still has a parent cannot be added to another.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests sent with TAG and drops the event subscription made in onCreateView.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(36887, refreshListener);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when recyclerView, not the content view passed in, is scrolled
        // to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh always asks for the first page, and refreshCallback then replaces all rows.
        offset = 0;
        API_Live.ins().getLiveTypeRank(TAG, UserManager.ins().getUid(), rankType, offset, PAGE_SIZE, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Counts header and list rows together: after a refresh of 20 rows, 3 in topRanks and 17
        // in rankList, the next request starts at 20.
        offset = rankList.size() + topRanks.size();
        API_Live.ins().getLiveTypeRank(TAG, UserManager.ins().getUid(), rankType, offset, PAGE_SIZE, loadMoreCallback);
    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject obj, int result, String errmsg, int extra, boolean cache) {
            // Ends the pull-to-refresh animation whatever the result.
            refreshLayout.refreshComplete();
            if (obj != null && result == 200) {
                // Both lists are cleared before parsing, so a successful reply with an empty or
                // missing list empties the header slots and the list.
                if (topRanks != null) {
                    topRanks.clear();
                }
                if (rankList != null) {
                    rankList.clear();
                }
                JSONArray jsonArray = obj.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Gson gson = new Gson();
                        Rank rank = gson.fromJson(jsonArray.optJSONObject(i).toString(), Rank.class);
                        // Ranks are 1-based: items 0 to 2 become ranks 1 to 3 in topRanks, and
                        // item 3 becomes rank 4, the first row of rankList.
                        rank.setNum(i + 1);
                        rank.setRankType(rankType);
                        if (i < 3) {
                            topRanks.add(rank);
                        } else {
                            rankList.add(rank);
                        }
                    }
                }
                // The header shows the top three's avatars and nicknames; a place with no rank is
                // cleared.
                RoundedImageView[] avatars = {avatar1, avatar2, avatar3};
                TextView[] nicks = {nick1, nick2, nick3};
                for (int i = 0; i < avatars.length; i++) {
                    ImageLoader.getInstance().displayImage(getActivity(), i < topRanks.size() ? topRanks.get(i).getHeadpic() : null, R.drawable.ic_def_avatar, avatars[i]);
                    nicks[i].setText(i < topRanks.size() ? topRanks.get(i).getNickname() : "");
                }
                adapter.notifyDataSetChanged();
                // PAGE_SIZE / 2 is 10 by integer division. Exactly 20 rows pass (false, true); 1
                // to 9 rows pass (true, false); 0 rows, 10 to 19 rows, or more than 20 pass
                // (false, false).
                if (rankList.size() + topRanks.size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (rankList.size() + topRanks.size() > 0 && rankList.size() + topRanks.size() < PAGE_SIZE / 2) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                // A failed reply flagged as cached shows no toast; either way the lists keep their
                // old rows.
                if (!cache) {
                    ToastUtils.showToast(errmsg);
                }
            }
            return false;
        }
    };

    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject obj, int result, String errmsg, int extra, boolean cache) {
            // Ends any refresh animation still showing, even though this reply belongs to a
            // load-more.
            refreshLayout.refreshComplete();
            if (obj != null && result == 200) {
                JSONArray jsonArray = obj.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Gson gson = new Gson();
                        Rank rank = gson.fromJson(jsonArray.optJSONObject(i).toString(), Rank.class);
                        // Numbered from offset, which counts rankList and topRanks: with 20 rows
                        // held, the first appended item gets num 21.
                        rank.setNum(offset + i + 1);
                        rank.setRankType(rankType);
                        // Every appended row goes to rankList; topRanks changes only on refresh.
                        rankList.add(rank);
                    }
                }
                adapter.notifyDataSetChanged();
                // A full page of 20 passes (false, true), as refresh does; a shorter, empty or
                // missing list passes (false, false).
                if (jsonArray != null && jsonArray.length() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                // A failure passes (false, true), the same as after a full page, and shows the
                // error toast even for cached replies.
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtils.showToast(errmsg);
            }
            return false;
        }
    };

    /**
     * 监听返回排行榜刷新
     */
    EventListener refreshListener = new EventListener() {
        @Override
        public void handleMessage(int msgType, int param1, int param2, Object object) {
            // Event 36887 repeats onRefreshBegin's request: offset goes back to 0 and the first
            // page comes through refreshCallback, which also ends any refresh animation. Other
            // event types are ignored.
            switch (msgType) {
                case 36887:
                    offset = 0;
                    API_Live.ins().getLiveTypeRank(TAG, UserManager.ins().getUid(), rankType, offset, PAGE_SIZE, refreshCallback);
                    break;
            }
        }
    };
}
