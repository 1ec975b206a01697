/*
 * Lists the saved search words and sends the tapped word as an event. The adapter is built on
 * history in onCreateView, and onResume reloads history from UserManager each time, so words saved
 * while the fragment was away show on return.
 */
package com.aldano.game.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.game.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.ui.adapter.SearchHistoryAdapter;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's earlier search words; tapping one searches it again (event 2097153).
 */
public class SearchHistoryFragment extends BaseFragment {

    private final List<String> history = new ArrayList<>();
    private SearchHistoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycler_list, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchHistoryAdapter(getActivity(), history);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                // The position indexes history directly, as the adapter shows that same list.
                EventManager.ins().sendEvent(2097153, 0, 0, history.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having made the adapter, which the fragment lifecycle runs before
        // onResume; a null saved list leaves the list empty.
        history.clear();
        List<String> saved = UserManager.ins().getSearchHistory();
        if (saved != null) {
            history.addAll(saved);
        }
        adapter.notifyDataSetChanged();
    }
}
