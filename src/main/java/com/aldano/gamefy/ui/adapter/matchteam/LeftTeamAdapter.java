/*
 * Fills the fixed left column of the match data table with rows from item_match_team_left. getView
 * reuses recycled row views through a tagged ViewHolder. It shows each row's rank, computed from
 * its position, and a name chosen by the current type.
 */
package com.aldano.gamefy.ui.adapter.matchteam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.DataAll;

import java.util.List;

/**
 * Fixed left column of the match data table: rank and team (or player) name of each row.
 * type is the table shown (0 teams, 1 players) and gid the game.
 */
public class LeftTeamAdapter extends ArrayAdapter<DataAll> {

    /**
     * type can change after construction through setType, so rows read its current value each time
     * they are drawn.
     */
    private int type;
    private final int gid;

    public LeftTeamAdapter(Context context, int resource, List<DataAll> items, int type, int gid) {
        super(context, resource, items);
        this.type = type;
        this.gid = gid;
    }

    /**
     * This does not refresh the list. Rows already on screen keep their old names until the caller
     * notifies the adapter, for example with notifyDataSetChanged.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New row views are inflated only when there is none to recycle. The holder stored in the
        // view's tag spares later calls the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_match_team_left, parent, false);
            holder = new ViewHolder();
            holder.rankText = (TextView) convertView.findViewById(R.id.tv_rank);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataAll item = getItem(position);
        // The rank is the position plus one, so the list must already be in ranking order. For
        // example, position 0 shows "1".
        holder.rankText.setText(String.valueOf(position + 1));
        // A null item shows an empty name. A type of 1 shows the player name, and any other type
        // shows the team name.
        holder.nameText.setText(item == null ? "" : type == 1 ? item.getPlayer_name() : item.getTeam_name());
        return convertView;
    }

    static class ViewHolder {
        TextView rankText;
        TextView nameText;
    }
}
