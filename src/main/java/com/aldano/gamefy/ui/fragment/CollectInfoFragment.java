/*
 * Shows a paged, pull-to-refresh list of collected items for the user id from UserManager. A
 * pull-down, the empty-layout retry button and event 20482 each reset offset to 0 and call
 * collectToMine with refreshCallback, which replaces the list. onLoadMore raises offset by one and
 * uses loadMoreCallback, which appends. Both callbacks change collectInfos in place, the same list
 * the adapter holds, and then notify the adapter. The root view is inflated once and reused when
 * the view is recreated; onDestroy cancels requests tagged TAG and removes both event listeners.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.entry.CollectInfo;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.entry.UnLike;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.CollectInfoAdapter;
import com.aldano.gamefy.ui.adapter.InformationAdapter5;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectInfoFragment extends BaseFragment implements View.OnClickListener, InformationAdapter5.UnLikeListener, LoadMoreHandler, PtrHandler {
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private CollectInfoAdapter collectAdapter;
    /**
     * Also used as the request tag, so onDestroy can cancel every request still in flight for this
     * screen.
     */
    private static final String TAG = "MyCollectInfoFragment";
    private static final int PAGE_SIZE = 20;
    /**
     * Counts pages, not items: a refresh sets it to 0 and each load-more adds one, so after two
     * load-mores it is 2.
     */
    private int offset = 0;
    /**
     * Sent unchanged with every collectToMine call.
     */
    private int pageType = 2;
    private List<CollectInfo.ListEntity> collectInfos;
    /**
     * Both heights are set in onCreateView from the screen width.
     */
    private int videoHeight ;
    private int smallVideoHeight ;
    private int firstVisiblePosition, lastVisiblePosition;
    private NoAudioNoneVideoView videoView;
    private Information playingInformation;
    /**
     * In dp; it is converted to pixels before it is given to the empty layout.
     */
    private static final int TEMP_VIEW_HEIGHT = 100;

    EventListener eventListener = new EventListener() {

        @Override
        public void handleMessage(int eventID, int arg1, int arg2, Object data) {
            // Event 20482 reloads the first page; event 12290 carries an int seek position in
            // data.
            switch (eventID) {
                case 20482:
                    offset = 0;
                    API_UserCenter.ins().collectToMine(TAG, UserManager.ins().getUid(), offset, pageType, refreshCallback);
                    break;
                case 12290:
                    // Unboxes data, so the sender must post an Integer with this event.
                    int seek = (int) data;
                    WeakHandler handler = new WeakHandler();
                    // Waits 200 ms before seeking, then starts playback from seek and stores that
                    // position on playingInformation, if a video view is set.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (videoView != null) {
                                videoView.setSeekOnStart(seek);
                                videoView.startPlayLogic();
                                if (playingInformation != null) {
                                    playingInformation.setPosition(seek);
                                }
                            }
                        }
                    },200);
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only on the first call; later calls return the cached rootView and
        // only stop any refresh animation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_info_evaluating, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // Example: with a screen width of 1080 px and 40 dp worth 120 px, (1080 - 120) * 9 /
            // 16 = 540 px, and the small height is 540 * 2 / 3 = 360 px.
            videoHeight = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40,  getActivity()))* 9 / 16;
            smallVideoHeight = videoHeight*2/3;
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            // Image loading is paused while the list is dragged or settling, and
                            // resumed once it is idle.
                            GameVideoApplication.instance.pauseImageLoader(getActivity());
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE:
                            GameVideoApplication.instance.resumeImageLoader(getActivity());
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Records the visible range after each scroll; layoutManager is assigned
                    // further down, before the adapter is attached.
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }
            });
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setEmptyText("当前暂无收藏");
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setTempViewShow(true,DensityUtil.dip2px(TEMP_VIEW_HEIGHT,getContext()));
            // The retry button shows the loading state again and reloads from the first page.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    offset = 0;
                    API_UserCenter.ins().collectToMine(TAG, UserManager.ins().getUid(), offset, pageType, refreshCallback);
                }
            });
            // Kept across view recreation so the new adapter wraps the list the callbacks already
            // fill.
            if (collectInfos == null) {
                collectInfos = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            collectAdapter = new CollectInfoAdapter(getActivity(), collectInfos);
            recyclerView.setAdapter(collectAdapter);
            // First load at the current offset; the listeners are registered right after it.
            API_UserCenter.ins().collectToMine(TAG, UserManager.ins().getUid(), offset, pageType, refreshCallback);
            EventManager.ins().registListener(20482, eventListener);
            EventManager.ins().registListener(12290, eventListener);

        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    @Override
    public void onUnLike(int position, Information information, UnLike unLike) {
        // Removes the row at position, then rebinds the rows after it so they get their new
        // positions. Example: with 10 rows and position 3, 9 rows remain and the range is 3 to 8,
        // a count of 6.
        collectInfos.remove(position);
        collectAdapter.notifyItemRemoved(position);
        collectAdapter.notifyItemRangeChanged(position, collectInfos.size() - position);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the shared GSY video player so playback pauses and resumes
        // with this screen.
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
        // Detaches the cached root view from its old parent so onCreateView can return it again.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(20482, eventListener);
        EventManager.ins().removeListener(12290, eventListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Tests recyclerView instead of the content argument, so a pull to refresh starts only
        // when the list is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        offset = 0;
        API_UserCenter.ins().collectToMine(TAG, UserManager.ins().getUid(), offset, pageType, refreshCallback);

    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String desc, int actionTag, boolean fromCache) {
            DLOG.e("errCode=" + errCode);
            // Stops the refresh header on every response, success or not.
            refreshLayout.refreshComplete();
            if (errCode == 200 && response != null) {
                DLOG.e(response.toString());
                // The whole list is cleared, then filled from the parsed response, so a refresh
                // always restarts from the first page.
                if (collectInfos != null) {
                    collectInfos.clear();
                }
                CollectInfo entity = new Gson().fromJson(response.toString(), CollectInfo.class);
                if (entity == null) {
                    return true;
                }
                collectInfos.addAll(entity.getList());
                collectAdapter.notifyDataSetChanged();
                // Example: 20 items pass (false, true); 3 items pass (true, false); 12 items, or
                // none, pass (false, false). The first argument is true only for 1 to 4 items.
                if (collectInfos.size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    if (collectInfos.size() <= PAGE_SIZE && collectInfos.size() > 0 && collectInfos.size() < 5) {
                        loadMoreContainer.loadMoreFinish(true, false);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }

                // Chooses the empty view or the list from the new item count.
                if (collectInfos == null || collectInfos.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                emptyLayout.showEmptyOrError(errCode);
                // Shows the server's desc as a toast unless it equals this one system-error text.
                if(!TextUtils.equals("系统异常",desc)){
                    ToastUtils.showToast(desc);
                }
            }
            return false;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Asks for the next page number; loadMoreCallback steps it back if the request fails.
        offset++;
        API_UserCenter.ins().collectToMine(TAG, UserManager.ins().getUid(), offset, pageType, loadMoreCallback);
    }

    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String desc, int actionTag, boolean fromCache) {
            refreshLayout.refreshComplete();
            if (errCode == 200 && response != null) {
                // On success the new page is appended after the items already shown.
                CollectInfo entity = new Gson().fromJson(response.toString(), CollectInfo.class);
                collectInfos.addAll(entity.getList());
                collectAdapter.notifyDataSetChanged();
                // Judged by this page's length: only a full page of 20 passes true as the second
                // argument.
                if (entity.getList().size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                collectAdapter.notifyDataSetChanged();
            } else {
                // Steps back so the next load-more asks for the same page again; offset is kept
                // from going below 0.
                if (offset > 0) {
                    offset--;
                }
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    private void setStatusBarMode(boolean isDark){
        // Needs API 19 or higher, and acts only on MIUI 6 or later, Flyme 4 or later, or API 23
        // and up.
        if (Build.VERSION.SDK_INT >= 19) {
            if( SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later()|| Build.VERSION.SDK_INT >=23 ){
                SystemBarHelper.setStatusBarDarkMode(getActivity(),isDark);
                if (Build.VERSION.SDK_INT >= 23){
                    // On API 23 and up a dark mode adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which
                    // gives dark status bar icons; both modes keep immersive sticky, full-screen
                    // and stable layout.
                    int flag =  isDark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(flag);
                }else{
                    // Below API 23, the status bar is made immersive through SystemBarHelper.
                    SystemBarHelper.immersiveStatusBar(getActivity(),0);
                }
            }
        }
    }

    public void applyDarkStatusBar(){
        // Public entry point that switches the status bar to dark mode.
        setStatusBarMode(true);
    }
}
