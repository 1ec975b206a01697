/*
 * Shows the teams of one game as a list. newInstance stores a CorpsInfo in the arguments under
 * "corps_info"; onCreateView reads it back, copies its details into teams and hands that list to
 * TeamAdapter. Each team row shows logo, name, a win or lose string, kills and gold, then two rows
 * of small icons that fillLogos builds at bind time from the pick and ban logos. A missing
 * CorpsInfo or a missing details list gives an empty list rather than an error.
 */
package com.aldano.game.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.CorpsInfoList;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One game of a match: each team with its result, kills, gold, picks and bans.
 */
public class CorpsDataFragment extends BaseFragment {

    /**
     * Filled in onCreateView and passed to TeamAdapter as its items; it is refilled, never
     * replaced.
     */
    private final List<CorpsInfoList.CorpsInfo.Details> teams = new ArrayList<>();

    public static CorpsDataFragment newInstance(CorpsInfoList.CorpsInfo corpsInfo) {
        Bundle args = new Bundle();
        // Kept in the arguments Bundle so the info survives the system recreating the fragment;
        // the key must match the one read in onCreateView.
        args.putSerializable("corps_info", corpsInfo);
        CorpsDataFragment fragment = new CorpsDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_corps_data, container, false);
        CorpsInfoList.CorpsInfo corpsInfo = (CorpsInfoList.CorpsInfo) getArguments().getSerializable("corps_info");
        // Clearing first keeps a second onCreateView, such as one after returning from the back
        // stack, from appending the same teams twice.
        teams.clear();
        if (corpsInfo != null && corpsInfo.details != null) {
            teams.addAll(corpsInfo.details);
        }
        WrapRecyclerView recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_corps_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new TeamAdapter(teams));
        return rootView;
    }

    /**
     * Replaces the row's icons with one logo per entry.
     */
    private void fillLogos(LinearLayout row, List<String> logos) {
        // Rows are recycled, so without removing the old icons a reused row would keep the
        // previous team's logos and add the new ones after them.
        row.removeAllViews();
        // One size is used for both width and height, so each icon is square; the right margin
        // separates neighbouring icons.
        int size = PhoneUtil.dipToPixel(30, getActivity());
        for (String logo : logos) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = PhoneUtil.dipToPixel(5, getActivity());
            row.addView(imageView, params);
            // The image is requested after the view is added, with ic_def_game given as the
            // default drawable.
            ImageLoader.getInstance().displayImage(logo, R.drawable.ic_def_game, imageView);
        }
    }

    class TeamAdapter extends BaseRecyclerAdapter {

        TeamAdapter(List<CorpsInfoList.CorpsInfo.Details> items) {
            super(items);
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_corps_data, parent, false));
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
            ViewHolder h = (ViewHolder) holder;
            CorpsInfoList.CorpsInfo.Details item = (CorpsInfoList.CorpsInfo.Details) data;
            // A null team gets the default logo and an empty name, so a recycled row never shows
            // the previous team.
            if (item.team != null) {
                ImageLoader.getInstance().displayImage(item.team.logo, R.drawable.ic_def_game, h.iv_logo);
                h.tv_name.setText(item.team.name);
            } else {
                h.iv_logo.setImageResource(R.drawable.ic_def_game);
                h.tv_name.setText("");
            }
            h.tv_result.setText(getString(item.win ? R.string.match_corps_win : R.string.match_corps_lose));
            // kills is substituted into the match_corps_kills format string; golds is handled the
            // same way on the next line.
            h.tv_kills.setText(getString(R.string.match_corps_kills, item.kills));
            h.tv_golds.setText(getString(R.string.match_corps_golds, item.golds));
            // Picks and bans are reduced to plain logo URL lists so fillLogos can treat both
            // alike. A null list gives an empty row, and fillLogos still clears that row.
            List<String> picks = new ArrayList<>();
            if (item.picks != null) {
                for (CorpsInfoList.CorpsInfo.Details.Picks pick : item.picks) {
                    picks.add(pick.logo);
                }
            }
            fillLogos(h.ll_picks, picks);
            List<String> bans = new ArrayList<>();
            if (item.bans != null) {
                for (CorpsInfoList.CorpsInfo.Details.Bans ban : item.bans) {
                    bans.add(ban.logo);
                }
            }
            fillLogos(h.ll_bans, bans);
        }

        class ViewHolder extends BaseRecyclerViewHolder {
            ImageView iv_logo;
            TextView tv_name;
            TextView tv_result;
            TextView tv_kills;
            TextView tv_golds;
            LinearLayout ll_picks;
            LinearLayout ll_bans;

            ViewHolder(View itemView) {
                super(itemView);
                iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_result = (TextView) itemView.findViewById(R.id.tv_result);
                tv_kills = (TextView) itemView.findViewById(R.id.tv_kills);
                tv_golds = (TextView) itemView.findViewById(R.id.tv_golds);
                ll_picks = (LinearLayout) itemView.findViewById(R.id.ll_picks);
                ll_bans = (LinearLayout) itemView.findViewById(R.id.ll_bans);
            }
        }
    }
}
