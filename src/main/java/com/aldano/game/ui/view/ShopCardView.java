/*
 * Card that shows one shop category: a title plus a grid of goods taken from a ShopCoin. setData
 * fills both and wires item taps, so each tap opens GoodsDetailActivity for the tapped goods.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.ShopCoin;
import com.aldano.game.ui.activity.GoodsDetailActivity;
import com.aldano.game.ui.adapter.GoodsAdapter;
import com.aldano.library.widget.ScrollGridView;

public class ShopCardView extends LinearLayout {
    private TextView titleText;
    private ScrollGridView goodsGrid;

    private GoodsAdapter goodsAdapter;

    public ShopCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleText = (TextView) findViewById(R.id.tv_type_title);
        goodsGrid = (ScrollGridView) findViewById(R.id.gv_goods);
    }

    public void setData(ShopCoin coin) {
        // Null input leaves the card unchanged. Each non-null call builds a new adapter and
        // replaces the grid's click listener.
        if (coin != null) {
            titleText.setText(coin.getTitle());
            goodsAdapter = new GoodsAdapter();
            goodsAdapter.setData(coin.getGoodList());
            goodsGrid.setAdapter(goodsAdapter);
            goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener reads the goodsAdapter field at tap time, so after a later
                    // setData it uses the newest adapter, which is also the grid's current one.
                    // The grid position is used directly as the adapter index and the item is cast
                    // to ShopCoin.Goods.
                    GoodsDetailActivity.start(getContext(), (ShopCoin.Goods)goodsAdapter.getItem(position));
                }
            });
        }
    }
}
