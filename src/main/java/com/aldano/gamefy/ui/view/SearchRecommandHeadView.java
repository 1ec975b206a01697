/*
 * A header view that shows the stored search history in a two-column grid, with one button to
 * expand it and one to clear it. The constructor inflates the layout, routes both buttons to
 * onClick, and loads the history from UserManager through setData. setData trims the list to eight
 * entries unless showAll is set, builds a new adapter on every call, and hides the whole view when
 * the list is empty. Clearing empties the stored history and the shown list, then hides the view.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.ui.adapter.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommandHeadView extends LinearLayout implements View.OnClickListener {
    private ImageButton clearButton;
    private RecyclerView historyView;
    private SearchHistoryAdapter adapter;
    private List<String> history;

    /**
     * Only the expand button sets this, and nothing here resets it; while it is false, setData
     * keeps at most eight entries.
     */
    private boolean showAll=false;

    public SearchRecommandHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_recommand_head_view, this);
        clearButton = (ImageButton) findViewById(R.id.ib_history_clear);
        historyView = (RecyclerView) findViewById(R.id.rv_history);
        historyView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // history has no initializer, so at this point it is always null and starts as an empty
        // list until setData replaces it.
        if (history == null) {
            history = new ArrayList<>();
        }
        clearButton.setOnClickListener(this);
        findViewById(R.id.ib_open).setOnClickListener(this);
        setData(UserManager.ins().getSearchHistory());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_open:
                showAll=true;
                setData(UserManager.ins().getSearchHistory());
                break;
            case R.id.ib_history_clear:
                UserManager.ins().clearSearchHistory();
                if (history != null) {
                    history.clear();
                }
                // The view is hidden only if an adapter exists, which means setData has already
                // shown a non-empty list; otherwise visibility is left as it is.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    setVisibility(View.GONE);

                }
                break;
        }
    }



    /**
     * 设置历史记录
     *
     * @param list
     */
    public void setData(List<String> list) {
        if (list!=null){
            this.history=list;
            if (history != null && history.size() > 0) {
                // For example, with 12 entries and showAll false, entries 0 to 7 are kept. subList
                // returns a view backed by the given list, not a copy.
                if (!showAll&&history.size()>8){
                    history=history.subList(0,8);
                }
                adapter = new SearchHistoryAdapter(getContext(), history);
                historyView.setAdapter(adapter);
                setVisibility(VISIBLE);
            } else {
                // A null list leaves the view untouched, while an empty list hides it.
                setVisibility(GONE);
            }
        }
    }

}
