/*
 * Shows a vertical, paged list of games related to the game passed in the launching intent, with
 * pull-to-refresh and automatic load-more. initView reads that game, wires the refresh layout,
 * load-more container and adapter, then requests the first slice through API_Game.getGameOther.
 * onRefreshBegin repeats that first request, while onLoadMore asks for the next slice using the
 * current item count as offset. Both responses fill the shared gameData list shown by the adapter:
 * videoCallback replaces its contents when page_start is 0, moreCallback only appends. Tapping a
 * row opens that game's detail screen.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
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

public class GameOtherActivity extends BaseActivity implements LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    private static final String TAG = "GameOtherActivity";
    private WrapRecyclerView rv_video;
    private LoadMoreRecycleViewContainer load_more;
    private PtrClassicFrameLayout refresh_layout;
    private GameCenterAdapter videoAdapter;
    /**
     * Offset sent to the server, not a page number: 0 for a fresh load, and the count of games
     * already held for load-more.
     */
    private int page_start = 0;
    /**
     * The adapter receives this same list object in initView, so the callbacks change it in place
     * and then notify the adapter.
     */
    private List<Game> gameData;
    private static final int PAGE_SIZE = 10;
    /**
     * Read from the intent in initView; its gid and type id key every request, so initView must
     * run before any refresh or load-more.
     */
    private Game game;


    /**
     * Stores the game under the "game" key that initView reads back with getSerializableExtra and
     * casts to Game.
     */
    public static void start(Context context, Game game) {
        Intent intent = new Intent(context, GameOtherActivity.class);
        intent.putExtra("game", game);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_other;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag_back:
                this.finish();
                break;
        }
    }

    @Override
    public void initView() {
        game = (Game) getIntent().getSerializableExtra("game");
        refresh_layout = (PtrClassicFrameLayout) this.findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        rv_video = (WrapRecyclerView) this.findViewById(R.id.rv_video);
        rv_video.setOverScrollMode(View.OVER_SCROLL_NEVER);
        findViewById(R.id.tag_back).setOnClickListener(this);
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        load_more.useDefaultFooter(8);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        // Keeps an existing list if initView runs again, so the adapter is always given a non-null
        // list.
        if (gameData == null) {
            gameData = new ArrayList<>();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_video.setLayoutManager(layoutManager);
        videoAdapter = new GameCenterAdapter(this, gameData);
        videoAdapter.setOnItemClickListener(this);
        rv_video.setAdapter(videoAdapter);
        // Resetting the offset makes videoCallback clear the list before adding the first
        // PAGE_SIZE games.
        page_start = 0;
        API_Game.ins().getGameOther(TAG, UserManager.ins().getUid(), game.getGid(), game.getTypeId(), page_start, PAGE_SIZE, videoCallback);
    }

    @Override
    public void initData() {

    }

    /**
     * Handles the first slice for both the initial load and pull-to-refresh; it replaces the list
     * only while page_start is still 0.
     */
    JsonResponseCallback videoCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject data, int code, String message, int requestId, boolean isCache) {
            // Ends the pull-to-refresh state on success and on failure alike.
            refresh_layout.refreshComplete();
            if (code == 200 && data != null) {
                if (gameData != null && page_start == 0) {
                    gameData.clear();
                }
                JSONArray jsonArray = data.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array entry is turned back into JSON text and parsed by Gson into a
                        // Game.
                        Game gameInfo = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Game.class);
                        gameData.add(gameInfo);
                    }
                }
                videoAdapter.notifyDataSetChanged();
                // The second flag is true only when exactly PAGE_SIZE (10) games came back; a
                // shorter or absent list, such as 7 games, passes false.
                if (jsonArray != null && jsonArray.length() == PAGE_SIZE) {
                    load_more.loadMoreFinish(false, true);
                } else {
                    load_more.loadMoreFinish(false, false);
                }
            } else {
                ToastUtils.showSystemToast(message);
            }
            return false;
        }
    };

    /**
     * Handles load-more replies; it appends to the list and never clears it.
     */
    JsonResponseCallback moreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject data, int code, String message, int requestId, boolean isCache) {
            if (code == 200 && data != null) {
                JSONArray jsonArray = data.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Game recommendInfo = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Game.class);
                        gameData.add(recommendInfo);
                    }
                }
                videoAdapter.notifyDataSetChanged();
                if (jsonArray != null && jsonArray.length() == PAGE_SIZE) {
                    load_more.loadMoreFinish(false, true);
                } else {
                    load_more.loadMoreFinish(false, false);
                }
            } else {
                // On failure the same flags as for a full page are passed, and the server message
                // is shown as a toast.
                load_more.loadMoreFinish(false, true);
                ToastUtils.showSystemToast(message);
            }
            return false;
        }
    };

    @Override
    public void onItemClick(View itemView, int position, long itemId) {
        // The row position is used directly as an index into gameData.
        Game gameInfo = gameData.get(position);
        if (gameInfo != null) {
            GameDetailActivity2.start(this, gameInfo.getGid(),0);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the list can be pulled down, checked against rv_video rather
        // than the content view passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_video, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        page_start = 0;
        API_Game.ins().getGameOther(TAG, UserManager.ins().getUid(), game.getGid(), game.getTypeId(), page_start, PAGE_SIZE, videoCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Worked example: after two full slices the list holds 20 games, so this requests 10 games
        // starting at offset 20.
        page_start = gameData.size();
        API_Game.ins().getGameOther(TAG, UserManager.ins().getUid(), game.getGid(), game.getTypeId(), page_start, PAGE_SIZE, moreCallback);
    }
}
