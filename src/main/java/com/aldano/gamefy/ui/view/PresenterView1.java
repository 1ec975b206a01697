/*
 * Shows a presenter's pictures, name, popularity and vote bar, and lets a logged-in user spend a
 * vote gift while hearts float up. loadCompere stores the ids and programme and requests the
 * profile. compereInfoCallback fills the child views, sets activityStatus and keeps the Presenter
 * that the vote callback later updates. onRewardClick checks login and activityStatus before
 * opening RewardDialog, whose listener calls sendVote. A Timer started after inflation posts a
 * heart to the UI thread every 300 ms unless paused, until stopTimer cancels it.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.GiftManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_TV;
import com.aldano.gamefy.server.entry.Presenter;
import com.aldano.gamefy.server.entry.Programme;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.dialog.RewardDialog;
import com.aldano.gamefy.ui.widget.CustomGradeNumView;
import com.aldano.gamefy.ui.widget.VoteProgress;
import com.aldano.gamefy.ui.widget.heart.PeriscopeLayout;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 主持人详情组件
 * 用户投票等
 */


public class PresenterView1 extends RelativeLayout {
    //布局内容
    private RoundedImageView imageView1,imageView2,imageView3;
    private TextView nicknameView;//主持人名字
    private TextView programView;//节目
    private TextView giftCountView;//打赏人数
    private TextView hotCountView;//人气
    private TextView introView;//主持人介绍
    private CustomGradeNumView gradeNumView;//等级
    private VoteProgress voteProgress;//投票进度
    private PeriscopeLayout heartLayout;//心形动画布局

    private Programme programme;//节目信息

    public PresenterView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both server callbacks write to these views, so loadCompere has to run after inflation
        // has bound them.
        imageView1 = (RoundedImageView) findViewById(R.id.iv_img1);
        imageView2 = (RoundedImageView) findViewById(R.id.iv_img2);
        imageView3 = (RoundedImageView) findViewById(R.id.iv_img3);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        programView = (TextView) findViewById(R.id.tv_program);
        giftCountView = (TextView) findViewById(R.id.tv_gift_count);
        hotCountView = (TextView) findViewById(R.id.tv_hot_count);
        introView = (TextView) findViewById(R.id.tv_intro);
        gradeNumView = (CustomGradeNumView) findViewById(R.id.grade_num_view);
        voteProgress = (VoteProgress) findViewById(R.id.vote_progress);
        heartLayout = (PeriscopeLayout) findViewById(R.id.heart_layout);
        // Layout previews get no timer, so no background thread runs in the editor.
        if(!isInEditMode()){//预览模式不执行
            //定时播放心形动画
            startTimer();
        }
    }
    private String compereId = "";
    private Presenter presenter;//主持人数据
    //加载主持人信息
    public void loadCompere(String CompereData,Programme programme) {
        // The given string is kept as compereId, so sendVote can send the same id pair later.
        compereId = CompereData;
        this.programme = programme;
        // With a null programme no request is made, and sendVote will also do nothing.
        if(programme != null){
            API_TV.ins().getCommpereInfo(compereId,programme.getCompereId() ,compereInfoCallback);
        }
    }
    JsonResponseCallback compereInfoCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int errno, String errmsg, int requestId, boolean fromCache) {
            // Only errno 200 with a body updates the screen. Any other errno, or a missing body,
            // shows the server's message as a toast instead.
            if(errno == 200 && json != null){
                int topHotVal = json.optInt("topHotVal",0);
                int hotVal = json.optInt("hotVal",0);
                long startTime = json.optLong("starTime",0);
                long endTime = json.optLong("endTime",0);
                // This is set even when compereInfo is absent. It gates onRewardClick, where 0
                // blocks voting, and it is also copied into the presenter's online status.
                activityStatus = json.optInt("activity",0);
                JSONObject compereInfo = json.optJSONObject("compereInfo");
                if(compereInfo != null){
                    // Gson builds the Presenter from the nested object. The popularity values from
                    // the top-level fields then overwrite what it carried.
                    presenter = new Gson().fromJson(compereInfo.toString(),Presenter.class);
                    presenter.setHotVal(hotVal);
                    presenter.setTopVal(topHotVal);
                    presenter.setOnline_status(activityStatus);
                    ImageLoader.getInstance().display(getContext(), presenter.getHeadpic(), R.drawable.ic_def_cover, imageView1);
                    ImageLoader.getInstance().display(getContext(), presenter.getPic1(), R.drawable.ic_def_cover, imageView2);
                    ImageLoader.getInstance().display(getContext(), presenter.getPic2(), R.drawable.ic_def_cover, imageView3);
                    nicknameView.setText(presenter.getName());
                    programView.setText(presenter.getTitle());
                    hotCountView.setText(StringUtil.formatNumber(getContext(),presenter.getHotVal()));
                    introView.setText(presenter.getDes());
                    //投票进度 最大100
                    int progress = topHotVal == 0 ? 0 : (hotVal*100/topHotVal);
                    progress = progress > 100 ?100 :progress;
                    voteProgress.setProgress(progress);
                }
            }else{
                ToastUtils.showToast(errmsg);
            }
            return false;
        }
    };

    private int activityStatus = 0;//活动状态
    //弹出奖励框
    public void onRewardClick() {
        // Users who are not logged in are sent to the login screen and never see the dialog.
        if(!UserManager.ins().isLogin()){
            LoginActivity.start(getContext());
        }else{
            // activityStatus starts at 0, so a click before the profile has loaded also shows the
            // ended-activity toast.
            if(activityStatus == 0){
                ToastUtils.showToast("活动已结束");
            }else{
                RewardDialog rewardDialog = new RewardDialog(getContext());
                rewardDialog.show();
                // The listener is attached after show(). A vote is only sent when the dialog
                // reports a reward.
                rewardDialog.setOnRewardListener(new RewardDialog.RewardListener(){
                    @Override
                    public void onReward() {
                        sendVote();
                    }
                });
            }
        }
    }

    //投票
    private void sendVote(){
        if(programme != null){
            // If the vote gift list is null or empty, this fallback id is used; otherwise the
            // first listed gift is used.
            int giftId = 1001;//默认礼物id
            if(GiftManager.ins().getVoteGiftList() != null && GiftManager.ins().getVoteGiftList().size()>0){
                giftId = GiftManager.ins().getVoteGiftList().get(0).getGiftId();
            }
            // The request sends the id given to loadCompere, the programme's own compere id, the
            // gift and the current user's uid.
            API_TV.ins().CommpereVote(compereId, programme.getCompereId(), giftId, UserManager.ins().getUid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int errno, String errmsg, int requestId, boolean fromCache) {
                    if (errno == 200) {
                        // On success the server's new hotval replaces the shown count. The
                        // returned coin balance is saved into the stored login user, and event
                        // 36888 is broadcast to other listeners.
                        int hotval = json.optInt("hotval", 0);
                        long enable_coins = json.optLong("enable_coins",0);
                        UserManager.ins().loginUser.setEnableCoins(enable_coins);
                        UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                        EventManager.ins().sendEvent(36888, 0, 0, null);
                        hotCountView.setText(StringUtil.formatNumber(getContext(),hotval));
                        //更新进度
                        if(presenter != null){
                            presenter.setHotVal(hotval);
                            // This uses the topVal saved by the profile callback. For example,
                            // topVal 1000 and a new hotval 420 give 42. It stays 0 while topVal is
                            // 0.
                            int progress = presenter.getTopVal() == 0 ? 0 : (presenter.getHotVal()*100/presenter.getTopVal());
                            voteProgress.setProgress(progress);
                        }
                        //点击 播放动画
                        for (int i = 0; i < 2; i++) {
                            // Each successful vote adds two hearts on top of the timed ones.
                            heartLayout.addHeart();
                        }
                    }
                    // The server message is toasted after failures and after successes alike.
                    ToastUtils.showToast(errmsg);
                    return false;
                }
            });
        }
    }

    private Timer refreshTimer;//定时器
    /**
     * Call this only once per view. Timer throws IllegalStateException when the same TimerTask is
     * scheduled twice, and after stopTimer the cancelled timer accepts no new tasks.
     */
    public void startTimer(){
        if(refreshTimer == null){
            refreshTimer = new Timer();
        }
        // The first heart comes after 1000 ms, then one every 300 ms, at a fixed delay between
        // runs.
        refreshTimer.schedule(refreshTask, 1000l, 300l);
    }
    TimerTask refreshTask = new TimerTask() {

        @Override
        public void run() {
            // This runs on the Timer thread. refreshPaused is volatile so that a pause set from
            // the UI thread is seen here, and post moves addHeart onto the UI thread.
            if (heartLayout != null&& !refreshPaused) {
                heartLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        playHeartAnimation();
                    }
                });
            }
        }
    };
    //播放心形动画
    public void playHeartAnimation(){
        if(heartLayout != null){
            heartLayout.addHeart();
        }

    }
    //暂停定时心形动画
    private volatile boolean refreshPaused = false;
    /**
     * Pausing only skips posting hearts; the timer keeps ticking, so resuming takes effect at the
     * next 300 ms tick.
     */
    public void pauseHeartRefresh() {
        refreshPaused = true;
    }
    public void resumeHeartRefresh() {
        refreshPaused = false;
    }

    /**
     * Cancel stops all future runs. No new heart is posted after this, apart from one already
     * queued on the view.
     */
    public void stopTimer(){
        if(refreshTimer != null){
            refreshTimer.cancel();
        }
    }
}
