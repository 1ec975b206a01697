/*
 * A list-item video player built on the GSY standard player adds bullet comments (danmaku),
 * collect, follow, share, mute and a landscape gift panel to the base controls. setVideo binds a
 * Video, refreshes the buttons and cover, and builds a fresh DanmakuManager from the video's
 * embedded comments. onPrepared then prepares the danmaku view, and the danmakuPrepared callback
 * applies any seek position stored while the view was unprepared. When the player goes fullscreen,
 * the base class builds a second instance of this class; startWindowFullscreen copies the video,
 * helper, danmaku flag and position into it, and resolveNormalVideoShow copies them back on exit.
 * The UI-state overrides show or hide the right-hand column and heart layout in fullscreen, and
 * skip clearing while the keyboard flag is set.
 */
package com.aldano.gamefy.ui.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.logic.DanmakuManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Collect;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.DanmuEntry2;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.view.GiftAnimView;
import com.aldano.gamefy.ui.widget.heart.PeriscopeVideoLayout;
import com.aldano.gamefy.utils.ItemVideoGiftHelper;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.ViewUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item页面的自定义播放器
 */
public class ItemGSYVideoPlayer extends StandardGSYVideoPlayer implements DanmakuManager.DanmakuCallback {
    /**
     * Passed as the first argument of the collect, danmaku-load and danmaku-send requests below.
     */
    private static final String TAG = "ItemGSYVideoPlayer";
    private View statusView;
    private ImageView coverImage; // 黑屏是可以显示
    private DanmakuView danmakuView;//弹幕对象
    private RelativeLayout maskLayout; //键盘评论框和输入框动画对应Layout， 全屏是用
    private LinearLayout actionLayout; // 点炮，分享，评论操作界面竖屏用
    private LinearLayout rightLayout; //点炮，分享，评论操作界面全屏使用
    private LinearLayout seekLayout;
    private  LinearLayout danmakuInputLayout; //全屏键盘输入弹幕的界面
    private ImageButton collectButton;
    private ImageButton followButton;
    private ImageButton shareButton;
    private ImageButton muteButton;
    private ImageButton commentButton;   // 弹幕输入框开关
    private ImageButton danmuButton;
    private ImageButton landGiftButton;
    private EditText danmakuEdit; //全屏键盘输入弹幕输入框
    /**
     * Supplied from outside and copied between the item player and its fullscreen copy;
     * null-checked before share, showGift and hideLandGiftPanel are called.
     */
    private ItemVideoGiftHelper videoItemHelper;
    private PeriscopeVideoLayout heartLayout;

    private GiftAnimView giftAnimView;
    private FrameLayout landGiftLayout;
    /**
     * Rebuilt on every startWindowFullscreen with the id R.id.id_gift_video_land_layout and added
     * to the fullscreen copy's gift layout, so the gift panel can be attached to a container with
     * a known id.
     */
    private FrameLayout landGiftContainer;

    private AudioManager audioManager;
    /**
     * Replaced on every setVideo through loadDanmakuFromComments; loadDanmaku creates one only
     * when it is null and otherwise appends to it; prepareDanmaku does nothing while it is null.
     */
    private DanmakuManager danmakuManager;
    /**
     * -1 means no pending seek; otherwise a position in milliseconds stored while the danmaku view
     * was not prepared, applied once and reset to -1 by danmakuPrepared.
     */
    private long danmakuStartSeekPosition = -1; // 弹幕加载的起始位置
    /**
     * Toggled by the danmu button, copied to and from the fullscreen copy, and also gates
     * loadDanmaku, so no danmaku are fetched while hidden.
     */
    private boolean danmakuShown = true; // 记录是否显示弹幕
    /**
     * Set only by onKeyboardShow and onKeyboardHide in fullscreen; while true, the clear-state
     * overrides and landscape hideAllWidget leave the controls up, and a tap outside the bottom
     * container closes the keyboard.
     */
    private boolean keyboardShowing = false; // 键盘显示标志
    /**
     * False on the item player once it enters fullscreen and true on the fullscreen copy it
     * creates, so only the copy hides the system bars in hideAllWidget.
     */
    private boolean canHideSystem = false; // 在播放页面才能隐藏状态栏和导航栏
    /**
     * Recomputed in setVideo from the music-stream volume and the shared mute flag, and flipped by
     * the mute button.
     */
    private boolean voiceOn = true;
    private int statusBarHeight = 0; // 状态栏高度
    private int navigationHeight = 0; // 导航栏高度
    private int maxDanmakuLength = 20; // 最大评论长度
    /**
     * Subtracted from the small window's top margin in showSmallVideo; e.g. topMargin 500 with
     * offset 120 places the window at 380.
     */
    private int smallBottomOffset = 0; // 小窗口顶部位置的偏移量

    private Video video; // 播放的视频

    public ItemGSYVideoPlayer(Context context) {
        super(context);
    }

    public ItemGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag goes to the base player, which keeps it in mIfCurrentIsFullscreen; getLayoutId
     * reads that field to pick the landscape layout.
     */
    public ItemGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /**
     * The two layouts hold different views, so fields such as statusView, landGiftLayout,
     * danmakuEdit or maskLayout can be null in one of them, which is why most uses below are
     * null-checked.
     */
    @Override
    public int getLayoutId() {
        return mIfCurrentIsFullscreen ? R.layout.view_video_item_land : R.layout.view_video_item_port;
    }

    @Override
    protected void init(Context context) {
        // The base init inflates the layout chosen by getLayoutId, so every findViewById below
        // must run after it.
        super.init(context);
        // 初始化控件
        statusView = findViewById(R.id.status_view);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        danmakuView = (DanmakuView) findViewById(R.id.danmaku_view);
        maskLayout = (RelativeLayout) findViewById(R.id.rl_mask);
        actionLayout = (LinearLayout) findViewById(R.id.ll_action);
        rightLayout = (LinearLayout) findViewById(R.id.ll_right);
        seekLayout = (LinearLayout) findViewById(R.id.ll_seek);
        danmakuInputLayout = (LinearLayout) findViewById(R.id.ll_danmaku_input);
        collectButton = (ImageButton) findViewById(R.id.ib_video_collect);
        followButton = (ImageButton) findViewById(R.id.ib_video_follow);
        shareButton = (ImageButton) findViewById(R.id.ib_share);
        muteButton = (ImageButton) findViewById(R.id.ib_mute);
        commentButton = (ImageButton) findViewById(R.id.ib_video_comment);
        danmuButton = (ImageButton) findViewById(R.id.ib_danmu);
        landGiftButton = (ImageButton) findViewById(R.id.ib_land_gift);
        danmakuEdit = (EditText) findViewById(R.id.et_danmaku);
        heartLayout = (PeriscopeVideoLayout) findViewById(R.id.heart_layout);
        giftAnimView = (GiftAnimView) findViewById(R.id.gift_land_anim_view);
        landGiftLayout = (FrameLayout) findViewById(R.id.fl_land_gift);

        // 设置点击事件。
        collectButton.setOnClickListener(this);
        // All these buttons route to onClick in this class, which handles its own ids and then
        // hands the click to super.onClick.
        followButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        danmuButton.setOnClickListener(this);
        landGiftButton.setOnClickListener(this);

        // Used only by setVideo to read the music-stream volume when deciding the mute icon.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // A width of -1 is MATCH_PARENT, so the status view becomes a full-width spacer exactly as
        // tall as the status bar.
        if (statusView != null) {
            statusBarHeight = ViewUtil.getStatusBarHeight(mContext); // 状态栏高度
            statusView.setLayoutParams(new RelativeLayout.LayoutParams(-1, statusBarHeight));
        }
        // The params object is edited in place before the first layout pass reads it; with a
        // 1920-pixel screen width the gift panel gets 1920 * 3 / 5 = 1152 pixels and full height.
        if (landGiftLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) landGiftLayout.getLayoutParams();
            layoutParams.width = GamefyApp.getScreenWidth() * 3 / 5;
            layoutParams.height = -1;
        }

        // 默认是不显示的控件，显示控件父布局
        setControlsVisible(false);
        // The drawables and colours style the volume and seek dialogs that appear during swipe
        // gestures.
        setDialogVolumeProgressBar(ContextCompat.getDrawable(context, R.drawable.video_volume_progress));
        setDialogProgressBar(ContextCompat.getDrawable(context, R.drawable.video_dialog_progress));
        mDialogProgressHighLightColor = ContextCompat.getColor(context, R.color.def_purple_color); // 滑动进度条时高亮颜色
        mDialogProgressNormalColor = ContextCompat.getColor(context, R.color.white); // 滑动进度条时普通状态小点颜色
        setDialogProgressColor(ContextCompat.getColor(context, R.color.def_purple_color),
                ContextCompat.getColor(context, R.color.white));

        // 弹幕编辑框发送事件监听
        if (danmakuEdit != null) {
            // Any editor action returns true, so the IME's own handling never runs; only
            // IME_ACTION_SEND actually sends.
            danmakuEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEND: {
                            sendDanmakuFromInput();
                            break;
                        }
                    }
                    return true;
                }
            });
        }

        // 输入框touch事件拦截
        if (danmakuEdit != null) {
            // A touch from a logged-out user opens login and consumes the event, so the field
            // never gets focus or shows the keyboard; logged-in touches fall through to normal
            // editing.
            danmakuEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean isLogin = UserManager.ins().isLogin();
                    if (!isLogin) {
                        LoginActivity.start(mContext);
                        return true;
                    }
                    return false;
                }
            });
        }

        // 输入框字数监听
        if (danmakuEdit != null) {
            // Enforces maxDanmakuLength by deleting the overflowing character after each edit and
            // showing a toast with the limit.
            danmakuEdit.addTextChangedListener(new TextWatcher() {

                private int selectionStart;
                private int selectionEnd;
                private CharSequence beforeText;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // The s passed here is the same Editable later passed to afterTextChanged, so
                    // beforeText.length() read there gives the length after the edit.
                    beforeText = s;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    selectionStart = danmakuEdit.getSelectionStart();
                    selectionEnd = danmakuEdit.getSelectionEnd();
                    // Negative once the text exceeds the limit; with a limit of 20 and 23
                    // characters it is -3.
                    int canAppendCharLength = maxDanmakuLength - beforeText.length();
                    if (beforeText.length() > maxDanmakuLength
                            && (selectionStart != 0 && selectionEnd != 0)) {// 当字符已经大于限制的长度且用户选择的不是无字符那部分时
                        // 用户选择的字符多于可补充的字符时，缩小删除范围
                        if (selectionEnd - selectionStart > 0 && selectionEnd - selectionStart > canAppendCharLength + 1) {
                            selectionEnd = canAppendCharLength + selectionStart;
                        }
                        // With no selection this removes the one character just before the cursor;
                        // e.g. 21 characters with the cursor at 10 deletes index 9 and brings the
                        // length back to 20.
                        s.delete(selectionStart - 1, selectionEnd);
                        danmakuEdit.setSelection(selectionStart);// 保持光标在删除前的位置
                        ToastUtils.showToast(GamefyApp.getFormattedString(R.string.input_danmu_max_toast, maxDanmakuLength));
                    }
                }
            });
        }
    }

    /**
     * Only ACTION_DOWN is inspected here; every other action, and any down not consumed below,
     * goes to the base dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // With the keyboard up, a down outside the bottom container hides the keyboard, swaps
            // the input row back to the seek row and consumes the whole gesture, so the player
            // does not also toggle its controls.
            if (keyboardShowing) {
                if (!ViewUtil.isInsideView(ev, mBottomContainer)) {
                    SoftInputUtils.hideSoftInput(danmakuEdit);
                    if (danmakuInputLayout.isShown()) {
                        danmakuInputLayout.setVisibility(View.GONE);
                        seekLayout.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
            }
            // A down outside the gift layout broadcasts event 28696 and asks the helper to hide
            // the panel even when it is already hidden; the touch still continues to the base
            // dispatch.
            if (landGiftLayout != null) {
                // 在礼物布局外增加点击事件 发出关闭礼物面板事件
                if (!ViewUtil.isInsideView(ev, landGiftLayout)) {
                    EventManager.ins().sendEvent(28696, 0, 0, null);
                    if (videoItemHelper != null) {
                        videoItemHelper.hideLandGiftPanel();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Calls setHideKey(false) before the base touch handling, as onClick and startWindowFullscreen
     * also do.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        setHideKey(false);
        return super.onTouch(v, event);
    }

    /**
     * 重写点击事件 屏蔽多次双击问题
     */
    @Override
    protected void touchDoubleUp() {

    }

    /**
     * Flips the lock flag and its icon; locking also hides every widget at once, while unlocking
     * leaves them hidden until the next tap brings them back.
     */
    @Override
    protected void lockTouchLogic() {
        if (mLockCurScreen) {
            mLockScreen.setImageResource(R.drawable.ic_lock_off);
            mLockCurScreen = false;
        } else {
            mLockScreen.setImageResource(R.drawable.ic_lock_on);
            mLockCurScreen = true;
            hideAllWidget();
        }
    }

    /**
     * In landscape, a visible top container means the tap is about to hide the controls, so the
     * system bars are hidden with them; otherwise they are shown again. Portrait only toggles the
     * player controls.
     */
    @Override
    protected void onClickUiToggle() {
        DLOG.d("onClickUiToggle");
        // 只有横屏才有隐藏状态栏和底部导航栏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mTopContainer.getVisibility() == VISIBLE) {
                hideSystemUI();
                super.onClickUiToggle();
            } else {
                showSystemUI();
                super.onClickUiToggle();
            }
        } else {
            super.onClickUiToggle();
        }
    }

    @Override
    protected void hideAllWidget() {
        DLOG.d("hideAllWidget");
        // In landscape with the keyboard showing nothing is hidden, so the input row stays on
        // screen; system bars are hidden only on the fullscreen copy, where canHideSystem is true.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 键盘弹出时，无论如何都要显示。
            if (keyboardShowing) {
            } else {
                // 只有全屏并且播放页面才能隐藏
                if (canHideSystem) {
                    hideSystemUI();
                }
                super.hideAllWidget();
                if (rightLayout != null) {
                    rightLayout.setVisibility(GONE);
                }
                // 全屏 heartLayout隐藏
                if (heartLayout != null) {
                    heartLayout.setVisibility(GONE);
                }
            }
        } else {
            super.hideAllWidget();
            if (rightLayout != null) {
                rightLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Fullscreen shows the right-hand column and hearts; portrait hides the column and makes the
     * base top container invisible, since the portrait layout supplies its own controls.
     */
    @Override
    protected void changeUiToNormal() {
        // 普通状态下的显示处理
        super.changeUiToNormal();

        if (isIfCurrentIsFullscreen()) {
            rightLayout.setVisibility(VISIBLE);
            if (heartLayout != null)
                heartLayout.setVisibility(VISIBLE);
        } else {
            rightLayout.setVisibility(GONE);
            setViewShowState(mTopContainer, INVISIBLE); // 这边竖屏时，老控件要全部隐藏
        }
    }

    /**
     * Same keyboard guard as hideAllWidget: with the keyboard up the clear state is skipped
     * entirely, so controls and the input row stay visible.
     */
    @Override
    protected void changeUiToClear() {
        if (keyboardShowing) {
        } else {
            // 清空状态下的显示处理
            super.changeUiToClear();
            if (isIfCurrentIsFullscreen()) {
                if (rightLayout != null) {
                    rightLayout.setVisibility(GONE);
                }
                if (heartLayout != null) {
                    heartLayout.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        // 播放准备状态下的显示处理
        super.changeUiToPreparingShow();
    }

    @Override
    protected void changeUiToPrepareingClear() {
        // 准备清空显示处理
        super.changeUiToPrepareingClear();
    }

    /**
     * Playing with controls shown: in fullscreen the right column and heart layout return along
     * with the base controls.
     */
    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (isIfCurrentIsFullscreen()) {
            if (rightLayout != null) {
                rightLayout.setVisibility(VISIBLE);
            }
            if (heartLayout != null) {
                heartLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Auto-hide while playing; skipped with the keyboard up, otherwise the fullscreen-only column
     * and hearts are hidden along with the base controls.
     */
    @Override
    protected void changeUiToPlayingClear() {
        if (keyboardShowing) {
        } else {
            // 播放清空状态下的显示处理
            super.changeUiToPlayingClear();
            if (isIfCurrentIsFullscreen()) {
                if (rightLayout != null) {
                    rightLayout.setVisibility(GONE);
                }
                if (heartLayout != null) {
                    heartLayout.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Paused with controls shown re-displays the fullscreen column and hearts, matching the
     * playing-show state.
     */
    @Override
    protected void changeUiToPauseShow() {
        // 暂停状态下的显示处理
        super.changeUiToPauseShow();
        if (isIfCurrentIsFullscreen()) {
            if (rightLayout != null) {
                rightLayout.setVisibility(VISIBLE);
            }
            if (heartLayout != null) {
                heartLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Paused and clearing: same keyboard guard, then the fullscreen column and hearts are hidden.
     */
    @Override
    protected void changeUiToPauseClear() {
        if (keyboardShowing) {
        } else {
            // 暂停状态下清空的显示处理
            super.changeUiToPauseClear();

            if (isIfCurrentIsFullscreen()) {
                if (rightLayout != null) {
                    rightLayout.setVisibility(GONE);
                }
                if (heartLayout != null) {
                    heartLayout.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Buffering while playing still shows the fullscreen column and hearts so they do not vanish
     * during a stall.
     */
    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        DLOG.d("changeUiToPlayingBufferingShow");
        if (isIfCurrentIsFullscreen()) {
            if (rightLayout != null) {
                rightLayout.setVisibility(VISIBLE);
            }
            if (heartLayout != null) {
                heartLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Any swipe dialog still open when playback ends is dismissed here so it does not stay over
     * the completed view.
     */
    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        DLOG.d("changeUiToCompleteShow");
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mVolumeDialog != null && mVolumeDialog.isShowing()) {
            mVolumeDialog.dismiss();
        }
        if (mBrightnessDialog != null && mBrightnessDialog.isShowing()) {
            mBrightnessDialog.dismiss();
        }
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        DLOG.d("changeUiToCompleteClear");
    }

    /**
     * After the base error layout, the top and bottom bars and start button are forced visible so
     * the user can retry, while loading, thumbnail and back button are hidden.
     */
    @Override
    protected void changeUiToError() {
        DLOG.d("changeUiToError");
        super.changeUiToError();
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBackButton, GONE);
    }

    /**
     * The base image is overwritten with the app's own icons: pause while playing, start in every
     * other state; fullscreen and portrait use the same drawables.
     */
    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (isIfCurrentIsFullscreen()) {
                ((ImageView) mStartButton).setImageResource(R.drawable.icon_video_pause);
            } else {
                ((ImageView) mStartButton).setImageResource(R.drawable.icon_video_pause);
            }
        } else if (isIfCurrentIsFullscreen()) {
            ((ImageView) mStartButton).setImageResource(R.drawable.icon_video_start);
        } else {
            ((ImageView) mStartButton).setImageResource(R.drawable.icon_video_start);
        }
    }

    /**
     * Danmaku preparation waits for the video to be prepared; prepareDanmaku skips it when there
     * is no manager yet or the view is already prepared.
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        prepareDanmaku(this);
    }

    /**
     * Keeps the danmaku stream paused together with the video so comments do not run ahead.
     */
    @Override
    public void onVideoPause() {
        super.onVideoPause();
        if (danmakuManager != null) {
            danmakuManager.pause();
        }
    }

    /**
     * Resumes the danmaku stream with the video; nothing happens before a manager exists.
     */
    @Override
    public void onVideoResume() {
        super.onVideoResume();
        if (danmakuManager != null) {
            danmakuManager.resume();
        }
    }

    /**
     * 视频播放完释放弹幕
     */
    @Override
    public void onCompletion() {
        // Releases only this player's danmaku view; a fullscreen copy's view is released in
        // resolveNormalVideoShow.
        DLOG.d("onCompletion");
        releaseDanmaku(this);
    }

    /**
     * Also called from updateDanmakuVisibility after the danmaku view is shown again, to realign
     * it with the video.
     */
    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        DLOG.d("onSeekComplete");
        if (mProgressBar != null) {
            // The progress bar runs 0–100, so the position in milliseconds is percent × duration /
            // 100; e.g. 40 with a 120000 ms video gives 48000.
            int progress = mProgressBar.getProgress() * getDuration() / 100;
            // A prepared view is seeked at once; an unprepared one gets the position stored so
            // danmakuPrepared can apply it later. Both need playback to have started.
            if (mHadPlay && getDanmakuView() != null && getDanmakuView().isPrepared()) {
                seekDanmaku(this, progress);
            } else if (mHadPlay && getDanmakuView() != null && !getDanmakuView().isPrepared()) {
                setDanmakuStartSeekPosition(progress);
            }
        }
    }


    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);

    }

    /**
     * DanmakuManager calls this when the view finishes preparing; the stored position is applied
     * once and cleared to -1 so a later prepare does not reuse it.
     */
    @Override
    public void danmakuPrepared() {
        // 如果还没开始播放，就去记录起始时间，不然seek不准。
        if (getDanmakuStartSeekPosition() != -1) {
            seekDanmaku(this, getDanmakuStartSeekPosition());
            setDanmakuStartSeekPosition(-1);
        }
        updateDanmakuVisibility();
    }

    /**
     * Cases that send the user to login or find no video return early and so skip setHideKey and
     * super.onClick; every other click, including ids not listed, reaches both.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_share:
                if (videoItemHelper != null) {
                    videoItemHelper.share();
                }
                break;
            case R.id.ib_mute:
                // The mute flag lives in the shared GSYVideoManager, so it affects playback
                // globally, not only this view.
                voiceOn = !voiceOn;
                muteButton.setImageResource(voiceOn ? R.drawable.img_voice_dakai : R.drawable.img_voice_guanbi);
                GSYVideoManager.instance().setNeedMute(!voiceOn);
                break;
            case R.id.ib_danmu:
                danmakuShown = !danmakuShown;
                updateDanmakuVisibility();
                break;
            case R.id.btn_danmaku_send:
                sendDanmakuFromInput();
                break;
            // The controls are toggled before the gift panel opens so the panel is not covered by
            // them.
            case R.id.ib_land_gift:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(mContext);
                    return;
                } else {
                    onClickUiToggle();
                    if (videoItemHelper != null) {
                        videoItemHelper.showGift();
                    }
                }
                break;
            // A collect status of 1 means already collected, so the click cancels; anything else
            // collects.
            case R.id.ib_video_collect:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(mContext);
                    return;
                }
                if (video != null) {
                    if (video.getCollectStatus() == 1) {
                        cancelCollect();
                    } else {
                        collectVideo();
                    }
                } else {
                   return;
                }
                break;
            // A focus status of 1 means the author is already followed, so the click unfollows.
            case R.id.ib_video_follow:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(mContext);
                    return;
                } else {
                    if (video.getFocusStatus() == 1) {
                        cancelFollow();
                    } else {
                        followAuthor();
                    }
                }
                break;
            case R.id.ib_video_comment:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(mContext);
                    return;
                } else {
                    // Toggles between the seek row and the input row; opening focuses the field
                    // and raises the keyboard, closing hides it.
                    if (seekLayout.getVisibility() == View.VISIBLE) {
                        danmakuInputLayout.setVisibility(View.VISIBLE);
                        seekLayout.setVisibility(View.GONE);
                        danmakuEdit.requestFocus();
                        SoftInputUtils.showSoftInput2(danmakuEdit);
                    } else {
                        danmakuInputLayout.setVisibility(View.GONE);
                        seekLayout.setVisibility(View.VISIBLE);
                        SoftInputUtils.hideSoftInput(danmakuEdit);
                    }
                }
                break;
        }
        // Runs for every click that did not return early.
        setHideKey(false);
        super.onClick(v);
    }

    /**
     * After the base toggles playback, the danmaku view follows the new state: resumed when
     * playing, paused when paused, untouched otherwise.
     */
    @Override
    protected void clickStartIcon() {
        super.clickStartIcon();
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            getDanmakuView().resume();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            getDanmakuView().pause();
        }
    }

    /**
     * A focus status of 1 shows the followed icon; anything else shows the selector drawable.
     */
    private void updateFollowButton() {
        if (video != null && followButton != null) {
            if (video.getFocusStatus() == 1) {
                followButton.setImageResource(R.drawable.ic_video_follow_land_sel);
            } else {
                followButton.setImageResource(R.drawable.video_follow_land_selector);
            }
        }
    }

    /**
     * 推进全屏，Item页面要自己处理全屏时的UI操作。
     * 包括点赞等特有的动画效果
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Steps before super apply to this item player; the returned object is the new fullscreen
        // copy, configured afterwards.
        DLOG.d("startWindowFullscreen");
        // Item页面的代码必须要在super.之前处理。
        // 进入全屏， 不允许隐藏系统UI了
        canHideSystem = false;
        setHideKey(false);
        // The base builds a new instance of this class for fullscreen and may return null, in
        // which case nothing else is configured.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (gsyBaseVideoPlayer != null) {
            final ItemGSYVideoPlayer gsyVideoPlayer = (ItemGSYVideoPlayer) gsyBaseVideoPlayer;

            // 滑动被弹起的键盘顶起来的LinearLayout
            ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            // 推进全屏显示控件父布局
            gsyVideoPlayer.setControlsVisible(true);

            // 全屏时播放的页面才可以隐藏系统UI
            gsyVideoPlayer.setCanHideSystem(true);

            navigationHeight = PrefsStore.getInstance().getInt2("navigation_height", 0); // 获取在播放页面记录的导航栏高度
            if (navigationHeight > 0) {
            }
            // Emptied first so repeated fullscreen entries do not stack containers.
            gsyVideoPlayer.getLandGiftLayout().removeAllViews();
            landGiftContainer = new FrameLayout(mContext);
            landGiftContainer.setId(R.id.id_gift_video_land_layout);
            gsyVideoPlayer.getLandGiftLayout().addView(landGiftContainer);
            // setVideo on the copy also resets its progress bars and builds its own
            // DanmakuManager, which must exist before prepareDanmaku below reads the copy's parser
            // and context.
            gsyVideoPlayer.setVideo(getVideo());
            gsyVideoPlayer.setVideoItemHelper(getVideoItemHelper());
            gsyVideoPlayer.updateCollectButton();
            // The copy's danmaku view is not prepared yet, so the current position is stored and
            // applied by the copy's danmakuPrepared.
            gsyVideoPlayer.setDanmakuStartSeekPosition(getCurrentPositionWhenPlaying()); // 传当前位置
            gsyVideoPlayer.setDanmaKuShow(getDanmaKuShow());
            // The null check inside uses this player's manager, while the parser and context come
            // from the copy's manager created by setVideo above.
            prepareDanmaku(gsyVideoPlayer);
        }
        return gsyBaseVideoPlayer;
    }

    /**
     * Runs when fullscreen closes: this item player takes back the video, helper and danmaku flag
     * from the fullscreen copy and restores ADJUST_RESIZE.
     */
    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        DLOG.d("resolveNormalVideoShow");
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            DLOG.d("resolveNormalVideoShow");
            final ItemGSYVideoPlayer gsyVideoPlayer2 = (ItemGSYVideoPlayer) gsyVideoPlayer;

            ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Clears the gift container added on entering fullscreen.
            gsyVideoPlayer2.getLandGiftLayout().removeAllViews();

            // setVideo here also rebuilds this player's DanmakuManager from the video's comments.
            setVideo(gsyVideoPlayer2.getVideo());
            setVideoItemHelper(gsyVideoPlayer2.getVideoItemHelper());
            setDanmaKuShow(gsyVideoPlayer2.getDanmaKuShow());
            // 弹幕单向同步(小屏和当前Item没有同步)
            if (gsyVideoPlayer2.getDanmakuView() != null && gsyVideoPlayer2.getDanmakuView().isPrepared()) {
                // Only when the copy's danmaku were prepared is this view seeked to the copy's
                // position and the copy's view released; the copy never receives updates back.
                seekDanmaku(this, gsyVideoPlayer2.getCurrentPositionWhenPlaying());
                updateDanmakuVisibility();
                releaseDanmaku(gsyVideoPlayer2);
            }
        }
    }

    /**
     * 重写这个方法是为了把控件恢复到原来的位置
     * @param point 小窗口的尺寸
     * @param actionBar 是否隐藏actionBar
     * @param statusBar 是否隐藏状态栏
     */
    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point point, boolean actionBar, boolean statusBar) {
        // The returned small-window player is cast to this class, so the base must create it as
        // this type.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.showSmallVideo(point, actionBar, statusBar);
        ItemGSYVideoPlayer smallGSYVideoPlayer = (ItemGSYVideoPlayer) gsyBaseVideoPlayer;
        // The small window hides its mute button and is marked as touch-enabled.
        smallGSYVideoPlayer.setVolumeShow(false);
        gsyBaseVideoPlayer.setIsTouchWiget(true);

        // The base has already positioned the window; moving it up by smallBottomOffset happens
        // before the drag listener reads the margins.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gsyBaseVideoPlayer.getLayoutParams();
        layoutParams.topMargin = layoutParams.topMargin - smallBottomOffset;

        // GSYVideoControlView的setSmallVideoTextureView方法无法直接调用，通过反射设置触摸监听
        DraggablePlayerTouchListener touchListener = new DraggablePlayerTouchListener(smallGSYVideoPlayer, layoutParams.leftMargin, layoutParams.topMargin, mVideoAllCallBack);
        // setSmallVideoTextureView is looked up on GSYVideoControlView and invoked reflectively;
        // any lookup or call failure is only printed and the window is returned anyway.
        try {
            Method method = GSYVideoControlView.class.getDeclaredMethod("setSmallVideoTextureView", View.OnTouchListener.class);
            method.setAccessible(true);
            try {
                method.invoke(smallGSYVideoPlayer, touchListener);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return gsyBaseVideoPlayer;
    }

    /**
     * 设置占位显示控件默认不可见，其他播放事件再控制这些大父布局的visible
     */
    public void setControlsVisible(boolean visible) {
        // true is used for the fullscreen copy: title, status spacer, lock and gift button appear.
        // Both branches hide the input row and gift animation.
        if (visible) {
            mTitleTextView.setVisibility(VISIBLE);
            if (danmakuInputLayout != null) {
                danmakuInputLayout.setVisibility(GONE);
            }
            if (giftAnimView != null) {
                giftAnimView.setVisibility(GONE);
            }
            if (statusView != null) {
                statusView.setVisibility(VISIBLE);
            }
            mLockScreen.setVisibility(VISIBLE);
            if (landGiftButton != null) {
                landGiftButton.setVisibility(VISIBLE);
            }
        } else {
            // The hidden state, used from init, also hides the gift panel; the visible branch
            // leaves the panel's visibility as it was.
            mTitleTextView.setVisibility(GONE);
            if (statusView != null) {
                statusView.setVisibility(GONE);
            }
            if (danmakuInputLayout != null) {
                danmakuInputLayout.setVisibility(GONE);
            }
            if (giftAnimView != null) {
                giftAnimView.setVisibility(GONE);
            }
            if (landGiftButton != null)
                landGiftButton.setVisibility(GONE);
            if (landGiftLayout != null) {
                landGiftLayout.setVisibility(GONE);
            }
        }
    }

    private void emptyHook() {
    }

    /**
     * 加载视频缩略图
     */
    public void loadCover(String url) {
        // Uses the application context so the load is not tied to the activity, with ic_def_cover
        // as placeholder; layouts without a cover view are skipped.
        if (coverImage != null)
          ImageLoader.getInstance().load(getContext().getApplicationContext(), url, R.drawable.ic_def_cover, coverImage);
    }

    /**
     * Read only by showSmallVideo, so it must be set before the small window is opened.
     */
    public void setSmallBottomOffset(int bottomOffset) {
        smallBottomOffset = bottomOffset;
    }

    /**
     * Order of checks: login, then send rate, then empty text; each failure returns with a toast
     * or the login screen and sends nothing.
     */
    public void sendDanmakuFromInput() {
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(mContext);
            return;
        }
        // 全屏点击 发送
        boolean sendFast = ClickUtil.isFastChatSend();
        if (sendFast) {
            ToastUtils.showToast(mContext.getString(R.string.chat_danmu_fast));
            return;
        }
        // Trimming means input made only of spaces counts as empty.
        String chatDanmu = danmakuEdit.getText().toString().trim();
        if (TextUtils.isEmpty(chatDanmu)) {
            ToastUtils.showToast(mContext.getString(R.string.chat_danmu_empty));
        } else {
            // The input is cleared and the rows swapped as soon as the request is issued, without
            // waiting for the server reply.
            sendDanmaku(chatDanmu);
            if (danmakuEdit != null) {
                danmakuEdit.setText("");
                SoftInputUtils.hideSoftInput(danmakuEdit);
                danmakuInputLayout.setVisibility(View.GONE);
                seekLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isVoiceOn() {
        return voiceOn;
    }

    /**
     * Set to true by startWindowFullscreen on the fullscreen copy.
     */
    public void setCanHideSystem(boolean canHide) {
        this.canHideSystem = canHide;
    }

    public ViewGroup getTopContainer() {
        return mTopContainer;
    }

    public ViewGroup getBottomContainer() {
        return mBottomContainer;
    }

    public GiftAnimView getGiftAnimListView() {
        return giftAnimView;
    }

    public FrameLayout getLandGiftLayout() {
        return landGiftLayout;
    }

    /**
     *  重写父类方法，是为了在滑动时也不让他触发其他事件。
     */
    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        // These three overrides set the static GamefyApp.connected flag while a swipe dialog is
        // shown; setShowDialog clears it and isDialogShowing reads it. Being static, the flag is
        // shared by every player instance.
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        GamefyApp.connected = true;
    }

    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        super.showVolumeDialog(deltaY, volumePercent);
        GamefyApp.connected = true;
    }

    @Override
    protected void showBrightnessDialog(float percent) {
        super.showBrightnessDialog(percent);
        GamefyApp.connected = true;
    }

    /**
     * Item页面滑动完成，要重新设置flag
     */
    public void setShowDialog(boolean show) {
        // Writes the same static flag the dialog overrides set.
        GamefyApp.connected = show;
    }

    public boolean isDialogShowing() {
        return GamefyApp.connected;
    }

    /**
     * 更新收藏按钮
     */
    private void updateCollectButton() {
        // A collect status of 1 shows the collected icon; any other value shows the plain one.
        if (video != null && collectButton != null) {
            if (video.getCollectStatus() == 1) {
                collectButton.setImageResource(R.drawable.img_video_detail_collected);
            } else {
                collectButton.setImageResource(R.drawable.img_video_detail_collect);
            }
        }
    }

    /**
     * 弹幕按钮、弹幕视图显示更新
     */
    private void updateDanmakuVisibility() {
        // Posted so it runs on the UI thread after the current work, by which time setVideo or the
        // prepare callback has finished.
        post(new Runnable() {
            @Override
            public void run() {
                if (danmakuShown) {
                    // Re-showing is followed by onSeekComplete so the danmaku jump to the current
                    // progress-bar position instead of resuming where they were hidden.
                    if (!getDanmakuView().isShown()) {
                        getDanmakuView().show();
                        onSeekComplete();
                    }
                    // The button's selected state is inverted: selected means danmaku are hidden.
                    danmuButton.setSelected(false);
                } else {
                    if (getDanmakuView().isShown()) {
                        getDanmakuView().hide();
                    }
                    danmuButton.setSelected(true);
                }
            }
        });
    }

    /**
     * 直接传过来准备好的待播放的播放器即可
     */
    private void prepareDanmaku(ItemGSYVideoPlayer gsyVideoPlayer) {
        // Prepares only an unprepared view, and only when this player has a manager; the parser
        // and context come from the target player's manager.
        if (gsyVideoPlayer.getDanmakuView() != null && !gsyVideoPlayer.getDanmakuView().isPrepared()
                && danmakuManager != null) {
            gsyVideoPlayer.getDanmakuView().prepare(gsyVideoPlayer.getParser(), gsyVideoPlayer.getDanmakuContext());
        }
    }

    /**
     * 弹幕跳转到指定位置
     */
    private void seekDanmaku(ItemGSYVideoPlayer gsyVideoPlayer, long progress) {
        // mHadPlay is read from this player, not from the target, so seeking a fullscreen copy
        // depends on whether this player has played.
        if (mHadPlay && gsyVideoPlayer.getDanmakuView() != null && gsyVideoPlayer.getDanmakuView().isPrepared()) {
            DLOG.d("resolveDanmakuSeek");
            gsyVideoPlayer.getDanmakuView().seekTo(progress);
        }
    }

    /**
     * 释放弹幕视图
     */
    public void releaseDanmaku(ItemGSYVideoPlayer gsyVideoPlayer) {
        // A null player or a player without a danmaku view is ignored.
        if (gsyVideoPlayer != null) {
            if (gsyVideoPlayer.getDanmakuView() != null) {
                gsyVideoPlayer.getDanmakuView().release();
            }
        }
    }

    public Video getVideo() {
        return video;
    }

    /**
     * 设置视频数据。
     * 同时重设布局控件状态为默认状态
     */
    public void setVideo(Video video) {
        // A null video is ignored and the previous video and UI stay in place.
        if (video != null) {
            this.video = video;
            if (mBottomProgressBar != null)
                mBottomProgressBar.setProgress(0);
            if (mProgressBar != null)
                mProgressBar.setProgress(0);
            // The visibility update is posted and runs after this method, including after the new
            // manager is built below.
            updateDanmakuVisibility();
            updateCollectButton();
            updateFollowButton();
            if (!TextUtils.isEmpty(video.getTitle())) {
                mTitleTextView.setText(video.getTitle());
            }
            // getHarPic is used as the cover image URL.
            loadCover(video.getHarPic());
            if (muteButton != null) {
                // The icon and voiceOn both follow the system music-stream volume and the shared
                // mute state.
                voiceOn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0
                        && !GSYVideoManager.instance().isNeedMute();
                if (voiceOn) {
                    muteButton.setImageResource(R.drawable.img_voice_dakai);
                } else {
                    muteButton.setImageResource(R.drawable.img_voice_guanbi);
                }
            }
            // Builds a new DanmakuManager from the video's comments, replacing any previous one.
            loadDanmakuFromComments(video);
        }
    }

    /**
     * Callers must set this before share or gift actions can do anything; it is null-checked at
     * each use.
     */
    public void setVideoItemHelper(ItemVideoGiftHelper videoItemHelper) {
        this.videoItemHelper = videoItemHelper;
    }

    public ItemVideoGiftHelper getVideoItemHelper() {
        return videoItemHelper;
    }

    public PeriscopeVideoLayout getPeriscopeLayout() {
        return heartLayout;
    }

    public void toggleUi() {
        onClickUiToggle();
    }

    /**
     * 底部控制栏，有些页面不需要显示音量按钮
     */
    public void setVolumeShow(boolean show) {
        if (show) {
            muteButton.setVisibility(View.VISIBLE);
        } else {
            muteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Requires danmakuManager to be set; prepareDanmaku calls this only after checking its own
     * player's manager.
     */
    public BaseDanmakuParser getParser() {
        return danmakuManager.getParser();
    }

    public DanmakuContext getDanmakuContext() {
        return danmakuManager.getDanmakuContext();
    }

    public IDanmakuView getDanmakuView() {
        return danmakuView;
    }

    /**
     * -1 means no seek is pending.
     */
    public long getDanmakuStartSeekPosition() {
        return danmakuStartSeekPosition;
    }

    public void setDanmakuStartSeekPosition(long danmakuStartSeekPosition) {
        this.danmakuStartSeekPosition = danmakuStartSeekPosition;
    }

    /**
     * Only stores the flag; updateDanmakuVisibility applies it to the view.
     */
    public void setDanmaKuShow(boolean show) {
        this.danmakuShown = show;
    }

    public boolean getDanmaKuShow() {
        return danmakuShown;
    }

    public DanmakuManager getDanmakuManager() {
        return danmakuManager;
    }

    public void onKeyboardShow(int keyboardHeight) {
        if (!isIfCurrentIsFullscreen()) { // 竖屏不做处理
        } else { // 全屏，把maskLayout随键盘上移
            // The guard stops a second call from shifting the layout again; keyboardShowing
            // becomes true only when maskLayout exists.
            if (!keyboardShowing) {
                if (maskLayout == null) {
                } else {
                    keyboardShowing = true;
                    // Moves the input area up by the keyboard height; e.g. an 800-pixel keyboard
                    // gives a translation of -800.
                    maskLayout.setTranslationY(-keyboardHeight);
                }
            }
        }
    }

    public void onKeyboardHide() {
        if (!isIfCurrentIsFullscreen()) { // 竖屏不做处理
        } else { // 全屏，把maskLayout恢复到原位置
            // Reverses onKeyboardShow only if it actually shifted the layout, returning maskLayout
            // to translation 0.
            if (keyboardShowing) {
                if (maskLayout == null) {
                } else {
                    keyboardShowing = false;
                    maskLayout.setTranslationY(0);
                }
            }
        }
    }

    public void hideSystemUI() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DLOG.d("hideSystemUI");
            // IMMERSIVE needs API 19 (KITKAT); older devices fall back to LOW_PROFILE. Combined
            // with the flags below, the status and navigation bars are hidden while the layout
            // keeps its full-screen size. Portrait calls do nothing.
            int option = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                    View.SYSTEM_UI_FLAG_IMMERSIVE : View.SYSTEM_UI_FLAG_LOW_PROFILE;
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public void showSystemUI() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Keeps the layout flags and drops the hiding ones, so the bars come back over the
            // content without the content moving. Portrait calls do nothing.
            DLOG.d("showSystemUI");
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    private void collectVideo() {
        // The request uses the video id and the type value 4 with the current user id.
        API_Collect.ins().addCollect(TAG, UserManager.ins().getUid(),
                video.getVid(), 4,
                new StringResponseCallback() {

                    @Override
                    public boolean onStringResponse(String response, int statusCode, String errorMsg, int errorType, boolean netIsOk) {
                        // On status 200 the local Video is updated, the icon switched, a toast
                        // shown and event 12323 broadcast; any other status only shows the
                        // server's error message.
                        if (statusCode == 200) {
                            video.setCollectNum(video.getCollectNum() + 1);
                            video.setCollectStatus(1);
                            collectButton.setImageResource(R.drawable.img_video_detail_collected);
                            ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_success));
                            EventManager.ins().sendEvent(12323, 0, 0, null);
                        } else {
                            ToastUtils.showToast(errorMsg);
                        }
                        return false;
                    }
                });
    }

    private void cancelCollect() {
        API_Collect.ins().cancelCollect(TAG,
                UserManager.ins().getUid(), video.getVid(), 4,
                new StringResponseCallback() {

                    @Override
                    public boolean onStringResponse(String response, int statusCode, String errorMsg, int errorType, boolean netIsOk) {
                        if (statusCode == 200) {
                            // The count never drops below 0; e.g. 0 stays 0 and 5 becomes 4.
                            video.setCollectNum(video.getCollectNum() == 0 ? 0 : video.getCollectNum() - 1);
                            collectButton.setImageResource(R.drawable.img_video_detail_collect);
                            video.setCollectStatus(0);
                            ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_cancel));
                            EventManager.ins().sendEvent(12323, 0, 0, null);
                        } else {
                            ToastUtils.showToast(errorMsg);
                        }
                        return false;
                    }
                });
    }

    private void followAuthor() {
        // Follows the video's uploader, identified by video.getUid, on behalf of the current user.
        API_User.ins().followUser("http", UserManager.ins().getUid(),
                video.getUid(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int statusCode, String errorMsg, int errorType, boolean netIsOk) {
                        // On success the focus status becomes 1 and the button is marked selected;
                        // on failure only the error message is shown. Event 12328 is broadcast on
                        // success.
                        if (statusCode == 200) {
                            video.setFocusStatus(1);
                            followButton.setSelected(true);
                            ToastUtils.showToast(GamefyApp.getResString(R.string.follow_success));
                            EventManager.ins().sendEvent(12328, 0, 0, null);
                        } else {
                            ToastUtils.showToast(errorMsg);
                        }
                        return false;
                    }
                });
    }

    private void cancelFollow() {
        // Unfollows the video's uploader for the current user.
        API_User.ins().cancelFollow("http",
                UserManager.ins().getUid(), video.getUid(),
                new JsonResponseCallback() {

                    @Override
                    public boolean onJsonResponse(JSONObject response, int statusCode, String errorMsg, int errorType, boolean netIsOk) {
                        // On success the focus status is cleared, the button deselected and its
                        // icon reset through updateFollowButton, and event 12328 is broadcast.
                        if (statusCode == 200) {
                            video.setFocusStatus(0);
                            followButton.setSelected(false);
                            updateFollowButton();
                            ToastUtils.showToast(GamefyApp.getResString(R.string.follow_cancel));
                            EventManager.ins().sendEvent(12328, 0, 0, null);
                        } else {
                            ToastUtils.showToast(errorMsg);
                        }
                        return false;
                    }
                });
    }

    /**
     * 从服务器加载弹幕数据
     */
    public void loadDanmaku(final int startTime, int endTime) {
        // Does nothing without a video or while danmaku are hidden; startTime and endTime are sent
        // as given to the server together with the video's room id.
        if (this.video != null) {
            if (danmakuShown) {
                API_Video.ins().getVideoDanmu(TAG, UserManager.ins().getUid(),
                        String.valueOf(video.getRoomid()), startTime, endTime,
                        new StringResponseCallback() {

                            @Override
                            public boolean onStringResponse(String response, int statusCode, String errorMsg, int errorType, boolean netIsOk) {
                                try {
                                    if (statusCode == 200 && response != null) {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject != null) {
                                            // 如果弹幕视图没有创建，先创建。 否则，后续直接追加就好。
                                            if (danmakuManager == null) {
                                                // The first response builds the manager from the
                                                // whole data array.
                                                String json = jsonObject.optJSONArray("data").toString();
                                                danmakuManager = new DanmakuManager(mContext, danmakuView, json);
                                                // The callback goes to getCurrentPlayer, which may
                                                // be the fullscreen copy, so danmakuPrepared runs on
                                                // whichever player is showing.
                                                danmakuManager.setDanmakuCallback((ItemGSYVideoPlayer) getCurrentPlayer());
                                                // startTime is in seconds and the stored seek is in
                                                // milliseconds; e.g. 30 becomes 30000.
                                                setDanmakuStartSeekPosition(startTime * 1000L);
                                                prepareDanmaku((ItemGSYVideoPlayer) getCurrentPlayer());
                                            } else {
                                                // Later responses append each object of the data
                                                // array to the existing manager; a missing or empty
                                                // array adds nothing.
                                                JSONArray array = jsonObject.optJSONArray("data");
                                                if (array != null && array.length() > 0) {
                                                    for (int i = 0; i < array.length(); i++) {
                                                        danmakuManager.praseDanmaku(array.optJSONObject(i));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        });
            }
        }
    }

    /**
     * 从视频的评论数据加载弹幕
     */
    private void loadDanmakuFromComments(Video video) {
        // Parse errors are printed and treated like missing comments, giving an empty danmaku
        // source.
        List<DanMuEntry> danmakues = new ArrayList<>();
        JSONArray danmakuJs = null;
        if (video != null) {
            if (!TextUtils.isEmpty(video.getComments())) {
                try {
                    // 解析
                    JSONObject jsonObject = new JSONObject(video.getComments());
                    // Only the contents array of the comments JSON is used.
                    danmakuJs = jsonObject.optJSONArray("contents");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // A new manager is created on every call whenever the view exists, even with no comments,
        // so the previous manager is always replaced.
        if (danmakuView != null) {
            String json = danmakuJs != null ? danmakuJs.toString() : "";
            danmakuManager = new DanmakuManager(mContext, danmakuView, json);
            danmakuManager.setDanmakuCallback(this);
        }
    }

    /**
     * 网络请求的弹幕格式转换为本地序列化的弹幕格式
     */
    public List<DanmuEntry2> convertDanmakuEntries(List<DanMuEntry> list) {
        // A null or empty list yields an empty result.
        List<DanmuEntry2> resultList = new ArrayList<DanmuEntry2>();
        if (list != null) {
            if (list.size() == 0) {
                return resultList;
            }
            for (DanMuEntry entry : list) {
                DanmuEntry2 entry2 = new DanmuEntry2();
                entry2.setM(entry.getM());
                String c = entry.getC();
                // The c field is comma-separated: index 0 becomes S, index 2 becomes T and index 4
                // becomes U; e.g. "12,a,3,b,xyz" gives S=12, T=3, U="xyz". Fewer than five fields
                // or non-numeric values at 0 or 2 make this method throw.
                String[] cArr = c.split(",");
                entry2.setS(Integer.valueOf(cArr[0]));
                entry2.setT(Integer.valueOf(cArr[2]));
                entry2.setU(cArr[4]);
                resultList.add(entry2);
            }
        }
        return resultList;
    }

    /**
     * 发送弹幕
     */
    private void sendDanmaku(final String content) {
        if (video != null) {
            // The position is sent in whole seconds; e.g. 65432 ms becomes 65. The other fixed
            // arguments are passed as given.
            API_Video.ins().sendDanmu(TAG, UserManager.ins().getUid(), video.getVid(), 4,
                    "1111111111", 1, 25, getCurrentPositionWhenPlaying() / 1000, content, new
                            JsonResponseCallback() {

                                @Override
                                public boolean onJsonResponse(JSONObject response, int statusCode, String errorMsg,
                                                              int errorType, boolean netIsOk) {
                                    // On success the user's own text is added locally through the
                                    // manager, so it appears without waiting for the next danmaku
                                    // load; on failure a generic toast is shown.
                                    if (statusCode == 200) {
                                        // 自己发送的弹幕直接显示出来
                                        Danmu localDanmaku = new Danmu();
                                        localDanmaku.setType(Danmu.DANMU_TYPE_TEXT);
                                        localDanmaku.setUid(UserManager.ins().getUid());
                                        localDanmaku.setNickname(UserManager.ins().getName());
                                        localDanmaku.setLive(true);
                                        localDanmaku.setContent(content);
                                        getDanmakuManager().addDanmaku(localDanmaku);
                                    } else {
                                        ToastUtils.showToast(GamefyApp.getResString(R.string.send_failed));
                                    }
                                    return false;
                                }
                            });
        }
    }

}
