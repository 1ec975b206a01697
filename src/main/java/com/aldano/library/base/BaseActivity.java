/*
 * Every activity hands itself to ActivityManager in onCreate and again to finishActivity in
 * onDestroy. dispatchTouchEvent checks each gesture for a rightward swipe from the left edge
 * before passing it on. The loading dialog is created on first use and dismissed on destroy. The
 * verification code countdown lives in static fields shared by all instances and runs on the main
 * thread through one Handler; an activity cancels it on destroy only if it started the current
 * run.
 */
package com.aldano.library.base;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.aldano.library.R;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.runtime.ActivityManager;
import com.aldano.library.util.SystemBarHelper;

/**
 * <p>所有Activity的基类</p>
 * onCreate 依次调用 onBeforeSetContentLayout、setContentView(getLayoutId())、init(savedInstanceState)、
 * initView、setStatusBar、initData。
 * 另外提供：加载对话框、左边缘右滑返回（setSwipeBackEnable）、登录按钮的等待动画、
 * 短信验证码 60 秒倒计时（所有页面共用一个计数）。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, BaseViewInterface {

    /** 验证码倒计时秒数，60 表示没有在倒计时 */
    private static final int CODE_SECONDS = 60;

    /**
     * Static, so the remaining seconds outlive pages: leaving a page at 42 and calling sendHander
     * on another page goes on from 41.
     */
    private static int code = CODE_SECONDS;

    /**
     * Bound to the main looper, so countdown callbacks run on the UI thread.
     */
    private static final Handler codeHandler = new Handler(Looper.getMainLooper());

    /**
     * The countdown run now scheduled, or null when none is; compared with ownCodeRunnable to find
     * the page that owns it.
     */
    private static Runnable codeRunnable;

    /** 本页面启动的倒计时任务 */
    private Runnable ownCodeRunnable;

    /** 加载对话框 **/
    private LoadingDialog loadingDialog;

    /**
     * State of the current gesture: where it went down and whether it began inside the left edge
     * strip.
     */
    private boolean swipeBackEnable = true;
    private float swipeDownX;
    private float swipeDownY;
    private boolean swipeTracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.ins().addActivity(this);
        onBeforeSetContentLayout();
        // 布局 id 为 0 时不设置内容
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        init(savedInstanceState);
        initView();
        setStatusBar();
        initData();
    }

    /**
     * <p>setContentView 之前调用</p>
     */
    protected void onBeforeSetContentLayout() {
    }

    /**
     * <p>initView 之前调用，参数是 onCreate 的 savedInstanceState（首次启动为 null）</p>
     */
    protected void init(Bundle savedInstanceState) {
    }

    /**
     * @return 布局 id，为 0 时不设置内容
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * <p>设置状态栏样式</p>
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Dark status bar icons are available from M and on MIUI 6 and Flyme 4 or later, so
            // these get dark icons on the light colour; the rest keep light icons on the dark
            // colour so the icons stay readable.
            if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SystemBarHelper.setStatusBarDarkMode(this, true);
                SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.status_bar_light), 0);
            } else {
                SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.status_bar_dark), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        // Only the page that started the running countdown cancels it, so destroying another page
        // leaves the countdown going.
        if (codeRunnable != null && codeRunnable == ownCodeRunnable) {
            codeHandler.removeCallbacks(codeRunnable);
            codeRunnable = null;
        }
        ownCodeRunnable = null;
        super.onDestroy();
        ActivityManager.ins().finishActivity(this);
    }

    /**
     * <p>是否允许从屏幕左边缘右滑关闭页面，默认允许</p>
     */
    public void setSwipeBackEnable(boolean enable) {
        this.swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            // A 20dp strip converted to pixels, for example 40px at density 2.
            float edge = 20 * getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    swipeDownX = ev.getRawX();
                    swipeDownY = ev.getRawY();
                    // Only gestures that begin inside the strip are tracked.
                    swipeTracking = swipeDownX <= edge;
                    break;
                case MotionEvent.ACTION_UP:
                    if (swipeTracking) {
                        swipeTracking = false;
                        float dx = ev.getRawX() - swipeDownX;
                        float dy = Math.abs(ev.getRawY() - swipeDownY);
                        // It counts as a back gesture when it moves right by more than a third of
                        // the screen width and at least twice as far across as down. On a 1080px
                        // screen dx 400 with dy 150 qualifies (400 > 360, 400 > 300); dx 400 with
                        // dy 250 does not.
                        if (dx > getResources().getDisplayMetrics().widthPixels / 3f && dx > dy * 2) {
                            onBackPressed();
                            // Returning true consumes the up event, so the views under the finger
                            // never receive it.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    swipeTracking = false;
                    break;
                default:
                    break;
            }
        }
        // Every other event, including the up event of a swipe that does not qualify, reaches the
        // views as normal.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Creates one dialog per activity on first use and reuses it for every show.
     */
    private LoadingDialog loadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }

    /**
     * <p>显示加载对话框</p>
     */
    protected void showLoadingDialog() {
        showLoadingDialog(null);
    }

    /**
     * <p>显示加载对话框</p>
     *
     * @param message 提示文字，为空时只显示转圈
     */
    protected void showLoadingDialog(String message) {
        LoadingDialog dialog = loadingDialog();
        // The text is set before the showing check, so calling again while the dialog shows only
        // updates its text.
        dialog.setContent(message);
        // Nothing is shown while the activity is finishing.
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void showLoadingDialog(int messageId) {
        showLoadingDialog(getString(messageId));
    }

    /**
     * @param cancelable 能否按返回键取消
     */
    protected void showLoadingDialog(boolean cancelable) {
        // The cancelable flag stays on the shared dialog for later shows too.
        loadingDialog().setCancelable(cancelable);
        showLoadingDialog();
    }

    /**
     * <p>隐藏加载对话框</p>
     */
    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * <p>按钮进入等待状态：换成 resId 背景并启动其动画</p>
     */
    public void startAnim(ImageView view, int resId) {
        view.setBackgroundResource(resId);
        Drawable background = view.getBackground();
        // Only an animated drawable is started; a static background is just set.
        if (background instanceof Animatable) {
            ((Animatable) background).start();
        }
    }

    /**
     * <p>结束等待状态：停止动画并换成 resId 背景</p>
     */
    public void stopAnim(ImageView view, int resId) {
        Drawable background = view.getBackground();
        if (background instanceof Animatable) {
            ((Animatable) background).stop();
        }
        // Also cancels any view Animation running on the button, besides the drawable's own
        // animation.
        view.clearAnimation();
        view.setBackgroundResource(resId);
    }

    /**
     * <p>验证码倒计时回调</p>
     */
    public abstract static class CallBack {
        /**
         * @param code 剩余秒数；0 或 60 表示倒计时已结束，可以重新发送
         */
        public abstract void getCode(int code);
    }

    /**
     * @return 验证码倒计时剩余秒数，60 表示没有在倒计时
     */
    public int getCode() {
        return code;
    }

    /**
     * <p>开始（或接着上次继续）验证码倒计时，每秒回调一次剩余秒数，到 0 后计数恢复为 60</p>
     */
    public void sendHander(final CallBack callBack) {
        // Clears every pending message on the shared handler, stopping a countdown started by any
        // page before this one begins.
        codeHandler.removeCallbacksAndMessages(null);
        // Both fields point to the new run, which marks this page as its owner for onDestroy.
        codeRunnable = ownCodeRunnable = new Runnable() {
            @Override
            public void run() {
                // Counts down from the current value: starting from 60, the first callback reports
                // 59.
                code--;
                // At zero the count resets to 60 and the callback gets 0, so the next sendHander
                // starts a fresh 60-second run.
                if (code <= 0) {
                    code = CODE_SECONDS;
                    codeRunnable = null;
                    callBack.getCode(0);
                    return;
                }
                callBack.getCode(code);
                codeHandler.postDelayed(this, 1000);
            }
        };
        // The first tick runs at once rather than after one second.
        codeRunnable.run();
    }

    /**
     * <p>停止验证码倒计时的回调，剩余秒数保留</p>
     */
    public void removeHandler() {
        // Leaves the count unchanged, so the next sendHander resumes from it.
        codeHandler.removeCallbacksAndMessages(null);
        codeRunnable = null;
    }
}
