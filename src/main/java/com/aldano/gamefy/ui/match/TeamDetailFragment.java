/*
 * Shows one team's record for one season: a list of per-entry records under a header that holds
 * three ring charts and their texts. newInstance packs the team id, season id and TeamInfo into
 * the arguments, and onCreate unpacks them. On its first call, onCreateView builds the list and
 * header, then calls loadWar. warCallback refills sitInfos and then either resets the rings to
 * grey placeholders or draws the first-blood-rate, KDA and average-time rings from one
 * TeamInfoEntity. Each ring is a list of SectorItem arcs covering -90 to 270 degrees, whose names
 * hold colour strings.
 */
package com.aldano.gamefy.ui.match;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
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
import com.aldano.gamefy.server.entry.TeamInfo;
import com.aldano.gamefy.server.entry.TeamWar;
import com.aldano.gamefy.ui.adapter.TeamDetailAdapter;
import com.aldano.gamefy.ui.view.matchteam.DrawView;
import com.aldano.gamefy.ui.view.matchteam.SectorItem;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 战队详情Fragment
 */
public class TeamDetailFragment extends BaseFragment {
    /**
     * Request tag passed with the team record request.
     */
    private static final String TAG = "MatchTeamDetailFragment";

    private WrapRecyclerView recyclerView;
    private TeamDetailAdapter adapter;
    private View rootView;

    /**
     * The list given to TeamDetailAdapter; warCallback refills this same instance in place.
     */
    private ArrayList<TeamWar.MSCountEntity.SitInfoEntity> sitInfos;
    private LinearLayoutManager layoutManager;
    private TextView resultText;
    private DrawView winRateView;
    private DrawView kdaView;
    private DrawView avgTimeView;
    private TextView teamHintText;

    private int teamId;
    private int seasonId;

    /**
     * Read from the arguments in onCreate.
     */
    private TeamInfo teamInfo;
    /**
     * 请求战队战绩
     */
    public void loadWar(){
        // Results arrive in warCallback, which needs the header views from bindViews to be bound
        // already.
        API_Team.ins().getMatchTeamWar(TAG,teamId,seasonId,warCallback);
    }
    /**
     * TeamInfo is stored with putSerializable, so it is passed to the fragment as Serializable
     * data in the arguments.
     */
    public static TeamDetailFragment newInstance(int teamId, int seasonId, TeamInfo info) {
        TeamDetailFragment fragment = new TeamDetailFragment();
        Bundle bundle =new Bundle();
        bundle.putInt("teamId",teamId);
        bundle.putInt("seasonId",seasonId);
        bundle.putSerializable("teamInfo",info);
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids fall back to 0 when their keys are absent.
        seasonId = getArguments().getInt("seasonId", 0);
        teamId = getArguments().getInt("teamId", 0);
        teamInfo  = (TeamInfo) getArguments().getSerializable("teamInfo");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and the first request sent only once; later calls return the cached
        // view.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_teamdetail, null);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.team_detail_rv);
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            // The header is inflated separately and bound before the request is sent, since
            // warCallback writes to the header's text and chart fields.
            View header = View.inflate(getActivity(), R.layout.fragment_team_detail_header, null);
            bindViews(header);
            recyclerView.addHeaderView(header);
            sitInfos = new ArrayList<>();
            adapter = new TeamDetailAdapter(getActivity(), sitInfos);
            recyclerView.setAdapter(adapter);
            loadWar();
        }
        return rootView;
    }

    private void bindViews(View header) {
        // Forces the header's rel container to the full screen width.
        header.findViewById(R.id.rel).getLayoutParams().width = GamefyApp.getScreenWidth();
        resultText = (TextView) header.findViewById(R.id.team_detail_result);
        teamHintText = (TextView) header.findViewById(R.id.isTeam);
        winRateView = (DrawView) header.findViewById(R.id.drawview1);
        kdaView = (DrawView) header.findViewById(R.id.drawview2);
        avgTimeView = (DrawView) header.findViewById(R.id.drawview3);
        winRateText = (TextView) header.findViewById(R.id.text1);
        kdaText = (TextView) header.findViewById(R.id.text2);
        avgTimeText = (TextView) header.findViewById(R.id.text3);
    }


    private TextView winRateText;
    private TextView kdaText;
    private TextView avgTimeText;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running ring animation before the chart references are dropped.
        if(winRateView.isAnimating()) {
            winRateView.stopAnimation();
        }
        if(kdaView.isAnimating()) {
            kdaView.stopAnimation();
        }
        if(avgTimeView.isAnimating()) {
            avgTimeView.stopAnimation();
        }
        winRateView = null;
        kdaView = null;
        avgTimeView = null;
    }

    private ArrayList<SectorItem> sectors;

    /**
     * 图表设置默认数据
     */
    private void resetCharts() {
        // A single grey arc from -90 to 270 fills the whole 360-degree ring; the same list is then
        // given to all three charts.
        sectors = new ArrayList<>();
        sectors.clear();
        SectorItem sector;
        sector = new SectorItem();
        sector.setStartAngle(-90);
        sector.setEndAngle(270);
        sector.setName("#CCCCCC");
        sectors.add(sector);

        // Placeholder state: all three value texts become a grey dash.
        winRateText.setTextColor(Color.parseColor("#CCCCCC"));
        kdaText.setTextColor(Color.parseColor("#CCCCCC"));
        avgTimeText.setTextColor(Color.parseColor("#CCCCCC"));
        winRateText.setText("-");
        kdaText.setText("-");
        avgTimeText.setText("-");

        winRateView.setData(sectors);
        kdaView.setData(sectors);
        avgTimeView.setData(sectors);
        winRateView.startAnimation();
        kdaView.startAnimation();
        avgTimeView.startAnimation();
    }

    private SectorItem sector;

    /**
     * 一血率图表与胜率文字
     */
    private void bindWinRate(TeamWar.MSCountEntity.TeamInfoEntity teamEntity) {
        // The ring shows the first-blood rate, while the text below it shows the win rate.
        winRateText.setTextColor(Color.parseColor("#000000"));
        ArrayList<SectorItem> sectors = new ArrayList<>();
        if (!TextUtils.isEmpty(teamEntity.getFb_rate())) {
            if (teamEntity.getFb_rate().contains("%")) {
                // Keeps the whole part of the number before the first "%": "45.6%" gives 45.
                int rate = (int) Double.parseDouble(teamEntity.getFb_rate().split("%")[0]);

                // The ring is drawn in four arcs: a 5-degree white gap, a red arc of rate*350/100
                // degrees, another 5-degree white gap, and grey up to 270. For rate 50, red runs
                // -85 to 90, white 90 to 95 and grey 95 to 270.
                sector = new SectorItem();
                sector.setStartAngle(-90);
                sector.setEndAngle(-85);
                sector.setName("#FFFFFF");
                sectors.add(sector);

                sector = new SectorItem();
                sector.setStartAngle(-85);
                sector.setEndAngle(rate*350/100-85);
                sector.setName("#FF0000");
                sectors.add(sector);

                sector = new SectorItem();
                sector.setStartAngle(rate*350/100-85);
                sector.setEndAngle(rate*350/100-85+5);
                sector.setName("#FFFFFF");
                sectors.add(sector);

                sector = new SectorItem();
                sector.setStartAngle(rate*350/100-85+5);
                sector.setEndAngle(270);
                sector.setName("#CCCCCC");
                sectors.add(sector);

                winRateView.setData(sectors);
                winRateView.startAnimation();
            } else {
                // A rate without "%" draws the same full grey ring as an empty one.
                sector = new SectorItem();
                sector.setStartAngle(-90);
                sector.setEndAngle(270);
                sector.setName("#CCCCCC");
                sectors.add(sector);
                winRateView.setData(sectors);
                winRateView.startAnimation();
            }
        } else {
            sector = new SectorItem();
            sector.setStartAngle(-90);
            sector.setEndAngle(270);
            sector.setName("#CCCCCC");
            sectors.add(sector);
            winRateView.setData(sectors);
            winRateView.startAnimation();
        }
        // An empty win rate is shown as "0".
        if (TextUtils.isEmpty(teamEntity.getWinrate())) {
            winRateText.setText("0");
        } else {
            winRateText.setText("" + teamEntity.getWinrate());
        }
    }

    private void bindKda(TeamWar.MSCountEntity.TeamInfoEntity teamEntity) {
        kdaText.setTextColor(Color.parseColor("#000000"));
        ArrayList<SectorItem> sectors = new ArrayList<>();
        // A KDA of 20 maps to the full 350 red degrees; integer division truncates. For kda 4:
        // 4*350/20=70, so red runs -85 to -15, white -15 to -10 and grey -10 to 270.
        int kda = teamEntity.getKda();
        // A KDA of 0 gets a full grey ring, but the text still reads "0".
        if (kda != 0) {
            sector = new SectorItem();
            sector.setStartAngle(-90);
            sector.setEndAngle(-85);
            sector.setName("#FFFFFF");
            sectors.add(sector);

            sector = new SectorItem();
            sector.setStartAngle(-85);
            sector.setEndAngle(kda*350/20-85);
            sector.setName("#FF0000");
            sectors.add(sector);

            sector = new SectorItem();
            sector.setStartAngle(kda*350/20-85);
            sector.setEndAngle(kda*350/20-85+5);
            sector.setName("#FFFFFF");
            sectors.add(sector);

            sector = new SectorItem();
            sector.setStartAngle(kda*350/20-85+5);
            sector.setEndAngle(270);
            sector.setName("#CCCCCC");
            sectors.add(sector);
        } else {
            sector = new SectorItem();
            sector.setStartAngle(-90);
            sector.setEndAngle(270);
            sector.setName("#CCCCCC");
            sectors.add(sector);
        }
        kdaView.setData(sectors);
        kdaView.startAnimation();
        kdaText.setText(teamEntity.getKda() + "");
    }

    private void bindAvgTime(TeamWar.MSCountEntity.TeamInfoEntity teamEntity) {
        avgTimeText.setTextColor(Color.parseColor("#000000"));
        ArrayList<SectorItem> sectors = new ArrayList<>();
        sectors.clear();
        // The value must contain ":"; otherwise the text becomes "-" and the ring is fully grey.
        if (TextUtils.isEmpty(teamEntity.getAvg_game_time())||!teamEntity.getAvg_game_time().contains(":")) {
            avgTimeText.setText("-");
            sector = new SectorItem();
            sector.setStartAngle(-90);
            sector.setEndAngle(270);
            sector.setName("#CCCCCC");
            sectors.add(sector);
        } else {
            avgTimeText.setText(teamEntity.getAvg_game_time() + "");
            try {

                // Only the part before the first ":" is used; a value of 120 or more fills the
                // whole ring red.
                int time = Integer.parseInt(teamEntity.getAvg_game_time().split(":")[0]);
                if (time >= 120) {
                    sector = new SectorItem();
                    sector.setStartAngle(-90);
                    sector.setEndAngle(270);
                    sector.setName("#FF0000");
                    sectors.add(sector);
                } else {
                    sector = new SectorItem();
                    sector.setStartAngle(-90);
                    sector.setEndAngle(-85);
                    sector.setName("#FFFFFF");
                    sectors.add(sector);

                    sector = new SectorItem();
                    sector.setStartAngle(-85);
                    // Uses 120 as the full-scale value with integer math. For "30:15":
                    // 30*350/120=87, so red runs -85 to 2, white 2 to 7 and grey 7 to 270.
                    sector.setEndAngle(Integer.parseInt(teamEntity.getAvg_game_time().split(":")[0])*350/120-85);
                    sector.setName("#FF0000");
                    sectors.add(sector);

                    sector = new SectorItem();
                    sector.setStartAngle(Integer.parseInt(teamEntity.getAvg_game_time().split(":")[0])*350/120-85);
                    sector.setEndAngle(Integer.parseInt(teamEntity.getAvg_game_time().split(":")[0])*350/120-85+5);
                    sector.setName("#FFFFFF");
                    sectors.add(sector);

                    sector = new SectorItem();
                    sector.setStartAngle(Integer.parseInt(teamEntity.getAvg_game_time().split(":")[0])*350/120-85+5);
                    sector.setEndAngle(270);
                    sector.setName("#CCCCCC");
                    sectors.add(sector);
                }
            } catch (Exception e) {
            }
        }

        // Runs on every path, including after the swallowed exception above; if the first parse
        // fails, the list is empty when it is set.
        avgTimeView.setData(sectors);
        avgTimeView.startAnimation();
    }

    JsonResponseCallback warCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int extra, boolean fromCache) {
            DLOG.e("errCode=" + errCode);
            if (errCode == 200) {
                DLOG.e(response.toString());
                TeamWar teamwar = new Gson().fromJson(response.toString(), TeamWar.class);
                // Each level is null-checked; when any is missing, sitInfos keeps its earlier
                // entries and the adapter is not notified.
                if (teamwar!=null && teamwar.getMSCount() != null && teamwar.getMSCount().getSitInfo() != null) {
                    sitInfos.clear();
                    sitInfos.addAll(teamwar.getMSCount().getSitInfo());
                    adapter.notifyDataSetChanged();
                }
                // With no records, the hint shows, the result reads "胜 - 败 -" and the rings reset
                // to grey; otherwise the hint hides and all three rings come from the same
                // TeamInfoEntity.
                if (sitInfos.size() == 0) {
                    teamHintText.setVisibility(View.VISIBLE);
                    setColoredResult("胜 - 败 -", resultText);
                    resetCharts();
                } else {
                    teamHintText.setVisibility(View.GONE);
                    bindWinRate(teamwar.getMSCount().getTeamInfo());
                    bindKda(teamwar.getMSCount().getTeamInfo());
                    bindAvgTime(teamwar.getMSCount().getTeamInfo());
                }
            }
            return false;
        }
    };

    /**
     * 战绩文字中"败"前后两段分别着色
     */
    private void setColoredResult(String result, TextView resultText) {
        try {
            SpannableString ss = new SpannableString(result);
            // For "胜 - 败 -", "败" is at index 4: characters 1 to 3 get #FF6161 and characters 5 to
            // the end get #62CB49. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. With no "败",
            // indexOf returns -1, setSpan throws, and the catch shows the plain text instead.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6161")), 1, result.indexOf("败"), 33);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#62CB49")), result.indexOf("败") + 1, ss.length(), 33);
            resultText.setText(ss);
        } catch (Exception e) {
            resultText.setText(result);
        }
    }
}
