/*
 * Creates one ShopCardView per ShopCoin and hands it the item; the card renders the item itself,
 * and the adapter only creates cards and passes data to them.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.aldano.game.R;
import com.aldano.game.server.entry.ShopCoin;
import com.aldano.game.ui.view.ShopCardView;

import java.util.List;

/**
 * One ShopCardView per goods category.
 */
public class ShopCoinAdapter extends RecyclerView.Adapter<ShopCoinAdapter.ViewHolder> {

    private final Context context;
    private final List<ShopCoin> coins;

    public ShopCoinAdapter(Context context, List<ShopCoin> coins) {
        this.context = context;
        this.coins = coins;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root view of item_shop_card must be a ShopCardView, otherwise this cast throws when
        // rows are created.
        return new ViewHolder((ShopCardView) LayoutInflater.from(context).inflate(R.layout.item_shop_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // All rendering is left to setData, called again on every bind of a recycled card.
        holder.cardView.setData(coins.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return coins == null ? 0 : coins.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ShopCardView cardView;

        ViewHolder(ShopCardView itemView) {
            super(itemView);
            // The card is kept directly, since the item view itself is the card.
            cardView = itemView;
        }
    }
}
