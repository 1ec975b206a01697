/*
 * Shows a corps' log entries, each with a time of day and its content, plus a month-day header on
 * entries whose hasTitle flag is set. The adapter does not decide which entries get the header; it
 * follows the flag on each entry.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.CorpsTimeLine;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * A corps' log; the first entry of each day shows the date.
 */
public class CorpsTimeLineAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public CorpsTimeLineAdapter(Context context, List<CorpsTimeLine> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_corps_timeline, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        CorpsTimeLine item = (CorpsTimeLine) data;
        // Visibility is set on every bind, both on and off, so a recycled row that showed a date
        // hides it again when the new entry has no title.
        h.tv_date.setVisibility(item.isHasTitle() ? View.VISIBLE : View.GONE);
        // The date is formatted even when it is hidden. The time is treated as seconds and
        // multiplied by 1000L to give milliseconds.
        h.tv_date.setText(TimeUtil.formatTime(item.getTime() * 1000L, "MM-dd"));
        h.tv_time.setText(TimeUtil.formatTime(item.getTime() * 1000L, "HH:mm"));
        h.tv_content.setText(item.getContent());
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_date;
        TextView tv_time;
        TextView tv_content;

        ViewHolder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
