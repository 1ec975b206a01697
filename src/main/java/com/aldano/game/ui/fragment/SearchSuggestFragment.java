/*
 * Shows up to SUGGEST_COUNT titles from a search for the current keyword and sends the tapped one
 * as an event. setKeyword may be called before or after the view exists: before, the word is only
 * stored and onCreateView loads it; after, it loads at once. Each load captures the word it asked
 * for, so only the answer for the latest keyword fills suggestions.
 */
package com.aldano.game.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.game.R;
import com.aldano.gamefy.server.api.API_Search;
import com.aldano.gamefy.ui.adapter.SearchHistoryAdapter;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Titles that match the word being typed; tapping one searches it (event 2097153).
 */
public class SearchSuggestFragment extends BaseFragment {

    private static final String TAG = "SearchSuggestFragment";
    private static final int SUGGEST_COUNT = 10;

    private final List<String> suggestions = new ArrayList<>();
    private SearchHistoryAdapter adapter;
    /**
     * Latest word passed to setKeyword; each answer's word is compared with it.
     */
    private String keyword;

    public static SearchSuggestFragment newInstance() {
        return new SearchSuggestFragment();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // The adapter is made in onCreateView, so a null adapter means the view does not exist yet
        // and loading waits for it.
        if (adapter != null) {
            load();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycler_list, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchHistoryAdapter(getActivity(), suggestions);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                EventManager.ins().sendEvent(2097153, 0, 0, suggestions.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
        load();
        return rootView;
    }

    private void load() {
        // A null or empty keyword sends no request and leaves the shown suggestions as they are.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        final String word = keyword;
        API_Search.ins().search(TAG, word, 1, 0, SUGGEST_COUNT, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String msg, int page, boolean fromCache) {
                // An answer for a word that is no longer typed is dropped.
                if (code != 200 || response == null || !word.equals(keyword) || getActivity() == null) {
                    return false;
                }
                // A successful answer always replaces the list, so one without data.list clears
                // it.
                JSONObject data = response.optJSONObject("data");
                JSONArray list = data == null ? null : data.optJSONArray("list");
                suggestions.clear();
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.optJSONObject(i);
                        // Items without a title, or with an empty one, are skipped, so fewer than
                        // SUGGEST_COUNT rows may show.
                        if (item != null && !TextUtils.isEmpty(item.optString("title"))) {
                            suggestions.add(item.optString("title"));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }
}
