/*
 * Binds a list of Game items into cells that show the game's icon and a ProgressButton. bindGame
 * sets the cell's layout params, records the game id on the holder and loads the icon. The
 * holder's updateProgress lets a caller push download progress straight into the button of a bound
 * cell.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.model.Progress;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.ui.view.ProgressButton;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class GameRecommendAdapter2 extends BaseRecyclerAdapter {
    private Context context;


    class GameRecommendViewHolder extends BaseRecyclerViewHolder {

        RoundedImageView iconImage;
        ProgressButton downloadButton;

        /**
         * The game id as text. It is set on every bind, so a recycled holder always reports the
         * game it currently shows.
         */
        String gid;

        public GameRecommendViewHolder(View view) {
            super(view);
            downloadButton = (ProgressButton) view.findViewById(R.id.btn_download);
            iconImage = (RoundedImageView) view.findViewById(R.id.iv_pic);
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getGid() {
            return gid;
        }

        /**
         * Copies the current and total size from the okgo Progress into the button, and puts the
         * button in the LOADING state on every call.
         */
        public void updateProgress(Progress progress) {
            downloadButton.setProgress(progress.currentSize, progress.totalSize);
            downloadButton.setCurrentState(Progress.LOADING);
        }
    }

    public GameRecommendAdapter2(Context context, List<Game> data) {
        super(data);
        this.context = context;
    }

    @Override
    public GameRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_game_recomment, null);
        GameRecommendViewHolder holder = new GameRecommendViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        Game game = (Game) data;
        GameRecommendViewHolder myHolder = (GameRecommendViewHolder) holder;
        bindGame(myHolder, position, game);
    }


    public void bindGame(GameRecommendViewHolder holder, int position, Game game) {
        if (game != null) {
            // The cell was inflated with a null parent, which drops the root's XML layout params.
            // Full width and wrap-content height are therefore set here on each bind.
            RecyclerView.LayoutParams head_params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(head_params);

            holder.setGid(String.valueOf(game.getGid()));

            ImageLoader.getInstance().loadImage(context, game.getIcon(), R.drawable.ic_def_game, holder.iconImage);
        }
    }


}
