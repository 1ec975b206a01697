/*
 * Shows the current user's video viewing history in a list with pull-to-refresh and automatic
 * load-more, built on CollectVideoAdapter and a 7 dp top padding. onCreateView builds and caches
 * the views once and sends the first request with pageCount 1. Refresh, retry and loadFirstPage
 * reset pageOffset to 0 and call listCallback directly. onLoadMore instead wraps listCallback in a
 * check that drops replies whose offset is no longer current. listCallback ends the refresh,
 * replaces or appends entries depending on pageOffset, and touches the empty layout only for
 * first-page replies.
 */
package com.aldano.gamefy.ui.fragment;

import android.annotation.SuppressLint;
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
import com.aldano.gamefy.server.entry.HistoryVideo;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.CollectVideoAdapter;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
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

@SuppressLint("ValidFragment")
public class HistoryVideoFragment extends BaseFragment implements View.OnClickListener,
        LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    private static final String TAG = HistoryVideoFragment.class.getSimpleName();

    private static final int PAGE_SIZE = 100;
    private View rootView;


    private int pageOffset = 0;
    /**
     * Passed as the count argument on every history request from this fragment.
     */
    private int pageCount = 1;

    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private CollectVideoAdapter adapter;
    private List<HistoryVideo.MapEntity> dataList;

    private int itemHeight;
    private int playThreshold;
    private int firstPosition;
    private int visibleCount;
    private NoAudioNoneVideoView videoView;

    private Information information;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built only once. A later call reuses rootView, dataList and the adapter
        // and only ends a refresh in progress.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_info_evaluating, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            // Adds a 7 dp gap above the first row.
            recyclerView.setPadding(0, PhoneUtil.dip2px(getActivity(), 7.0F), 0, 0);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // Example: on a 1080 px screen with 40 dp equal to 120 px, (1080 - 120) * 9 / 16 =
            // 540, and the threshold below is then 360.
            itemHeight = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40.0F, getActivity())) * 9 / 16;
            playThreshold = itemHeight * 2 / 3;
            // Keeps horizontal swipes from starting a pull-to-refresh.
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);

            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            // The empty layout is attached over refreshLayout and stays in the loading state until
            // the first reply arrives.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    emptyLayout.showLoading();
                    // The retry goes back to the first page, so the callback clears the list
                    // before adding the reply.
                    pageOffset = 0;
                    API_UserCenter.ins().getHistoryInfo(TAG, UserManager.ins().getUid(), pageOffset, pageCount, listCallback);
                }
            });
            // The adapter shares this list instance, and listCallback changes it in place.
            if (null == dataList) {
                dataList = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new CollectVideoAdapter(getActivity(), dataList);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);

            // First request, sent with pageOffset still 0.
            API_UserCenter.ins().getHistoryInfo(TAG, UserManager.ins().getUid(), pageOffset, pageCount, listCallback);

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
        // Takes the cached rootView out of its old parent so the next onCreateView can attach it
        // again.
        if (null != rootView) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with TAG so no callback runs after the fragment is destroyed.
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
        // Uses recyclerView for the check, so a pull only starts when the list is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // No pending request is cancelled here. A load-more reply that arrives after this reset is
        // dropped by its offset check in onLoadMore, unless the list was empty when that request
        // was sent.
        pageOffset = 0;
        API_UserCenter.ins().getHistoryInfo(TAG,UserManager.ins().getUid(), pageOffset, pageCount, listCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The next page starts after the items already held. Example: with 4 entries loaded, both
        // pageOffset and requestOffset become 4.
        pageOffset = dataList.size();
        // A final copy so the anonymous callback can compare the offset it asked for with
        // pageOffset when the reply arrives.
        final int requestOffset = pageOffset;
        API_UserCenter.ins().getHistoryInfo(TAG,UserManager.ins().getUid(), pageOffset, pageCount, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int taskId, boolean isFromCache) {
                // A reply for a page that is no longer the current offset is ignored.
                if (pageOffset != requestOffset) {
                    return false;
                }
                // A reply that is still current goes through the same handling as every other
                // request.
                return listCallback.onJsonResponse(jsonObject, errno, errmsg, taskId, isFromCache);
            }
        });
    }

    private void applyStatusBarMode(boolean isDarkMode) {

        // Changes nothing unless the device runs KitKat or later and is MIUI 6+, Flyme 4+ or
        // Android M+.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)) {

            SystemBarHelper.setStatusBarDarkMode(getActivity(), isDarkMode);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                int flag;
                // Dark mode adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark icons. Both flag sets
                // lay content out under the status bar.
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
                // the flags.
                SystemBarHelper.immersiveStatusBar(getActivity(), 0.0F);
            }
        }
    }

    public void applyDarkStatusBar() {
        applyStatusBarMode(true);
    }

    public void loadFirstPage() {
        // Resets to the first page without cancelling pending requests.
        pageOffset = 0;
        API_UserCenter.ins().getHistoryInfo(TAG, UserManager.ins().getUid(), pageOffset, pageCount, listCallback);
    }

    JsonResponseCallback listCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int taskId, boolean isFromCache) {
            // The refresh indicator is ended first, for success and failure alike.
            refreshLayout.refreshComplete();
            if (errno == 200 && jsonObject != null) {
                // A first-page reply replaces the list. A load-more reply is appended.
                if (pageOffset == 0) {
                    dataList.clear();
                }

                Gson gson = new Gson();
                // The whole reply body is parsed into HistoryVideo, and its map entries are added
                // to the shared list.
                HistoryVideo video = gson.fromJson(jsonObject.toString(), HistoryVideo.class);
                dataList.addAll(video.getMap());

                adapter.notifyDataSetChanged();
                // Exactly 10 entries calls loadMoreFinish(false, true), and any other count calls
                // (true, false). With pageCount 1, a reply of one entry takes the second branch.
                if (video.getMap().size() == 10) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(true, false);
                }
                // Only a first-page reply switches between content and empty, so an appended page
                // never changes the empty layout's state.
                if (pageOffset == 0) {
                    if (null != dataList && dataList.size() != 0) {
                        emptyLayout.showContent();
                    } else {
                        emptyLayout.setEmptyText("您没有观看历史，精彩内容等你去看");
                        emptyLayout.showEmpty();
                    }
                }
            } else {
                // A failed load-more keeps the items already shown, shows the toast and can be
                // asked for again. A failed first page shows the empty or error state.
                if (pageOffset == 0) {
                    emptyLayout.showEmptyOrError(errno);
                }
                // Failure always calls loadMoreFinish(false, true), whatever the offset.
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtils.showToast(errmsg);
            }

            return false;
        }
    };

}
