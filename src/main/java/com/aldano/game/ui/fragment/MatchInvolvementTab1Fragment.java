/*
 * Shows the season's schedule as plain text rows in a ListView. The season id can arrive before or
 * after the view exists: setMatchSeasonId loads at once only if the adapter exists, and otherwise
 * onCreateView does the first load. request is the one overridable step, so a subclass can fetch a
 * different list and still reuse the parsing in callback. That parsing accepts "data" either as an
 * array or as an object holding "list", and shows each item's name, falling back to its title.
 */
package com.aldano.game.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aldano.game.R;
import com.aldano.game.server.api.API_Match;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.StringResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The season's schedule: one row per scheduled match.
 */
public class MatchInvolvementTab1Fragment extends BaseFragment {

    private static final String TAG = "MatchInvolvementTab1Fragment";

    private String matchSeasonId;
    /**
     * Backing list of the ArrayAdapter, cleared and refilled by each good response.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public void setMatchSeasonId(String matchSeasonId) {
        this.matchSeasonId = matchSeasonId;
        // The adapter is non-null only after onCreateView, so it marks whether there is a view to
        // load into yet.
        if (adapter != null) {
            load();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_match_involvement, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.lv_match_involvement);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        load();
        return rootView;
    }

    private void load() {
        // Without a season id nothing is requested and the list keeps its current rows.
        if (TextUtils.isEmpty(matchSeasonId)) {
            return;
        }
        request(matchSeasonId, callback);
    }

    protected void request(String matchSeasonId, StringResponseCallback callback) {
        // The schedule is requested with an empty string as its third argument.
        API_Match.ins().getMatchScheduList(TAG, matchSeasonId, "", callback);
    }

    private final StringResponseCallback callback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String data, int code, String msg, int page, boolean fromCache) {
            // A non-200 code, a missing body or a detached fragment leaves the list unchanged.
            if (code != 200 || data == null || getActivity() == null) {
                return false;
            }
            try {
                JSONObject object = new JSONObject(data);
                JSONArray list = object.optJSONArray("data");
                // This covers a response shaped like {"data":{"list":[...]}}; if "data" is neither
                // an array nor an object, the list ends up empty.
                if (list == null && object.optJSONObject("data") != null) {
                    list = object.optJSONObject("data").optJSONArray("list");
                }
                rows.clear();
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.optJSONObject(i);
                        if (item != null) {
                            // A missing name falls back to the title, and an item with neither one
                            // gives an empty row; non-object entries are skipped.
                            rows.add(item.optString("name", item.optString("title")));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // not JSON: the list stays as it is
            }
            return false;
        }
    };
}
