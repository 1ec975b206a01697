/*
 * Binds a game's preview pictures to item_game_cover cells. Each cell is sized in code from the
 * orientation flag that is fixed at construction. onBindViewHolder converts fixed dp sizes to
 * pixels with the screen density, applies them to the image, and then loads the picture URL into
 * it.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.utils.ImageLoader;

import java.util.List;

/**
 * The preview pictures of a game on its detail page. The game model tells whether the pictures are
 * in portrait (1) or landscape, which sets the picture's proportions.
 */
public class GameCoverAdapter extends RecyclerView.Adapter<GameCoverAdapter.CoverViewHolder> {

    private final Context context;
    private final List<Game.VideoInfor> covers;
    private final boolean portrait;

    public GameCoverAdapter(Context context, List<Game.VideoInfor> covers, int gameModel) {
        this.context = context;
        this.covers = covers;
        // Only a gameModel of exactly 1 counts as portrait. Every other value, such as 0 or 2,
        // gives the landscape size.
        this.portrait = gameModel == 1;
    }

    @Override
    public CoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CoverViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_cover, parent, false));
    }

    @Override
    public void onBindViewHolder(CoverViewHolder holder, int position) {
        Game.VideoInfor cover = covers.get(position);
        // The density factor turns dp into pixels. For example, it is 2.0 on a screen of 320 dpi.
        float density = context.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams lp = holder.coverImage.getLayoutParams();
        lp.height = (int) (160 * density);
        // Example at density 2: the height is 320 px, and the width is 180 px for portrait or 568
        // px for landscape. These keep roughly 9:16 and 16:9 proportions.
        lp.width = portrait ? (int) (90 * density) : (int) (284 * density);
        // The size is set again on every bind, because a recycled holder's layout params are
        // reused across positions.
        holder.coverImage.setLayoutParams(lp);
        ImageLoader.getInstance().loadImage(context, cover.getUrl(), R.drawable.ic_def_cover, holder.coverImage);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no cells are created.
        return covers == null ? 0 : covers.size();
    }

    static class CoverViewHolder extends RecyclerView.ViewHolder {
        final ImageView coverImage;

        CoverViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
        }
    }
}
