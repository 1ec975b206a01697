/*
 * Binds each Information of a TV channel to a row with its title, formatted release time and
 * comment count, and opens the article detail on tap. The same list given to the constructor goes
 * to the base adapter and is returned by getDataList, so a caller updating an article changes that
 * shared list.
 */
package com.aldano.game.future.match.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.entry.Information;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

/**
 * The articles of a TV channel. A null entry is a row still waiting for its article and shows
 * empty. Tapping an article opens it and remembers its row in currentPosition, so the comment
 * count that comes back can be written to that row.
 */
public class ChannelListAdapter extends BaseRecyclerAdapter {

    private final Context context;
    private final List<Information> items;
    /**
     * Stays -1 until a row with a numeric news_id is tapped, and is set before the detail screen
     * starts.
     */
    public int currentPosition = -1;

    public ChannelListAdapter(Context context, List<Information> items) {
        super(items);
        this.context = context;
        this.items = items;
    }

    public List<Information> getDataList() {
        return items;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_list, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, final int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        final Information item = (Information) data;
        // An empty row also drops its click listener, since a recycled holder would otherwise
        // still open the article it showed before.
        if (item == null) {
            h.tv_title.setText("");
            h.tv_time.setText("");
            h.tv_comment_count.setText("");
            h.itemView.setOnClickListener(null);
            return;
        }
        h.tv_title.setText(item.getTitle());
        // release_time in seconds becomes yyyy-MM-dd HH:mm; non-numeric text is shown unchanged,
        // and null shows empty.
        h.tv_time.setText(ScreenUtil.formatTime(item.getRelease_time()));
        h.tv_comment_count.setText(item.getComment_count());
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen takes an int id, so an empty or non-digit news_id makes the
                // tap do nothing instead of failing in parseInt; for example "1024" opens article
                // 1024 and "12a" is ignored.
                if (TextUtils.isEmpty(item.getNews_id()) || !TextUtils.isDigitsOnly(item.getNews_id())) {
                    return;
                }
                // position is the one captured when this row was last bound.
                currentPosition = position;
                GameInformationDetailActivity.start(context, Integer.parseInt(item.getNews_id()));
            }
        });
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_comment_count;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_comment_count = (TextView) itemView.findViewById(R.id.tv_comment_count);
        }
    }
}
