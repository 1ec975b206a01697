/*
 * Shows a paged list of online matches under a header view, fetched from API_Team.getLeagueList
 * with PAGE_SIZE items per request. The first page is requested from initView, by pull-to-refresh
 * and by the empty-layout button, each time with offset 0 and refreshCallback, which replaces the
 * list. Auto load-more requests from offset matches.size() with loadMoreCallback, which appends.
 * Both callbacks parse the JSON "list" array with Gson into the shared matches list and report the
 * outcome to the load-more container. Events 4097, 4098 and 4099 make the header reload its login
 * state.
 */
package com.aldano.game.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Team;
import com.aldano.game.server.entry.OnlineMatch;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.MatchListAdapter;
import com.aldano.game.ui.view.OnlineMatchHeadView;
import com.aldano.game.ui.view.RippleView;
import com.aldano.gamefy.utils.ToastUtil;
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

public class OnlineMatchActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    private static final String TAG = "OnlineMatchActivity";
    /**
     * Items asked for per request, and the count both callbacks compare against when choosing what
     * to report to the load-more container.
     */
    private static final int PAGE_SIZE = 10;
    private RippleView backRipple;
    private RippleView helpRipple;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView matchList;
    private OnlineMatchHeadView headView;
    private EmptyLayout emptyLayout;
    private MatchListAdapter adapter;
    private List<OnlineMatch> matches;
    /**
     * Start index of the next request: 0 for a refresh, the current list size for load-more.
     */
    private int offset = 0;

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventType, int param1, int param2, Object object) {
            switch (eventType) {
                case 4097:
                case 4098:
                case 4099:
                    if (headView != null) {
                        headView.refreshLoginState();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_match;
    }

    @Override
    public void initView() {
        backRipple = (RippleView) findViewById(R.id.ripple_back);
        helpRipple = (RippleView) findViewById(R.id.ripple_help);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        loadMoreContainer = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        matchList = (WrapRecyclerView) findViewById(R.id.rv_match);
        // The header is inflated with no parent and attached to the list, so it scrolls together
        // with the matches.
        headView = (OnlineMatchHeadView) LayoutInflater.from(this).inflate(R.layout.online_match_head_view, null);
        matchList.addHeaderView(headView);
        matchList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // EmptyLayout wraps refreshLayout and shows its loading state until the first response
        // calls showContent or showEmptyOrError.
        emptyLayout = new EmptyLayout(this, refreshLayout);
        emptyLayout.showLoading();
        // Horizontal drags do not start a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);

        // The default footer is created hidden, and with auto load-more on the container calls
        // onLoadMore by itself.
        loadMoreContainer.useDefaultFooter(View.GONE);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        backRipple.setOnRippleCompleteListener(this);
        helpRipple.setOnRippleCompleteListener(this);

        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                offset = 0;
                // Retry resets paging and reloads the first page through the same callback a
                // pull-to-refresh uses.
                API_Team.ins().getLeagueList(TAG, 1, offset, PAGE_SIZE, refreshCallback);
            }
        });

        API_Team.ins().getLeagueList(TAG, 1, offset, PAGE_SIZE, refreshCallback);

        EventManager.ins().registListener(4097, eventListener);
        EventManager.ins().registListener(4098, eventListener);
        EventManager.ins().registListener(4099, eventListener);
    }

    @Override
    public void initData() {
        if (matches == null) {
            matches = new ArrayList<>();
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        matchList.setLayoutManager(manager);
        adapter = new MatchListAdapter(this, matches);
        adapter.setOnItemClickListener(this);
        matchList.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request this screen sent under TAG.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(4097, eventListener);
        EventManager.ins().removeListener(4098, eventListener);
        EventManager.ins().removeListener(4099, eventListener);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
            case R.id.ripple_help:
                H5Activity.start(OnlineMatchActivity.this, getString(R.string.online_match_help_title), "http://matches.example/notice/index.html");
                break;
        }
    }

    @Override
    public void onItemClick(View itemView, int position, long itemId) {
        // Looks up the tapped match in matches by position and opens its detail screen only if
        // that entry is not null.
        OnlineMatch match = matches.get(position);
        if (match != null) {
            OnlineMatchDetailActivity.start(this, match);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (headView != null) {
            headView.refreshLoginState();
        }
        offset = 0;
        API_Team.ins().getLeagueList(TAG, 1, offset, PAGE_SIZE, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The next page starts after what is already shown: with 20 items loaded, the offset is
        // 20.
        offset = matches.size();
        API_Team.ins().getLeagueList(TAG, 1, offset, PAGE_SIZE, loadMoreCallback);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull-to-refresh may begin only when the list itself can be pulled down, that is, when
        // it is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, matchList, header);
    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject data, int errorCode, String msg, int reqType, boolean isCache) {
            // The refresh indicator is stopped whatever the result, so an error does not leave it
            // spinning.
            refreshLayout.refreshComplete();
            if (errorCode == 200 && data != null) {
                if (matches != null) {
                    // A successful refresh replaces the whole list; on error the old items stay.
                    matches.clear();
                }
                JSONArray array = data.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.optJSONObject(i);
                        // Each array entry is turned back into JSON text and mapped to an
                        // OnlineMatch by Gson.
                        OnlineMatch match = new Gson().fromJson(temp.toString(), OnlineMatch.class);
                        matches.add(match);
                    }
                }
                adapter.notifyDataSetChanged();
                // Outcome for the first page: exactly 10 items call loadMoreFinish(false, true), 1
                // to 4 items call loadMoreFinish(true, false), and 0 or 5 to 9 items call
                // loadMoreFinish(false, false).
                if (matches.size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (matches.size() > 0 && matches.size() < 5) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                emptyLayout.showContent();
            } else {
                emptyLayout.showEmptyOrError(errorCode);
                ToastUtil.show(msg);
            }
            return false;
        }
    };

    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject data, int errorCode, String msg, int reqType, boolean isCache) {
            if (errorCode == 200 && data != null) {
                JSONArray array = data.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.optJSONObject(i);
                        OnlineMatch match = new Gson().fromJson(temp.toString(), OnlineMatch.class);
                        matches.add(match);
                    }
                }
                adapter.notifyDataSetChanged();
                // Here the size of the new page decides, not the whole list: a full page of 10
                // gives (false, true), while a shorter page or a missing array gives (false,
                // false).
                if (array != null && array.length() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                // On failure the list is kept as it is and the container gets (false, true), the
                // same result as after a full page.
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtil.show(msg);
            }
            return false;
        }
    };
}
