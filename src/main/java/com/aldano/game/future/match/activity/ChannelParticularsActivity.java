/*
 * Shows a channel header holding a video player and several text views, above a list built from
 * eleven null entries through ChannelListAdapter. Nothing here requests data, and onLoadMore does
 * nothing, so the list never changes after initView. initView sets up the recycler and the
 * load-more container. initData adds the header and sizes the player.
 */
package com.aldano.game.future.match.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.future.match.adapter.ChannelListAdapter;
import com.aldano.game.future.usercenter.view.RoundedAuthImageView;
import com.aldano.gamefy.ui.view.SampleCoverVideo;
import com.aldano.game.server.entry.Information;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;

public class ChannelParticularsActivity extends BaseActivity implements LoadMoreHandler{
    private WrapRecyclerView recycler;
    private LoadMoreRecycleViewContainer load_more;
    private ChannelListAdapter channelListAdapter;
    private SampleCoverVideo detailPlayer;
    /**
     * Starts the activity with no extras. Nothing in this class reads the intent.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context,ChannelParticularsActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        // It uses the same layout as ChannelParListActivity, so the recycler and load_more ids
        // resolve the same way.
        return R.layout.channel_particulars_item_layout;
    }

    @Override
    public void initView() {
        recycler = (WrapRecyclerView)findViewById(R.id.recycler);
        load_more = (LoadMoreRecycleViewContainer)findViewById(R.id.load_more);

        load_more.setBackgroundColor(getResources().getColor(R.color.white));
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        // This is set once at startup and never changed, because onLoadMore is empty.
        load_more.loadMoreFinish(false,false);

        recycler.setHasFixedSize(false);
        recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);

        // The adapter gets eleven null entries. Nothing in this class replaces them with real
        // items later.
        ArrayList<Information> channelItemAdapters = new ArrayList<>();
        channelItemAdapters.add(null);
        channelItemAdapters.add(null);
        channelItemAdapters.add(null);
        channelItemAdapters.add(null);
        channelItemAdapters.add(null);
        channelItemAdapters.add(null);
        channelItemAdapters.add(null);
        channelItemAdapters.add(null);
        channelItemAdapters.add(null);
        channelItemAdapters.add(null);
        channelItemAdapters.add(null);

        // The list is handed straight to the adapter and no reference to it is kept, so only the
        // adapter can reach these entries afterwards.
        channelListAdapter = new ChannelListAdapter(this,channelItemAdapters);
        recycler.setAdapter(channelListAdapter);
        ScreenUtil.setupScreen(this);
    }

    @Override
    public void initData() {
        View headView = LayoutInflater.from(this).inflate(R.layout.channel_head_view, null);
        // The player is looked up inside the header, not the activity layout. Below, its height
        // becomes screen width × 9 / 16 using integer division. Example: a width of 1080 gives
        // 9720 / 16 = 607 px.
        detailPlayer = (SampleCoverVideo) headView.findViewById(R.id.video_live_surfaceview);

        RoundedAuthImageView userIcon = (RoundedAuthImageView) headView.findViewById(R.id.user_icon);
        TextView tv_title = (TextView) headView.findViewById(R.id.tv_title);
        TextView tv_numer = (TextView) headView.findViewById(R.id.tv_numer);
        TextView tv_content = (TextView) headView.findViewById(R.id.tv_content);
        TextView tv_next = (TextView) headView.findViewById(R.id.tv_next);
        TextView tv_timer = (TextView) headView.findViewById(R.id.tv_timer);

        // The header goes in before the player is resized. The new height is set through the
        // player's existing layout params.
        recycler.addHeaderView(headView);
        // 16:9 player height
        detailPlayer.getLayoutParams().height = ScreenUtil.getScreenWidth() * 9 / 16;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {

    }
}
