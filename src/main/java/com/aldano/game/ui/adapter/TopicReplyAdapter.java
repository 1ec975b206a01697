/*
 * Binds each Circle reply to a row showing the replier's avatar, name, an author mark, a relative
 * time and the reply content. The owner sets authorUid through setAuthorUid, and each reply's user
 * uid is compared with it to decide whether the mark shows. A reply with no user shows a blank
 * name and passes a null picture address.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.Circle;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Replies under a topic; the topic author's replies carry a mark.
 */
public class TopicReplyAdapter extends BaseRecyclerAdapter {

    private final Context context;

    /**
     * Null until set, and while null no reply is marked. Setting it does not refresh rows that are
     * already bound.
     */
    private String authorUid;

    public void setAuthorUid(String authorUid) {
        this.authorUid = authorUid;
    }

    public TopicReplyAdapter(Context context, List<Circle> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        Circle item = (Circle) data;
        // Every access to the user is guarded, so a reply without a user still binds.
        ImageLoader.getInstance().displayImage(item.getUser() == null ? null : item.getUser().getLogo(), R.drawable.ic_def_game, h.iv_avatar);
        h.tv_name.setText(item.getUser() == null ? "" : item.getUser().getName());
        // The mark needs all three conditions: a user is present, authorUid is set, and the two
        // uids are equal.
        h.tv_author.setVisibility(item.getUser() != null && authorUid != null && authorUid.equals(item.getUser().getUid()) ? View.VISIBLE : View.GONE);
        // Unlike the other time fields in these adapters, ctime is passed unscaled, together with
        // the context, to formatFeedTime.
        h.tv_time.setText(TimeUtil.formatFeedTime(context, item.getCtime()));
        h.tv_content.setText(item.getContent());
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_author;
        TextView tv_time;
        TextView tv_content;

        ViewHolder(View itemView) {
            super(itemView);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_author = (TextView) itemView.findViewById(R.id.tv_author);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
