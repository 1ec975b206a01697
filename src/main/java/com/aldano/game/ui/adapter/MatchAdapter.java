/*
 * Binds each GameMatch to an item_order_match row showing its title, the two team names joined by
 * " VS ", and its start time. One adapter-wide editMode flag decides whether every row's check box
 * is shown, so all boxes appear or vanish together.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.GameMatch;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Subscribed matches; in edit mode each row shows whether it is checked.
 */
public class MatchAdapter extends BaseRecyclerAdapter {

    private final Context context;

    /**
     * Read on every bind. If it changes by any way other than setEditMode, rows already on screen
     * keep their old check box visibility until they are rebound.
     */
    private boolean editMode;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A full refresh is needed because each row's box visibility depends on this flag, not on
        // the row's own data.
        notifyDataSetChanged();
    }

    public MatchAdapter(Context context, List<GameMatch> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_match, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        GameMatch item = (GameMatch) data;
        h.cb_check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The tick is read from the item on every bind, even while the box is hidden, so a
        // recycled row never keeps the previous item's checked state.
        h.cb_check.setChecked(item.isChecked());
        h.tv_title.setText(item.getTitle());
        h.tv_teams.setText(item.getLeftName() + " VS " + item.getRightName());
        // The start time is treated as seconds and scaled to milliseconds. The 1000L makes the
        // product a long, so 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
        h.tv_time.setText(TimeUtil.formatTime(item.getStartTime() * 1000L, "MM-dd HH:mm"));
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        CheckBox cb_check;
        TextView tv_title;
        TextView tv_teams;
        TextView tv_time;

        ViewHolder(View itemView) {
            super(itemView);
            cb_check = (CheckBox) itemView.findViewById(R.id.cb_check);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_teams = (TextView) itemView.findViewById(R.id.tv_teams);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
