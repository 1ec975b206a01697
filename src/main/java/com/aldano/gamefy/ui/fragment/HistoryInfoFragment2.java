/*
 * Shows the user's viewing history as a vertical list. The view is built once and filled from the
 * ids that UserHistoryCache returns, with each id resolved to an Information through
 * UserHistoryCache.getInfo. The screen then switches from a loading state to either an empty
 * prompt or the content. Pull-to-refresh and load-more are wired up but end at once without
 * fetching anything, so the list changes only through reloadHistory or when onUnLike removes a
 * row. Item taps and video actions open a detail activity chosen by the item's type, and
 * onDestroyView detaches the cached rootView so onCreateView can return the same view tree again.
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

import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.entry.UnLike;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.ui.adapter.InformationAdapter2;
import com.aldano.gamefy.ui.adapter.InformationAdapter5;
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
 * Serves as its own pull-to-refresh handler, load-more handler and item click listener, and
 * implements the InformationAdapter5 callbacks for removing items and acting on videos.
 */
public class HistoryInfoFragment2 extends BaseFragment implements View.OnClickListener,
        InformationAdapter5.UnLikeListener,
        InformationAdapter5.VideoActionListener,
        LoadMoreHandler,
        BaseRecyclerAdapter.OnItemClickListener,
        PtrHandler {

    /**
     * Tag under which this fragment's pending HTTP requests are cancelled in onDestroy.
     */
    private static final String TAG = "HistoryInfoFragment";
    private static final int LIMIT = 100;
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private InformationAdapter2 adapter;
    private List<Information> infos;
    /**
     * videoHeight and coverHeight are computed once in onCreateView; the two visible indices are
     * refreshed on every scroll event.
     */
    private int videoHeight, coverHeight, firstVisibleIndex, lastVisibleIndex;
    /**
     * Video view most recently passed to onVideoAction.
     */
    private NoAudioNoneVideoView playingVideo;
    private Information selectedInfo;
    private int pageIndex = 0;
    private int pageSize = 2;

    public HistoryInfoFragment2() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives view destruction, so layout, adapter and list setup run only on the
        // first call; later calls just close any refresh indicator left running and return the
        // same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_info_evaluating, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // A 16:9 height for the width left after 40dp of margins, using integer division. For
            // example, a 1080 px screen at density 3 gives (1080 - 120) * 9 / 16 = 540, and
            // coverHeight is then 540 * 2 / 3 = 360.
            videoHeight = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40, getActivity())) * 9 / 16;
            coverHeight = videoHeight * 2 / 3;
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            // Pauses image loading while the list is being dragged or is settling, and resumes it
            // once scrolling goes idle.
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            GameVideoApplication.instance.resumeImageLoader(HistoryInfoFragment2.this.getActivity());
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            GameVideoApplication.instance.pauseImageLoader(HistoryInfoFragment2.this.getActivity());
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);
                    // layoutManager is assigned further down in this block, before the adapter is
                    // attached, so it exists by the time any scroll event arrives.
                    firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
                }
            });
            // The EmptyLayout wraps refreshLayout and stays in the loading state until the history
            // has been read below.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            if (infos == null) infos = new ArrayList<>();
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter holds the same list object as infos, so later changes mutate infos in
            // place and then notify the adapter, rather than replacing the list.
            adapter = new InformationAdapter2(this.getActivity(), infos);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            ArrayList<String> histIds = UserHistoryCache.getHistoryInfoIds();
            infos.clear();
            // Adds one entry per cached id, in the order the cache returns them, using whatever
            // getInfo returns for that id.
            for(int i=0; i<histIds.size(); i++){
                infos.add(UserHistoryCache.getInfo(histIds.get(i)));
            }
            adapter.notifyDataSetChanged();
            // With no history, the empty layout shows a prompt saying there is no viewing history
            // yet; otherwise the list content is shown.
            if (infos.size() == 0) {
                emptyLayout.setEmptyText("您没有观看历史，精彩内容等你去看");
                emptyLayout.showEmpty();
            } else {
                emptyLayout.showContent();
            }
        } else {
            if (refreshLayout != null) refreshLayout.refreshComplete();
        }
        return rootView;
    }

    @Override
    public void onUnLike(int position, Information information, UnLike unLike) {
        // Removes the row, then notifies the range from position to the end so the rows that moved
        // up rebind with their new positions. For example, removing index 2 of 5 leaves 4 items
        // and rebinds items 2 and 3.
        infos.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, infos.size() - position);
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
        //视頻播放暫停
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        // Removes the cached rootView from its parent so that returning it again from onCreateView
        // does not attach a view that already has a parent, which Android rejects.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending HTTP requests registered under TAG.
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onVideoAction(NoAudioNoneVideoView videoView, Information information) {
        // Keeps the view and saves its current playback position into the item before leaving.
        // Type 1 opens the video detail screen by id alone; any other type opens the game detail
        // screen with that saved position.
        playingVideo = videoView;
        information.setPosition(videoView.getCurrentPositionWhenPlaying());
        if (information.getType() == 1) {
            InfoVideoDetailActivity.start(getContext(), (int) information.getObjId());
        } else {
            GameDetailActivity2.start(getActivity(), (int) information.getObjId(), information.getPosition());
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Taps are ignored while the list is empty.
        if (infos == null || infos.size() == 0) {
            return;
        }
        Information information = infos.get(position);
        // Dispatches by type: 5 and any unlisted type open the information detail screen, 1 opens
        // the video detail screen, and 6 takes its target from bvalue according to btype.
        if (infos.get(position).getType() == 5) {
            GameInformationDetailActivity.start(getContext(), (int) information.getObjId());
        } else if (information.getType() == 1) {
            InfoVideoDetailActivity.start(getActivity(), (int) information.getObjId());
        } else if (information.getType() == 6) {
            // For type 6, btype 1 treats bvalue as a web address, btype 2 parses it as an
            // information id, and btype 3 or 4 parse it as a game id starting at position 0. Other
            // btype values do nothing, and a non-numeric bvalue for btype 2 to 4 makes
            // Integer.valueOf throw NumberFormatException.
            if (information.getBtype() == 1) {
                GeneralWebActivity.start(getContext(), information.getBvalue(), false);
            } else if (information.getBtype() == 2) {
                GameInformationDetailActivity.start(getContext(), Integer.valueOf(information.getBvalue()));
            } else if (information.getBtype() == 3) {
                GameDetailActivity2.start(getContext(), Integer.valueOf(information.getBvalue()),0);
            } else if (information.getBtype() == 4) {
                GameDetailActivity2.start(getContext(), Integer.valueOf(information.getBvalue()),0);
            }
        } else {
            GameInformationDetailActivity.start(getActivity(), (int) infos.get(position).getObjId());
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows pull-to-refresh only when the RecyclerView cannot scroll any further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Nothing is reloaded on refresh; the indicator is closed straight away.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Finishes every load-more request immediately without fetching any data.
        loadMoreContainer.loadMoreFinish(true, false);
    }

    private void setStatusBarMode(boolean isDark) {
        // Does nothing below KitKat. On MIUI 6+, Flyme 4+ or API 23+ the helper sets dark status
        // bar mode. On API 23+ the decor flags then add SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only when
        // isDark is true, while the other qualifying devices get immersiveStatusBar with 0f.
        // Devices matching none of these conditions are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
            SystemBarHelper.setStatusBarDarkMode(HistoryInfoFragment2.this.getActivity(), isDark);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int flags = isDark ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                View decorView = HistoryInfoFragment2.this.getActivity().getWindow().getDecorView();
                decorView.setSystemUiVisibility(flags);
            } else {
                SystemBarHelper.immersiveStatusBar(HistoryInfoFragment2.this.getActivity(), 0f);
            }
        }
    }

    /**
     * Public entry point that applies the dark variant of setStatusBarMode.
     */
    public void setDarkStatusBar() {
        setStatusBarMode(true);
    }

    /**
     * Rebuilds the list from UserHistoryCache the same way onCreateView does and updates the empty
     * state. It requires onCreateView to have run first, because infos, adapter and emptyLayout
     * are created there.
     */
    public void reloadHistory(){
        ArrayList<String> histIds = UserHistoryCache.getHistoryInfoIds();
        infos.clear();
        for(int i=0; i<histIds.size(); i++){
            infos.add(UserHistoryCache.getInfo(histIds.get(i)));
        }
        adapter.notifyDataSetChanged();
        if (infos.size() == 0) {
            emptyLayout.setEmptyText("您没有观看历史，精彩内容等你去看");
            emptyLayout.showEmpty();
        } else {
            emptyLayout.showContent();
        }
    }
}
