/*
 * Shows a list of selectable text rows whose selection state lives in each JubaoEntry's select
 * flag, so the caller reads choices back from its own entries. Binding draws a row from that flag,
 * and a tap flips it, redraws the same row at once and broadcasts event 36897 through EventManager
 * rather than refreshing the adapter. Any number of rows can be selected at once.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.JubaoEntry;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

/**
 * Description： 举报
 */
public class JubaoAdapter extends BaseRecyclerAdapter<JubaoEntry, BaseRecyclerAdapter.BaseRecyclerViewHolder> {
    private Context context;

    public JubaoAdapter(Context context, List<JubaoEntry> dataList) {
        super(dataList);
        this.context = context;
    }

    @Override
    public JubaoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ju_bao, null);
        return new JubaoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder viewHolder, final int position, JubaoEntry data) {
        final JubaoEntry entry = data;
        JubaoViewHolder holder = (JubaoViewHolder) viewHolder;
        bindItem(holder, position, entry);
    }

    public static class JubaoViewHolder extends BaseRecyclerViewHolder {
        TextView title;
        View divider;
        ImageView checkIcon;

        public JubaoViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_content);
            divider = itemView.findViewById(R.id.view4);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_duigou);
        }
    }

    public void bindItem(final JubaoViewHolder holder, final int position, final JubaoEntry entry) {
        if (entry != null) {
            // Hidden only on the last row; both cases are set because holders are recycled.
            if(position==getDataList().size()-1){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.title.setText(entry.getName());
            // Selected rows show the check icon and #3697F9 text, others hide it and use #333333.
            if (entry.isSelect()) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.title.setTextColor(Color.parseColor("#3697F9"));
            } else {
                holder.checkIcon.setVisibility(View.GONE);
                holder.title.setTextColor(Color.parseColor("#333333"));
            }
            // A new listener is attached on every bind and captures this entry and holder, so a
            // recycled holder always toggles the entry it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before the row is redrawn, so the view always matches
                    // the entry's new state.
                    entry.setSelect(!entry.isSelect());
                    if (entry.isSelect()) {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                        holder.title.setTextColor(Color.parseColor("#3697F9"));
                    } else {
                        holder.checkIcon.setVisibility(View.GONE);
                        holder.title.setTextColor(Color.parseColor("#333333"));
                    }
                    // notify listeners that the selection changed
                    EventManager.ins().sendEvent(36897, 0, 0, null);
                }
            });
        }
    }
}
