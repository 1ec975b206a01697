/*
 * Shows game categories as rows whose side icons and text color depend on each Category's own
 * checked flag. The adapter remembers the last selected position, so that moving the selection can
 * clear the previous category's flag and redraw just that row. Setting the new category's flag and
 * refreshing its row are left to callers. Positions are indexes into the list passed to the
 * constructor.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class LiveGameCategoryAdapter extends BaseRecyclerAdapter<Category, BaseRecyclerAdapter.BaseRecyclerViewHolder> {

    private Context context;
    /**
     * -1 means nothing has been chosen yet, while lastCheckedPosition starts at 0, treating the
     * first row as the previous selection.
     */
    private int checkedPosition = -1;
    private int lastCheckedPosition = 0;

    public LiveGameCategoryAdapter(Context context, List<Category> list) {
        super(list);
        this.context = context;

    }

    /**
     * 恢复第一个item为选中状态
     */
    public void resetSelection() {
        // Only the two indexes change here; no Category flag is touched and no row is redrawn.
        checkedPosition = 0;
        lastCheckedPosition = 0;

    }

    public void setLastCheckedPosition(int lastCheckedPosition) {
        this.lastCheckedPosition = lastCheckedPosition;
    }

    /**
     * Example: with last at 0, setCheckedPosition(3) clears item 0's flag, redraws row 0 and makes
     * 3 the last; a second call with 3 changes nothing. Row 3 itself is neither flagged nor
     * redrawn by this method.
     */
    public void setCheckedPosition(int position) {
        checkedPosition = position;
        if (lastCheckedPosition == checkedPosition) {
        } else {
            if (lastCheckedPosition != -1 && getDataList().get(lastCheckedPosition) != null) {
                getDataList().get(lastCheckedPosition).setChecked(false);

            }
            notifyItemChanged(lastCheckedPosition);
            this.lastCheckedPosition = checkedPosition;
        }


    }

    public static class CategoryViewHolder extends BaseRecyclerViewHolder {
        ImageView leftIcon;
        ImageView rightIcon;
        TextView gameName;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            leftIcon = (ImageView) itemView.findViewById(R.id.iv_left);
            rightIcon = (ImageView) itemView.findViewById(R.id.iv_right);
            gameName = (TextView) itemView.findViewById(R.id.tv_game);


        }


    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout root's own params are dropped; bindItem supplies
        // full-width, wrap-height params on every bind.
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_live_game, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Category item) {
        bindItem((CategoryViewHolder) holder, position, item);
    }

    public void bindItem(final CategoryViewHolder holder, int position, Category item) {

        if (item == null) {
            return;
        }
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        holder.itemView.setLayoutParams(lp);

        // The look follows only the item's flag, not checkedPosition.
        if (item.isChecked()) {
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.VISIBLE);
            holder.gameName.setTextColor(ContextCompat.getColor(context,R.color.live_game_sel_color));
        } else {
            holder.leftIcon.setVisibility(View.INVISIBLE);
            holder.rightIcon.setVisibility(View.INVISIBLE);
            holder.gameName.setTextColor(ContextCompat.getColor(context,R.color.live_prepare_title_color));
        }
        holder.gameName.setText(item.getName());


    }


}
