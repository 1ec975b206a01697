/*
 * Shows the search start page: a two-column grid of hot words and a header view with the user's
 * search history. Hot words are fetched once when the view is created, and the first one becomes
 * the search hint of the hosting activity. The history view is reloaded from UserManager on every
 * resume and whenever a registered event arrives, until the listener is removed in onDestroy.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Search;
import com.aldano.gamefy.server.entry.HotWord;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.SearchVideoActivity;
import com.aldano.gamefy.ui.adapter.SearchHotAdapter;
import com.aldano.gamefy.ui.view.SearchRecommandHeadView;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.HorizontalDividerItemDecoration;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchRecommandFragment extends BaseFragment {
    private static final String TAG = "SearchRecommandFragment";
    private WrapRecyclerView recyclerView;
    private List<HotWord> hotWords;
    private SearchHotAdapter adapter;
    private SearchRecommandHeadView historyView;
    private LinearLayout titleLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the result fragments, the view is inflated anew on every call and the hot-word
        // request is sent again.
        View view = inflater.inflate(R.layout.fragment_search_recommand, container, false);
        historyView = (SearchRecommandHeadView) view.findViewById(R.id.sr_history);
        recyclerView = (WrapRecyclerView) view.findViewById(R.id.rv_hot);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Adds a 1-pixel transparent divider between rows, which only spaces them.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getResources().getColor(R.color.transparent))
                .size(1)
                .build());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (hotWords == null) {
            hotWords = new ArrayList<HotWord>();
        }
        adapter = new SearchHotAdapter(getContext(), hotWords);
        recyclerView.setAdapter(adapter);
        // Requests up to 100 hot words for the current user, starting at offset 0.
        API_Search.ins().getHotWord(TAG, UserManager.ins().getUid(),0,100, responseCallback);
        // search history loaded event
        EventManager.ins().registListener(16386,eventListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(historyView != null){
            // Reloads history on every resume so searches made while this fragment was hidden
            // appear.
            historyView.setData(UserManager.ins().getSearchHistory());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener and event id registered in onCreateView, then drops pending
        // hot-word requests.
        EventManager.ins().removeListener(16386,eventListener);
        HttpUtils.ins().cancelTag(TAG);
    }

    JsonResponseCallback responseCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsondata, int code, String message, int extra, boolean fromCache) {

            if (code == 200 && jsondata != null) {
                if (hotWords != null) {
                    hotWords.clear();
                }
                JSONArray array = jsondata.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        HotWord teacher = new Gson().fromJson(array.optJSONObject(i).toString(), HotWord.class);
                        hotWords.add(teacher);
                    }
                }
                adapter.notifyDataSetChanged();
                // The title row is shown only when there is at least one hot word.
                if ( hotWords == null || hotWords.size() == 0) {
                    titleLayout.setVisibility(View.GONE);
                }else{
                    // Takes the first hot word as the search box hint; the host activity must be a
                    // SearchVideoActivity or the cast fails.
                    titleLayout.setVisibility(View.VISIBLE);
                    ((SearchVideoActivity)getActivity()).setSearchContentHint(hotWords.get(0).getName());
                }
            }
            return false;
        }
    };


    private EventListener eventListener = new EventListener(){
        @Override
        public void handleMessage(int msgid, int arg1, int arg2, Object data) {
          // The event id is checked again, so other messages reaching this listener leave the
          // history unchanged.
          if(msgid == 16386){
              if(historyView != null){
                  historyView.setData(UserManager.ins().getSearchHistory());
              }

          }
        }
    };
}
