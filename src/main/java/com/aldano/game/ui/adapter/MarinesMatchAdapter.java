/*
 * Lists a team's matches with a title, the names of both sides and a score line, all as plain
 * text.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.GameMatch;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Matches of a team.
 */
public class MarinesMatchAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public MarinesMatchAdapter(Context context, List<GameMatch> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without being attached, which leaves attaching it
        // to RecyclerView.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marines_match, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        // The bound object is cast here, so the list must hold GameMatch.
        GameMatch item = (GameMatch) data;
        h.tv_title.setText(item.getTitle());
        h.tv_left_name.setText(item.getLeftName());
        // The scores are joined with " : ", so left 3 and right 1 show "3 : 1"; the concatenation
        // turns numeric scores into text, so setText never receives an int resource id.
        h.tv_score.setText(item.getLeftScore() + " : " + item.getRightScore());
        h.tv_right_name.setText(item.getRightName());
    }

    /**
     * Holds the four text views, looked up once when the row is created.
     */
    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_title;
        TextView tv_left_name;
        TextView tv_score;
        TextView tv_right_name;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_left_name = (TextView) itemView.findViewById(R.id.tv_left_name);
            tv_score = (TextView) itemView.findViewById(R.id.tv_score);
            tv_right_name = (TextView) itemView.findViewById(R.id.tv_right_name);
        }
    }
}
