/*
 * Shows the user's watch history, read from the local UserHistoryCache, as a vertical list wrapped
 * in pull-to-refresh and load-more containers. onCreateView builds the view tree once and keeps it
 * in rootView, and onDestroyView detaches it so a later onCreateView can return the same tree.
 * onCreateView and reloadHistory fill the list the same way: they clear one shared list in place,
 * refill it from the cached ids, notify the adapter and switch the empty layout between its empty
 * and content states. Refresh and load-more finish at once without fetching anything, and pausing
 * the fragment pauses GSY video playback.
 */
package com.aldano.gamefy.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.VideoHistoryAdapter;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
import com.aldano.gamefy.utils.UserHistoryCache;
import com.aldano.library.base.BaseFragment;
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

/**
 * History
 */
@SuppressLint("ValidFragment")
public class HistoryVideoFragment2 extends BaseFragment implements View.OnClickListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    /**
     * Tag for HTTP requests, so onDestroy can cancel every request sent under it.
     */
    private static final String TAG = "HistoryVideoFragment";

    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private VideoHistoryAdapter adapter;
    private List<Video> videos;
    private int videoHeight;
    private int coverHeight;
    private int scrollOffset;
    private int pageCount;
    private static final int REQUEST_CODE = 100;

    private NoAudioNoneVideoView videoView;
    private Information information;
    private int currentPage = 0;
    private int startPage = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and setup run only on the first call; later calls reuse the retained tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_info_evaluating, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // A 16:9 height for the screen width minus 40dp, with integer division: at 1080 px
            // wide and 40dp = 120 px, (1080 - 120) * 9 / 16 = 540, giving a coverHeight of 360.
            videoHeight = ((GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel((float) 40d, getActivity())) * 9) / 16;
            coverHeight = videoHeight * 2 / 3;

            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);

            // The empty layout wraps refreshLayout and shows loading until the history is put in
            // below.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();

            // The list is created only when absent, so the adapter and reloadHistory work on the
            // same instance.
            if (videos == null) {
                videos = new ArrayList<>();
            }

            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new VideoHistoryAdapter(getActivity(), videos);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);

            // List order follows the order of the cached ids, one getVideo lookup per id.
            ArrayList<String> rawDatas = UserHistoryCache.getHistoryVideoIds();
            videos.clear();
            for (int i = 0; i < rawDatas.size(); i++) {
                videos.add(UserHistoryCache.getVideo(rawDatas.get(i)));
            }
            adapter.notifyDataSetChanged();
            // With no ids the empty message shows instead of the list.
            if (videos.size() == 0) {
                emptyLayout.setEmptyText("您没有观看历史，精彩内容等你去看");
                emptyLayout.showEmpty();
            } else {
                emptyLayout.showContent();
            }
        } else {
            // On reuse of the retained view, any pull-to-refresh indicator still shown is closed.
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
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shared GSY player so a video does not keep playing after the fragment leaves
        // the foreground.
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        // Removes the retained view from its old container, because Android throws
        // IllegalStateException when a view that still has a parent is added again in the next
        // onCreateView.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    @Override
    public void onItemClick(View view, int position, long id) {
        if (videos != null && videos.size() == 0) {
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the recycler view itself is scrolled to its top, whatever
        // content view the frame passes in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Ends the refresh at once. The history is not reloaded here; only reloadHistory refreshes
        // it.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Finishes load-more at once so the footer does not stay in its loading state, since
        // onCreateView already loads every cached id.
        this.loadMoreContainer.loadMoreFinish(true, false);
    }

    /**
     * Acts only on KitKat and later, and only on MIUI 6+, Flyme 4+ or API 23+. On API 23+ both
     * branches lay content out fullscreen behind the status bar, and dark adds LIGHT_STATUS_BAR
     * for dark icons. Below 23 the helper's immersive mode is used instead.
     */
    private void setStatusBarDark(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SystemBarHelper.isMIUI6Later()
                    || SystemBarHelper.isFlyme4Later()
                    || Build.VERSION.SDK_INT >= 23) {
                SystemBarHelper.setStatusBarDarkMode(getActivity(), dark);

                if (Build.VERSION.SDK_INT >= 23) {
                    int mUIVisibility = dark
                            ? (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                            : (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(mUIVisibility);
                } else {
                    SystemBarHelper.immersiveStatusBar(getActivity(), 0);
                }
            }
        }
    }

    /**
     * Public entry that switches the status bar to dark mode.
     */
    public void enableDarkStatusBar() {
        setStatusBarDark(true);
    }

    /**
     * Repeats the load from onCreateView, so it must only be called after the view is built.
     * Before that, videos, adapter and emptyLayout are null.
     */
    public void reloadHistory() {
        ArrayList<String> rawDatas = UserHistoryCache.getHistoryVideoIds();
        videos.clear();
        for (int i = 0; i < rawDatas.size(); i++) {
            videos.add(UserHistoryCache.getVideo(rawDatas.get(i)));
        }
        adapter.notifyDataSetChanged();
        if (videos.size() == 0) {
            emptyLayout.setEmptyText("您没有观看历史，精彩内容等你去看");
            emptyLayout.showEmpty();
        } else {
            emptyLayout.showContent();
        }
    }
}
