/*
 * Shows Noble items as equal-sized cells, three to a row of the screen width. It marks the checked
 * one with the selected background and shows each item's icon, name and price.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Noble;
import com.aldano.gamefy.utils.NobleResUtil;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class NobleAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * Computed once in the constructor and applied to every cell on bind.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object object) {
        bindNoble((NobleViewHolder) holder, position, (Noble) object);
    }

    public NobleAdapter(Context context, List<Noble> objects) {
        super(objects);
        this.context = context;
        // Example: with a screen 1080 px wide and 48 dp equal to 144 px, the width is (1080 - 144)
        // / 3 = 312. The height is then 312 * 12 / 11 = 340 after integer division.
        itemWidth = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(48.0F, context)) / 3;
        itemHeight = itemWidth * 12 / 11;
    }

    @Override
    public NobleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new NobleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_noble_pay, null));
    }

    public void bindNoble(NobleViewHolder holder, int pisition, Noble noble) {
        if (noble != null) {
            // New layout params are set on every bind with fixed size, 5 dp side margins and a 10
            // dp top margin. Recycled cells therefore keep the same size.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            lp.leftMargin = PhoneUtil.dip2px(context, 5.0F);
            lp.rightMargin = PhoneUtil.dip2px(context, 5.0F);
            lp.topMargin = PhoneUtil.dip2px(context, 10.0F);
            holder.itemView.setLayoutParams(lp);
            // isChecked decides between the selected and normal background shapes. Any state
            // change shows only after the item is bound again.
            if (noble.isChecked()) {
                holder.itemView.setBackgroundResource(R.drawable.bg_noble_pay_sel_shape);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_noble_pay_nor_shape);
            }
            holder.nobleIcon.setImageResource(NobleResUtil.getNobleIconRes(noble.getNoble_code()));
            holder.nameText.setText(noble.getNoble_name());
            // Passes getRenew_price() divided by 10 to StringUtil.getMoney and adds 钻石 after it.
            holder.priceText.setText(StringUtil.getMoney(noble.getRenew_price()/10)+"钻石");
        }
    }

    public static class NobleViewHolder extends BaseRecyclerViewHolder {
        ImageView nobleIcon;
        TextView nameText;
        TextView priceText;

        public NobleViewHolder(View itemView) {
            super(itemView);
            nobleIcon = (ImageView) itemView.findViewById(R.id.iv_noble);
            nameText = (TextView) itemView.findViewById(R.id.tv_noble_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
