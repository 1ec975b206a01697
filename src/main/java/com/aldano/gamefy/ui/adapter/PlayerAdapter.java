/*
 * Shows a team's players as list rows, each with a logo, a name and an emptied description line.
 * The base adapter passes each list item to onBindViewHolder, which casts the holder and the item
 * and hands them to bindPlayer. The context given to the constructor is kept only for image
 * loading. TeamAdapter builds a new PlayerAdapter each time it binds a team row, and again when
 * that team's players arrive.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.TeamInfo;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class PlayerAdapter extends BaseRecyclerAdapter {
    /**
     * Used only by the ImageLoader call in bindPlayer; the inflater in onCreateViewHolder takes
     * its context from the parent view instead.
     */
    private Context context;

    public PlayerAdapter(Context context, List<TeamInfo.MSCountEntity.PlayersEntity> items) {
        super(items);
        this.context = context;
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the row view gets no layout params from the list at
        // this point.
        return new PlayerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_match_team_detail_item, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object item) {
        // Both casts assume that every item is a TeamInfo PlayersEntity and that every holder came
        // from onCreateViewHolder; anything else throws ClassCastException.
        bindPlayer((PlayerViewHolder) holder, position, (TeamInfo.MSCountEntity.PlayersEntity) item);
    }

    public void bindPlayer(PlayerViewHolder holder, int position, TeamInfo.MSCountEntity.PlayersEntity item) {
        // A null item leaves the row exactly as it was last bound, so a recycled row keeps the
        // logo and name of whichever player it showed before.
        if (item != null) {
            TeamInfo.MSCountEntity.PlayersEntity bean = item;
            if (bean == null)
                return;
            ImageLoader.getInstance().loadImage(context, bean.getPlayer_logo(), holder.icon);
            holder.name.setText(bean.getPlayer_name());
            // Cleared on every bind, so the description line stays empty even on a recycled row.
            holder.desc.setText("");
        }
    }


    /**
     * Looks up the row's child views once, when the row is created, so each bind reuses them
     * without searching the view tree again.
     */
    class PlayerViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private final LinearLayout teamLayout;
        private final CircularImageView icon;
        private final TextView name;
        private final TextView desc;

        public PlayerViewHolder(View convertView) {
            super(convertView);
            teamLayout = (LinearLayout) convertView.findViewById(R.id.item_team_ll);
            icon = (CircularImageView) convertView.findViewById(R.id.icon);
            name = (TextView) convertView.findViewById(R.id.name);
            desc = (TextView) convertView.findViewById(R.id.dec);
        }
    }
}
