/*
 * Shows a vertical stack of filter rows, one for each inner list of Game.Tag. Each row has a fixed
 * label on the left and a horizontal strip of tags. bindTagRow picks the label from the row index
 * and builds a fresh FilterTagAdapter for the row. It passes that index on as the filter type that
 * a tag carries once clicked.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.List;

public class FilterAdapter extends BaseRecyclerAdapter {
    private Context context;
    private int screenWidth = 0;

    /**
     * Holds one row's label and its nested tag list. Change animations are off on the nested list,
     * so the recolouring that FilterTagAdapter triggers with notifyItemChanged swaps in place
     * instead of cross-fading.
     */
    public static class FilterViewHolder extends BaseRecyclerViewHolder {
        WrapRecyclerView tagList;
        TextView titleView;

        public FilterViewHolder(View view) {
            super(view);
            tagList = (WrapRecyclerView) view.findViewById(R.id.rv_tag);
            titleView = (TextView) view.findViewById(R.id.txt_fore);
            ((SimpleItemAnimator) tagList.getItemAnimator()).setSupportsChangeAnimations(false);
        }

    }

    public FilterAdapter(Context context, List<List<Game.Tag>> data) {
        super(data);
        this.context = context;
        screenWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_filter, null);
        FilterViewHolder myHolder = new FilterViewHolder(view);
        return myHolder;
    }


    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        List<Game.Tag> list = (List<Game.Tag>) data;
        FilterViewHolder myHolder = (FilterViewHolder) holder;
        bindTagRow(myHolder, position, list);
    }


    public void bindTagRow(FilterViewHolder holder, int position, List<Game.Tag> tags) {
        if (tags != null) {
            String titleStr = null;
            // Only rows 0 to 3 get a label; any later row leaves titleStr null, and setText(null)
            // clears the label.
            if (position == 0) {
                titleStr = "类型:";
            } else if (position == 1) {
                titleStr = "厂商:";
            } else if (position == 2) {
                titleStr = "状态:";
            } else if (position == 3) {
                titleStr = "特色:";
            }
            holder.titleView.setText(titleStr);
            // A new horizontal layout manager and adapter are made on every bind, so a recycled
            // row never keeps the previous row's tags or selected index.
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.tagList.setLayoutManager(manager);
            FilterTagAdapter adapter = new FilterTagAdapter(context, tags, position);
            holder.tagList.setAdapter(adapter);
        }


    }


}
