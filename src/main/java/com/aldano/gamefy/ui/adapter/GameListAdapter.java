/*
 * Binds Game objects to item_game_list cells showing an icon and a name. onBindViewHolder also
 * attaches a click listener that opens GameDetailActivity2 for the bound game. The list is kept by
 * reference, and getItemCount treats null as empty.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.utils.ImageLoader;

import java.util.List;

/**
 * Row of games on a game's detail page (related games, other games): icon and name; a tap opens
 * that game's detail page.
 */
public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameViewHolder> {

    private final Context context;
    private final List<Game> games;

    public GameListAdapter(Context context, List<Game> games) {
        this.context = context;
        this.games = games;
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_list, parent, false));
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position) {
        // The game is final so the anonymous listener can capture it. The listener is replaced on
        // every bind, so a recycled cell always opens the game it currently shows, never one it
        // showed before.
        final Game game = games.get(position);
        holder.nameText.setText(game.getName());
        // ic_def_game is the placeholder used while the icon loads or when it is missing.
        ImageLoader.getInstance().loadImage(context, game.getIcon(), R.drawable.ic_def_game, holder.iconImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If start throws a NumberFormatException, the tap only prints the stack trace. No
                // page opens and the app does not crash.
                try {
                    // The second argument is always 0 from this list.
                    GameDetailActivity2.start(context, game.getGid(), 0);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cells, so onBindViewHolder is never reached with a null list.
        return games == null ? 0 : games.size();
    }

    static class GameViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconImage;
        final TextView nameText;

        GameViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_game_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_game_name);
        }
    }
}
