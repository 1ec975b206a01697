/*
 * Shows one community section's topic list under a collapsing app bar that carries the section's
 * header, fetching the topics page by page from the server. initData reads the section passed in
 * the Intent and asks API_Circle for the first page. refreshCallback replaces the shared topics
 * list and loadMoreCallback appends to it, and both feed the same CircleTopicAdapter.
 * Pull-to-refresh, the empty-layout button and a "topic created" event each restart from offset 0,
 * while reaching the list end requests from the current list size. Requests carry the TAG5 tag and
 * listeners go through EventManager, and onDestroy cancels the first and unregisters the second.
 */
package com.aldano.game.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.cache.CacheMode;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_Circle;
import com.aldano.game.server.entry.Circle;
import com.aldano.game.server.entry.HomeCircleSectionResult;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.CircleTopicAdapter;
import com.aldano.game.ui.view.RippleView;
import com.aldano.game.util.BrowserUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.PhoneUtil;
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
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desciption 社区发帖
 */

public class CircleTopicActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_topic;
    }

    /**
     * Collapse fraction above which the header's mark icon is hidden and the divider line is
     * shown.
     */
    private static final float SCROLL_THRESHOLD = 0.7f;
    private PtrClassicFrameLayout refreshLayout;
    private WrapRecyclerView topicRecyclerView;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private TextView sectionNameView, todayTopicNumberView, totalTopicNumberView, postNewTopicView, postTopicView, titleView;
    private EmptyLayout emptyLayout;
    private RippleView backRipple, blackBackRipple;

    private static final int PAGE_SIZE = 20;
    public static final String TAG5 = CircleTopicActivity.class.getName();
    /**
     * Start index of the next request. It is reset to 0 for every refresh and set to the topic
     * count before each load-more.
     */
    private int offset = 0;
    private boolean loaded = false;
    /**
     * Id of the section whose topics are loaded. It stays 0 when the Intent carries no usable
     * section, and later refreshes still send that 0.
     */
    private int sectionId;
    private CircleTopicAdapter topicAdapter;
    /**
     * Backing list of the adapter. The callbacks change it in place and then notify the adapter,
     * rather than swapping in a new list.
     */
    private List<Circle> topics;
    /**
     * Section passed in the Intent. Its post counters are raised locally when a topic is created.
     */
    private HomeCircleSectionResult.Data.Item section;
    private static final int REQUEST_POST_TOPIC = 0x1;
    private AppBarLayout appBarLayout;
    private RoundedImageView sectionPicView;
    private ImageView sectionIconView, markView;
    private View lineView;
    private RelativeLayout headerView;

    @Override
    public void initView() {
        backRipple = (RippleView) findViewById(R.id.ripple_back);
        blackBackRipple = (RippleView) findViewById(R.id.ripple_black_back);
        loadMoreContainer = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        topicRecyclerView = (WrapRecyclerView) findViewById(R.id.rv_circle);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        loadMoreContainer.useDefaultFooter(View.GONE);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);
        topicRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        headerView = (RelativeLayout) findViewById(R.id.rlHeader);

        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);
        sectionNameView = (TextView) findViewById(R.id.tvCircleSectionName);
        todayTopicNumberView = (TextView) findViewById(R.id.tvTodayTopicNumber);
        totalTopicNumberView = (TextView) findViewById(R.id.tvTotalTopicNumber);
        postNewTopicView = (TextView) findViewById(R.id.tvPostNewTopic);
        postTopicView = (TextView) findViewById(R.id.tvPostTopic);
        appBarLayout = (AppBarLayout) findViewById(R.id.abl_container);
        titleView = (TextView) findViewById(R.id.tv_title);
        sectionPicView = (RoundedImageView) findViewById(R.id.riv_circle_section_pic);
        sectionIconView = (ImageView) findViewById(R.id.ivCircleSectionPic);
        markView = (ImageView) findViewById(R.id.ivMark);
        lineView = findViewById(R.id.vLine);

        // The view is inflated without a parent, so it is given RecyclerView layout params here:
        // full width and its own height.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.topic_reply_empty_view, null);
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        topicRecyclerView.setEmptyView(emptyView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicRecyclerView.setLayoutManager(layoutManager);

        // EmptyLayout wraps the refresh layout and stays in the loading state until a callback
        // picks content or empty.
        emptyLayout = new EmptyLayout(this, refreshLayout);
        emptyLayout.setTempViewShow(true, PhoneUtil.dipToPixel(211.0F, this));
        emptyLayout.showLoading();
        emptyLayout.setEmptyText(ScreenUtil.getString(R.string.circle_topic_no_data));
        emptyLayout.setErrorText(ScreenUtil.getString(R.string.circle_topic_no_data));
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayout.showLoading();
                // Retrying from the empty state restarts at the first page and goes through
                // refreshCallback, which replaces the list.
                offset = 0;
                API_Circle.ins().getTopicList(TAG5, sectionId, offset, PAGE_SIZE, CacheMode.DEFAULT, refreshCallback);
            }
        });
        postNewTopicView.setOnClickListener(this);
        postTopicView.setOnClickListener(this);
        backRipple.setOnRippleCompleteListener(this);
        blackBackRipple.setOnRippleCompleteListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The fraction runs from 0 when expanded to 1 when fully collapsed, because
                // verticalOffset is 0 or negative. For example, a range of 200 and an offset of
                // -150 give 0.75.
                int totalRange = appBarLayout.getTotalScrollRange();
                float alphaValue = Math.abs(verticalOffset) / (float) totalRange;
                updateHeaderAlpha(alphaValue);

            }
        });
    }

    /**
     * Cross-fades two header states. The expanded header, the section icon and the black back
     * button fade by 1 - alpha, while the title, the post button and the other back button fade in
     * by alpha. With alpha 0.75 the header sits at 0.25, and because 0.75 exceeds SCROLL_THRESHOLD
     * the mark is hidden and the divider shown. At 0.7 or below it is the other way round.
     */
    private void updateHeaderAlpha(float alpha) {
        float reverseAlpha = 1 - alpha;
        headerView.setAlpha(reverseAlpha);
        sectionIconView.setAlpha(reverseAlpha);
        titleView.setAlpha(alpha);
        postTopicView.setAlpha(alpha);
        blackBackRipple.setAlpha(reverseAlpha);
        backRipple.setAlpha(alpha);
        if (alpha > SCROLL_THRESHOLD) {
            markView.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            markView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // An existing list is kept, so the adapter built next is bound to the same list instance
        // that the callbacks fill.
        if (topics == null)
            topics = new ArrayList<>();
        topicAdapter = new CircleTopicAdapter(this, topics);
        topicAdapter.setOnItemClickListener(this);
        topicRecyclerView.setAdapter(topicAdapter);
        if (getIntent().hasExtra("section")) {
            section = (HomeCircleSectionResult.Data.Item) getIntent().getSerializableExtra("section");
            if (section != null) {
                sectionId = section.getId();
                // The first load uses FIRST_CACHE_THEN_REQUEST, so refreshCallback can receive
                // cached data as well as the network reply. Its isCacheData flag limits error
                // toasts to non-cached replies.
                API_Circle.ins().getTopicList(TAG5, sectionId, 0, PAGE_SIZE, CacheMode.FIRST_CACHE_THEN_REQUEST, refreshCallback);
                if (!TextUtils.isEmpty(section.getTitle())) {
                    sectionNameView.setText(section.getTitle());
                    titleView.setText(section.getTitle());
                }
                // Headpic goes to the icon view and icon goes to the rounded picture view. Each
                // load is skipped on an empty URL, and the view then keeps whatever it already
                // shows.
                if (!TextUtils.isEmpty(section.getHeadpic()))
                    ImageLoader.getInstance().loadImage(section.getHeadpic(), R.drawable.ic_def_cover, sectionIconView);
                if (!TextUtils.isEmpty(section.getIcon()))
                    ImageLoader.getInstance().loadImage(section.getIcon(), R.drawable.ic_def_cover, sectionPicView);

                todayTopicNumberView.setText(getResources().getString(R.string.todayTopicNumber, String.valueOf(section.getPostToday())));
                totalTopicNumberView.setText(getResources().getString(R.string.totalTopicNumber, String.valueOf(section.getPostTotal())));
            }

        }
        // 16385: topic created, 16386: topic reply created
        EventManager.ins().registListener(16385, eventListener);
        EventManager.ins().registListener(16386, eventListener);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPostNewTopic:
            case R.id.tvPostTopic:
                // Both post buttons share this path. Logged-out users are sent to login instead,
                // and a finished post comes back through onActivityResult with REQUEST_POST_TOPIC.
                if (UserManager.ins().isLogin()) {
                    Intent topicIntent = new Intent(this, PostTopicActivity.class);
                    topicIntent.putExtra("section_id", sectionId);
                    startActivityForResult(topicIntent, REQUEST_POST_TOPIC);
                } else {
                    BrowserUtil.toLogin(this);
                }
                break;
        }
    }

    @Override
    public void onRippleComplete(RippleView v) {
        switch (v.getId()) {
            case R.id.ripple_back:
            case R.id.ripple_black_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Position indexes topics directly, so it relies on the adapter showing this same list in
        // the same order.
        BrowserUtil.toTopicDetail(this, topics.get(position));
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Continues after what is already held. For example, with 20 topics loaded the next
        // request starts at index 20 and asks for up to 20 more.
        offset = topics.size();
        API_Circle.ins().getTopicList(TAG5, sectionId, offset, PAGE_SIZE, CacheMode.DEFAULT, loadMoreCallback);
    }

    /**
     * 刷新
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View header, View content) {
        // Pull-to-refresh is allowed only while the app bar's top is not above zero and the
        // recycler itself can still be pulled down.
        return appBarLayout != null && appBarLayout.getTop() >= 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, topicRecyclerView, content);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        offset = 0;
        API_Circle.ins().getTopicList(TAG5, sectionId, offset, PAGE_SIZE, CacheMode.DEFAULT, refreshCallback);
    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int resultCode, String msg, int pageCount, boolean isCacheData) {
            // Ends the pull animation whether this request came from a pull, a retry, an event or
            // the first load.
            if (refreshLayout != null)
                refreshLayout.refreshComplete();
            if (resultCode == 200 && json != null) {
                // The result replaces the list rather than merging with it. The list is cleared,
                // then each entry of "list" is parsed with Gson into a Circle.
                if (topics != null)
                    topics.clear();
                JSONArray jsonArray = json.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Circle topic = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Circle.class);
                        topics.add(topic);
                    }
                }
                topicAdapter.notifyDataSetChanged();

                // An empty result still shows content, so the empty view set on the recycler in
                // initView is what appears, and load-more is marked finished.
                if (topics.size() == 0) {
                    emptyLayout.showContent();
                    loadMoreContainer.loadMoreFinish(true, false);
                } else if (topics.size() > 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }

                // Whether more can be loaded is judged on the whole list size against PAGE_SIZE.
                // With 20 or more topics, true goes as the second argument; with fewer, false
                // goes.
                if (topics.size() >= PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                // On a non-200 code or a missing body the empty state is shown, and a toast
                // appears only for non-cached replies.
                emptyLayout.showEmpty();
                if (!isCacheData)
                    ToastUtil.show(msg);
            }
            return false;
        }
    };

    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int resultCode, String msg, int pageCount, boolean isCacheData) {
            refreshLayout.refreshComplete();
            if (resultCode == 200 && json != null) {
                JSONArray jsonArray = json.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Circle topic = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Circle.class);
                        topics.add(topic);
                    }
                    topicAdapter.notifyDataSetChanged();
                    // This check uses only the page just received. Twenty new topics keep
                    // load-more open, while 7 end it.
                    if (jsonArray.length() >= PAGE_SIZE) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                } else {
                    // An empty page ends loading without touching the list.
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                // On failure the list is kept and the second argument stays true, unlike the
                // empty-page case.
                loadMoreContainer.loadMoreFinish(false, true);
                if (!isCacheData)
                    ToastUtil.show(msg);
            }
            return false;
        }
    };

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int evenCodeInProcess, int arg1, int arg2, Object obj) {
            switch (evenCodeInProcess) {
                case 16385:
                    // A new topic reloads from the first page and adds one to both the today and
                    // the total counters in the header, without refetching the section.
                    offset = 0;
                    API_Circle.ins().getTopicList(TAG5, sectionId, offset, PAGE_SIZE, CacheMode.DEFAULT, refreshCallback);
                    if (section != null) {
                        section.setPostToday(section.getPostToday() + 1);
                        section.setPostTotal(section.getPostTotal() + 1);
                        todayTopicNumberView.setText(getResources().getString(R.string.todayTopicNumber, String.valueOf(section.getPostToday())));
                        totalTopicNumberView.setText(getResources().getString(R.string.totalTopicNumber, String.valueOf(section.getPostTotal())));
                    }
                    break;
                case 16386:
                    // The event's object is taken as the id of the topic that got a reply. Every
                    // topic with that id has its reply count raised by one, and the adapter
                    // redraws.
                    int topicId = (int) obj;
                    for (int i = 0; i < topics.size(); i++) {
                        if (topics.get(i).getId() == topicId) {
                            topics.get(i).setReplyCount(topics.get(i).getReplyCount() + 1);
                            topicAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests by tag and unregisters both event codes, so neither the
        // callbacks nor the listener keep acting on this finished activity.
        HttpUtils.ins().cancelTag(TAG5);
        EventManager.ins().removeListener(16385, eventListener);
        EventManager.ins().removeListener(16386, eventListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK from the post screen, code 3 is handed to onExtraEvent. Other results are
        // ignored.
        if (requestCode == REQUEST_POST_TOPIC) {
            if (resultCode == Activity.RESULT_OK) {
                onExtraEvent(3);
            }
        }
    }
}
