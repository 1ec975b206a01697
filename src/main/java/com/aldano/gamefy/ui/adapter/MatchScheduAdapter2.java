/*
 * Shows the event schedule list, one row per watch-list entry. Each row gets a banner sized from
 * the screen width, a status label and colour from comparing the current time in seconds with the
 * entry's start and end, and the event background image. A nested horizontal list, driven by a new
 * MatchScheduAdapter, shows the entry's info. All nested lists share one RecycledViewPool created
 * with the adapter.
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
import com.aldano.gamefy.server.entry.MatchSchedu;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.List;

/**
 * 赛事日程
 */
public class MatchScheduAdapter2 extends BaseRecyclerAdapter {
    private Context context;
    private final int screenWidth;
    /**
     * Shared by every row's inner list, so inner item views can be reused across rows.
     */
    private final RecyclerView.RecycledViewPool viewPool;

    public MatchScheduAdapter2(Context context, List<MatchSchedu.WatchlistEntity> data) {
        super(data);
        this.context = context;
        screenWidth = GamefyApp.getScreenWidth();
        viewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public ScheduViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ScheduViewHolder holder = new ScheduViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_match_schedu, null));
        holder.infoRecycler.setRecycledViewPool(viewPool);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        bindItem((ScheduViewHolder) holder, position, (MatchSchedu.WatchlistEntity) data);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder created for one position is only rebound
        // at that same position.
        return position;
    }

    class ScheduViewHolder extends BaseRecyclerViewHolder {
        private final LinearLayout infoLayout;
        private final RelativeLayout banner;
        private final ImageView logoImage;
        private final TextView statusText;
        private final ImageView bgImage;
        private final WrapRecyclerView infoRecycler;

        public ScheduViewHolder(View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.schedu_bg);
            statusText = itemView.findViewById(R.id.online);
            logoImage = itemView.findViewById(R.id.schedu_image);
            banner = itemView.findViewById(R.id.banner);
            infoLayout = itemView.findViewById(R.id.schedu_ll);
            infoRecycler = itemView.findViewById(R.id.match_schedu_rv);
        }
    }

    /**
     * The banner keeps a 375:154 aspect. A 1080px screen gives a height of 1080*154/375 = 443.
     */
    public void bindItem(final ScheduViewHolder holder, int position, MatchSchedu.WatchlistEntity entry) {
        if (entry != null) {
            holder.infoLayout.getLayoutParams().width = screenWidth;
            holder.banner.getLayoutParams().width = screenWidth;
            holder.banner.getLayoutParams().height = screenWidth * 154 / 375;

            //判断状态
            long ms = System.currentTimeMillis() / 1000;
            if (ms > entry.getEnd_time()) {
                //未下真时间大于结束时间，已结束
                holder.statusText.setText("已结束");
                holder.bgImage.setBackgroundResource(R.drawable.match_tip_grey);
            } else if (ms <= entry.getEnd_time() && ms >= entry.getStart_time()) {
                //因为大于结束会先执行，所以这里不会出现进行中还没有结束的情况，但是做了一个防御
                //未下真时间小于等于结束时间，且大于等于开始时间 ，进行中
                holder.statusText.setText("进行中");
                holder.bgImage.setBackgroundResource(R.drawable.match_tip_blue);
            } else {
                //未开始
                holder.statusText.setText("未开始");
                holder.bgImage.setBackgroundResource(R.drawable.match_tip_red);
            }
            ImageLoader.getInstance().displayImage(context, entry.getBackground(), R.drawable.ic_def_game, holder.logoImage);
            // A null or empty info list hides both the nested list and its container.
            if (entry.getInfo() == null || entry.getInfo().size() == 0) {
                holder.infoRecycler.setVisibility(View.GONE);
                holder.infoLayout.setVisibility(View.GONE);
            } else {
                holder.infoRecycler.setVisibility(View.VISIBLE);
                // Each bind creates a fresh adapter and horizontal layout manager for this entry's
                // info, passing the background, name, season and game ids along.
                MatchScheduAdapter matchScheduAdapter = new MatchScheduAdapter(context, entry.getInfo(), entry.getBackground(), entry.getEn_name(), entry.getSeasonId(), entry.getGameId());
                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.infoRecycler.setLayoutManager(manager);
                holder.infoRecycler.setAdapter(matchScheduAdapter);
                holder.infoLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
