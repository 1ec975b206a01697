/*
 * Shows the first page of the user's own topics and opens a topic's detail page on tap. The view,
 * adapter and request are made only on the first onCreateView; later calls return the cached
 * rootView, so the list loads once per fragment instance. load sends the request built by request,
 * and its callback passes the answer to onItems, which refills items and refreshes the adapter. A
 * subclass can override request to fill the same list from another server call.
 */
package com.aldano.game.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Circle;
import com.aldano.game.server.entry.Circle;
import com.aldano.game.ui.adapter.CircleTopicAdapter;
import com.aldano.game.util.BrowserUtil;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.cache.CacheMode;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Topics the user posted.
 */
public class MyTopicFragment extends BaseFragment {

    private static final String TAG = "MyTopicFragment";
    /**
     * Package-visible so a subclass can ask for the same page size.
     */
    static final int PAGE_SIZE = 20;

    private View rootView;
    private RecyclerView recyclerView;
    private final List<Circle> items = new ArrayList<>();
    private CircleTopicAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recycler_list, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new CircleTopicAdapter(getActivity(), items);
            recyclerView.setAdapter(adapter);
            // The position indexes items directly, since the adapter was built on that same list.
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, long id) {
                    BrowserUtil.toTopicDetail(getActivity(), items.get(position));
                }
            });
            load();
        }
        return rootView;
    }

    private void load() {
        request(new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String msg, int page, boolean fromCache) {
                onItems(response, code);
                return false;
            }
        });
    }

    protected void request(JsonResponseCallback callback) {
        // Asks for page 0 only, with no cache, for the logged-in user's id.
        API_Circle.ins().getMyCircleList(TAG, UserManager.ins().getUid(), 0, PAGE_SIZE, CacheMode.NO_CACHE, callback);
    }

    /**
     * Reads the items under data.list of the answer; a failed answer leaves the list as it is.
     */
    private void onItems(JSONObject response, int code) {
        // getActivity() is null once the fragment is detached, and then the answer is dropped.
        if (code != 200 || response == null || getActivity() == null) {
            return;
        }
        JSONObject data = response.optJSONObject("data");
        // Falls back to a list at the top level of the answer when it has no data object.
        JSONArray array = data == null ? response.optJSONArray("list") : data.optJSONArray("list");
        if (array == null) {
            return;
        }
        // Items are cleared only once a list is found, so an answer without one keeps what was
        // shown.
        items.clear();
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            items.add(gson.fromJson(array.optJSONObject(i).toString(), Circle.class));
        }
        adapter.notifyDataSetChanged();
    }
}
