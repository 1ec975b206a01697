/*
 * Shows one game's match schedule as a vertical pull-to-refresh list. newInstance stores the game
 * id in the arguments, and onCreate reads it back. On its first call, onCreateView builds the
 * views and sends the first request. The first load, a pull-down and the empty-state button all
 * send the same getMatchTeamTime request with the shared callback. That callback parses the JSON
 * into MatchSchedu, rewrites the watchlist that the adapter already holds, and switches the
 * EmptyLayout between content, empty and error.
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
import com.aldano.gamefy.server.entry.MatchSchedu;
import com.aldano.gamefy.ui.adapter.MatchScheduAdapter2;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MatchInfoFragment3 extends BaseFragment implements PtrHandler {

    /**
     * Passed as the first argument of every getMatchTeamTime call made by this fragment.
     */
    String tag = "MatchScheduFragment";


    private  View rootView;
    private  PtrClassicFrameLayout  refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private  WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private  MatchScheduAdapter2 adapter;
    /**
     * The adapter is given this same list instance, so the callback edits it in place and then
     * notifies the adapter instead of handing over a new list.
     */
    private  ArrayList<MatchSchedu.WatchlistEntity> watchlist;
    private  int  gameId;
    private EmptyLayout emptyLayout;

    /**
     * The id goes into the arguments Bundle under "gid" rather than a field, so onCreate can read
     * it back from the arguments.
     */
    public static MatchInfoFragment3 newInstance(int gameId) {
        MatchInfoFragment3 mirf = new MatchInfoFragment3();
        Bundle bundle = new Bundle();
        bundle.putInt("gid",gameId);
        mirf.setArguments(bundle);
        return  mirf;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the "gid" key is absent.
        gameId = getArguments().getInt("gid", 0);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The built view is cached, so setup and the first request happen only on the first call;
        // later calls return the same view with its list contents intact.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_match_info, null);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            // EmptyLayout wraps the refresh layout and stays in its loading state until the first
            // callback response switches it.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.showLoading();
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty-state button retries with the same request and callback as the
                    // first load and a pull-down.
                    API_Team.ins().getMatchTeamTime(tag, gameId, callback);
                }
            });
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);


            // The list and adapter must exist before the request below is sent, because the
            // callback writes into the list and notifies the adapter.
            watchlist = new ArrayList<>();
            adapter = new MatchScheduAdapter2(getActivity(), watchlist);
            recyclerView.setAdapter(adapter);
            API_Team.ins().getMatchTeamTime(tag, gameId, callback);

        }
        return rootView;
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Passes the recycler view instead of the frame's content view, so a pull-down refresh
        // starts only when the list itself cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header); //consider recycleview
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        API_Team.ins().getMatchTeamTime(tag, gameId, callback);
    }

    JsonResponseCallback callback = new JsonResponseCallback() {
        private MatchSchedu schedule ;
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int extra, boolean fromCache) {
            DLOG.e("errCode="+errCode);
            // Only code 200 counts as success; any other code goes straight to showEmptyOrError
            // with that code.
            if(errCode == 200) {
                DLOG.e(response.toString());
                try {
                    schedule =  new Gson().fromJson(response.toString(), MatchSchedu.class);
                    // Clearing first makes a refresh replace the rows instead of appending them;
                    // for gid 4 the list stays empty and the empty state is shown.
                    watchlist.clear();
                    //gid 为 4 时不展示赛程列表
                    if (gameId!=4) {
                        watchlist.addAll(schedule.getWatchlist());
                    }
                    adapter.notifyDataSetChanged();
                    if (watchlist.size()!=0){
                        emptyLayout.showContent();
                    }else {
                        emptyLayout.showEmpty();
                    }
                } catch (Exception e) {
                    // If parsing or copying throws, the adapter still redraws whatever the list
                    // now holds, and the error view is chosen with code 200.
                    adapter.notifyDataSetChanged();
                    emptyLayout.showEmptyOrError(errCode);
                    DLOG.e(e.getMessage());
                }
            }else{
                emptyLayout.showEmptyOrError(errCode);
            }
            // Runs on every path, so the pull-to-refresh header is always released after a
            // response.
            refreshLayout.refreshComplete();
            return true;
        }
    };


}
