/*
 * Shows the signed-in user's collected videos in a list with pull-to-refresh and automatic
 * load-more. onCreateView builds the view once, caches it and asks for page 0. Pull-to-refresh and
 * the empty-state retry button reset pageIndex to 0 and go through refreshCallback, which replaces
 * the list. Reaching the list end raises pageIndex and goes through loadMoreCallback, which
 * appends. Both callbacks share the videos list, the adapter and pageIndex, and report their
 * outcome to loadMoreContainer; every request carries TAG so onDestroy can cancel them together.
 */
package com.aldano.gamefy.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.entry.CollectVideo;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.CollectVideoAdapter2;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.PhoneUtil;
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

/**
 * 我的收藏视频列表
 */
@SuppressLint("ValidFragment")
public class CollectVideoFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    /**
     * Every collectToMine call here passes this tag, so the single cancelTag in onDestroy drops
     * all pending requests of this screen.
     */
    private static final String TAG = "MyCollectVideoFragment";
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;

    private CollectVideoAdapter2 adapter;
    private List<CollectVideo> videos;
    /**
     * Zero-based page number sent with each request: refresh paths set it to 0, onLoadMore raises
     * it before asking, and loadMoreCallback lowers it again after a failed reply.
     */
    private int pageIndex = 0;
    /**
     * Size of a full page; both callbacks compare item counts against it to choose the two flags
     * they pass to loadMoreFinish.
     */
    private static final int PAGE_SIZE = 20;
    private static final int MAX_ITEMS = 100;
    private int videoHeight;
    private int playThreshold;
    private int playPosition;
    private int lastPosition;
    private NoAudioNoneVideoView currentVideoView;
    /**
     * Passed unchanged as the list-type argument of every collectToMine call.
     */
    private int listType = 1;
    private Information information;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation; on a later call only a pending
        // refresh animation is finished and no request is sent, so already loaded pages stay in
        // the list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_info_evaluating, container, false);
            refreshLayout = rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = rootView.findViewById(R.id.rv_community);
            recyclerView.setPadding(0, PhoneUtil.dip2px(getActivity(), 7.0F), 0, 0);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Worked example: on a 1080 px wide screen where 40 dp converts to 120 px, the height
            // is (1080 - 120) * 9 / 16 = 540 px, and the next line makes playThreshold 540 * 2 / 3
            // = 360 px.
            videoHeight = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40.0F, getActivity())) * 9 / 16;
            playThreshold = videoHeight * 2 / 3;
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);

            // EmptyLayout wraps refreshLayout and shows its loading state until the first reply
            // switches it to empty, error or content.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setEmptyText("当前暂无收藏");
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setTempViewShow(true, DensityUtil.dp2px(100.0F, getContext()));
            // Retry from the empty or error state starts again at page 0 through refreshCallback,
            // so the reply replaces the list instead of appending to it.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    pageIndex = 0;
                    API_UserCenter.ins().collectToMine(TAG, UserManager.ins().getUid(), pageIndex, listType, refreshCallback);
                }
            });
            // Both callbacks clear and refill this one list object in place and then notify the
            // adapter, so a new list is made only when none exists yet.
            if (videos == null) {
                videos = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new CollectVideoAdapter2(getActivity(), videos);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            // First load: page 0, handled by refreshCallback.
            API_UserCenter.ins().collectToMine(TAG, UserManager.ins().getUid(), pageIndex, listType, refreshCallback);
        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment's resume and pause to GSYVideoManager so its player follows
        // whether this screen is in the foreground.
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
        // Ends any running refresh animation, then detaches the cached rootView from its parent; a
        // view that still has a parent cannot be added to another container, so the next
        // onCreateView could not return it.
        if (null != refreshLayout) {
            refreshLayout.refreshComplete();
        }
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String msg, int extra, boolean isCache) {
            // The refresh indicator is stopped for successful and failed replies alike.
            refreshLayout.refreshComplete();
            if (errCode == 200 && jsonObject != null) {
                DLOG.e(jsonObject.toString());
                // A successful reply replaces the whole list, which is why it is cleared before
                // parsing; a missing or empty "list" array leaves it empty and the empty state is
                // shown below.
                if (videos != null) {
                    videos.clear();
                }
                JSONArray array = jsonObject.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        CollectVideo entity = new CollectVideo(array.optJSONObject(i));
                        videos.add(entity);
                    }
                }
                adapter.notifyDataSetChanged();
                // With PAGE_SIZE 20 the branches give: exactly 20 items pass (false, true); 1 to 7
                // items pass (true, false); 0 items, 8 to 19, or more than 20 pass (false, false).
                if (videos.size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (videos.size() > 0 && videos.size() < PAGE_SIZE - 12) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                if (videos == null || videos.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                //服务错误处理
                emptyLayout.showEmptyOrError(errCode);
                // A failed reply leaves the list as it was while emptyLayout picks its state from
                // errCode; the server message is toasted unless it is exactly this literal.
                if (!TextUtils.equals("系统异常", msg)) {
                    ToastUtils.showToast(msg);
                }
            }
            return false;
        }
    };

    /**
     * Appends the next page. An empty or missing list ends load-more, and a failed request steps
     * pageIndex back so the same page is asked for again.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String msg, int extra, boolean isCache) {
            // Load-more replies also end any pull-to-refresh animation that is showing.
            refreshLayout.refreshComplete();
            if (errCode == 200 && jsonObject != null) {
                JSONArray array = jsonObject.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        CollectVideo entity = new CollectVideo(array.optJSONObject(i));
                        videos.add(entity);
                    }
                    adapter.notifyDataSetChanged();
                    // Unlike refreshCallback this checks the size of the page just received, not
                    // of the whole list: with 40 items already shown, a 20-item page passes
                    // (false, true) and a 5-item page passes (false, false).
                    if (array.length() == PAGE_SIZE) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                // The guard keeps pageIndex at 0 or above, and the failure passes the same (false,
                // true) flags that a full page gets.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Override
    public void onItemClick(View view, int position, long id) {
        if (videos != null && videos.size() == 0) {
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View contentView, View v2) {
        // Uses recyclerView rather than the given contentView, so a pull-down only starts a
        // refresh when the list itself cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, v2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Refresh restarts at page 0 and uses refreshCallback, so the reply replaces the list
        // rather than appending to it.
        pageIndex = 0;
        API_UserCenter.ins().collectToMine(TAG, UserManager.ins().getUid(), pageIndex, listType, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // The index is raised before the request, so after the first page this asks for page 1;
        // loadMoreCallback steps it back if that request fails.
        pageIndex++;
        API_UserCenter.ins().collectToMine(TAG, UserManager.ins().getUid(), pageIndex, listType, loadMoreCallback);
    }

    /**
     * Does nothing below KitKat, or when the device fails both SystemBarHelper ROM checks and is
     * also below M; otherwise it sets the dark-font mode through SystemBarHelper first and then
     * adjusts the window.
     */
    private void applyStatusBarMode(boolean darkMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean supportStatusBarDarkFont = SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            if (supportStatusBarDarkFont) {
                SystemBarHelper.setStatusBarDarkMode(getActivity(), darkMode);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M and newer the light-status-bar flag is added only in dark mode,
                    // combined with the stable, fullscreen-layout and sticky-immersive flags so
                    // the content is laid out behind the status bar.
                    int flag = darkMode ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
                    flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(flag);
                } else {
                    // Below M, SystemBarHelper makes the status bar immersive with an alpha of 0.
                    SystemBarHelper.immersiveStatusBar(getActivity(), 0.0F);
                }
            }
        }
    }

    /**
     * Public entry point that always asks for the dark status-bar font.
     */
    public void applyDarkStatusBar() {
        applyStatusBarMode(true);
    }

    private void playVisibleVideo() {
        View visibleView = layoutManager.findViewByPosition(playPosition);
        NoAudioNoneVideoView videoView = visibleView.findViewById(R.id.video_view);
        if (videoView == null) {
            visibleView = layoutManager.findViewByPosition(playPosition + 1);
            videoView = visibleView.findViewById(R.id.video_view);
            if (videoView != null) {
                Rect rect = new Rect();
                videoView.getLocalVisibleRect(rect);
                int h = 0;
                if (rect.bottom >= 0 && rect.top >= 0) {
                    h = rect.bottom - rect.top;
                }
                if (h >= videoHeight && videoView != null) {
                    videoView.startPlayLogic();
                }
            }
        } else {
            Rect rect = new Rect();
            videoView.getLocalVisibleRect(rect);
            int h = 0;
            if (rect.bottom >= 0 && rect.top >= 0) {
                h = rect.bottom - rect.top;
            }
            if (h > playThreshold) {
                videoView.startPlayLogic();
            } else {
                visibleView = layoutManager.findViewByPosition(playPosition + 1);
                videoView = visibleView.findViewById(R.id.video_view);
                if (videoView != null) {
                    videoView.startPlayLogic();
                }
            }
        }
    }
}
