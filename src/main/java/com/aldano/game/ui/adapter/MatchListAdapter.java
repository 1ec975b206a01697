/*
 * Binds each OnlineMatch to an item_online_match row: a cover picture loaded through the shared
 * ImageLoader, the match name, its bonus text, and sign-up progress. The base adapter hands
 * onBindViewHolder the data object for each position, and this class casts it to OnlineMatch.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.OnlineMatch;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Online matches.
 */
public class MatchListAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public MatchListAdapter(Context context, List<OnlineMatch> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_match, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        // The list given to the constructor must hold OnlineMatch objects; any other element type
        // fails here with ClassCastException.
        OnlineMatch item = (OnlineMatch) data;
        // ic_def_cover is passed to ImageLoader as the default image for this row's picture view.
        ImageLoader.getInstance().displayImage(item.getPic(), R.drawable.ic_def_cover, h.iv_pic);
        h.tv_name.setText(item.getName());
        h.tv_bonus.setText(item.getBonus());
        // Shows signed-up teams over the team limit. For example, 12 signed of 16 gives "12/16";
        // the string in the middle turns the whole expression into concatenation.
        h.tv_sign.setText(item.getSignNum() + "/" + item.getTeamNum());
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_pic;
        TextView tv_name;
        TextView tv_bonus;
        TextView tv_sign;

        ViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_bonus = (TextView) itemView.findViewById(R.id.tv_bonus);
            tv_sign = (TextView) itemView.findViewById(R.id.tv_sign);
        }
    }
}
