/*
 * Shows the current user's live viewing history as a list with pull-to-refresh and automatic
 * load-more. onCreateView builds the views once, caches rootView and sends the first request.
 * Pull-to-refresh, the empty-layout button and loadFirstPage reset pageOffset to 0, while
 * onLoadMore sets it to the number of items already held. Every request goes to liveCallback,
 * which reads pageOffset when the reply arrives to decide whether to clear dataList before
 * appending the parsed entries, then updates the adapter, the footer and the empty layout and ends
 * the refresh. Requests carry TAG, so a new refresh and onDestroy can cancel the ones still
 * pending.
 */
package com.aldano.gamefy.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.entry.HistoryLive;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.HistoryLiveAdapter;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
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

import org.json.JSONObject;

/**
 * Acts as its own refresh handler, load-more handler and item click listener, so the list widgets
 * call straight back into the methods below.
 */
@SuppressLint("ValidFragment")
public class HistoryLiveFragment extends BaseFragment implements View.OnClickListener,
        LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    private static final String TAG = HistoryLiveFragment.class.getSimpleName();

    private static final int PAGE_SIZE = 100;
    private View rootView;


    /**
     * Index of the first item asked for. A value of 0 makes the shared callback replace the list
     * instead of appending to it, and the value is read when the reply arrives, not when the
     * request is sent.
     */
    private int pageOffset = 0;
    /**
     * Passed as the count argument on every history request from this fragment.
     */
    private int pageCount = 3;

    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private HistoryLiveAdapter adapter;
    private List<HistoryLive.MapEntity> dataList;

    /**
     * Height of a 16:9 video area, set in onCreateView and used with playThreshold by
     * playVisibleVideo.
     */
    private int itemHeight;
    private int playThreshold;
    private int firstPosition;
    private int visibleCount;
    private NoAudioNoneVideoView videoView;


    private Information information;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built only once. Later calls reuse rootView, dataList and the adapter
        // and only end a refresh that is still showing, so no new request is sent.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_info_evaluating, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // Multiplies before dividing so integer division loses little. Example: a 1080 px
            // screen with 40 dp equal to 120 px gives (1080 - 120) * 9 / 16 = 540, and the
            // threshold below is then 540 * 2 / 3 = 360.
            itemHeight = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40.0F, getActivity())) * 9 / 16;
            playThreshold = itemHeight * 2 / 3;
            // Keeps horizontal swipes inside the list from starting a pull-to-refresh.
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);

            loadMoreContainer.useDefaultFooter(8);
            // With auto load-more on, reaching the footer calls onLoadMore on this fragment.
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            // The empty layout is attached over refreshLayout and shows the loading state until
            // the first reply switches it to content, empty or error.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    emptyLayout.showLoading();
                    // The retry starts again from the first page, so the callback clears whatever
                    // the list still holds.
                    pageOffset = 0;
                    API_UserCenter.ins().getHistoryInfo(TAG,UserManager.ins().getUid(), pageOffset, pageCount, liveCallback);
                }
            });
            // The adapter is given this same list instance, so the callback changes it in place
            // and then only needs to notify the adapter.
            if (null == dataList) {
                dataList = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new HistoryLiveAdapter(getActivity(),dataList);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);

            // First request, sent with pageOffset still 0.
            API_UserCenter.ins().getHistoryInfo(TAG,UserManager.ins().getUid(), pageOffset, pageCount, liveCallback);

        } else {
            if (null != refreshLayout) {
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
        // Pauses video playback when the fragment leaves the foreground.
        GSYVideoManager.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != refreshLayout) {
            refreshLayout.refreshComplete();
        }
        // Takes the cached rootView out of its old parent so the next onCreateView can return it
        // and have it attached again.
        if (null != rootView) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with TAG so liveCallback does not run against a destroyed
        // fragment.
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }


    @Override
    public void onItemClick(View view, int position, long l) {
        if (null != dataList && dataList.size() == 0) {
            return;
        }
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks recyclerView instead of the content argument, so a pull only starts when the list
        // is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Pending requests are cancelled before the offset goes back to 0. Otherwise a load-more
        // reply arriving later would see pageOffset 0 and replace the refreshed list with its
        // page.
        HttpUtils.ins().cancelTag(TAG);
        pageOffset = 0;
        API_UserCenter.ins().getHistoryInfo(TAG,UserManager.ins().getUid(), pageOffset, pageCount, liveCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The next page starts after the items already held. Example: with 6 entries loaded, the
        // request asks from offset 6.
        pageOffset = dataList.size();
        API_UserCenter.ins().getHistoryInfo(TAG,UserManager.ins().getUid(), pageOffset, pageCount, liveCallback);
    }

    private void applyStatusBarMode(boolean isDarkMode) {

        // Changes nothing unless the device runs KitKat or later and is MIUI 6+, Flyme 4+ or
        // Android M+.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)) {

            SystemBarHelper.setStatusBarDarkMode(getActivity(), isDarkMode);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                int flag;
                // Dark mode adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark status bar
                // icons. Both flag sets lay content out under the status bar.
                if (isDarkMode) {
                    flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }

                getActivity().getWindow().getDecorView().setSystemUiVisibility(flag);
            } else {
                // Below M, on MIUI or Flyme, the helper's immersive status bar is used in place of
                // the system UI flags.
                SystemBarHelper.immersiveStatusBar(getActivity(), 0.0F);
            }
        }
    }

    public void applyDarkStatusBar() {
        applyStatusBarMode(true);
    }

    /**
     * Starts the video at the first position if enough of it is visible, otherwise the next one.
     */
    private void playVisibleVideo() {
        int visibleLength = 0;
        // Looks up the row at firstPosition in the layout manager and takes the video view inside
        // it.
        NoAudioNoneVideoView videoView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstPosition)
                .findViewById(R.id.video_view);
        // When the first row has no video view, only the next row is tried, and it starts only if
        // all of itemHeight is visible.
        if (videoView == null) {
            videoView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstPosition + 1).findViewById(R.id.video_view);
            if (videoView != null) {
                Rect rect = new Rect();
                videoView.getLocalVisibleRect(rect);
                int top = rect.top;
                int bottom = rect.bottom;
                // getLocalVisibleRect gives the part of the view that is on screen. A negative top
                // or bottom is counted as 0 visible pixels.
                if (bottom >= 0 && top >= 0) {
                    visibleLength = bottom - top;
                } else {
                    visibleLength = 0;
                }

                if (visibleLength >= itemHeight && videoView != null) {
                    videoView.startPlayLogic();
                }
            }
            return;
        }
        Rect rect = new Rect();
        videoView.getLocalVisibleRect(rect);
        int top = rect.top;
        int bottom = rect.bottom;
        if (bottom >= 0 && top >= 0) {
            visibleLength = bottom - top;
        } else {
            visibleLength = 0;
        }
        // With a threshold of 360, a first video showing 400 px starts playing. At 300 px the next
        // row's video is started instead, with no check of how much of it is visible.
        if (visibleLength > playThreshold) {
            videoView.startPlayLogic();
        } else {
            videoView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstPosition + 1)
                    .findViewById(R.id.video_view);
            if (videoView != null) {
                videoView.startPlayLogic();
            }
        }
    }

    public void loadFirstPage() {
        // Starts over from the first page. Unlike onRefreshBegin, it does not cancel pending
        // requests first.
        pageOffset = 0;
        API_UserCenter.ins().getHistoryInfo(TAG, UserManager.ins().getUid(), pageOffset, pageCount, liveCallback);
    }


    JsonResponseCallback liveCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int taskId, boolean isFromCache) {
            DLOG.e(pageCount+ "--------------------" +pageCount );
            // Only errno 200 with a JSON body counts as success. Anything else takes the error
            // branch.
            if (errno == 200 && jsonObject != null) {
                DLOG.e(jsonObject.toString());
                // A first-page reply replaces the list. A load-more reply is appended to it.
                if(pageOffset == 0){
                    dataList.clear();
                }
                Gson gson = new Gson();
                // The whole reply body is parsed into HistoryLive, and its map entries become the
                // new rows.
                HistoryLive live = gson.fromJson(jsonObject.toString(),HistoryLive.class);
                dataList.addAll(live.getMap());
                adapter.notifyDataSetChanged();
                // The footer state depends on page size. Exactly 10 entries calls
                // loadMoreFinish(false, true), and any other count calls (true, false), so a full
                // reply of 3 for pageCount 3 takes the second branch.
                if (live.getMap().size() == 10) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(true, false);
                }

                // Content or empty is decided from the whole list, not from this page alone.
                if (null != dataList && dataList.size() != 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.setEmptyText("您没有观看历史，精彩内容等你去看");
                    emptyLayout.showEmpty();
                }

            } else {
                // A failure shows the empty or error state for errno even during load-more, and it
                // toasts the server message.
                emptyLayout.showEmptyOrError(errno);
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtils.showToast(errmsg);
            }
            // The refresh indicator is ended on both success and failure.
            refreshLayout.refreshComplete();
            return false;
        }
    };
    /**
     * Only ends the refresh indicator and does nothing with the reply.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int taskId, boolean isFromCache) {
            refreshLayout.refreshComplete();
            return false;
        }
    };

}
