/*
 * Shows game types as fixed-width text cells whose color follows each entry's checked flag. Data
 * comes from BaseRecyclerAdapter's list. selectPosition clears the checked flag of the previously
 * tracked entry and redraws that row, so its color reverts on the next bind.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.GameType;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class GameTypeAdapter extends BaseRecyclerAdapter {

    private Context context;
    private int itemWidth = 0;
    private int selectedIndex = -1;//选中的index

    private int lastIndex = 0;//前一个的index

    public GameTypeAdapter(Context context,List<GameType> gameTypes) {
        super(gameTypes);
        this.context=context;
        // Every cell gets this width, computed once in the constructor from
        // PhoneUtil.dip2px(context, 65).
        itemWidth = PhoneUtil.dip2px(context, 65);
    }

    public void setSelectedIndex(int index) {

        this.selectedIndex = index;
    }

    public void selectPosition(int position) {

        this.selectedIndex = position;

            // Selecting the same position again does nothing. Because lastIndex starts at 0, the
            // first call with any other position unchecks and refreshes row 0.
            if (lastIndex != position) {
                if(lastIndex != -1&&getDataList().get(lastIndex)!=null){
                    ((GameType)getDataList().get(lastIndex)).setChecked(false);
                }
            // The redraw makes bindGameType read the cleared flag and switch that row to the
            // unselected color.
            notifyItemChanged(lastIndex);
            lastIndex = position;

        }
    }

    @Override
    public GameTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_game_type, null);
        return new GameTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder baseViewHolder, int position, Object data) {
        bindGameType((GameTypeViewHolder) baseViewHolder, position, (GameType) data);
    }


    public void bindGameType(GameTypeViewHolder holder, final int position, GameType gametype) {

        if (gametype != null) {
            // A fresh params object is set on every bind, with a fixed width and a wrapping
            // height, so a recycled view never keeps other sizes.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(layoutParams);
            holder.nameView.setText(gametype.getName());
            // The color depends only on the entry's checked flag; selectedIndex is not read here.
            if(gametype.isChecked()){

                holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.live_game_sel_color));
            }else{
                holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.live_prepare_title_color));
            }
        }
    }



    public static class GameTypeViewHolder extends BaseRecyclerViewHolder {
        TextView nameView;
        public GameTypeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }
}
