/*
 * Shows a paged list of games filtered by tag choices, a sort order and a score range. initView
 * sets up the list and its load-more container, then fetches every tag, builds four tag groups for
 * the FilterView and fires the first list request. Filter changes arrive through EventManager on
 * id 12322: they update tids, sort or score, reset page_start to 0 and request again through
 * refreshCallback, which replaces the list. Reaching the end calls onLoadMore, which uses the list
 * size as the offset and appends through moreCallback. The listener is registered in initView and
 * removed in onDestroy, where requests tagged TAG are also cancelled.
 */
package com.aldano.gamefy.ui.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.GameTagEntry;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.GameCenterAdapter;
import com.aldano.gamefy.ui.popup.FilterLeftPopup;
import com.aldano.gamefy.ui.popup.FilterRightPopup;
import com.aldano.gamefy.ui.view.FilterSearchView;
import com.aldano.gamefy.ui.view.FilterView;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按标签、排序和评分筛选的游戏列表
 */
public class FindGameActivity extends BaseActivity implements LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Also used as the HTTP request tag, so cancelTag in onDestroy drops every list and tag
     * request this screen started.
     */
    private final static String TAG = "FindGameActivity";

    /**
     * List view inside load_more; the container watches its scrolling and calls onLoadMore near
     * the end.
     */
    private WrapRecyclerView rv_community;
    private LoadMoreRecycleViewContainer load_more;

    private FilterSearchView headSearchView;
    private FilterView headview;
    private GameTagEntry gameTagEntry;
    private GameCenterAdapter communityAdapter;
    /**
     * Shared by reference with communityAdapter, so both callbacks change it in place and then
     * notify; giving the field a new list after initView would leave the adapter showing the old
     * one.
     */
    private List<Game> communityList = new ArrayList<>();
    /**
     * Holds at most one tag per type: the event handler removes the entry of the same type before
     * adding the new one, and the list starts empty.
     */
    private List<Game.Tag> filterTags = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    private AppBarLayout appBarLayout;

    private View maskView;

    /**
     * Item offset of the first game to request, not a page number: a refresh sends 0, and after 20
     * loaded games onLoadMore sends 20.
     */
    private int page_start = 0;
    private static final int PAGE_SIZE = 10;

    /**
     * Built from filterTags, for example "5,9" for tids 5 and 9; it becomes empty when only 全部
     * entries are chosen.
     */
    private String tids = "";//所选标签的tid，逗号分隔
    private int sort  = 1;//排序：1最受欢迎，2评分最高
    /** 评分区间，如0,10 */
    private String score="0,10";

    /**
     * Event type 1 swaps in a selected tag and rebuilds tids, 2 sets sort and the left title text,
     * and 3 sets score. Any event on id 12322, including an unknown type, then restarts the list
     * from offset 0.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int recipe, int eventType, int send, Object event) {
            if (recipe == 12322) {//刷新
                if (eventType == 1) {//选中标签
                    Game.Tag tag = (Game.Tag) event;
                    Game.Tag temp = null;
                    // Keeps the last match; since filterTags holds one tag per type there is at
                    // most one.
                    for (Game.Tag tag1:filterTags){
                        if (tag1.getType()==tag.getType()){
                            temp = tag1;
                        }
                    }
                    if (temp!=null){
                        filterTags.remove(temp);//先删除原有相同type的
                    }
                    filterTags.add(tag);//将该类型更新为现在选中的tag
                    // Example: filterTags with tids 0, 5 and 9 gives "5,9," because tid 0 is
                    // skipped, and the substring then drops the trailing comma to give "5,9".
                    StringBuffer sb = new StringBuffer();
                    for (Game.Tag tag1:filterTags){
                        if (tag1.getTid()!=0)//全部（tid=0）不用拼接
                            sb.append(tag1.getTid()).append(",");
                    }
                    if(!TextUtils.isEmpty(sb.toString())){
                        tids = sb.substring(0,sb.length()-1);
                    }else{
                        tids = "";
                    }
                }else if (eventType == 2){
                    // The event object is unboxed as an int. A value other than 1 or 2 leaves the
                    // label unchanged but is still sent as sort.
                    sort  = (int) event;
                    if (sort ==1){
                        headSearchView.getTxtLeft().setText("最受欢迎");
                    }else if (sort ==2){
                        headSearchView.getTxtLeft().setText("评分最高");
                    }
                }else if (eventType ==3){//筛选
                    score = (String)event;
                }

                // Resetting the offset keeps the request in step with refreshCallback, which
                // clears the list and treats the answer as the first page.
                page_start = 0;
                API_Game.ins().getGameTagsList(TAG,UserManager.ins().getUid(),tids,page_start,PAGE_SIZE,sort,score,refreshCallback);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_game;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        maskView = findViewById(R.id.mask_view);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);

        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        rv_community = (WrapRecyclerView) findViewById(R.id.rv_community);
        rv_community.setHasFixedSize(false);
        rv_community.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Footer hidden, with auto load enabled so reaching the end calls this activity's
        // onLoadMore.
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);

        headview = (FilterView) findViewById(R.id.filter_top);
        headSearchView = (FilterSearchView) findViewById(R.id.filter_search_top);
        headSearchView.setListener(new FilterSearchView.OnFilterSelectedListener() {
            @Override
            public void onTitleSelected(boolean isLeft, TextView titleText, ImageView arrowIcon) {
                // Collapses the app bar at once, without animation, so the filter bar sits at the
                // top before a popup drops down from it.
                appBarLayout.setExpanded(false, false);
                // The popup is posted 50 ms later, so it opens after the collapse request rather
                // than in the same pass.
                appBarLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isLeft) {
                            // Receives the current sort, so the popup opens with the active order.
                            FilterLeftPopup popup = new FilterLeftPopup(FindGameActivity.this,sort);
                            popup.setAnchorView(maskView);
                            popup.showDropDown(headSearchView);
                            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    // On dismiss the tapped title goes back to the normal colour
                                    // and the down arrow.
                                    titleText.setTextColor(getResources().getColor(R.color.black_90));
                                    arrowIcon.setImageResource(R.drawable.img_arrow_bottom);
                                }
                            });
                        } else {
                            FilterRightPopup popup = new FilterRightPopup(FindGameActivity.this,score);
                            popup.setAnchorView(maskView);
                            popup.showDropDown(headSearchView);
                            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    titleText.setTextColor(getResources().getColor(R.color.black_90));
                                    arrowIcon.setImageResource(R.drawable.img_arrow_bottom);
                                }
                            });
                        }
                    }
                }, 50l);
            }
        });


        // Image loading is paused while the list is dragged or settling and resumed once it is
        // idle.
        load_more.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        GameVideoApplication.instance.resumeImageLoader(FindGameActivity.this);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GameVideoApplication.instance.pauseImageLoader(FindGameActivity.this);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // communityList is initialised at declaration, so this branch only matters if the field
        // was set to null.
        if (communityList == null) {
            communityList = new ArrayList<Game>();
        }
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_community.setLayoutManager(layoutManager);
        communityAdapter = new GameCenterAdapter(this, communityList);
        communityAdapter.setOnItemClickListener(this);
        rv_community.setAdapter(communityAdapter);

        // gameTagEntry starts as null, so the tag request runs on the first initView.
        if (gameTagEntry==null){
            gameTagEntry = new GameTagEntry();
            API_Game.ins().getGameAllTags(TAG, 0, 10, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int recipe, String errMsg, int status, boolean fromCache) {
                    if (recipe == 200 && response != null) {
                        JSONObject jsonObject = response.optJSONObject("list");
                        if (jsonObject!=null){
                            List<Game.Tag> featureTag = new ArrayList<>();
                            // Each group starts with a checked 全部 tag. No tid is set on it, and
                            // the event handler leaves tid 0 out of tids.
                            Game.Tag all = new Game.Tag();
                            all.setType(1);
                            all.setChecked(true);
                            all.setName("全部");
                            featureTag.add(all);
                            // JSON key "type" fills the feature group (type 1), "company" the
                            // company group (2), "status" the group passed to setType (3) and
                            // "feature" the group passed to setStatus (4). Each parsed tag is
                            // stamped with its group number.
                            JSONArray featureArray = jsonObject.optJSONArray("type");
                            for (int i = 0; i < featureArray.length(); i++) {
                                Game.Tag tag = new Gson().fromJson(featureArray.optJSONObject(i).toString(), Game.Tag.class);
                                tag.setType(1);
                                featureTag.add(tag);
                            }
                            gameTagEntry.setFeature(featureTag);

                            List<Game.Tag> typeTag = new ArrayList<>();
                            JSONArray typeArray = jsonObject.optJSONArray("company");
                            Game.Tag type = new Game.Tag();
                            type.setType(2);
                            type.setChecked(true);
                            type.setName("全部");
                            typeTag.add(type);
                            for (int i = 0; i < typeArray.length(); i++) {
                                Game.Tag tag = new Gson().fromJson(typeArray.optJSONObject(i).toString(), Game.Tag.class);
                                tag.setType(2);
                                typeTag.add(tag);
                            }
                            gameTagEntry.setCompany(typeTag);

                            List<Game.Tag> certificTag = new ArrayList<>();
                            JSONArray certificArray = jsonObject.optJSONArray("status");
                            Game.Tag certific = new Game.Tag();
                            certific.setType(3);
                            certific.setChecked(true);
                            certific.setName("全部");
                            certificTag.add(certific);
                            for (int i = 0; i < certificArray.length(); i++) {
                                Game.Tag tag = new Gson().fromJson(certificArray.optJSONObject(i).toString(), Game.Tag.class);
                                tag.setType(3);
                                certificTag.add(tag);
                            }
                            gameTagEntry.setType(certificTag);

                            List<Game.Tag> orderTag = new ArrayList<>();
                            JSONArray orderArray = jsonObject.optJSONArray("feature");
                            Game.Tag order = new Game.Tag();
                            order.setType(4);
                            order.setChecked(true);
                            order.setName("全部");
                            orderTag.add(order);
                            for (int i = 0; i < orderArray.length(); i++) {
                                Game.Tag tag = new Gson().fromJson(orderArray.optJSONObject(i).toString(), Game.Tag.class);
                                tag.setType(4);
                                orderTag.add(tag);
                            }
                            gameTagEntry.setStatus(orderTag);
                            // The FilterView gets all four groups before the first list request is
                            // sent.
                            headview.setData(gameTagEntry);

                            // The first list request is sent only from here, so it waits for a
                            // successful tag response; if the tags fail to load, no games are
                            // requested.
                            API_Game.ins().getGameTagsList(TAG,UserManager.ins().getUid(),tids,page_start,PAGE_SIZE,sort,score,refreshCallback);
                        }
                    }
                    return false;
                }
            });
        }
        // Registered after headSearchView is assigned, because event type 2 writes to its title.
        EventManager.ins().registListener(12322, eventListener);
    }

    /**
     * Handles a first page: it clears the list, fills it from "list" and sets the load-more state
     * from the count.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int recipe, String errMsg, int status, boolean fromCache) {
            if (recipe == 200 && response != null) {
                if (communityList != null)//刷新避免重复加载,清空集合数据
                    communityList.clear();
                JSONArray jsonArray = response.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Game bean = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Game.class);
                        communityList.add(bean);
                    }
                }
                communityAdapter.notifyDataSetChanged();//刷新数据
                // A full page of 10 calls loadMoreFinish(false, true); 1 to 4 games call (true,
                // false); 0 or 5 to 9 games call (false, false). For example, 7 games give (false,
                // false).
                if (communityList.size() == PAGE_SIZE) {
                    load_more.loadMoreFinish(false, true);
                } else if (communityList.size() > 0 && communityList.size() < PAGE_SIZE / 2) {
                    load_more.loadMoreFinish(true, false);
                } else {
                    load_more.loadMoreFinish(false, false);
                }

                if (communityList != null && communityList.size() == 0) {

                }
            } else {
                // On failure the old list stays and the load-more state is left as it was.
                ToastUtils.showToast(errMsg);
            }
            return false;
        }
    };

    /**
     * Removing the listener here stops events for id 12322 reaching this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(12322, eventListener);
    }

    @Override
    public void initData() {
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // The position indexes communityList directly, as the adapter shows that same list.
        Game game = communityList.get(position);
        if (game != null)
            GameDetailActivity2.start(this, game.getGid(),0);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Example: with 10 games loaded the next request starts at offset 10 and asks for
        // PAGE_SIZE more.
        page_start = communityList.size();
        API_Game.ins().getGameTagsList(TAG,UserManager.ins().getUid(),tids,page_start,PAGE_SIZE,sort,score,moreCallback);
    }

    JsonResponseCallback moreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int recipe, String errMsg, int status, boolean fromCache) {
            if (recipe == 200 && response != null) {
                JSONArray jsonArray = response.optJSONArray("list");
                // A missing or empty page leaves the list as it is and ends loading.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Game bean = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Game.class);
                        communityList.add(bean);
                    }
                    // A full page of 10 keeps loading available, and a shorter page ends it.
                    if (jsonArray != null && jsonArray.length() == PAGE_SIZE) {
                        load_more.loadMoreFinish(false, true);
                    } else {
                        load_more.loadMoreFinish(false, false);
                    }
                } else {
                    load_more.loadMoreFinish(false, false);
                }
                communityAdapter.notifyDataSetChanged();//刷新数据
            } else {
                // A failed request keeps the list and calls loadMoreFinish(false, true).
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };

}
