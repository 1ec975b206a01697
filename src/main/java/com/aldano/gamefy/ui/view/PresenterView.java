/*
 * Shows a horizontally looping, scaling carousel of an activity's presenters above a detail panel
 * for the selected one, and lets logged-in users vote for that presenter through a reward dialog.
 * loadPresenters fetches the list; presenterListCallback rebuilds the shared presenters list,
 * reads the activity's top value and online status, makes the first item current and reports it.
 * Each page change sets currentPresenter, fades the panel to the new details and notifies
 * changeListener. A vote updates the hot value, stored coins and progress bar. Separately, a Timer
 * started at inflation posts a floating heart about every 300 ms until stopHeartbeat cancels it.
 */
package com.aldano.gamefy.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.GiftManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_TV;
import com.aldano.gamefy.server.entry.Presenter;
import com.aldano.gamefy.server.entry.VoteGift;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.adapter.PresenterAdapter;
import com.aldano.gamefy.ui.dialog.RewardDialog;
import com.aldano.gamefy.ui.widget.CustomGradeNumView;
import com.aldano.gamefy.ui.widget.VoteProgress;
import com.aldano.gamefy.ui.widget.heart.PeriscopeLayout;
import com.aldano.gamefy.ui.widget.recycler.LoopRecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import com.aldano.gamefy.ui.widget.recycler.ScaleLayoutManager;
import com.aldano.gamefy.ui.widget.recycler.ViewPagerLayoutManager;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.SimpleAnimationListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主播列表View
 */
public class PresenterView extends RelativeLayout implements View.OnClickListener,PresenterAdapter.OnPresenterClickListener {
    /**
     * 信息容器
     */
    private LinearLayout presenterContainer;
    /**
     * 头像
     */
    private RoundedImageView headImage;
    /**
     * 图片1
     */
    private RoundedImageView picture1Image;
    /**
     * 图片2
     */
    private RoundedImageView picture2Image;
    /**
     * 主播名字
     */
    private TextView nameText;
    /**
     * 节目
     */
    private TextView programText;
    /**
     * 收到礼物数
     */
    private TextView giftCountText;
    /**
     * 当前vote数目
     */
    private TextView hotCountText;
    /**
     * 介绍
     */
    private TextView introText;
    /**
     * grade值看板
     */
    private CustomGradeNumView gradeNumView;
    /**
     * 送礼Btn
     */
    private ImageView sendGiftButton;
    /**
     * vote进度条
     */
    private VoteProgress voteProgress;
    /**
     * 滚动Recycler
     */
    private LoopRecyclerView presenterRecycler;
    /**
     * Target of both the timed hearts and the two hearts added after a vote.
     */
    private PeriscopeLayout heartLayout;

    private PresenterAdapter presenterAdapter;
    private ScaleLayoutManager layoutManager;

    /**
     * Shared with presenterAdapter; page positions from the layout manager index straight into it.
     */
    private List<Presenter> presenters;
    /**
     * Told about page selection and about activity info from each list response.
     */
    private PresenterChangeListener changeListener;

    private String activityId;
    private Timer heartTimer;
    /**
     * Set from online_status in the latest list response; 0 makes sendGift refuse with a toast.
     */
    private int onlineStatus = 0;    // 在线状态

    /**
     * Presenter whose details are shown and who receives votes; set from the first list item and
     * on each page selection.
     */
    private Presenter currentPresenter;

    /**
     * volatile because the UI thread writes it and the Timer thread reads it in heartTask.
     */
    private volatile boolean heartPaused = false;

    public PresenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        presenterContainer = (LinearLayout) findViewById(R.id.ll_presenter);
        headImage = (RoundedImageView) findViewById(R.id.iv_img1);
        picture1Image = (RoundedImageView) findViewById(R.id.iv_img2);
        picture2Image = (RoundedImageView) findViewById(R.id.iv_img3);
        nameText = (TextView) findViewById(R.id.tv_nickname);
        programText = (TextView) findViewById(R.id.tv_program);
        giftCountText = (TextView) findViewById(R.id.tv_gift_count);
        hotCountText = (TextView) findViewById(R.id.tv_hot_count);
        introText = (TextView) findViewById(R.id.tv_intro);
        gradeNumView = (CustomGradeNumView) findViewById(R.id.grade_num_view);
        sendGiftButton = (ImageView) findViewById(R.id.iv_send_gift);
        voteProgress = (VoteProgress) findViewById(R.id.vote_progress);
        presenterRecycler = (LoopRecyclerView) findViewById(R.id.rv_presenter);
        heartLayout = (PeriscopeLayout) findViewById(R.id.heart_layout);

        // A layout-editor preview returns before listeners, the adapter and the timer are set up.
        if (isInEditMode()) {
            return;
        }

        sendGiftButton.setOnClickListener(this);

        if (presenters == null) {
            presenters = new ArrayList<>();
        }
        // Items scale from 0.7 at the sides to 1.0 in the center, scrolling horizontally and
        // looping without end.
        layoutManager = new ScaleLayoutManager(getContext(), 0);
        layoutManager.setMaxScale(1.0f);
        layoutManager.setMinScale(0.7f);
        layoutManager.setInfinite(true);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        presenterRecycler.setLayoutManager(layoutManager);
        presenterAdapter = new PresenterAdapter(getContext(), presenters);
        presenterAdapter.setOnPresenterClickListener(this);
        presenterRecycler.setAdapter(presenterAdapter);
        layoutManager.setOnPageChangeListener(new ViewPagerLayoutManager.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position is used directly as an index, so this runs only when the list is
                // not empty.
                if (presenters != null && presenters.size() > 0) {
                    currentPresenter = presenters.get(position);
                    animateSwitch(currentPresenter);
                    if (changeListener != null) {
                        changeListener.onPresenterSelected(currentPresenter);
                    }
                }
            }

            @Override
            public void onPageReleased(int position) {
            }

            // Compares the offset passed in with the view's current scaleX to choose between
            // shrinking and expanding that item's holder.
            @Override
            public void transformPage(View view, float position) {
                PresenterAdapter.PresenterViewHolder holder = (PresenterAdapter.PresenterViewHolder) presenterRecycler.getChildViewHolder(view);
                if (position > view.getScaleX()) {
                    holder.shrink(position);
                } else {
                    holder.expand(position);
                }
            }
        });

        // Snaps each fling or drag to one item, so the carousel settles like pages.
        PagerSnapHelper snap = new PagerSnapHelper();
        snap.attachToRecyclerView(presenterRecycler);

        // The timer runs from inflation until stopHeartbeat; pauseHeartbeat and resumeHeartbeat
        // only stop and restart the posting.
        startHeartbeat();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send_gift:
                sendGift();
                break;
        }
    }

    @Override
    public void onPresenterClick(View v, Presenter presenter, int position) {
        // Scrolls the tapped item to the center; the page selection that follows updates the
        // details.
        if (layoutManager != null) {
            presenterRecycler.smoothScrollToPosition(position);
        }
    }

    /**
     * The reply goes to presenterListCallback.
     */
    public void loadPresenters(String activityId) {
        this.activityId = activityId;
        API_TV.ins().getCommpereList(this.activityId, presenterListCallback);
    }


    /**
     * 展示主播信息
     *
     * @param presenter
     */
    private void showPresenter(Presenter presenter) {
        if (presenter != null) {
            ImageLoader.getInstance().loadImage(getContext(), presenter.getHeadpic(), R.drawable.ic_def_cover, headImage);
            ImageLoader.getInstance().loadImage(getContext(), presenter.getPic1(), R.drawable.ic_def_cover, picture1Image);
            ImageLoader.getInstance().loadImage(getContext(), presenter.getPic2(), R.drawable.ic_def_cover, picture2Image);

            nameText.setText(presenter.getName());
            programText.setText(presenter.getTitle());
            hotCountText.setText(StringUtil.formatNumber(getContext(), presenter.getHotVal()));
            introText.setText(presenter.getDes());
            // Integer percent of hotVal over topVal, e.g. 340 of 1000 gives 34; a topVal of 0
            // keeps 0 and avoids dividing by zero.
            int percent = 0;
            if (presenter.getTopVal() != 0)
                percent = presenter.getHotVal() * 100 / presenter.getTopVal();
            voteProgress.setProgress(percent);
        }
    }

    /**
     * 发送礼物
     */
    private void sendGift() {
        // Checks run in order: login, then activity status, then the dialog, whose reward callback
        // sends the vote.
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(getContext());
        } else if (onlineStatus == 0) {
            ToastUtils.showToast("活动已结束");
        } else {
            RewardDialog dialog = new RewardDialog(getContext());
            dialog.show();
            dialog.setOnRewardListener(new RewardDialog.RewardListener() {
                @Override
                public void onReward() {
                    voteForPresenter();
                }
            });
        }
    }


    /**
     * 调用投票接口
     */
    public void voteForPresenter() {
        // Uses the first entry of GiftManager's vote-gift list when it is not empty, and 1001
        // otherwise.
        if (currentPresenter != null) {
            int giftId = 1001;  // 默认调用1001号Voting礼物
            if (GiftManager.ins().getVoteGiftList() != null && GiftManager.ins().getVoteGiftList().size() > 0) {
                VoteGift gift = GiftManager.ins().getVoteGiftList().get(0);
                giftId = gift.getGiftId();
            }

            API_TV.ins().CommpereVote(activityId, currentPresenter.getId(), giftId, UserManager.ins().getUid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int requestId, boolean isLocalCache) {
                    // On success, hotval and enable_coins from the reply update the label, the
                    // saved user coins and the presenter's hotVal. Progress is then recomputed as
                    // in showPresenter and the adapter is refreshed so the carousel item matches.
                    // errMsg is shown whether or not the vote succeeded.
                    if (errCode == 200 && response != null) {
                        int hotVal = response.optInt("hotval", 0);
                        long enableCoins = response.optLong("enable_coins", 0);

                        hotCountText.setText(StringUtil.formatNumber(getContext(), hotVal));
                        UserManager.ins().loginUser.setEnableCoins(enableCoins);
                        UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                        EventManager.ins().sendEvent(36888, 0, 0, null);

                        currentPresenter.setHotVal(hotVal);
                        int percent = 0;
                        if (currentPresenter.getTopVal() != 0) {
                            percent = currentPresenter.getHotVal() * 100 / currentPresenter.getTopVal();
                        }
                        voteProgress.setProgress(percent);
                        if (presenterAdapter != null)
                            presenterAdapter.notifyDataSetChanged();
                        for (int i = 0; i < 2; i++) {
                            heartLayout.addHeart();
                        }
                    }
                    ToastUtils.showToast(errMsg);

                    return false;
                }
            });
        }
    }

    /**
     * First heart after 1000 ms, then every 300 ms. Timer rejects scheduling the same heartTask
     * twice, and a cancelled Timer takes no new tasks, so this works once per view.
     */
    public void startHeartbeat() {
        if (heartTimer == null)
            heartTimer = new Timer();
        heartTimer.schedule(heartTask, 1000, 300);
    }

    public void sendHeart() {
        if (heartLayout != null) {
            heartLayout.addHeart();
        }
    }

    /**
     * Only the posting is skipped; the timer thread keeps firing every 300 ms.
     */
    public void pauseHeartbeat() {
        heartPaused = true;
    }

    public void resumeHeartbeat() {
        heartPaused = false;
    }

    public void stopHeartbeat() {
        if (heartTimer != null)
            heartTimer.cancel();
    }

    /**
     * Runs on the Timer's background thread, so the heart is added through post to do the view
     * work on the main thread.
     */
    TimerTask heartTask = new TimerTask() {
        @Override
        public void run() {
            if (heartLayout != null && !heartPaused) {
                heartLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        sendHeart();
                    }
                });
            }
        }
    };

    /**
     * Clears and rebuilds presenters, copying top_hot and online_status from "activity" into each
     * item so percent and status work per presenter. If "activity" is missing, topVal stays 0 and
     * onlineStatus keeps its earlier value. The first item becomes current and is shown and
     * reported before the adapter refreshes and the carousel returns to position 0.
     */
    JsonResponseCallback presenterListCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int requestId, boolean isLocalCache) {
            if (errCode == 200 && response != null) {
                if (presenters!=null) {
                    presenters.clear();
                }

                int topVal = 0;
                JSONObject jsonObject = response.optJSONObject("activity");
                if (jsonObject != null) {
                    String name = jsonObject.optString("name");
                    long startTime = jsonObject.optLong("start_time");
                    long endTime = jsonObject.optLong("end_time");
                    String des = jsonObject.optString("des");
                    topVal = jsonObject.optInt("top_hot", 0);
                    onlineStatus = jsonObject.optInt("online_status", 0);

                    if (changeListener != null) {
                        changeListener.onActivityInfo(name, startTime, endTime, des);
                    }
                }

                JSONArray jsonArray = response.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        Gson gson = new Gson();
                        Presenter presenter = gson.fromJson(object.toString(), Presenter.class);
                        presenter.setTopVal(topVal);
                        presenter.setOnline_status(onlineStatus);
                        presenters.add(presenter);

                        if (i == 0) {
                            currentPresenter = presenter;
                            showPresenter(currentPresenter);
                            if (changeListener != null) {
                                changeListener.onPresenterSelected(currentPresenter);
                            }
                        }
                    }
                }

                presenterAdapter.notifyDataSetChanged();
                presenterRecycler.scrollToPosition(0);
            }
            return false;
        }
    };

    /**
     * 主播切换动画
     */
    private void animateSwitch(final Presenter presenter) {
        // Fades the panel to 0.5 over 500 ms, swaps in the new details when that ends, then fades
        // back to 1 over another 500 ms.
        ObjectAnimator hideAnim = ObjectAnimator.ofFloat(presenterContainer, "alpha", 1f, 0.5f).setDuration(500);
        ObjectAnimator showAnim = ObjectAnimator.ofFloat(presenterContainer, "alpha", 0.5f, 1f).setDuration(500);

        hideAnim.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showPresenter(presenter);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // after() makes showAnim start only once hideAnim has finished.
        animatorSet.play(showAnim).after(hideAnim);
        animatorSet.start();
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnPresenterChangerListener(PresenterChangeListener changerListener) {
        this.changeListener = changerListener;
    }

    /**
     * Implemented by the owner to follow carousel selection and receive the activity's name, times
     * and description.
     */
    public interface PresenterChangeListener {
        // 切换主播回调
        void onPresenterSelected(Presenter presenter);

        // 获取活动信息
        void onActivityInfo(String name, long startTime, long endTime, String des);
    }


    /**
     * 展示测试占位数据
     */
    private void showPlaceholderData() {
        // Fills the detail fields with fixed text and default images, then appends 15 default
        // Presenter objects to the shared list.
        nameText.setText("风雨无阻");
        programText.setText("休闲街区当家女主持");
        giftCountText.setText(StringUtil.formatNumber(getContext(), 19340L));
        hotCountText.setText(StringUtil.formatNumber(getContext(), 20340L));
        introText.setText("如果你无法简洁的表达你的想法，那只说明你还不够了解它。");
        ImageLoader.getInstance().loadImage(getContext(), "", R.drawable.ic_def_cover, headImage);
        ImageLoader.getInstance().loadImage(getContext(), "", R.drawable.ic_def_cover, picture1Image);
        ImageLoader.getInstance().loadImage(getContext(), "", R.drawable.ic_def_cover, picture2Image);

        // 添加测试数据
        for (int i = 0; i < 15; i++) {
            Presenter presenter = new Presenter();
            presenters.add(presenter);
        }
    }

}
