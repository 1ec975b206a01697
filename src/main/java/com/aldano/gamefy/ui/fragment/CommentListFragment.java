/*
 * Shows a paged list of comments for one object id and comment type, with pull-to-refresh,
 * automatic load-more and a sliding panel. The view tree is built once and kept in rootView, so
 * later onCreateView calls return the same views, and onDestroyView detaches it from its parent so
 * it can be attached again. Every fetch goes through API_Comment.getCommentList with the offset
 * held in pageOffset. Refreshes (pull, retry button, event 12294) reset the offset to 0 and answer
 * into refreshCallback, which replaces the list. Load-more sets the offset to the current list
 * size and answers into loadMoreCallback, which appends.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.CommentListAdapter;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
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
import com.aldano.library.widget.slidinguppanel.ScrollableViewHelper;
import com.aldano.library.widget.slidinguppanel.SlidingUpPanelLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    /**
     * Tag attached to every request, so onDestroy can cancel all of this fragment's outstanding
     * calls with one cancelTag.
     */
    private static final String TAG = "CommentListFragment";

    /**每页数量大小**/
    private static final int PAGE_SIZE = 20;

    /**
     * Cached inflated layout; non-null means the views, adapter and listeners already exist and
     * onCreateView only returns it.
     */
    private View rootView;

    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private CommentListAdapter adapter;
    /**
     * Backing list shared with CommentListAdapter; both callbacks change it in place and then
     * notify the adapter, so it must stay the same list object once the adapter is built.
     */
    private List<Comment> comments;

    /**
     * Outer panel supplied through setSlidingPanel; it is linked to the recycler only while the
     * view is first built, so it must be set before onCreateView runs.
     */
    private SlidingUpPanelLayout parentSlidingPanel;
    private SlidingUpPanelLayout slidingLayout;
    private CommentReplyFragment panelFragment;
    private FrameLayout contentContainer;

    /**标题栏布局**/
    private View titleBar;
    /**标题栏箭头按钮**/
    private ImageButton arrowButton;


    /**翻页偏移量**/
    private int pageOffset = 0;
    /**
     * Comment type read from the arguments and sent with every page request.
     */
    private int commentType = 0;

    /**
     * The long id is narrowed to int when stored, so only ids within int range round-trip; each
     * request later sends it as the decimal string of that int, e.g. 42L is stored as 42 and sent
     * as "42".
     */
    public static CommentListFragment newInstance(long objId, int type){
        CommentListFragment commentListFragment = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("objId", (int) objId);
        bundle.putInt("type", type);
        commentListFragment.setArguments(bundle);
        return commentListFragment;
    }

    public CommentListFragment(){
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds the views and starts the first request; later calls reuse
        // rootView and just stop a refresh indicator that may still be showing.
        if(rootView == null){
            commentType = getArguments().getInt("type", 0);
            rootView = inflater.inflate(R.layout.fragment_info_recomment, container, false);
            titleBar = rootView.findViewById(R.id.rl_title);
            titleBar.setVisibility(View.VISIBLE);
            arrowButton = (ImageButton) rootView.findViewById(R.id.ib_arrow);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            contentContainer = (FrameLayout) rootView.findViewById(R.id.fl_content);
            // Keeps sideways swipes from being taken as a pull-down; checkCanDoRefresh decides
            // when a pull may start.
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);

            // The load-more footer stays hidden; scrolling near the end triggers onLoadMore by
            // itself.
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            // Image loading is paused while the list is dragged or settling and resumed once it
            // comes to rest.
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
                    }
                }
            });

            // The empty layout wraps the refresh layout and stays in loading state until
            // refreshCallback chooses between content and the empty or error view.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            emptyLayout.showLoading();
            // Retry from the empty or error view shows loading again and restarts from the first
            // page.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    pageOffset = 0;
                    API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), String.valueOf(getArguments().getInt("objId")) , commentType, pageOffset, PAGE_SIZE, refreshCallback);
                }
            });

            if(comments == null) {
                comments = new ArrayList<Comment>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // Tells the outer sliding panel which view scrolls, so dragging the panel and
            // scrolling the list can be told apart.
            if(parentSlidingPanel != null){
                parentSlidingPanel.setScrollableView(recyclerView);
            }

            slidingLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
            slidingLayout.setScrollableViewHelper(new ScrollableViewHelper());
            // When the inner panel collapses, the reply fragment is hidden if one is set and
            // visible, and the content container is removed from layout. commitAllowingStateLoss
            // avoids an exception if the collapse happens after the activity has saved its state.
            slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {

                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    if(newState == SlidingUpPanelLayout.PanelState.COLLAPSED){
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        if(panelFragment != null && panelFragment.isVisible(getActivity())) {
                            transaction.hide(panelFragment).commitAllowingStateLoss();
                        }
                        contentContainer.setVisibility(View.GONE);
                    }
                }
            });

            adapter = new CommentListAdapter(getActivity(), comments);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);

            arrowButton.setOnClickListener(this);

            // First page request at offset 0; the loading view stays up until refreshCallback
            // answers.
            API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), String.valueOf(getArguments().getInt("objId")) , commentType, pageOffset, PAGE_SIZE, refreshCallback);
            // 12294 triggers a first-page reload; 12296, which the arrow button sends, is also
            // registered, but the handler's switch acts only on 12294.
            EventManager.ins().registListener(12294, eventListener);
            EventManager.ins().registListener(12296, eventListener);
        }else{
            if(refreshLayout != null){
                // Clears a refresh indicator that may still be running when the cached view is
                // shown again.
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    /**关联外层滑动面板**/
    public void setSlidingPanel(SlidingUpPanelLayout slidingPanel){
        this.parentSlidingPanel = slidingPanel;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyDarkStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses video playing through GSYVideoManager when the fragment leaves the foreground.
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        // A view can have only one parent, so the cached rootView is detached here, letting the
        // next onCreateView return it into a new container.
        if(rootView != null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops requests still tagged with TAG and unregisters the two event codes registered in
        // onCreateView, matching them one for one.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(12294, eventListener);
        EventManager.ins().removeListener(12296, eventListener);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ib_arrow:
                // Fast repeated taps are ignored, so one tap sends event 12296 once, with zero
                // parameters and no payload.
                if(!ClickUtil.isFastDoubleClick()) {
                    EventManager.ins().sendEvent(12296, 0, 0, null);
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
    }



    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the recycler itself rather than the passed content view: a pull may start only
        // when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull restarts from offset 0, and the response replaces the whole list.
        pageOffset = 0;
        API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), String.valueOf(getArguments().getInt("objId")) , commentType, pageOffset, PAGE_SIZE, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset is the number of comments already held, so after one full page of 20 the next
        // request asks from 20. Refresh and append both change this count, which keeps offsets in
        // step with the list.
        pageOffset = comments.size();
        API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), String.valueOf(getArguments().getInt("objId")) , commentType, pageOffset, PAGE_SIZE, loadMoreCallback);
    }

    /**更新沉浸式状态栏样式**/
    private void applyStatusBarStyle(boolean isDarkMode){
        // Applies only from API 19, and only on MIUI 6+, Flyme 4+ or API 23+; other devices keep
        // their default status bar.
        if (Build.VERSION.SDK_INT >= 19 && (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23)) {
            SystemBarHelper.setStatusBarDarkMode(getActivity(), isDarkMode);
            // On API 23+ the flags are set directly. The light-status-bar flag, added only in dark
            // mode, gives dark status bar icons, and both branches keep stable layout, fullscreen
            // layout and immersive sticky. Below 23 the helper's immersive mode is used instead.
            if (Build.VERSION.SDK_INT >= 23) {
                if(isDarkMode) {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }else{
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            } else {
                SystemBarHelper.immersiveStatusBar(getActivity(), 0);
            }
        }
    }

    /**状态栏文字黑色配色**/
    public void applyDarkStatusBar(){
        applyStatusBarStyle(true);
    }

    public boolean isPanelAllowed(){
        // Always allows the panel; no state is consulted.
        return true;
    }

    /**
     * Replaces the list with the first page. On a non-200 code or a null response, the refresh
     * indicator stops, and an empty list shows the empty or error view with its retry button.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int resultCode, String msg, int id, boolean isCache) {
            // The refresh indicator stops first, so it ends on success and failure alike.
            refreshLayout.refreshComplete();
            if(resultCode == 200 && response != null){
                // The list is cleared only after a successful response, so a failed refresh leaves
                // the earlier comments in place.
                if(comments != null) {
                    comments.clear();
                }
                JSONArray result = response.optJSONArray("list");
                if(result != null && result.length() > 0){
                    for(int i=0; i<result.length(); i++){
                        // Each array element is converted to a Comment through Gson, with a new
                        // Gson created per element.
                        Comment item = new Gson().fromJson(result.optJSONObject(i).toString(), Comment.class);
                        comments.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
                // After clearing, the list size equals the size of this page. Exactly 20 passes
                // true as the second flag, so auto load-more may continue. 0 passes true as the
                // first flag. Anything between, e.g. 7, passes two false flags and stops further
                // loading.
                if(comments.size() == PAGE_SIZE){
                    loadMoreContainer.loadMoreFinish(false, true);
                }else if(comments.size() == 0){
                    loadMoreContainer.loadMoreFinish(true, false);
                }else{
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                emptyLayout.showContent();
            }else if(comments.isEmpty()){
                emptyLayout.showEmptyOrError(resultCode);
            }
            return false;
        }
    };


    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int resultCode, String msg, int id, boolean isCache) {
            // Also stops the refresh indicator in case a pull ran at the same time.
            refreshLayout.refreshComplete();
            if(resultCode == 200 && response != null) {
                JSONArray result = response.optJSONArray("list");
                if (result != null && result.length() > 0) {
                    for (int i = 0; i < result.length(); i++) {
                        Comment item = new Gson().fromJson(result.optJSONObject(i).toString(), Comment.class);
                        comments.add(item);
                    }
                    // A full page of 20 keeps load-more going; a shorter page, e.g. 12, or an
                    // empty one finishes with both flags false.
                    if (result.length() == PAGE_SIZE) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                adapter.notifyDataSetChanged();
            } else {
                // On failure the second flag is true, so load-more stays available, and a later
                // scroll retries the same offset because the list size has not changed.
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int msgType, int param1, int param2, Object obj) {
            // Event 12294 reloads the first page without the loading view, so the current list
            // stays on screen until the response replaces it.
            switch(msgType){
                case 12294:
                    pageOffset = 0;
                    API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), String.valueOf(getArguments().getInt("objId")) , commentType, pageOffset, PAGE_SIZE, refreshCallback);
                    break;

            }
        }
    };
}
