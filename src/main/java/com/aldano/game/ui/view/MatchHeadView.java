/*
 * Header holding a horizontal list of game matches. Each call to setData builds a new layout
 * manager and a new GameMatchAdapter over the given list. Tapping a non-null match opens
 * MatchDetailActivity for it.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.aldano.game.R;
import com.aldano.game.server.entry.GameMatch;
import com.aldano.game.ui.GameMatchAdapter;
import com.aldano.game.ui.activity.MatchDetailActivity;

import java.util.List;

public class MatchHeadView extends LinearLayout {
    private RecyclerView recyclerView;
    private GameMatchAdapter adapter;

    public MatchHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = (RecyclerView) findViewById(R.id.rv_match);
    }

    /**
     * Must be called after inflation. Because the adapter is replaced on every call, the whole
     * list is rebound rather than updated item by item.
     */
    public void setData(List<GameMatch> list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GameMatchAdapter(getContext(), list);
        adapter.setOnMatchClickListener(new GameMatchAdapter.OnMatchClickListener() {
            @Override
            public void onMatchClick(GameMatchAdapter adapter, GameMatch match, View view, int pos) {
                // Null matches reported by the adapter are ignored instead of opening a detail
                // screen.
                if (match != null) {
                    MatchDetailActivity.start(getContext(), match, false);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
