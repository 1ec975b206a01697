/*
 * Shows game categories as fixed-width cells with an icon and a name, each a quarter of the screen
 * wide so four fit per row. onCreateViewHolder inflates a cell, and onBindViewHolder casts the raw
 * item to Category and hands it to bindItem, which sizes the cell and fills it. While
 * showSpecialItems is on, the last four positions show built-in icons and strings instead of their
 * entry's own icon and name.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class CategoryAdapter extends BaseRecyclerAdapter {

    /**
     * Used only to load remote icons in bindItem.
     */
    private Context context;

    private int itemWidth = 0;

    private boolean showSpecialItems = true;

    public CategoryAdapter(Context context, List<Category> dataList) {
        super(dataList);
        this.context = context;

        // Computed once, so every cell has the same width: a 1080-pixel-wide screen gives 1080 / 4
        // = 270-pixel cells.
        itemWidth = GamefyApp.getScreenWidth() / 4;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's root params, which is why bindItem sets
        // its own RecyclerView.LayoutParams on every bind.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_main_game, null);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder viewHolder, final int position, Object data) {
        final Category entry = (Category) data;
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        bindItem(holder, position, entry);
    }

    public static class CategoryViewHolder extends BaseRecyclerViewHolder {
        RoundedImageView icon;
        TextView name;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            icon = (RoundedImageView) itemView.findViewById(R.id.iv_game);
            name = (TextView) itemView.findViewById(R.id.tv_game);
        }
    }

    /**
     * A null entry is skipped entirely and the cell keeps whatever it showed before, so the
     * special slots still need a non-null placeholder in the data list to be drawn.
     */
    public void bindItem(CategoryViewHolder holder, final int position, final Category entry) {
        if (entry != null) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(layoutParams);

            // Special slots are counted back from getItemCount(). With 10 items, position 9 shows
            // "more", 8 rank, 7 event, 6 beauty live, and positions 0 to 5 show their own entries.
            if (showSpecialItems) {
                // the last 4 positions are fixed entries
                if (position == getItemCount() - 1) {
                    holder.icon.setImageResource(R.drawable.ic_category_more);
                    holder.name.setText(GamefyApp.getResString(R.string.game_more));
                } else if (position == getItemCount() - 2) {
                    holder.icon.setImageResource(R.drawable.ic_category_rank);
                    holder.name.setText(GamefyApp.getResString(R.string.category_rank));
                } else if (position == getItemCount() - 3) {
                    holder.icon.setImageResource(R.drawable.ic_category_event);
                    holder.name.setText(GamefyApp.getResString(R.string.category_event));
                } else if (position == getItemCount() - 4) {
                    holder.icon.setImageResource(R.drawable.ic_category_beauty);
                    holder.name.setText(GamefyApp.getResString(R.string.category_beauty_live));
                } else {
                    // The entry's icon URL is loaded with ic_def_game passed as the default image.
                    ImageLoader.getInstance().loadImage(context, entry.getIcon(), R.drawable.ic_def_game, holder.icon);
                    holder.name.setText(entry.getName());
                }
            } else {
                // Not add more items
                ImageLoader.getInstance().loadImage(context, entry.getIcon(), R.drawable.ic_def_game, holder.icon);
                holder.name.setText(entry.getName());
            }
        }
    }

    /**
     * Only the flag changes; cells already on screen keep their content until they are bound
     * again.
     */
    public void setShowSpecialItems(boolean showSpecialItems) {
        this.showSpecialItems = showSpecialItems;
    }
}
