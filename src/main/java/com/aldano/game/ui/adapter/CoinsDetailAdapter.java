/*
 * Shows coin income and spending records, each with a description, a signed amount and a time.
 * Unlike the base-adapter lists, it extends RecyclerView.Adapter directly and keeps its own copy
 * of the records, which updateData replaces as a whole.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.CoinsDetail;
import com.aldano.library.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Coin income and spending records.
 */
public class CoinsDetailAdapter extends RecyclerView.Adapter<CoinsDetailAdapter.ViewHolder> {

    private final Context context;
    /**
     * This is the adapter's own list: callers' lists are copied in, so later changes to them do
     * not reach the adapter unless updateData is called.
     */
    private final List<CoinsDetail.Item> items = new ArrayList<>();

    public CoinsDetailAdapter(Context context, List<CoinsDetail.Item> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Clears the copy and then refills it, so passing null empties the list; notifyDataSetChanged
     * then makes every row bind again.
     */
    public void updateData(List<CoinsDetail.Item> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coins_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CoinsDetail.Item item = items.get(position);
        holder.tv_desc.setText(item.desc);
        // Positive amounts get an explicit plus sign, so 20 shows "+20"; zero and negative amounts
        // use the plain number, so -5 shows "-5" and 0 shows "0".
        holder.tv_coins.setText(item.coins > 0 ? "+" + item.coins : String.valueOf(item.coins));
        holder.tv_time.setText(TimeUtil.formatTime(item.ctime * 1000L, "yyyy-MM-dd HH:mm"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_desc;
        TextView tv_coins;
        TextView tv_time;

        ViewHolder(View itemView) {
            super(itemView);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_coins = (TextView) itemView.findViewById(R.id.tv_coins);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
