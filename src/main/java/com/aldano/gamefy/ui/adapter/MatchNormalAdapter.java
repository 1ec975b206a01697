/*
 * Renders a day-grouped list of matches between two teams. Each row shows both logos, names, ranks
 * and score images, plus a replay or reservation label. bindItem sizes the row from the screen
 * width. It then decides whether to show a date header by comparing the formatted start date with
 * the previous entry in items, the same list handed to the base adapter. A relative-day tag is
 * appended to the header when the match falls today or on one of the next two days, and tapping a
 * team logo opens that team's detail screen.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.MatchNormalBean;
import com.aldano.gamefy.ui.activity.MatchTeamDetailActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;

public class MatchNormalAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * The same list given to the base adapter; bindItem reads neighbours from it by position.
     */
    ArrayList<MatchNormalBean.ValEntity> items;
    /**
     * Captured once at construction from GamefyApp; all row sizes are scaled from it as fractions
     * of 375.
     */
    int screenWidth;
    /**
     * When false, the date header is hidden for every row after all other header logic has run.
     */
    boolean showDate;

    public MatchNormalAdapter(Context context, ArrayList<MatchNormalBean.ValEntity> lists, boolean showDate) {
        super(lists);
        this.items = lists;
        this.context = context;
        this.showDate = showDate;
        screenWidth = GamefyApp.getScreenWidth();
    }

    /**
     * This constructor never sets showDate, so it stays false and no row shows a date header.
     */
    public MatchNormalAdapter(Context context, ArrayList<MatchNormalBean.ValEntity> gridList) {
        super(gridList);
        this.items = gridList;
        this.context = context;
        screenWidth = GamefyApp.getScreenWidth();
    }

    class MatchNormalViewHolder extends BaseRecyclerViewHolder{

        private final ImageView divider;
        private final RelativeLayout topLayout;
        private final RelativeLayout layout1;
        private final RelativeLayout layout2;
        private final RelativeLayout layout;
        private final TextView titleText;
        private final TextView timeText;
        private final ImageView icon1;
        private final ImageView icon2;
        private final TextView name1Text;
        private final TextView name2Text;
        private final TextView rank1Text;
        private final TextView rank2Text;
        private final ImageView score1Icon;
        private final ImageView score2Icon;

        public MatchNormalViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.relTop);
            layout1 = (RelativeLayout) itemView.findViewById(R.id.rel1);
            layout2 = (RelativeLayout) itemView.findViewById(R.id.rel2);
            layout = (RelativeLayout) itemView.findViewById(R.id.rel);
            timeText = (TextView) itemView.findViewById(R.id.time);
            divider = (ImageView) itemView.findViewById(R.id.line);
            icon1 = (ImageView) itemView.findViewById(R.id.icon1);
            icon2 = (ImageView) itemView.findViewById(R.id.icon2);
            name1Text = (TextView) itemView.findViewById(R.id.name1);
            name2Text = (TextView) itemView.findViewById(R.id.name2);
            rank1Text = (TextView) itemView.findViewById(R.id.tank1);
            rank2Text = (TextView) itemView.findViewById(R.id.tank2);
            score1Icon = (ImageView) itemView.findViewById(R.id.fenshu1);
            score2Icon = (ImageView) itemView.findViewById(R.id.fenshu2);
        }
    }

    @Override
    public MatchNormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MatchNormalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_match_normal_list_item, null));
    }


    public void bindItem(MatchNormalViewHolder viewHolder, final int position1, final MatchNormalBean.ValEntity data) {
        // A null item skips binding entirely. Otherwise the margins and height scale with screen
        // width. On a 1080-pixel screen the top margin is 1080*20/375 = 57, the side margins are
        // 1080*40/375 = 115 and the height is 1080*98/375 = 282, with integer division dropping
        // fractions. The casts require these children to sit in RelativeLayouts.
        if(data != null){

            ((RelativeLayout.LayoutParams)viewHolder.topLayout.getLayoutParams()).topMargin = screenWidth*20/375;
            ((RelativeLayout.LayoutParams)viewHolder.layout1.getLayoutParams()).leftMargin = (screenWidth*40/375);
            ((RelativeLayout.LayoutParams)viewHolder.layout2.getLayoutParams()).rightMargin = (screenWidth*40/375);
            viewHolder.layout.getLayoutParams().width = screenWidth;
            viewHolder.layout.getLayoutParams().height = (screenWidth*98/375);

            // Both branches set background, text color and text, so a recycled row never keeps the
            // other state's look. Non-live matches get the replay label and live ones the
            // reservation label.
            if(!data.isIs_live()){
                viewHolder.timeText.setBackgroundResource(R.drawable.shape_match_huikan);
                viewHolder.timeText.setTextColor(Color.parseColor("#666666"));
                viewHolder.timeText.setText("回看");
            }else {
                viewHolder.timeText.setBackgroundResource(R.drawable.shape_match_kanzhibo);
                viewHolder.timeText.setTextColor(Color.parseColor("#F64A34"));
                viewHolder.timeText.setText("预约");
            }

            // The divider is hidden only under the last entry of items.
            if(items.size()-1 == position1){
                viewHolder.divider.setVisibility(View.GONE);
            }else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }

            // Both team-info objects must be present; they are read here, below, and again inside
            // the click listeners.
            ImageLoader.getInstance().showImage(context, data.getA_team_info().getTeam_logo(), viewHolder.icon1);
            ImageLoader.getInstance().showImage(context, data.getB_team_info().getTeam_logo(), viewHolder.icon2);

            // Each listener captures data, so a tap acts on the item bound at that moment;
            // rebinding replaces the listener.
            viewHolder.icon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MatchTeamDetailActivity.startActivity(context, data.getA_team_info().getId(), data.getA_team_info().getSeason_id(), data.getA_team_info().getTeam_name());
                }
            });
            viewHolder.icon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MatchTeamDetailActivity.startActivity(context, data.getB_team_info().getId(), data.getB_team_info().getSeason_id(), data.getB_team_info().getTeam_name());
                }
            });
            // Prefixing "" makes every value a string, so a numeric rank is never passed to
            // setText as a resource id.
            viewHolder.name1Text.setText(""+data.getA_team_info().getTeam_name());
            viewHolder.name2Text.setText(""+data.getB_team_info().getTeam_name());
            viewHolder.rank1Text.setText(""+data.getA_team_info().getTeam_rank());
            viewHolder.rank2Text.setText(""+data.getB_team_info().getTeam_rank());
            // Score images are picked by name, so a host score of 3 looks up the drawable
            // match_count_right_3. getIdentifier returns 0 when no such drawable exists, and
            // setBackgroundResource(0) then clears the background.
            int resId1 = context.getResources().getIdentifier("match_count_right_"+data.getHost_score(), "drawable", context.getPackageName());
            int  resId2 = context.getResources().getIdentifier("match_count_right_"+data.getAway_score(), "drawable", context.getPackageName());
            viewHolder.score1Icon.setBackgroundResource(resId1);
            viewHolder.score2Icon.setBackgroundResource(resId2);
            // show the date header only on the first item of each day
            if(position1 < 1){
                viewHolder.titleText.setVisibility(View.VISIBLE);
                viewHolder.titleText.setText(TimeUtil.formatMatchSchedu1(data.getStart_time()));
            }else {
                // The same formatted date as the previous item means the same day, so the header
                // is hidden; a different date starts a new group. Visibility is set on both paths
                // because holders are recycled.
                if(TextUtils.equals(TimeUtil.formatMatchSchedu1(items.get(position1).getStart_time()), TimeUtil.formatMatchSchedu1(items.get(position1-1).getStart_time()))){
                    viewHolder.titleText.setVisibility(View.GONE);
                }else {
                    viewHolder.titleText.setVisibility(View.VISIBLE);
                    viewHolder.titleText.setText(TimeUtil.formatMatchSchedu1(items.get(position1).getStart_time()));
                }
            }
            // start_time is compared with System.currentTimeMillis()/1000, so it is in seconds.
            // Subtracting 86400 or 172800 shifts the match back one or two days, and if that
            // shifted date equals today the match is tomorrow or the day after. For a match
            // tomorrow at 20:00, start_time-86400 lands on today. Any exception leaves the header
            // text as set above.
            try{
                if(TextUtils.equals(TimeUtil.formatMatchCUTime(data.getStart_time()), TimeUtil.formatMatchCUTime(System.currentTimeMillis()/1000))){
                    viewHolder.titleText.setText(viewHolder.titleText.getText().toString()+"   今天");
                }else if(TextUtils.equals(TimeUtil.formatMatchCUTime(data.getStart_time()-86400), TimeUtil.formatMatchCUTime(System.currentTimeMillis()/1000))){
                    viewHolder.titleText.setText(viewHolder.titleText.getText().toString()+"   明天");
                }else if(TextUtils.equals(TimeUtil.formatMatchCUTime(data.getStart_time()-172800), TimeUtil.formatMatchCUTime(System.currentTimeMillis()/1000))){
                    viewHolder.titleText.setText(viewHolder.titleText.getText().toString()+"   后天");
                }
            }catch (Exception e){

            }

                // Applied last so it overrides any header visibility chosen above.
                if(!showDate){
                    viewHolder.titleText.setVisibility(View.GONE);
                }

        }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder mainHolder, int position, Object data) {
        // The casts assume every item is a ValEntity and every holder came from
        // onCreateViewHolder.
        bindItem((MatchNormalViewHolder) mainHolder, position, (MatchNormalBean.ValEntity) data);
    }

}
