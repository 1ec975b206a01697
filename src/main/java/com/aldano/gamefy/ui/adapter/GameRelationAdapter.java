/*
 * Shows related games as fixed-width cards, each 30% of the screen width with a cover 1.63 times
 * as tall, and opens the game's detail screen on tap. Every bind rebuilds the card's layout params
 * so the first and last cards get a 14dp outer margin and all others 5dp on each side.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 装载相似游戏推荐
 */
public class GameRelationAdapter extends BaseRecyclerAdapter<Game, BaseRecyclerAdapter.BaseRecyclerViewHolder> {
    private Context context;
    private int itemWidth;

    public GameRelationAdapter(Context context, List<Game> data) {
        super(data);
        this.context=context;
        // Computed once at construction; for a screen 1080px wide this gives (int)(1080*0.3) =
        // 324px.
        itemWidth= (int) (DensityUtil.getScreenWidth(context)*.3);
    }

    @Override
    public GameRelationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the inflated root keeps no layout params, so bindItem assigns them on
        // each bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_game_relation, null);
        GameRelationViewHolder holder = new GameRelationViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Game data) {
        bindItem((GameRelationViewHolder)holder,position,data);
    }

    public void bindItem (final GameRelationViewHolder holder, final int position, final Game game) {
        if (game!=null){
            RecyclerView.LayoutParams getItemViewLp = new RecyclerView.LayoutParams(itemWidth,RecyclerView.LayoutParams.WRAP_CONTENT);
            // These margins leave 14dp at both ends of the strip and 10dp (5+5) between
            // neighbours; a one-item list takes the position-0 branch, so its right edge gets only
            // 5dp.
            if(position==0){
                getItemViewLp.leftMargin=PhoneUtil.dipToPixel(14,context);
                getItemViewLp.rightMargin=PhoneUtil.dipToPixel(5,context);
            }else if(position==getItemCount()-1){
                getItemViewLp.leftMargin=PhoneUtil.dipToPixel(5,context);
                getItemViewLp.rightMargin=PhoneUtil.dipToPixel(14,context);
            }else{
                getItemViewLp.leftMargin=PhoneUtil.dipToPixel(5,context);
                getItemViewLp.rightMargin=PhoneUtil.dipToPixel(5,context);
            }
            holder.itemView.setLayoutParams(getItemViewLp);

            // The cover height follows the width: a 324px card gives (int)(324*1.63) = 528px.
            RelativeLayout.LayoutParams cover_Lp = new RelativeLayout.LayoutParams(itemWidth,(int) (itemWidth*1.63));
            holder.cover.setLayoutParams(cover_Lp);

            String coverImg = game.getPic();
            // Falls back to the icon when the game has no cover picture, and then to the default
            // cover drawable.
            if(TextUtils.isEmpty(coverImg)){
                coverImg= game.getIcon();
            }
            ImageLoader.getInstance().display(context,coverImg,R.drawable.ic_def_cover,holder.cover);

            holder.name.setText(game.getName());
            holder.description.setText(game.getSlogn());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click listener is replaced on every bind, so it always opens the game
                    // currently bound to this card.
                    GameDetailActivity2.start(context,game.getGid(),0);
                }
            });
        }
    }

    static class GameRelationViewHolder extends BaseRecyclerViewHolder{
        RoundedImageView cover;
        TextView name;
        TextView description;

        public GameRelationViewHolder(View itemView) {
            super(itemView);
            cover= (RoundedImageView) itemView.findViewById(R.id.iv_cover);
            name= (TextView) itemView.findViewById(R.id.txt_name);
            description= (TextView) itemView.findViewById(R.id.txt_des);
        }
    }
}
