/*
 * Binds Programme items as tabs with a fixed 37 dp height, content width and an 8 dp right margin.
 * A tab whose isChecked() is true is filled with tv_program_tab_sel_color and gets a white title.
 * It also shows its icon and arrow. Any other tab is outlined in its position's colour, with the
 * title in the same colour, the icon gone and the arrow invisible. The adapter never changes
 * isChecked(), so moving the selection means updating the data and rebinding.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Programme;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.shape.RoundLinearLayout;

import java.util.List;

public class ProgramTabAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Set to 92 dp in the constructor, while bindItem sizes tabs by tabHeight and content width.
     */
    private int     tabWidth  = 0;
    private int     tabHeight = 0;
    /**
     * Both arrays hold eight entries and are indexed by adapter position. From the ninth tab on,
     * the entries repeat.
     */
    private int[]   tabColors = new int[]{R.color.tv_program_tab_1_color, R.color.tv_program_tab_2_color, R.color.tv_program_tab_3_color, R.color.tv_program_tab_4_color
            , R.color.tv_program_tab_5_color, R.color.tv_program_tab_6_color, R.color.tv_program_tab_7_color, R.color.tv_program_tab_8_color};
    private int[]   tabIcons  = new int[]{R.drawable.ic_program_tab_icon_1, R.drawable.ic_program_tab_icon_2, R.drawable.ic_program_tab_icon_3, R.drawable.ic_program_tab_icon_4
            , R.drawable.ic_program_tab_icon_5, R.drawable.ic_program_tab_icon_6, R.drawable.ic_program_tab_icon_7, R.drawable.ic_program_tab_icon_8};

    public ProgramTabAdapter(Context ctx, List<Programme> list) {
        super(list);
        context = ctx;
        // Both sizes are converted from dp once, using the context passed in.
        tabWidth = PhoneUtil.dip2px(context, 92);
        tabHeight = PhoneUtil.dip2px(context, 37);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder baseRecyclerViewHolder, int i, Object o) {
        bindItem((ProgramTabViewHolder)baseRecyclerViewHolder,i,(Programme)o);
    }

    @Override
    public ProgramTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_program_tab, null);
        return new ProgramTabViewHolder(view);
    }

    public void bindItem(ProgramTabViewHolder holder, final int position, final Programme programme) {
        if (programme != null) {
            // -2 is WRAP_CONTENT, so the tab is as wide as its content and tabHeight tall.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-2, tabHeight);
            params.rightMargin = PhoneUtil.dipToPixel(8, context);
            holder.itemView.setLayoutParams(params);

            if (programme.isChecked()) {
                // A stroke colour and width of 0 remove the outline that unchecked tabs draw.
                holder.tabLayout.getDelegate().setStrokeColor(0);
                holder.tabLayout.getDelegate().setStrokeWidth(0);
                holder.tabLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(context, R.color.tv_program_tab_sel_color));
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
                // The icon cycles with the position. Position 10 gives index 10 % 8 = 2, the third
                // icon.
                holder.iconView.setImageResource(tabIcons[position % tabIcons.length]);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.VISIBLE);
            } else {
                // Position 9 gives index 1, so the tenth tab uses the second colour, like the
                // second tab.
                holder.tabLayout.getDelegate().setStrokeColor(ContextCompat.getColor(context, tabColors[position % tabColors.length]));
                holder.tabLayout.getDelegate().setStrokeWidth(1);
                holder.tabLayout.getDelegate().setBackgroundColor(Color.TRANSPARENT);
                holder.titleView.setTextColor(ContextCompat.getColor(context, tabColors[position % tabColors.length]));
                // The icon is GONE and gives up its space, while the arrow is INVISIBLE and keeps
                // its space.
                holder.iconView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.INVISIBLE);
            }
            //tab标题
            holder.titleView.setText(programme.getName());
        }

    }

    /**
     * Holds the tab's rounded container, whose delegate carries the stroke and background, plus
     * the icon, title and arrow views.
     */
    public static class ProgramTabViewHolder extends BaseRecyclerViewHolder {
        RoundLinearLayout tabLayout;

        ImageView iconView;
        TextView  titleView;
        ImageView arrowView;

        public ProgramTabViewHolder(View itemView) {
            super(itemView);
            tabLayout = itemView.findViewById(R.id.ll_tab);
            iconView = itemView.findViewById(R.id.iv_tab_icon);
            titleView = itemView.findViewById(R.id.tv_tab_title);
            arrowView = itemView.findViewById(R.id.iv_arrow);
        }
    }
}
