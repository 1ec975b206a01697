/*
 * Fills each list row with one pairing: each side gets an avatar loaded by ImageLoader, with a
 * default game drawable as the fallback, and a name. Rows are inflated from the battle item
 * layout, and each holder looks up its views once so they can be reused on every later bind.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.Battle;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * One row per pairing: left player against right player.
 */
public class BattleListAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public BattleListAdapter(Context context, List<Battle> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false, so it takes the list's layout params while
        // RecyclerView stays in charge of adding it.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_battle, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        // The bound object is cast to Battle; any other type in the list would throw
        // ClassCastException here.
        Battle item = (Battle) data;
        ImageLoader.getInstance().displayImage(item.getLeftAvatar(), R.drawable.ic_def_game, h.iv_left_avatar);
        h.tv_left_name.setText(item.getLeftName());
        ImageLoader.getInstance().displayImage(item.getRightAvatar(), R.drawable.ic_def_game, h.iv_right_avatar);
        h.tv_right_name.setText(item.getRightName());
    }

    /**
     * Keeps the four row views so that binding does not repeat the findViewById lookups.
     */
    class ViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_left_avatar;
        TextView tv_left_name;
        ImageView iv_right_avatar;
        TextView tv_right_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_left_avatar = (ImageView) itemView.findViewById(R.id.iv_left_avatar);
            tv_left_name = (TextView) itemView.findViewById(R.id.tv_left_name);
            iv_right_avatar = (ImageView) itemView.findViewById(R.id.iv_right_avatar);
            tv_right_name = (TextView) itemView.findViewById(R.id.tv_right_name);
        }
    }
}
