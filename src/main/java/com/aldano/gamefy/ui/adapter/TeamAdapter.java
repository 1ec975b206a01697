/*
 * Ranks teams in full-width rows and lets each row expand a horizontal list of its players,
 * fetched on demand and kept per position. A tap on the left part opens a team detail screen
 * chosen by teamType. A tap on the right part toggles the player list or, when nothing is cached
 * for that position, requests the team detail, parses it with Gson and shows the players. The
 * first row fetches its players on bind without a tap. playersCache and visibilityMap keep the
 * loaded players and the open or closed state by adapter position across rebinds until clearCache
 * empties them.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Team;
import com.aldano.gamefy.server.entry.TakeTeam;
import com.aldano.gamefy.server.entry.TeamInfo;
import com.aldano.gamefy.ui.activity.MatchTeamDetailActivity;
import com.aldano.gamefy.ui.activity.MatchTeamDetailQqActivity;
import com.aldano.gamefy.ui.view.MyLinearLayoutManager;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TeamAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * Passed as the tag of every team-detail request made by this adapter.
     */
    private String requestTag = "MatchTeamRecyleViewAdapter";
    // Players loaded per position
    private HashMap<Integer, ArrayList<TeamInfo.MSCountEntity.PlayersEntity>> playersCache = new HashMap<>();
    // Visibility of the player list per position
    private HashMap<Integer, Integer> visibilityMap = new HashMap<>();
    /**
     * The list of the latest bind. Each bind makes a new one, filled from the cache for whichever
     * position is being bound.
     */
    private ArrayList<TeamInfo.MSCountEntity.PlayersEntity> currentPlayers = new ArrayList<>();
    /**
     * Points at the PlayerAdapter most recently created by any bind or response. It is shared
     * across all rows, not owned by one holder.
     */
    PlayerAdapter teamAdapter;
    private final int itemWidth;
    /**
     * Compared only with 4 in the left-side click handler.
     */
    private final int teamType;

    public TeamAdapter(Context context, List<TakeTeam.WatchlistEntity> items, int teamType) {
        super(items);
        this.context = context;
        this.teamType = teamType;
        itemWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_match_team_item, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object item) {
        bindTeam((TeamViewHolder) holder, position, (TakeTeam.WatchlistEntity) item);
    }

    public void bindTeam(final TeamViewHolder holder, final int position, final TakeTeam.WatchlistEntity item) {
        // Set before the null check, so the holder always records the position it was last asked
        // to show. The tap-triggered response uses it to tell whether the holder has since moved
        // to another row.
        holder.boundPosition = position;
        final TakeTeam.WatchlistEntity bean = item;
        if (bean == null)
            return;
        holder.itemLayout.getLayoutParams().width = itemWidth;
        // The top three positions show rank images with empty text; from position 3 on, the text
        // is the position plus one, for example position 3 shows "4", and any background is
        // removed.
        if(position ==0){
            holder.teamNum.setText("");
            holder.teamNum.setBackgroundResource(R.drawable.match_num1);
        }else if(position ==1){
            holder.teamNum.setText("");
            holder.teamNum.setBackgroundResource(R.drawable.match_num2);
        }else if(position ==2){
            holder.teamNum.setText("");
            holder.teamNum.setBackgroundResource(R.drawable.match_num3);
        }else {
            holder.teamNum.setText(position + 1 + "");
            holder.teamNum.setBackground(null);
        }
        ImageLoader.getInstance().loadImage(context, bean.getTeam().getTeam_logo(), holder.teamIcon);
        holder.teamCount.setText(bean.getTeam().getReal_rank()+"");
        holder.teamName.setText(bean.getTeam().getTeam_name()+"");
        holder.teamCountry.setText(bean.getTeam().getCountries()+"");
        // The progress bar is filled with the same real_rank value that is shown as the count
        // text.
        holder.teamProgress.setProgress(bean.getTeam().getReal_rank());
        holder.viewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // teamType 4 opens MatchTeamDetailQqActivity and any other value opens
                // MatchTeamDetailActivity, both with the team id, season id and name.
                if(teamType!= 4) {
                    MatchTeamDetailActivity.startActivity(context, bean.getTeam().getId(), bean.getTeam().getSeason_id(), bean.getTeam().getTeam_name());
                }else {
                    MatchTeamDetailQqActivity.startActivity(context, bean.getTeam().getId(), bean.getTeam().getSeason_id(), bean.getTeam().getTeam_name());
                }
            }
        });

        // A new layout manager is set on every bind, replacing the one left by an earlier binding
        // of this holder.
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.detailRv.setLayoutManager(layoutManager);
        holder.detailRv.setHasFixedSize(false);
        holder.detailRv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        currentPlayers = new ArrayList<>();
        // Copies the cached players for this position into the new list, so a rebound row shows
        // already loaded players without a request.
        if (playersCache.containsKey(position)) {
            currentPlayers.addAll(playersCache.get(position));
        }

        teamAdapter = new PlayerAdapter(context, currentPlayers);
        holder.detailRv.setAdapter(teamAdapter);
        // Rows never toggled or loaded start collapsed with the down arrow; otherwise the stored
        // visibility is applied and the arrow follows it.
        if(!visibilityMap.containsKey(position)){
            holder.detailRv.setVisibility(View.GONE);
            holder.arrowRight.setBackgroundResource(R.drawable.match_arrow_down);
        }else{
            holder.detailRv.setVisibility(visibilityMap.get(position));
            if (holder.detailRv.getVisibility() == View.GONE) {
                holder.arrowRight.setBackgroundResource(R.drawable.match_arrow_down);
            } else {
                holder.arrowRight.setBackgroundResource(R.drawable.match_arrow_up);
            }
        }

        holder.viewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Once players are cached, taps only toggle visibility and record the new state,
                // with no further request.
                if (playersCache.containsKey(position)) {
                    if (holder.detailRv.getVisibility() == View.GONE) {
                        holder.detailRv.setVisibility(View.VISIBLE);
                        holder.arrowRight.setBackgroundResource(R.drawable.match_arrow_up);
                    } else {
                        holder.detailRv.setVisibility(View.GONE);
                        holder.arrowRight.setBackgroundResource(R.drawable.match_arrow_down);
                    }
                    visibilityMap.put(position, holder.detailRv.getVisibility());
                } else {
                    // The callback captures this holder and position. If the holder is rebound
                    // before the reply arrives, the reply still fills the cache for the original
                    // position.
                    API_Team.ins().getMatchTeamDetail(requestTag, bean.getTeam().getId(), bean.getTeam().getSeason_id(), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject jsonObject, int responseId, String msg, int errorCode, boolean needRecall) {
                            if (responseId == 200 && jsonObject != null) {
                                Gson gson = new Gson();
                                TeamInfo info = gson.fromJson(jsonObject.toString(), TeamInfo.class);

                                // A response with a null or empty player list caches nothing, so
                                // the next tap on that row sends the request again.
                                if (info.getMSCount().getPlayers() != null && info.getMSCount().getPlayers().size() != 0) {
                                    // Re-checked because two taps before the first reply send two
                                    // requests; only the first reply to arrive is stored.
                                    if (!playersCache.containsKey(position)) {
                                        playersCache.put(position, info.getMSCount().getPlayers());
                                        visibilityMap.put(position, View.VISIBLE);

                                        // The views are updated only if the holder still shows
                                        // this position. Otherwise the cached players and VISIBLE
                                        // state appear the next time the position is bound.
                                        if (holder.boundPosition == position) {
                                            teamAdapter = new PlayerAdapter(context, info.getMSCount().getPlayers());
                                            holder.detailRv.setAdapter(teamAdapter);
                                            teamAdapter.notifyDataSetChanged();

                                            holder.detailRv.setVisibility(View.VISIBLE);
                                            holder.arrowRight.setBackgroundResource(R.drawable.match_arrow_up);
                                        }
                                    }
                                }

                            }
                            return false;
                        }
                    });
                }
            }
        });

        // The first team's players are loaded right away
        if (position == 0) {
            // Requests only while nothing is cached for position 0, so rebinding the first row
            // after a successful load does not fetch again.
            if(playersCache.get(position) == null) {
                API_Team.ins().getMatchTeamDetail(requestTag, bean.getTeam().getId(), bean.getTeam().getSeason_id(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int responseId, String msg, int errorCode, boolean needRecall) {
                        if (responseId == 200 && jsonObject != null) {
                            Gson gson = new Gson();
                            TeamInfo info = gson.fromJson(jsonObject.toString(), TeamInfo.class);

                            if (info.getMSCount().getPlayers() != null && info.getMSCount().getPlayers().size() != 0) {

                                // This reply writes to whatever row the captured holder shows at
                                // that moment, since it does not compare boundPosition.
                                if (!playersCache.containsKey(position)) {
                                    playersCache.put(position, info.getMSCount().getPlayers());

                                    teamAdapter = new PlayerAdapter(context, info.getMSCount().getPlayers());
                                    holder.detailRv.setAdapter(teamAdapter);
                                    teamAdapter.notifyDataSetChanged();

                                    holder.detailRv.setVisibility(View.VISIBLE);
                                    // Recording VISIBLE keeps the first row expanded when it is
                                    // bound again later.
                                    visibilityMap.put(position, holder.detailRv.getVisibility());
                                    holder.arrowRight.setBackgroundResource(R.drawable.match_arrow_up);
                                }
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    class TeamViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private final ImageView arrowRight;
        private final WrapRecyclerView detailRv;
        private final RelativeLayout viewRight;
        private final LinearLayout viewLeft;
        private final LinearLayout itemLayout;
        private final TextView teamNum;
        private final TextView teamName;
        private final ImageView teamIcon;
        private final TextView teamCountry;
        private final TextView teamCount;
        private final ProgressBar teamProgress;
        /**
         * Stays -1 until the first bind, so no response matches a holder that has never been
         * bound.
         */
        private int boundPosition = -1;

        public TeamViewHolder(View convertView) {
            super(convertView);
            arrowRight = (ImageView) convertView.findViewById(R.id.arrow_right);
            detailRv = (WrapRecyclerView) convertView.findViewById(R.id.rv_team_detail);
            viewRight = (RelativeLayout) convertView.findViewById(R.id.view_right);
            viewLeft = (LinearLayout) convertView.findViewById(R.id.view_left);
            itemLayout = (LinearLayout) convertView.findViewById(R.id.item_team_ll);

            teamNum = (TextView) convertView.findViewById(R.id.team_num);
            teamName = (TextView) convertView.findViewById(R.id.team_name);
            teamIcon = (ImageView) convertView.findViewById(R.id.team_icon);
            teamCountry = (TextView) convertView.findViewById(R.id.team_country);
            teamCount = (TextView) convertView.findViewById(R.id.team_count);
            teamProgress = (ProgressBar) convertView.findViewById(R.id.team_progress);
        }
    }

    /**
     * Emptying both maps makes every row start collapsed with no players on its next bind. Row 0
     * then fetches again on its own, while other rows wait for a tap; rows already on screen keep
     * their views until rebound.
     */
    public void clearCache(){
        if(playersCache!=null){
            playersCache.clear();
        }
        if(visibilityMap!=null){
            visibilityMap.clear();
        }
    }
}
