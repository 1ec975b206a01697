/*
 * Combines a presenter list, an activity time and description, and a presenter message view for
 * one TV id. setTvId stores the id and loads the presenters. PresenterView then reports back
 * through this view as its listener: selecting a presenter loads that presenter's comments under
 * the stored id, and activity info fills the two text views. The start, stop and release methods
 * pass the page lifecycle on to the presenter heartbeat. A tap outside the message input closes
 * the soft keyboard.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Presenter;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.util.ViewUtil;

public class TVChildView2 extends LinearLayout implements PresenterView.PresenterChangeListener {
    private String tvId="";
    private TextView activityTimeView,activityDescView;
    private PresenterView presenterView;
    private PresenterMessageView presenterMessageView;

    public TVChildView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        activityTimeView =(TextView)findViewById(R.id.tv_activity_time);
        activityDescView =(TextView)findViewById(R.id.tv_activity_desc);
        presenterView=(PresenterView)findViewById(R.id.presenter_view);
        presenterMessageView=(PresenterMessageView)findViewById(R.id.message_view);
        // Registers this view so that onPresenterSelected and onActivityInfo are called.
        presenterView.setOnPresenterChangerListener(this);
    }

    @Override
    public void onPresenterSelected(Presenter presenter) {
        // Uses the tvId stored by setTvId. Before that call, tvId is still the empty initial
        // value.
        presenterMessageView.loadComments(tvId,presenter);
    }

    @Override
    public void onActivityInfo(String activityId, long startTime, long endTime, String activityDes) {
        activityDescView.setText(activityDes);
        // startTime and endTime are in seconds and are multiplied by 1000 for TimeUtil, which
        // takes milliseconds (1500 becomes 1500000). The text is the label followed by
        // "start-end".
        activityTimeView.setText(GamefyApp.getResString(R.string.tv_activity_time)+ TimeUtil.generateActivityTime(startTime*1000)+"-"+TimeUtil.generateActivityTime(endTime*1000));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. The event is always passed on to super, so the child views
        // still receive the tap.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (presenterMessageView!=null && presenterMessageView.getInputView()!=null){
                if (!ViewUtil.isInsideView(ev,presenterMessageView.getInputView())){
                    SoftInputUtils.hideSoftInput(presenterMessageView.getInputView());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Calls presenterView without a null check, so it needs onFinishInflate to have run first.
     */
    public void setTvId(String tvId){
        this.tvId=tvId;
        presenterView.loadPresenters(tvId);
    }

    /**
     * These three methods map to resume, pause and stop of the presenter heartbeat. Each does
     * nothing if the presenter view was not found.
     */
    public void startPresenter(){
        if (presenterView!=null){
            presenterView.resumeHeartbeat();
        }
    }
    public void stopPresenter(){
        if (presenterView!=null){
            presenterView.pauseHeartbeat();
        }
    }
    public void releasePresenter(){
        if (presenterView!=null){
            presenterView.stopHeartbeat();
        }
    }
    public void emptyHook(){

    }
    public void hideInput(){
        if (presenterMessageView!=null && presenterMessageView.getInputView()!=null){
            SoftInputUtils.hideSoftInput(presenterMessageView.getInputView());
        }
    }
}
