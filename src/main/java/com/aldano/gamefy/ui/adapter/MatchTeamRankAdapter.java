/*
 * Displays teams as a ranked row: each cell has the team logo, name and a numbered badge, and
 * tapping it opens MatchTeamDetailQqActivity for that team in the season given at construction.
 * The rank is the list position plus one, so the order the caller supplies is the ranking. Cells
 * split the screen width minus 20 dp evenly among all teams, and the badge color sets the first
 * three positions apart from the rest.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.ScheduBean;
import com.aldano.gamefy.ui.activity.MatchTeamDetailQqActivity;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;

public class MatchTeamRankAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * The same list handed to super; its size sets each cell's width.
     */
    ArrayList<ScheduBean.WatchlistEntity.ResultTeamListStartEntity.TeamListEntity> teams;
    /**
     * Season id sent with every team tap; fixed for the adapter's lifetime.
     */
    private int seasonId;
    private final int screenWidth;

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        bindTeam((TeamRankViewHolder) holder, position, (ScheduBean.WatchlistEntity
                .ResultTeamListStartEntity.TeamListEntity) data);
    }

    public MatchTeamRankAdapter(Context context, ArrayList<ScheduBean.WatchlistEntity
            .ResultTeamListStartEntity.TeamListEntity> teams, int seasonId) {
        super(teams);
        this.context = context;
        this.teams = teams;
        this.seasonId = seasonId;
        screenWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public TeamRankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamRankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .fragment_match_info_item_schedu_qq_item
                , parent, false));
    }

    public void bindTeam(TeamRankViewHolder holder, int position, final ScheduBean
            .WatchlistEntity.ResultTeamListStartEntity.TeamListEntity team) {
        if (team == null) {
            return;
        }
        if (team == null) {
            return;
        }
        // For a 1080 px screen where dip2px(20) returns 60, four teams get (1080 - 60) / 4 = 255
        // px each; integer division drops any remainder.
        holder.container.getLayoutParams().width = (screenWidth - PhoneUtil.dip2px
                (context, 20)) / teams.size();
        ImageLoader.getInstance().loadLogo(context, team.getTeamLogo(), holder.iconView);
        holder.nameText.setText(team.getTeamName());
        // Positions 0, 1 and 2 each get their own color and position 3 onward share one; a new
        // drawable is made on every bind.
        if (position == 0) {
            holder.numText.setBackground(createCircleBackground(Color.parseColor("#F8DC6F")));
        } else if (position == 1) {
            holder.numText.setBackground(createCircleBackground(Color.parseColor("#B9BCD1")));
        } else if (position == 2) {
            holder.numText.setBackground(createCircleBackground(Color.parseColor("#EF954F")));
        } else {
            holder.numText.setBackground(createCircleBackground(Color.parseColor("#E0E0E0")));
        }
        // Position 0 shows 1, position 1 shows 2, and so on.
        holder.numText.setText("" + (position + 1));
        // Replaced on every bind so a recycled cell opens the team it currently shows; team is
        // declared final so the anonymous class can capture it.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MatchTeamDetailQqActivity.startActivity(context, team.getTeamId(), seasonId,
                        team.getTeamName());
            }
        });

    }

    /**
     * Builds a solid-color shape with a 90 px corner radius, so a badge up to 180 px on a side
     * gets fully rounded ends.
     */
    public GradientDrawable createCircleBackground(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(90);
        return gradientDrawable;
    }

    class TeamRankViewHolder extends BaseRecyclerViewHolder {
        private final TextView numText;
        private final TextView nameText;
        private final CircularImageView iconView;
        private final RelativeLayout container;

        public TeamRankViewHolder(View view) {
            super(view);
            numText = (TextView) view.findViewById(R.id.num);
            nameText = (TextView) view.findViewById(R.id.name);
            iconView = (CircularImageView) view.findViewById(R.id.icon);
            container = (RelativeLayout) view.findViewById(R.id.recent_ll);
        }
    }
}
