/*
 * Shows the user's reading history as a paged list with pull-to-refresh, load-more and a clear-all
 * action. initView builds the views, requests page 1 through getReadList with getPullDataCallback,
 * and registers eventListener; onDestroy unregisters it and cancels requests under TAG. Each of
 * the three response callbacks sets gainData to a mode and passes the JSON body to transformData.
 * transformData parses the body with Gson, adds the items to Historylist (the list handed to the
 * adapter), and creates or refreshes the adapter for that mode. Pull-to-refresh resets page to 1,
 * load-more increments it, and a page of 20 items keeps load-more active.
 */
package com.aldano.game.future.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldano.game.GameVideoApplication;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.future.information.adapter.InformationListAdapter;
import com.aldano.game.future.rest.activity.GameInformationDetailActivity;
import com.aldano.game.server.api.API_User;
import com.aldano.game.server.entry.Information;
import com.aldano.game.server.net.HttpUtils;
import com.aldano.game.utils.EvtRunManager;
import com.aldano.game.utils.ToastUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.WeakHandler;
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
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 浏览历史记录
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener,PtrHandler {

    /**
     * Passed to every getReadList and resectReadList call and to HttpUtils.cancelTag in onDestroy,
     * so requests made under this tag are cancelled when the screen is destroyed.
     */
    String TAG = "HistoryActivity";
    private static final int DELAY_TIME = 100;
    public static final int TIME = 100;
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_community;
    private InformationListAdapter communityAdapter;
    private EmptyLayout emptyLayout;
    private View tv_no_date;
    private ImageButton history_back;
    /**
     * Picks the branch in transformData; each callback must assign it before calling
     * transformData.
     */
    private int gainData = 0;
    /**
     * The three mode values are distinct ints: 0 builds a new adapter, 1 appends a page, and 2
     * replaces the list on refresh.
     */
    private int INIT_LIST_DATA = 0;
    private int ADD_LIST_DATA = 1;
    private int UPDATA_LIST_DATA = 2;
    private int type;
    /**
     * Position of the last tapped row, set in onItemClick; event 12337 uses it to update that
     * row's comment count.
     */
    private int clickPotiton = 0;
    /**
     * Height for a 16:9 area two 20dp margins narrower than the screen. For example, a 1080px
     * screen at density 3 gives (1080 - 120) * 9 / 16 = 540, and offset_height is then 360.
     */
    private int video_height;
    private int firstVisibleItem;
    private int lastVisibleItem;
    private int offset_height;
    private LinearLayoutManager layoutManager;
    private View history_clear;
    /**
     * The same ArrayList instance is given to the adapter, so mutating it and then calling notify
     * updates the display. It stays null until the first transformData call.
     */
    private ArrayList<Information> Historylist;
    private View ll_delect_root;
    private TextView tv_cancel;
    private TextView tv_delect;

    public static void startActivity(Context activity){
        activity.startActivity(new Intent(activity,HistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {

        // onStop pauses video only while keepPlaying is false, so resetting it here (and in
        // onResume) makes pausing the default.
        ScreenUtil.keepPlaying = false;
    }

    @Override
    public void initView() {
        history_back = (ImageButton) findViewById(R.id.history_back);
        history_back.setOnClickListener(this);
        refresh_layout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setBackgroundColor(getResources().getColor(R.color.white));
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        rv_community = (WrapRecyclerView) findViewById(R.id.rv_community);

        ll_delect_root = findViewById(R.id.ll_delect_root);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_delect = (TextView) findViewById(R.id.tv_delect);
        rv_community.setHasFixedSize(false);
        rv_community.setOverScrollMode(View.OVER_SCROLL_NEVER);
        View mWeatherHeader = findViewById(R.id.tv_no_date);
        tv_no_date = mWeatherHeader;
        history_clear = findViewById(R.id.history_clear);

        video_height = (ScreenUtil.getScreenWidth() - PhoneUtil.dipToPixel(40, HistoryActivity.this)) * 9 / 16;

        offset_height = video_height * 2 / 3;


        history_clear.setOnClickListener(this);


        // Keeps horizontal swipes inside the list from starting a pull-to-refresh.
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        load_more.setBackgroundColor(getResources().getColor(R.color.white));
        load_more.useDefaultFooter(8);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        load_more.loadMoreFinish(true, true);

        load_more.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE:

                        break;
                    // Image loading is paused while the user drags or the list settles; the idle
                    // branch does not resume it here.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        GameVideoApplication.instance.pauseImageLoader(HistoryActivity.this);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GameVideoApplication.instance.pauseImageLoader(HistoryActivity.this);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Refreshed on every scroll event from the shared layoutManager, which is created
                // later in initView but before any scrolling can happen.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Top is checked before bottom, so a list too short to scroll in either direction
                // logs only "onScrolledToTop".
                if (!recyclerView.canScrollVertically(-1)) {
                    DLOG.e("onScrolledToTop");
                } else if (!recyclerView.canScrollVertically(1)) {
                    DLOG.e("onScrolledToBottom");
                } else if (dy < 0) {
                    DLOG.e("onScrolledUp");
                } else if (dy > 0) {
                    DLOG.e("onScrolledDown");
                }
            }
        });

        // The empty-state overlay wraps refresh_layout and starts in the loading state until the
        // first response arrives.
        emptyLayout = new EmptyLayout(this, refresh_layout);
        emptyLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
            }
        });

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_community.setLayoutManager(layoutManager);
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                // Retry reloads page 1 through the initial-load callback, which builds a new
                // adapter over Historylist.
                API_User.ins().getReadList(TAG,1,getPullDataCallback);
            }
        });
        // Initial load of page 1; the page field already starts at 1.
        API_User.ins().getReadList(TAG,1,getPullDataCallback);
        // Registered here and removed with EvtRunManager.delect in onDestroy.
        EvtRunManager.Companion.startEvent(eventListener);

        tv_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //点击取消删除浏览记录子项
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消子项编辑状态
                EventManager.ins().sendEvent(4385, 0, 0,null);
                ll_delect_root.setVisibility(View.GONE);
            }
        });
        //无数据时点击刷新列表
        tv_no_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the refresh callback, so an existing adapter is reused and its list is
                // replaced rather than appended to.
                API_User.ins().getReadList(TAG,1,updataPullDataCallback);
            }
        });

        ScreenUtil.setStatusBar(this);
    }

    /**
     * Reacts to app events by numeric key: 12337 updates one row's comment count, 20483 updates or
     * removes a row, 36899 toggles pull-to-refresh, and 12290 reads an int payload.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int key, int msg, int arg,Object obj) {
            switch (key) {
                case 12337: // 设置条目评论
                    DLOG.a("1设置条目评论");
                    // The guards drop the event when the stored position is negative, no adapter
                    // exists yet, or the position is past the end of Historylist.
                    if(clickPotiton < 0){
                        return;
                    }
                    if(communityAdapter == null){
                        return;
                    }
                    DLOG.a("2设置条目评论");
                    if(Historylist.size() <= clickPotiton){
                        return;
                    }

                    if(communityAdapter.getDataList().size() > 0){
                        DLOG.a("3设置条目评论" + obj);
                        // The payload is converted with String.valueOf and stored as the new
                        // comment count, and only that row is redrawn.
                        communityAdapter.getDataList().get(clickPotiton).setComment_count(String.valueOf(obj));
                        communityAdapter.notifyItemChanged(clickPotiton);
                    }
                    break;
                case 20483: // 申请收藏文章
                    try {
                        // A msg of -1 means nothing to do. A nonzero arg resets is_follow of the
                        // item at index arg to "0", while an arg of 0 removes the item at index
                        // msg. Any exception, such as an out-of-range index, is caught and
                        // printed.
                        if(msg != -1 && communityAdapter != null){
                            if (arg != 0) {
                                communityAdapter.getDataList().get(arg).setIs_follow("0");
                                communityAdapter.notifyDataSetChanged();
                            } else {
                                communityAdapter.getDataList().remove(msg);
                                communityAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 36899:
                    // An arg of 0 enables pull-to-refresh; any other value disables it.
                    if(arg == 0){
                        refresh_layout.setEnabled(true);
                    }else {
                        refresh_layout.setEnabled(false);
                    }
                    break;
                case 12290 ://接收主线程的广播
                    // obj must be an Integer, because a null or other type fails the cast and
                    // unboxing.
                    int receivedValue = (int) obj;
                    new WeakHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 200);
                    break;
            }
        }
    };

    /**
     * Handles the initial load. showEmpty runs first on every response, and transformData switches
     * to content when the list is non-empty. A failure or empty body hides the list and shows the
     * no-data view instead.
     */
    StringResponseCallback getPullDataCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int state, String msg, int extraCode,boolean isCache) {
            emptyLayout.showEmpty();
            if(state == 200 && !TextUtils.isEmpty(response)){
                gainData = INIT_LIST_DATA;
                transformData(response);
                tv_no_date.setVisibility(View.INVISIBLE);
            }else {
                emptyLayout.showEmpty();
                rv_community.setVisibility(View.GONE);
                tv_no_date.setVisibility(View.VISIBLE);
            }
            return false;
        }
    };
    StringResponseCallback updataPullDataCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int state, String msg, int extraCode,boolean isCache) {
            // Ends the refresh animation before handling the result, so the header collapses on
            // both success and failure.
            refresh_layout.refreshComplete();
            if(state == 200 && !TextUtils.isEmpty(response)){
                gainData = UPDATA_LIST_DATA;
                transformData(response);
                rv_community.setVisibility(View.VISIBLE);
                tv_no_date.setVisibility(View.INVISIBLE);
            }else {
                tv_no_date.setVisibility(View.VISIBLE);
                rv_community.setVisibility(View.GONE);
                emptyLayout.showEmpty();
                // load-more is stopped only for a non-200 state; a 200 with an empty body leaves
                // its state unchanged.
                if (state != 200){
                    load_more.loadMoreFinish(false, false);
                }
            }

            return false;
        }
    };

    /**
     * Handles load-more pages; a failure or empty body stops further loading and shows a toast.
     */
    StringResponseCallback newsPullDataCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int state, String msg, int extraCode,boolean isCache) {
            if(state == 200 && !TextUtils.isEmpty(response)){
                gainData = ADD_LIST_DATA;
                transformData(response);
            }else {
                load_more.loadMoreFinish(false, false);
                ToastUtil.showCenterToast("啊~没有数据了！");
            }
            return false;
        }
    };

    /**
     * Next page number to request: reset to 1 by refresh and incremented in onLoadMore before each
     * request.
     */
    int page = 1;
    /**
     * A page with at least PAGE_SIZE items keeps load-more active. For example, 20 items allows
     * another page, while 7 items ends loading.
     */
    private static final int PAGE_SIZE = 20 ;

    /**
     * Parses a JSON array of Information, adds the items to Historylist, then updates the adapter
     * according to gainData. It also updates the load-more and empty states from the size of this
     * page and the size of the whole list.
     */
    private void transformData(String object) {
        if(TextUtils.isEmpty(object)){
            emptyLayout.showEmpty();
            return;
        }
        if(Historylist == null){
            Historylist = new ArrayList<>();
        }
        // Gson throws if the body is not a JSON array of Information, and nothing here catches it.
        ArrayList<Information> infoList = new Gson().fromJson(object, new TypeToken<List<Information>>() {}.getType());
        // The items are appended before the mode branch, so the refresh branch below must undo
        // this append.
        Historylist.addAll(infoList);
        if(gainData == INIT_LIST_DATA){
            // Init mode always builds a new adapter and attaches it, even when one already exists.
            communityAdapter = new InformationListAdapter(this, Historylist,true);
            rv_community.setAdapter(communityAdapter);
            rv_community.setNestedScrollingEnabled(true);
            communityAdapter.setOnItemClickListener(this);
            rv_community.setVisibility(View.VISIBLE);
        }else if(gainData == UPDATA_LIST_DATA){
            if(communityAdapter == null){
                communityAdapter = new InformationListAdapter(this, Historylist,true);
                rv_community.setAdapter(communityAdapter);
                rv_community.setNestedScrollingEnabled(true);
                communityAdapter.setOnItemClickListener(this);
            }else {
                // Clearing and re-parsing leaves only this response in the list. For example, 30
                // existing items plus 20 new ones makes 50, then clear gives 0, then re-adding
                // gives 20.
                Historylist.clear();
                ArrayList<Information> datalist = new Gson().fromJson(object, new TypeToken<List<Information>>() {}.getType());
                Historylist.addAll(datalist);
                communityAdapter.notifyDataSetChanged();
            }

        }else if(gainData == ADD_LIST_DATA){
            // The page was already appended above, so a notify is enough; this branch expects the
            // adapter to have been created by an earlier load.
            communityAdapter.notifyDataSetChanged();
        }


        // Uses the size of this page, not the size of the whole list, to decide whether more pages
        // may exist.
        if(infoList.size() >= PAGE_SIZE){
            load_more.loadMoreFinish(true,true);
        }else {
            load_more.loadMoreFinish(false, false);
        }
        // The whole list decides between the content view and the empty view.
        if(Historylist.size() > 0){
            emptyLayout.showContent();
        }else {
            emptyLayout.showEmpty();
            tv_no_date.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.history_back:
                finish();
                break;
            case R.id.history_clear:
                // The server is asked to clear the history only when the adapter holds items;
                // otherwise a toast appears and the no-data view is shown.
                if(communityAdapter != null && communityAdapter.getDataList() != null && communityAdapter.getDataList().size() > 0){
                    API_User.ins().resectReadList(TAG, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject object, int state, String msg,int extraCode, boolean isCache) {
                            if (state == 200){
                                HistoryActivity.this.tv_no_date.setVisibility(View.VISIBLE);
                                // After a successful clear, the adapter is given the emptied Historylist.
                                Historylist.clear();
                                // The adapter receives the same emptied instance, so it stays in
                                // step with Historylist.
                                communityAdapter.setmDataList(Historylist);
                                communityAdapter.notifyDataSetChanged();

                            } else {
                                // A failure shows the server message only when it is non-empty.
                                if (!TextUtils.isEmpty(msg))
                                    ToastUtil.showCenterToast(msg);
                            }

                            return false;
                        }
                    });
                } else {
                    ToastUtil.showCenterToast("列表为空喔！");
                    tv_no_date.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Finishing any running refresh first keeps the header from being left mid-animation.
        if(refresh_layout != null){
            refresh_layout.refreshComplete();
        }
        ScreenUtil.keepPlaying = false;
        // Pauses and then releases all players so no video keeps playing after the screen is gone.
        GSYVideoManager.onPause();
        GSYVideoManager.releaseAllVideos();
        HttpUtils.ins().cancelTag(TAG);
        EvtRunManager.Companion.delect(eventListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ScreenUtil.keepPlaying = false;
    }

    //退入后台释放资源
    @Override
    protected void onStop() {
        super.onStop();
        // Playback is paused on stop unless keepPlaying was set to true after onResume.
        if (!ScreenUtil.keepPlaying){
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onItemClick(View view, int position,long id) {
        // The position is stored even when no screen opens, so a later 12337 event updates this
        // row.
        this.clickPotiton = position;
        // Only items with news_type "1" open the detail screen, and other types do nothing;
        // getNews_type must not be null.
        if(Historylist.get(position).getNews_type().equals("1")){
            GameInformationDetailActivity.start(HistoryActivity.this, Historylist.get(position).getNews_id());
        }

    }



    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A refresh may start only when rv_community is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_community, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if(refresh_layout != null) {
            // Resets paging so that the next load-more asks for page 2.
            page = 1;
            API_User.ins().getReadList(TAG,1,updataPullDataCallback);
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // page is incremented before the request.
        page++;
        API_User.ins().getReadList(TAG,page,newsPullDataCallback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // The back key first leaves fullscreen video if it is active, and then consumes the
            // event.
            if (GSYVideoManager.backFromWindowFull(this)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so its share flows can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }
}
