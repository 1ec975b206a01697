/*
 * Shows a row of team logos for a schedule entry, one circular image per BobListEntity. Each
 * item's width is an equal share of a span derived from the screen width, divided by the number of
 * entries, so the whole row fits that span. The adapter keeps the same list it passes to the base
 * class so it can read that count.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.MatchScheduQq;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;

public class MatchScheduleQqAdapter extends BaseRecyclerAdapter {
    private Context context;
    ArrayList<MatchScheduQq.WatchlistEntity.InfoEntity.BobListEntity> entities;
    /**
     * Screen width in pixels, read once in the constructor.
     */
    private final int screenWidth;

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        bindScheduleItem((ScheduleQqViewHolder) holder, position, (MatchScheduQq.WatchlistEntity
                .InfoEntity.BobListEntity) data);
    }

    public MatchScheduleQqAdapter(Context context, ArrayList<MatchScheduQq.WatchlistEntity
            .InfoEntity.BobListEntity> enties) {
        super(enties);
        this.context = context;
        this.entities = enties;
        screenWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public ScheduleQqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScheduleQqViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .fragment_match_info_item_schedu_qq_item
                , parent, false));
    }

    public void bindScheduleItem(ScheduleQqViewHolder holder, int position, MatchScheduQq
            .WatchlistEntity.InfoEntity.BobListEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity == null) {
            return;
        }
        // Integer arithmetic truncates at each step: with screenWidth 1080 and dip2px(29)
        // returning 87, 1080*154/375 is 443, minus 87 is 356, times 220 over 115 is 681, and 3
        // entries give 227 px each. The size check prevents division by zero.
        if (entities.size() != 0) {
            holder.container.getLayoutParams().width = (screenWidth * 154 / 375 - PhoneUtil
                    .dip2px(context, 29)) * 220 / 115 / entities.size();
        }
        // Only the A team's logo is shown in each cell.
        ImageLoader.getInstance().loadLogo(context, entity.getA_team_logo(), holder.iconView);

    }

    class ScheduleQqViewHolder extends BaseRecyclerViewHolder {
        private final CircularImageView iconView;
        private final RelativeLayout container;

        public ScheduleQqViewHolder(View view) {
            super(view);
            iconView = (CircularImageView) view.findViewById(R.id.icon);
            container = (RelativeLayout) view.findViewById(R.id.recent_ll);
        }
    }
}
