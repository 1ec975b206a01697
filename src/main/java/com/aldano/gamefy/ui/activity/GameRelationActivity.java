/*
 * Shows a paged, pull-to-refresh list of games related to the game id passed in as "gid", fetched
 * through API_Game.getGameRelation with the current user id. The first page is requested in
 * initView, and onRefreshBegin requests it again. Both use offset 0 and videoCallback, which
 * replaces the list. onLoadMore requests from the current list size into moreCallback, which
 * appends. Both callbacks turn each element of the JSON "list" array into a Game with Gson and
 * tell the load-more container whether more items may exist by comparing the page length with
 * PAGE_SIZE. Tapping an item opens GameDetailActivity2 for that game's id.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.ui.adapter.GameCenterAdapter;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.JsonResponseCallback;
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

public class GameRelationActivity extends BaseActivity implements LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    /**
     * Items asked for per request; a response holding exactly this many is taken to mean more may
     * follow.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Passed as the first argument of every getGameRelation call made here.
     */
    private static final String TAG = "SearchArticleFragment";
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_video;
    private List<Game> gameData;
    private GameCenterAdapter videoAdapter;
    /**
     * An item offset rather than a page number: 0 for the first page, then the current list size
     * for each load-more.
     */
    private int page_start = 0;
    /**
     * The game id from the "gid" extra, or 0 when the extra is absent.
     */
    private int tagId;

    public static void start(Context context, int gid) {
        Intent intent = new Intent(context, GameRelationActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_relation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag_back:
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        tagId = getIntent().getIntExtra("gid", 0);
        refresh_layout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        rv_video = (WrapRecyclerView) findViewById(R.id.rv_video);
        rv_video.setOverScrollMode(View.OVER_SCROLL_NEVER);
        findViewById(R.id.tag_back).setOnClickListener(this);
        // Stops a sideways drag from starting a pull-to-refresh.
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        // The container keeps its default footer but hides it.
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        if (gameData == null)
            gameData = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_video.setLayoutManager(linearLayoutManager);
        videoAdapter = new GameCenterAdapter(this, gameData);
        videoAdapter.setOnItemClickListener(this);
        rv_video.setAdapter(videoAdapter);
        page_start = 0;
        // The first load goes through videoCallback, so it behaves exactly like a pull-to-refresh.
        API_Game.ins().getGameRelation(TAG, UserManager.ins().getUid(), tagId, page_start, PAGE_SIZE, videoCallback);
    }

    @Override
    public void initData() {

    }

    JsonResponseCallback videoCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int _tag, boolean isCacheData) {
            // Called before the error check, so the refresh header closes on failure as well as on
            // success.
            refresh_layout.refreshComplete();
            if (errCode == 200 && response != null) {
                // The list is cleared on every successful refresh, so a refresh replaces the
                // list. A failed refresh leaves the old items shown.
                if (gameData != null) {
                    gameData.clear();
                }
                JSONArray jsonArray = response.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Game gameTempVideo = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Game.class);
                        gameData.add(gameTempVideo);
                    }
                }
                videoAdapter.notifyDataSetChanged();
                // The second argument is true only when a full page came back: 20 items pass true,
                // while 13 items, an empty array or a missing "list" pass false.
                if (jsonArray != null && jsonArray.length() == PAGE_SIZE) {
                    load_more.loadMoreFinish(false, true);
                } else {
                    load_more.loadMoreFinish(false, false);
                }
            } else {
                ToastUtils.showSystemToast(errMsg);
            }
            return false;
        }
    };

    JsonResponseCallback moreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int _tag, boolean isCacheData) {
            if (errCode == 200 && response != null) {
                JSONArray jsonArray = response.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Game gameTempVideo = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Game.class);
                        gameData.add(gameTempVideo);
                    }
                }
                videoAdapter.notifyDataSetChanged();
                if (jsonArray != null && jsonArray.length() == PAGE_SIZE) {
                    load_more.loadMoreFinish(false, true);
                } else {
                    load_more.loadMoreFinish(false, false);
                }
            } else {
                ToastUtils.showSystemToast(errMsg);
                // After a failed load-more, the container is still told more may exist, so the
                // next scroll to the end can ask for the same offset again.
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // The click position is used directly as an index into gameData.
        Game game = gameData.get(position);
        if (game != null) {
            GameDetailActivity2.start(this, game.getGid(), 0);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when rv_video is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_video, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        page_start = 0;
        API_Game.ins().getGameRelation(TAG, UserManager.ins().getUid(), tagId, page_start, PAGE_SIZE, videoCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset equals the number of items already held: with 40 games shown, the next
        // request starts at 40.
        page_start = gameData.size();
        API_Game.ins().getGameRelation(TAG, UserManager.ins().getUid(), tagId, page_start, PAGE_SIZE, moreCallback);
    }
}
