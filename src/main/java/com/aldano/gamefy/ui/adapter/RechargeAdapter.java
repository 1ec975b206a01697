/*
 * Shows recharge options in a RecyclerView with at most one option highlighted.
 * setSelectedPosition updates selectedIndex and lastSelectedIndex and refreshes only the affected
 * rows. bindItem then colors each row by comparing its position with selectedIndex. Taps are only
 * forwarded, with the tapped entry and position, to the registered OnItemClickListener.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Recharge;
import com.aldano.library.util.PhoneUtil;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter {

    /**
     * Starts at 0, so the first option is highlighted before any selection is made.
     */
    private int selectedIndex = 0;
    private int lastSelectedIndex = 0;
    private int itemWidth = 0;

    private Context context;
    private List<Recharge> recharges;

    public RechargeAdapter(Context context, List<Recharge> recharges) {
        this.context = context;
        this.recharges = recharges;
        // Three columns share the width left after 60dp of spacing. Example: a 1080px screen at
        // density 3 leaves 1080 - 180 = 900px, so each cell is 300px wide.
        itemWidth = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(60f, context)) / 3;
    }

    /**
     * Selecting the current option again clears the selection to -1 and refreshes that row.
     * Example: with 2 selected, calling with 2 unselects it, while calling with 4 refreshes rows 2
     * and 4 and makes 4 the selection.
     */
    public void setSelectedPosition(int postion) {
        selectedIndex = postion;
        if(lastSelectedIndex == postion) {
            selectedIndex = -1;
            lastSelectedIndex = -1;
            notifyItemChanged(postion);
        } else {
            notifyItemChanged(lastSelectedIndex);
            notifyItemChanged(postion);
            lastSelectedIndex = postion;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RechargeViewHolder) holder, position);
    }

    public RechargeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; bindItem sets the cell's width and height on layoutView
        // directly.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_recharge_item, null);
        return new RechargeViewHolder(itemView);
    }

    public void bindItem(final RechargeViewHolder holder, final int position) {
        // Indexes the list directly, so position must be within its bounds; a null entry skips the
        // row.
        final Recharge recharge = recharges.get(position);
        if(recharge == null) return;

        holder.layoutView.getLayoutParams().width = itemWidth;
        // Height is three fifths of the width, e.g. a cell 300px wide is 180px high.
        holder.layoutView.getLayoutParams().height = itemWidth * 3 / 5;
        holder.rmbView.setText("￥" + recharge.getMoney());
        holder.coinsView.setText(recharge.diamond + "钻石");

        if(selectedIndex == position) {
            // 选中颜色
            holder.rmbView.setTextColor(context.getResources().getColor(R.color.def_purple_color));
            holder.coinsView.setTextColor(context.getResources().getColor(R.color.def_purple_color));
            holder.layoutView.setBackgroundResource(R.drawable.bg_shape_match_guess_sel);
        } else {
            // 未选中颜色
            holder.rmbView.setTextColor(context.getResources().getColor(R.color.cB153F1));
            holder.coinsView.setTextColor(context.getResources().getColor(R.color.black));
            holder.layoutView.setBackgroundResource(R.drawable.bg_shape_match_guess_nor);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until setOnItemClickListener has been called.
                if(listener != null) {
                    listener.onItemClick(RechargeAdapter.this, recharges.get(position), holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return recharges != null ? recharges.size() : 0;
    }

    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(RechargeAdapter adapter, Recharge entity, View itemView, int position);
    }

    public static class RechargeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layoutView;
        TextView rmbView;
        TextView coinsView;

        public RechargeViewHolder(View itemView) {
            super(itemView);
            layoutView = (RelativeLayout) itemView.findViewById(R.id.ll_recharge);
            coinsView = (TextView) itemView.findViewById(R.id.tv_coins_num);
            rmbView = (TextView) itemView.findViewById(R.id.tv_recharge_rmb);
        }
    }
}
