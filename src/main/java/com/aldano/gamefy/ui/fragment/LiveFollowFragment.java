/*
 * Shows a follow feed in a vertical list with pull-to-refresh and automatic load-more, and
 * switches its content on login state. Logged-out users get a header with a horizontal row of
 * recommended users, a three-column grid of top users and buttons to log in, follow all or fetch
 * another batch. Logged-in users get feed items plus recommendation groups handed to the feed
 * adapter. One JSON callback serves every fresh and paged load and checks login state again when
 * each response arrives. The offset field is shared state: fresh loads reset it to zero so the
 * callback replaces the feed, while load-more sets it to the current item count so the callback
 * appends.
 */
package com.aldano.gamefy.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.FollowChangeBean;
import com.aldano.gamefy.server.entry.FollowNewBean;
import com.aldano.gamefy.server.entry.FollowUserInfoBean;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.FollowCenterActivity;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
import com.aldano.gamefy.ui.activity.SpecailTopicActivity;
import com.aldano.gamefy.ui.adapter.FollowRecommendAdapter;
import com.aldano.gamefy.ui.adapter.FollowRecommendMoreAdapter;
import com.aldano.gamefy.ui.adapter.InformationAdapter6;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveFollowFragment extends VideoNormalFragment implements View.OnClickListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    /**
     * Root view is cached across view re-creation, so the views, adapters and listeners below are
     * set up only once per fragment instance.
     */
    private View rootView2;
    private FrameLayout container;
    private PtrClassicFrameLayout refreshLayout2;
    private LoadMoreRecycleViewContainer loadMoreContainer2;
    private WrapRecyclerView liveRecycler;
    private LinearLayoutManager layoutManager2;
    private InformationAdapter6 liveAdapter;
    /**
     * Backing list of the feed adapter; callbacks change it in place and then notify, so it must
     * not be reassigned after the adapter is built.
     */
    private List<Information> infos;
    private View headerView;
    /**
     * Offset of the request in flight; zero means the next logged-in response replaces the feed
     * instead of appending to it.
     */
    private int offset2 = 0;
    private static final int PAGE_SIZE = 20;
    private static final String TAG2 = "LiveFollowFragment";
    private WrapRecyclerView followTopRecycler, followUserRecycler;
    private int spanIndex;
    private TextView moreType, moreTypeSecond;
    private FollowRecommendAdapter followUserAdapter;
    private TextView allFollowText;
    /**
     * Shared with the header adapters, which read these lists directly, so responses clear and
     * refill them rather than replacing them.
     */
    private ArrayList<FollowNewBean.UserListEntity> userList = new ArrayList<>();
    private ArrayList<FollowNewBean.TopEntity> topList = new ArrayList<>();
    private FollowRecommendMoreAdapter followTopAdapter;
    private TextView refreshText;
    private ImageView refreshIcon;
    private TextView loginText;
    /**
     * Replaced as a whole on every logged-in response, including load-more pages, and read by the
     * feed adapter.
     */
    private ArrayList<ArrayList<FollowUserInfoBean.RecommendNotAttrUserInfoEntity>> recommendLists = new ArrayList<>();
    /**
     * Message code that the handler below maps to a request for a new batch of recommended users.
     */
    private final int followChangeWhat = 0x3E9;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls return the same view, which onDestroyView has
        // already detached from its old parent.
        if (rootView2 == null) {
            rootView2 = inflater.inflate(R.layout.fragment_live_list, container, false);
            this.container = (FrameLayout) rootView2.findViewById(R.id.fl_container);
            refreshLayout2 = (PtrClassicFrameLayout) rootView2.findViewById(R.id.refresh_layout);
            loadMoreContainer2 = (LoadMoreRecycleViewContainer) rootView2.findViewById(R.id.load_more);
            liveRecycler = (WrapRecyclerView) rootView2.findViewById(R.id.rv_live);
            liveRecycler.setOverScrollMode(WrapRecyclerView.OVER_SCROLL_NEVER);
            this.container.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            refreshLayout2.disableWhenHorizontalMove(true);
            refreshLayout2.setPtrHandler(this);
            loadMoreContainer2.useDefaultFooter(View.GONE);
            loadMoreContainer2.setAutoLoadMore(true);
            loadMoreContainer2.setLoadMoreHandler(this);

            headerView = View.inflate(getActivity(), R.layout.fragment_follow_header, null);
            // The recommendation header exists only for logged-out users; logged-in users see the
            // feed alone.
            if (!UserManager.ins().isLogin()) {
                liveRecycler.addHeaderView(headerView);
                bindHeaderViews(headerView);
            } else {
                liveRecycler.removeHeaderView();
            }
            if (infos == null) {
                infos = new ArrayList<>();
            }
            layoutManager2 = new LinearLayoutManager(getActivity());
            layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
            liveRecycler.setLayoutManager(layoutManager2);

            liveAdapter = new InformationAdapter6(getActivity(), infos, recommendLists, TAG2);
            liveAdapter.setOnItemClickListener(this);
            liveRecycler.setAdapter(liveAdapter);

            offset2 = 0;
            // Two offset-zero requests go to the same callback, one here and one at the end of
            // this block; because offset2 is zero for both, each logged-in response clears the
            // feed, so the later response is what stays shown.
            API_User.ins().getFollowList(TAG2, UserManager.ins().getUid(), offset2, PAGE_SIZE, followCallback);

            // Registered here and removed in onDestroy, which keeps the listener from outliving
            // the fragment.
            EventManager.ins().registListener(4097, eventListener2);
            EventManager.ins().registListener(4098, eventListener2);
            EventManager.ins().registListener(36887, eventListener2);

            liveRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // This first check sets refresh off on both paths; the second check runs after
                    // it and decides the final state.
                    if (liveRecycler.canScrollVertically(1)) {
                        DLOG.i(TAG2, "direction 1: true");
                        refreshLayout2.setEnabled(false);

                    } else {
                        DLOG.i(TAG2, "direction 1: false");
                        refreshLayout2.setEnabled(false);
                    }
                    if (liveRecycler.canScrollVertically(-1)) {
                        DLOG.i(TAG2, "direction -1: true");
                        refreshLayout2.setEnabled(false);
                    } else {
                        // Pull-to-refresh is enabled only when the list cannot scroll further up,
                        // meaning it sits at its top.
                        refreshLayout2.setEnabled(true);
                        DLOG.i(TAG2, "direction -1: false");
                    }
                }
            });
            offset2 = 0;
            API_Information.ins().getHomePage(TAG2, UserManager.ins().getUid(), offset2, PAGE_SIZE, -1, followCallback);

        }
        return rootView2;
    }

    /**
     * Turns the view through one full turn, 0 to 359 degrees, over 800 ms.
     */
    private void rotateIcon(final View v) {
        AnimatorSet animatorSet = new AnimatorSet();
        final ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(v, "rotation", 0f, 359f);
        rotateAnimator.setDuration(800);
        animatorSet.play(rotateAnimator);
        animatorSet.start();
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On end the animation is cleared and cancelled, leaving the view at its final
                // rotation value.
                v.clearAnimation();
                rotateAnimator.cancel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Binds a freshly added header: it looks up its buttons and lists and attaches new adapters
     * over the shared user and top lists, so a rebuilt header shows whatever those lists already
     * hold.
     */
    private void bindHeaderViews(View headerView) {
        refreshIcon = (ImageView) headerView.findViewById(R.id.huanyipi_icon);
        refreshText = (TextView) headerView.findViewById(R.id.huanyipi);
        allFollowText = (TextView) headerView.findViewById(R.id.all_follow);
        moreType = (TextView) headerView.findViewById(R.id.more_type);
        moreTypeSecond = (TextView) headerView.findViewById(R.id.more_type1);
        loginText = (TextView) headerView.findViewById(R.id.login_tv);

        refreshText.setOnClickListener(this);
        allFollowText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        moreType.setOnClickListener(this);
        moreTypeSecond.setOnClickListener(this);

        followTopRecycler = (WrapRecyclerView) headerView.findViewById(R.id.wraprecylerview1);
        followUserRecycler = (WrapRecyclerView) headerView.findViewById(R.id.wraprecylerview);
        followTopRecycler.setHasFixedSize(false);
        followTopRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        followUserRecycler.setHasFixedSize(false);
        followUserRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        followUserRecycler.setLayoutManager(linearLayoutManager);
        // Top users are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        followTopRecycler.setLayoutManager(gridLayoutManager);
        followUserAdapter = new FollowRecommendAdapter(getActivity(), userList);
        followUserRecycler.setAdapter(followUserAdapter);
        followTopAdapter = new FollowRecommendMoreAdapter(getActivity(), topList);
        followTopRecycler.setAdapter(followTopAdapter);

        // Logged out, the footer is hidden and load-more is closed with no more data, so auto
        // load-more does not fire on the header-only list.
        if (!UserManager.ins().isLogin()) {
            loadMoreContainer2.useDefaultFooter(View.GONE, "");
            loadMoreContainer2.loadMoreFinish(false, false);
        }

        followUserAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                // The position indexes the shared list directly, so the adapter and the list must
                // stay in step.
                PersonActionDetailActivity.start(getActivity(), userList.get(position).getUid());
            }
        });
        followTopAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                PersonActionDetailActivity.start(getActivity(), topList.get(position).getUid());
            }
        });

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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends any refresh still showing so the indicator is not left running when the view comes
        // back.
        if (refreshLayout2 != null) {
            refreshLayout2.refreshComplete();
        }
        if (rootView2 != null) {
            ViewGroup parent = (ViewGroup) rootView2.getParent();
            // Detaching the cached root lets the next onCreateView return it to a new container
            // without a duplicate-parent error.
            parent.removeView(rootView2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request sent with this fragment's tag, so no callback touches the views
        // after destruction.
        HttpUtils.ins().cancelTag(TAG2);
        EventManager.ins().removeListener(36887, eventListener2);
        EventManager.ins().removeListener(4097, eventListener2);
        EventManager.ins().removeListener(4098, eventListener2);
    }

    /**
     * Handles three app events; each resets the offset to zero and reloads the home page after
     * adjusting the header.
     */
    EventListener eventListener2 = new EventListener() {
        @Override
        public void handleMessage(int eventId, int arg1, int arg2, Object o) {
            switch (eventId) {
                case 36887:
                    // Event 36887 rebuilds the header to match the current login state before
                    // reloading.
                    if (!UserManager.ins().isLogin()) {
                        liveRecycler.addHeaderView(headerView);
                        bindHeaderViews(headerView);
                        loadMoreContainer2.useDefaultFooter(View.GONE, "");
                        loadMoreContainer2.loadMoreFinish(false, false);
                    } else {
                        liveRecycler.removeHeaderView();
                    }
                    offset2 = 0;
                    API_Information.ins().getHomePage(TAG2, UserManager.ins().getUid(), offset2,
                            PAGE_SIZE, -1, followCallback);
                    break;
                case 4097:
                    // Event 4097 drops the header and reloads, which shows the feed alone.
                    liveRecycler.removeHeaderView();
                    offset2 = 0;
                    API_Information.ins().getHomePage(TAG2, UserManager.ins().getUid(), offset2,
                            PAGE_SIZE, -1, followCallback);
                    break;
                case 4098:
                    // Event 4098 empties the feed, inflates a brand-new header view, binds it,
                    // closes load-more and then reloads.
                    infos.clear();
                    liveAdapter.notifyDataSetChanged();
                    liveRecycler.removeHeaderView();
                    headerView = View.inflate(getActivity(), R.layout.fragment_follow_header, null);
                    liveRecycler.addHeaderView(headerView);
                    bindHeaderViews(headerView);
                    loadMoreContainer2.useDefaultFooter(View.GONE, "");
                    loadMoreContainer2.loadMoreFinish(false, false);
                    offset2 = 0;
                    API_Information.ins().getHomePage(TAG2, UserManager.ins().getUid(), offset2,
                            PAGE_SIZE, -1, followCallback);
                    break;
            }
        }
    };
    /**
     * Parses each response by the login state at the moment it arrives, not the state when the
     * request was sent.
     */
    JsonResponseCallback followCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int code, String errorMsg, int extra, boolean cache) {
            // Runs before the status check, so the refresh indicator stops even when the request
            // failed.
            refreshLayout2.refreshComplete();
            if (code == 200 && json != null) {
                DLOG.e(json.toString());
                refreshLayout2.refreshComplete();
                if (UserManager.ins().isLogin()) {
                    FollowUserInfoBean followInfoBean = new Gson().fromJson(json.toString(), FollowUserInfoBean.class);
                    if (offset2 == 0) {
                        infos.clear();
                    }
                    recommendLists.clear();
                    recommendLists.addAll(followInfoBean.getRecommendNotAttrUserInfo());
                    if (followInfoBean.getList() != null) {
                        infos.addAll(followInfoBean.getList());
                    }
                    liveAdapter.notifyDataSetChanged();
                    // A full page means more may follow: with 20 items load-more stays open and
                    // the next onLoadMore uses offset 20, while 7 items close it.
                    if (followInfoBean.getList() != null && followInfoBean.getList().size() >= PAGE_SIZE) {
                        loadMoreContainer2.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer2.loadMoreFinish(false, false);
                    }
                } else {
                    // Logged out, the response refills the header lists and the feed is emptied,
                    // so only the header shows.
                    FollowNewBean followInfoBean = new Gson().fromJson(json.toString(), FollowNewBean.class);
                    userList.clear();
                    topList.clear();
                    userList.addAll(followInfoBean.getUserList());
                    topList.addAll(followInfoBean.getTop());
                    followUserAdapter.notifyDataSetChanged();
                    followTopAdapter.notifyDataSetChanged();
                    infos.clear();
                    liveAdapter.notifyDataSetChanged();
                }
            }
            return false;
        }
    };
    /**
     * Appends each object in the "list" array as a Video to the inherited video list and redraws
     * the inherited adapter if one exists.
     */
    JsonResponseCallback loadMoreCallback2 = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int code, String errorMsg, int extra, boolean cache) {
            refreshLayout2.refreshComplete();
            if (code == 200 && json != null) {
                JSONArray jsonArray = json.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Video data = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Video.class);
                        videos.add(data);
                    }
                }
                // Any non-empty page keeps load-more open; an empty or missing array closes it.
                if (jsonArray != null && jsonArray.length() != 0) {
                    loadMoreContainer2.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer2.loadMoreFinish(false, false);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // On a failed request load-more stays open, so scrolling can try again.
                loadMoreContainer2.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always allows the pull; whether pulling is possible at all is set by the scroll listener
        // through setEnabled.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Turns off the follow-all display before the reload, since a refresh brings a new set of
        // users.
        if (followUserAdapter != null) {
            followUserAdapter.setAutoFollow(false);
        }
        offset2 = 0;
        API_Information.ins().getHomePage(TAG2, UserManager.ins().getUid(), offset2,
                PAGE_SIZE, -1, followCallback);
    }

    /**
     * Pages only for logged-in users; the offset is the current item count, so with 40 items shown
     * the next request starts at 40.
     */
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        if (UserManager.ins().isLogin()) {
            offset2 = infos.size();
            API_User.ins().getFollowList(TAG2, UserManager.ins().getUid(), offset2,
                    PAGE_SIZE, followCallback);
        }
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        // Clicks are handled only while logged in, and the position indexes the feed list.
        if (UserManager.ins().isLogin()) {
            Information data = infos.get(position);
            if (data != null) {
                if (data.getType() == 5) { // 图文攻略
                    // The long object id is cast to int, keeping only its low 32 bits.
                    GameInformationDetailActivity.start(getContext(), (int) data.getObjId());
                } else if (data.getType() == 1) // 视频动态
                {
                    InfoVideoDetailActivity.start(getActivity(), (int) data.getObjId());
                } else if (data.getType() == 6) {
                    // For type 6 the target comes from btype and bvalue; btype 1 treats bvalue as
                    // a web address, while btypes 2 to 5 parse it as an integer, and a non-numeric
                    // value throws NumberFormatException.
                    if (data.getBtype() == 1) { // b_value 跳转URL
                        GeneralWebActivity.start(getContext(), data.getBvalue(), false);
                    } else if (data.getBtype() == 2) // 图文攻略
                    {
                        GameInformationDetailActivity.start(getContext(), Integer.valueOf(data.getBvalue()));
                    } else if (data.getBtype() == 3) { // b_value objId
                        GameDetailActivity2.start(getContext(), Integer.valueOf(data.getBvalue()), 0);
                    } else if (data.getBtype() == 4) { // b_value objId
                        GameDetailActivity2.start(getContext(), Integer.valueOf(data.getBvalue()), 0);
                    } else if (data.getBtype() == 5) {  // 活动/专题
                        SpecailTopicActivity.start(getContext(), Integer.valueOf(data.getBvalue()));
                    }
                } else {
                    // Any type not matched above opens the information detail page by object id.
                    GameInformationDetailActivity.start(getActivity(), (int) data.getObjId()); // 图文攻略

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv:
                LoginActivity.start(getActivity());
                break;
            case R.id.more_type:
            case R.id.more_type1:
                FollowCenterActivity.startActivity(getActivity());
                break;
            case R.id.all_follow:  // 全部关注
                // Switches the recommend adapter into its follow-all display, then asks for a new
                // batch 2000 ms later.
                followUserAdapter.setAutoFollow(true);
                followUserAdapter.notifyDataSetChanged();
                handler.sendEmptyMessageDelayed(followChangeWhat, 2000);
                break;
            case R.id.huanyipi:  // 换一批
                // Spins the icon and requests a new batch after 500 ms through the handler.
                rotateIcon(refreshIcon);
                handler.sendEmptyMessageDelayed(followChangeWhat, 500);
                break;
            default:
                break;
        }
    }

    /**
     * Built with no Looper argument, so it runs messages on the looper of the thread that creates
     * the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case followChangeWhat:
                    API_User.ins().followChange(TAG2, followChangeCallback);
                    break;
            }
        }
    };

    StringResponseCallback followChangeCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String result, int code, String errorMsg, int extra, boolean cache) {
            // The user list changes only when the HTTP code is 200, the body is non-empty and the
            // parsed status string is "200".
            if (code == 200) {
                if (!TextUtils.isEmpty(result)) {
                    FollowChangeBean followChangeBean = new Gson().fromJson(result, FollowChangeBean.class);
                    if (followChangeBean.getStatus().equals("200")) {
                        // Leaves follow-all mode and replaces the shared user list in place so the
                        // header adapter shows the new batch.
                        followUserAdapter.setAutoFollow(false);
                        userList.clear();
                        userList.addAll(followChangeBean.getData());
                        followUserAdapter.notifyDataSetChanged();
                    }
                }
            }
            return false;
        }
    };
}
