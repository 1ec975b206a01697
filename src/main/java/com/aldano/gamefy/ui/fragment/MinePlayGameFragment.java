/*
 * Shows a paged, pull-to-refresh list of games from getMinePlayGameList. A pull-down, the
 * empty-layout retry button and event 12323 each reset offset to 0 and load a page of PAGE_SIZE
 * with refreshCallback, which rebuilds the list. onLoadMore sets offset to the number of games
 * already held and uses loadMoreCallback, which appends. Each callback parses the response's
 * "list" array one game at a time with Gson into games, the list the adapter holds. As in the
 * collect screen, the root view is cached across view recreation, and onDestroy cancels tagged
 * requests and unregisters the listener.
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
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.SearchGameAdapter;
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

public class MinePlayGameFragment extends BaseFragment  implements View.OnClickListener, LoadMoreHandler, PtrHandler {
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private SearchGameAdapter gameAdapter;
    /**
     * Also the request tag, so onDestroy cancels every request still pending for this screen.
     */
    private static final String TAG = "MinePlayGameFragment";
    private static final int PAGE_SIZE = 20;
    /**
     * Counts items, not pages: each load-more sets it to games.size(), and each reload sets it to
     * 0.
     */
    private int offset = 0;

    private List<Game> games;

    private EventListener refreshListener = new EventListener() {
        @Override
        public void handleMessage(int eventID, int arg1, int arg2, Object data) {
            switch (eventID) {
                // Event 12323 reloads the first page from offset 0.
                case 12323:
                    offset = 0;
                    API_Game.ins().getMinePlayGameList(TAG,offset, PAGE_SIZE, refreshCallback);
                    break;

            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only on the first call; later calls return the cached rootView and
        // only stop any refresh animation.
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
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            // Image loading pauses while the list moves and resumes once it is
                            // idle.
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
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            // The retry button shows the loading state and reloads the first page.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    offset = 0;
                    API_Game.ins().getMinePlayGameList(TAG,offset, PAGE_SIZE, refreshCallback);

                }
            });
            // Kept across view recreation so the new adapter wraps the list the callbacks fill.
            if (games == null) {
                games = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            gameAdapter = new SearchGameAdapter(getActivity(), games,true);
            recyclerView.setAdapter(gameAdapter);
            // First load at the current offset, then the reload event is registered.
            API_Game.ins().getMinePlayGameList(TAG,offset, PAGE_SIZE, refreshCallback);
            EventManager.ins().registListener(12323, refreshListener);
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
            refreshLayout.refreshComplete();
        }
        // Detaches the cached root view from its old parent so it can be returned again by
        // onCreateView.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged TAG and drops the event listener, so no response or
        // event reaches this screen once it is destroyed.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(12323, refreshListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Tests recyclerView instead of the content argument, so a pull to refresh starts only
        // when the list is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        offset = 0;
        API_Game.ins().getMinePlayGameList(TAG,offset, PAGE_SIZE, refreshCallback);

    }
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String desc, int actionTag, boolean fromCache) {
            // Stops the refresh header on every response, success or not.
            refreshLayout.refreshComplete();
            if (errCode == 200 && response != null) {
                // Clears the old items before the first page is parsed in, so a refresh replaces
                // the list.
                if (games != null) {
                    games.clear();
                }
                // A missing or empty "list" leaves games empty, which later shows the empty view.
                JSONArray array = response.optJSONArray("list");
                if(array!=null&&array.length()>0){
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        Game game = new Gson().fromJson(json.toString(),Game.class);
                        games.add(game);
                    }
                }
                gameAdapter.notifyDataSetChanged();
                // Example: 20 games pass (false, true); 4 games pass (true, false); 7 games, or
                // none, pass (false, false).
                if (games.size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    if (games.size() <= PAGE_SIZE && games.size() > 0 && games.size() < 5) {
                        loadMoreContainer.loadMoreFinish(true, false);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }

                // Picks the empty view or the list from the new item count.
                if (games == null || games.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                // Unlike the collect screen, the server's desc is always shown as a toast on
                // failure.
                emptyLayout.showEmptyOrError(errCode);
                ToastUtils.showToast(desc);
            }
            return false;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
            // Example: with 20 games loaded, the next request starts at item 20. Because this is
            // recomputed on each call, a failed load needs no rollback.
            offset = games.size();
            API_Game.ins().getMinePlayGameList(TAG,offset, PAGE_SIZE, loadMoreCallback);

    }

    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String desc, int actionTag, boolean fromCache) {
            // Appends to the existing list. On success the paging flags are updated only for a
            // non-empty page, and are judged by this page's length rather than the total; a
            // failed request lets the page be asked for again.
            refreshLayout.refreshComplete();
            if (errCode == 200 && response != null) {
                JSONArray array = response.optJSONArray("list");
                if(array!=null&&array.length()>0){
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        Game game = new Gson().fromJson(json.toString(),Game.class);
                        games.add(game);
                    }
                    if (array != null && array.length() == PAGE_SIZE) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }

                gameAdapter.notifyDataSetChanged();
            } else {
                // On failure the second argument stays true, so another load-more can ask for the
                // same page again.
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };
}
