/*
 * Shows a paged ranking of teams for one match. matchId and gid are read from the arguments in
 * onCreate. The first view creation requests offset 0, and LoadMoreRecycleViewContainer calls
 * onLoadMore to request the next block of 16. A single responseCallback handles every page: offset
 * 0 replaces the list, later offsets append, and a page of exactly 16 keeps more loading
 * available. Failed requests roll the offset back so the next load-more asks for the same block
 * again. Tapping a row opens MatchTeamDetailActivity for that team.
 */
package com.aldano.gamefy.ui.match;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Team;
import com.aldano.gamefy.server.entry.TakeTeam;
import com.aldano.gamefy.ui.activity.MatchTeamDetailActivity;
import com.aldano.gamefy.ui.adapter.TeamRankAdapter;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MatchRecommendTeamFragment extends BaseFragment implements LoadMoreHandler {

    private static final String TAG = "MatchRecommendTeamFragment";
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View rootView;
    private TeamRankAdapter teamAdapter;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    /**
     * An item offset rather than a page number: it moves in steps of 16, the same size checked
     * against each response.
     */
    int page = 0;
    private ArrayList<TakeTeam.WatchlistEntity> teams;
    int matchId;
    int teamGid;
    private TakeTeam teamData;


    public static MatchRecommendTeamFragment newInstance(int matchId,int gid) {
        MatchRecommendTeamFragment fragment = new MatchRecommendTeamFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matchId", matchId);
        bundle.putInt("gid", gid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        matchId = getArguments().getInt("matchId");
        teamGid = getArguments().getInt("gid");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_recommend_team, null);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.recommend_team);
            // The default footer is hidden and automatic loading is enabled, so reaching the end
            // of the list triggers onLoadMore through this fragment as handler.
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            teams = new ArrayList<TakeTeam.WatchlistEntity>();
            teamAdapter = new TeamRankAdapter(getActivity(), teams);
            recyclerView.setAdapter(teamAdapter);
            // The first request always starts at offset 0, which the callback treats as a full
            // replacement.
            page = 0;
            API_Team.ins().getMatchTeamSeason(TAG, matchId, page, responseCallback);


            teamAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, long id) {
                    // Adapter positions map directly to indexes in teams, so the tapped row's team
                    // id and name come from the same list the adapter shows.
                    MatchTeamDetailActivity.startActivity(getActivity(), teams.get(position).getTeam().getId(), matchId, teams.get(position).getTeam().getTeam_name());
                }
            });
        }
        return rootView;
    }


    JsonResponseCallback responseCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int what, boolean fromCache) {
            DLOG.e("errCode="+errCode);
            if(errCode == 200){
                DLOG.e(response.toString());
                try{
                    teamData = new Gson().fromJson(response.toString(),TakeTeam.class);
                }catch (Exception e){
                    e.printStackTrace();
                    DLOG.e(e.getMessage());
                    // Rolls the offset back after a parse failure: a failed load at 32 returns it
                    // to 16, so the next onLoadMore asks for 32 again. Offset 0 is never lowered.
                    if(page > 0){
                        page -= 16;
                    }
                    // Finishes with the same flags as a full page, so the container keeps offering
                    // another load.
                    loadMoreContainer.loadMoreFinish(false, true);
                    return false;
                }
                if(teamData.getWatchlist()==null||teamData.getWatchlist().size()==0){
                    // A null or empty watchlist ends loading with the same flags as a short page.
                    loadMoreContainer.loadMoreFinish(true, false);
                }else {
                    // Offset 0 means a fresh first page, so any earlier teams are dropped before
                    // the new ones are added.
                    if(page == 0){
                        teams.clear();
                    }

                    teams.addAll(teamData.getWatchlist());
                    teamAdapter.notifyDataSetChanged();
                    // Exactly 16 entries means more may follow. With pages of 16 and then 7,
                    // loading stops with 23 teams listed.
                    if(teamData.getWatchlist().size() == 16){
                        loadMoreContainer.loadMoreFinish(false, true);
                    }else {
                        loadMoreContainer.loadMoreFinish(true, false);
                    }
                }

            }else {
                // Non-200 responses roll back the offset the same way as parse failures.
                if(page > 0){
                    page -= 16;
                }
                loadMoreContainer.loadMoreFinish(false, true);
            }

            return false;
        }
    };

    @Override
    public void onLoadMore(final LoadMoreContainer loadMoreContainer) {
        // Moves the offset forward before the request; the callback undoes this step if the
        // request fails.
        page += 16;
        API_Team.ins().getMatchTeamSeason(TAG, matchId, page, responseCallback);
    }
}
