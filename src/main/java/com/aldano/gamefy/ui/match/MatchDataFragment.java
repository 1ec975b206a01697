/*
 * Shows a season head-to-head for two teams: both logos and names, four comparison rows in a
 * vertical list, and a grey full-circle drawing on each side. newInstance stores the two team ids
 * and the season id as arguments. The first onCreateView reads them, binds the views and requests
 * the team data. dataCallback turns the response into four TeamStat rows, or into zero-valued
 * placeholder rows when the request fails or parses to nothing. It then installs a new adapter and
 * starts both drawings. onDestroy stops any drawing animation that is still running.
 */
package com.aldano.gamefy.ui.match;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_GMatch;
import com.aldano.gamefy.server.entry.MatchDataBean;
import com.aldano.gamefy.ui.adapter.MatchBettingAdapter;
import com.aldano.gamefy.ui.adapter.MatchDataAdapter;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.ui.view.matchteam.DrawView;
import com.aldano.gamefy.ui.view.matchteam.SectorItem;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The view and the data request are created only once per fragment instance, because the view is
 * cached in rootView.
 */
public class MatchDataFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls so the layout is inflated, and the team data fetched, only on
     * the first call.
     */
    private View rootView;
    private WrapRecyclerView statsRecycler;
    private MatchDataAdapter statsAdapter;
    private CircularImageView leftLogo;
    private CircularImageView rightLogo;
    private TextView leftName;
    private TextView rightName;
    private DrawView leftDrawView;
    private DrawView rightDrawView;

    /**
     * Passed as the request tag to the match API.
     */
    private String tag = "MatchLiveDataFragment";
    private String aTeamId;
    private String bTeamId;
    private String seasonId;
    /**
     * Only this manager is attached to statsRecycler, in initViews.
     */
    private LinearLayoutManager layoutManager;
    private LinearLayoutManager rightLayoutManager;
    private MatchBettingAdapter teamAdapter;
    private LinearLayoutManager extraLayoutManager;

    /**
     * One comparison row: a title, the team A and team B values as ints, and a placeholder flag
     * that is true when the row was filled with zeros because no data arrived. As a non-static
     * inner class, each instance keeps a reference to the enclosing fragment.
     */
    public class TeamStat {
        private boolean placeholder;
        private int valueA;
        private int valueB;
        private String title;

        public boolean isPlaceholder() {
            return placeholder;
        }

        public void setPlaceholder(boolean placeholder) {
            this.placeholder = placeholder;
        }

        public int getValueA() {
            return valueA;
        }

        public void setValueA(int valueA) {
            this.valueA = valueA;
        }

        public int getValueB() {
            return valueB;
        }

        public void setValueB(int valueB) {
            this.valueB = valueB;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * The keys written here must match the ones onCreateView reads back; a fragment built without
     * this method has no arguments.
     */
    public static MatchDataFragment newInstance(String aTeamId, String bTeamId, String seasonId) {
        MatchDataFragment fragment = new MatchDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("aTeamId", aTeamId);
        bundle.putString("bTeamId", bTeamId);
        bundle.putString("seasonId", seasonId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls skip this block and return the same view, so the request below is sent at
        // most once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_matchdata, null);
            // getArguments() must be non-null here, which holds only when the fragment came from
            // newInstance.
            aTeamId = getArguments().getString("aTeamId");
            bTeamId = getArguments().getString("bTeamId");
            seasonId = getArguments().getString("seasonId");
            initViews(rootView);
            // Sent after initViews because dataCallback writes into the logos, names, list and
            // drawings bound there.
            API_GMatch.ins().getGameTeamData(tag, aTeamId, bTeamId, seasonId, dataCallback);
        }
        return rootView;
    }

    /**
     * Binds the header views, both drawings and the stats list, and gives the list a vertical
     * linear layout.
     */
    private void initViews(View view) {
        leftLogo = (CircularImageView) view.findViewById(R.id.team_left);
        rightLogo = (CircularImageView) view.findViewById(R.id.team_right);
        leftName = (TextView) view.findViewById(R.id.team_name1);
        rightName = (TextView) view.findViewById(R.id.team_name2);
        leftDrawView = (DrawView) view.findViewById(R.id.drawview_left);
        rightDrawView = (DrawView) view.findViewById(R.id.drawview_right);
        statsRecycler = (WrapRecyclerView) view.findViewById(R.id.data_rv1);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rightLayoutManager = new LinearLayoutManager(getActivity());
        rightLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        extraLayoutManager = new LinearLayoutManager(getActivity());
        extraLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        statsRecycler.setLayoutManager(layoutManager);
    }

    /**
     * Builds a single sector from 0 to 360 degrees, so the right drawing is one uniform full
     * circle whose name field carries the colour string "#cccccc". The loop runs exactly once
     * because count is 1. It is called after every response, with success or failure alike.
     */
    private void initRightDrawView() {
        ArrayList<SectorItem> mSectorItems = new ArrayList<>();
        int count = 1;
        for (int i = 0; i < count; i++) {
            SectorItem item = new SectorItem();
            item.setStartAngle(0);
            item.setEndAngle(360);
            item.setName("#cccccc");
            mSectorItems.add(item);
        }
        rightDrawView.setData(mSectorItems);
        // 启动动画
        rightDrawView.startDraw();
    }

    /**
     * Mirror of initRightDrawView for the left drawing: one 0–360 degree sector with the same
     * colour string, then the animation is started.
     */
    private void initLeftDrawView() {
        ArrayList<SectorItem> mSectorItems = new ArrayList<>();
        int count = 1;
        for (int i = 0; i < count; i++) {
            SectorItem item = new SectorItem();
            item.setStartAngle(0);
            item.setEndAngle(360);
            item.setName("#cccccc");
            mSectorItems.add(item);
        }
        leftDrawView.setData(mSectorItems);
        // 启动动画
        leftDrawView.startDraw();
    }

    /**
     * Handles the team-data response. Every path ends with exactly four rows in statItems, a fresh
     * adapter and both drawings restarted, so the screen looks the same in shape whether or not
     * data arrived.
     */
    JsonResponseCallback dataCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String msg, int flag, boolean isCache) {
            // Any other status, or a 200 with a null body, goes to the outer else branch and shows
            // placeholders.
            if (errCode == 200 && response != null) {
                DLOG.e(response.toString());
                Gson gson = new Gson();
                MatchDataBean bean = gson.fromJson(response.toString(), MatchDataBean.class);
                // Cleared first so a repeated response replaces the four rows instead of appending
                // four more.
                statItems.clear();
                TeamStat kdaStat = new TeamStat();
                TeamStat averageKillStat = new TeamStat();
                TeamStat averageDeadStat = new TeamStat();
                TeamStat goldStat = new TeamStat();
                if (bean != null) {
                    kdaStat.setTitle("KDA");
                    // The cast drops any fraction, so a KDA of 3.8 is shown as 3.
                    kdaStat.setValueA((int) bean.getA_kda());
                    kdaStat.setValueB((int) bean.getB_kda());
                    // This row is filled from the avg_last_hit getters, and averageDeadStat below
                    // from the avg_kill getters; the variable names do not match the data they
                    // carry.
                    averageKillStat.setTitle("场均补刀");
                    averageKillStat.setValueA((int) bean.getA_avg_last_hit());
                    averageKillStat.setValueB((int) bean.getB_avg_last_hit());
                    averageDeadStat.setTitle("场均击杀");
                    averageDeadStat.setValueA((int) bean.getA_avg_kill());
                    averageDeadStat.setValueB((int) bean.getB_avg_kill());
                    goldStat.setTitle("战力值");
                    // The rank arrives as text. A null, empty or non-numeric value such as "12.5"
                    // makes parseInt throw, and the row falls back to 0.
                    try {
                        goldStat.setValueA(Integer.parseInt(bean.getA_team_rank()));
                    } catch (Exception e) {
                        goldStat.setValueA(0);
                    }
                    try {
                        goldStat.setValueB(Integer.parseInt(bean.getB_team_rank()));
                    } catch (Exception e) {
                        goldStat.setValueB(0);
                    }
                    //设置俩个队的圆形头像
                    ImageLoader.getInstance().loadCircleImage(getActivity(), bean.getA_team_logo(), leftLogo);
                    ImageLoader.getInstance().loadCircleImage(getActivity(), bean.getB_team_logo(), rightLogo);
                    //设置俩个队的名字
                    leftName.setText("" + bean.getA_team_name());
                    rightName.setText("" + bean.getB_team_name());
                    // All four rows are marked as real data here, and as placeholders in both
                    // other paths.
                    kdaStat.setPlaceholder(false);
                    averageDeadStat.setPlaceholder(false);
                    averageKillStat.setPlaceholder(false);
                    goldStat.setPlaceholder(false);
                } else {
                    //设置俩个队的圆形头像
                    ImageLoader.getInstance().loadCircleImage(getActivity(), "", leftLogo);
                    ImageLoader.getInstance().loadCircleImage(getActivity(), "", rightLogo);
                    //设置俩个队的名字
                    leftName.setText("");
                    rightName.setText("");
                    kdaStat.setTitle("KDA");
                    kdaStat.setValueA(0);
                    kdaStat.setValueB(0);
                    averageKillStat.setTitle("场均补刀");
                    averageKillStat.setValueA(0);
                    averageKillStat.setValueB(0);
                    averageDeadStat.setTitle("场均击杀");
                    averageDeadStat.setValueA(0);
                    averageDeadStat.setValueB(0);
                    goldStat.setTitle("战力值");
                    goldStat.setValueA(0);
                    goldStat.setValueB(0);
                    kdaStat.setPlaceholder(true);
                    averageDeadStat.setPlaceholder(true);
                    averageKillStat.setPlaceholder(true);
                    goldStat.setPlaceholder(true);
                }
                // This order fixes the row order on screen: KDA, last hits, kills, then the rank
                // row.
                statItems.add(kdaStat);
                statItems.add(averageKillStat);
                statItems.add(averageDeadStat);
                statItems.add(goldStat);
                // A new adapter is built over the same statItems list on each response rather than
                // notifying the old one.
                statsAdapter = new MatchDataAdapter(getActivity(), statItems);
                statsRecycler.setAdapter(statsAdapter);
                // The drawings are restarted only after the rows are in place.
                initLeftDrawView();
                initRightDrawView();
            } else {
                // The failure path builds the same four zero placeholder rows as the null-bean
                // case. It clears statItems just before adding them.
                TeamStat kdaStat = new TeamStat();
                TeamStat averageKillStat = new TeamStat();
                TeamStat averageDeadStat = new TeamStat();
                TeamStat goldStat = new TeamStat();
                //设置俩个队的圆形头像
                ImageLoader.getInstance().loadCircleImage(getActivity(), "", leftLogo);
                ImageLoader.getInstance().loadCircleImage(getActivity(), "", rightLogo);
                //设置俩个队的名字
                leftName.setText("");
                rightName.setText("");
                kdaStat.setTitle("KDA");
                kdaStat.setValueA(0);
                kdaStat.setValueB(0);
                averageKillStat.setTitle("场均补刀");
                averageKillStat.setValueA(0);
                averageKillStat.setValueB(0);
                averageDeadStat.setTitle("场均击杀");
                averageDeadStat.setValueA(0);
                averageDeadStat.setValueB(0);
                goldStat.setTitle("战力值");
                goldStat.setValueA(0);
                goldStat.setValueB(0);
                kdaStat.setPlaceholder(true);
                averageDeadStat.setPlaceholder(true);
                averageKillStat.setPlaceholder(true);
                goldStat.setPlaceholder(true);
                statItems.clear();
                statItems.add(kdaStat);
                statItems.add(averageKillStat);
                statItems.add(averageDeadStat);
                statItems.add(goldStat);
                statsAdapter = new MatchDataAdapter(getActivity(), statItems);
                statsRecycler.setAdapter(statsAdapter);
                initLeftDrawView();
                initRightDrawView();
            }
            return false;
        }
    };
    /**
     * Although declared after dataCallback, this field is initialised during construction. The
     * callback only reads it when a response arrives, by which time the list exists.
     */
    ArrayList<TeamStat> statItems = new ArrayList<>();

    /**
     * Assumes onCreateView has already run, since both DrawView fields are set only in initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (leftDrawView.isAnimating()) {
            leftDrawView.stopAnimation();// 如果在动画执行中，强制清除数据会crash
        }
        if (rightDrawView.isAnimating()) {
            rightDrawView.stopAnimation();// 如果在动画执行中，强制清除数据会crash
        }
    }
}
