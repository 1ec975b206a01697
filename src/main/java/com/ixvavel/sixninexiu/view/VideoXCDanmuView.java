/*
 * Flies comment views horizontally across the screen. While the view is started, sendItem inflates
 * a view for the item, places it on a random row and stores it under the item's key. onLayout
 * parks each such child just outside the screen edge, and a handler message 150 ms later slides it
 * across by the screen width plus its own width, then removes it. start and stop fade the whole
 * view in and out and decide whether new items are accepted, while reset hides it and drops
 * pending messages.
 */
package com.ixvavel.sixninexiu.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.DanmuItem;
import com.ixvavel.sixninexiu.common.UserManager2;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;

import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 弹幕控件
 */
public class VideoXCDanmuView extends RelativeLayout {
    //方向
    public enum XCDirection {
        FROM_RIGHT_TO_LEFT,//从右到左
        FORM_LEFT_TO_RIGHT//从左到右
    }

    public enum XCAction {
        SHOW, HIDE
    }

    private Context context;
    private boolean running = false;

    public boolean isRunning() {
        return running;
    }

    private int lineLimit = 30;
    private int screenWidth;
    //弹幕行数
    private int rowCount = 4;
    //弹幕动画时长，随机选取
    private int[] durations = new int[]{5000, 12000, 8000, 8000};
    //临时存储上一行的行号
    int lastRow = 0;
    private int itemSpacing;
    //添加弹幕后开始动画前的延迟
    private int delayMillis = 150;
    //每一行的offset增量边距
    private int[] rowOffsets = new int[]{150, 140, 160, 150};
    private Random random;
    private XCDirection direction = XCDirection.FROM_RIGHT_TO_LEFT;
    private WeakHashMap<String, View> danmuViews;
    private int maxItems;
    private EmojiHelper contentFilter;
    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // The slide needs ViewPropertyAnimator, so this block runs only from API level 12.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                final String key = (String) msg.obj;
                ViewPropertyAnimator animator = null;
                if (direction == XCDirection.FROM_RIGHT_TO_LEFT) {
                    // The distance carries the view from its parked spot just past one edge to
                    // just past the other; with a 1080 px screen and a 300 px view it moves by
                    // -1380, from x 1080 to x -300.
                    animator = danmuViews.get(key).animate().translationXBy(-(screenWidth + danmuViews.get(key).getWidth()));
                } else {
                    animator = danmuViews.get(key).animate().translationXBy((screenWidth + danmuViews.get(key).getWidth()));
                }
                // A new time-seeded Random picks one of the four durations; since 100 % 4 leaves
                // every index equally likely, 8000 ms, which is listed twice, comes up half the
                // time.
                int index = (new Random(System.currentTimeMillis()).nextInt(100)) % durations.length;
                animator.setDuration(durations[index]);
                animator.setInterpolator(new LinearInterpolator());
                animator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A finished item leaves both the layout and the map.
                        removeView(danmuViews.get(key));
                        danmuViews.remove(key);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        }
    };

    public VideoXCDanmuView(Context context) {
        this(context, null);
    }

    public VideoXCDanmuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoXCDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        screenWidth = getScreenWidth();
        random = new Random();
        danmuViews = new WeakHashMap<>();
        maxItems = UserManager2.getInstance().getMaxItems();
        contentFilter = EmojiHelper.getInstance();
    }
    public void setDirection(XCDirection direction) {
        this.direction = direction;
    }

    /**
     * 添加弹幕
     *
     * @param danmuContent
     */
    public void addItem(DanmuItem danmuContent) {
        View view = View.inflate(context, R.layout.video_item_danmu, null);
        TextView contentText = (TextView) view.findViewById(R.id.tv_send_content);
        int randomIndex = random.nextInt(100) % rowCount;

        contentText.setText(contentFilter.spanLiveFacesByResId(danmuContent.postContent));
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int row = 0;
        row = random.nextInt(100) % rowCount;

        //不能与上一条出现在同一行
        while (row == lastRow) {
            row = random.nextInt(100) % rowCount;
        }
        randomIndex = random.nextInt(100) % rowCount;
        // The top margin is the row number, 0 to 3, times one of the row offsets; for example, row
        // 2 with index 1 gives 140 × 2 = 280 px. The index is always below 4, so % 5 leaves it
        // unchanged.
        params.topMargin = rowOffsets[randomIndex % 5] * row;//随机位置
        lastRow = row;
        view.setLayoutParams(params);
        addView(view);
        // A repeated key replaces the map entry, and the earlier view is then no longer reachable
        // through the map.
        danmuViews.put(danmuContent.key, view);
    }
    public void start(){
        animateVisibility(XCAction.SHOW);
        running = true;
    }
    /**
     * 发送弹幕
     *
     * @param danmuContent
     */
    public void sendItem(DanmuItem danmuContent) {
        // Items sent while the view is stopped are dropped, not queued.
        if (running){
            addItem(danmuContent);
            Message message = handler.obtainMessage();
            message.what = 0;
            message.obj = danmuContent.key;
            handler.sendMessageDelayed(message, delayMillis);
            running = true;
        }
    }

    /**
     * This only stops new items from being accepted; items already moving keep going.
     */
    public void stop(){
        animateVisibility(XCAction.HIDE);
        running = false;
    }
    /**
     * The view is hidden at once with no fade, and every pending start message is dropped, so
     * items still waiting never start moving; running becomes false, as in stop.
     */
    public void reset(){
        setVisibility(GONE);
        Set<String> keys = danmuViews.keySet();
        if(keys !=null && keys.size() >0){
            for (String key : keys){
                View view = danmuViews.get(key);
                if(view != null){
                    view.clearAnimation();
                }
            }
        }
        handler.removeCallbacksAndMessages(null);
        running=false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // Children with no positive left margin, which includes every item view added by
            // addItem, are laid out one width outside the leading edge: to the left of 0 when
            // moving right, or at screenWidth when moving left. Their translation is applied on
            // top of this position.
            if (params.leftMargin <= 0) {
                if (direction == XCDirection.FORM_LEFT_TO_RIGHT) {
                    child.layout(-(child.getMeasuredWidth()), params.topMargin, 0, params.topMargin + child.getMeasuredHeight());
                } else {
                    child.layout(screenWidth, params.topMargin, screenWidth + child.getMeasuredWidth(), params.topMargin + child.getMeasuredHeight());
                }
            }
        }
    }

    boolean visible = true;
    /**
     * Hiding takes effect when the 400 ms fade ends; showing makes the view visible before its 1000 ms fade.
     */
    private void animateVisibility(final XCAction action) {
        AlphaAnimation animation = null;
        if (action == XCAction.HIDE) {
            animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(400);
        } else {
            animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(1000);
            setVisibility(VISIBLE);
        }

        startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (action == XCAction.HIDE) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * This is read once in init, so every travel distance uses the width at construction time.
     */
    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

}
