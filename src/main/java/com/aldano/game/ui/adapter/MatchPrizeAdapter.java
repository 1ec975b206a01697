/*
 * Binds each MatchPrize of an online match to an item_match_prize row showing the rank name, the
 * prize picture and the prize description.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.MatchPrize;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Prizes of an online match by rank.
 */
public class MatchPrizeAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public MatchPrizeAdapter(Context context, List<MatchPrize> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_prize, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        // The casts rely on the constructor's list holding MatchPrize objects and on the holder
        // being created by this adapter's onCreateViewHolder.
        ViewHolder h = (ViewHolder) holder;
        MatchPrize item = (MatchPrize) data;
        h.tv_rank.setText(item.getRankName());
        // ic_def_game is passed with the prize picture address as the default image. A recycled
        // row gets its picture reloaded on every bind.
        ImageLoader.getInstance().displayImage(item.getBonusPic(), R.drawable.ic_def_game, h.iv_bonus);
        // The description is set on every bind, so text from a row's previous item never remains.
        h.tv_desc.setText(item.getBonusDesc());
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_rank;
        ImageView iv_bonus;
        TextView tv_desc;

        ViewHolder(View itemView) {
            super(itemView);
            tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);
            iv_bonus = (ImageView) itemView.findViewById(R.id.iv_bonus);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
