/*
 * Binds a season's match schedule cards, each showing two team logos, scores as number images,
 * ranks, a start-time and team-name line, and a live or replay label. bindItem sizes the card from
 * the screen width and picks winner marks and score images from the host and away scores. It then
 * installs listeners: the card opens LiveActivity, the team logos open a team detail screen chosen
 * by matchType, and the first row's left panel opens the season's recommend screen. seasonId and
 * matchType come from the constructor and are shared by every row.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.MatchSchedu;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.gamefy.ui.activity.MatchRecommendActivity;
import com.aldano.gamefy.ui.activity.MatchTeamDetailActivity;
import com.aldano.gamefy.ui.activity.MatchTeamDetailQqActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;

public class MatchScheduAdapter extends BaseRecyclerAdapter {

    /**
     * Read once at construction; card sizes are computed from it as fractions of 375.
     */
    private final int screenWidth;

    private final String matchTime;
    /**
     * A value of 4 selects MatchTeamDetailQqActivity for team taps, and any other value selects
     * MatchTeamDetailActivity. It is also passed to LiveActivity as a string.
     */
    private final int matchType;
    /**
     * Passed to the team-detail, recommend and live screens for every row, regardless of the item.
     */
    private final int seasonId;
    private final String title;
    private Context context;

    class MatchScheduViewHolder extends BaseRecyclerViewHolder{

        private final RelativeLayout leftLayout;
        private final LinearLayout recentLayout;
        private final ImageView maohaoIcon;
        private final ImageView leftTeamIcon;
        private final ImageView rightTeamIcon;
        private final ImageView winner1Icon;
        private final ImageView winner2Icon;
        private final ImageView count1Icon;
        private final ImageView count2Icon;
        private final TextView leftWarText;
        private final TextView rightWarText;
        private final TextView lookText;
        private final TextView timeText;

        public MatchScheduViewHolder(View itemView) {
            super(itemView);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.left_im);
            recentLayout = (LinearLayout) itemView.findViewById(R.id.recent_ll);
            maohaoIcon = (ImageView) itemView.findViewById(R.id.match_maohao);
            leftTeamIcon = (ImageView) itemView.findViewById(R.id.match_left_icon);
            rightTeamIcon = (ImageView) itemView.findViewById(R.id.match_right_icon);
            winner1Icon = (ImageView) itemView.findViewById(R.id.winner1);
            winner2Icon = (ImageView) itemView.findViewById(R.id.winner2);
            count1Icon = (ImageView) itemView.findViewById(R.id.count1);
            count2Icon = (ImageView) itemView.findViewById(R.id.count2);
            leftWarText = (TextView) itemView.findViewById(R.id.match_left_war);
            rightWarText = (TextView) itemView.findViewById(R.id.match_right_war);
            lookText = (TextView) itemView.findViewById(R.id.match_look);
            timeText = (TextView) itemView.findViewById(R.id.match_time);
        }
    }

    /**
     * The item list goes only to the base adapter; this class sees items solely through the data
     * passed to bindItem.
     */
    public MatchScheduAdapter(Context context, ArrayList<MatchSchedu.WatchlistEntity.InfoEntity> infoEntities, String title, String matchTime, int seasonId, int matchType) {
        super(infoEntities);
        this.context = context;
        this.matchType = matchType;
        this.title = title;
        this.matchTime = matchTime;
        this.seasonId = seasonId;
        screenWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public MatchScheduViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so the layout's own parameters exist; bindItem then
        // overrides the card size.
        return new MatchScheduViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_match_info_item_schedu, parent, false));
    }

    /**
     * A null item leaves the holder untouched.
     */
    public void bindItem(MatchScheduViewHolder mainHolder, int position, final MatchSchedu.WatchlistEntity.InfoEntity data) {
          if(data != null){
              // card height follows the screen width, width keeps a 200:125 ratio
              mainHolder.recentLayout.getLayoutParams().width = screenWidth * 154 / 375 - PhoneUtil.dip2px(context, 29);
              // Reads back the width set on the previous line, so the two statements must stay in
              // this order. With screenWidth 1080 and dip2px returning 87, the base is
              // 1080*154/375 - 87 = 443 - 87 = 356. That gives a height of 356 and a width of
              // 356*200/125 = 569.
              mainHolder.recentLayout.getLayoutParams().width = mainHolder.recentLayout.getLayoutParams().width*200/125;
              mainHolder.recentLayout.getLayoutParams().height = screenWidth * 154 / 375 - PhoneUtil.dip2px(context, 29);
              // Only the first row shows the left panel, which carries the link to the season's
              // recommend screen.
              if(position == 0){
                  mainHolder.leftLayout.setVisibility(View.VISIBLE);
              }else {
                  mainHolder.leftLayout.setVisibility(View.GONE);
              }

              // For the winner marks, a 2:1 score shows only winner1, 1:2 shows only winner2, and
              // a draw hides both. Any exception in this block falls back to the zero score
              // images.
              try{
                  if(data.getHost_score() > data.getAway_score()){
                      mainHolder.winner1Icon.setVisibility(View.VISIBLE);
                      mainHolder.winner2Icon.setVisibility(View.GONE);
                  }else if (data.getHost_score() < data.getAway_score()){
                      mainHolder.winner1Icon.setVisibility(View.GONE);
                      mainHolder.winner2Icon.setVisibility(View.VISIBLE);
                  }else {
                      mainHolder.winner1Icon.setVisibility(View.GONE);
                      mainHolder.winner2Icon.setVisibility(View.GONE);
                  }

                  // Live matches use the match_count_right_ image family with match_count_maohao
                  // between the numbers; others use the match_count_left_ family with
                  // match_count_maohao_. A host score of 2 while live resolves to
                  // match_count_right_2, and an unknown name yields id 0, which clears the
                  // background.
                  if(data.isIs_live()){
                      int  resId1 = context.getResources().getIdentifier("match_count_right_"+data.getHost_score(), "drawable", context.getPackageName());
                      int  resId2 = context.getResources().getIdentifier("match_count_right_"+data.getAway_score(), "drawable", context.getPackageName());
                      mainHolder.count1Icon.setBackgroundResource(resId1);
                      mainHolder.count2Icon.setBackgroundResource(resId2);
                      mainHolder.maohaoIcon.setBackgroundResource(R.drawable.match_count_maohao);
                  }else {
                      int  resId1 = context.getResources().getIdentifier("match_count_left_"+data.getHost_score(), "drawable", context.getPackageName());
                      int  resId2 = context.getResources().getIdentifier("match_count_left_"+data.getAway_score(), "drawable", context.getPackageName());
                      mainHolder.count1Icon.setBackgroundResource(resId1);
                      mainHolder.count2Icon.setBackgroundResource(resId2);
                      mainHolder.maohaoIcon.setBackgroundResource(R.drawable.match_count_maohao_);
                  }
              }catch (Exception e) {
                  mainHolder.count1Icon.setBackgroundResource(R.drawable.match_count_left_0);
                  mainHolder.count2Icon.setBackgroundResource(R.drawable.match_count_right_0);
              }

              // An empty or null logo is loaded through loadImageOrDefault with ic_def_game as the
              // fallback image.
              if(!TextUtils.isEmpty(data.getTeam_logo())){
                  ImageLoader.getInstance().loadImage(context, data.getTeam_logo(), mainHolder.leftTeamIcon);
              }else {
                  ImageLoader.getInstance().loadImageOrDefault(context, data.getTeam_logo(), R.drawable.ic_def_game, mainHolder.leftTeamIcon);
              }
              if(!TextUtils.isEmpty(data.getTo_Team_logo())){
                  ImageLoader.getInstance().loadImage(context, data.getTo_Team_logo(), mainHolder.rightTeamIcon);
              }else {
                  ImageLoader.getInstance().loadImageOrDefault(context, data.getTo_Team_logo(), R.drawable.ic_def_game, mainHolder.rightTeamIcon);
              }
              // Builds text such as the formatted start time followed by "A VS B" with the two
              // team names. On any exception the time line is emptied and both ranks show 0.
              try {
                  mainHolder.timeText.setText(TimeUtil.formatMatchSchedu(data.getStart_time())+" "+data.getTeam_name()+" VS "+data.getTo_Team_name());
                  mainHolder.leftWarText.setText(""+data.getTeam_rank());
                  mainHolder.rightWarText.setText(""+data.getTo_Team_rank());
              } catch (Exception e) {
                  mainHolder.timeText.setText("");
                  mainHolder.leftWarText.setText("0");
                  mainHolder.rightWarText.setText("0");
              }
              //直播
              if(data.isIs_live()){
                  // Both branches set text color, text and background, so a recycled row never
                  // keeps the other state's look.
                  mainHolder.lookText.setTextColor(0xFFFD4D7B);
                  mainHolder.lookText.setText("看直播");
                  mainHolder.lookText.setBackgroundResource(R.drawable.shape_schedu_ing);
              }
              //回看
              else {
                  mainHolder.lookText.setTextColor(Color.WHITE);
                  mainHolder.lookText.setText("回看");
                  mainHolder.lookText.setBackgroundResource(R.drawable.shape_schedu_backlook);
              }
                  // Tapping the card starts LiveActivity with matchType, both team ids, the season
                  // and the two team names joined with no separator. A live match passes its room
                  // id and true as the fourth argument. A finished one passes its vid as room id
                  // plus its play URL, and false.
                  mainHolder.recentLayout.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          if(data.isIs_live()){
                              Live live = new Live();
                              live.setRoomid(data.getRoomId());
                              LiveActivity.start(context, live, true, true, ""+matchType, ""+data.getTeam_id(), ""+data.getTo_team_id(), ""+seasonId, data.getTeam_name()+data.getTo_Team_name());
                          }else {
                              Live live = new Live();
                              live.setRoomid(data.getVid()+"");
                              live.setRtmpPlayUrl(data.getPlay_url());
                              LiveActivity.start(context, live, true, false, ""+matchType, ""+data.getTeam_id(), ""+data.getTo_team_id(), ""+seasonId, data.getTeam_name()+data.getTo_Team_name());
                          }
                      }
                  });

                  // Opens the recommend screen for the adapter's seasonId, not for anything on the
                  // item.
                  mainHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          MatchRecommendActivity.startActivity(context, seasonId);
                      }
                  });

                  mainHolder.leftTeamIcon.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // A team id of 0 ignores the tap.
                          if(data.getTeam_id() != 0){
                              if(matchType != 4){
                                  MatchTeamDetailActivity.startActivity(context, data.getTeam_id(), seasonId, data.getTeam_name());
                              }else {
                                  MatchTeamDetailQqActivity.startActivity(context,data.getTeam_id(), seasonId, data.getTeam_name());
                              }
                          }

                      }
                  });
                  mainHolder.rightTeamIcon.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // Mirrors the left logo for the away team: an id of 0 ignores the tap,
                          // and matchType 4 picks the Qq detail screen.
                          if(data.getTo_team_id() != 0){
                              if(matchType != 4){
                                  MatchTeamDetailActivity.startActivity(context, data.getTo_team_id(), seasonId, data.getTo_Team_name());
                              }else {
                                  MatchTeamDetailQqActivity.startActivity(context,data.getTo_team_id(), seasonId, data.getTo_Team_name());
                              }
                          }
                      }
                  });

             mainHolder.lookText.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                 }
             });
          }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder mainHolder, int position, Object data) {
        // The casts assume every item is an InfoEntity and every holder came from
        // onCreateViewHolder.
        bindItem((MatchScheduViewHolder) mainHolder, position, (MatchSchedu.WatchlistEntity.InfoEntity) data);
    }

}
