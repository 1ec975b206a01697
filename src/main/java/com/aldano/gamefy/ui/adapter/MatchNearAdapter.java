/*
 * Renders upcoming matches as full-width cards, each showing two teams with name, logo and rank,
 * plus the match start time. The card width is the screen width read once at construction, so each
 * item spans the screen horizontally. bindNear skips an item unless it carries both teams and its
 * watch data, because the texts and both logo click listeners read all three. Tapping a logo opens
 * the detail screen for that side's team, choosing between two activities by the watch's game id.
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
import com.aldano.gamefy.server.entry.MatchLiveInfo;
import com.aldano.gamefy.ui.activity.MatchTeamDetailActivity;
import com.aldano.gamefy.ui.activity.MatchTeamDetailQqActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class MatchNearAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * Screen width in pixels from GamefyApp, read once in the constructor and not re-read
     * afterwards.
     */
    private final int itemWidth;

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        bindNear((NearViewHolder) holder, position, (MatchLiveInfo.MSCountEntity) data);
    }

    public MatchNearAdapter(Context context, List<MatchLiveInfo.MSCountEntity> entities) {
        super(entities);
        this.context = context;
        itemWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public NearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false so the item's LayoutParams match the
        // RecyclerView while it attaches the view itself.
        return new NearViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .fragment_match_info_item_near
                , parent, false));
    }

    public void bindNear(NearViewHolder holder, int position, MatchLiveInfo.MSCountEntity entity) {
        // This guard also protects the click handlers, which dereference getWatch(), getTeam() and
        // getToTeam() when tapped.
        if (entity == null || entity.getTeam() == null || entity.getToTeam() == null || entity
                .getWatch() == null) {
            return;
        }
        holder.container.getLayoutParams().width = itemWidth;
        // The title line shows the watch start time as formatted by
        // TimeUtil.formatAnchorConverTime.
        holder.titleText.setText(TimeUtil.formatAnchorConverTime(entity.getWatch()
                .getStart_time()));
        holder.leftName.setText(entity.getTeam().getTeam_name());
        ImageLoader.getInstance().loadLogo(context, entity.getTeam().getTeam_logo(), holder
                .leftLogo);
        // Appending an empty string makes the rank a String, so setText treats it as text rather
        // than, for an int, as a string resource id.
        holder.leftRank.setText(entity.getTeam().getTeam_rank() + "");
        holder.rightName.setText(entity.getToTeam().getTeam_name());
        ImageLoader.getInstance().loadLogo(context, entity.getToTeam().getTeam_logo(), holder
                .rightLogo);
        holder.rightRank.setText(entity.getToTeam().getTeam_rank() + "");
        // Listeners are replaced on each full bind, so a recycled holder opens the team of the
        // item it was last bound to. The anonymous class captures entity, which Java requires to
        // be effectively final.
        holder.leftLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Game id 4 routes to MatchTeamDetailQqActivity and every other id to
                // MatchTeamDetailActivity; both get the team id, season id and team name. The id
                // is read at tap time, not at bind time.
                if (entity.getWatch().getGame_id() != 4) {
                    MatchTeamDetailActivity.startActivity(context, entity.getTeam().getId(), entity
                            .getTeam().getSeason_id(), entity.getTeam().getTeam_name());
                } else {
                    MatchTeamDetailQqActivity.startActivity(context, entity.getTeam().getId(),
                            entity
                                    .getTeam().getSeason_id(), entity.getTeam().getTeam_name());
                }
            }
        });
        holder.rightLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same routing as the left logo, using the opposing team from getToTeam().
                if (entity.getWatch().getGame_id() != 4) {
                    MatchTeamDetailActivity.startActivity(context, entity.getToTeam().getId(),
                            entity
                                    .getToTeam().getSeason_id(), entity.getToTeam().getTeam_name());
                } else {
                    MatchTeamDetailQqActivity.startActivity(context, entity.getToTeam().getId(),
                            entity
                                    .getToTeam().getSeason_id(), entity.getToTeam().getTeam_name());
                }
            }
        });
    }

    /**
     * Views are looked up once per inflated card and reused across binds.
     */
    class NearViewHolder extends BaseRecyclerViewHolder {
        private final LinearLayout container;
        private final ImageView rightLogo;
        private final ImageView leftLogo;
        private final TextView leftRank;
        private final TextView rightRank;
        private final TextView rightName;
        private final TextView leftName;
        private final TextView appointmentText;
        private final TextView titleText;

        public NearViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.recent_ll);
            rightLogo = (ImageView) view.findViewById(R.id.near_im2);
            leftLogo = (ImageView) view.findViewById(R.id.near_im1);
            leftRank = (TextView) view.findViewById(R.id.near_rank1);
            rightRank = (TextView) view.findViewById(R.id.near_rank2);
            rightName = (TextView) view.findViewById(R.id.near_name2);
            leftName = (TextView) view.findViewById(R.id.near_name1);
            appointmentText = (TextView) view.findViewById(R.id.near_yuyue);
            titleText = (TextView) view.findViewById(R.id.near_title);
        }
    }
}
