/*
 * Shows the games list of type 2 for one tag, with the adapter in subscribe mode, pull-to-refresh
 * hooks, automatic load-more, an empty/error/loading overlay and GIF playback kept to one visible
 * row. First-page requests come from view creation, attachListener, the retry button, a pull-down
 * and event 36883, and all of them land in refreshCallback, which replaces the games list that the
 * adapter shares. onLoadMore appends through loadMoreCallback from an offset equal to the list
 * size. Events 36880 and 36883 are listened for from the first onCreateView until onDestroy. The
 * GIF row is chosen only when scrolling comes to rest, through updateVisibleImage and then
 * showPicture.
 */
package com.aldano.gamefy.ui.fragment;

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
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.ui.activity.GameCenterFragment;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.adapter.GameCenterAdapter;
import com.aldano.gamefy.ui.widget.RoundedImageView2;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides load-more and row taps it implements PtrHandler, so a pull-to-refresh frame using it
 * asks checkCanDoRefresh before a pull and calls onRefreshBegin to reload.
 */
public class ExpectGameFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    private static final String TAG = "ExpectGameFragment";

    /**
     * Rows asked for per request; only a page of exactly this size keeps load-more on.
     */
    private static final int PAGE_SIZE = 10;
    private static final int DELAY_MILLIS = 100;

    private View rootView;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private GameCenterAdapter adapter;
    private List<Game> games;

    /**
     * Set by attachListener; gets onComplete after each refresh reply, success or failure, and
     * when a cached view is returned.
     */
    private GameCenterFragment.RefreshCallback listener;

    /**
     * Fully visible row range recorded by updateVisibleImage; -1 for both when no row is fully
     * visible.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;

    /**
     * Request start index: 0 for every refresh, games.size() for each load-more.
     */
    private int offset = 0;
    /**
     * List kind sent with every request; stays 2 throughout.
     */
    private int type = 2;
    /**
     * Tag filter from the "tagid" argument; 0 when there are no arguments or the key is missing.
     */
    private int tagId = 0;

    /**
     * Event 36880 passes gid, subStatus and obj to the adapter, and obj must be a non-null Integer
     * for the cast to succeed; event 36883 restarts the list from offset 0 through
     * refreshCallback.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int gid, int subStatus, Object obj) {
            if (what == 36880) {
                if (adapter != null) {
                    adapter.updateGameStatus(gid, subStatus, (int)obj);
                }
            } else if (what == 36883) {
                offset = 0;
                API_Game.ins().getGameCenterList(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE,type, tagId, refreshCallback);
            }
        }
    };

    public void attachListener(GameCenterFragment.RefreshCallback listener) {
        this.listener = listener;
        offset = 0;
        API_Game.ins().getGameCenterList(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, type, tagId,refreshCallback);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Arguments, views, the first request and both event registrations happen only on the
        // first call, so the listener is registered once per instance.
        if (rootView == null) {
            if (getArguments() != null) {
                tagId = getArguments().getInt("tagid");
            }
            rootView = inflater.inflate(R.layout.fragment_game_center, container, false);
            rootView.setBackgroundColor(getResources().getColor(R.color.ceeeeee));

            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // The default footer is used with visibility GONE, and auto load-more lets the
            // container call onLoadMore on its own.
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Image loading pauses while the list is dragged or settling; when it stops,
                    // loading resumes and the GIF row is chosen again for what is now on screen.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            GameVideoApplication.instance.resumeImageLoader(getActivity());
                            updateVisibleImage();
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            GameVideoApplication.instance.pauseImageLoader(getActivity());
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            emptyLayout = new EmptyLayout(getActivity(), loadMoreContainer);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setEmptyText("敬请期待\n当前还没有游戏上榜");
            // Retry shows the loading state, restarts from offset 0 through refreshCallback and
            // broadcasts event 36896 with no payload.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    offset = 0;
                    API_Game.ins().getGameCenterList(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, type, tagId,refreshCallback);
                    // 重试按钮
                    EventManager.ins().sendEvent(36896, 0, 0, null);
                }
            });

            // The adapter is built on this very list; all updates mutate it in place and then
            // notify, so it must not be replaced.
            if (games == null) {
                games = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new GameCenterAdapter(getActivity(), games);
            // Subscribe mode is set before the adapter is attached to the view.
            adapter.setSubscribeMode(true);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);

            // First-page request; its reply clears the loading state through refreshCallback.
            API_Game.ins().getGameCenterList(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, type, tagId, refreshCallback);

            // Registered after the adapter exists, so status events always find one; both
            // registrations are removed in onDestroy.
            EventManager.ins().registListener(36880, eventListener);
            EventManager.ins().registListener(36883, eventListener);
        } else if (listener != null){
            listener.onComplete();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal happens in onDestroy, not with the view, because registration is tied to the
        // instance and rootView outlives view re-creation.
        EventManager.ins().removeListener(36880, eventListener);
        EventManager.ins().removeListener(36883, eventListener);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(View view, int position, long extra) {
        // Opens the detail screen for the tapped game's gid; null entries are skipped.
        Game game = games.get(position);
        if (game != null) {
            GameDetailActivity2.start(getContext(), game.getGid(),0);
        }
    }

    /**
     * Handles first-page replies: on success (errCode 200 with a body) it replaces the list,
     * decides whether more pages exist and shows the list or the empty view; on failure it shows
     * the error state and toasts errMsg, keeping the old rows.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int action, boolean fromCache) {
            if (listener != null) {
                listener.onComplete();
            }
            if (errCode == 200 && response != null) {
                if (games != null)
                    games.clear();
                JSONArray jsonArray = response.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into JSON text and parsed by Gson into a
                        // Game; a missing "list" or an empty array leaves the list empty.
                        Game game = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Game.class);
                        games.add(game);
                    }
                }
                adapter.notifyDataSetChanged();
                // Load-more stays on only for exactly 10 rows; 4, 7 or 0 rows all turn it off,
                // since both other branches make the same call.
                if (games.size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (games.size() > 0 && games.size() < PAGE_SIZE/2) {
                    loadMoreContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // A successful reply without rows shows the empty view; any rows show the content.
                if (games == null || games.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                emptyLayout.showEmptyOrError(errCode);
                ToastUtils.showToast(errMsg);
            }
            return false;
        }
    };

    /**
     * Appends a load-more page: more pages are allowed only when it held exactly PAGE_SIZE rows,
     * and an empty page or a failed request turns load-more off without a toast or error view.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int action, boolean fromCache) {
            if (errCode == 200 && response != null) {
                JSONArray jsonArray = response.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Game game = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Game.class);
                        games.add(game);
                    }
                    if (jsonArray != null && jsonArray.length() == PAGE_SIZE) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                adapter.notifyDataSetChanged();
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }
            return false;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The next page starts after the rows held: with 10 loaded, offset is 10 and rows 10 to 19
        // are asked for.
        offset = games.size();
        API_Game.ins().getGameCenterList(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE,type, tagId, loadMoreCallback);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull-down may start only when the recycler view, not the content view passed in, can
        // no longer scroll up, that is when it sits at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull restarts from offset 0; refreshCallback then calls onComplete on the attached
        // listener, if any.
        offset = 0;
        API_Game.ins().getGameCenterList(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE,type, tagId, refreshCallback);
    }

    /**
     * 取可视范围内的图片展示动图，其余不展示
     */
    private void updateVisibleImage() {
        // Only fully visible rows are candidates here, while showPicture also stops GIFs in partly
        // visible rows.
        firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        // The middle fully visible row is tried first: rows 2 to 5 give (2 + 5) / 2 = 3.
        int position = (firstVisiblePosition + lastVisiblePosition) / 2;
        View view = layoutManager.findViewByPosition(position);
        if (view != null) {
            RoundedImageView2 imageView = (RoundedImageView2) view.findViewById(R.id.iv_picture2);
            // If that row's picture is visible it gets the GIF; otherwise the first fully visible
            // row with a visible picture wins, and with none nothing is started.
            if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
                showPicture(imageView, games.get(position));
            } else {
                for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                    view = layoutManager.findViewByPosition(i);
                    imageView = (RoundedImageView2) view.findViewById(R.id.iv_picture2);
                    if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
                        showPicture(imageView, games.get(i));
                        break;
                    }
                }
            }
        }
    }

    /**
     * 把可视区域进行展示动图
     */
    private void showPicture(final RoundedImageView2 imageView, Game game) {
        RoundedImageView2 iv;
        // Stops the GIF of every other attached row from the first to the last partly visible
        // position, so among visible rows only the chosen one keeps playing.
        for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++) {
            iv = (RoundedImageView2) layoutManager.findViewByPosition(i).findViewById(R.id.iv_picture2);
            if (iv == null || imageView == iv) continue;
            if (iv.getDrawable() != null && iv.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                ((com.bumptech.glide.load.resource.gif.GifDrawable) iv.getDrawable()).stop();
            }
        }
        // A GIF already in the chosen view is restarted in place; any other drawable, or none,
        // causes the game's pic to be loaded.
        if (imageView.getDrawable() != null && imageView.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
            ((com.bumptech.glide.load.resource.gif.GifDrawable) imageView.getDrawable()).start();
        } else {
            // Width is the screen width minus 20dp and height 40% of it: 1080px at 3x density
            // gives 1020 by 408.
            int screenWidth = (int) (GamefyApp.getScreenWidth() - DensityUtil.dip2px(getResources(), 20.0F));
            ImageLoader.getInstance().load(getContext(), game.getPic(), R.drawable.ic_def_game, screenWidth, (int) (screenWidth * 0.4), new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable drawable, com.bumptech.glide.request.transition.Transition<? super com.bumptech.glide.load.resource.gif.GifDrawable> glideAnimation) {
                    // The loaded GIF replaces the view's drawable and starts at once; a null
                    // result changes nothing.
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                        drawable.start();
                    }
                }
            });
        }
    }
}
