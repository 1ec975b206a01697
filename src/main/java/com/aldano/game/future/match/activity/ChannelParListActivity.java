/*
 * Shows one channel: a header with its name, description and picture, and a paged list of
 * Information items that supports pull-to-refresh and automatic load-more. initView reads the
 * channel id and sets up the views, then asks for the header and page 1 at the same time.
 * Load-more and refresh change page and ask again through listCallback, which ignores replies that
 * a newer request has overtaken. stringListCallback edits channelItemAdapters, the list the
 * adapter shows, in place. While scrolling, a video from this list is released once its row leaves
 * the screen, and an event listener that lives as long as the activity updates comment counts.
 */
package com.aldano.game.future.match.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.future.match.adapter.ChannelListAdapter;
import com.aldano.game.server.api.API_Match;
import com.aldano.game.server.entry.ChannelInfoHeandBean;
import com.aldano.game.server.entry.Information;
import com.aldano.game.utils.BitmapLoader;
import com.aldano.game.utils.EvtRunManager;
import com.aldano.library.util.GsonUtils;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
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

public class ChannelParListActivity extends BaseActivity implements LoadMoreHandler, PtrHandler{
    private WrapRecyclerView recycler;
    private LoadMoreRecycleViewContainer load_more;
    private PtrClassicFrameLayout refresh_layout;
    private ChannelListAdapter channelListAdapter;
    /**
     * The same list object is given to channelListAdapter, so the callbacks change it in place and
     * then call notifyDataSetChanged instead of giving the adapter a new list.
     */
    private ArrayList<Information> channelItemAdapters;
    private String channelid;
    /**
     * Page number of the most recent list request. It goes up before load-more, is reset to 1 by
     * refresh, and steps back when a request fails.
     */
    private int page = 1;
    private TextView tv_cotent,tv_title;
    private ImageView iv_title;

    /**
     * Puts the id under the "channelid" extra, which initView reads back as the channel to load.
     */
    public static void startActivity(Context context,String id){
        Intent intent = new Intent(context,ChannelParListActivity.class);
        intent.putExtra("channelid",id);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.channel_particulars_item_layout;
    }

    @Override
    public void initView() {
        channelid = getIntent().getStringExtra("channelid");
        recycler = (WrapRecyclerView)findViewById(R.id.recycler);
        load_more = (LoadMoreRecycleViewContainer)findViewById(R.id.load_more);
        tv_title = (TextView) findViewById(R.id.tv_title);
        load_more.setBackgroundColor(getResources().getColor(R.color.white));
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        refresh_layout = (PtrClassicFrameLayout)findViewById(R.id.refresh_layout);
        refresh_layout.setBackgroundColor(getResources().getColor(R.color.white));
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        // The container starts in the same state that a page of 20 or more items gives in
        // stringListCallback.
        load_more.loadMoreFinish(true,true);

        recycler.setHasFixedSize(false);
        recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);


        channelItemAdapters = new ArrayList<>();
        channelListAdapter = new ChannelListAdapter(this,channelItemAdapters);
        recycler.setAdapter(channelListAdapter);
        ScreenUtil.setupScreen(this);

        // The first-page request uses stringListCallback directly, not listCallback, so the
        // listRequest check does not apply to it. The header callback writes to tv_cotent and
        // iv_title, which are only assigned in initData.
        API_Match.ins().getMatchTVInfo("ChannelParListActivity",channelid,stringHeadCallback);
        API_Match.ins().getMatchTVInfoList("ChannelParListActivity",channelid,page,stringListCallback);

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisible;
            int lastVisible;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The visible range is read again on each scroll event, so the check below uses
                // the current layout.
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                lastVisible = layoutManager.findLastVisibleItemPosition();
                DLOG.a("暂停---AAA"+GSYVideoManager.instance().getPlayPosition());
                // A negative play position is skipped, so only a video that is playing now is
                // checked.
                if(GSYVideoManager.instance().getPlayPosition()>=0){
                    int position = GSYVideoManager.instance().getPlayPosition();

                    DLOG.a("暂停---BBB"+GSYVideoManager.instance().getPlayTag()+"---RecyclerItemNormalHolder--"+position);
                    // Only videos tagged "ChannelItemAdapter" are released here. Videos with any
                    // other tag are not touched.
                    if(GSYVideoManager.instance().getPlayTag().equals("ChannelItemAdapter")) {
                        if (position < firstVisible || position > lastVisible) {//如果播放的视频滑出屏幕外，则释放
                            DLOG.a("暂停---CCCC");
                            //全屏时不处理
                            if (!GSYVideoManager.isFullState(ChannelParListActivity.this)) {
                                DLOG.a("暂停---DDDD");
                                // After the release the whole list is rebound, so rows are redrawn
                                // with no player still attached.
                                GSYVideoManager.releaseAllVideos();

                                channelListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });

        // Registered here and removed in onDestroy. The two calls must stay paired.
        EvtRunManager.Companion.startEvent(eventListener);

        setSwipeBackEnable(false);
    }

    @Override
    public void initData() {
        // Inflated with no parent and then added as the list header. The back button, by contrast,
        // comes from the activity layout.
        View headView = LayoutInflater.from(this).inflate(R.layout.channel_deila_head_view, null);
        View back_img = findViewById(R.id.back_img);
        iv_title = headView.findViewById(R.id.iv_title);
        // This uses the same id as the title found in initView, but it is looked up inside the
        // header view, so it is a separate view and holds the description.
        tv_cotent = (TextView) headView.findViewById(R.id.tv_title);

        recycler.addHeaderView(headView);


        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isFinishing check stops finish from running a second time on repeated taps.
                if(!isFinishing()){
                    finish();
                }
            }
        });
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The page goes up before the request is sent. If the request fails, stringListCallback
        // lowers it again, so the next load-more asks for the same page.
        page+=1;
        API_Match.ins().getMatchTVInfoList("ChannelParListActivity",channelid,page,listCallback());
    }

    /**
     * Counts the requests made through listCallback. Only the most recent one may deliver its
     * reply.
     */
    private int listRequest;

    private StringResponseCallback listCallback(){
        // Each callback keeps its own number. Example: load-more gets 1, then a refresh gets 2.
        // When the reply for 1 arrives, 1 != 2, so it returns false without touching the list.
        final int request = ++listRequest;
        return new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String s, int returnCode, String msg, int errorCode, boolean isCache) {
                if (request != listRequest) {
                    return false;
                }
                return stringListCallback.onStringResponse(s, returnCode, msg, errorCode, isCache);
            }
        };
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refresh is allowed only when the recycler cannot scroll any further up, that is, when
        // its content is at the top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame,recycler,header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // With page at 1 the reply clears the list, so a refresh replaces the items instead of
        // adding to them.
        page = 1;
        API_Match.ins().getMatchTVInfoList("ChannelParListActivity",channelid,page,listCallback());
    }

    StringResponseCallback stringHeadCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String s, int returnCode, String msg, int errorCode, boolean isCache) {
            // With a 200 code the body is parsed with Gson into the header bean. With any other
            // code only msg is shown as a toast. In both cases it returns false.
            if (returnCode==200){
                Gson gson = new Gson();
                ChannelInfoHeandBean channelInfoHeandBean = gson.fromJson(s,ChannelInfoHeandBean.class);
                tv_title.setText(channelInfoHeandBean.getName());
                tv_cotent.setText(channelInfoHeandBean.getDesc());
                BitmapLoader.ins().loadSpecilImage(ChannelParListActivity.this,channelInfoHeandBean.getPic(),R.drawable.ic_def_cover,iv_title);
            }else{
                ToastUtil.showCenterToast(msg);
            }
            return false;
        }
    };

    StringResponseCallback stringListCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String s, int returnCode, String msg, int errorCode, boolean isCache) {
            // Stops the refresh indicator on every current list response, success or failure,
            // including load-more responses.
            refresh_layout.refreshComplete();
            if (returnCode==200){
                List<Information> channelBeans = GsonUtils.jsonToList(s, Information.class);
                // A first-page reply replaces the items. Later pages are added to the end.
                if (page==1){
                    channelItemAdapters.clear();
                }
                // If the parsed list is null, addAll throws. That exception is caught here, so the
                // items already there stay as they were.
                try{
                    channelItemAdapters.addAll(channelBeans);
                }catch (Exception e){}

                // Example: a 20-item page sets (true, true), the same state as in initView. A
                // 12-item or null page sets (false, false).
                if(channelBeans!=null&&channelBeans.size()>=20){
                    load_more.loadMoreFinish(true,true);
                }else{
                    load_more.loadMoreFinish(false,false);
                }
                channelListAdapter.notifyDataSetChanged();

            }else{
                // Stepping back undoes the increment from onLoadMore. Example: page 3 fails, page
                // becomes 2, and the next load-more asks for 3 again. Page 1 never drops below 1.
                if (page>1){
                    page-=1;
                }
                load_more.loadMoreFinish(false,true);
                ToastUtil.showCenterToast(msg);
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in initView.
        EvtRunManager.Companion.delect(eventListener);
    }

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            // Only messages with this code are handled. obj is written as a string into the
            // comment count of the item at the adapter's currentPosition.
            if(what == 12337){
                //用於更新不同類型的資訊的評論個數
                DLOG.a("打印游標AA"+channelListAdapter.currentPosition);
                // The update runs only when currentPosition is at least 0 and below the size of
                // channelItemAdapters, and the adapter's data list is not empty.
                if(channelListAdapter.currentPosition>=0&&channelListAdapter!=null&&channelItemAdapters.size()>channelListAdapter.currentPosition&&channelListAdapter.getDataList().size()>0){
                    DLOG.a("打印资讯评论个数"+obj);
                    channelListAdapter.getDataList().get(channelListAdapter.currentPosition).setComment_count(String.valueOf(obj));
                    channelListAdapter.notifyDataSetChanged();
                }
            }
        }
    };
}
