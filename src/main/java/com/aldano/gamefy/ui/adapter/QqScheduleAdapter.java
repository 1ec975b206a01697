/*
 * Feeds a RecyclerView with schedule entries, each row showing a section header, a live or
 * finished style, the formatted start time and a nested horizontal list of the entry's teams. The
 * rows are split at selectedPosition: rows before it form the past section and the rest form the
 * upcoming section. The header is visible only at the start of each section. setSelectedPosition
 * moves the split and rebinds every row, since the header text and visibility of many rows depend
 * on it.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.ScheduBean;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.List;

public class QqScheduleAdapter extends BaseRecyclerAdapter {
    private Context context;
    private final int itemWidth;
    /**
     * First row of the upcoming section. It holds the constructor index until setSelectedPosition
     * replaces it.
     */
    int selectedPosition = 0;
    /**
     * Handed unchanged to every nested MatchTeamRankAdapter built during binding.
     */
    int matchType;
    int style;

    public QqScheduleAdapter(Context context, List<ScheduBean.WatchlistEntity.ResultTeamListStartEntity> list, int index,int matchType,int style) {
        super(list);
        this.context = context;
        this.matchType=matchType;
        this.selectedPosition = index;
        // Computed once as the value of GamefyApp.getScreenWidth minus PhoneUtil.dip2px of 20 (10
        // + 10), then forced onto each row's bottom layout.
        itemWidth = GamefyApp.getScreenWidth() - PhoneUtil.dip2px(context, 10 + 10);
        this.style=style;
    }

    @Override
    public QqScheduleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new QqScheduleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_match_recommend_bottom_qq, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, Object item) {
        bindScheduleItem((QqScheduleViewHolder) holder, position, (ScheduBean.WatchlistEntity.ResultTeamListStartEntity) item);
    }

    public void bindScheduleItem(QqScheduleViewHolder holder, int position, final ScheduBean.WatchlistEntity.ResultTeamListStartEntity item) {
        if(item == null){
            return;
        }
        if (item == null) {
            return;
        }
        // Rows before selectedPosition get the past-match header text and all others get the
        // upcoming one; with selectedPosition 3, rows 0 to 2 are past and row 3 onward is
        // upcoming.
        if (position < selectedPosition) {
            holder.descText.setText("- 历史比赛 -");
        } else {
            holder.descText.setText("- 未完比赛 -");
        }
        // Both branches set the same five properties, so a recycled row never keeps the styling of
        // the live or finished entry it showed before.
        if(item.isIslive()){
            holder.lookText.setBackgroundResource(R.drawable.shape_kanzhibo);
            holder.topBg.setBackgroundResource(R.drawable.shape_schedu_ing);
            holder.lookText.setTextColor(Color.parseColor("#FD4D7B"));
            holder.lookText.setText("直播");
            holder.statusText.setText("进行中");
        }else{
            holder.lookText.setBackgroundResource(R.drawable.shape_huikan);
            holder.topBg.setBackgroundResource(R.drawable.shape_schedu_over);
            holder.lookText.setTextColor(Color.parseColor("#999999"));
            holder.lookText.setText("回看");
            holder.statusText.setText("已结束");
        }
        // With selectedPosition 3, only rows 0 and 3 show the header and every other row hides it
        // with GONE; with selectedPosition 0 both conditions meet, so only row 0 shows it.
        if (position == selectedPosition || position == 0) {
            holder.descText.setVisibility(View.VISIBLE);
        } else {
            holder.descText.setVisibility(View.GONE);
        }
        holder.bottomLayout.getLayoutParams().width = itemWidth;
        // Cleared on every bind so a recycled row shows no leftover text.
        holder.totalText.setText("");

        holder.timeText.setText(TimeUtil.formatMatchSchTimer(item.getStartTime()));

        // A fresh adapter and a horizontal LinearLayoutManager are set on every bind, replacing
        // whatever the recycled row's nested list held before.
        MatchTeamRankAdapter adapter = new MatchTeamRankAdapter(context,item.getTeamList(),matchType);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        holder.recyclerView.setAdapter(adapter);



    }

    class QqScheduleViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private final RelativeLayout topBg;
        private final TextView descText, statusText;
        private final LinearLayout bottomLayout;
        private final TextView lookText;
        private final TextView questionText;
        private final TextView totalText;

        private final TextView timeText;
        private final WrapRecyclerView recyclerView;

        public QqScheduleViewHolder(View view) {
            super(view);
            recyclerView = (WrapRecyclerView) view.findViewById(R.id.rv);
            timeText = (TextView) view.findViewById(R.id.recommend_schedu_time);
            topBg = (RelativeLayout) view.findViewById(R.id.reommend_top_bg);
            descText = (TextView) view.findViewById(R.id.textDes);
            statusText = (TextView) view.findViewById(R.id.recommend_schedu_des);


            bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_ll);


            lookText = (TextView) view.findViewById(R.id.reommend_bottom_look);
            questionText = (TextView) view.findViewById(R.id.reommend_bottom_wenhao);
            totalText = (TextView) view.findViewById(R.id.reommend_bottom_total);


        }
    }

    /**
     * Calls notifyDataSetChanged because rows on both sides of the old and new split change their
     * header text or visibility.
     */
    public void setSelectedPosition(int currentDate) {
        selectedPosition=currentDate;
        notifyDataSetChanged();
    }

}
