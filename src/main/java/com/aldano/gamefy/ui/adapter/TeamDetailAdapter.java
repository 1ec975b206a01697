/*
 * Binds a team's match records into list rows. Each row shows the match start time with the season
 * name, a score line between the two teams, and a win or lose badge. onBindViewHolder delegates to
 * bindSitInfo, which does the work.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.TeamWar;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class TeamDetailAdapter extends BaseRecyclerAdapter<TeamWar.MSCountEntity.SitInfoEntity, TeamDetailAdapter.TeamDetailViewHolder> {
    private Context context;

    public TeamDetailAdapter(Context context, List<TeamWar.MSCountEntity.SitInfoEntity> dataList) {
        super(dataList);
        this.context = context;
    }

    @Override
    public TeamDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TeamDetailViewHolder viewHolder = new TeamDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_team_detail_item, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TeamDetailViewHolder holder, int position, TeamWar.MSCountEntity.SitInfoEntity data) {
        bindSitInfo(holder, position, data);
    }

    public void bindSitInfo(final TeamDetailViewHolder holder, int position,final TeamWar.MSCountEntity.SitInfoEntity sitInfoEntity) {
        // A null entry returns early, leaving the recycled row's earlier text and badge in place.
        if (sitInfoEntity == null) {
            return;
        }

        holder.timeText.setText(TimeUtil.formatMatchSchedu(sitInfoEntity.getStart_time()) + " " + sitInfoEntity.getSeasonName());
        // The line reads host team name, host score : away score, away team name. Any exception
        // while building it, such as a missing team object, yields empty text instead of failing
        // the bind.
        try {
            holder.numText.setText(sitInfoEntity.getTeamId().getTeam_name() + " " + sitInfoEntity.getHost_score() + " : " + sitInfoEntity.getAway_score() + " " + sitInfoEntity.getToTeamId().getTeam_name());
        } catch (Exception e) {
            holder.numText.setText("");
        }

        // Both branches set the background, so a recycled row never keeps the previous badge.
        if (sitInfoEntity.isWinLose()){
            holder.resultImage.setBackgroundResource(R.drawable.team_win);
        }else {
            holder.resultImage.setBackgroundResource(R.drawable.team_lose);
        }



    }

    /**
     * Caches the three row views once per holder.
     */
    class TeamDetailViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        private final TextView timeText;
        private final ImageView resultImage;
        private final TextView numText;

        public TeamDetailViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.team_time);
            resultImage = (ImageView) itemView.findViewById(R.id.team_result);
            numText = (TextView) itemView.findViewById(R.id.team_num);
        }
    }
}
