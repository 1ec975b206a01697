/*
 * Shows the betting entries for one match result in a vertical list. The view is built only once
 * per fragment instance, and resultId and gid are read from the arguments at that point. initViews
 * hands the adapter the same guessList instance, then fires a single gameGuess request. Its
 * callback clears and refills that list in place and notifies the adapter, so no new adapter is
 * ever created.
 */
package com.aldano.gamefy.ui.match;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_GMatch;
import com.aldano.gamefy.server.entry.GGameBets;
import com.aldano.gamefy.ui.adapter.MatchGuessAdapter;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;

public class MatchLiveGuessFragment extends BaseFragment {
    private WrapRecyclerView recyclerView;
    private MatchGuessAdapter adapter;
    private View rootView;
    private String resultId;
    private String gid;
    String TAG = "MatchLiveGuessFragment";
    /**
     * The adapter holds this exact list, so it must be changed in place (clear/addAll) and never
     * reassigned, or the adapter would keep showing the old instance.
     */
    ArrayList<GGameBets.DataEntity> guessList = new ArrayList<>();

    public static MatchLiveGuessFragment newInstance(String resultId, String gid) {
        MatchLiveGuessFragment fragment = new MatchLiveGuessFragment();
        Bundle bundle = new Bundle();
        bundle.putString("resultId", resultId);
        bundle.putString("gid", gid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached rootView means that returning to this fragment neither rereads the
        // arguments nor sends the request again.
        if (rootView == null) {
            resultId = getArguments().getString("resultId");
            gid = getArguments().getString("gid");
            // Inflated with no parent, so layout params from the container are not applied at
            // inflate time.
            rootView = inflater.inflate(R.layout.fragment_liveguess, null);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is created before the request is sent because the callback calls
        // notifyDataSetChanged on it.
        adapter = new MatchGuessAdapter(getActivity(), guessList,resultId,gid);
        recyclerView.setAdapter(adapter);
        API_GMatch.ins().gameGuess(TAG, resultId, new StringResponseCallback() {

            private GGameBets bets;

            @Override
            public boolean onStringResponse(String response, int errCode, String errMsg, int what, boolean fromCache) {
                // Only a 200 code with a non-empty body replaces the list; any other response
                // leaves the entries already shown.
                if (errCode == 200 && !TextUtils.isEmpty(response)) {
                    bets = new Gson().fromJson(response, GGameBets.class);
                    guessList.clear();
                    guessList.addAll(bets.getData());
                    adapter.notifyDataSetChanged();
                }
                return false;
            }
        });
    }
}
