/*
 * Shows the live categories of one type id in a four-column grid and opens LiveListActivity for
 * the tapped category. newInstance stores the type id in the arguments, and onCreateView reads it
 * and requests the categories under this fragment's TAG. The shared callback refills the single
 * category list that the adapter also holds, then switches the empty layout to content, empty or
 * error. A tap on the error button runs the same request again, and onDestroy cancels any request
 * still pending under the TAG.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.LiveListActivity;
import com.aldano.gamefy.ui.adapter.CategoryAdapter;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tab of LiveCategoryActivity: the categories of one type id, four to a row. A click opens
 * LiveListActivity for that category.
 */
public class LiveCategoryFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Tags every category request, so onDestroy can cancel any that have not yet answered.
     */
    private static final String TAG = "LiveCategoryFragment";

    public static LiveCategoryFragment newInstance(int typeId) {
        LiveCategoryFragment fragment = new LiveCategoryFragment();
        Bundle bundle = new Bundle();
        // The key "typeid" has to match the one onCreateView reads; a missing argument there falls
        // back to type id 0.
        bundle.putInt("typeid", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private View rootView;
    private WrapRecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private CategoryAdapter adapter;
    private List<Category> categories;
    private int typeId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once; a recreated view reuses the loaded categories.
        if (rootView == null) {
            typeId = getArguments() != null ? getArguments().getInt("typeid", 0) : 0;
            rootView = inflater.inflate(R.layout.fragment_live_category, container, false);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_category);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            emptyLayout = new EmptyLayout(getActivity(), recyclerView);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.setEmptyText(getString(R.string.live_category_empty));
            // Loading shows first, before the request starts, and stays until categoryCallback
            // switches to content, empty or error.
            emptyLayout.showLoading();
            emptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    // The retry reuses the same callback, so a later success replaces the list and
                    // shows the content in the same way as the first load.
                    API_Live.ins().getLiveCategorys(TAG, typeId, categoryCallback);
                }
            });

            // The adapter is given this same list object, so the callback can mutate it in place
            // and only needs to call notifyDataSetChanged.
            if (categories == null) {
                categories = new ArrayList<>();
            }
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            adapter = new CategoryAdapter(getActivity(), categories);
            // Only the categories of this type; the fixed more/rank/event entries belong to the home grid.
            adapter.setShowSpecialItems(false);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);

            API_Live.ins().getLiveCategorys(TAG, typeId, categoryCallback);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests are cancelled only when the fragment itself is destroyed, not when its view is;
        // with the reused root view, a callback that arrives in between still updates live views.
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // The bounds check ignores a position that does not match the current list, for example a
        // click that lands while the list is being refilled.
        if (position >= 0 && position < categories.size()) {
            LiveListActivity.start(getActivity(), categories.get(position));
        }
    }

    /**
     * The field is initialized when the fragment is constructed, so it is already set when
     * onCreateView passes it to the first request.
     */
    JsonResponseCallback categoryCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int code, String message, int extra, boolean isCache) {
            // A response counts as good only with code 200 and a body; anything else leaves the
            // previous list untouched and goes to the error branch.
            if (code == 200 && response != null) {
                // Clearing before adding makes each response replace the list instead of appending
                // to it, which matters when a retry succeeds after an earlier load.
                categories.clear();
                JSONArray list = response.optJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        categories.add(new Category(list.optJSONObject(i)));
                    }
                }
                adapter.notifyDataSetChanged();
                if (categories.size() > 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }
            } else {
                ToastUtils.showToast(message);
                // The failure code decides whether the layout shows the empty or the error state,
                // and only the error state offers the retry button.
                emptyLayout.showEmptyOrError(code);
            }
            return false;
        }
    };
}
