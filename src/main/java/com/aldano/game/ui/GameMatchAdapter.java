/*
 * RecyclerView adapter showing each GameMatch as a card with a title and two sides, each side
 * having a name and a logo. Cards are inflated from item_home_match, filled in onBindViewHolder,
 * and the optional listener receives taps. The list is held by reference, so changes to it need a
 * notify call from the caller before they show.
 */
package com.aldano.game.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.GameMatch;
import com.aldano.gamefy.utils.ImageLoader;

import java.util.List;

/**
 * Matches in a horizontal row; a tap goes to the OnMatchClickListener.
 */
public class GameMatchAdapter extends RecyclerView.Adapter<GameMatchAdapter.ViewHolder> {

    /**
     * The adapter, the match, the tapped view and the bind-time position are passed back to the
     * listener.
     */
    public interface OnMatchClickListener {
        void onMatchClick(GameMatchAdapter adapter, GameMatch match, View view, int pos);
    }

    private final Context context;
    private final List<GameMatch> matches;
    /**
     * The listener is optional and may be set or replaced at any time; each tap reads it when the
     * tap happens.
     */
    private OnMatchClickListener onMatchClickListener;

    public GameMatchAdapter(Context context, List<GameMatch> matches) {
        this.context = context;
        this.matches = matches;
    }

    public void setOnMatchClickListener(OnMatchClickListener listener) {
        this.onMatchClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with parent but attachToRoot false gives the card the parent's layout params
        // and leaves attaching to RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_match, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Matches must be non-null here; getItemCount returns zero for null, so binding is not
        // reached in that case.
        final GameMatch match = matches.get(position);
        holder.tv_title.setText(match.getTitle());
        holder.tv_left_name.setText(match.getLeftName());
        holder.tv_right_name.setText(match.getRightName());
        // The ic_def_game drawable is passed as the fallback for each logo while loading or on
        // failure.
        ImageLoader.getInstance().displayImage(match.getLeftLogo(), R.drawable.ic_def_game, holder.iv_left_logo);
        ImageLoader.getInstance().displayImage(match.getRightLogo(), R.drawable.ic_def_game, holder.iv_right_logo);
        // A new click listener is set on every bind, so a recycled view always reports its current
        // match. The position it reports is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set is ignored.
                if (onMatchClickListener != null) {
                    onMatchClickListener.onMatchClick(GameMatchAdapter.this, match, v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return matches == null ? 0 : matches.size();
    }

    /**
     * Static holder that looks up its views once, so binding does no findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView iv_left_logo;
        TextView tv_left_name;
        ImageView iv_right_logo;
        TextView tv_right_name;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_left_logo = (ImageView) itemView.findViewById(R.id.iv_left_logo);
            tv_left_name = (TextView) itemView.findViewById(R.id.tv_left_name);
            iv_right_logo = (ImageView) itemView.findViewById(R.id.iv_right_logo);
            tv_right_name = (TextView) itemView.findViewById(R.id.tv_right_name);
        }
    }
}
