/*
 * Binds a player's recent match items to item_player_match rows, each showing the match time, a
 * win or lose label, and kills/deaths/assists. Each element of the constructor list must be a
 * PlayerRecentMatchResult.Data.Item, which onBindViewHolder casts back from the base adapter's
 * data object.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.PlayerRecentMatchResult;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * A player's recent matches.
 */
public class PlayerMatchAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public PlayerMatchAdapter(Context context, List<PlayerRecentMatchResult.Data.Item> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_match, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        PlayerRecentMatchResult.Data.Item item = (PlayerRecentMatchResult.Data.Item) data;
        // match_time is treated as seconds, and the long literal keeps the millisecond product
        // from overflowing int.
        h.tv_time.setText(TimeUtil.formatTime(item.getMatch_time() * 1000L, "MM-dd HH:mm"));
        // isWin picks one of two string resource ids, so the label follows the device's string
        // resources.
        h.tv_result.setText(item.isWin() ? R.string.match_win : R.string.match_lose);
        // For example, 5 kills, 2 deaths and 9 assists give "5/2/9". The first "/" makes the rest
        // string concatenation, so the numbers are never added together.
        h.tv_kda.setText(item.getKills() + "/" + item.getDeaths() + "/" + item.getAssists());
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_time;
        TextView tv_result;
        TextView tv_kda;

        ViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_result = (TextView) itemView.findViewById(R.id.tv_result);
            tv_kda = (TextView) itemView.findViewById(R.id.tv_kda);
        }
    }
}
