/*
 * Lists live events in a pull-to-refresh RecyclerView and opens an event's web page when it is
 * tapped. initData attaches a LiveEventAdapter over eventList and requests the list through
 * API_Home; the first load, pull-to-refresh and the empty view's button all share one callback.
 * That callback expects raw bytes under code 0, parses them into a LiveEvent with Gson, and
 * replaces eventList only when the status field is "200". The EmptyLayout then shows empty or
 * content based solely on whether eventList holds anything, so an older list stays visible when a
 * refresh fails.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Home;
import com.aldano.gamefy.server.entry.LiveEvent;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.LiveEventAdapter;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.ResponseCallback;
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

import org.json.JSONObject;

/**
 * 活动列表展示
 */
public class LiveEventActivity extends BaseActivity
        implements LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler{

    private static final String TAG = "LiveEventActivity";

    /**
     * Launches the screen without extras; every item shown comes from the request made in
     * initData.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,LiveEventActivity.class);
        context.startActivity(intent);
    }

    private static final int PAGE_SIZE = 10;
    private ImageButton ib_back;
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_event;
    private EmptyLayout emptyLayout;
    /**
     * Backs both the adapter and the item click handler, so a click position is read straight from
     * this list.
     */
    private List<LiveEvent.DataEntity> eventList;
    private LiveEventAdapter eventAdapter;
    private int page_start = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_event;
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
    }

    @Override
    public void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        refresh_layout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        rv_event = (WrapRecyclerView) findViewById(R.id.rv_event);

        ib_back.setOnClickListener(this);
        refresh_layout.setPtrHandler(this);
        // The EmptyLayout wraps refresh_layout, so loading and empty states cover the whole
        // pull-to-refresh area.
        emptyLayout = new EmptyLayout(this,refresh_layout);
        emptyLayout.setEmptyText("当前暂无活动\n精彩活动，敬请期待");
        emptyLayout.showLoading();
        // The listener is on the empty view's button, not the error one, because the callback
        // below only ever calls showEmpty or showContent.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                API_Home.ins().getActivityList(TAG,callback);
            }
        });

    }

    @Override
    public void initData() {
        // Created once and reused; the callback clears and refills this same list instead of
        // replacing it.
        if(eventList == null){
            eventList = new ArrayList<>();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_event.setHasFixedSize(true);
        rv_event.setLayoutManager(layoutManager);

        // The adapter is built over eventList, and the callback calls notifyDataSetChanged after
        // changing the list so the rows redraw.
        eventAdapter = new LiveEventAdapter(this,eventList);
        eventAdapter.setOnItemClickListener(this);
        rv_event.setAdapter(eventAdapter);

        // The first load uses the same callback as pull-to-refresh, so it also calls
        // refreshComplete even though no refresh is running.
        API_Home.ins().getActivityList(TAG,callback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // The position indexes eventList directly. An event with no H5 value shows a toast instead
        // of opening an empty page.
        if(TextUtils.isEmpty(eventList.get(position).getH5_value())){
            ToastUtils.showToast("暂无活动信息");
        } else {
            GeneralWebActivity.start(this, eventList.get(position).getName(), eventList.get(position).getH5_value());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh starts only when rv_event cannot scroll further up, that is, when its
        // list is at the top, so dragging down mid-list scrolls instead of refreshing.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_event, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh reloads the whole list; the callback replaces eventList rather than appending
        // to it.
        API_Home.ins().getActivityList(TAG,callback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {

    }

    ResponseCallback callback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object response, int code, String message, int cacheTime, boolean isCache) {
            // Called first on every reply, success or failure, so the refresh header never stays
            // stuck open.
            refresh_layout.refreshComplete();
            // Unlike the JSON callbacks elsewhere, success here means code 0 together with a raw
            // byte[] body.
            if(code == 0 && response != null && response instanceof byte[]) {
                try {
                    // The bytes are decoded with the platform default charset before JSON parsing.
                    JSONObject jo = new JSONObject(new String((byte[]) response));
                    LiveEvent event = new Gson().fromJson(jo.toString(),LiveEvent.class);
                    // Only status "200" replaces the list. Any other status keeps the current
                    // items, and the check below decides empty or content from them.
                    if(event.getStatus().equals("200")){
                        eventList.clear();
                        eventList.addAll(event.getData());
                        eventAdapter.notifyDataSetChanged();
                    }
                    if(eventList.size() == 0){
                        emptyLayout.showEmpty();
                    } else {
                        emptyLayout.showContent();
                    }
                    // Logs the full reply after the empty state has been chosen.
                    DLOG.e(jo.toString());
                } catch (Exception e) {
                    DLOG.e(e.getMessage());
                    eventAdapter.notifyDataSetChanged();
                    if(eventList.size() == 0){
                        emptyLayout.showEmpty();
                    } else {
                        emptyLayout.showContent();
                    }
                }

            } else {
                // Only code -1 produces a network toast; other failure codes fall through silently
                // to the empty or content decision.
                if(code == -1) {
                    ToastUtils.showToast("网络异常");
                }
                if(eventList.size() == 0){
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            }
            return false;
        }
    };

}
