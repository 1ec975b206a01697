/*
 * Lists highlight videos for the vid passed in the arguments. On first view creation, initViews
 * attaches VideoResultAdapter to videoList and sends one getMatchVideoHf request. The callback
 * refills that shared list and switches between the list and the empty layout.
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
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Team;
import com.aldano.gamefy.server.entry.VideoMatchResult;
import com.aldano.gamefy.ui.adapter.VideoResultAdapter;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MatchWonderfulFragment extends BaseFragment {
    private WrapRecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private VideoResultAdapter adapter;
    private String vid;
    private View rootView;
    /**
     * The adapter holds this exact list, so the callback changes it in place.
     */
    private ArrayList<VideoMatchResult.MSCountEntity> videoList = new ArrayList<>();
    private String TAG = "MatchLiveWonderfullFragment";

    public static MatchWonderfulFragment newInstance(String vid) {
        MatchWonderfulFragment fragment = new MatchWonderfulFragment();
        Bundle bundle = new Bundle();
        bundle.putString("vid", vid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached rootView means vid is read and the request is sent only on the first view
        // creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wonderfull, null);
            vid = getArguments().getString("vid");
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rv_null_rel);
        // The empty layout stays hidden until a response decides what to show.
        emptyLayout.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new VideoResultAdapter(getActivity(), videoList);
        recyclerView.setAdapter(adapter);
        // A null or empty vid becomes "0" before parsing; a non-numeric vid makes Integer.parseInt
        // throw NumberFormatException.
        if(TextUtils.isEmpty(vid)){
            vid = "0";
        }
        API_Team.ins().getMatchVideoHf(TAG, Integer.parseInt(vid), responseCallback);
    }
    JsonResponseCallback responseCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int what, boolean fromCache) {
            DLOG.e("errCode="+errCode+",errMsg="+errMsg);
            if(errCode == 200){
                DLOG.e(response.toString());
                VideoMatchResult videoResult = new Gson().fromJson(response.toString(),VideoMatchResult.class);
                // An empty result does not clear the list, so entries from an earlier response
                // would stay on screen.
                if(videoResult.getMSCount().size()!=0){
                    videoList.clear();
                    videoList.addAll(videoResult.getMSCount());
                    adapter.notifyDataSetChanged();
                }
                // After a 200 response, visibility follows the list contents: no entries shows the
                // empty layout, any entries show the list.
                if(videoList.size() ==0){
                  emptyLayout.setVisibility(View.VISIBLE);
                  recyclerView.setVisibility(View.GONE);
                }else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }else {
                // A non-200 code hides the list even if it already holds entries.
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            return false;
        }
    };

}
