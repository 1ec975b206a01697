/*
 * View for one block of search results: a title, a more button and a vertical list. setData stores
 * the result data. For non-null data it sets a fresh vertical LinearLayoutManager on the list and
 * adds a thin divider decoration the first time only.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.SearchResult;
import com.aldano.library.widget.recycle.HorizontalDividerItemDecoration;

public class SearchResultView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "SearchResultView";

    private TextView titleText;
    private ImageButton moreButton;
    private RecyclerView resultList;

    private SearchResult.Data data;
    /**
     * Guards the divider so repeated setData calls do not stack decorations, since each
     * addItemDecoration call adds another one.
     */
    private boolean dividerAdded;

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleText = (TextView) findViewById(R.id.tv_type_title);
        moreButton = (ImageButton) findViewById(R.id.ib_more);
        resultList = (RecyclerView) findViewById(R.id.rvSearchResult);

        moreButton.setOnClickListener(this);
    }

    public void setData(SearchResult.Data data) {
        this.data = data;
        // Null data is still stored in the field, but the list setup is skipped.
        if (data != null) {
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            resultList.setLayoutManager(llm);
            if (!dividerAdded) {
                dividerAdded = true;
                // Divider colour and thickness come from resources. The dimension is truncated to
                // whole pixels by the int cast.
                resultList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                        .color(getContext().getResources().getColor(R.color.view_background_color))
                        .size((int)getResources().getDimension(R.dimen.dimen_1)).build());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_more:
                break;
        }
    }
}
