/*
 * Shows one team's season war record as a list of per-match rows under a header with three ring
 * charts and a win/loss line. onCreate reads the team id, season id and team info from the
 * arguments that newInstance writes. onCreateView builds the views once and sends the request.
 * responseCallback then fills sitInfoList for the adapter and either resets the header to
 * placeholders or passes the response's team info to the three update methods. Each ring is a list
 * of SectorItems spanning -90 to 270 degrees, 360 in all, and each sector's color string is stored
 * through setName.
 */
package com.aldano.gamefy.ui.match;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Team;
import com.aldano.gamefy.server.entry.TeamInfoQq;
import com.aldano.gamefy.server.entry.TeamWar;
import com.aldano.gamefy.server.entry.TeamWarQq;
import com.aldano.gamefy.ui.adapter.TeamDetailAdapter;
import com.aldano.gamefy.ui.view.matchteam.DrawView;
import com.aldano.gamefy.ui.view.matchteam.SectorItem;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MatchTeamDetailFragment extends BaseFragment {
    private static final String TAG = "MatchTeamDetailFragment";

    private View rootView;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private TeamDetailAdapter adapter;
    /**
     * Backs the adapter. The callback clears and refills this same instance, so the adapter never
     * needs a new list.
     */
    private ArrayList<TeamWar.MSCountEntity.SitInfoEntity> sitInfoList;

    private ArrayList<SectorItem> sectorItems;
    private DrawView winRateView;
    private DrawView kdaView;
    private DrawView avgTimeView;
    /**
     * Scratch slot that is reassigned for every sector built. Each chart list holds its own
     * SectorItem objects, and this field only keeps the last one made.
     */
    private SectorItem sectorItem;
    private TeamInfoQq teamInfo;

    private TextView resultText;
    private TextView isTeamText;
    private int teamId;
    private int seasonId;
    private TextView winRateText;
    private TextView kdaText;
    private TextView avgTimeText;

    private TextView header1;
    private TextView header2;
    private TextView header3;

    /**
     * Sends the same team and season request again, and the reply goes through responseCallback.
     * Call it only after onCreateView has created sitInfoList, the adapter and the header views,
     * because the callback writes to all of them.
     */
    public void loadMatchTeamWar(){
        API_Team.ins().getMatchTeamWar(TAG, teamId, seasonId, responseCallback);
    }

    /**
     * The keys written here must match the ones onCreate reads. teamInfo travels through
     * putSerializable, so its class must be serializable.
     */
    public static MatchTeamDetailFragment newInstance(int id, int seasonId, TeamInfoQq teamInfo) {
        MatchTeamDetailFragment fragment = new MatchTeamDetailFragment();

        Bundle args = new Bundle();
        args.putInt("teamId", id);
        args.putInt("seasonId", seasonId);
        args.putSerializable("teamInfo", teamInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment arguments survive recreation, so reading them here restores the ids and team
        // info each time the fragment is created.
        seasonId = getArguments().getInt("seasonId");
        teamId = getArguments().getInt("teamId");
        teamInfo = (TeamInfoQq) getArguments().getSerializable("teamInfo");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is cached, so inflating, header setup and the first request run only on the
        // first call. Later calls return the same view without loading again.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_teamdetail, null);

            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.team_detail_rv);

            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            //头部布局内容
            View headerView = View.inflate(getActivity(), R.layout.fragment_team_detail_header, null);
            // The header view fields are set here, before any reply can arrive and write to them.
            initHeader(headerView);

            recyclerView.addHeaderView(headerView);

            sitInfoList = new ArrayList<>();
            // The adapter gets the list that the callback mutates in place.
            adapter = new TeamDetailAdapter(getActivity(), sitInfoList);
            recyclerView.setAdapter(adapter);
            
            // The request is sent last because its reply writes into both the adapter's list and
            // the header views.
            API_Team.ins().getMatchTeamWar(TAG, teamId, seasonId, responseCallback);
        }
        return rootView;
    }

    private void initHeader(View view) {
        View rel = view.findViewById(R.id.rel);
        // The header is inflated with a null parent, so its width is forced to the screen width
        // through its layout params.
        rel.getLayoutParams().width = GamefyApp.getScreenWidth();

        resultText = (TextView) view.findViewById(R.id.team_detail_result);
        isTeamText = (TextView) view.findViewById(R.id.isTeam);
        winRateView = (DrawView) view.findViewById(R.id.drawview1);
        kdaView = (DrawView) view.findViewById(R.id.drawview2);
        avgTimeView = (DrawView) view.findViewById(R.id.drawview3);

        winRateText = (TextView) view.findViewById(R.id.text1);
        kdaText = (TextView) view.findViewById(R.id.text2);
        avgTimeText = (TextView) view.findViewById(R.id.text3);

        header1 = (TextView) view.findViewById(R.id.header_1);
        header2 = (TextView) view.findViewById(R.id.header_2);
        header3 = (TextView) view.findViewById(R.id.header_3);

        header1.setText("场均体积");
        header2.setText("场均吞噬");
        header3.setText("场均炸刺");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any running ring animation is stopped before the view references are dropped.
        if (winRateView.isAnimating()) {
            winRateView.stopAnimation();
        }
        if (kdaView.isAnimating()) {
            kdaView.stopAnimation();
        }
        if (avgTimeView.isAnimating()) {
            avgTimeView.stopAnimation();
        }
        winRateView = null;
        kdaView = null;
        avgTimeView = null;
    }

    /**
     * Placeholder state for a team with no matches. One grey sector from -90 to 270 covers the
     * full circle, the same list goes to all three views, and every value shows as a grey "-".
     */
    private void resetCharts() {
        sectorItems = new ArrayList<SectorItem>();
        sectorItems.clear();

        sectorItem = new SectorItem();
        sectorItem.setStartAngle(-90);
        sectorItem.setEndAngle(270);
        sectorItem.setName("#CCCCCC");

        sectorItems.add(sectorItem);

        winRateText.setTextColor(Color.parseColor("#CCCCCC"));
        kdaText.setTextColor(Color.parseColor("#CCCCCC"));
        avgTimeText.setTextColor(Color.parseColor("#CCCCCC"));

        winRateText.setText("-");
        kdaText.setText("-");
        avgTimeText.setText("-");

        winRateView.setData(sectorItems);
        kdaView.setData(sectorItems);
        avgTimeView.setData(sectorItems);

        winRateView.startDraw();
        kdaView.startDraw();
        avgTimeView.startDraw();
    }

    /**
     * Builds a ring of four sectors: a 5-degree white gap, a red arc that scales the rate against
     * 350 degrees, another 5-degree white gap, and grey up to 270. The parts always add up to 360
     * degrees.
     */
    private void updateWinRate(TeamWarQq.MSCountEntity.TeamInfoEntity teamInfo) {
        winRateText.setTextColor(Color.parseColor("#000000"));
        ArrayList<SectorItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(teamInfo.getFb_rate())) {
            if (teamInfo.getFb_rate().contains("%")) {
                // Takes the part before "%" and truncates it. For example "62.5%" becomes 62.5 and
                // then 62.
                int length = (int) Double.parseDouble(teamInfo.getFb_rate().split("%")[0]);
                sectorItem = new SectorItem();
                sectorItem.setStartAngle(-90);
                sectorItem.setEndAngle(-85);
                sectorItem.setName("#FFFFFF");
                list.add(sectorItem);

                sectorItem = new SectorItem();
                sectorItem.setStartAngle(-85);
                // Integer arithmetic. With 62 the arc is 62 * 350 / 100 = 217 degrees, so red runs
                // from -85 to 132, white from 132 to 137, and grey from 137 to 270. A rate of 100
                // fills red up to 265.
                sectorItem.setEndAngle((length * 350 / 100) - 85);
                sectorItem.setName("#FF0000");
                list.add(sectorItem);

                sectorItem = new SectorItem();
                sectorItem.setStartAngle((length * 350 / 100) - 85);
                sectorItem.setEndAngle((length * 350 / 100) - 85 + 5);
                sectorItem.setName("#FFFFFF");
                list.add(sectorItem);

                sectorItem = new SectorItem();
                sectorItem.setStartAngle((length * 350 / 100) - 85 + 5);
                sectorItem.setEndAngle(270);
                sectorItem.setName("#CCCCCC");
                list.add(sectorItem);

                winRateView.setData(list);
                winRateView.startDraw();
            } else {
                sectorItem = new SectorItem();
                sectorItem.setStartAngle(-90);
                sectorItem.setEndAngle(270);
                sectorItem.setName("#CCCCCC");
                list.add(sectorItem);
                winRateView.setData(list);
                winRateView.startDraw();
            }
        } else {
            sectorItem = new SectorItem();
            sectorItem.setStartAngle(-90);
            sectorItem.setEndAngle(270);
            sectorItem.setName("#CCCCCC");
            list.add(sectorItem);
            winRateView.setData(list);
            winRateView.startDraw();
        }
        // The raw rate string is shown in every branch, in black.
        winRateText.setText(teamInfo.getFb_rate() + "");
    }


    /**
     * Uses the same four-sector ring as the win rate, but a KDA of 20 fills the 350 degrees. kda
     * is an int, so 4 gives 4 * 350 / 20 = 70: red from -85 to -15, white up to -10, grey up to
     * 270.
     */
    private void updateKda(TeamWarQq.MSCountEntity.TeamInfoEntity teamInfo) {
        kdaText.setTextColor(Color.parseColor("#000000"));
        ArrayList<SectorItem> list = new ArrayList<>();
        int kda = teamInfo.getKda();
        // A KDA of 0 draws a fully grey ring, while the text still shows "0" in black.
        if (kda != 0) {

            sectorItem = new SectorItem();
            sectorItem.setStartAngle(-90);
            sectorItem.setEndAngle(-85);
            sectorItem.setName("#FFFFFF");
            list.add(sectorItem);

            sectorItem = new SectorItem();
            sectorItem.setStartAngle(-85);
            sectorItem.setEndAngle((kda * 350 / 20) - 85);
            sectorItem.setName("#FF0000");
            list.add(sectorItem);

            sectorItem = new SectorItem();
            sectorItem.setStartAngle((kda * 350 / 20) - 85);
            sectorItem.setEndAngle((kda * 350 / 20) - 85 + 5);
            sectorItem.setName("#FFFFFF");
            list.add(sectorItem);

            sectorItem = new SectorItem();
            sectorItem.setStartAngle((kda * 350 / 20) - 85 + 5);
            sectorItem.setEndAngle(270);
            sectorItem.setName("#CCCCCC");
            list.add(sectorItem);

        } else {
            sectorItem = new SectorItem();
            sectorItem.setStartAngle(-90);
            sectorItem.setEndAngle(270);
            sectorItem.setName("#CCCCCC");
            list.add(sectorItem);
        }

        kdaView.setData(list);
        kdaView.startDraw();

        kdaText.setText(teamInfo.getKda() + "");

    }


    /**
     * Scales the minutes part of an "mm:ss" average against 120 minutes, using the same
     * four-sector ring layout as the other charts.
     */
    private void updateAvgGameTime(TeamWarQq.MSCountEntity.TeamInfoEntity teamInfo) {
        avgTimeText.setTextColor(Color.parseColor("#000000"));
        ArrayList<SectorItem> list = new ArrayList<>();
        list.clear();
        // The text shows the raw value only when it contains ":". Otherwise it shows "-" with a
        // grey ring.
        if (!TextUtils.isEmpty(teamInfo.getAvg_game_time()) && teamInfo.getAvg_game_time().contains(":")) {
            avgTimeText.setText(teamInfo.getAvg_game_time() + "");
            // If the minutes part is not an integer, parseInt throws and the empty catch leaves
            // list empty. The view then gets an empty list while the raw text stays on screen.
            try {
                int num = Integer.parseInt(teamInfo.getAvg_game_time().split(":")[0]);
                // Averages of 120 minutes or more fill the whole ring in red, which caps the
                // scale.
                if (num >= 120) {
                    sectorItem = new SectorItem();
                    sectorItem.setStartAngle(-90);
                    sectorItem.setEndAngle(270);
                    sectorItem.setName("#FF0000");
                    list.add(sectorItem);

                } else {
                    sectorItem = new SectorItem();
                    sectorItem.setStartAngle(-90);
                    sectorItem.setEndAngle(-85);
                    sectorItem.setName("#FFFFFF");
                    list.add(sectorItem);

                    sectorItem = new SectorItem();
                    sectorItem.setStartAngle(-85);
                    // For "45:30" the minutes are 45, and 45 * 350 / 120 = 131. Red runs from -85
                    // to 46, white from 46 to 51, and grey from 51 to 270.
                    sectorItem.setEndAngle((Integer.parseInt(teamInfo.getAvg_game_time().split(":")[0])) * 350 / 120 - 85);
                    sectorItem.setName("#FF0000");
                    list.add(sectorItem);

                    sectorItem = new SectorItem();
                    sectorItem.setStartAngle((Integer.parseInt(teamInfo.getAvg_game_time().split(":")[0])) * 350 / 120 - 85);
                    sectorItem.setEndAngle((Integer.parseInt(teamInfo.getAvg_game_time().split(":")[0])) * 350 / 120 - 85 + 5);
                    sectorItem.setName("#FFFFFF");
                    list.add(sectorItem);

                    sectorItem = new SectorItem();
                    sectorItem.setStartAngle((Integer.parseInt(teamInfo.getAvg_game_time().split(":")[0])) * 350 / 120 - 85 + 5);
                    sectorItem.setEndAngle(270);
                    sectorItem.setName("#CCCCCC");
                    list.add(sectorItem);
                }
            } catch (Exception e){

            }

        } else {
            avgTimeText.setText("-");
            sectorItem = new SectorItem();
            sectorItem.setStartAngle(-90);
            sectorItem.setEndAngle(270);
            sectorItem.setName("#CCCCCC");
            list.add(sectorItem);
        }
        avgTimeView.setData(list);
        avgTimeView.startDraw();
    }

    /**
     * Colors the text from index 1 up to "败" in #FF6161, and everything after "败" in #62CB49. For
     * "胜 - 败 -", characters 1 to 3 (" - ") turn red and characters 5 to 6 (" -") turn green. If
     * "败" is missing, indexOf returns -1, setSpan throws, and the catch shows the text uncolored.
     */
    private void showColoredResult(String result, TextView textView) {
        try {
            SpannableString builder = new SpannableString(result);

            ForegroundColorSpan span = null;
            span = new ForegroundColorSpan(Color.parseColor("#FF6161"));
            builder.setSpan(span, 1, result.indexOf("败"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#62CB49"));
            builder.setSpan(span1, result.indexOf("败") + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(builder);
        } catch (Exception e) {
            textView.setText(result);
        }
    }

    /**
     * Handles every reply for this team's war record. Non-200 replies change nothing on screen.
     */
    JsonResponseCallback responseCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int tag, boolean isCache) {
            DLOG.e("errCode=" + errCode);
            if (errCode == 200) {
                DLOG.e(jsonObject.toString());
                TeamWarQq teamWar = new Gson().fromJson(jsonObject.toString(), TeamWarQq.class);
                // The list is cleared before the null checks, so a reply without sit info ends up
                // empty and takes the placeholder branch below.
                sitInfoList.clear();
                if (teamWar != null && teamWar.getMSCount() != null && teamWar.getMSCount().getSitInfo() != null) {
                    for (Object sitInfo : teamWar.getMSCount().getSitInfo()) {
                        // Each raw item is turned back into JSON and parsed as
                        // TeamWar.MSCountEntity.SitInfoEntity, so the adapter's list holds that
                        // type while getSitInfo is iterated as plain Objects.
                        sitInfoList.add(new Gson().fromJson(new Gson().toJson(sitInfo), TeamWar.MSCountEntity.SitInfoEntity.class));
                    }
                    adapter.notifyDataSetChanged();
                }


                // The list can only be non-empty if teamWar, its MSCount and its sit info were all
                // non-null. That means getMSCount() in the else branch is non-null.
                if (sitInfoList.size() == 0){

                    isTeamText.setVisibility(View.VISIBLE);
                    showColoredResult("胜 - 败 -", resultText);

                    resetCharts();

                } else {

                    isTeamText.setVisibility(View.GONE);

                    // All three charts read the same team info entry of the reply.
                    updateWinRate(teamWar.getMSCount().getTeamInfo());

                    updateKda(teamWar.getMSCount().getTeamInfo());

                    updateAvgGameTime(teamWar.getMSCount().getTeamInfo());
                }

            }
            return false;
        }
    };
}
