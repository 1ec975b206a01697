/*
 * Lists a team's players; each row has a logo loaded by ImageLoader, with a default game drawable
 * as the fallback, and a name.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.Player;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Players of a team.
 */
public class MarinesPlayerAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public MarinesPlayerAdapter(Context context, List<Player> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent's context and attachToRoot false, so RecyclerView
        // adds it itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marines_player, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        // The bound data is cast to Player, so the list must hold only players.
        Player item = (Player) data;
        ImageLoader.getInstance().displayImage(item.getLogo(), R.drawable.ic_def_game, h.iv_logo);
        h.tv_name.setText(item.getName());
    }

    /**
     * Finds the logo and name views once, so each bind only sets the image and the text.
     */
    class ViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_logo;
        TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
