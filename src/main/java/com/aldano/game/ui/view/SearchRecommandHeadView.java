/*
 * Header view for a search page that lists saved search history in a two-column grid, capped at
 * eight entries until the user expands it. After inflation it reads the history from the
 * UserManager singleton and shows the expand button only when more than eight entries exist. It
 * then hands the list to setData, which switches between the grid and an empty placeholder. The
 * clear button wipes the stored history and the local list. The expand button sets the expanded
 * flag and reloads, so setData skips the cap.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.aldano.game.R;
import com.aldano.game.server.logic.UserManager;
import com.aldano.game.ui.adapter.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommandHeadView extends LinearLayout implements View.OnClickListener {
    private LinearLayout historyLayout;
    private ImageButton clearHistoryButton;
    private ImageButton openButton;
    private RecyclerView historyList;
    private View emptyView;

    private SearchHistoryAdapter historyAdapter;
    private List<String> historyData;
    /**
     * Once set to true it stays true for the life of the view, because no code here resets it.
     */
    private boolean expanded = false;

    public SearchRecommandHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        clearHistoryButton = (ImageButton) findViewById(R.id.ib_history_clear);
        openButton = (ImageButton) findViewById(R.id.ib_open);
        historyList = (RecyclerView) findViewById(R.id.rv_history);
        emptyView = findViewById(R.id.temp_view);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        historyList.setLayoutManager(gridLayoutManager);

        // A fallback only: setData replaces this list whenever it receives non-null data.
        if (historyData == null)
            historyData = new ArrayList<>();

        clearHistoryButton.setOnClickListener(this);
        openButton.setOnClickListener(this);

        // The threshold matches the cap in setData. With 9 entries the button shows; with 8 it is
        // INVISIBLE, so it still takes its layout space.
        if (UserManager.ins().getSearchHistory().size() > 8) {
            openButton.setVisibility(View.VISIBLE);
        } else {
            openButton.setVisibility(View.INVISIBLE);
        }

        setData(UserManager.ins().getSearchHistory());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_history_clear:
                UserManager.ins().clearSearchHistory();
                if (historyData != null)
                    historyData.clear();
                // The grid is hidden only when an adapter already exists, which means setData has
                // shown at least one entry before.
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                    historyLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ib_open:
                openButton.setVisibility(View.INVISIBLE);
                expanded = true;
                setData(UserManager.ins().getSearchHistory());
                break;
        }
    }

    /**
     * Example: with 12 stored entries and not expanded, subList(0, 8) keeps the first eight; once
     * expanded, all 12 are shown. Every call builds a new adapter instead of updating the old one.
     */
    public void setData(List<String> data) {
        if (data != null) {
            historyData = data;
            if (historyData != null && historyData.size() > 0) {
                if (!expanded) {
                    if (historyData.size() > 8)
                        historyData = historyData.subList(0, 8);
                }
                emptyView.setVisibility(View.GONE);
                historyLayout.setVisibility(View.VISIBLE);
                historyAdapter = new SearchHistoryAdapter(getContext(), historyData);
                historyList.setAdapter(historyAdapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                historyLayout.setVisibility(View.GONE);
            }
        }
    }
}
