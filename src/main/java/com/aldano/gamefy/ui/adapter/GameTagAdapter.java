/*
 * Binds game tags to item views that each show an icon and name, and opens the tag's screen on
 * tap. onCreateViewHolder inflates view_game_tag into a GameTagViewHolder; onBindViewHolder casts
 * the base holder and bean, and bindTag fills them in.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.ui.activity.GameTagActivity;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class GameTagAdapter extends BaseRecyclerAdapter {

    private Context context;

    private int spacing = 0;

    public static class GameTagViewHolder extends BaseRecyclerViewHolder {
        TextView nameText;
        ImageView iconView;

        public GameTagViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txt_tag);
            iconView = (ImageView) itemView.findViewById(R.id.img_tag);
        }
    }

    public GameTagAdapter(Context con, List<Game.Tag> datas) {
        super(datas);
        this.context = con;
    }


    @Override
    public GameTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so bindTag sets the item's layout params itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_game_tag, null);
        return new GameTagViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object bean) {
        // The base adapter passes each bean as Object; the list given to the constructor must hold
        // Game.Tag items or this cast fails.
        bindTag((GameTagViewHolder) holder, position, (Game.Tag) bean);
    }

    public void bindTag(GameTagViewHolder holder, final int position, final Game.Tag tag) {
        // A null tag leaves the view as it is, so a recycled view keeps its previous content.
        if (tag != null) {
            ImageLoader.getInstance().display(context, tag.getIcon(), R.drawable.ic_def_game, holder.iconView);
            holder.nameText.setText(tag.getName());

            // Every bind replaces the item's params: width wraps its content, height fills the
            // parent, centred vertically, with 20dp left and 12dp right padding converted to
            // pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            holder.itemView.setPadding((int)DensityUtil.dp2px(context.getResources(), 20), 0, (int)DensityUtil.dp2px(context.getResources(), 12), 0);
            holder.itemView.setLayoutParams(layoutParams);
            // The listener captures the tag bound here, so a recycled view always opens the tag it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameTagActivity.start(context, tag, false);
                }
            });
        }
    }
}
