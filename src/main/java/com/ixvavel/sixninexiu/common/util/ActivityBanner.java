/*
 * Drives a paged banner of room activities with an "n/total" counter and timed auto-advance.
 * setActivities copies the list, builds a new adapter, and adds a page listener that keeps
 * currentIndex and the counter text in step. It then restarts a fixed-rate task on a single-thread
 * scheduler. That task only posts a message to the handler, which advances currentIndex and moves
 * the pager on the handler's thread. updateActivity swaps in a newer entry that has the same id,
 * and release stops both the scheduler and any messages already posted to the handler.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.ActivityPagerAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.fragment.MBLiveRoomFragment;
import com.ixvavel.sixninexiu.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ActivityBanner {
    private CustomViewPager viewPager;
    private TextView adPlanText;
    private ActivityPagerAdapter adapter;

    private RoomInfo roomInfo;
    private MBLiveRoomFragment roomProvider;
    private View rootView;
    /**
     * Only gates setBannerVisible; while it is false, that method leaves the root view untouched.
     */
    private boolean visible = false;

    /**
     * Owned copy of the last list passed to setActivities; updateActivity edits this copy in
     * place.
     */
    private List<ActivityInformation> activities = new ArrayList<>();
    private Context context;
    /**
     * Written by both the page listener and the handler, so auto-scroll continues from whatever
     * page the user last swiped to.
     */
    private int currentIndex = 0;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> scrollFuture;

    public ActivityBanner(Context context, MBLiveRoomFragment roomProvider, RoomInfo roomInfo, View root) {
        this.roomProvider = roomProvider;
        this.roomInfo = roomInfo;
        this.context = context;
        this.rootView = root;
        bindViews(this.rootView);

        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Replaces the stored entry whose id matches and moves the new one to the end of the list,
     * then hands the list to the adapter. If no id matches, the list is unchanged but is still
     * re-sent. The loop breaks right after the remove, so iteration never continues over the
     * modified list. The adapter must already exist, so setActivities has to run first.
     */
    public void updateActivity(ActivityInformation activity) {
        if(roomInfo == null || activity == null)
            return;
        LogUtil.log("ActivityManagerUtils", "更换活动阶段的图标 活动id = " + activity.getId() +
                "    活动阶段 = " + activity.getCurGeneration());
        for(ActivityInformation info : activities) {
            if(info.getId() == activity.getId()) {
                activities.remove(info);
                activities.add(activity);
                break;
            }
        }
        adapter.setActivities(activities);
    }

    private void bindViews(View root) {
        viewPager = (CustomViewPager)root.findViewById(R.id.ad_pager);
        adPlanText = (TextView)root.findViewById(R.id.ad_plan);
        viewPager.setmPager(viewPager);
    }

    /**
     * 添加活动
     * @param activities
     */
    public void setActivities(List<ActivityInformation> activities) {
        this.activities.clear();
        this.activities.addAll(activities);
        adapter = new ActivityPagerAdapter(activities, context, roomInfo, roomProvider);
        viewPager.setAdapter(adapter);
        // A single activity needs no counter; INVISIBLE hides it but keeps its layout space.
        if(activities.size() > 1) {
            adPlanText.setVisibility(View.VISIBLE);
        } else {
            adPlanText.setVisibility(View.INVISIBLE);
        }
        adPlanText.setText("1/" + activities.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                if(ActivityBanner.this.activities.size() > 0) {
                    // The position is reduced modulo the list size. With 3 activities, position 7
                    // shows 7 % 3 + 1 = 2, giving "2/3".
                    adPlanText.setText(position % ActivityBanner.this.activities.size() + 1 + "/" + ActivityBanner.this.activities.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Cancels any earlier auto-scroll without interrupting a run in progress, so repeated
        // calls never stack timers.
        if(scrollFuture != null)
            scrollFuture.cancel(false);
        // Only lists of two or more scroll. The first step comes after 2 seconds, then one every 5
        // seconds. After release the scheduler is shut down, so nothing is scheduled.
        if(this.activities.size() > 1 && scheduler != null && !scheduler.isShutdown())
            scrollFuture = scheduler.scheduleAtFixedRate(new AutoScrollTask(), 2, 5, TimeUnit.SECONDS);
    }

    /**
     * A true isFull hides the banner with GONE and false shows it; both branches act only while
     * visible is true.
     */
    public void setBannerVisible(boolean isFull) {
        if(isFull) {
            if(visible)
            rootView.setVisibility(View.GONE);
        } else {
            if(visible)
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void adjustBottomMargin() {
        if(rootView == null)
            return;
        // The cast requires the root's parent to be a LinearLayout. The 78 dp margin is converted
        // to pixels for the screen density.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rootView.getLayoutParams();
        params.bottomMargin = CommonUtil2.dip2px(NineShowApplication.appContext, 78.0F);
        rootView.setLayoutParams(params);
    }

    // 销毁资源
    public void release() {
        // shutdownNow stops future ticks, and clearing the handler drops a tick that is already
        // queued, so the pager is not moved after release.
        if(scheduler != null && !scheduler.isShutdown())
            scheduler.shutdownNow();
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * This runs on the scheduler thread, so it only posts a message. The index is advanced and
     * the pager moved on the handler's thread. The index wraps to 0 at Integer.MAX_VALUE
     * instead of overflowing.
     */
    private class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            Message msg=handler.obtainMessage();
            msg.what=1;
            msg.sendToTarget();
        }

    }

    private Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (currentIndex < Integer.MAX_VALUE) {
                        currentIndex++;
                    } else {
                        currentIndex = 0;
                    }
                    viewPager.setCurrentItem(currentIndex, true);
                    break;
                default:
                    break;
            }
        };

    };
}
