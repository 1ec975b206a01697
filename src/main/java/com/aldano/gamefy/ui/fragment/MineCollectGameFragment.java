/*
 * Lists the games returned by getMineCollectGameList in a vertical list with pull-to-refresh and
 * automatic load-more, 20 items per request. Page-one requests (first show, pull-down, empty-view
 * tap, event 12323) reset offset to 0 and are answered by collectCallback, which replaces the
 * shared games list. Load-more requests use the current list size as offset and are answered by
 * loadMoreCallback, which appends. Both callbacks then notify the one SearchGameAdapter built over
 * that list and set the footer state. The view tree is built once and cached in rootView, while
 * the event listener and tagged requests last until onDestroy.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.SearchGameAdapter;
import com.aldano.gamefy.utils.DensityUtil;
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

public class MineCollectGameFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler, PtrHandler {

    private static final String TAG = "MineCollectGameFragment";
    /**
     * Sent with every request and also sets the footer thresholds: a full page of 20 keeps
     * load-more open, and a first page smaller than 20 / 4 = 5 items gets loadMoreFinish(true,
     * false).
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Cached across onCreateView calls; once non-null, every view field below is already wired and
     * the first request has already been sent.
     */
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private SearchGameAdapter adapter;
    /**
     * The single list backing the adapter; callbacks clear and add to it in place rather than
     * assigning a new list, then call notifyDataSetChanged.
     */
    private List<Game> games;
    /**
     * Start index of the next request: 0 for every page-one reload, games.size() for load-more,
     * for example 20 after one full page.
     */
    private int offset = 0;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds and wires the views; a later call after onDestroyView returns
        // the cached tree and just ends any refresh header still running.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_info_evaluating, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            // Image loading is paused while the list is being dragged or is settling, and resumed
            // when scrolling stops.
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
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            // The loading state stays up until collectCallback switches to content, empty or
            // error.
            emptyLayout.showLoading();
            emptyLayout.setTempViewShow(true, DensityUtil.dip2px(100f, getContext()));
            //点击空白处刷新
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the empty view reloads from the start, so offset is reset before the
                    // request and the reply goes to the replacing callback.
                    emptyLayout.showLoading();
                    offset = 0;
                    API_Game.ins().getMineCollectGameList(TAG, offset, PAGE_SIZE, collectCallback);
                }
            });

            if (games == null) {
                games = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new SearchGameAdapter(getActivity(), games, true);
            recyclerView.setAdapter(adapter);
            // The first page is requested once here. The listener is removed in onDestroy rather
            // than onDestroyView because this branch never runs again while rootView stays cached.
            API_Game.ins().getMineCollectGameList(TAG, offset, PAGE_SIZE, collectCallback);
            EventManager.ins().registListener(12323, messageListener);
        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            // Stops a pull-down header that may still be showing when the view is torn down
            // mid-refresh.
            refreshLayout.refreshComplete();
        }
        // Detaches the cached tree from its old container, since a View can have only one parent
        // and the next onCreateView returns this same rootView.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every request in this class is sent with TAG, so this one call covers initial, refresh,
        // reload and load-more requests.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(12323, messageListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks recyclerView rather than the content argument, so pull-down starts only when the
        // list itself cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull-down reloads page one through collectCallback, which also ends the refresh
        // header.
        offset = 0;
        API_Game.ins().getMineCollectGameList(TAG, offset, PAGE_SIZE, collectCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The next page starts after the items already held: with 20 games shown, the request asks
        // for 20 items from offset 20.
        offset = games.size();
        API_Game.ins().getMineCollectGameList(TAG, offset, PAGE_SIZE, loadMoreCallback);
    }

    /**
     * 消息响应
     */
    private EventListener messageListener = new EventListener() {

        @Override
        public void handleMessage(int arg0, int arg1, int arg2, Object arg3) {
            // Only event 12323 triggers a reload from offset 0; other event ids do nothing.
            switch (arg0) {
                case 12323:
                    offset = 0;
                    API_Game.ins().getMineCollectGameList(TAG, offset, PAGE_SIZE, collectCallback);
                    break;
            }
        }
    };

    JsonResponseCallback collectCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errdesc, int requesttag, boolean fromcache) {
            // Runs first on every reply, success or failure, so the pull-down header is always
            // released.
            refreshLayout.refreshComplete();
            if (errno == 200 && response != null) {
                if (games != null) {
                    // A successful page-one reply replaces the list, so entries from earlier pages
                    // are dropped even when the reply's list is missing or empty.
                    games.clear();
                }
                JSONArray array = response.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        Game game = new Gson().fromJson(array.optJSONObject(i).toString(), Game.class);
                        games.add(game);
                    }
                }
                adapter.notifyDataSetChanged();
                // Footer state follows the new total: exactly 20 gives (false, true); 1 to 4 items
                // give (true, false); 0, or 5 to 19 such as 12, give (false, false).
                if (games.size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (games.size() > 0 && games.size() < PAGE_SIZE / 4) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }

                if (games == null || games.size() == 0) {
                    // An empty result shows the empty view with its own message; its button runs
                    // the reload listener set in onCreateView.
                    emptyLayout.setEmptyText("您还未收藏任何游戏相关信息");
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                // On failure the current list and adapter are left untouched; the layout chooses
                // between empty and error from errno.
                emptyLayout.showEmptyOrError(errno);
                if (!TextUtils.equals("系统异常", errdesc)) {//屏蔽系统异常的toast提示
                    ToastUtils.showToast(errdesc);
                }
            }
            return false;
        }
    };
    /**
     * 加载更多
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errdesc, int requesttag, boolean fromcache) {
            // Releases the pull-down header in the same way as collectCallback, even though this
            // reply answers a load-more request.
            refreshLayout.refreshComplete();
            if (errno == 200 && response != null) {
                JSONArray array = response.optJSONArray("list");
                // Only a non-empty page appends. An empty array ends load-more; a failed response
                // lets the page be asked for again. A page of exactly 20 keeps the second argument
                // true.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        Game game = new Gson().fromJson(array.optJSONObject(i).toString(), Game.class);
                        games.add(game);
                    }

                    if (array != null && array.length() == PAGE_SIZE) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // Notified on every successful reply, including an empty page where nothing was
                // added.
                adapter.notifyDataSetChanged();
            } else {
                // The next onLoadMore recomputes the same offset from games.size(), which this
                // failure did not change.
                loadMoreContainer.loadMoreFinish(false, true);
                if (!TextUtils.equals("系统异常", errdesc)) {//屏蔽系统异常的toast提示
                    ToastUtils.showToast(errdesc);
                }
            }
            return false;
        }
    };
}
