/*
 * Fetches quick search suggestions for each keyword passed to setKeyword and lists their titles.
 * Each new keyword cancels the request in flight and asks for the first 10 matches. The callback
 * then refills the titles list and shows it with an adapter that also receives the current
 * keyword.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Search;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.SearchQuickAdapter;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchQuickFragment extends BaseFragment {
    private static final String TAG = "SearchQuickFragment";

    private RecyclerView recyclerView;
    private SearchQuickAdapter adapter;
    private List<String> titles;
    /**
     * Suggestions are always requested from offset 0 with this size, so at most 10 are asked for.
     */
    private static final int PAGE_SIZE = 10;
    private View rootView = null;
    private String keyword = "";

    public SearchQuickFragment() {
    }

    public static SearchQuickFragment newInstance() {
        return new SearchQuickFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view once and returns the cached one later; titles starts empty here.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_search_quick, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_quick);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            if (titles == null) {
                titles = new ArrayList<>();
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
    }

    /**
     * The callback passes the adapter whatever keyword is stored when a response lands; earlier
     * requests are cancelled first, so only the latest request is expected to answer.
     */
    public void setKeyword(String keyword){
            this.keyword = keyword;
            HttpUtils.ins().cancelTag(TAG);
            search(keyword);
    }
    /**
     * Always asks for the first page; no further pages are loaded.
     */
    private void search(String keyword){
        API_Search.ins().search(TAG,keyword,0,PAGE_SIZE,responseCallback);
    }

    JsonResponseCallback responseCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsondata, int code, String message, int extra, boolean fromCache) {

            // A failed response is ignored, so the previous suggestions stay on screen.
            if(code == 200 && jsondata != null) {
                if(titles != null){
                    titles.clear();
                }
                JSONArray array = jsondata.optJSONArray("list");
                if(array != null && array.length()>0){
                    for(int i=0;i<array.length();i++){
                        JSONObject game = array.optJSONObject(i);
                        titles.add(game.optString("title"));
                    }
                }
                // The adapter is created on the first successful response and reused afterwards,
                // so responses assume onCreateView has already set up recyclerView and titles.
                if(adapter == null){
                    adapter = new SearchQuickAdapter(getActivity(),titles);
                    adapter.setKeyword(keyword);
                    recyclerView.setAdapter(adapter);
                }else{
                    adapter.setKeyword(keyword);
                    adapter.notifyDataSetChanged();
                }
            }
            return false;
        }
    };

}
