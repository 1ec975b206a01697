/*
 * Shows a ranking table of teams, one full-width row per entry with rank, logo, name, win and lose
 * counts and the team's real rank value. A row's position in the list is its rank. The first three
 * rows get bold text and a drawable in place of a number, and every later row shows position plus
 * one as plain text.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.TakeTeam;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class TeamRankAdapter extends BaseRecyclerAdapter {
    private Context context;
    private final int itemWidth;


    public TeamRankAdapter(Context context, List<TakeTeam.WatchlistEntity> tabs) {
        super(tabs);
        this.context = context;

        // Read once in the constructor and forced onto each row's team layout.
        itemWidth = GamefyApp.getScreenWidth();
    }


    @Override
    public TeamRankViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TeamRankViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_match_recommend_team, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, Object item) {
        bindTeamItem((TeamRankViewHolder) holder, position, (TakeTeam.WatchlistEntity) item);
    }

    public void bindTeamItem(TeamRankViewHolder holder, int position,final TakeTeam.WatchlistEntity item) {
        if(item == null){
            return;
        }
        if (item == null) {
            return;
        }
        holder.teamLayout.getLayoutParams().width = itemWidth;

        // Bold is set to true or false on every bind, so a recycled top-three row that is reused
        // lower in the list loses its bold text.
        if(position == 0 || position == 1 || position == 2){
            holder.nameText.getPaint().setFakeBoldText(true);
            holder.winText.getPaint().setFakeBoldText(true);
            holder.loseText.getPaint().setFakeBoldText(true);
            holder.powerText.getPaint().setFakeBoldText(true);
        }else {
            holder.nameText.getPaint().setFakeBoldText(false);
            holder.winText.getPaint().setFakeBoldText(false);
            holder.loseText.getPaint().setFakeBoldText(false);
            holder.powerText.getPaint().setFakeBoldText(false);
        }
        // The top three positions show an empty rank text over the match_num1, match_num2 or
        // match_num3 drawable.
        if(position == 0){
            holder.rankText.setText("");
            holder.rankText.setBackgroundResource(R.drawable.match_num1);
        }else if(position == 1){
            holder.rankText.setText("");
            holder.rankText.setBackgroundResource(R.drawable.match_num2);
        }else if(position == 2){
            holder.rankText.setText("");
            holder.rankText.setBackgroundResource(R.drawable.match_num3);
        }else{
            // Later rows show the one-based rank, so position 4 shows 5, and the background is
            // removed so a recycled top-three row drops its drawable.
            holder.rankText.setText((position+1)+"");
            holder.rankText.setBackground(null);
        }

        // String concatenation turns each value into text. getTeam() must not be null, and a null
        // name shows as the word null.
        holder.nameText.setText(item.getTeam().getTeam_name()+"");
        holder.winText.setText(item.getWin()+"");
        holder.loseText.setText(item.getLose()+"");
        // powerText shows the team's getReal_rank value, not a field of the watchlist entry
        // itself.
        holder.powerText.setText(item.getTeam().getReal_rank()+"");
        ImageLoader.getInstance().loadImage(context,item.getTeam().getTeam_logo(),holder.iconView);



    }

    class TeamRankViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private final TextView rankText;
        private final TextView nameText;
        private final TextView winText;
        private final TextView loseText;
        private final TextView powerText;
        private final ImageView iconView;
        private final LinearLayout teamLayout;

        public TeamRankViewHolder(View view) {
            super(view);
            teamLayout = (LinearLayout) view.findViewById(R.id.team_ll);
            rankText = (TextView) view.findViewById(R.id.team_num);
            iconView = (ImageView) view.findViewById(R.id.team_icon);
            nameText = (TextView) view.findViewById(R.id.team_name);
            winText = (TextView) view.findViewById(R.id.team_win);
            loseText = (TextView) view.findViewById(R.id.team_lose);
            powerText = (TextView) view.findViewById(R.id.team_power);

        }
    }

}
