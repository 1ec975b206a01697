/*
 * Shows the signed-in user's friends in a pull-to-refresh list that fetches further pages
 * automatically as the user scrolls. initView wires the views and listeners, and initData binds an
 * adapter to the shared friends list and asks for the first page. Every request goes through
 * API_Redpakt.getFriend with this activity's TAG. Refresh, the empty-view button and the first
 * load use refreshCallback, which replaces the list, while onLoadMore uses loadMoreCallback, which
 * appends to it. Both callbacks parse the body with Gson and use the page length to decide whether
 * another page may follow.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Redpakt;
import com.aldano.game.server.entry.FriendsResult;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.FriendAdapter;
import com.aldano.game.ui.view.RippleView;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.HorizontalDividerItemDecoration;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友
 */

public class MyFriendActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    /**
     * Tag attached to every request made here, so onDestroy can cancel them together.
     */
    private static final String TAG = "MyFriendActivity";

    private RippleView backRipple;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private EmptyLayout emptyLayout;

    private FriendAdapter adapter;
    /**
     * Same list instance the adapter holds; the callbacks clear and fill it in place and then
     * notify the adapter, so it must not be replaced once initData has run.
     */
    private List<FriendsResult.Data.Item> friends;
    /**
     * A reply with at least this many items is treated as a full page, meaning another page may
     * exist.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Start index sent with each request: 0 for a refresh, the current list size for a further
     * page.
     */
    private int offset = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_friend;
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyFriendActivity.class));
    }

    @Override
    public void initView() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        loadMoreContainer = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        recyclerView = (WrapRecyclerView) findViewById(R.id.rv_my_friend);
        backRipple = (RippleView) findViewById(R.id.ripple_back);

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The empty layout wraps the refresh layout and stays in the loading state until the first
        // reply arrives.
        emptyLayout = new EmptyLayout(this, refreshLayout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyText(getString(R.string.friend_is_empty));

        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);
        loadMoreContainer.useDefaultFooter(View.GONE);
        // With auto load on, the container calls onLoadMore itself when the list end is reached,
        // and the default footer is hidden.
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        View view = LayoutInflater.from(this).inflate(R.layout.friend_head_view, null);
        recyclerView.addHeaderView(view);

        backRipple.setOnRippleCompleteListener(this);

        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry from the empty view restarts at offset 0 and goes through
                // refreshCallback, so the result replaces whatever the list held.
                offset = 0;
                emptyLayout.showLoading();
                API_Redpakt.ins().getFriend(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, refreshCallback);
            }
        });
    }

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String s, int i, String s1, int i1, boolean b) {
            // Ends the pull-to-refresh animation first, whatever the outcome.
            refreshLayout.refreshComplete();
            // Only a 200 code with a body is parsed; anything else leaves the list as it was and
            // lets the empty layout show the state for that code.
            if (i == 200 && s != null) {
                // Clearing instead of reallocating keeps the adapter bound to the same list.
                if (null == friends) {
                    friends = new ArrayList<>();
                } else {
                    friends.clear();
                }

                FriendsResult result = new Gson().fromJson(s, FriendsResult.class);

                if (result.getData().getList() != null) {
                    friends.addAll(result.getData().getList());
                    adapter.notifyDataSetChanged();
                }

                // Picks the load-more state from the page length: 20 or more items keep loading
                // open; fewer, for example 7, report that no more pages follow with the first flag
                // set; a missing list also closes loading, with both flags false.
                if (null != result.getData().getList() && result.getData().getList().size() >= PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (null != result.getData().getList() && result.getData().getList().size() < PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }

                // The content or empty view depends on the whole list after the reply, not only on
                // this page.
                if (null != friends && friends.size() > 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }

            } else {
                emptyLayout.showEmptyOrError(i);
            }
            return false;
        }
    };

    @Override
    public void initData() {
        if (null == friends) {
            friends = new ArrayList<>();
        } else {
            friends.clear();
        }
        // Vertical linear layout with a transparent divider of dimen_half height, so rows are
        // separated by a gap and not a visible line.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.transparent)).size((int) getResources().getDimension(R.dimen.dimen_half)).build());

        adapter = new FriendAdapter(this, friends);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // First page request at offset 0; its reply also moves the empty layout from loading to
        // content or empty.
        API_Redpakt.ins().getFriend(TAG, UserManager.ins().getUid(), 0, PAGE_SIZE, refreshCallback);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests filed under TAG, which every getFriend call here passes.
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        // Only the back ripple is registered, in initView, so its id is the only case handled.
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int i, long l) {
        FriendsResult.Data.Item item = friends.get(i);
        if (item != null) {
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the recycler view and not the passed content, so a pull only starts a refresh
        // when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh always restarts at the first page.
        offset = 0;
        API_Redpakt.ins().getFriend(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, refreshCallback);
    }


    /**
     * Appends a later page to the list already shown. Failures toast the message, keep the current
     * content and allow another attempt.
     */
    StringResponseCallback loadMoreCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String s, int i, String s1, int i1, boolean b) {
            // The parsed list is appended after the items already shown; a reply with no list
            // leaves them untouched.
            if (i == 200 && s != null) {
                FriendsResult result = new Gson().fromJson(s, FriendsResult.class);
                //加载更多的时候数据不为空，则将新的数据内容整合到旧的内容当中
                if (result.getData().getList() != null) {
                    friends.addAll(result.getData().getList());
                    adapter.notifyDataSetChanged();
                }

                // Unlike a refresh, a short or missing page here closes loading with both flags
                // false.
                if (null != result.getData().getList() && result.getData().getList().size() >= PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtil.show(s1);
            }
            return false;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // Using the current size as the offset asks for the items right after those held: with 40
        // friends loaded, the request starts at 40.
        offset = friends.size();
        API_Redpakt.ins().getFriend(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, loadMoreCallback);
    }

}
