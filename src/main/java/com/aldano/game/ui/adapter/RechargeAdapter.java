/*
 * Shows recharge packages in rows, each with a diamond count and a money price. The package at
 * selectedPosition is drawn with yellow text and the selected background. A click does not change
 * the selection here: it passes the adapter, item, row view and position to the listener, which
 * can call setSelectedPosition to highlight that row.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.chat.data.RandomData;

import java.util.List;

/**
 * Recharge packages (diamonds for a price) in a grid; the selected one is highlighted.
 */
public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.ViewHolder> {

    public interface RechargeItemClickListener {
        /**
         * The adapter itself is passed so the listener can update the selection without holding
         * its own reference.
         */
        void onRechargeItemClick(RechargeAdapter adapter, RandomData.RechargeBean data, View view, int pos);
    }

    private final Context context;
    private final List<RandomData.RechargeBean> items;
    private RechargeItemClickListener listener;
    /**
     * -1 means no package is selected, since no position equals it.
     */
    private int selectedPosition = -1;

    public RechargeAdapter(Context context, List<RandomData.RechargeBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(RechargeItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Any int is accepted; a value outside the list simply highlights nothing. A full refresh is
     * needed so the previously selected row is redrawn without the highlight.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recharge, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final RandomData.RechargeBean item = items.get(position);
        boolean selected = position == selectedPosition;
        holder.tv_coins_num.setText(String.valueOf(item.diamond));
        // The money value goes in as the format argument of the recharge_rmb string resource.
        holder.tv_recharge_rmb.setText(context.getString(R.string.recharge_rmb, String.valueOf(item.money)));
        // Color and background are set on every bind, both when selected and when not, so a
        // recycled row drops an earlier highlight.
        int color = context.getResources().getColor(selected ? R.color.def_text_yellow_color : R.color.def_title_color);
        holder.tv_coins_num.setTextColor(color);
        holder.tv_recharge_rmb.setTextColor(color);
        holder.ll_recharge.setBackgroundResource(selected ? R.drawable.bg_shape_match_guess_sel : R.drawable.bg_shape_match_guess);
        // The position is captured when the row is bound and handed to the listener as is.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRechargeItemClick(RechargeAdapter.this, item, holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked to read from it.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_recharge;
        TextView tv_coins_num;
        TextView tv_recharge_rmb;

        ViewHolder(View itemView) {
            super(itemView);
            ll_recharge = (LinearLayout) itemView.findViewById(R.id.ll_recharge);
            tv_coins_num = (TextView) itemView.findViewById(R.id.tv_coins_num);
            tv_recharge_rmb = (TextView) itemView.findViewById(R.id.tv_recharge_rmb);
        }
    }
}
