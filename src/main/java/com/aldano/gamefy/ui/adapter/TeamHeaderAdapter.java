/*
 * Shows teams as small header cells, each with the team logo in a circular icon and the team name.
 * onBindViewHolder casts the item to a TakeTeam WatchlistEntity and forwards it to bindTeamHeader.
 * That method sizes each cell to a fifth of the screen width, loads the logo and sets the name.
 * The stored context is used only for the image load.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.TakeTeam;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class TeamHeaderAdapter extends BaseRecyclerAdapter {
    /**
     * Needed only by ImageLoader in bindTeamHeader.
     */
    private Context context;

    public TeamHeaderAdapter(Context context, List<TakeTeam.WatchlistEntity> items) {
        super(items);
        this.context = context;
    }

    @Override
    public TeamHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no root, so the cell view starts without layout params from the parent.
        return new TeamHeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_match_info_team_header_item, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object item) {
        // A list holding anything other than TakeTeam WatchlistEntity items throws
        // ClassCastException here.
        bindTeamHeader((TeamHeaderViewHolder) holder, position, (TakeTeam.WatchlistEntity) item);
    }

    public void bindTeamHeader(TeamHeaderViewHolder holder, int position, TakeTeam.WatchlistEntity item) {
        if (item != null) {
            TakeTeam.WatchlistEntity bean = item;
            if (bean == null)
                return;
            // Five headers fit across the screen
            holder.headerLayout.getLayoutParams().width = GamefyApp.getScreenWidth() / 5;
            ImageLoader.getInstance().loadImage(context, bean.getTeam().getTeam_logo(), holder.icon);
            // String concatenation turns a null team name into the text "null" instead of
            // throwing.
            holder.name.setText(bean.getTeam().getTeam_name() + "");
        }
    }

    /**
     * Resolves the icon, name and container once when the cell is created. The container's width
     * is the one set on each bind.
     */
    class TeamHeaderViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private final CircularImageView icon;
        private final TextView name;
        private final RelativeLayout headerLayout;

        public TeamHeaderViewHolder(View convertView) {
            super(convertView);
            icon = (CircularImageView) convertView.findViewById(R.id.icon);
            name = (TextView) convertView.findViewById(R.id.name);
            headerLayout = (RelativeLayout) convertView.findViewById(R.id.header_rel);
        }
    }
}
