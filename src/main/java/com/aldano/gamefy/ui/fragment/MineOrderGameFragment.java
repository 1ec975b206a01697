/*
 * Lists the games returned by getMineOrderGameList with pull-to-refresh and automatic load-more,
 * 20 items per request, using the same flow as the collected-games list. Page-one requests reset
 * offset to 0 and go to orderCallback, which replaces the shared games list. Load-more requests
 * start at games.size() and go to loadMoreCallback, which appends. Both callbacks notify the one
 * adapter over that list and set the footer state. Differences: the empty view keeps its default
 * text, and every page-one error is toasted while load-more errors are not.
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

public class MineOrderGameFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler, PtrHandler {
    private static final String TAG = "MineOrderGameFragment";
    /**
     * Request size, and also the footer thresholds: exactly 20 items keeps load-more open, and
     * under 20 / 4 = 5 items on page one gives loadMoreFinish(true, false).
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Non-null means the whole view tree below is wired and the first request is already out; it
     * is never cleared, so wiring happens once per instance.
     */
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private SearchGameAdapter adapter;
    /**
     * The adapter's backing list; both callbacks modify it in place and then notify, never
     * assigning a new list.
     */
    private List<Game> games;
    /**
     * Shared by refresh and load-more: 0 for a reload, games.size() for the next page, for example
     * 40 after two full pages.
     */
    private int offset = 0;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A later call after onDestroyView reuses the cached views and only ends a refresh header
        // that may still be running.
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
            // Pauses image loading while dragging or settling and resumes it once the list is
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
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            //点击空白处刷新
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the empty view shows loading again and reloads page one, with
                    // offset reset so the request starts at 0.
                    emptyLayout.showLoading();
                    offset = 0;
                    API_Game.ins().getMineOrderGameList(TAG, offset, PAGE_SIZE, orderCallback);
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
            // The initial request is sent once per instance; the listener registered next is
            // removed only in onDestroy, matching this one-time branch.
            API_Game.ins().getMineOrderGameList(TAG, offset, PAGE_SIZE, orderCallback);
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
            refreshLayout.refreshComplete();
        }
        // The cached tree must leave its old container before onCreateView hands it to a new one,
        // since a View can have only one parent.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All requests here carry TAG, so cancelling by TAG covers every pending call.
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
        // Measures recyclerView, not the passed content view, so pull-down begins only when the
        // list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull-down always starts again from the first item and is answered by the replacing
        // callback.
        offset = 0;
        API_Game.ins().getMineOrderGameList(TAG, offset, PAGE_SIZE, orderCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Offset equals the number of games already held, so 20 held items request the next 20
        // from index 20.
        offset = games.size();
        API_Game.ins().getMineOrderGameList(TAG, offset, PAGE_SIZE, loadMoreCallback);
    }

    /**
     * 消息响应
     */
    private EventListener messageListener = new EventListener() {

        @Override
        public void handleMessage(int arg0, int arg1, int arg2, Object arg3) {
            switch (arg0) {
                // Event 12323 reloads page one from offset 0; any other id is ignored.
                case 12323:
                    offset = 0;
                    API_Game.ins().getMineOrderGameList(TAG, offset, PAGE_SIZE, orderCallback);
                    break;

            }
        }
    };
    JsonResponseCallback orderCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errdesc, int requesttag, boolean fromcache) {
            // Runs on every reply so a pull-down header is never left spinning.
            refreshLayout.refreshComplete();
            if (errno == 200 && response != null) {
                if (games != null) {
                    // A successful reply empties the list before adding, so a missing or empty
                    // "list" array leaves zero items.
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
                // Worked cases for the footer: 20 items give (false, true); 3 items give (true,
                // false); 0 or 5 to 19 items, such as 12, give (false, false).
                if (games.size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (games.size() > 0 && games.size() < PAGE_SIZE / 4) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }

                // Zero items shows the empty view with its default text, and its button reloads
                // page one.
                if (games == null || games.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                // Failure keeps the old list visible in the adapter, lets errno choose the empty
                // or error state, and always toasts errdesc.
                emptyLayout.showEmptyOrError(errno);
                ToastUtils.showToast(errdesc);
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
            // Releases the pull-down header here too, even though this callback answers load-more.
            refreshLayout.refreshComplete();
            if (errno == 200 && response != null) {
                JSONArray array = response.optJSONArray("list");
                // Only a non-empty page appends. An empty array ends load-more; a failed response
                // lets the page be asked for again.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        Game game = new Gson().fromJson(array.optJSONObject(i).toString(), Game.class);
                        games.add(game);
                    }

                    // A short page, such as 7 items, closes load-more with (false, false); a full
                    // page of 20 keeps it open.
                    if (array != null && array.length() == PAGE_SIZE) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // Runs for every successful reply, even when no item was appended.
                adapter.notifyDataSetChanged();
            } else {
                // No toast on a load-more failure; the unchanged games.size() means the next
                // attempt asks for the same offset.
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };


}
