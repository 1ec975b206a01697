/*
 * Lays out one row of selectable filter tags and tracks a single selected index. The checked state
 * lives on the Game.Tag objects themselves, so bindTag only reads isChecked to choose the colour.
 * A click on an unchecked tag unchecks the tag at the selected index and checks the clicked one,
 * stamping it with the row's filter type. It then recolours the clicked tag and broadcasts it
 * through EventManager.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class FilterTagAdapter extends BaseRecyclerAdapter {


    public static class FilterTagViewHolder extends BaseRecyclerViewHolder {

        TextView tagText;

        public FilterTagViewHolder(View view) {
            super(view);
            tagText = (TextView) view.findViewById(R.id.tv_tag);

        }
    }

    private Context context;
    /**
     * Starts at the tag already checked in the data, or 0 if none, until a click moves it.
     */
    private int selectedPosition = 0;

    /**
     * The row index handed in by FilterAdapter; it is written into a tag with setType when that
     * tag becomes selected.
     */
    private int filterType;

    public FilterTagAdapter(Context context, List<Game.Tag> data, int type) {
        super(data);
        this.context = context;
        this.filterType = type;
        // If several tags arrive checked, the loop keeps the last one: checked flags at 1 and 3
        // give 3.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null && data.get(i).isChecked()) {
                    selectedPosition = i;
                }
            }
        }
    }

    @Override
    public FilterTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_filter_tag, null);
        FilterTagViewHolder myHolder = new FilterTagViewHolder(view);
        return myHolder;

    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        Game.Tag tag = (Game.Tag) data;
        FilterTagViewHolder myHolder = (FilterTagViewHolder) holder;
        bindTag(myHolder, position, tag);
    }


    public void bindTag(FilterTagViewHolder holder, final int position, final Game.Tag tag) {
        if (tag != null) {
            if (tag.isChecked()) {
                holder.tagText.setTextColor(ContextCompat.getColor(context, R.color.c0091f9));
            } else {
                holder.tagText.setTextColor(ContextCompat.getColor(context, R.color.black_90));
            }
            holder.tagText.setText(tag.getName());

            // The first tag gets 20dp of left padding instead of 10dp, which insets the row; the
            // right padding is 10dp for every tag.
            if (position == 0) {
                holder.tagText.setPadding(DensityUtil.dpToPx(20.0F, context), 0, DensityUtil.dpToPx(10.0F, context), 0);
            } else {
                holder.tagText.setPadding(DensityUtil.dpToPx(10.0F, context), 0, DensityUtil.dpToPx(10.0F, context), 0);
            }
            holder.tagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Game.Tag tag = (Game.Tag) getDataList().get(position);
                    // A click on a tag that is already checked does nothing, so the event fires
                    // only when the selection actually changes.
                    if (!tag.isChecked()) {
                        //更改UI
                        ((Game.Tag) getDataList().get(selectedPosition)).setChecked(false);
                        // Only the previously selected item is rebound, because the clicked view
                        // is recoloured directly below. If no tag was checked at the start, this
                        // unchecks index 0, which leaves its state as it was but still rebinds it.
                        notifyItemChanged(selectedPosition);
                        tag.setChecked(true);
                        tag.setType(filterType);
                        ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.c0091f9));
                        //改变status
                        selectedPosition = position;
                        //发送点击通知
                        EventManager.ins().sendEvent(12322, 1, 0, tag);
                    }

                }
            });
        }

    }

}
