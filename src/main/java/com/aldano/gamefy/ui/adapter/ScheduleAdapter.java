/*
 * Feeds a RecyclerView with schedule entries drawn as head-to-head rows. Each row shows a section
 * header, a live or finished style, the start time, the first two teams' names and logos, and
 * their scores as drawables looked up by name. The list is split at selectedPosition into a past
 * section and an upcoming section, each starting with a visible header; setSelectedPosition moves
 * that split and rebinds all rows. Tapping a team logo opens a team detail screen, choosing
 * between two activities by style and passing matchType along, while tapping the look text only
 * shows a toast.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.ScheduBean;
import com.aldano.gamefy.ui.activity.MatchTeamDetailActivity;
import com.aldano.gamefy.ui.activity.MatchTeamDetailQqActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class ScheduleAdapter extends BaseRecyclerAdapter {
    private Context context;
    private final int itemWidth;
    /**
     * First row of the upcoming section. It holds the constructor index until setSelectedPosition
     * replaces it.
     */
    int selectedPosition = 0;
    int matchType;
    /**
     * Read only in the icon click handlers, where a comparison with 4 picks which team detail
     * activity starts.
     */
    int style;

    public ScheduleAdapter(Context context, List<ScheduBean.WatchlistEntity.ResultTeamListStartEntity> list, int index,int matchType,int style) {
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
    public ScheduleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ScheduleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_match_recommend_bottom, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, Object item) {
        bindScheduleItem((ScheduleViewHolder) holder, position, (ScheduBean.WatchlistEntity.ResultTeamListStartEntity) item);
    }

    public void bindScheduleItem(ScheduleViewHolder holder, int position, final ScheduBean.WatchlistEntity.ResultTeamListStartEntity item) {
        if(item == null){
            return;
        }
        if (item == null) {
            return;
        }
        // Rows before selectedPosition get the past-match header text and all others get the
        // upcoming one; with selectedPosition 3, rows 0 to 2 are past.
        if (position < selectedPosition) {
            holder.descText.setText("- 历史比赛 -");
        } else {
            holder.descText.setText("- 未完比赛 -");
        }
        // Both branches set the same five properties, so a recycled row never keeps the styling of
        // its previous entry.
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
        holder.timeText.setText(TimeUtil.formatMatchSchTimer(item.getStartTime()));
        // With selectedPosition 3, only rows 0 and 3 show the header and all others hide it with
        // GONE; with selectedPosition 0, only row 0 shows it.
        if (position == selectedPosition || position == 0) {
            holder.descText.setVisibility(View.VISIBLE);
        } else {
            holder.descText.setVisibility(View.GONE);
        }
        holder.bottomLayout.getLayoutParams().width = itemWidth;
        holder.totalText.setText("");
        // The power texts are emptied and made INVISIBLE, which keeps their space in the layout,
        // on every bind; nothing later in this method shows them again.
        holder.powerLeft.setText("");
        holder.powerRight.setText("");
        //重置
        holder.powerLeft.setVisibility(View.INVISIBLE);
        holder.powerRight.setVisibility(View.INVISIBLE);


      // getTeamList must not be null, since size() is called on it. With two or more teams, both
      // sides are filled from entries 0 and 1 and the rest are ignored. With exactly one team, the
      // left side is filled and the right side is blanked. With no teams, both sides are blanked.
      if(item.getTeamList().size() >= 2){
          holder.nameLeft.setText(item.getTeamList().get(0).getTeamName());
          holder.nameRight.setText(item.getTeamList().get(1).getTeamName());
          ImageLoader.getInstance().loadCircleImage(context,item.getTeamList().get(0).getTeamLogo(),holder.iconLeft);
          ImageLoader.getInstance().loadCircleImage(context,item.getTeamList().get(1).getTeamLogo(),holder.iconRight);
          //比分
          if(item.isIslive()){
              // Score drawables are found by name: a live entry with score 3 looks up
              // match_count_right_3, and a finished one looks up match_count_left_3. A name with
              // no matching drawable gives identifier 0, and setBackgroundResource(0) clears the
              // background.
              int leftCount = context.getResources().getIdentifier("match_count_right_" + item.getTeamList().get(0).getScore(), "drawable", context.getPackageName());
              int rightCount = context.getResources().getIdentifier("match_count_right_" + item.getTeamList().get(1).getScore(), "drawable", context.getPackageName());
              holder.recentLeft.setBackgroundResource(leftCount);
              holder.recentRight.setBackgroundResource(rightCount);
              // The separator between the scores follows the same live or finished choice as the
              // digits.
              holder.matchResult.setBackgroundResource(R.drawable.match_count_maohao);
          }else{
              int leftCount = context.getResources().getIdentifier("match_count_left_" + item.getTeamList().get(0).getScore(), "drawable", context.getPackageName());
              int rightCount = context.getResources().getIdentifier("match_count_left_" + item.getTeamList().get(1).getScore(), "drawable", context.getPackageName());
              holder.recentLeft.setBackgroundResource(leftCount);
              holder.recentRight.setBackgroundResource(rightCount);
              holder.matchResult.setBackgroundResource(R.drawable.match_count_maohao_);
          }

      }else if(item.getTeamList().size() == 1){
          holder.nameLeft.setText(item.getTeamList().get(0).getTeamName());
          holder.nameRight.setText("");
          ImageLoader.getInstance().loadCircleImage(context,item.getTeamList().get(0).getTeamLogo(),holder.iconLeft);
          ImageLoader.getInstance().loadCircleImage(context,"",holder.iconRight);
          //比分
          if(item.isIslive()){
              int leftCount = context.getResources().getIdentifier("match_count_right_" + item.getTeamList().get(0).getScore(), "drawable", context.getPackageName());
              holder.recentLeft.setBackgroundResource(leftCount);
              // With a single team, the right score shows the zero drawable of the same live or
              // finished set.
              holder.recentRight.setBackgroundResource(R.drawable.match_count_right_0);
              holder.matchResult.setBackgroundResource(R.drawable.match_count_maohao);
          }else{
              int leftCount = context.getResources().getIdentifier("match_count_left_" + item.getTeamList().get(0).getScore(), "drawable", context.getPackageName());
              holder.recentLeft.setBackgroundResource(leftCount);
              holder.recentRight.setBackgroundResource(R.drawable.match_count_left_0);
              holder.matchResult.setBackgroundResource(R.drawable.match_count_maohao_);
          }
      }else{
          holder.nameLeft.setText("");
          holder.nameRight.setText("");
          ImageLoader.getInstance().loadCircleImage(context,"",holder.iconLeft);
          ImageLoader.getInstance().loadCircleImage(context,"",holder.iconRight);
          // With no teams, both scores fall back to the finished-set zero drawable whether or not
          // the entry is live.
          holder.recentLeft.setBackgroundResource(R.drawable.match_count_left_0);
          holder.recentRight.setBackgroundResource(R.drawable.match_count_left_0);
          holder.matchResult.setBackgroundResource(R.drawable.match_count_maohao_);
      }


        // A new listener is set on every bind, replacing the one the recycled row had before; it
        // only shows a toast.
        holder.lookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showYuyueToast(context,"视频正在整理中..");
            }
        });


        // Captures this bind's final item, and the next bind replaces the listener, so a tap
        // follows the row's current entry. style 4 starts MatchTeamDetailQqActivity and any other
        // value starts MatchTeamDetailActivity, each with the team's id, matchType and name.
        holder.iconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left icon opens the first team's detail screen whenever the entry has at
                // least one team.
                if(item.getTeamList().size() >= 1){
                    if(style !=4){
                        MatchTeamDetailActivity.startActivity(context,item.getTeamList().get(0).getTeamId(),matchType,item.getTeamList().get(0).getTeamName());
                    }else{
                        MatchTeamDetailQqActivity.startActivity(context,item.getTeamList().get(0).getTeamId(),matchType,item.getTeamList().get(0).getTeamName());
                    }

                }
            }
        });

        holder.iconRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right logo opens the second team only when the list has exactly two entries;
                // with one team, or three or more, the tap does nothing.
                if(item.getTeamList().size() == 2){
                    if(style !=4){
                        MatchTeamDetailActivity.startActivity(context,item.getTeamList().get(1).getTeamId(),matchType,item.getTeamList().get(1).getTeamName());
                    }else{
                        MatchTeamDetailQqActivity.startActivity(context,item.getTeamList().get(1).getTeamId(),matchType,item.getTeamList().get(1).getTeamName());
                    }

                }
            }
        });

    }

    class ScheduleViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private final RelativeLayout topBg;
        private final TextView descText,statusText;
        private final LinearLayout bottomLayout;
        private final TextView lookText;
        private final TextView questionText;

        private final TextView totalText;

        private final ImageView iconLeft;
        private final ImageView iconRight;
        private final TextView nameLeft;
        private final TextView nameRight;
        private final ImageView recentLeft;
        private final ImageView recentRight;
        private final TextView powerLeft;
        private final TextView powerRight;
        private final ImageView matchResult;
        private final TextView timeText;

        public ScheduleViewHolder(View view) {
            super(view);
            topBg = (RelativeLayout) view.findViewById(R.id.reommend_top_bg);
            descText = (TextView) view.findViewById(R.id.textDes);
            statusText = (TextView) view.findViewById(R.id.recommend_schedu_des);


            bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_ll);


            lookText = (TextView) view.findViewById(R.id.reommend_bottom_look);
            questionText = (TextView) view.findViewById(R.id.reommend_bottom_wenhao);
            totalText = (TextView) view.findViewById(R.id.reommend_bottom_total);

             iconLeft = (ImageView) view.findViewById(R.id.icon_left);
             iconRight = (ImageView) view.findViewById(R.id.icon_right);
             nameLeft = (TextView) view.findViewById(R.id.name_left);
             nameRight = (TextView) view.findViewById(R.id.name_right);
             recentLeft = (ImageView) view.findViewById(R.id.recent_left);
             recentRight = (ImageView) view.findViewById(R.id.recent_right);
             powerLeft = (TextView) view.findViewById(R.id.zhanli_left);
             powerRight = (TextView) view.findViewById(R.id.zhanli_right);
            matchResult = (ImageView) view.findViewById(R.id.match_result);
            timeText = (TextView) view.findViewById(R.id.recommend_schedu_time);
        }
    }

    /**
     * Calls notifyDataSetChanged because rows on both sides of the old and new split change their
     * header text or visibility.
     */
    public void setSelectedPosition(int currentDate) {
        this.selectedPosition=currentDate;
        notifyDataSetChanged();
    }

}
