/*
 * Shows privileges as fixed-size cells, each a third of the screen width minus 2 dp and 110 dp
 * tall. bindItem chooses the cell's look from getValid(). A value of 1 loads icon1 and restores
 * the text colours the layout had when inflated. Any other value loads icon2 and paints both texts
 * with live_desc_color. The short name and intro are set in either case.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Privilege;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class PrivilegeAdapter extends BaseRecyclerAdapter {
    private Context      context;
    private int          itemWidth   = 0;

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder baseRecyclerViewHolder, int i, Object o) {
        bindItem((PrivilegeViewHolder)baseRecyclerViewHolder,i,(Privilege)o);

    }

    public PrivilegeAdapter(Context ctx, List<Privilege> list) {
        super(list);
        context = ctx;

        // Integer division of the remaining width. For example, a 1080 px screen at density 3
        // gives (1080 - 6) / 3 = 358 px per cell.
        itemWidth=(GamefyApp.getScreenWidth()-PhoneUtil.dipToPixel(2, context))/3;
    }

    @Override
    public PrivilegeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout's own root params are dropped and bindItem
        // must set params on every bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_privilege, null);
        return new PrivilegeViewHolder(view);
    }

    public void bindItem(PrivilegeViewHolder holder, final int position, final Privilege privilege) {
        if (privilege != null) {
            // New params on each bind fix the cell at itemWidth by 110 dp.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, PhoneUtil.dip2px(context, 110));
            holder.itemView.setLayoutParams(params);

            //等级图标
            if (privilege.getValid() == 1) {
                // The saved ColorStateLists undo live_desc_color left on a recycled holder by a
                // cell that was not valid.
                ImageLoader.getInstance().loadImage(context, privilege.getIcon1(), 0, holder.iconView);
                holder.nameView.setTextColor(holder.nameColors);
                holder.introView.setTextColor(holder.introColors);
            } else {
                ImageLoader.getInstance().loadImage(context, privilege.getIcon2(), 0, holder.iconView);
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.live_desc_color));
                holder.introView.setTextColor(ContextCompat.getColor(context, R.color.live_desc_color));
            }
            //特权名称
            holder.nameView.setText(privilege.getShort_name());
            //特权说明
            holder.introView.setText(privilege.getIntro());
        }

    }

    public static class PrivilegeViewHolder extends BaseRecyclerViewHolder {
        ImageView iconView;
        TextView  nameView;
        TextView  introView;
        ColorStateList nameColors;
        ColorStateList introColors;

        public PrivilegeViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_privilege);
            nameView = itemView.findViewById(R.id.tv_privilege_name);
            introView = itemView.findViewById(R.id.tv_privilege_desc);
            // Captured straight after inflation, before any bind changes them, so valid cells can
            // return to the layout's colours.
            nameColors = nameView.getTextColors();
            introColors = introView.getTextColors();
        }
    }
}
