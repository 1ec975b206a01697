/*
 * Shows a vertical list of Game entries through GameRecommendAdapter inside a pull-to-refresh
 * frame with automatic load-more, with one games list shared by the adapter and both JSON
 * callbacks. The view tree is inflated once into rootView, detached from its parent in
 * onDestroyView and handed back unchanged by later onCreateView calls. listCallback rebuilds the
 * rows and chooses the empty, error or content state, while loadMoreCallback appends and sets the
 * load-more state. Refresh, load-more and the empty-state button move pageIndex, and image loading
 * pauses during scrolling.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.GameRecommendAdapter;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoGameCircleFragment extends BaseFragment implements View.OnClickListener,
        LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    /**
     * Request tag; onDestroy cancels every request still pending under it.
     */
    private final static String tag = "InfoGameCircleFragment";
    /**
     * Among successful responses, only one of exactly 20 items makes the callbacks pass true as
     * the second loadMoreFinish argument.
     */
    private static final int pageSize = 20;
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private GameRecommendAdapter adapter;
    /**
     * Handed to the adapter when it is built; the callbacks edit this list in place and then call
     * notifyDataSetChanged.
     */
    private List<Game> games;
    /**
     * 0 means the first page; onLoadMore sets it to the number of items already held, so two full
     * pages give 40.
     */
    private int pageIndex = 0;
    /**
     * Taken from the "type" argument, 0 when the key is missing.
     */
    private int contentType = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built once; when the fragment's view is recreated, the cached rootView
        // is returned and only its refresh animation is ended.
        if (rootView == null) {
            // Requires a non-null arguments bundle, or this line throws a NullPointerException.
            contentType = getArguments().getInt("type", 0);
            rootView = inflater.inflate(R.layout.fragment_info_recomment, container, false);
            refreshLayout = rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = rootView.findViewById(R.id.load_more);
            recyclerView = rootView.findViewById(R.id.rv_community);
            //关闭OverScroll模式
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            // While the list is dragged or settling, image loading is paused, and it resumes when
            // scrolling goes idle.
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            GameVideoApplication.instance.resumeImageLoader(getActivity());
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            GameVideoApplication.instance.pauseImageLoader(getActivity());
                            break;
                        default:
                            break;
                    }
                }
            });
            // EmptyLayout is bound to refreshLayout and stays in its loading state until a
            // callback selects empty, error or content.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            // Retry from the empty state shows loading again and returns paging to the first page.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    pageIndex = 0;
                }
            });

            if (this.games == null) {
                games = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new GameRecommendAdapter(getActivity(), games);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            // Registration pairs with the removal in onDestroy, which uses the same key and
            // listener object.
            EventManager.ins().registListener(20482, refreshListener);
        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }

        return rootView;
    }

    /**
     * Registered under key 20482, but its handler takes no action for any event.
     */
    EventListener refreshListener = new EventListener() {
        @Override
        public void handleMessage(int eventKey, int code, int extra, Object ext) {
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, since the status-bar code needs getActivity() and its
        // window.
        applyDarkStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        // The same view is returned by the next onCreateView, and a view that still has a parent
        // cannot be added to another, so it is detached here.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels tagged requests and removes the event listener.
        HttpUtils.ins().cancelTag(tag);
        EventManager.ins().removeListener(20482, refreshListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        Game game = games.get(position);
        if (game != null) {
        }
    }

    /**
     * Handles a first-page response: code is the status code and msg the message. A 200 response clears
     * and refills the list.
     */
    JsonResponseCallback listCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int code, String msg, int extra, boolean fromCache) {
            // Stops the refresh indicator on every outcome.
            refreshLayout.refreshComplete();
            if (code == 200 && response != null) {
                if (games != null) {
                    games.clear();
                }
                JSONArray jArray = response.optJSONArray("list");
                if (jArray != null && jArray.length() > 0) {
                    for (int j = 0; j < jArray.length(); j++) {
                        Game game = new Gson().fromJson(jArray.optJSONObject(j).toString(), Game.class);
                        games.add(game);
                    }
                }
                adapter.notifyDataSetChanged();
                // Load-more state by item count: exactly 20 gives (false, true), 1 to 4 give
                // (true, false), and 0 or 5 to 19 give (false, false).
                if (games.size() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (games.size() > 0 && games.size() < 5) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // No rows shows the empty state; otherwise the content is shown.
                if (games == null || games.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                // Non-200 code or null body: EmptyLayout picks empty or error from the code, and
                // msg is toasted.
                emptyLayout.showEmptyOrError(code);
                ToastUtils.showToast(msg);
            }
            return false;
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks recyclerView instead of the content argument, so a pull is accepted only when the
        // list is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        pageIndex = 0;
    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // The offset of the next page is the current item count, e.g. 20.
        pageIndex = games.size();
    }

    /**
     * Applies only on KitKat or later, and only when the device reports MIUI 6+, Flyme 4+ or runs
     * Android M+.
     */
    private void applyStatusBarMode(boolean isFontColorDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SystemBarHelper.isMIUI6Later()
                    || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SystemBarHelper.setStatusBarDarkMode(getActivity(), isFontColorDark);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Dark text adds the light-status-bar flag, which draws dark icons on M+;
                    // immersive sticky, layout fullscreen and layout stable are set either way so
                    // content lays out behind the bar.
                    int visibility = isFontColorDark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(visibility);
                } else {
                    // Pre-M MIUI and Flyme builds use the helper's immersive status bar with
                    // argument 0.
                    SystemBarHelper.immersiveStatusBar(getActivity(), 0);
                }
            }
        }
    }

    /**
     * Appends a later page. A failed request keeps load-more available.
     * Anything shorter than 20, including an empty or missing list, ends loading.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int code, String msg, int extra, boolean fromCache) {
            refreshLayout.refreshComplete();
            if (code == 200 && response != null) {
                JSONArray jArray = response.optJSONArray("list");
                if (jArray != null && jArray.length() > 0) {
                    for (int j = 0; j < jArray.length(); j++) {
                        // Each element is turned back into JSON text and parsed by Gson into a
                        // Game.
                        Game game = new Gson().fromJson(jArray.optJSONObject(j).toString(), Game.class);
                        games.add(game);
                    }
                }
                // Worked case: 20 appended items give (false, true); 19 or 0 give (false, false).
                if (jArray != null && jArray.length() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                adapter.notifyDataSetChanged();
            } else {
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    public void applyDarkStatusBar() {
        // Public entry point that sets dark status-bar text.
        applyStatusBarMode(true);
    }

}
