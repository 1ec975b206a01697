/*
 * Shows a vertically scrolling list of games for one tag, taken from the "tagid" argument. The
 * list is fetched from API_Game ten items at a time, and tapping an item opens its detail screen.
 * The initial load, refreshList and the empty-layout retry all request offset 0 through
 * firstPageCallback, which replaces gameList. onLoadMore requests from offset gameList.size()
 * through loadMoreCallback, which appends. gameList is the list shown by GameCenterAdapter, so
 * both callbacks call notifyDataSetChanged after changing it. When scrolling stops, image loading
 * resumes and the GIF of one completely visible item, preferring the middle one, starts while the
 * GIFs of other visible items stop.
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
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.widget.RoundedImageView2;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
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
 * 游戏中心游戏列表
 */
public class GoodGameFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener {
    private static final String TAG = GoodGameFragment.class.getSimpleName();

    private static final int PAGE_SIZE = 10;
    private static final int MAX_COUNT = PAGE_SIZE * 10;
    private View rootView; // 展示页面
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView; // 游戏中心游戏列表
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout; // 加载失败布局

    private com.aldano.gamefy.ui.adapter.GameCenterAdapter gameAdapter; //与recyclerView绑定的adapter
    private List<Game> gameList; // 游戏列表
    /**
     * Set by refreshList. Its onComplete runs on every first-page response and also when
     * onCreateView reuses an existing rootView.
     */
    private com.aldano.gamefy.ui.activity.GameCenterFragment.RefreshCallback refreshCallback;

    /**
     * Offset of the next request: 0 for a first page, and the current list size for more.
     */
    private int pageStart = 0; // 分页点
    /**
     * Passed unchanged with every list request.
     */
    private int sortType = 3;
    private int tagId = 0;
    /**
     * Written only by playVisibleGifs.
     */
    private int firstVisiblePos;
    private int lastVisiblePos;

    /**
     * Resets the offset and requests the first page. The response then replaces the whole list
     * rather than appending to it.
     */
    public void refreshList(final com.aldano.gamefy.ui.activity.GameCenterFragment.RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
        pageStart = 0;
        API_Game.ins().getGameCenterList(TAG, UserManager.ins().getUid(), pageStart, PAGE_SIZE, sortType, tagId, firstPageCallback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view recreation; on later calls the existing views are returned, no
        // request is made, and only the pending refresh callback is completed.
        if (rootView == null) {
            if (getArguments() != null) {
                // Without arguments, tagId stays 0.
                tagId = getArguments().getInt("tagid");
            }
            rootView = inflater.inflate(R.layout.fragment_game_center, container, false);
            rootView.setBackgroundColor(getResources().getColor(R.color.ceeeeee));
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // The default footer is created hidden, and auto-load fires onLoadMore when the list
            // reaches its end.
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        // Image requests pause while the list is dragged or settling and resume
                        // only at idle, which is also the only moment GIF playback is chosen.
                        case RecyclerView.SCROLL_STATE_IDLE: //停止滑动时
                            GameVideoApplication.instance.resumeImageLoader(getActivity());
                            playVisibleGifs();
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING: //拖拽滑动时
                        case RecyclerView.SCROLL_STATE_SETTLING: //惯性滑动时
                            GameVideoApplication.instance.pauseImageLoader(getActivity());
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            // Wraps loadMoreContainer and starts in the loading state until the first response
            // arrives.
            emptyLayout = new EmptyLayout(getActivity(), loadMoreContainer);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setEmptyText("敬请期待\n当前还没有游戏上榜");
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry restarts from offset 0 through the same first-page callback and also
                    // posts event 36896.
                    emptyLayout.showLoading();
                    pageStart = 0;
                    API_Game.ins().getGameCenterList(TAG, UserManager.ins().getUid(), pageStart, PAGE_SIZE, sortType, tagId, firstPageCallback);
                    EventManager.ins().sendEvent(36896, 0, 0, null);
                }
            });
            // Kept if it already exists, so the adapter below shares the same list instance that
            // the callbacks change.
            if (gameList == null)
                gameList = new ArrayList<Game>();
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            gameAdapter = new com.aldano.gamefy.ui.adapter.GameCenterAdapter(getActivity(), gameList);
            gameAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(gameAdapter);

            //初始请求
            API_Game.ins().getGameCenterList(TAG, UserManager.ins().getUid(), pageStart, PAGE_SIZE, sortType, tagId, firstPageCallback);
        } else {
            if (refreshCallback != null) {
                refreshCallback.onComplete();
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(View itemView, int itemId, long data) {
        // The item id is used directly as an index into gameList.
        Game game = gameList.get(itemId);
        if (game != null) {
            GameDetailActivity2.start(getContext(), game.getGid(), 0);
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // For example, with 20 games loaded, the next request starts at 20 and asks for up to 10
        // more.
        pageStart = gameList.size(); //以已加载数量作为分页起点
        API_Game.ins().getGameCenterList(TAG, UserManager.ins().getUid(), pageStart, PAGE_SIZE, sortType, tagId, loadMoreCallback);
    }


    /**
     * 查找当前并播放gif
     */
    private void playVisibleGifs() {
        // Only completely visible items count. With none, both positions are -1, the middle lookup
        // returns null, and nothing plays.
        firstVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
        lastVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();
        //获取屏幕中心的item
        int middleViewPos = (firstVisiblePos + lastVisiblePos) / 2;
        View middleView = layoutManager.findViewByPosition(middleViewPos);
        if (middleView != null) {
            RoundedImageView2 iv = (RoundedImageView2) middleView.findViewById(R.id.iv_picture2);
            // The middle item wins if its picture view is visible. Otherwise the scan plays the
            // first fully visible item whose picture view is visible, and stops there.
            if (iv != null && iv.getVisibility() == View.VISIBLE) {
                showGifOnView(iv, gameList.get(middleViewPos)); //终于找到你
            } else {
                for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
                    View visibleView = layoutManager.findViewByPosition(i);
                    RoundedImageView2 iv2 = (RoundedImageView2) visibleView.findViewById(R.id.iv_picture2);
                    if (iv2 != null && iv2.getVisibility() == View.VISIBLE) {
                        showGifOnView(iv2, gameList.get(i));
                        return;
                    }
                }
            }
        }
    }

    /**
     * GIFs on all other visible items are stopped first, so after this call only the given view is
     * started among the visible items.
     */
    private void showGifOnView(final RoundedImageView2 imageView, Game curGame) {
        //停止其他可见item上的gif
        for (int index = layoutManager.findFirstVisibleItemPosition();
             index <= layoutManager.findLastVisibleItemPosition(); index++) {
            View visibleView = layoutManager.findViewByPosition(index);
            RoundedImageView2 iv = (RoundedImageView2) visibleView.findViewById(R.id.iv_picture2);
            if (iv != null && imageView != iv && iv.getDrawable() != null && iv.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable = (com.bumptech.glide.load.resource.gif.GifDrawable) iv.getDrawable();
                gifDrawable.stop();
            }
        }

        // A view that already holds a GifDrawable is simply restarted; anything else triggers a
        // load sized for a GIF.
        if (imageView.getDrawable() != null && imageView.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
            com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable = (com.bumptech.glide.load.resource.gif.GifDrawable) imageView.getDrawable();
            gifDrawable.start();
        } else {
            // Width is the screen width minus 20dp and height is 40% of that width. For example, a
            // 1080px screen at 3x density gives 1020 × 408.
            int imageWidth = (int) (GamefyApp.getScreenWidth() - DensityUtil.dp2px(getResources(), 20));
            int imageHeight = (int) (imageWidth * 0.4);
            ImageLoader.getInstance().load(getContext(), curGame.getPic(), R.drawable.ic_def_game, imageWidth, imageHeight, new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, com.bumptech.glide.request.transition.Transition<? super com.bumptech.glide.load.resource.gif.GifDrawable> transition) {
                    // The loaded GIF replaces the view's drawable and starts at once.
                    if (resource != null) {
                        imageView.setImageDrawable(resource);
                        resource.start();
                    }
                }
            });
        }
    }


    JsonResponseCallback firstPageCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errorNo, String strMsg, int action, boolean fromCache) {
            // The refresh callback completes before the result is checked, so pull-to-refresh ends
            // on failure as well as on success.
            if (refreshCallback != null) {
                refreshCallback.onComplete();
            }
            if (errorNo == 200 && response != null) {
                if (gameList != null) {
                    // The old list is cleared only on success, so a failed refresh keeps the old
                    // rows.
                    gameList.clear();
                }
                JSONArray array = response.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element is turned back into a JSON string and parsed into a
                        // Game by a new Gson instance.
                        Game game = new Gson().fromJson(array.optJSONObject(i).toString(), Game.class);
                        gameList.add(game);
                    }
                }

                //刷新列表
                gameAdapter.notifyDataSetChanged();
                // Further loading is enabled only when exactly PAGE_SIZE items arrive; any other
                // count, including zero, turns it off.
                if (gameList.size() == PAGE_SIZE) { //有更多数据
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (gameList.size() > 0 && gameList.size() < PAGE_SIZE / 2) { //没有更多数据
                    loadMoreContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }

                //更新页面
                if (gameList == null || gameList.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                // Failure or a null response passes errorNo to the empty layout and shows the
                // server message as a toast.
                emptyLayout.showEmptyOrError(errorNo);
                ToastUtils.showToast(strMsg);
            }
            return false;
        }
    };
    /**
     * Appends to gameList and never touches emptyLayout, so a failed page leaves the rows already
     * shown.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errorNo, String strMsg, int action, boolean fromCache) {
            if (errorNo == 200 && response != null) {
                JSONArray array = response.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        Game game = new Gson().fromJson(array.optJSONObject(i).toString(), Game.class);
                        gameList.add(game);
                    }
                    //有更多数据
                    if (array != null && array.length() == PAGE_SIZE) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        //没有更多数据
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // Runs after every successful response, even when nothing was appended.
                gameAdapter.notifyDataSetChanged();
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }
            return false;
        }
    };
}
