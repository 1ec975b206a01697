/*
 * Shows one category's live rooms in a two-column grid with pull-to-refresh and automatic paging.
 * start passes the Category as a serialized extra; initData reads it, sets the title, builds the
 * grid and requests the first PAGE_SIZE rooms. The first page, whether from first load, retry or
 * refresh, goes through refreshCallback, which replaces liveList; later pages come from
 * onLoadMore, which uses the current list length as offset and appends through moreCallback. Both
 * callbacks call loadMoreFinish with values chosen from the page size, and an item click opens
 * LiveActivity for the room at that position.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.LiveListAdapter;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.JsonResponseCallback;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveListActivity extends BaseActivity implements LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    private static final String TAG = "LiveListActivity";
    /**
     * Number of rooms asked for per request; a first page or later page of exactly this size is
     * the case passed to loadMoreFinish as (false, true).
     */
    private static final int PAGE_SIZE = 10;
    public static void start(Context context, Category category) {
        Intent intent = new Intent(context, LiveListActivity.class);
        // Category goes in as a Serializable extra; initData reads it back under the same key.
        intent.putExtra("category_object", category);
        context.startActivity(intent);
    }

    private ImageButton ib_back;
    private TextView tv_title;
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_live;
    private EmptyLayout emptyLayout;

    private Category category;
    private LiveListAdapter liveAdapter;
    private List<Live> liveList;
    private int page_start = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_list;
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
    }

    @Override
    public void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        refresh_layout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        rv_live = (WrapRecyclerView) findViewById(R.id.rv_live);

        // The activity is the listener; onClick dispatches on the view id.
        ib_back.setOnClickListener(this);

        refresh_layout.setPtrHandler(this);

        load_more.useDefaultFooter(8);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);

        emptyLayout = new EmptyLayout(this, refresh_layout);
        emptyLayout.setEmptyText(getString(R.string.live_category_empty));
        emptyLayout.showLoading();
        // A retry starts again from offset 0 and uses refreshCallback, so its result replaces the
        // list; nothing is requested while category is null.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                page_start = 0;
                if (category != null)
                    API_Live.ins().getCategoryLiveList(TAG, category.getGid(), page_start, PAGE_SIZE, refreshCallback);
            }
        });
    }

    @Override
    public void initData() {
        category = (Category) (getIntent().getSerializableExtra("category_object"));
        // Without a category the screen stays in its loading state and no adapter is attached and
        // no request is sent.
        if (category == null)
            return;

        tv_title.setText(category.getName());

        if (liveList == null) {
            liveList = new ArrayList<>();
        }
        // Two spans per row; the lookup below gives how many of them each position takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 2 fill the whole row and type 4 take one of the two columns;
                // positions at or past the end of liveList, such as a footer, take the whole row.
                if (liveAdapter != null && position < liveList.size()) {
                    if (liveAdapter.getItemViewType(position) == 2)
                        return 2;
                    else if (liveAdapter.getItemViewType(position) == 4)
                        return 1;
                    else
                        return 0;
                }
                return 2;
            }
        });
        rv_live.setLayoutManager(gridLayoutManager);
        liveAdapter = new LiveListAdapter(this, liveList);
        liveAdapter.setOnItemClickListener(this);
        rv_live.setAdapter(liveAdapter);

        page_start = 0;
        API_Live.ins().getCategoryLiveList(TAG, category.getGid(), page_start, PAGE_SIZE, refreshCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position, long itemId) {
        // The position is used directly as an index into liveList, so adapter positions have to
        // match list indexes.
        Live live = liveList.get(position);
        if (live != null) {
            LiveActivity.start(this, live);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged TAG, which covers both refresh and load-more calls.
        HttpUtils.ins().cancelTag(TAG);
    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int statusCode, String errMsg, int method, boolean isLocal) {
            refresh_layout.refreshComplete();
            if (result != null && statusCode == 200) {
                // The first page replaces the list: held rooms are cleared before parsing.
                if (liveList != null)
                    liveList.clear();

                JSONArray rooms = result.optJSONArray("rooms");
                if (rooms != null && rooms.length() > 0) {
                    for (int i = 0; i < rooms.length(); i++) {
                        Live live = new Gson().fromJson(rooms.optJSONObject(i).toString(), Live.class);
                        liveList.add(live);
                    }
                }
                liveAdapter.notifyDataSetChanged();

                // With PAGE_SIZE 10: exactly 10 rooms gives loadMoreFinish(false, true); 1 to 4
                // rooms give (true, false); 0 or 5 to 9 rooms give (false, false).
                if (liveList.size() == PAGE_SIZE) {
                    load_more.loadMoreFinish(false, true);
                } else if (liveList.size() > 0 && liveList.size() < 5) {
                    load_more.loadMoreFinish(true, false);
                } else
                    load_more.loadMoreFinish(false, false);

                if (liveList == null || liveList.size() == 0)
                    emptyLayout.showEmpty();
                else
                    emptyLayout.showContent();
            } else if (!isLocal) {
                emptyLayout.showEmptyOrError(statusCode);
                ToastUtils.showToast(errMsg);
            }
            return false;
        }
    };

    JsonResponseCallback moreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int statusCode, String errMsg, int method, boolean isLocal) {
            refresh_layout.refreshComplete();
            if (result != null && statusCode == 200) {
                // Rooms from later pages are appended after the ones already held.
                JSONArray rooms = result.optJSONArray("rooms");
                if (rooms != null && rooms.length() > 0) {
                    for (int i = 0; i < rooms.length(); i++) {
                        Live live = new Gson().fromJson(rooms.optJSONObject(i).toString(), Live.class);
                        liveList.add(live);
                    }
                }
                liveAdapter.notifyDataSetChanged();

                // Uses the size of the received page, not of the whole list, e.g. 10 new rooms
                // after 10 held gives (false, true), 3 new rooms gives (false, false).
                if (rooms != null && rooms.length() == PAGE_SIZE) {
                    load_more.loadMoreFinish(false, true);
                } else
                    load_more.loadMoreFinish(false, false);
            } else {
                // A failed page calls loadMoreFinish(false, true) and toasts errMsg, leaving the
                // list unchanged.
                load_more.loadMoreFinish(false, true);
                ToastUtils.showToast(errMsg);
            }
            return false;
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_live, footer);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh always restarts at offset 0.
        page_start = 0;
        if (category != null)
            API_Live.ins().getCategoryLiveList(TAG, category.getGid(), page_start, PAGE_SIZE, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset is the number of rooms already held, e.g. after two full pages the next
        // request starts at 20.
        page_start = liveList.size();
        if (category != null)
            API_Live.ins().getCategoryLiveList(TAG, category.getGid(), page_start, PAGE_SIZE, moreCallback);
    }
}
