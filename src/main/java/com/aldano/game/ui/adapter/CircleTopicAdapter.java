/*
 * Shows the topics of a circle section, one per row, with title, author name, a feed-style time
 * and the reply count. Each holder looks up its four text views once, and binding only sets text
 * on them.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.Circle;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Topics of one circle section.
 */
public class CircleTopicAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public CircleTopicAdapter(Context context, List<Circle> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        Circle item = (Circle) data;
        h.tv_title.setText(item.getTitle());
        // A topic without a user shows an empty author name instead of failing on the null user.
        h.tv_name.setText(item.getUser() == null ? "" : item.getUser().getName());
        // The time is formatted by TimeUtil.formatFeedTime using the stored context, so this line
        // depends on the context passed to the constructor.
        h.tv_time.setText(TimeUtil.formatFeedTime(context, item.getCtime()));
        // The count goes through String.valueOf so a number is shown as text;
        // TextView.setText(int) would read a plain int as a resource id.
        h.tv_reply_count.setText(String.valueOf(item.getReplyCount()));
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_title;
        TextView tv_name;
        TextView tv_time;
        TextView tv_reply_count;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_reply_count = (TextView) itemView.findViewById(R.id.tv_reply_count);
        }
    }
}
