/*
 * Scrolls program titles right to left, one after another, from TVProgramManager's shared queue.
 * The queue is used as a ring: each program polled from the head is appended back to the tail.
 * start posts scrollNext. scrollNext adds a view at once when none is scrolling, and otherwise
 * only when the oldest scrolling program has been flagged. Each view runs a delay animator sized
 * to its own width; when that ends, the next title starts behind it. When the scroll itself ends,
 * the view and its program are dropped. stop only clears running, so titles in flight finish but
 * none follow.
 */
package com.aldano.gamefy.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.TVProgramManager;
import com.aldano.gamefy.server.entry.Program;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.SimpleAnimationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class ProgramMarqueeView extends FrameLayout{

    private int animationDuration = 12000;//动画时长（该时长用于滚动时长）
    private WeakHandler handler = new WeakHandler();
    private LinkedBlockingQueue<View> animViews = new LinkedBlockingQueue<>(); //正在滚动的内容view
    private List<Program> programs = new ArrayList<>();//正在滚动的节目数据
    private int startX = 0; //开始滚动的位置x
    private float pixelsPerSecond = 0;//每秒移动的像素
    private int itemPadding = 0;//item 附加宽度

    public ProgramMarqueeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            // Titles enter 60dp short of the right screen edge and travel to the mirror position
            // -startX.
            startX = GamefyApp.getScreenWidth() - PhoneUtil.dip2px(context, 60);
            itemPadding = PhoneUtil.dip2px(context,50);
            // The scroll covers 2*startX pixels in animationDuration ms, so
            // startX/(animationDuration/2000) is its real speed. The divisor is integer division,
            // so 12000 gives 6, and startX 1020 gives 170 px/s. A duration below 2000 makes the
            // divisor 0 and throws ArithmeticException.
            pixelsPerSecond = startX / (animationDuration/2000);
        }
    }

    //停止滚动
    public void stop(){
        running = false;
    }
    //开始滚动
    public void start(){
        if(!running){
            running = true;
            // Going through the handler puts the first scrollNext on the handler's thread, not
            // inside the caller.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollNext();//滚动队列中下个节目
                }
            });
        }
    }
    //清空当前队列中准备滚动的节目
    public void clearQueue(){
        // The queue is shared through TVProgramManager, so this empties it for every user of that
        // manager, not just this view.
        TVProgramManager.ins().getProgramQueue().clear();
    }
    private boolean running = false;
    //滚动下一个节目
    public synchronized void scrollNext() {
        // With an empty queue or after stop, nothing is added, and the chain of delay callbacks
        // ends.
        if (running && TVProgramManager.ins().getProgramQueue().size() > 0) {
            if (animViews.size() == 0) {
                // Polling and then re-adding rotates the queue. A single-item queue repeats the
                // same program endlessly.
                Program program = TVProgramManager.ins().getProgramQueue().poll();//从队列头部获取并移除一个item
                programs.add(program);
                addProgramView(program);
                TVProgramManager.ins().getProgramQueue().add(program);
            }else{
                // Only the oldest scrolling program's flag is checked. The flag is set by a delay
                // animation and cleared here, so each flag yields at most one successor.
                Program program = programs.get(0);
                if(program.isNeedNext()){
                    program.setNeedNext(false);
                    Program nextProgram = TVProgramManager.ins().getProgramQueue().poll();//从队列头部获取并移除一个item
                    programs.add(nextProgram);
                    addProgramView(nextProgram);
                    TVProgramManager.ins().getProgramQueue().add(nextProgram);
                }
            }
        }
    }
    private void addProgramView(Program program){
        // The view is inflated without a parent. addView then gives it FrameLayout.LayoutParams,
        // which is what lets the cast below succeed.
        View animView = LayoutInflater.from(getContext()).inflate(R.layout.cell_program_anim, null);
        TextView titleView = (TextView) animView.findViewById(R.id.tv_title);
        String title = program.getTime()+"  "+program.getTitle();
        titleView.setText(title);
        ProgramMarqueeView.this.addView(animView);
        animView.setTranslationX(startX);
        TextPaint p = new TextPaint();
        // The title is measured at 12sp. The computed width only fits the title if the cell layout
        // also renders it at that size.
        p.setTextSize(12 * getContext().getResources().getDisplayMetrics().scaledDensity);//12 样式的文字大小
        //测量出文本的宽度
        int textWidth = (int) p.measureText(title);//获取文本占位的宽度
        // The 50dp padding becomes the gap between consecutive titles, since the next one starts
        // only after this whole width has moved past the start point.
        int totalWidth = textWidth + itemPadding;
        // The params are edited after addView, and the changes take effect at the next layout
        // pass.
        FrameLayout.LayoutParams params = (LayoutParams) animView.getLayoutParams();
        params.width = totalWidth;
        params.gravity = Gravity.CENTER_VERTICAL;
        animViews.add(animView);
        int whole = startX;
        ValueAnimator delayAnim = ValueAnimator.ofInt(1, 100);
        // The view moves from startX to -startX, at the same linear speed for every title whatever
        // its length.
        ObjectAnimator scrollAnim = ObjectAnimator.ofFloat(animView, "translationX", -whole);
        //根据像素占比来计算出行进过多少像素所需的时间（长文字时间多 短文字时间短）
        int delayTime = (int) (totalWidth/pixelsPerSecond*1000);
        delayAnim.setDuration(delayTime);//View显示在屏幕上的时间所需要的时间
        scrollAnim.setDuration(animationDuration);//View完全移到屏幕以外的总时长
        AnimatorSet set = new AnimatorSet();
        set.playTogether(delayAnim, scrollAnim);
        set.setInterpolator(new LinearInterpolator());
        set.start();
        set.addListener(new SimpleAnimationListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Every view scrolls for the same duration, so they end in start order. The head
                // of animViews and index 0 of programs are therefore this view and its program.
                if (animViews.size() > 0) {
                    programs.remove(0);
                    removeView(animViews.poll());
                }
            }
        });
        delayAnim.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag goes on the oldest scrolling program because that is the one scrollNext
                // checks. notifyFraction is reset to -1 at the same moment.
                if (programs.size() > 0) {
                    Program program = programs.get(0);
                    program.setNotifyFraction(-1);
                    program.setNeedNext(true);
                    scrollNext();//即将滚动结束时 播放下个节目
                }
            }
        });
    }
}
