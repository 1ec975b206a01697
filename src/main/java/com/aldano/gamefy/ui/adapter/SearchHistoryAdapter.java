/*
 * Lays out recent search strings as two-column RecyclerView cells, sizing each cell and its side
 * margins by column. A tap posts event 16385 with the tapped string through EventManager.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class SearchHistoryAdapter extends BaseRecyclerAdapter {
    private Context context;
    private List<String> items;
    private int itemWidth = 0;

    public SearchHistoryAdapter(Context context, List<String> items) {
        super(items);
        this.context = context;
        this.items = items;
        // Each cell gets half of the screen width minus 50dp. On a 1080px screen at 3x density
        // that is (1080 - 150) / 2 = 465px.
        this.itemWidth = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(50, context)) / 2;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_search_history_item, null);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object item) {
        bindHistoryItem((HistoryViewHolder) holder, position, (String) item);
    }

    public void bindHistoryItem(HistoryViewHolder holder, final int position, final String history) {
        // Fresh params are built on every bind and replace whatever params the view had.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Even positions sit in the left column with a 10dp outer and 5dp inner margin; odd
        // positions mirror that. The two cells of a row therefore end up 10dp apart.
        if (position % 2 == 0) {
            layoutParams.leftMargin = PhoneUtil.dipToPixel(10, context);
            layoutParams.rightMargin = PhoneUtil.dipToPixel(5, context);
        } else {
            layoutParams.leftMargin = PhoneUtil.dipToPixel(5, context);
            layoutParams.rightMargin = PhoneUtil.dipToPixel(10, context);
        }
        holder.itemView.setLayoutParams(layoutParams);
        // An empty string sets neither text nor listener, so the row keeps whatever a previous
        // bind gave it.
        if (!TextUtils.isEmpty(history)) {
            holder.historyText.setText(history);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventManager.ins().sendEvent(16385, 0, 0, history);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor; a null list yields zero rows.
        return items != null ? items.size() : 0;
    }

    static class HistoryViewHolder extends BaseRecyclerViewHolder {

        TextView historyText;

        public HistoryViewHolder(View view) {
            super(view);
            historyText = (TextView) view.findViewById(R.id.tv_history);

        }
    }
}
