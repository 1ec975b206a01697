/*
 * Shows a vertical list of Game entries in a pull-to-refresh frame with automatic load-more, all
 * backed by one games list that the adapter and both JSON callbacks share. The view tree is
 * inflated once and kept in rootView; onDestroyView detaches it, and later onCreateView calls
 * return it unchanged. listCallback replaces the rows with a first page and picks the empty, error
 * or content state, while loadMoreCallback appends a later page. Pull-to-refresh, load-more, the
 * empty-state button and event 20482 reset or move pageIndex, image loading pauses while the list
 * scrolls, and video playback follows the fragment's resume and pause.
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
import com.aldano.gamefy.ui.adapter.GameRecommendAdapter2;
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
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FocusFragment extends BaseFragment implements View.OnClickListener,
        LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    /**
     * Tag attached to this fragment's requests; onDestroy cancels every request still pending
     * under it.
     */
    private final static String tag = "FocusFragment";
    /**
     * Full-page size: a response of exactly 20 items is the only count for which the callbacks
     * pass true as the second loadMoreFinish argument.
     */
    private static final int pageSize = 20;
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private GameRecommendAdapter2 adapter;
    /**
     * Handed to the adapter when it is built; the callbacks clear and add to this same list and
     * then call notifyDataSetChanged, so it must not be swapped for a new instance.
     */
    private List<Game> games;
    /**
     * Offset-style position: 0 means the first page, and onLoadMore sets it to the number of items
     * already held, for example 40 after two full pages.
     */
    private int pageIndex = 0;
    private int contentType = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built and wired only on the first call; a recreated view reuses rootView and
        // only ends any refresh animation left running.
        if (rootView == null) {
            contentType = getArguments().getInt("type", 0);
            rootView = inflater.inflate(R.layout.fragment_info_recomment, container, false);
            refreshLayout = rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = rootView.findViewById(R.id.load_more);
            recyclerView = rootView.findViewById(R.id.rv_community);
            //关闭OverScroll模式
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            // The footer starts hidden, and this fragment is the handler the container notifies
            // for load-more.
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            // Image loading is paused while the list is dragged or settling and resumed once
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
            // response callback switches it to empty, error or content.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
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
            adapter = new GameRecommendAdapter2(getActivity(), games);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            // Registered under key 20482 with this exact listener object; onDestroy removes it
            // with the same key and object.
            EventManager.ins().registListener(20482, refreshListener);
        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }

        return rootView;
    }

    /**
     * Event 20482 moves paging back to the first page; every other key is ignored.
     */
    EventListener refreshListener = new EventListener() {
        @Override
        public void handleMessage(int eventKey, int code, int extra, Object ext) {
            switch (eventKey) {
                case 20482:
                    pageIndex = 0;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Status-bar styling waits until the activity exists, because applyStatusBarMode works on
        // getActivity() and its window.
        applyDarkStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        // Ends the refresh animation, then detaches the cached rootView, because a view that still
        // has a parent cannot be added to a container again on the next onCreateView.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still tagged with this fragment and removes the listener registered in
        // onCreateView.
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
     * Handles a first-page response: on success it clears and refills games, then sets the
     * load-more and empty states; the refresh indicator stops on every outcome.
     */
    JsonResponseCallback listCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int code, String msg, int extra, boolean fromCache) {
            refreshLayout.refreshComplete();
            if (code == 200 && response != null) {
                if (games != null) {
                    // A successful first page replaces the rows rather than appending to them.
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
                // Load-more state from the new item count: 20 gives (false, true), 1 to 4 give
                // (true, false), and 0 or 5 to 19 give (false, false).
                if (games.size() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (games.size() > 0 && games.size() < 5) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                if (games == null || games.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                // Non-200 code or missing body: EmptyLayout picks empty or error from the code,
                // and msg is shown as a toast.
                emptyLayout.showEmptyOrError(code);
                ToastUtils.showToast(msg);
            }
            return false;
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks recyclerView instead of the content argument, so a pull is accepted only when the
        // list itself is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        pageIndex = 0;
    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // The next offset is the item count, e.g. 20 after one full page.
        pageIndex = games.size();
    }

    /**
     * Acts only on KitKat or later, and only when the device reports MIUI 6+, Flyme 4+ or runs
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
                    SystemBarHelper.immersiveStatusBar(getActivity(), 0);
                }
            }
        }
    }

    /**
     * Appends a later page without clearing. Only a non-empty list reaches loadMoreFinish: exactly
     * 20 items give (false, true) and 1 to 19 give (false, false); a failed request only stops the
     * refresh indicator.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int code, String msg, int extra, boolean fromCache) {
            refreshLayout.refreshComplete();
            if (code == 200 && response != null) {
                JSONArray jArray = response.optJSONArray("list");
                if (jArray != null && jArray.length() > 0) {
                    for (int j = 0; j < jArray.length(); j++) {
                        Game game = new Gson().fromJson(jArray.optJSONObject(j).toString(), Game.class);
                        games.add(game);
                    }
                    if (jArray != null && jArray.length() == pageSize) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    };

    public void applyDarkStatusBar() {
        applyStatusBarMode(true);
    }
}
