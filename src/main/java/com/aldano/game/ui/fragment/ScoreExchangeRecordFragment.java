/*
 * Lists the first page of the user's orders paid with score and opens the detail page that fits
 * each order on tap. The view, adapter and request are made only on the first onCreateView; later
 * calls return the cached rootView. load parses the string answer into JSON and passes it to
 * onItems, which replaces items and refreshes the adapter built on that same list.
 */
package com.aldano.game.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Shop;
import com.aldano.game.server.entry.ExchangeRecordResult;
import com.aldano.game.ui.activity.RealGoodExchangeRecordDetailActivity;
import com.aldano.game.ui.activity.VirtualGoodExchangeRecordDetailActivity;
import com.aldano.game.ui.adapter.CoinExchangeRecordAdapter;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Orders paid with score.
 */
public class ScoreExchangeRecordFragment extends BaseFragment {

    private static final String TAG = "ScoreExchangeRecordFragment";
    private static final int PAGE_SIZE = 20;

    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter; a tapped position is looked up here.
     */
    private final List<ExchangeRecordResult.Data.Item> items = new ArrayList<>();
    private CoinExchangeRecordAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recycler_list, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new CoinExchangeRecordAdapter(getActivity(), items);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, long id) {
                    ExchangeRecordResult.Data.Item item = items.get(position);
                    // Order type 2 opens the detail page for real goods; every other type opens
                    // the one for virtual goods. Both get the order uuid and the same 2 as last
                    // argument.
                    if (item.getOrder_type() == 2) {
                        RealGoodExchangeRecordDetailActivity.start(getActivity(), item.getUuid(), 2);
                    } else {
                        VirtualGoodExchangeRecordDetailActivity.start(getActivity(), item.getUuid(), 2);
                    }
                }
            });
            load();
        }
        return rootView;
    }

    private void load() {
        // Asks for page 0 of PAGE_SIZE orders for the logged-in user's id.
        API_Shop.ins().getRecordsBySocre(TAG, UserManager.ins().getUid(), 0, PAGE_SIZE, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String data, int code, String msg, int page, boolean fromCache) {
                try {
                    // A null body becomes a null response, which onItems drops; a body that is not
                    // JSON is caught below and also changes nothing.
                    onItems(data == null ? null : new JSONObject(data), code);
                } catch (org.json.JSONException e) {
                    // not JSON: nothing to show
                }
                return false;
            }
        });
    }

    /**
     * Reads the items under data.list of the answer; a failed answer leaves the list as it is.
     */
    private void onItems(JSONObject response, int code) {
        // A detached fragment, for which getActivity() is null, ignores the answer.
        if (code != 200 || response == null || getActivity() == null) {
            return;
        }
        JSONObject data = response.optJSONObject("data");
        // Without a data object the list is looked for at the top level of the answer.
        JSONArray array = data == null ? response.optJSONArray("list") : data.optJSONArray("list");
        if (array == null) {
            return;
        }
        // Cleared only after a list was found, so an answer without one keeps the old rows.
        items.clear();
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            items.add(gson.fromJson(array.optJSONObject(i).toString(), ExchangeRecordResult.Data.Item.class));
        }
        adapter.notifyDataSetChanged();
    }
}
