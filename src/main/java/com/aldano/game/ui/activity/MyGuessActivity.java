/*
 * Lists the user's guesses under a header showing win and token totals, with pull-to-refresh and
 * automatic loading of further pages. initView wires the views and sends the first request at
 * offset 0. Refresh, the empty-view retry and that first request go to refreshCallback, which
 * clears the guesses, updates the header stats and refills the list. onLoadMore sends the next
 * offset to loadMoreCallback, which appends. Both callbacks read the esGuessGameRunningList array
 * from the JSON reply and convert each element with Gson, and initData creates the list only when
 * absent and binds the adapter to it.
 */
package com.aldano.game.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Guess;
import com.aldano.game.server.entry.MyGuess;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.MyGuessAdapter;
import com.aldano.game.ui.view.MyGuessHeadView;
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

public class MyGuessActivity extends BaseActivity implements LoadMoreHandler, PtrHandler {
    private static final String TAG = "MyGuessActivity";

    private ImageButton backButton;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    /**
     * Header row inflated as the stats view and added above the guesses; its numbers come only
     * from refresh replies.
     */
    private MyGuessHeadView headView;
    private EmptyLayout emptyLayout;

    private MyGuessAdapter adapter;

    private List<MyGuess> guesses;
    /**
     * Totals read from the refresh reply, each defaulting to 0 when its key is absent, then passed
     * to the header.
     */
    private int winCount;
    private int allCount;
    private int weekWinToken;
    private int todayWinToken;
    /**
     * Only a reply of exactly this length counts as a full page.
     */
    private static final int PAGE_SIZE = 20;
    private int offset = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_guess;
    }

    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        loadMoreContainer = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        recyclerView = (WrapRecyclerView) findViewById(R.id.rv_my_guess);

        headView = (MyGuessHeadView) LayoutInflater.from(this).inflate(R.layout.my_guess_head_view, null);
        recyclerView.addHeaderView(headView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        emptyLayout = new EmptyLayout(this, refreshLayout);
        emptyLayout.setEmptyText(getString(R.string.my_guess_empty));
        emptyLayout.showLoading();

        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);
        loadMoreContainer.useDefaultFooter(View.GONE);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        backButton.setOnClickListener(this);
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayout.showLoading();
                offset = 0;
                API_Guess.ins().getMyGuessList(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, refreshCallback);
            }
        });

        // The first request is sent from initView at offset 0 and handled by refreshCallback.
        API_Guess.ins().getMyGuessList(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, refreshCallback);
    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int code, String message, int i, boolean b) {
            refreshLayout.refreshComplete();
            if (code == 200 && jsonObject != null) {
                if (null == guesses) {
                    guesses = new ArrayList<>();
                } else {
                    guesses.clear();
                }

                // optInt returns the default 0 for a missing or non-numeric field, so a partial
                // reply still updates the header, showing zeros.
                winCount = jsonObject.optInt("winCounts", 0);
                allCount = jsonObject.optInt("allCounts", 0);
                weekWinToken = jsonObject.optInt("toweekWinToken", 0);
                todayWinToken = jsonObject.optInt("todayWinToken", 0);

                headView.updateStats(winCount, allCount, weekWinToken, todayWinToken);

                JSONArray array = jsonObject.optJSONArray("esGuessGameRunningList");

                // Each array element is turned back into a string and parsed into a MyGuess; a
                // missing or empty array leaves the just-cleared list empty.
                if (array != null && array.length() > 0) {
                    for (int j = 0; j < array.length(); j++) {
                        MyGuess guess = new Gson().fromJson(array.optJSONObject(j).toString(), MyGuess.class);
                        guesses.add(guess);
                    }
                }

                // Notifies even when nothing was added, because the list was just cleared.
                adapter.notifyDataSetChanged();

                // Example: 20 items keep loading open; 12 items report that no more follow, with
                // the first flag set; a missing array closes loading with both flags false.
                if (null != array && array.length() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    if (null != array && array.length() < PAGE_SIZE) {
                        loadMoreContainer.loadMoreFinish(true, false);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }

                // The empty or content view follows the list size after the reply.
                if (null != guesses && guesses.size() > 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }
            } else {
                emptyLayout.showEmptyOrError(code);
            }
            return false;
        }
    };

    @Override
    public void initData() {
        // Created only if absent; a list already filled by an earlier reply is kept and handed to
        // the adapter.
        if (null == guesses) {
            guesses = new ArrayList<>();
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        adapter = new MyGuessAdapter(this, guesses);
        recyclerView.setAdapter(adapter);

        // Replaces the loading state set in initView with the content view.
        emptyLayout.showContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests filed under TAG, the tag every getMyGuessList call here passes.
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Uses the recycler view, so a pull only refreshes when the list is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Back to the first page; refreshCallback then replaces both the list and the header
        // stats.
        offset = 0;
        API_Guess.ins().getMyGuessList(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, refreshCallback);
    }

    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int code, String message, int i, boolean b) {
            // Ends any pull-to-refresh animation here as well.
            refreshLayout.refreshComplete();
            if (code == 200 && jsonObject != null) {
                JSONArray array = jsonObject.optJSONArray("esGuessGameRunningList");
                // Appends after the existing guesses; further pages never change the header stats.
                if (array != null && array.length() > 0) {
                    for (int j = 0; j < array.length(); j++) {
                        MyGuess guess = new Gson().fromJson(array.optJSONObject(j).toString(), MyGuess.class);
                        guesses.add(guess);
                    }
                }

                adapter.notifyDataSetChanged();

                // A short or missing page closes loading with both flags false.
                if (null != array && array.length() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                // On failure the error state is shown only when no guesses are listed, so loaded
                // content stays visible, and loading is left open for another attempt.
                if (guesses.isEmpty()) {
                    emptyLayout.showEmptyOrError(code);
                }
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // The next page starts after the guesses held, for example offset 20 after one full page.
        offset = guesses.size();
        API_Guess.ins().getMyGuessList(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, loadMoreCallback);
    }
}
