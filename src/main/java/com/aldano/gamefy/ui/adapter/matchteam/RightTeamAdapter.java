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
 * Scrolling right part of the match data table: the row's figures under the column headers.
 * type is the table shown (0 teams, 1 players) and gid the game.
 */
public class RightTeamAdapter extends ArrayAdapter<DataAll> {

    private int type;
    private final int gid;

    public RightTeamAdapter(Context context, int resource, List<DataAll> items, int type, int gid) {
        super(context, resource, items);
        this.type = type;
        this.gid = gid;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_match_team_right, parent, false);
        }
        // one column per header, in its order; columns the game has no header for are hidden
        String[] figures = getItem(position).getFigures(type, gid);
        ViewGroup row = (ViewGroup) convertView;
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView column = (TextView) row.getChildAt(i);
            column.setText(i < figures.length ? figures[i] : "");
            column.setVisibility(i < figures.length ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }
}
