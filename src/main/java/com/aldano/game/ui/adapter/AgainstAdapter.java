/*
 * BaseRecyclerAdapter subclass that shows each Against row from item_against: the schedule name,
 * two sides with a logo and a name each, and a formatted start time. It has no click handling. The
 * base class supplies the row's data object to onBindViewHolder.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.Against;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Pairings of an online match.
 */
public class AgainstAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public AgainstAdapter(Context context, List<Against> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is used to inflate, with attachToRoot false, so RecyclerView
        // attaches the row.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_against, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        // The casts require the holder to come from onCreateViewHolder and each item to be an
        // Against.
        ViewHolder h = (ViewHolder) holder;
        Against item = (Against) data;
        h.tv_schedule.setText(item.getScheduleName());
        // Both logos use ic_def_game as the fallback, matching GameMatchAdapter.
        ImageLoader.getInstance().displayImage(item.getLeftTeamLogo(), R.drawable.ic_def_game, h.iv_left_logo);
        h.tv_left_name.setText(item.getLeftTeamName());
        ImageLoader.getInstance().displayImage(item.getRightTeamLogo(), R.drawable.ic_def_game, h.iv_right_logo);
        h.tv_right_name.setText(item.getRightTeamName());
        // The start time is multiplied by 1000L, so the product is long. For example,
        // 1,600,000,000 becomes 1,600,000,000,000 without the overflow an int product would give.
        // The pattern has no year.
        h.tv_time.setText(TimeUtil.formatTime(item.getScheduleStartTime() * 1000L, "MM-dd HH:mm"));
    }

    /**
     * Inner holder that finds the six views once, so each bind only sets their content.
     */
    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_schedule;
        ImageView iv_left_logo;
        TextView tv_left_name;
        ImageView iv_right_logo;
        TextView tv_right_name;
        TextView tv_time;

        ViewHolder(View itemView) {
            super(itemView);
            tv_schedule = (TextView) itemView.findViewById(R.id.tv_schedule);
            iv_left_logo = (ImageView) itemView.findViewById(R.id.iv_left_logo);
            tv_left_name = (TextView) itemView.findViewById(R.id.tv_left_name);
            iv_right_logo = (ImageView) itemView.findViewById(R.id.iv_right_logo);
            tv_right_name = (TextView) itemView.findViewById(R.id.tv_right_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
