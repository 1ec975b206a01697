/*
 * Inflates the player's loading-state view from a ViewStub in the constructor. The status string
 * picks the icon and whether the paint image shows, and an ObjectAnimator slides that image
 * sideways while loading.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nineshow.nineshowsdk.R;

/**
 * 播放器加载状态视图
 */
public class PlayerLoadingManager {

    private Context context;
    private	ViewStub viewStub;
    private View loadingView;
    private ImageView loadingPaint;
    private ImageView statusIcon;
    private ObjectAnimator animator;

    private String status = "";

    public PlayerLoadingManager(Fragment fragment, ViewStub viewStub, String status){
        // The application context is kept instead of the fragment's, and is used only to convert
        // dp for the animation.
        this.context = fragment.getContext().getApplicationContext();
        this.viewStub = viewStub;
        this.status = status;
        if (loadingView == null){
            this.viewStub.setLayoutResource(R.layout.live_room_playerloading);
            loadingView = this.viewStub.inflate();
            bindViews();
        }
    }

    private void bindViews(){
        this.loadingPaint = (ImageView) loadingView.findViewById(R.id.playloading_paint);
        this.statusIcon = (ImageView) loadingView.findViewById(R.id.play_status);
        // Status "1" shows the paint image with the loading icon; any other value, including "" or
        // null, hides the image and shows the no-status icon.
        if("1".equals(status)){
            loadingPaint.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.play_status_loading);
        }else{
            loadingPaint.setVisibility(View.INVISIBLE);
            statusIcon.setImageResource(R.drawable.play_status_no);
        }
        createAnimator();
    }

    private void createAnimator(){
        LinearInterpolator ml = new LinearInterpolator();
        // Slides from 0 to 165 dp over 3000 ms at a constant speed, repeating Integer.MAX_VALUE
        // times.
        animator =  ObjectAnimator.ofFloat(loadingPaint, "translationX", 0f, CommonUtil2.dpToPx(context, 165f));
        animator.setDuration(3000);
        animator.setInterpolator(ml);
        animator.setRepeatCount(Integer.MAX_VALUE);
    }

    /**
     * A running animator is left alone. After stopAnimation has set it to null, a new one is built
     * and started.
     */
    public void startAnimation(){
        if(animator != null){
            if(!animator.isRunning()){
                animator.start();
            }
        }else{
            createAnimator();
            animator.start();
        }
    }

    public void stopAnimation(){
        if(animator != null){
            animator.cancel();
            animator = null;
        }
    }
}
