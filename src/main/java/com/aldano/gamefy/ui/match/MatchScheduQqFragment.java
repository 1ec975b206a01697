/*
 * Lists a game's schedule entries in a vertical pull-to-refresh view, using the MatchScheduQq
 * model and ScheduleAdapter2. The game id passes through the arguments from newInstance to
 * onCreate. onCreateView builds everything once and sends the first getMatchTeamTime request. The
 * first load, a pull-down and the empty-state button all reuse the same callback. That callback
 * converts the JSON with Gson, replaces the contents of the list shared with the adapter, and
 * shows content, empty or error through the EmptyLayout.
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
import com.aldano.gamefy.server.entry.MatchScheduQq;
import com.aldano.gamefy.ui.adapter.ScheduleAdapter2;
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
public class MatchScheduQqFragment extends BaseFragment implements PtrHandler {

    /**
     * Request tag sent with each getMatchTeamTime call from this fragment.
     */
    String tag = "MatchScheduFragment";


    private  View rootView;
    private  PtrClassicFrameLayout  refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private  WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ScheduleAdapter2 adapter;
    /**
     * The adapter holds this exact list, so every response refills it in place rather than
     * replacing the reference.
     */
    private  ArrayList<MatchScheduQq.WatchlistEntity> watchlist;
    private  int  gameId;
    private EmptyLayout emptyLayout;

    /**
     * Stores the game id under "gid" in the arguments, where onCreate reads it back.
     */
    public static MatchScheduQqFragment newInstance(int gameId) {
        MatchScheduQqFragment mirf = new MatchScheduQqFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("gid",gameId);
        mirf.setArguments(bundle);
        return  mirf;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Yields 0 if no "gid" entry was stored.
        gameId = getArguments().getInt("gid", 0);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once; later calls return the cached view without
        // sending a new request.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_match_info, null);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            // The overlay covers the refresh layout and starts in its loading state until a
            // response arrives.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.showLoading();
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the empty-state button repeats the same request, so its response
                    // takes the same path as the first load.
                    API_Team.ins().getMatchTeamTime(tag, gameId, callback);
                }
            });
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);


            // Created before the request below, because the callback clears and refills this list
            // and notifies this adapter.
            watchlist = new ArrayList<>();
            adapter = new ScheduleAdapter2(getActivity(), watchlist);
            recyclerView.setAdapter(adapter);
            API_Team.ins().getMatchTeamTime(tag, gameId, callback);

        }
        return rootView;
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the recycler view, not the content view, so a pull-down refresh only begins when
        // the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header); //consider recycleview
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        API_Team.ins().getMatchTeamTime(tag, gameId, callback);
    }

    JsonResponseCallback callback = new JsonResponseCallback() {
         private MatchScheduQq schedule ;
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int extra, boolean fromCache) {
            DLOG.e("errCode="+errCode);
            // Any code other than 200 skips parsing and goes to showEmptyOrError.
            if(errCode == 200) {
                DLOG.e(response.toString());
                try {
                    schedule =  new Gson().fromJson(response.toString(), MatchScheduQq.class);
                    // Clear then add, so every successful response replaces the earlier rows; an
                    // empty watchlist leads to showEmpty below.
                    watchlist.clear();
                    watchlist.addAll(schedule.getWatchlist());
                    adapter.notifyDataSetChanged();
                    if (watchlist.size()!=0){
                        emptyLayout.showContent();
                    }else {
                        emptyLayout.showEmpty();
                    }
                } catch (Exception e) {
                    // A parse or copy failure still redraws the list as it now stands and picks
                    // the error state using code 200.
                    adapter.notifyDataSetChanged();
                    emptyLayout.showEmptyOrError(errCode);
                    DLOG.e(e.getMessage());
                }
            }else{
                emptyLayout.showEmptyOrError(errCode);
            }
            // Called on success and on failure alike, so the refresh header always closes.
            refreshLayout.refreshComplete();
            return true;
        }
    };


}
