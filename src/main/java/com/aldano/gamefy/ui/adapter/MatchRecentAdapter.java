/*
 * Lists recent matches as 220 dp cards showing both teams' logos, names and a per-team value, the
 * match logo, its English name, its start time and a replay button. bindRecent logs the entity,
 * then either blanks the card when either team's info is missing or fills every view from the
 * entity. The button's listener builds a Live object from the match id and live URL and starts
 * LiveActivity, or shows a toast when there is no URL.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.MatchHomeNear;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.log.DLOG;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class MatchRecentAdapter extends BaseRecyclerAdapter {
    /**
     * Used for dp conversion, image loading, the toast and starting LiveActivity.
     */
    private Context context;

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        // The casts hold because onCreateViewHolder returns only RecentViewHolder and the
        // constructor takes MatchHomeNear.MSCountEntity items.
        bindRecent((RecentViewHolder) holder, position, (MatchHomeNear.MSCountEntity) data);
    }

    public MatchRecentAdapter(Context context, List<MatchHomeNear.MSCountEntity> entities) {
        super(entities);
        this.context = context;
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .fragment_match_info_item_recent
                , parent, false));
    }

    public void bindRecent(RecentViewHolder holder, int position, MatchHomeNear.MSCountEntity
            entity) {
        if (entity == null) {
            return;
        }
        // Logs each non-null bound entity through its toString() at error level.
        DLOG.e("onBindViewHolder", "" + entity.toString());
        holder.container.getLayoutParams().width = PhoneUtil.dip2px(context, 220);
        // A card missing either team is blanked: every image and text the full path writes, except
        // the button label, is reset and the click listener removed, so a recycled holder shows
        // nothing from the item it held before.
        if (entity.getTimeInfo() == null || entity.getToTimeInfo() == null) {
            holder.appointmentText.setOnClickListener(null);
            holder.leftIcon.setImageDrawable(null);
            holder.rightIcon.setImageDrawable(null);
            holder.matchIcon.setImageDrawable(null);
            holder.decText.setText("");
            holder.timeText.setText("");
            holder.leftNameText.setText("");
            holder.rightNameText.setText("");
            holder.leftWarText.setText("");
            holder.rightWarText.setText("");
            return;
        }
        // A logo is requested only for a non-empty URL; otherwise a team logo view is cleared.
        if (entity.getTimeInfo() != null && !TextUtils.isEmpty(entity.getTimeInfo().getTeam_logo
                ())) {
            ImageLoader.getInstance().loadImage(context, entity.getTimeInfo()
                    .getTeam_logo(), holder.leftIcon);
        } else {
            holder.leftIcon.setImageDrawable(null);
        }
        if (entity.getToTimeInfo() != null && !TextUtils.isEmpty(entity.getToTimeInfo()
                .getTeam_logo())) {
            ImageLoader.getInstance().loadImage(context, entity.getToTimeInfo()
                    .getTeam_logo(), holder.rightIcon);
        } else {
            holder.rightIcon.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(entity.getLogo())) {
            ImageLoader.getInstance().loadImage(context, entity.getLogo(), holder.matchIcon);
        }
        // Prefixing with an empty string converts each value to text; a null value becomes the
        // text null.
        holder.decText.setText("" + entity.getEn_name());
        holder.timeText.setText("" + TimeUtil.formatMatchNearTimer(entity.getStart_time()));
        holder.leftNameText.setText("" + entity.getTimeInfo().getTeam_name());
        holder.rightNameText.setText("" + entity.getToTimeInfo().getTeam_name());
        holder.leftWarText.setText("" + entity.getTimeInfo().getMpm());
        holder.rightWarText.setText("" + entity.getToTimeInfo().getMpm());
        // A fixed label is set on every filled card; the blanking branch above leaves the label as
        // it is.
        holder.appointmentText.setText("回看");
        holder.appointmentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Decided at tap time: TextUtils.isEmpty is true for both null and empty, and
                // either case shows a toast with a fixed message instead of opening playback.
                if (TextUtils.isEmpty(entity.getLive_url())) {
                    ToastUtils.showYuyueToast(context, "敬请期待");
                } else {
                    // Live carries the match id as the room id string and the live URL as the RTMP
                    // play URL.
                    Live l = new Live();
                    l.setRoomid(entity.getId() + "");
                    l.setRtmpPlayUrl(entity.getLive_url());
                    // LiveActivity gets two boolean flags, then game id, both team ids and season
                    // id as strings, and a title joining the two team names with no separator, so
                    // teams A and B give AB.
                    LiveActivity.start(context, l, true, false, entity.getGame_id() + "", entity
                            .getTimeInfo().getId() + "", entity.getToTimeInfo().getId() + "",
                            entity
                            .getSeason_id() + "", entity.getTimeInfo().getTeam_name() + entity
                            .getToTimeInfo().getTeam_name());
                }
            }
        });
    }

    /**
     * Caches the card's views by id once per inflated card.
     */
    class RecentViewHolder extends BaseRecyclerViewHolder {
        private final LinearLayout container;
        private final ImageView leftIcon;
        private final ImageView rightIcon;
        private final ImageView matchIcon;
        private final TextView decText;
        private final TextView timeText;
        private final TextView leftNameText;
        private final TextView rightNameText;
        private final TextView leftWarText;
        private final TextView rightWarText;
        private final TextView appointmentText;

        public RecentViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.recent_ll);
            leftIcon = (ImageView) view.findViewById(R.id.match_left_icon);
            rightIcon = (ImageView) view.findViewById(R.id.match_right_icon);
            matchIcon = (ImageView) view.findViewById(R.id.match_icon);
            decText = (TextView) view.findViewById(R.id.match_dec);
            timeText = (TextView) view.findViewById(R.id.match_time);
            leftNameText = (TextView) view.findViewById(R.id.match_left_name);
            rightNameText = (TextView) view.findViewById(R.id.match_right_name);
            leftWarText = (TextView) view.findViewById(R.id.match_left_war);
            rightWarText = (TextView) view.findViewById(R.id.match_right_war);
            appointmentText = (TextView) view.findViewById(R.id.match_yuyue);
        }
    }
}
