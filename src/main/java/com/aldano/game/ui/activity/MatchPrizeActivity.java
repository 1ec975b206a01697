/*
 * Shows the prize list for one online match: the caller passes an OnlineMatch through start(), and
 * initData reads it back, binds the list adapter and requests the bonus list for its league id.
 * The request is sent again from three places: the first load, the retry button of the empty
 * layout and a pull-to-refresh. All of them pass the same bonusCallback, which refills the shared
 * prizes list in place and switches the EmptyLayout between content, empty and error. Requests
 * carry the class tag so onDestroy can cancel any still in flight.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Team;
import com.aldano.game.server.entry.MatchPrize;
import com.aldano.game.server.entry.OnlineMatch;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.MatchPrizeAdapter;
import com.aldano.game.ui.view.RippleView;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchPrizeActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, PtrHandler {
    /**
     * The match must be Serializable to travel as an extra; initData reads it back under the same
     * "match_object" key.
     */
    public static void start(Context context, OnlineMatch match){
        Intent intent = new Intent(context, MatchPrizeActivity.class);
        intent.putExtra("match_object", match);
        context.startActivity(intent);
    }
    /**
     * Every request made here carries this tag, so the cancelTag call in onDestroy stops all of
     * them together.
     */
    private static final String tag = "MatchPrizeActivity";
    private RippleView rippleBack;
    private WrapRecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private MatchPrizeAdapter adapter;

    private OnlineMatch match;
    private List<MatchPrize>   prizes;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_match_prize;
    }

    @Override
    public void initView() {
        rippleBack = (RippleView) findViewById(R.id.ripple_back);
        recyclerView = (WrapRecyclerView) findViewById(R.id.rv_match_prize);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);

        // The EmptyLayout wraps the refresh layout and starts in the loading state, which lasts
        // until bonusCallback reports a result.
        emptyLayout = new EmptyLayout(this, refreshLayout);
        emptyLayout.showLoading();

        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);
        rippleBack.setOnRippleCompleteListener(this);
        // The retry button shows loading again and repeats the request; with no match it stays in
        // the loading state.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                if(match != null){
                    API_Team.ins().getBonusList(tag, match.getLeagueId(), bonusCallback);
                }
            }
        });
    }

    @Override
    public void initData() {
        // If the extra is missing, no adapter is bound and no request is sent, so the screen keeps
        // the loading state set in initView.
        match = (OnlineMatch) getIntent().getSerializableExtra("match_object");
        if(match != null){
            if(prizes == null){
                prizes = new ArrayList<>();
            }

            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            // The adapter holds this same list object, so the callback's clear and add followed by
            // notifyDataSetChanged are enough to redraw it.
            adapter = new MatchPrizeAdapter(this,prizes);
            recyclerView.setAdapter(adapter);
            API_Team.ins().getBonusList(tag, match.getLeagueId(), bonusCallback);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(tag);
    }

    /**
     * This field is created with the activity, but it reads refreshLayout, emptyLayout and
     * adapter, so it must only run after initView and initData have set them.
     */
    JsonResponseCallback bonusCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String info, int originStatusCode, boolean spam) {
            // This ends any pull-to-refresh animation first, whether or not the response succeeds.
            refreshLayout.refreshComplete();
            // Only an errno of 200 with a body counts as success; anything else shows the server's
            // info text and lets showEmptyOrError choose the state from the code.
            if (errno == 200 && response != null) {
                if(prizes != null){
                    prizes.clear();
                }
                JSONArray array = response.optJSONArray("list");
                if(array != null && array.length() > 0){
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element is turned back into a JSON string and parsed by Gson
                        // into a MatchPrize, so its fields must match MatchPrize's field names.
                        MatchPrize bonus = new Gson().fromJson(array.optJSONObject(i).toString(), MatchPrize.class);
                        prizes.add(bonus);
                    }
                }
                adapter.notifyDataSetChanged();
                // A successful reply with a missing or empty "list" array leaves the list cleared
                // and shows the empty state.
                if(prizes.size() > 0){
                    emptyLayout.showContent();
                }else{
                    emptyLayout.showEmpty();
                }

            } else {
                ToastUtil.show(info);
                emptyLayout.showEmptyOrError(errno);
            }
            return false;
        }
    };


    @Override
    public void onClick(View v) {

    }


    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()){
            case R.id.ripple_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if(match != null){
            API_Team.ins().getBonusList(tag, match.getLeagueId(), bonusCallback);
        }else{
            // Without a match there is nothing to fetch, so the refresh is ended right away and
            // the header does not stay stuck open.
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // This checks the recycler view rather than the content view the library passes in, so a
        // pull starts only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }
}
