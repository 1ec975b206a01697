/*
 * Supplies a grid with the goods of one shop card, each cell showing picture, product name and
 * price. It keeps its own list, which setData replaces, and reuses cells passed back as
 * convertView.
 */
package com.aldano.game.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.ShopCoin;
import com.aldano.gamefy.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods of one shop card, for a grid.
 */
public class GoodsAdapter extends BaseAdapter {

    private final List<ShopCoin.Goods> goods = new ArrayList<>();

    /**
     * Clears the owned list and copies the given goods into it; null leaves the grid empty, and
     * notifyDataSetChanged redraws the cells.
     */
    public void setData(List<ShopCoin.Goods> goods) {
        this.goods.clear();
        if (goods != null) {
            this.goods.addAll(goods);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay fixed across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh cell is inflated; a recycled cell is reused, and since there is no holder,
        // its views are looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods, parent, false);
        }
        ShopCoin.Goods item = goods.get(position);
        ImageLoader.getInstance().displayImage(item.getPicture(), R.drawable.ic_def_cover, (ImageView) convertView.findViewById(R.id.iv_picture));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getPname());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(String.valueOf(item.getPrice()));
        return convertView;
    }
}
