/*
 * Shows a vertically paged list of videos taken from the SmallVideoBean in the arguments, and
 * starts playback on the item in view. onCreateView builds everything once: it copies the bean's
 * list into videos, sets up the RecyclerView with a PagerSnapHelper, jumps to the bean's position
 * and posts message 1 to handler, which starts that item's player. When scrolling stops, the
 * scroll listener compares the last visible position recorded in onScrolled with GSYVideoManager's
 * play position and starts the player there if they differ. eventListener appends videos that
 * arrive as a JSONArray under event 65556, and onDestroy unregisters it and drops pending handler
 * messages.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.SmallVideoBean;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.adapter.VideoListAdapter3;
import com.aldano.gamefy.ui.view.SampleCoverVideo;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SmallVideoFragment extends BaseFragment {
    /**
     * Cached root view, so only the first onCreateView call inflates the layout, reads the bean
     * and registers the listener; later calls return the same view.
     */
    View contentView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    private SmallVideoBean bean;
    private VideoListAdapter3 adapter;
    /**
     * Filled from the bean in initViews, handed to the adapter, and appended to by eventListener
     * before it refreshes the adapter.
     */
    List<Video> videos=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(contentView==null){
            contentView=inflater.inflate(R.layout.activity_small_video,null);
            // The arguments must hold a SmallVideoBean under "bean"; a missing bundle or bean ends
            // in a NullPointerException here or at bean.getList() in initViews.
            bean= (SmallVideoBean) getArguments().getSerializable("bean");
            initViews(contentView);
            // Registered once, inside the same guard as inflation, and removed again in onDestroy.
            EventManager.ins().registListener(65556, eventListener);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a start message that is still pending, so the handler does not look up item views
        // after the fragment is destroyed.
        handler.removeMessages(1);
        EventManager.ins().removeListener(65556, eventListener);
    }

    private void initViews(View contentView) {
        contentView. findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        recyclerView= (RecyclerView) contentView.findViewById(R.id.list_item_recycler);
        // The list is filled before the adapter is built, so the first layout already has every
        // item from the bean.
        videos.addAll(bean.getList());
        adapter = new VideoListAdapter3(getActivity(), videos);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The snap helper settles each fling on a single item, so when scrolling is idle one page
        // fills the screen.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        // scrollToPosition only requests the jump, and the item's view may not be laid out yet;
        // this is why playback is started from the handler 200 ms later and not here.
        recyclerView.scrollToPosition(bean.getPosition());
        handler.sendEmptyMessageDelayed(1,200);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Both values are written in onScrolled and read when the state turns idle; they stay
            // 0 until the first scroll callback.
            int firstVisible,lastVisible;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
                        DLOG.v("已经停止：SCROLL_STATE_IDLE");
                        // Broadcasts the position GSYVideoManager reports as playing as arg2 of
                        // event 65555, before the check below may start another item.
                        int position = GSYVideoManager.instance().getPlayPosition();
                        EventManager.ins().sendEvent(65555, 0, position, null);
                        DLOG.e("firstVisibleItem="+firstVisible+", lastVisibleItem="+lastVisible+", position="+position);
                        // With snapping, the last visible item is the page that came to rest. For
                        // example, a swipe from item 3 to item 4 leaves position 3 and lastVisible
                        // 4, so item 4's player is started; if both are equal, nothing is
                        // restarted.
                        if (lastVisible != position) {
                            //如果拖动结束，播放的位置不是目标位置，也设置当前播放的位置为目标位置，并且执行播放,并且设置自动播放下一集
                            View itemView = layoutManager.findViewByPosition(lastVisible);
                            // findViewByPosition returns null for a position that is not laid out,
                            // and then nothing is started.
                            if (itemView != null) {
                                final SampleCoverVideo player = (SampleCoverVideo) itemView.findViewById(R.id.video_item_player);
                                player.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        player.startPlayLogic();
                                    }
                                }, 200);
                                // Each time this player's onAutoPlay callback fires, the same
                                // player is started again 200 ms later.
                                player.setOnAutoLinstener(new SampleCoverVideo.AutoPlayListener() {
                                    @Override
                                    public void onAutoPlay() {
                                        player.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                player.startPlayLogic();
                                            }
                                        }, 200);
                                    }
                                });
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        DLOG.v("正在滚动：SCROLL_STATE_TOUCH_SCROLL");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        DLOG.v("开始滚动：SCROLL_STATE_FLING");
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 获取第一个可见的View的位置
                firstVisible = layoutManager.findFirstVisibleItemPosition();
               lastVisible = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Handles only event 65556: obj is cast to a JSONArray, and each element is turned into a
     * Video with Gson and appended. Any exception ends the loop and skips the refresh, and videos
     * appended before it stay in the list.
     */
    EventListener eventListener=new EventListener() {
        @Override
        public void handleMessage(int receiveType, int arg1, int arg2, Object obj) {
            switch (receiveType){
                case 65556:
                    try {
                        JSONArray array= (JSONArray) obj;
                        if(array!=null&&array.length()>0){
                            for(int i=0;i<array.length();i++){
                               Video video= new Gson().fromJson(array.optJSONObject(i).toString(),Video.class);
                                if(videos!=null) {
                                    videos.add(video);
                                }
                            }
                        }
                        // Runs even for a null or empty array, in which case it only redraws the
                        // same items.
                        if(adapter!=null) {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }

                    break;
            }
        }
    };
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment; only message 1 is handled.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Uses the bean's position again, the item scrolled to in initViews; if that
                    // view is still not laid out after 200 ms, nothing plays.
                    View itemView = layoutManager.findViewByPosition(bean.getPosition());
                    if (itemView != null) {
                        final SampleCoverVideo player = (SampleCoverVideo) itemView.findViewById(R.id.video_item_player);
                        player.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                player.startPlayLogic();
                            }
                        }, 200);
                        player.setOnAutoLinstener(new SampleCoverVideo.AutoPlayListener() {
                            @Override
                            public void onAutoPlay() {
                                player.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        player.startPlayLogic();
                                    }
                                }, 200);
                            }
                        });
                    }
                    break;
            }

        }
    };
}
