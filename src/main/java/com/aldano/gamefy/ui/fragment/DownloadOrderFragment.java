/*
 * Shows a paged list of games fetched through API_Game.getGameCenterList for one tag, with
 * automatic load-more, an empty/error/loading overlay, and GIF playback kept to one on-screen row.
 * A first page is requested when the view is first built, and again by attachListener or the retry
 * button. refreshCallback replaces the games list that the adapter shares, while onLoadMore
 * appends through loadMoreCallback from an offset equal to the current list size. refreshSeq links
 * the two paths: each successful refresh bumps it, and a load-more reply that arrives after a
 * newer refresh is dropped. After scrolling stops or a refresh lands, updateVisibleImage picks one
 * row and showPicture starts its GIF and stops the others.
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
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds its views once and keeps them in rootView, so a repeated onCreateView returns the same
 * tree with its loaded list instead of fetching again; row taps arrive in onItemClick and the
 * load-more container calls onLoadMore.
 */
public class DownloadOrderFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener {
    private static final String TAG = "DownloadOrderFragment";

    /**
     * Rows asked for per request; a page of exactly this many rows is the only case that leaves
     * load-more enabled.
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
     * Range of completely visible rows written by updateVisibleImage; LinearLayoutManager reports
     * -1 (NO_POSITION) for both when no row is fully visible.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;

    /**
     * Start index sent with each request: reset to 0 before every refresh and set to games.size()
     * before each load-more.
     */
    private int offset = 0;
    /**
     * Fixed at 1 and passed in the same getGameCenterList argument position where
     * ExpectGameFragment passes its type.
     */
    private int page = 1;
    /**
     * Tag filter read from the "tagid" argument; stays 0 without arguments, and Bundle.getInt also
     * yields 0 when the key is missing.
     */
    private int tagId = 0;
    /**
     * Counts successful refreshes; onLoadMore records it when it sends a request, so a reply that
     * comes back after the list was replaced can be recognised.
     */
    private int refreshSeq = 0;

    /**
     * Set by attachListener; gets onComplete after every refresh reply, success or failure, and
     * when a cached view is returned.
     */
    private GameCenterFragment.RefreshCallback listener;

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only the first call reads arguments, builds views and fires the first request; later
        // calls reuse rootView as it stands.
        if (rootView == null) {
            if (getArguments() != null) {
                tagId = getArguments().getInt("tagid");
            }
            rootView = inflater.inflate(R.layout.fragment_game_center, container,false);
            rootView.setBackgroundColor(getResources().getColor(R.color.ceeeeee));

            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setNestedScrollingEnabled(true);

            // The default footer is used with visibility GONE, and auto load-more lets the
            // container call onLoadMore on its own.
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        // Image loading pauses while the list is dragged or settling and resumes
                        // once it stops, at which point the GIF choice is redone for the rows now
                        // on screen.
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
                    API_Game.ins().getGameCenterList(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, page, tagId, refreshCallback);
                    // 重试按钮
                    EventManager.ins().sendEvent(36896, 0, 0, null);
                }
            });

            // This one list object is handed to the adapter; every later update mutates it in
            // place and then notifies the adapter, so it must not be swapped for a new list.
            if (games == null) {
                games = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new GameCenterAdapter(getActivity(), games);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);

            // First-page request; its reply replaces the loading state through refreshCallback.
            API_Game.ins().getGameCenterList(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE,page, tagId, refreshCallback);
        } else if (listener != null){
            listener.onComplete();
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(View view, int position, long extra) {
        // Opens the detail screen for the tapped game's gid; a null entry is ignored.
        Game game = games.get(position);
        if (game != null) {
            GameDetailActivity2.start(getContext(), game.getGid(),0);
        }
    }

    /**
     * Stores the callback, then starts a first-page request whose reply will call its onComplete.
     */
    public void attachListener(GameCenterFragment.RefreshCallback listener) {
        this.listener = listener;
        offset = 0;
        API_Game.ins().getGameCenterList(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, page, tagId,refreshCallback);
    }

    /**
     * Handles first-page replies: on success (errCode 200 with a body) it replaces the list,
     * schedules the GIF update, decides whether more pages exist and shows the list or the empty
     * view; on failure it shows the error state and toasts errMsg, leaving the list untouched.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int action, boolean fromCache) {
            if (listener != null) {
                listener.onComplete();
            }
            if (errCode == 200 && response != null) {
                // Bumped before the list is cleared, so any load-more still in flight is discarded
                // when it returns.
                refreshSeq++;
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
                // Posted with a delay so visible positions are read after the RecyclerView has
                // laid out the rows just notified.
                new WeakHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateVisibleImage();
                    }
                }, DELAY_MILLIS);
                // Load-more stays on only when exactly 10 rows came back; 7 or 0 rows turn it off,
                // and both remaining branches make the same call.
                if (games.size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (games.size() > 0 && games.size() < PAGE_SIZE/2) {
                    loadMoreContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // A successful reply with no rows shows the empty view; any rows show the content.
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
     * Appends a load-more page: more pages are allowed only when the page held exactly PAGE_SIZE
     * rows, and an empty page or a failed request turns load-more off with no toast or error view.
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
        // The next page starts after the rows already held: with 20 loaded, offset is 20 and the
        // request covers rows 20 to 29.
        offset = games.size();
        final int seq = refreshSeq;
        // When seq no longer matches, the wrapper returns false without touching the list or the
        // container; otherwise it hands the reply to loadMoreCallback.
        API_Game.ins().getGameCenterList(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE,page, tagId, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int action, boolean fromCache) {
                // A page requested before the list was last replaced no longer fits it.
                return seq == refreshSeq && loadMoreCallback.onJsonResponse(response, errCode, errMsg, action, fromCache);
            }
        });
    }

    /**
     * 取可视范围内的图片展示动图，其余不展示
     */
    private void updateVisibleImage() {
        // Only fully visible rows are considered here, unlike showPicture, which walks partly
        // visible rows too.
        firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        // The middle fully visible row is tried first: with rows 3 to 6 fully shown, position is
        // (3 + 6) / 2 = 4.
        int position = (firstVisiblePosition + lastVisiblePosition) / 2;
        View view = layoutManager.findViewByPosition(position);
        if (view != null) {
            RoundedImageView2 imageView = (RoundedImageView2) view.findViewById(R.id.iv_picture2);
            // If that row's picture is visible it gets the GIF; otherwise the first fully visible
            // row with a visible picture is used, and if none has one nothing is started.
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
        // Every attached row from the first to the last partly visible position has its GIF
        // stopped, except the chosen view, so among visible rows only the chosen one keeps
        // playing.
        for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++) {
            iv = (RoundedImageView2) layoutManager.findViewByPosition(i).findViewById(R.id.iv_picture2);
            if (iv == null || imageView == iv) continue;
            if (iv.getDrawable() != null && iv.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                ((com.bumptech.glide.load.resource.gif.GifDrawable) iv.getDrawable()).stop();
            }
        }
        // A GIF already loaded into the chosen view is restarted in place; any other drawable, or
        // none, triggers a fresh load of the game's pic.
        if (imageView.getDrawable() != null && imageView.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
            ((com.bumptech.glide.load.resource.gif.GifDrawable) imageView.getDrawable()).start();
        } else {
            // Target is the screen width minus 20dp, with height 40% of that: at 1080px width and
            // 3x density, 1080 - 60 = 1020 wide by 408 high.
            int screenWidth = (int) (GamefyApp.getScreenWidth() - DensityUtil.dip2px(getResources(), 20.0F));
            ImageLoader.getInstance().load(getContext(), game.getPic(), R.drawable.ic_def_game, screenWidth, (int) (screenWidth * 0.4), new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable drawable, com.bumptech.glide.request.transition.Transition<? super com.bumptech.glide.load.resource.gif.GifDrawable> glideAnimation) {
                    // The loaded GIF replaces what the view showed and starts at once; a null
                    // result leaves the view unchanged.
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                        drawable.start();
                    }
                }
            });
        }
    }
}
