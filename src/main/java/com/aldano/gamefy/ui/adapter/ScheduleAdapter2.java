/*
 * Builds one full-width block per watched match group. Each block has a banner sized to the
 * screen, a status badge picked from the opening state, a background image, and a nested
 * horizontal list of that group's schedule entries. Every bind creates a new MatchScheduQqAdapter
 * and layout manager for the nested list. All nested lists share one recycled-view pool that the
 * adapter creates once. Because the view type equals the position, RecyclerView's recycling, which
 * works per view type, only hands a holder back to the position it was created for.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.MatchScheduQq;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.List;

public class ScheduleAdapter2 extends BaseRecyclerAdapter {
    private Context context;
    /**
     * Screen width read once in the constructor; every block and banner is sized from it.
     */
    private final int itemWidth;
    /**
     * Created with the adapter and attached to every nested list in onCreateViewHolder, so nested
     * rows scrolled out of one block can be reused by another.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool;

    public ScheduleAdapter2(Context context, List<MatchScheduQq.WatchlistEntity> items) {
        super(items);
        this.context = context;
        itemWidth = GamefyApp.getScreenWidth();
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ScheduleViewHolder viewHolder = new ScheduleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_match_schedu, null));
        // Nested lists share one pool of recycled views
        viewHolder.matchScheduRv.setRecycledViewPool(recycledViewPool);
        return viewHolder;
    }

    // Every position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // RecyclerView only reuses a holder for items of the same view type, so a holder is always
        // rebound to its own position. With many rows this means as many view types as rows.
        return position;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object item) {
        bindItem((ScheduleViewHolder) holder, position, (MatchScheduQq.WatchlistEntity) item);
    }

    public void bindItem(final ScheduleViewHolder holder, final int position, final MatchScheduQq.WatchlistEntity item) {
        if (item != null) {
            // Widths are written straight into the existing layout params; this relies on the view
            // already having params when it is bound.
            holder.scheduLayout.getLayoutParams().width =  itemWidth;

            holder.banner.getLayoutParams().width = itemWidth;
            // The banner keeps a 375:154 ratio to the screen width. For example, a width of 1080
            // gives 1080 * 154 / 375 = 443 after integer division.
            holder.banner.getLayoutParams().height = itemWidth * 154 / 375;

            try {
                // State 3 shows the blue in-progress badge, 2 the grey ended badge, and 1 or any
                // other value the red not-started badge.
                if (item.getOpening_state() == 3) {
                    holder.onlineStatus.setText("进行中");
                    holder.scheduBg.setBackgroundResource(R.drawable.match_tip_blue);
                } else if(item.getOpening_state() == 2) {
                    holder.onlineStatus.setText("已结束");
                    holder.scheduBg.setBackgroundResource(R.drawable.match_tip_grey);
                } else if(item.getOpening_state() == 1) {
                    holder.onlineStatus.setText("未开始");
                    holder.scheduBg.setBackgroundResource(R.drawable.match_tip_red);
                } else {
                    holder.onlineStatus.setText("未开始");
                    holder.scheduBg.setBackgroundResource(R.drawable.match_tip_red);
                }
                ImageLoader.getInstance().loadImageWithPlaceholder(context, item.getBackground(), R.drawable.ic_def_game, holder.scheduImage);
            } catch (Exception e) {
                e.printStackTrace();
                holder.onlineStatus.setText("已结束");
                holder.scheduBg.setBackgroundResource(R.drawable.match_tip_grey);
                ImageLoader.getInstance().loadImageWithPlaceholder(context, "", R.drawable.ic_def_game, holder.scheduImage);
            }

            // With a null or empty info list the nested list and its container are both hidden, so
            // the block shows only its banner part.
            if (item.getInfo() == null || item.getInfo().size() == 0) {
                holder.matchScheduRv.setVisibility(View.GONE);
                holder.scheduLayout.setVisibility(View.GONE);
            } else {
                holder.matchScheduRv.setVisibility(View.VISIBLE);

                // A new nested adapter is built on every bind. It receives the group's background,
                // English name, season id and game id along with its entries.
                MatchScheduQqAdapter scheduAdapter = new MatchScheduQqAdapter(context, item.getInfo(), item.getBackground(), item.getEn_name(), item.getSeasonId(), item.getGameId());
                // The new layout manager replaces the one from the previous bind; horizontal
                // orientation lays the entries out in one scrolling row.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.matchScheduRv.setLayoutManager(layoutManager);
                holder.matchScheduRv.setAdapter(scheduAdapter);

                holder.scheduLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Holds the views of one schedule block. The nested list is a WrapRecyclerView, which
     * onCreateViewHolder links to the shared pool.
     */
    class ScheduleViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private final ImageView scheduBg;
        private final TextView onlineStatus;
        private final ImageView scheduImage;
        private final RelativeLayout banner;
        private final LinearLayout scheduLayout;
        private final WrapRecyclerView matchScheduRv;

        public ScheduleViewHolder(View convertView) {
            super(convertView);
            scheduBg = (ImageView) convertView.findViewById(R.id.schedu_bg);
            onlineStatus = (TextView) convertView.findViewById(R.id.online);
            scheduImage = (ImageView) convertView.findViewById(R.id.schedu_image);
            banner = (RelativeLayout) convertView.findViewById(R.id.banner);
            scheduLayout = (LinearLayout) convertView.findViewById(R.id.schedu_ll);
            matchScheduRv = (WrapRecyclerView) convertView.findViewById(R.id.match_schedu_rv);
        }
    }
}
