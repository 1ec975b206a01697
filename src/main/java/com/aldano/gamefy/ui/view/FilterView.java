/*
 * Inflates a layout holding a vertical list and a separator line, and fills the list from a tag
 * entry. setData turns the entry into four lists of tags in a fixed order (feature, company, type,
 * status) and gives them to a new FilterAdapter. setLineVisible shows or removes the separator.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.GameTagEntry;
import com.aldano.gamefy.ui.adapter.FilterAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FilterView extends LinearLayout {

    private WrapRecyclerView recyclerView;
    private RelativeLayout lineLayout;
    private FilterAdapter adapter;
    /**
     * Reused across setData calls; the outer list's index is the tag group in setData's order.
     */
    private List<List<Game.Tag>> tags = new ArrayList<>();
    public FilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attaches view_filter as the children of this layout, so the finds below search it.
        LayoutInflater.from(context).inflate(R.layout.view_filter,this);

        recyclerView = (WrapRecyclerView) findViewById(R.id.rv_filter);
        lineLayout = (RelativeLayout) findViewById(R.id.rl_line);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));



    }



    public FilterView(Context context) {
        this(context,null);
    }

    public void setData(GameTagEntry data){
        // A null entry is ignored, and the list keeps its earlier data.
        if(data != null){
            tags.clear();
            tags.add(data.getFeature());
            tags.add(data.getCompany());
            tags.add(data.getType());
            tags.add(data.getStatus());
            // A new adapter is made on each call, even though the same list object is reused.
            adapter = new FilterAdapter(getContext(),tags);
            recyclerView.setAdapter(adapter);
        }
    }


    public void setLineVisible(boolean isVisible){
        if(isVisible){
            lineLayout.setVisibility(VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so the line also gives up its space.
            lineLayout.setVisibility(GONE);
        }
    }

}
