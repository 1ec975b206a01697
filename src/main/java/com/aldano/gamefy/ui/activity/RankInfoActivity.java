/*
 * Shows a paged ranking list for the type id and title passed in the launching intent. The first
 * three entries of a fresh load go to a header view and the rest to a recycler list. The initial
 * load, the empty-layout retry button, pull-to-refresh and event 36887 all reset page_start to 0
 * and go through refreshCallback, which clears and rebuilds both lists. Reaching the list end
 * calls onLoadMore, whose moreCallback appends to rankList. Both lists, page_start and the adapter
 * are shared state between these paths.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Rank;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.RankAdapter;
import com.aldano.gamefy.ui.view.RankInfoHeadView;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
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
 * ClassName: RankInfoActivity<br>
 * Description: 排行榜详情页<br>
 */

public class RankInfoActivity extends BaseActivity implements LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    /**
     * Tag attached to every ranking request, so onDestroy can cancel all of them at once.
     */
    private static final String TAG="RankInfoActivity";
    private ImageButton ib_back;
    private TextView tv_title;
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_rank;
    private EmptyLayout emptyLayout;

    /**
     * Read from the "typeId" extra, defaulting to 0. It is sent with every request and stamped on
     * each parsed Rank.
     */
    private int type;
    private String title;
    /**
     * Request offset: 0 for any refresh, or the count of entries already loaded for load-more.
     * moreCallback also reads it to number the appended ranks.
     */
    private int page_start;
    /**
     * Rows asked for per request. A response of exactly this size is treated as a sign that more
     * pages may follow.
     */
    private static final int PAGE_SIZE = 20;

    private RankInfoHeadView headView;
    /**
     * Holds at most three entries, ranks 1 to 3 of the latest refresh, shown by headView.
     */
    private List<Rank> rankHeadList;
    /**
     * Backs rankAdapter; refresh clears and refills it in place, and load-more appends to it.
     */
    private List<Rank> rankList;
    private RankAdapter rankAdapter;


    /**
     * 启动排行榜详情页
     *
     * @param context
     * @param typeId
     */
    public static void start(Context context, int typeId, String name) {
        // These extra keys must match the ones read back in initView.
        Intent intent = new Intent(context, RankInfoActivity.class);
        intent.putExtra("typeId", typeId);
        intent.putExtra("title", name);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_rank;
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
    }

    @Override
    public void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        refresh_layout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        rv_rank = (WrapRecyclerView) findViewById(R.id.rv_rank);

        // Inflated without a parent and attached as the list header, so the top three scroll with
        // the list.
        headView = (RankInfoHeadView) LayoutInflater.from(this).inflate(R.layout.view_rank_info_head, null);
        rv_rank.addHeaderView(headView);

        type = getIntent().getIntExtra("typeId", 0);
        title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        ib_back.setOnClickListener(this);

        refresh_layout.setPtrHandler(this);

        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);

        // Wraps refresh_layout and shows a loading state until the first response arrives.
        emptyLayout = new EmptyLayout(this, refresh_layout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                // Retry restarts from offset 0 and reuses refreshCallback, so the lists are
                // rebuilt rather than appended.
                page_start = 0;
                API_Live.ins().getLiveTypeRank(TAG, UserManager.ins().getUid(), type, page_start, PAGE_SIZE, refreshCallback);
            }
        });

        page_start = 0;
        API_Live.ins().getLiveTypeRank(TAG, UserManager.ins().getUid(), type, page_start, PAGE_SIZE, refreshCallback);

        // Event 36887 triggers the same reload as pull-to-refresh. The listener is removed again
        // in onDestroy.
        EventManager.ins().registListener(36887, eventListener);
    }

    @Override
    public void initData() {
        // The null checks keep any existing lists if initData runs more than once.
        if (rankHeadList == null) {
            rankHeadList = new ArrayList<>();
        }

        if (rankList == null) {
            rankList = new ArrayList<>();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_rank.setLayoutManager(layoutManager);

        rankAdapter = new RankAdapter(this, rankList);
        rankAdapter.setOnItemClickListener(this);
        rv_rank.setAdapter(rankAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position, long itemId) {
        // The clicked position is used directly as an index into rankList.
        Rank rank = rankList.get(position);
        if (rank != null) {
            PersonActionDetailActivity.start(RankInfoActivity.this, rank.getUid());
        }
    }

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventId, int arg1, int arg2, Object obj) {
            switch (eventId) {
                case 36887:
                    page_start = 0;
                    API_Live.ins().getLiveTypeRank(TAG, UserManager.ins().getUid(), type, page_start, PAGE_SIZE, refreshCallback);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes what initView set up: pending requests tagged TAG are cancelled and the event
        // listener is unregistered.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(36887, eventListener);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks rv_rank instead of the passed content view, so a pull only starts once the list
        // itself is scrolled to the top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_rank, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        page_start = 0;
        API_Live.ins().getLiveTypeRank(TAG, UserManager.ins().getUid(), type, page_start, PAGE_SIZE, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset sent to the server counts the rows in rankList and the entries held by the
        // header.
        page_start = rankList.size() + rankHeadList.size();
        // Example: after a refresh returning 20 entries (3 in the header, 17 in the list),
        // page_start becomes 20 and the appended ranks are numbered 21 to 40.
        API_Live.ins().getLiveTypeRank(TAG, UserManager.ins().getUid(), type, page_start, PAGE_SIZE, moreCallback);
    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int rawCode, String status, int retCode, boolean cache) {
            // Stops the pull-to-refresh indicator whether the request succeeded or failed.
            refresh_layout.refreshComplete();
            if (response == null || rawCode != 200) {
                // A failed cached response changes nothing on screen. Only a failed network
                // response shows the error state and a toast.
                if (!cache) {
                    emptyLayout.showEmptyOrError(rawCode);
                    ToastUtils.showToast(status);
                }
                return false;
            }

            if (rankHeadList != null) {
                rankHeadList.clear();
            }

            if (rankList != null) {
                rankList.clear();
            }

            JSONArray array = response.optJSONArray("list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObj = array.optJSONObject(i);
                    Rank rank = new Gson().fromJson(itemObj.toString(), Rank.class);
                    // Numbers are 1-based within the page, which is correct here because a refresh
                    // always starts at offset 0.
                    rank.setNum(i + 1);
                    rank.setRankType(type);
                    // the top three entries go to the header view
                    if (i < 3) {
                        rankHeadList.add(rank);
                    } else {
                        rankList.add(rank);
                    }
                }
            }

            if (headView != null) {
                headView.setData(rankHeadList);
            }
            rankAdapter.notifyDataSetChanged();

            // Branches on the total entry count: exactly 20 takes the first branch, 1 to 9 the
            // second, and 0 or 10 to 19 the third.
            if (rankList.size()+rankHeadList.size() == PAGE_SIZE) {
                load_more.loadMoreFinish(false, true);
            } else if (rankList.size()+rankHeadList.size() > 0 && rankList.size()+rankHeadList.size() < 10) {
                load_more.loadMoreFinish(true, false);
            } else {
                load_more.loadMoreFinish(false, false);
            }


            // Falls back to the empty view when the response list was missing or had no entries.
            if(rankList.size()+rankHeadList.size()>0){
                emptyLayout.showContent();
            }else{
                emptyLayout.showEmpty();
            }

            return false;
        }
    };

    JsonResponseCallback moreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int rawCode, String status, int retCode, boolean cache) {
            // Also clears the refresh indicator, in case a pull-to-refresh overlapped the
            // load-more.
            refresh_layout.refreshComplete();
            if (response == null || rawCode != 200) {
                // On failure the lists stay unchanged, and loadMoreFinish gets the same arguments
                // as for a full page.
                load_more.loadMoreFinish(false, true);
                ToastUtils.showToast(status);
                return false;
            }

            JSONArray array = response.optJSONArray("list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObj = array.optJSONObject(i);
                    Rank rank = new Gson().fromJson(itemObj.toString(), Rank.class);
                    // Continues numbering after the entries already loaded; for example, with
                    // page_start 20 and i 0, the rank is 21.
                    rank.setNum(page_start+i+1);
                    rank.setRankType(type);
                    rankList.add(rank);
                }
            }

            rankAdapter.notifyDataSetChanged();

            // Only a page of exactly 20 takes the first branch. A missing or shorter array takes
            // the second.
            if (array != null && array.length() == PAGE_SIZE) {
                load_more.loadMoreFinish(false, true);
            } else {
                load_more.loadMoreFinish(false, false);
            }

            return false;
        }
    };
}
