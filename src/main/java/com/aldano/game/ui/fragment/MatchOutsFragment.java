/*
 * Shows one row per game of a match. onCreateView reads the CorpsInfoList that newInstance put
 * into the arguments, copies its games into games, hands that list to OutsAdapter and switches the
 * EmptyLayout to its empty or content state. Each row shows the game number, the duration as mm:ss
 * from formatDuration, and one line with each side's team name, kills and result.
 */
package com.aldano.game.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.CorpsInfoList;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The games played in a match, one row each.
 */
public class MatchOutsFragment extends BaseFragment {

    private CorpsInfoList corpsInfo;
    /**
     * Shared with OutsAdapter, which is built on this same list; it is cleared before refilling so
     * a recreated view does not show the games twice.
     */
    private final List<CorpsInfoList.CorpsInfo> games = new ArrayList<>();

    /**
     * The match goes into the arguments, which survive recreation of the fragment; the key must
     * match the one read in onCreateView.
     */
    public static MatchOutsFragment newInstance(CorpsInfoList corpsInfo) {
        Bundle args = new Bundle();
        args.putSerializable("corps_info", corpsInfo);
        MatchOutsFragment fragment = new MatchOutsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_match_outs, container, false);
        corpsInfo = (CorpsInfoList) getArguments().getSerializable("corps_info");
        WrapRecyclerView recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_outs);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        games.clear();
        // A null match or a null list leaves games empty, which leads to the empty state below.
        if (corpsInfo != null && corpsInfo.list != null) {
            games.addAll(corpsInfo.list);
        }
        OutsAdapter adapter = new OutsAdapter(games);
        recyclerView.setAdapter(adapter);
        EmptyLayout emptyLayout = new EmptyLayout(getActivity(), recyclerView);
        if (games.isEmpty()) {
            emptyLayout.showEmpty();
        } else {
            emptyLayout.showContent();
        }
        return rootView;
    }

    /**
     * Seconds as mm:ss, e.g. 2125 is 35:25.
     */
    private static String formatDuration(long seconds) {
        // Minutes are not capped at 60: 3725 seconds gives 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    class OutsAdapter extends BaseRecyclerAdapter {

        OutsAdapter(List<CorpsInfoList.CorpsInfo> items) {
            super(items);
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_outs, parent, false));
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
            ViewHolder h = (ViewHolder) holder;
            CorpsInfoList.CorpsInfo item = (CorpsInfoList.CorpsInfo) data;
            // Rows are numbered from 1 by position, so the first game reads as round 1.
            h.tv_round.setText(getString(R.string.match_outs_round, position + 1));
            h.tv_duration.setText(getString(R.string.match_outs_duration, formatDuration(item.duration)));
            // "  VS  " goes only before the second and later sides, so two sides read like "A 12
            // <win>  VS  B 8 <lose>", with the result words taken from string resources.
            StringBuilder result = new StringBuilder();
            if (item.details != null) {
                for (CorpsInfoList.CorpsInfo.Details details : item.details) {
                    if (result.length() > 0) {
                        result.append("  VS  ");
                    }
                    // A side without a team still shows its kills and result, after an empty name.
                    result.append(details.team == null ? "" : details.team.name).append(" ")
                            .append(details.kills).append(" ")
                            .append(getString(details.win ? R.string.match_corps_win : R.string.match_corps_lose));
                }
            }
            // Null details leave the result text empty.
            h.tv_result.setText(result);
        }

        class ViewHolder extends BaseRecyclerViewHolder {
            TextView tv_round;
            TextView tv_duration;
            TextView tv_result;

            ViewHolder(View itemView) {
                super(itemView);
                tv_round = (TextView) itemView.findViewById(R.id.tv_round);
                tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
                tv_result = (TextView) itemView.findViewById(R.id.tv_result);
            }
        }
    }
}
