/*
 * Runs a video player's overlay controller: a top bar with back, share and timeline buttons over a
 * fading shadow. show slides the top bar down from 70 dp above and fades the shadow in over 200
 * ms, shows the system bars, and when the animation ends schedules a handler message that hides
 * the controller after the timeout. hideController plays the reverse animation, sets the whole
 * view GONE when it finishes and switches the window to fullscreen with hidden bars. A mask view
 * toggles between the two states on each tap, and share and timeline taps go to the registered
 * listener.
 */
package com.aldano.game.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.SimpleAnimationListener;
import com.pili.pldroid.player.IMediaController;

public class VideoHallMediaController extends RelativeLayout implements View.OnClickListener, IMediaController {

    /**
     * Message id for the delayed auto-hide; show both clears and re-posts it.
     */
    private static final int MSG_HIDE_CONTROLLER = 1;
    //隐藏定时
    private static int defaultTimeout = 5000;
    //控制器是否显示
    private boolean showing;
    private RelativeLayout topLayout;
    //返回，分享，时间轴按钮
    private ImageButton backButton, shareButton, timelineButton;
    //标题控件
    private TextView titleView;
    //导航栏
    private View navigationView;
    //导航栏高度
    private int navigationBarHeight = 0;
    //视屏控制器回调
    private MediaPlayerControl mediaPlayerControl;
    //分享，时间轴的监听
    private OnVideoListListener videoListListener;
    //渐隐渐显背景View
    private View shadowView;

    private Context context;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLLER:
                    hideController();
                    break;
            }
        }
    };

    public VideoHallMediaController(Context context) {
        this(context, null);
    }

    public VideoHallMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoHallMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Outside edit mode the context must be an Activity, since the back button and both
        // system-bar methods cast it.
        if (!isInEditMode()) {
            this.context = context;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //初始化控件
        backButton = (ImageButton) findViewById(R.id.ib_back);
        shareButton = (ImageButton) findViewById(R.id.ib_share);
        timelineButton = (ImageButton) findViewById(R.id.ib_timeline);
        titleView = (TextView) findViewById(R.id.tv_title);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        shadowView = findViewById(R.id.shadow_view);
        navigationView = findViewById(R.id.navigation_view);
        // The child views come from the inflated layout, so it must contain every id looked up
        // above or later calls fail on null.
        if (!isInEditMode()) {
            navigationBarHeight = AndroidBug5497Workaround.getNavigationBarHeight(context);
            if (navigationBarHeight > 0) {
                //设置拟态虚拟键的布局宽度
                LayoutParams layoutParams = (LayoutParams) navigationView.getLayoutParams();
                // The placeholder is 10 dp narrower than the bar; for example, a 126 px bar with
                // 10 dp at 30 px gives a 96 px width.
                layoutParams.width = navigationBarHeight - PhoneUtil.dipToPixel(10, context);
                navigationView.setVisibility(View.VISIBLE);
            } else {
                navigationView.setVisibility(View.GONE);
            }
            backButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            timelineButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                ((Activity) context).onBackPressed();
                break;
            case R.id.ib_share:
                if (videoListListener != null) {
                    videoListListener.onShareClick();
                }
                break;
            case R.id.ib_timeline:
                // The controller starts hiding before the timeline listener is told, so the
                // listener sees it already marked as not showing.
                hideController();
                if (videoListListener != null) {
                    videoListListener.onTimelineClick();
                }
                break;
            default:
                break;
        }
    }

    //点击触摸控制器出现时点击屏幕任何地方隐藏控制器
    public void setMaskView(View maskView) {
        // Shows the controller at once with the default timeout, then each tap on the mask flips
        // it between shown and hidden.
        show();
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    hideController();
                } else {
                    show();
                }

            }
        });
    }

    //设置标题
    public void setTitle(String title) {
        // A null or empty title is ignored, so the previous text stays.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public String getTitle() {
        // Returns an empty string when the view has no text, otherwise its current text.
        return TextUtils.isEmpty(titleView.getText().toString()) ? "" : titleView.getText().toString();
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayerControl = player;
    }

    //隐藏虚拟键
    private void hideSystemBars() {
        // From API level 19 the immersive flag keeps the bars hidden until the user swipes; below
        // that only low-profile dimming is available.
        int value = Build.VERSION.SDK_INT >= 19 ?
                View.SYSTEM_UI_FLAG_IMMERSIVE
                : View.SYSTEM_UI_FLAG_LOW_PROFILE;
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiOptions = uiOptions | value;
        ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    //显示虚拟键
    private void showSystemBars() {
        // The layout flags stay set so content remains laid out behind the bars, which stops the
        // layout jumping when they reappear.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    //显示导航虚拟键 布局
    private void updateNavigationBar() {
        // Uses the same rule as onFinishInflate: the placeholder is shown only when a navigation
        // bar height was found.
        if (navigationBarHeight > 0) {
            navigationView.setVisibility(View.VISIBLE);
        } else {
            navigationView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        show(defaultTimeout);
    }

    @Override
    public void show(final int timeout) {
        // The flag is set before the animation starts, so a tap during the slide-in already counts
        // as shown.
        showing = true;
        setVisibility(View.VISIBLE);
        showAnimation(context, topLayout, shadowView, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing any pending hide resets the timer; for example, show at 0 ms posts a
                // hide for about 5200 ms, and another show at 3000 ms moves it to about 8200 ms.
                handler.removeMessages(MSG_HIDE_CONTROLLER);
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, timeout);
            }
        });
        // 显示虚拟键
        showSystemBars();

    }

    @Override
    public void hide() {

    }


    private void hideController() {
        showing = false;
        hideAnimation(context, topLayout, shadowView, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is set GONE only after the fade-out ends; doing it earlier would cut
                // the animation off.
                VideoHallMediaController.this.setVisibility(View.GONE);
            }
        });
        hideSystemBars();
    }

    @Override
    public boolean isShowing() {
        return isShown();
    }

    @Override
    public void setAnchorView(View view) {

    }

    /**
     * Callbacks for the share and timeline buttons; a null listener means both taps do nothing
     * beyond the controller's own hiding.
     */
    public interface OnVideoListListener {
        /**
         * 分享点击事件
         */
        void onShareClick();

        //时间轴点击回调
        void onTimelineClick();
    }

    public void setOnVideoListListener(OnVideoListListener listener) {
        videoListListener = listener;
    }

    /**
     * 显示动画
     *
     * @param context 上下文
     * @param iv      下移显示的控件
     * @param bg      背景渐显
     */
    public void showAnimation(Context context, View iv, View bg, SimpleAnimationListener listener) {
        // Both animators run together for 200 ms with acceleration: the bar moves from 70 dp above
        // its rest position down to 0 while the background goes from transparent to opaque.
        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(bg, "alpha", 0, 1);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(iv, "translationY", PhoneUtil.dipToPixel(-70, context), 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bgAlpha, animator1);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    /**
     * The exact reverse of showAnimation; the listener's end callback is where the caller makes
     * the view GONE.
     */
    public void hideAnimation(Context context, View iv, View bg, SimpleAnimationListener listener) {
        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(bg, "alpha", 1, 0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(iv, "translationY", 0, PhoneUtil.dipToPixel(-70, context));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bgAlpha, animator1);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(listener);
        animatorSet.start();
    }
}
