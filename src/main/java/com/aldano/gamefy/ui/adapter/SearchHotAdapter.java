/*
 * Shows a ranked list of hot search words, each row displaying its 1-based rank and the word. The
 * first three ranks get white text on their own background colours, and the rest share a black_50
 * text style. A tap posts event 16385 carrying the HotWord object itself.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.HotWord;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class SearchHotAdapter extends BaseRecyclerAdapter{
    private Context context;
    private List<HotWord> hotWords;

    public SearchHotAdapter(Context context, List<HotWord> hotWords) {
        super(hotWords);
        this.context = context;
        this.hotWords = hotWords;

    }

    @Override
    public HotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_search_hot, null);
        return new HotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object item) {
        bindHotWord((HotViewHolder) holder, position, (HotWord) item);
    }

    public void bindHotWord(HotViewHolder holder, final int position, final HotWord hotWord) {
        // Every row is stretched to the parent's width with wrap-content height, replacing
        // whatever params the inflated view had.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(layoutParams);
        // A null HotWord, or one with an empty name, leaves the row's texts, colours and listener
        // as a previous bind set them.
        if (!(hotWord == null) && !TextUtils.isEmpty(hotWord.getName())) {

            // Rank is position + 1, so the first row shows 1.
            holder.rankView.setText((position+1) + "");
            holder.nameView.setText(hotWord.getName());

            // Every branch sets both text and background colour because holders are recycled. A
            // row that moves from rank 2 to rank 5 must lose its highlight.
            if (position == 0) {
                holder.rankView.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.rankView.setBackgroundColor(ContextCompat.getColor(context, R.color.search_hot_rank_1_color));
            } else if (position == 1) {
                holder.rankView.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.rankView.setBackgroundColor(ContextCompat.getColor(context, R.color.search_hot_rank_2_color));
            } else if (position == 2) {
                holder.rankView.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.rankView.setBackgroundColor(ContextCompat.getColor(context, R.color.search_hot_rank_3_color));
            } else {
                holder.rankView.setTextColor(ContextCompat.getColor(context, R.color.black_50));
                holder.rankView.setBackgroundColor(ContextCompat.getColor(context, R.color.search_hot_rank_4_color));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the history and quick-search adapters, the payload here is the
                    // HotWord object, not a string; the event id is the same.
                    EventManager.ins().sendEvent(16385, 0, 0, hotWord);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor; null gives zero rows.
        return hotWords != null ? hotWords.size() : 0;
    }

    static class HotViewHolder extends BaseRecyclerViewHolder {
        TextView rankView;
        TextView nameView;
        View lineView;

        public HotViewHolder(View view) {
            super(view);
            rankView = (TextView) view.findViewById(R.id.tv_num);
            nameView = (TextView) view.findViewById(R.id.tv_hotword);
            lineView = view.findViewById(R.id.line_view);

        }
    }
}
